/*
 * Robolectric tests that drive Hero's character panel, bank, account bank and corpse panels
 * through taps and drags on their views, with the test server answering each request. Each test
 * starts the game with played(), opens a panel by button or by a pushed window, then checks the
 * panel's static holder arrays, the bitmaps its slots show and the messages the client sent. Slots
 * are found by building R.id field names at runtime and are hit by their on-screen middle, so a
 * panel's screen position decides which slot a touch lands on. The panels keep their state in
 * static fields, so the setup resets what would otherwise carry over from one test into the next.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.CorpsePanel;
import com.melvezo.windows.DragPanel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Hero's character panel, the bank and account bank, and a corpse's loot (the replies file's items: the Iron Sword, the
 * Leather Vest and the Health Potion). The panels' slots are hit by screen point, so the screen is wide enough for the
 * panels to sit side by side at the places their location settings give.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class CharacterBankCorpseTest extends AppTest {

    /**
     * Resets the static state that otherwise survives between tests in the same JVM: the open bank
     * tabs, the corpse panels and the character's equipped names.
     */
    @Before
    public void closedPanels() {
        // the panels keep their tabs and corpses in static fields, which outlive one test here (AppTest closes them)
        BankPanel.currentBankTab = 0;
        // Both banks start on tab 0, so select() and bannerOver() checks begin from the first tab.
        AccountBankPanel.currentAccountBankTab = 0;
        // Corpse panels are keyed by square, name and id; clearing them lets the size() == 2 check
        // in the corpse test count only that test's panels.
        CorpsePanel.corpsePanelsHolder.clear();
        // Empty names mark empty equipment slots, which waitFor conditions such as "the empty
        // hand" rely on.
        Arrays.fill(CharacterPanel.characterHolderName, "");
    }

    /** The slots of a container: the records at their indexes, -1 elsewhere. */
    private static String slots(int count, Map<Integer, String> filled) {
        // Builds the pipe-joined slot list of a container window; for example slots(3, Map.of(1,
        // "x")) gives "-1|x|-1".
        List<String> slots = new ArrayList<>();
        // Indexes not in the map become "-1", the wire form of an empty slot.
        for (int i = 0; i < count; i++) slots.add(filled.getOrDefault(i, "-1"));
        return String.join("|", slots);
    }

    /**
     * Looks up a view by the name of its R.id field, for slot ids that are built from a prefix and
     * a number.
     */
    private static View view(View root, String id) {
        try {
            // Reads the static int field through reflection; getInt(null) works because R.id
            // fields are static.
            return root.findViewById(R.id.class.getField(id).getInt(null));
        } catch (ReflectiveOperationException e) {
            // A misspelt id name fails the test here rather than returning a null view.
            throw new AssertionError(e);
        }
    }

    /** The bitmap the slot shows. */
    private static Bitmap shows(View slot) {
        // Expects a BitmapDrawable; a slot showing any other drawable makes the cast throw and the
        // test fail.
        return ((BitmapDrawable) ((ImageView) slot).getDrawable()).getBitmap();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns only the messages received after index before that carry "@" + command, so earlier
     * traffic does not count; an empty list means nothing matching was sent.
     */
    private List<String> sentSince(int before, String command) {
        // received() is read twice, so before must not exceed its size, or subList throws.
        return server.received().subList(before, server.received().size()).stream().filter(m -> m.contains("@" + command))
                .collect(Collectors.toList());
    }

    /** A finger presses the slot and lifts without moving: the panels' short press. */
    private static void press(View listener, View slot) {
        // DOWN and UP at the same point with no MOVE between them, so the panels see a short press
        // rather than a drag.
        touch(listener, MotionEvent.ACTION_DOWN, middle(slot));
        touch(listener, MotionEvent.ACTION_UP, middle(slot));
    }

    /** A finger presses the slot, moves past the panels' 10-pixel threshold, on to the point and lifts there. */
    private static void drag(View listener, View slot, int[] to) {
        // The drag starts from the slot's middle on screen.
        int[] from = middle(slot);
        touch(listener, MotionEvent.ACTION_DOWN, from);
        // A first step of 12 pixels on each axis (about 17 pixels diagonally) passes the 10-pixel
        // threshold, so the panel starts a drag even when the target is close by or is the
        // starting slot.
        touch(listener, MotionEvent.ACTION_MOVE, new int[] {from[0] + 12, from[1] + 12});
        // Then a jump straight to the target, where the finger lifts.
        touch(listener, MotionEvent.ACTION_MOVE, to);
        touch(listener, MotionEvent.ACTION_UP, to);
    }

    // the character panel

    private static View characterSlot(String name) {
        // Ids follow the pattern game_character_<name>_slot; for example "right_hand" resolves to
        // game_character_right_hand_slot.
        return view(CharacterPanel.characterView, "game_character_" + name + "_slot");
    }

    private static View characterListener() {
        // Touches go to the panel's root layout, which does the hit-testing of slots itself.
        return CharacterPanel.characterView.findViewById(R.id.game_character_relativelayout);
    }

    private static String characterText(int id) {
        return text(CharacterPanel.characterView, id);
    }

    private static void openCharacter() {
        // Taps the Character button and waits until the panel is showing and its level field reads
        // 12, which shows the server's reply has been applied.
        tap(GameActivity.gameui.findViewById(R.id.gameui_character_button));
        waitFor("the character panel", () -> CharacterPanel.characterPopupWindow != null && CharacterPanel.characterPopupWindow.isShowing()
                && "12".equals(characterText(R.id.game_character_level_value)));
    }

    /** The Actions button opens the action bar; its reply here is an empty bar. */
    private void openActions() {
        // The reply has seven "n" fields, then 90 "-1" entries for the empty action slots.
        server.reply("actionsWindow", "{name}-actionsWindow@n|n|n|n|n|n|n|" + String.join("|", Collections.nCopies(90, "-1")));
        tap(GameActivity.gameui.findViewById(R.id.gameui_actions_button));
        // The wait also requires the popup to be showing, not just the visibility flag set.
        waitFor("the action bar", () -> ActionsPanel.isViewVisible && ActionsPanel.actionsPopupWindow != null
                && ActionsPanel.actionsPopupWindow.isShowing());
    }

    private static View actionSlot(int slot) {
        // Ids game_actions_slot_<n>; the drag tests use slots 1 and 2.
        return view(ActionsPanel.actionsView, "game_actions_slot_" + slot);
    }

    /** Plays with the Actions button on the game bar (a favourite) and the action bar's place at 700,0. */
    private GameActivity playedWithActions() {
        // The favourite flag puts the Actions button on the game bar; "700,0,700,0" places the
        // action bar at x 700, beside the other panels on the 1280dp-wide screen.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_actions_favorite_key), true)
                .putString(text(R.string.pref_userinterface_actions_locations_key), "700,0,700,0").commit();
        // Both preferences are committed before played(), so the game reads them when it starts.
        return played();
    }

    /**
     * This test runs on a smaller xhdpi screen than the class default, so the character panel must
     * also lay out there.
     */
    @Test
    @Config(qualifiers = "w731dp-h411dp-xhdpi")
    public void theCharacterButtonShowsTheStatsEquipmentAndAllegianceAndASpentPointItsNewValue() throws Exception {
        // Hero's reply gives level 12, two unspent stat points, the vest on the chest and the
        // sword in the right hand.
        GameActivity game = played();
        openCharacter();
        assertTrue(server.received().contains("Hero@characterWindow"));
        assertEquals("Hero", characterText(R.id.game_character_name));
        assertEquals(List.of("12", "1", "11", "1", "10", "9", "2"), List.of(characterText(R.id.game_character_strength_value),
                characterText(R.id.game_character_strength_value_bonus), characterText(R.id.game_character_constitution_value),
                characterText(R.id.game_character_constitution_value_bonus), characterText(R.id.game_character_dexterity_value),
                characterText(R.id.game_character_intelligence_value), characterText(R.id.game_character_stat_points_value)));
        // 500 of the level's 1,000 exp still to go; the fire armour alone makes the elemental total
        assertEquals("1,500", characterText(R.id.game_character_total_exp_value));
        // The total of 1,500 experience shows as 500 gained toward the level's 1,000.
        assertEquals("500/1,000", characterText(R.id.game_character_exp_progress_bar_text));
        // Armour 6, fire armour 2 and elemental total 2: the fire armour is the only elemental
        // part.
        assertEquals(List.of("6", "2", "2", "5%", "6", "1", "None"), List.of(characterText(R.id.game_character_armor_value),
                characterText(R.id.game_character_elemental_armor_fire_value), characterText(R.id.game_character_elemental_armor_value),
                characterText(R.id.game_character_block_percentage_value), characterText(R.id.game_character_attack_average_value),
                characterText(R.id.game_character_attack_average_value_bonus), characterText(R.id.game_character_elemental_attack_type_value)));
        // Health and mana show current over maximum, so "80,100" shows as 80/100.
        assertEquals(List.of("35/120", "80/100", "20/40"), List.of(characterText(R.id.game_character_weight_value),
                characterText(R.id.game_character_health_value), characterText(R.id.game_character_mana_value)));
        // a zero bonus is hidden
        assertEquals(View.INVISIBLE, CharacterPanel.characterView.findViewById(R.id.game_character_dexterity_value_bonus).getVisibility());
        // the vest on the chest, the sword in the right hand, and each of the 12 empty slots its outline
        String[] names = {"head", "chest", "gloves", "pants", "boots", "necklace", "ring1", "ring2", "belt", "left_hand", "right_hand",
                "costume", "mount", "pet"};
        for (int i = 0; i < CharacterPanel.CHARACTER_SLOTS_AMT; i++) {
            // Index 1 is the chest (vest) and index 10 the right hand (sword); every other slot
            // shows its outline overlay image.
            String expected = i == 1 ? VEST : i == 10 ? SWORD : CharacterPanel.characterHolderImageOverlayFilename.get(i);
            // assertSame checks that the slot shows the shared bitmap from BitmapStore itself, not
            // just an equal one.
            assertSame(names[i], BitmapStore.get().getBitmap(expected), shows(characterSlot(names[i])));
        }
        assertEquals("Iron Sword", CharacterPanel.characterHolderName[10]);
        assertEquals("Leather Vest", CharacterPanel.characterHolderName[1]);
        // The chat must not hold the loading-failure text; the chat itself is the assertion's
        // message.
        assertFalse(shown(R.id.gameui_chat_textview), shown(R.id.gameui_chat_textview).contains(text(R.string.loading_failure)));
        // allegiance 5000: the bar (-12000 to 12000) and the name in its colour
        assertEquals(17000, CharacterPanel.seekbar.getProgress());
        assertEquals(ContextCompat.getColor(game, R.color.ALLEGIANCE_GOOD_COLOR),
                ((TextView) CharacterPanel.characterView.findViewById(R.id.game_character_name)).getCurrentTextColor());

        // a point on strength: its + and then the accept button
        View strength = CharacterPanel.characterView.findViewById(R.id.game_character_button_strength_increase);
        // The accept button stays hidden until a stat is picked.
        View accept = CharacterPanel.characterView.findViewById(R.id.game_character_button_stat_increase_accept);
        assertEquals(View.VISIBLE, strength.getVisibility());
        assertEquals(View.INVISIBLE, accept.getVisibility());
        press(strength);
        assertEquals(View.VISIBLE, accept.getVisibility());
        // Accept sends the picked stat; nothing is sent on the + press alone.
        press(accept);
        sent("Hero@increaseStatPoints|Strength");
        // The new value arrives with the server's answer, so the test waits rather than reading it
        // at once.
        waitFor("strength 13", () -> "13".equals(characterText(R.id.game_character_strength_value)));
        // Two stat points minus the one spent leaves 1.
        assertEquals("1", characterText(R.id.game_character_stat_points_value));
        // Once a point is sent, the pick is cleared and accept hides again.
        assertEquals(View.INVISIBLE, accept.getVisibility());

        // a second tap of the button closes the panel
        tap(GameActivity.gameui.findViewById(R.id.gameui_character_button));
        // A second tap of the Character button closes the popup and drops it to null.
        assertFalse(CharacterPanel.isViewVisible);
        assertNull(CharacterPanel.characterPopupWindow);
    }

    /**
     * Picking one stat's + hides the other three until the same + is tapped again, and spending
     * the last point hides every + and accept.
     */
    @Test
    public void aPickedStatHidesTheOtherPlusesUntilUnpickedAndTheLastPointHidesThemAll() throws Exception {
        played();
        openCharacter();
        // Order strength, constitution, dexterity, intelligence, so pluses[2] is dexterity.
        View[] pluses = {CharacterPanel.characterView.findViewById(R.id.game_character_button_strength_increase),
                CharacterPanel.characterView.findViewById(R.id.game_character_button_constitution_increase),
                CharacterPanel.characterView.findViewById(R.id.game_character_button_dexterity_increase),
                CharacterPanel.characterView.findViewById(R.id.game_character_button_intelligence_increase)};
        View accept = CharacterPanel.characterView.findViewById(R.id.game_character_button_stat_increase_accept);
        // Picking dexterity hides the other pluses and shows accept.
        tap(pluses[2]);
        assertEquals(List.of(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE), visibilities(pluses, accept));
        // A second tap on dexterity unpicks it: all four pluses come back and accept hides.
        tap(pluses[2]);
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE), visibilities(pluses, accept));
        // accept with nothing picked sends nothing
        int before = server.received().size();
        // Accept is tapped while hidden; with no stat picked it must send nothing.
        tap(accept);
        settled();
        assertEquals(List.of(), sentSince(before, "increaseStatPoints"));
        // Hero's two points, on strength and then intelligence: none left, no +
        tap(pluses[0]);
        // Strength goes from 12 to 13, using the first of two points.
        tap(accept);
        waitFor("strength 13", () -> "13".equals(characterText(R.id.game_character_strength_value)));
        tap(pluses[3]);
        // Intelligence goes from 9 to 10, using the second point.
        tap(accept);
        waitFor("intelligence 10", () -> "10".equals(characterText(R.id.game_character_intelligence_value)));
        assertEquals("0", characterText(R.id.game_character_stat_points_value));
        // With 0 points left, all four pluses and accept are hidden.
        assertEquals(List.of(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), visibilities(pluses, accept));
    }

    /**
     * Returns the four pluses' visibilities followed by accept's, in the order the assertions list
     * them.
     */
    private static List<Integer> visibilities(View[] pluses, View accept) {
        List<Integer> visibilities = new ArrayList<>();
        for (View plus : pluses) visibilities.add(plus.getVisibility());
        visibilities.add(accept.getVisibility());
        return visibilities;
    }

    /**
     * Dragging equipment onto the action bar registers it but leaves it worn, while a short press
     * unequips it into the backpack.
     */
    @Test
    public void equipmentDraggedOntoTheActionBarIsRegisteredAndTappedGoesToTheBackpack() throws Exception {
        playedWithActions();
        openCharacter();
        openActions();
        // Right hand is character slot 10, so the message reads characterRegisterAction|10|0|1:
        // slot 10 onto bar 0, action slot 1.
        drag(characterListener(), characterSlot("right_hand"), middle(actionSlot(1)));
        sent("Hero@characterRegisterAction|10|0|1");
        // The bar's holder is indexed [bar][slot], so [0][1] matches the 0|1 just sent.
        waitFor("the sword on the bar", () -> SWORD.equals(ActionsPanel.actionHolderWAISFilename[0][1]));
        // settled() lets the repaint finish before the slot's bitmap is compared.
        settled();
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(actionSlot(1)));
        // the sword stays in Hero's hand; a tap takes it off into the backpack's first free slot
        assertEquals("Iron Sword", CharacterPanel.characterHolderName[10]);
        // A press with no movement on equipment sends it to the backpack; -1 leaves the slot
        // choice to the server.
        press(characterListener(), characterSlot("right_hand"));
        sent("Hero@characterMoveOrDropItem|10|backpack|-1|1");
        waitFor("the empty hand", () -> "".equals(CharacterPanel.characterHolderName[10]));
        settled();
        // The empty right hand falls back to the sword outline image.
        assertSame(BitmapStore.get().getBitmap("res/images/gui/gui_overlay_sword.png"), shows(characterSlot("right_hand")));
        // The strength bonus drops to 0 with the sword off.
        assertEquals("0", characterText(R.id.game_character_strength_value_bonus));
        assertEquals("Iron Sword", BackpackPanel.backpackHolderName[0]);
        assertEquals(SWORD, BackpackPanel.backpackHolderFilename[0]);
    }

    @Test
    public void equipmentDroppedNextToHeroGoesOnTheGroundAndFurtherAwayStaysOn() throws Exception {
        // Hero stands at 89,50; square 90,50 is next to him and 91,50 is two squares away.
        played();
        openCharacter();
        int before = server.received().size();
        // Two squares east is too far, so no drop is sent.
        drag(characterListener(), characterSlot("right_hand"), square(91, 50));
        settled();
        assertEquals(List.of(), sentSince(before, "characterMoveOrDropItem"));
        // the drag image shows the sword under the finger (its corner half a square up and left) until it lifts
        int[] from = middle(characterSlot("right_hand"));
        // A manual drag, so the drag image can be checked while the finger is still down.
        touch(characterListener(), MotionEvent.ACTION_DOWN, from);
        // 40 pixels on each axis is well past the 10-pixel threshold.
        int[] finger = {from[0] + 40, from[1] + 40};
        touch(characterListener(), MotionEvent.ACTION_MOVE, finger);
        assertEquals(SWORD, DragPanel.dragHolderFilename);
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(DragPanel.dragView.findViewById(R.id.game_drag_slot)));
        int[] image = new int[2];
        DragPanel.dragView.getLocationOnScreen(image);
        // The image's corner sits half a map tile up and left of the finger, which centres the
        // tile-sized image under it; for example a 64-pixel tile puts it 32 pixels up and left.
        int half = MapImageView.dpTileSize / 2;
        assertArrayEquals(new int[] {finger[0] - half, finger[1] - half}, image);
        touch(characterListener(), MotionEvent.ACTION_MOVE, square(90, 50));
        touch(characterListener(), MotionEvent.ACTION_UP, square(90, 50));
        // Lifting the finger clears the drag holder's file name.
        assertEquals("", DragPanel.dragHolderFilename);
        // The ground target carries the square's coordinates in place of a slot number.
        sent("Hero@characterMoveOrDropItem|10|ground|90,50|1");
        waitFor("the sword on the ground", () -> MapImageView.lootHashTable.containsKey("90,50-31"));
        // The loot record on the map holds the type and quantity, the name and the image file.
        assertEquals("W-1|1|Iron Sword|res/images/weapon/weapon_iron_sword.png", MapImageView.lootHashTable.get("90,50-31"));
        waitFor("the empty hand", () -> "".equals(CharacterPanel.characterHolderName[10]));
    }

    // the bank and the account bank

    private static String bankPush(String command, String unlocks, Map<Integer, String> filled) {
        // For example, bankPush("bankWindow", "y|n|n", ...) gives
        // "Hero-bankWindow@40-37-32|y|n|n|" followed by 256 slot fields.
        return "Hero-" + command + "@40-37-32|" + unlocks + "|" + slots(256, filled);
    }

    private static View bankSlot(int slot) {
        return view(BankPanel.bankView, "game_bank_slot_" + slot);
    }

    private static View accountBankSlot(int slot) {
        return view(AccountBankPanel.accountBankView, "game_account_bank_slot_" + slot);
    }

    /** Whether the locked tab's banner is drawn over the slots: the table's overlay draws its text. */
    private static boolean bannerOver(View table) {
        List<String> drawn = new ArrayList<>();
        // Draws the table onto a Canvas subclass that records every drawText call; the table must
        // be laid out, since a bitmap of zero width or height cannot be created.
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only the text is kept; position and paint are ignored.
                drawn.add(text);
            }
        });
        // The banner is detected by its string appearing among the drawn texts.
        return drawn.contains(text(R.string.coming_soon_overlay_text));
    }

    private static void select(TabLayout tabs, int index) {
        // Clicks the tab's own view, so the TabLayout's selection listener runs as it would on a
        // real tap.
        tabs.getTabAt(index).view.performClick();
        // Idles the main looper so that work posted by the selection runs before the test checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pushes a bank window and checks its slots and locked tabs, then a move within the bank and a
     * press that equips the vest.
     */
    @Test
    public void theBankPushShowsItsSlotsAndLockedTabsAndItemsMoveWithinItAndOut() throws Exception {
        played();
        // The potion record gets its quantity of 5 appended; the vest is left in slot 2 with slot
        // 1 empty between them.
        server.send(bankPush("bankWindow", "y|n|n", Map.of(0, POTION_RECORD + "|5", 2, VEST_RECORD)));
        waitFor("the bank", () -> BankPanel.isViewVisible && BankPanel.bankPopupWindow != null && BankPanel.bankPopupWindow.isShowing());
        settled();
        // The holders always span all 256 bank slots, whatever the tab.
        assertEquals(256, BankPanel.bankHolderName.length);
        assertSame(BitmapStore.get().getBitmap(POTION), shows(bankSlot(0)));
        assertSame(BitmapStore.get().getBitmap(VEST), shows(bankSlot(2)));
        assertEquals("5", BankPanel.bankHolderQuantity[0]);
        assertEquals("", BankPanel.bankHolderName[1]);
        // the second tab is open, the third and fourth locked: the locked ones show the banner
        assertEquals(List.of(true, false, false), List.of(BankPanel.bank1Unlock, BankPanel.bank2Unlock, BankPanel.bank3Unlock));
        TabLayout tabs = BankPanel.bankView.findViewById(R.id.game_bank_tablayout);
        View table = BankPanel.bankView.findViewById(R.id.game_bank_table);
        assertFalse(bannerOver(table));
        // Tab 2 is the first locked one and shows the banner.
        select(tabs, 2);
        assertEquals(2, BankPanel.currentBankTab);
        assertTrue(bannerOver(table));
        // Tab 1 is unlocked and shows no banner.
        select(tabs, 1);
        assertFalse(bannerOver(table));
        select(tabs, 0);

        // the potions dragged to slot 5
        drag(BankPanel.bankView, bankSlot(0), middle(bankSlot(5)));
        // The fields are from slot 0, into the bank, to slot 5, with 5, the whole stack.
        sent("Hero@bankMoveOrDropItem|0|bank|5|5");
        waitFor("the potions in slot 5", () -> "Health Potion".equals(BankPanel.bankHolderName[5]));
        settled();
        assertSame(BitmapStore.get().getBitmap(POTION), shows(bankSlot(5)));
        // The source slot's file name is cleared once the move is applied.
        assertEquals("", BankPanel.bankHolderFilename[0]);
        // a tap puts the vest on: it goes to the character's own slot
        press(BankPanel.bankView, bankSlot(2));
        // A short press on wearable equipment sends it to the character, with -1 letting the
        // item's own slot be chosen.
        sent("Hero@bankMoveOrDropItem|2|character|-1|1");
        waitFor("the vest out of the bank", () -> "".equals(BankPanel.bankHolderName[2]));
        // The vest lands on character slot 1, the chest.
        assertEquals("Leather Vest", CharacterPanel.characterHolderName[1]);
    }

    /**
     * Presses, same-slot drops, drops between slots and drags from an empty slot must none of them
     * send a bankMoveOrDropItem.
     */
    @Test
    public void aBankTapOnAnItemAndDropsOnTheSameSlotOrBetweenSlotsSendNothing() throws Exception {
        played();
        server.send(bankPush("bankWindow", "y|n|n", Map.of(0, POTION_RECORD + "|5", 2, VEST_RECORD)));
        waitFor("the bank", () -> BankPanel.isViewVisible && BankPanel.bankView != null);
        settled();
        // Marks the received index so that only later messages count.
        int before = server.received().size();
        press(BankPanel.bankView, bankSlot(0));
        // A drag that returns to its own slot.
        drag(BankPanel.bankView, bankSlot(2), middle(bankSlot(2)));
        int[] slot0 = middle(bankSlot(0));
        int[] slot1 = middle(bankSlot(1));
        // The midpoint between the centres of slots 0 and 1 falls between the two slots, on no
        // slot.
        drag(BankPanel.bankView, bankSlot(2), new int[] {(slot0[0] + slot1[0]) / 2, slot0[1]});
        // an empty slot starts no drag
        drag(BankPanel.bankView, bankSlot(3), middle(bankSlot(4)));
        settled();
        assertEquals(List.of(), sentSince(before, "bankMoveOrDropItem"));
        // Every drag ended without a move, and the map's dragging flag is left cleared.
        assertFalse(MapImageView.draggingItem);
    }

    /**
     * Pushes an account bank window with two tabs unlocked and checks its slots, a move within it
     * and a drop onto the ground.
     */
    @Test
    public void theAccountBankPushShowsItsSlotsAndTabsAndItemsMoveWithinItAndOntoTheGround() throws Exception {
        // away from Hero's squares
        prefs().edit().putString(text(R.string.pref_userinterface_account_bank_locations_key), "0,430,0,430").commit();
        // The account bank sits at 0,430 so that the drag to square 90,50 does not end over the
        // panel.
        played();
        // Unlocks "y|y|n": tabs 1 and 2 are open, only tab 3 is locked.
        server.send(bankPush("accountBankWindow", "y|y|n", Map.of(0, SWORD_RECORD, 1, POTION_RECORD + "|3")));
        waitFor("the account bank", () -> AccountBankPanel.isViewVisible && AccountBankPanel.accountBankPopupWindow != null
                && AccountBankPanel.accountBankPopupWindow.isShowing());
        settled();
        assertEquals(256, AccountBankPanel.accountBankHolderName.length);
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(accountBankSlot(0)));
        assertSame(BitmapStore.get().getBitmap(POTION), shows(accountBankSlot(1)));
        assertEquals("3", AccountBankPanel.accountBankHolderQuantity[1]);
        assertEquals(List.of(true, true, false), List.of(AccountBankPanel.accountBank1Unlock, AccountBankPanel.accountBank2Unlock,
                AccountBankPanel.accountBank3Unlock));
        TabLayout tabs = AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_tablayout);
        View table = AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_table);
        // Tab 2 is unlocked here, unlike in the bank, so no banner.
        select(tabs, 2);
        assertFalse(bannerOver(table));
        // Tab 3 is the locked one.
        select(tabs, 3);
        assertTrue(bannerOver(table));
        select(tabs, 0);
        assertFalse(bannerOver(table));

        drag(AccountBankPanel.accountBankView, accountBankSlot(0), middle(accountBankSlot(3)));
        // One sword, so the amount is 1.
        sent("Hero@accountBankMoveOrDropItem|0|accountBank|3|1");
        waitFor("the sword in slot 3", () -> "Iron Sword".equals(AccountBankPanel.accountBankHolderName[3]));
        settled();
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(accountBankSlot(3)));
        assertEquals("", AccountBankPanel.accountBankHolderName[0]);
        // the potions onto the square east of Hero: the account bank is without them and they lie there
        drag(AccountBankPanel.accountBankView, accountBankSlot(1), square(90, 50));
        // The whole stack of 3 goes to the square next to Hero.
        sent("Hero@accountBankMoveOrDropItem|1|ground|90,50|3");
        waitFor("the potions on the ground", () -> MapImageView.lootHashTable.containsKey("90,50-32"));
        // The ground record carries quantity 3 in both count fields.
        assertEquals("I-3|3|Health Potion|res/images/item/item_health_potion.png", MapImageView.lootHashTable.get("90,50-32"));
        // The slot clears after the drop is applied, so the test waits for it.
        waitFor("the potions out of the account bank", () -> "".equals(AccountBankPanel.accountBankHolderName[1]));
    }

    /**
     * Each bank registers its own slot on the bar: bank slot 0 to action slot 2, account bank slot
     * 1 to action slot 1.
     */
    @Test
    public void bothBanksPutTheirItemsOnTheActionBar() throws Exception {
        playedWithActions();
        openActions();
        server.send(bankPush("bankWindow", "y|n|n", Map.of(0, POTION_RECORD + "|5")));
        // Both windows are pushed without a request, and both panels open.
        server.send(bankPush("accountBankWindow", "y|y|n", Map.of(1, POTION_RECORD + "|3")));
        waitFor("both banks", () -> BankPanel.isViewVisible && AccountBankPanel.isViewVisible);
        settled();
        drag(BankPanel.bankView, bankSlot(0), middle(actionSlot(2)));
        // The fields are source slot 0, bar 0, action slot 2.
        sent("Hero@bankRegisterAction|0|0|2");
        waitFor("the bank's potions on the bar", () -> POTION.equals(ActionsPanel.actionHolderWAISFilename[0][2]));
        // The bar takes the bank stack's quantity of 5.
        assertEquals(5, ActionsPanel.actionHolderWAISQuantity[0][2]);
        drag(AccountBankPanel.accountBankView, accountBankSlot(1), middle(actionSlot(1)));
        sent("Hero@accountBankRegisterAction|1|0|1");
        waitFor("the account bank's potions on the bar", () -> POTION.equals(ActionsPanel.actionHolderWAISFilename[0][1]));
        settled();
        // And 3 from the account bank's stack.
        assertEquals(3, ActionsPanel.actionHolderWAISQuantity[0][1]);
        assertSame(BitmapStore.get().getBitmap(POTION), shows(actionSlot(1)));
        // both stay in their banks
        assertEquals("Health Potion", BankPanel.bankHolderName[0]);
        assertEquals("Health Potion", AccountBankPanel.accountBankHolderName[1]);
    }

    // corpses

    private static CorpsePanel corpse(String key) {
        // Null until a panel for that corpse exists; keys read square-name-id, for example
        // "88,51-Goblin-16".
        return CorpsePanel.corpsePanelsHolder.get(key);
    }

    private static View corpseSlot(CorpsePanel panel, int slot) {
        // Ids game_corpse_slot_<n>, resolved inside the given panel's own view.
        return view(panel.corpseView, "game_corpse_slot_" + slot);
    }

    @Test
    public void aTapOnACorpseOpensItsLootATapLootsASlotAndCloseStopsWatching() throws Exception {
        played();
        // One corpse at 88,51 with id 16, named Goblin, race Human, gender M and state BONES;
        // every other entity count is zero.
        server.send("Hero-updateEntityLocations@mobs|0|npcs|0|loot|0|tradeskills|0|corpses|1|88,51|16|Goblin|M|Human|BONES|plantings|0");
        settled();
        // Tapping the corpse's square sends doubleClickOnMap with its coordinates; the reply opens
        // the panel.
        tapSquare(88, 51);
        sent("Hero@doubleClickOnMap|88,51");
        waitFor("the corpse panel", () -> corpse("88,51-Goblin-16") != null && corpse("88,51-Goblin-16").isViewVisible);
        settled();
        CorpsePanel goblin = corpse("88,51-Goblin-16");
        assertTrue(goblin.corpsePopupWindow.isShowing());
        assertEquals("Goblin", text(goblin.corpseView, R.id.game_corpse_title_text));
        // The id comes out as the int 16, not a string.
        assertEquals(List.of("Human", "M", "BONES", 16), List.of(goblin.corpseRace, goblin.corpseGender, goblin.corpseDecomposeState, goblin.corpseId));
        assertSame(BitmapStore.get().getBitmap(POTION), shows(corpseSlot(goblin, 0)));
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(corpseSlot(goblin, 1)));
        assertEquals("3", goblin.corpseHolderQuantity[0]);
        // A corpse always has 20 slots.
        assertEquals(20, goblin.corpseHolderName.length);
        assertEquals("", goblin.corpseHolderName[2]);
        assertFalse(shown(R.id.gameui_chat_textview), shown(R.id.gameui_chat_textview).contains(text(R.string.loading_failure)));
        // the sword: the slot empties into the backpack
        press(goblin.corpseView, corpseSlot(goblin, 1));
        sent("Hero@lootItem|88,51|Goblin|16|1");
        waitFor("the slot emptied", () -> "".equals(goblin.corpseHolderName[1]));
        settled();
        // The emptied slot shows the transparent colour resource rather than an item bitmap.
        assertEquals(android.R.color.transparent, shadowOf(((ImageView) corpseSlot(goblin, 1)).getDrawable()).getCreatedFromResId());
        assertEquals("Health Potion", goblin.corpseHolderName[0]);
        assertEquals("Iron Sword", BackpackPanel.backpackHolderName[0]);
        // The close button tells the server to stop watching this corpse and drops the panel's
        // popup.
        tap(goblin.corpseView.findViewById(R.id.game_corpse_close_button));
        sent("Hero@stopWatchingCorpse|Goblin");
        assertFalse(goblin.isViewVisible);
        assertNull(goblin.corpsePopupWindow);
    }

    /**
     * Two corpses on one square get separate panels, a press from two squares away sends no loot,
     * and a fresh window for a known corpse repaints the same panel.
     */
    @Test
    public void eachCorpseOnASquareHasItsOwnPanelANewWindowRepaintsItAndOneTooFarAwayIsNotLooted() throws Exception {
        played();
        // two corpses two squares east of Hero
        String mira = "Mira|Orc|F|MUSCLES|14|" + slots(20, Map.of(0, POTION_RECORD + "|2"));
        String goblin = "Goblin|Human|M|GOOP|15|" + slots(20, Map.of(3, VEST_RECORD));
        // Window fields: square, then 40-37-32, then the corpse count 2, then each record.
        server.send("Hero-corpseWindow@91,50|40-37-32|2|" + mira + "|" + goblin);
        waitFor("two corpse panels", () -> CorpsePanel.corpsePanelsHolder.size() == 2 && corpse("91,50-Mira-14").isViewVisible
                && corpse("91,50-Goblin-15").isViewVisible);
        // Both panels exist and are visible before any checks run.
        settled();
        CorpsePanel miras = corpse("91,50-Mira-14");
        // Two corpses on one square keep separate views.
        assertNotSame(miras.corpseView, corpse("91,50-Goblin-15").corpseView);
        assertEquals("Mira", text(miras.corpseView, R.id.game_corpse_title_text));
        assertSame(BitmapStore.get().getBitmap(VEST), shows(corpseSlot(corpse("91,50-Goblin-15"), 3)));
        // too far to loot
        int before = server.received().size();
        // Hero at 89,50 is two squares from 91,50, so pressing a slot loots nothing.
        press(miras.corpseView, corpseSlot(miras, 0));
        settled();
        assertEquals(List.of(), sentSince(before, "lootItem"));
        // a new window for Mira's corpse repaints her panel
        View view = miras.corpseView;
        // The new window has a count of 1 and only Mira's record, now holding a sword in slot 5
        // and state BONES.
        server.send("Hero-corpseWindow@91,50|40-37-32|1|Mira|Orc|F|BONES|14|" + slots(20, Map.of(5, SWORD_RECORD)));
        waitFor("the sword in slot 5", () -> "Iron Sword".equals(miras.corpseHolderName[5]));
        settled();
        // The same key maps to the same panel object, which is reused rather than rebuilt.
        assertSame(miras, corpse("91,50-Mira-14"));
        assertSame(view, miras.corpseView);
        assertEquals("BONES", miras.corpseDecomposeState);
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(corpseSlot(miras, 5)));
        // Slot 0 is missing from the new window's record, so the potion that was there is gone.
        assertEquals("", miras.corpseHolderName[0]);
    }
}
