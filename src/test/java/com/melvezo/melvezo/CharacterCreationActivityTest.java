/*
 * Robolectric tests drive the character creation screen through its widgets as a player would:
 * each test signs in, opens creation from the third slot's Create button and then picks a
 * portrait, presses stat buttons and types names. The tests check the toasts, dialogs and static
 * race and sex fields that result, and the messages the scripted server received. `creation()`
 * must run first in every test because the helpers read the `creation` and `selection` fields it
 * sets. Outgoing creates read `name|race|sex|strength|constitution|dexterity|intelligence` after
 * the `none-` or `override-` prefix.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.melvezo.helpers.NumberPickerHorizontal;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CharacterCreationActivityTest extends AppTest {

    /**
     * Portrait ids, indexed in step with `RACES` and `TIPS`: even indices are male and odd ones
     * female, which `eachImageChoosesItsRaceAndSex` relies on through `i % 2`.
     */
    private static final int[] IMAGES = {R.id.charactercreation_imageView_maleHuman, R.id.charactercreation_imageView_femaleHuman,
            R.id.charactercreation_imageView_maleOrc, R.id.charactercreation_imageView_femaleOrc,
            R.id.charactercreation_imageView_maleTundrian, R.id.charactercreation_imageView_femaleTundrian,
            R.id.charactercreation_imageView_maleBrimlock, R.id.charactercreation_imageView_femaleBrimlock};
    private static final String[] RACES = {"Human", "Human", "Orc", "Orc", "Tundrian", "Tundrian", "Brimlock", "Brimlock"};
    private static final int[] TIPS = {R.string.character_creation_human_male_hovertip, R.string.character_creation_human_female_hovertip,
            R.string.character_creation_orc_male_hovertip, R.string.character_creation_orc_female_hovertip,
            R.string.character_creation_tundrian_male_hovertip, R.string.character_creation_tundrian_female_hovertip,
            R.string.character_creation_brimlock_male_hovertip, R.string.character_creation_brimlock_female_hovertip};

    /**
     * Both activities are kept because after a create or a cancel the tests check the selection
     * screen and open a fresh creation screen from it.
     */
    private CharacterSelectionActivity selection;
    private CharacterCreationActivity creation;

    /** Signs in and opens the creation screen with the Create of the first empty slot. */
    private void creation() {
        selection = loggedIn();
        selection.findViewById(R.id.characterselection_button_create_3).performClick();
        creation = next(selection, CharacterCreationActivity.class);
    }

    /** Presses a stat picker's "-" or "+" button the given number of times. */
    private void press(int picker, String sign, int times) {
        // The picker's buttons have no ids of their own, so its children are searched for a Button
        // whose label equals `sign`.
        NumberPickerHorizontal numberPicker = creation.findViewById(picker);
        for (int i = 0; i < numberPicker.getChildCount(); i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(sign)) {
                for (int n = 0; n < times; n++) child.performClick();
                return;
            }
        }
        // Only reached when no child carries that label, so a changed button label fails loudly
        // instead of pressing nothing.
        throw new AssertionError("no " + sign + " button");
    }

    private int value(int picker) {
        return ((NumberPickerHorizontal) creation.findViewById(picker)).getValue();
    }

    private String pointsLeft() {
        return ((TextView) creation.findViewById(R.id.charactercreation_textView_pointsLeft)).getText().toString();
    }

    private Button create() {
        return creation.findViewById(R.id.charactercreation_button_create);
    }

    /** Types the name and presses Create. */
    private void create(String name) {
        ((EditText) creation.findViewById(R.id.charactercreation_editText_characterName)).setText(name);
        create().performClick();
    }

    /** Create was refused on the screen with the message; its OK lets the player try again. */
    private void refused(int message) {
        // A refusal disables Create while its dialog is up; pressing OK must enable it again, or
        // the player could not correct the input.
        assertFalse(create().isEnabled());
        click(dialog(text(message)), AlertDialog.BUTTON_POSITIVE);
        assertTrue(create().isEnabled());
    }

    private static void toast(String text) {
        // Polls because the toast may come after a server reply rather than straight from the
        // click.
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<String> createsSent() {
        // Keeps only create requests, so tests can prove that refused input never reached the
        // server or count the retries.
        return server.received().stream().filter(m -> m.contains("@createCharacter|")).toList();
    }

    @Test
    public void eachImageChoosesItsRaceAndSex() {
        creation();
        // After each click, only the chosen portrait has the light background and all seven others
        // the dark one, so a selection must clear the previous one.
        for (int i = 0; i < IMAGES.length; i++) {
            creation.findViewById(IMAGES[i]).performClick();
            toast(text(TIPS[i]));
            assertEquals(RACES[i], CharacterCreationActivity.characterRace);
            assertEquals(i % 2 == 0 ? "M" : "F", CharacterCreationActivity.characterSex);
            for (int j = 0; j < IMAGES.length; j++) {
                int colour = ((ColorDrawable) creation.findViewById(IMAGES[j]).getBackground()).getColor();
                assertEquals(ContextCompat.getColor(creation, i == j ? R.color.THEME_LIGHT_TEXT : R.color.THEME_DARK_BACKGROUND), colour);
            }
        }
        // each image shows its animation from the downloaded game data
        waitFor("the eight sprites", () -> {
            for (int image : IMAGES) {
                if (!(((ImageView) creation.findViewById(image)).getDrawable() instanceof GifDrawable)) return false;
            }
            return true;
        });
    }

    @Test
    public void theFourStatsShareAPoolOf50() {
        creation();
        // Each stat starts at 10, which spends 40 of the 50 points and leaves 10.
        assertEquals("10", pointsLeft());
        press(R.id.charactercreation_numberPicker_strength, "+", 5);
        assertEquals("5", pointsLeft());
        // the sixth point would pass 50, so it is taken back
        press(R.id.charactercreation_numberPicker_intelligence, "+", 6);
        assertEquals(15, value(R.id.charactercreation_numberPicker_intelligence));
        assertEquals("0", pointsLeft());
        press(R.id.charactercreation_numberPicker_dexterity, "+", 1);
        assertEquals(10, value(R.id.charactercreation_numberPicker_dexterity));
        press(R.id.charactercreation_numberPicker_constitution, "-", 1);
        // Lowering constitution from 10 to 9 returns one point to the pool.
        assertEquals("1", pointsLeft());
    }

    @Test
    public void eachNameRuleHasItsMessage() {
        creation();
        creation.findViewById(R.id.charactercreation_imageView_femaleOrc).performClick();
        // A valid race and a full stat spend isolate the name checks, so each refusal below comes
        // from the name alone.
        press(R.id.charactercreation_numberPicker_strength, "+", 10);
        create("");
        refused(R.string.character_creation_validation_noName);
        // A 21-character name is too long, and the 3-character name next is too short.
        create("Abcdefghijklmnopqrstu");
        refused(R.string.character_creation_validation_longName);
        create("Abc");
        refused(R.string.character_creation_validation_shortName);
        create("Abcd ");
        refused(R.string.character_creation_validation_spaceStartEndName);
        create("Ab  cd");
        refused(R.string.character_creation_validation_spacesName);
        create("Gmork");
        refused(R.string.character_creation_validation_impersonatorName);
        create("Kindev");
        refused(R.string.character_creation_validation_impersonatorName);
        // Matches the signed-in account's name, which is also refused.
        create("Tester");
        refused(R.string.character_creation_validation_noaccountname);
        assertEquals(List.of(), createsSent());
    }

    @Test
    public void theRaceSexAndStatsMustBeChosen() {
        creation();
        create("Zara");
        // The name alone passes, so the first missing piece reported is the portrait choice, then
        // the ten unspent points.
        refused(R.string.character_creation_validation_noRaceGender);
        creation.findViewById(R.id.charactercreation_imageView_maleHuman).performClick();
        create("Zara");
        refused(R.string.character_creation_validation_unusedStats);
        // all 50 spent, but constitution under 10
        press(R.id.charactercreation_numberPicker_constitution, "-", 5);
        press(R.id.charactercreation_numberPicker_strength, "+", 15);
        create("Zara");
        refused(R.string.character_creation_validation_lowStats);
        assertEquals(List.of(), createsSent());
    }

    @Test
    public void aValidCharacterIsCreatedAndTheListAskedAgain() {
        creation();
        creation.findViewById(R.id.charactercreation_imageView_femaleOrc).performClick();
        // Strength 15, dexterity 12 and intelligence 13 with constitution left at 10 spend all 50
        // points; they appear in the sent message as 15|10|12|13.
        press(R.id.charactercreation_numberPicker_strength, "+", 5);
        press(R.id.charactercreation_numberPicker_dexterity, "+", 2);
        press(R.id.charactercreation_numberPicker_intelligence, "+", 3);
        // The scripted character list puts Zara in the third slot, so the selection screen can
        // redraw that slot as a Play button.
        server.reply("getCharacters", "{name}-getCharacters@1|Hero|30|12|Human|M|no|0|N|2|Mira|5|3|Orc|F|no|9000|KNT"
                + "|5|Zara|0|1|Orc|F|no|0|N|4|null|0|0|null|null|null|0|N");
        create("Zara");
        dialog("Zara" + text(R.string.charactercreation_slot_create_success));
        waitFor("Zara in the list", () -> selection.findViewById(R.id.characterselection_button_play_3) != null);
        assertEquals("Play Zara", ((Button) selection.findViewById(R.id.characterselection_button_play_3)).getText().toString());
        // The first two received messages predate the creation screen, so the slice holds only the
        // create and the list request that follows it.
        assertEquals(List.of("tester@createCharacter|1|none-Zara|Orc|F|15|10|12|13", "tester@getCharacters|1"),
                server.received().subList(2, server.received().size()));
    }

    @Test
    public void aSwearWordIsSentAgainWithOverrideOnlyIfConfirmed() {
        creation();
        creation.findViewById(R.id.charactercreation_imageView_maleHuman).performClick();
        press(R.id.charactercreation_numberPicker_strength, "+", 10);
        create("Badword");
        // Declining the override prompt ends this attempt with a toast and re-enables Create
        // without sending anything new.
        click(dialog(text(R.string.myclient_override_swear)), AlertDialog.BUTTON_NEGATIVE);
        toast(text(R.string.character_slot_create_failure_SwearWord));
        assertTrue(create().isEnabled());
        create("Badword");
        click(dialog(text(R.string.myclient_override_swear)), AlertDialog.BUTTON_POSITIVE);
        // Confirming resends the same character with the `override-` prefix and closes the
        // creation screen.
        assertTrue(creation.isFinishing());
        String override = "tester@createCharacter|1|override-Badword|Human|M|20|10|10|10";
        waitFor("the override and the list asked again", () -> server.received().indexOf(override) > 0
                && server.received().size() > server.received().indexOf(override) + 1);
        // Index 2 because the two `none-Badword` requests are the first two creates sent.
        assertEquals(2, createsSent().indexOf(override));
        assertEquals("tester@getCharacters|1", server.received().get(server.received().indexOf(override) + 1));
    }

    @Test
    public void anotherRefusalShowsItsToastAndAnotherNameMayBeSent() {
        creation();
        creation.findViewById(R.id.charactercreation_imageView_maleHuman).performClick();
        press(R.id.charactercreation_numberPicker_strength, "+", 10);
        // The server refuses this name with a toast; once Create is enabled again a second name
        // goes out with the same race, sex and stats.
        create("Taken");
        toast(text(R.string.character_slot_create_failure_taken));
        waitFor("Create enabled", () -> create().isEnabled());
        create("Ysolde");
        sent("tester@createCharacter|1|none-Ysolde|Human|M|20|10|10|10");
        assertEquals(List.of("tester@createCharacter|1|none-Taken|Human|M|20|10|10|10",
                "tester@createCharacter|1|none-Ysolde|Human|M|20|10|10|10"), createsSent());
    }

    @Test
    public void afterAnOverrideTheNextCharacterStartsFrom10InEachStat() {
        creation();
        creation.findViewById(R.id.charactercreation_imageView_maleHuman).performClick();
        // Strength 14 and dexterity 16 spend the whole pool, so the only obstacle is the name.
        press(R.id.charactercreation_numberPicker_strength, "+", 4);
        press(R.id.charactercreation_numberPicker_dexterity, "+", 6);
        // no list comes back, so none is drawn over the next creation screen
        server.reply("getCharacters", "");
        create("Badword");
        click(dialog(text(R.string.myclient_override_swear)), AlertDialog.BUTTON_POSITIVE);
        click(dialog("Badword" + text(R.string.charactercreation_slot_create_success)), AlertDialog.BUTTON_POSITIVE);
        // Three list requests are expected at this point, the last coming after the override
        // creation.
        waitFor("the list asked again after the creation", () -> count("tester@getCharacters|1") == 3);
        resumed(selection);
        selection.findViewById(R.id.characterselection_button_create_3).performClick();
        creation = next(selection, CharacterCreationActivity.class);
        // nothing is picked on the new screen: the last race and sex are not sent again
        create("Harlowe");
        refused(R.string.character_creation_validation_noRaceGender);
        creation.findViewById(R.id.charactercreation_imageView_maleHuman).performClick();
        create("Harlowe");
        refused(R.string.character_creation_validation_unusedStats);
        // Stats are back at 10 each, so ten points go to intelligence, giving 10|10|10|20 in the
        // create.
        press(R.id.charactercreation_numberPicker_intelligence, "+", 10);
        create("Harlowe");
        sent("tester@createCharacter|1|none-Harlowe|Human|M|10|10|10|20");
    }

    @Test
    public void cancelGoesBackAndTheNextCharacterStartsFrom10InEachStat() {
        creation();
        press(R.id.charactercreation_numberPicker_strength, "+", 5);
        // Cancel closes the creation screen without sending a create.
        creation.findViewById(R.id.charactercreation_button_cancel).performClick();
        assertTrue(creation.isFinishing());
        resumed(selection);
        selection.findViewById(R.id.characterselection_button_create_3).performClick();
        creation = next(selection, CharacterCreationActivity.class);
        press(R.id.charactercreation_numberPicker_strength, "+", 1);
        // Strength 11 with the rest at 10 leaves 9, which shows the earlier +5 was dropped and
        // each stat started from 10 again.
        assertEquals("9", pointsLeft());
    }
}
