/*
 * Robolectric tests that log in to the character selection screen and check its four slots,
 * deleting a character, playing one, quitting with back, and moving to the creation and settings
 * screens. Each test starts from loggedIn(), then clicks views and answers dialogs. The `server`
 * object records what the client sends and can be given a reply for a command ahead of time. The
 * tests then compare slot texts, span colours, Glide's loaded sprite files, toasts and the sent
 * messages.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CharacterSelectionActivityTest extends AppTest {

    /**
     * A character list in which slots 1, 3 and 4 hold null where slot 2 holds Mira. Each run of
     * fields starts with the slot number 1 to 4. Tests set it as the answer to the list request
     * that follows a deletion, so Hero's slot comes back empty.
     */
    private static final String WITHOUT_HERO = "{name}-getCharacters@1|null|0|0|null|null|null|0|N|2|Mira|5|3|Orc|F|no|9000|KNT"
            + "|3|null|0|0|null|null|null|0|N|4|null|0|0|null|null|null|0|N";

    /** The colour a span gives the given part of the text. */
    private static int colourOf(TextView view, String part) {
        // The cast holds because the name views are filled with styled text that carries colour
        // spans.
        Spanned text = (Spanned) view.getText();
        // Only the first place of `part` is used, so for "KNT Mira" the guild tag and the name are
        // looked up separately.
        int start = text.toString().indexOf(part);
        ForegroundColorSpan[] spans = text.getSpans(start, start + part.length(), ForegroundColorSpan.class);
        // Where several colour spans cover the part, the last one in getSpans order wins. If
        // `part` is absent or uncoloured, the array is empty and the index throws, which fails the
        // test.
        return spans[spans.length - 1].getForegroundColor();
    }

    private static void toast(String text) {
        // Passes as soon as the latest toast has exactly this text. Earlier toasts with the same
        // text would satisfy it too.
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFourSlotsShowTheCharactersAndOfferCreateOnTheEmptyOnes() {
        CharacterSelectionActivity selection = loggedIn();
        assertEquals("Play Hero", ((Button) selection.findViewById(R.id.characterselection_button_play_1)).getText().toString());
        assertEquals("Level 12", ((TextView) selection.findViewById(R.id.characterselection_textView_level_1)).getText().toString());
        TextView hero = selection.findViewById(R.id.characterselection_textView_name_1);
        assertEquals("Hero", hero.getText().toString());
        // Hero is in no guild, so his whole name carries a single allegiance colour.
        assertEquals(ContextCompat.getColor(selection, R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR), colourOf(hero, "Hero"));
        // Mira is in the guild KNT, and her allegiance of 9000 is full green
        TextView mira = selection.findViewById(R.id.characterselection_textView_name_2);
        assertEquals("KNT Mira", mira.getText().toString());
        assertEquals(ContextCompat.getColor(selection, R.color.GUILD_TAG_MAGENTA_COLOR), colourOf(mira, "KNT"));
        assertEquals(ContextCompat.getColor(selection, R.color.ALLEGIANCE_FULL_GREEN_SAINT_COLOR), colourOf(mira, "Mira"));
        assertEquals("Level 3", ((TextView) selection.findViewById(R.id.characterselection_textView_level_2)).getText().toString());
        assertEquals("Delete Mira", ((Button) selection.findViewById(R.id.characterselection_button_delete_2)).getText().toString());
        // the slots 3 and 4 are empty
        assertNull(selection.findViewById(R.id.characterselection_button_play_3));
        assertEquals(text(R.string.characterselection_button_create),
                ((Button) selection.findViewById(R.id.characterselection_button_create_3)).getText().toString());
        assertEquals(text(R.string.characterselection_button_create),
                ((Button) selection.findViewById(R.id.characterselection_button_create_4)).getText().toString());
        // each character's sprite is the animation of its race and sex, from the downloaded game data
        waitFor("the sprites", () -> CharacterSelectionActivity.characterImage[0].getDrawable() instanceof GifDrawable
                && CharacterSelectionActivity.characterImage[1].getDrawable() instanceof GifDrawable);
        // Slot 0 is Hero's human male sprite. The path ends under the game data folder that was
        // downloaded earlier.
        assertTrue(glideModel(0).endsWith("/MelveZo/res/images/sprite/sprite_human_male.gif"));
        assertTrue(glideModel(1).endsWith("/MelveZo/res/images/sprite/sprite_orc_female.gif"));
    }

    /** The file Glide loaded into a slot's image (its request names it as "[model=...,"). */
    private static String glideModel(int slot) {
        // Glide stores its request as a view tag under glide_custom_view_target_tag.
        // String.valueOf turns that request into its printed form, which names the loaded file.
        String request = String.valueOf(CharacterSelectionActivity.characterImage[slot].getTag(R.id.glide_custom_view_target_tag));
        // The text between "[model=" and the next comma is taken, e.g.
        // "...[model=/x/sprite_orc_female.gif, ..." gives "/x/sprite_orc_female.gif". If the
        // pattern does not match, the whole string comes back and the endsWith checks fail.
        return request.replaceFirst(".*\\[model=([^,]*),.*", "$1");
    }

    @Test
    public void deleteAsksFirstThenTheListShowsTheChangeAndARefusalShowsItsReason() {
        CharacterSelectionActivity selection = loggedIn();
        // The dialog's message is this prompt, then a space, then the character's name.
        String confirm = text(R.string.character_creation_delete_confirm_android) + " ";
        // No sends nothing
        selection.findViewById(R.id.characterselection_button_delete_1).performClick();
        click(dialog(confirm + "Hero"), AlertDialog.BUTTON_NEGATIVE);
        // the server refuses to delete Mira: she is too young
        selection.findViewById(R.id.characterselection_button_delete_2).performClick();
        click(dialog(confirm + "Mira"), AlertDialog.BUTTON_POSITIVE);
        toast("Mira " + text(R.string.character_slot_delete_failure_young_android));
        // A refused deletion leaves Mira's slot as it was, with its play button still usable.
        assertTrue(selection.findViewById(R.id.characterselection_button_play_2).isEnabled());
        // Hero is deleted, and the list the server then sends has his slot empty
        selection.findViewById(R.id.characterselection_button_delete_1).performClick();
        AlertDialog dialog = dialog(confirm + "Hero");
        // The reply is set before the OK click, so the list the client requests after a successful
        // deletion already lacks Hero.
        server.reply("getCharacters", WITHOUT_HERO);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        toast("Hero " + text(R.string.character_slot_delete_success_android));
        waitFor("Create in Hero's slot", () -> selection.findViewById(R.id.characterselection_button_create_1) != null);
        assertNull(selection.findViewById(R.id.characterselection_button_play_1));
        assertEquals("Play Mira", ((Button) selection.findViewById(R.id.characterselection_button_play_2)).getText().toString());
        // The first two received messages are skipped. The order shows the refused Mira deletion,
        // then Hero's deletion, then the list request carrying the account id 1.
        assertEquals(List.of("tester@deleteCharacter|Mira", "tester@deleteCharacter|Hero", "tester@getCharacters|1"),
                server.received().subList(2, server.received().size()));
    }

    @Test
    public void playSendsPlayCharacterAndABanIsShown() {
        CharacterSelectionActivity selection = loggedIn();
        Button play = selection.findViewById(R.id.characterselection_button_play_2);
        play.performClick();
        // The play button is turned off while the client waits for the server's answer.
        assertFalse(play.isEnabled());
        toast(text(R.string.charactercreation_play_failure) + "Mira is banned until tomorrow.");
        // After the ban message arrives, the button is usable again.
        assertTrue(play.isEnabled());
        assertEquals("tester@playCharacter|Mira", server.received().get(server.received().size() - 1));
    }

    @Test
    public void backAsksBeforeQuitting() {
        CharacterSelectionActivity selection = loggedIn();
        // The first back press is answered with No, so the screen must stay. The second is
        // answered with Yes.
        selection.onBackPressed();
        click(dialog(text(R.string.characterselection_logout)), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(selection.isFinishing());
        selection.onBackPressed();
        click(dialog(text(R.string.characterselection_logout)), AlertDialog.BUTTON_POSITIVE);
        assertTrue(selection.isFinishing());
        // Confirming quits by ending the app's process as well as finishing the screen.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void createAndSettingsOpenTheirScreensAndTheListFollowsTheServerOnReturn() {
        CharacterSelectionActivity selection = loggedIn();
        selection.findViewById(R.id.characterselection_button_create_3).performClick();
        // The slot-3 create button starts the creation screen with the account id and name as
        // intent extras.
        CharacterCreationActivity creation = next(selection, CharacterCreationActivity.class);
        assertEquals("1", creation.getIntent().getStringExtra("ACCOUNTID"));
        assertEquals("tester", creation.getIntent().getStringExtra("ACCOUNTNAME"));
        creation.findViewById(R.id.charactercreation_button_cancel).performClick();
        // Cancel and back return to this screen. resumed brings it back to the foreground before
        // the next click.
        resumed(selection);
        selection.findViewById(R.id.characterselection_button_settings).performClick();
        next(selection, SettingsActivity.class).onBackPressed();
        resumed(selection);
        // back on the list, deleting Hero shows there
        selection.findViewById(R.id.characterselection_button_delete_1).performClick();
        AlertDialog dialog = dialog(text(R.string.character_creation_delete_confirm_android) + " Hero");
        // A deletion still works after both returns. The list reply makes slot 1 offer Create
        // again.
        server.reply("getCharacters", WITHOUT_HERO);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor("Create in Hero's slot", () -> selection.findViewById(R.id.characterselection_button_create_1) != null);
    }
}
