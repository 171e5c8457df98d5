package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.CharacterPanel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * The backpack and what its items do. The stand-in's backpack holds an Iron Sword (slot 0), a Leather Vest (slot 1)
 * and 5 Health Potions (slot 2); it answers each move with the windows the move changed.
 */
public class BackpackTest extends AppTest {
    private static final int[] SLOTS = {R.id.game_backpack_slot_0, R.id.game_backpack_slot_1, R.id.game_backpack_slot_2,
            R.id.game_backpack_slot_3, R.id.game_backpack_slot_4, R.id.game_backpack_slot_5, R.id.game_backpack_slot_6,
            R.id.game_backpack_slot_7, R.id.game_backpack_slot_8, R.id.game_backpack_slot_9, R.id.game_backpack_slot_10,
            R.id.game_backpack_slot_11, R.id.game_backpack_slot_12, R.id.game_backpack_slot_13, R.id.game_backpack_slot_14,
            R.id.game_backpack_slot_15};

    /** A bank or account bank window with all 256 slots empty (bank 1 unlocked), as a banker's double tap gets it. */
    private static String emptyBank(String command) {
        return "Hero-" + command + "@40-37-32|y|n|n" + "|-1".repeat(256);
    }

    @Before
    public void panelsWhereTheUserPutThem() {
        // the backpack low on the left, clear of Hero's squares in the middle of the map; the other panels keep their
        // place at the top left
        prefs().edit().putString(text(R.string.pref_userinterface_backpack_locations_key), "0,280,0,280").commit();
        // what an earlier game put on the character
        Arrays.fill(CharacterPanel.characterHolderName, "");
    }

    private static View slot(int i) {
        return BackpackPanel.backpackView.findViewById(SLOTS[i]);
    }

    /** The file of the art an image view shows, "" for none. */
    private static String art(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return "";
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        for (String file : List.of(SWORD, VEST, POTION)) {
            if (BitmapStore.get().getBitmap(file) == shown) return file;
        }
        return "other art";
    }

    /** A finger on the backpack panel at a place of the screen. */
    private static void touch(int action, int[] at) {
        touch(BackpackPanel.backpackView, action, at);
    }

    /** A finger goes down on a slot's item, moves through places of the screen and lifts at the last. */
    private static void drag(int from, int[]... path) {
        touch(MotionEvent.ACTION_DOWN, middle(slot(from)));
        for (int[] at : path) touch(MotionEvent.ACTION_MOVE, at);
        touch(MotionEvent.ACTION_UP, path[path.length - 1]);
    }

    private static void tapSlot(int i) {
        touch(MotionEvent.ACTION_DOWN, middle(slot(i)));
        touch(MotionEvent.ACTION_UP, middle(slot(i)));
    }

    /** A finger stays on a slot until its menu opens, and lifts. */
    private static PopupMenu longPress(int i) {
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        touch(MotionEvent.ACTION_DOWN, middle(slot(i)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(MotionEvent.ACTION_UP, middle(slot(i)));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu != null && menu != before);
        return menu;
    }

    /** The Backpack button, and the panel its answer opens. */
    private void openBackpack() {
        tap(GameActivity.gameui.findViewById(R.id.gameui_backpack_button));
        waitFor("the backpack", () -> BackpackPanel.isViewVisible && BackpackPanel.backpackPopupWindow != null
                && BackpackPanel.backpackPopupWindow.isShowing() && "Iron Sword".equals(BackpackPanel.backpackHolderName[0])
                && SWORD.equals(art(slot(0))));
    }

    /** Waits until the client has sent the message once more than before, and the answer is handled. */
    private void sent(String message, int before) throws Exception {
        waitFor(message, () -> count(message) > before);
        settled();
    }

    private List<String> moves() {
        return server.received().stream().filter(m -> m.contains("@backpackMoveOrDropItem|")).collect(Collectors.toList());
    }

    /** The chat lines added between the last two pings of settled(). */
    private static List<String> sinceLastPing() {
        List<String> lines = chat();
        int last = lines.size() - 1;
        while (!lines.get(last).startsWith("Mira: ping ")) last--;
        int previous = last - 1;
        while (previous >= 0 && !lines.get(previous).startsWith("Mira: ping ")) previous--;
        return lines.subList(previous + 1, last);
    }

    /**
     * Taps the item of slot 2, the server answering its use with the given messages (or its own reply, the potion's);
     * returns the chat lines that came of it.
     */
    private List<String> use(String... reply) throws Exception {
        if (reply.length > 0) server.reply("useBackpackItem|2", reply);
        settled();
        int before = count("Hero@useBackpackItem|2");
        tapSlot(2);
        sent("Hero@useBackpackItem|2", before);
        return sinceLastPing();
    }

    @Test
    public void theBackpackButtonOpensTheSixteenSlotsAndASecondTapClosesThem() throws Exception {
        played();
        // a window the client did not ask for opens nothing
        server.send("Hero-backpackWindow@40-37-32|-1|-1|-1|-1|-1|-1|-1|-1|-1|-1|-1|-1|-1|-1|-1|-1");
        settled();
        assertFalse(BackpackPanel.isViewVisible);
        assertNull(BackpackPanel.backpackPopupWindow);

        openBackpack();
        assertTrue(server.received().contains("Hero@backpackWindow"));
        List<String> shown = Arrays.stream(SLOTS).mapToObj(id -> art(BackpackPanel.backpackView.findViewById(id))).collect(Collectors.toList());
        assertEquals(List.of(SWORD, VEST, POTION, "", "", "", "", "", "", "", "", "", "", "", "", ""), shown);
        // the records: the sword's hits and speed, the vest's armour, the potions' quantity and health
        assertEquals(List.of("W", "Iron Sword", "3", "7", "1500", "1"), List.of(BackpackPanel.backpackHolderWAIType[0],
                BackpackPanel.backpackHolderName[0], BackpackPanel.backpackHolderHitMin[0], BackpackPanel.backpackHolderHitMax[0],
                BackpackPanel.backpackHolderSpeed[0], BackpackPanel.backpackHolderQuantity[0]));
        assertEquals(List.of("A", "Leather Vest", "6", "1", "no", "0"), List.of(BackpackPanel.backpackHolderWAIType[1],
                BackpackPanel.backpackHolderName[1], BackpackPanel.backpackHolderArmor[1], BackpackPanel.backpackHolderRarity[1],
                BackpackPanel.backpackHolderLooter[1], BackpackPanel.backpackHolderPlus[1]));
        assertEquals(List.of("I", "Health Potion", "25", "5"), List.of(BackpackPanel.backpackHolderWAIType[2],
                BackpackPanel.backpackHolderName[2], BackpackPanel.backpackHolderHealthIncrease[2], BackpackPanel.backpackHolderQuantity[2]));
        assertEquals("", BackpackPanel.backpackHolderWAIType[3]);

        tap(GameActivity.gameui.findViewById(R.id.gameui_backpack_button));
        assertFalse(BackpackPanel.isViewVisible);
        assertNull(BackpackPanel.backpackPopupWindow);
    }

    @Test
    public void draggingAnItemToAnotherSlotMovesItThereAndADropOnItsOwnSlotOrOnNoSlotSendsNothing() throws Exception {
        played();
        openBackpack();
        drag(0, middle(slot(5)));
        sent("Hero@backpackMoveOrDropItem|0|backpack|5|1", 0);
        assertEquals("", art(slot(0)));
        assertEquals(SWORD, art(slot(5)));
        assertEquals("Iron Sword", BackpackPanel.backpackHolderName[5]);
        // out and back onto the slot it came from
        drag(5, middle(slot(6)), middle(slot(5)));
        settled();
        // and onto the backpack's title, which is no slot
        drag(5, middle(BackpackPanel.backpackView.findViewById(R.id.game_backpack_title_text)));
        settled();
        assertEquals(List.of("Hero@backpackMoveOrDropItem|0|backpack|5|1"), moves());
        assertEquals(SWORD, art(slot(5)));
    }

    @Test
    public void draggingAnItemOntoTheCharactersHandEquipsIt() throws Exception {
        played();
        // the Character button: Hero has nothing on
        server.reply("characterWindow", "{name}-characterWindow@40-37-32|12|0|11|0|10|0|10|0|2|5400|12|5000|6000|4|0|0|0|0|0|0|0|0|5|0"
                + "|5|0|None|0|0|35/120|80,100|0|20,40|0|N|0|1.0" + "|-1".repeat(14));
        tap(GameActivity.gameui.findViewById(R.id.gameui_character_button));
        waitFor("the character panel", () -> CharacterPanel.isViewVisible && CharacterPanel.characterView != null);
        openBackpack();
        View hand = CharacterPanel.characterView.findViewById(R.id.game_character_right_hand_slot);
        drag(0, middle(hand));
        sent("Hero@backpackMoveOrDropItem|0|character|10|1", 0);
        assertEquals("", art(slot(0)));
        assertEquals("Iron Sword", CharacterPanel.characterHolderName[10]);
        assertEquals(SWORD, CharacterPanel.characterHolderFilename[10]);
        assertEquals(SWORD, art(hand));
    }

    @Test
    public void draggingAnItemIntoTheBankPutsItInTheSlotAndADropOffTheSlotsIsCancelled() throws Exception {
        played();
        // a banker opens the bank; the backpack is opened over it
        server.send(emptyBank("bankWindow"));
        waitFor("the bank", () -> BankPanel.isViewVisible && BankPanel.bankView != null);
        openBackpack();
        // inside the bank, but on its title rather than a slot
        drag(0, new int[] {middle(BankPanel.bankView.findViewById(R.id.game_bank_slot_3))[0], 20});
        settled();
        assertTrue(moves().isEmpty());
        assertEquals(SWORD, art(slot(0)));
        View bankSlot = BankPanel.bankView.findViewById(R.id.game_bank_slot_3);
        drag(0, middle(bankSlot));
        sent("Hero@backpackMoveOrDropItem|0|bank|3|1", 0);
        assertEquals("", art(slot(0)));
        assertEquals("Iron Sword", BankPanel.bankHolderName[3]);
        assertEquals(SWORD, art(bankSlot));
    }

    @Test
    public void draggingAnItemIntoTheAccountBankPutsItInTheSlot() throws Exception {
        played();
        server.send(emptyBank("accountBankWindow"));
        waitFor("the account bank", () -> AccountBankPanel.isViewVisible && AccountBankPanel.accountBankView != null);
        openBackpack();
        View bankSlot = AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3);
        drag(0, middle(bankSlot));
        sent("Hero@backpackMoveOrDropItem|0|accountBank|3|1", 0);
        assertEquals("", art(slot(0)));
        assertEquals("Iron Sword", AccountBankPanel.accountBankHolderName[3]);
        assertEquals(SWORD, art(bankSlot));
    }

    @Test
    public void droppingAnItemNextToHeroPutsItOnTheGroundOnHisSquareKeepsItAndFurtherAwaySendsNothing() throws Exception {
        played();
        openBackpack();
        drag(0, square(91, 52));
        settled();
        assertTrue(moves().isEmpty());
        drag(0, square(89, 50));
        sent("Hero@backpackMoveOrDropItem|0|backpack|-1|1", 0);
        assertEquals(SWORD, art(slot(0)));
        drag(0, square(90, 50));
        sent("Hero@backpackMoveOrDropItem|0|ground|90,50|1", 0);
        assertEquals("", art(slot(0)));
        assertEquals("W-1|1|Iron Sword|" + SWORD, MapImageView.lootHashTable.get("90,50-31"));
    }

    @Test
    public void aSplitMovesTheAmountOfThePickerToTheNextFreeSlotAndASingleItemCannotBeSplit() throws Exception {
        played();
        openBackpack();
        // there is one sword: its Split is greyed
        PopupMenu swordMenu = longPress(0);
        assertFalse(swordMenu.getMenu().findItem(3).isEnabled());
        swordMenu.dismiss();
        PopupMenu menu = longPress(2);
        assertTrue(menu.getMenu().findItem(3).isEnabled());
        menu.getMenu().performIdentifierAction(3, 0);
        AlertDialog split = dialog(text(R.string.split_text) + ": (5) Health Potion");
        NumberPicker picker = find(split.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(1, picker.getMinValue());
        assertEquals(5, picker.getMaxValue());
        assertEquals(5, picker.getValue());
        picker.setValue(2);
        click(split, AlertDialog.BUTTON_POSITIVE);
        sent("Hero@backpackMoveOrDropItem|2|backpack|3|2", 0);
        assertEquals("3", BackpackPanel.backpackHolderQuantity[2]);
        assertEquals("2", BackpackPanel.backpackHolderQuantity[3]);
        assertEquals(POTION, art(slot(3)));
    }

    @Test
    public void aTapDrinksAPotionAndEquipsTheSword() throws Exception {
        played();
        openBackpack();
        assertEquals(List.of("You drank Health Potion: +25 health, +0 mana."), use());
        assertEquals("4", BackpackPanel.backpackHolderQuantity[2]);
        tapSlot(0);
        sent("Hero@backpackMoveOrDropItem|0|character|-1|1", 0);
        assertEquals("", art(slot(0)));
        // the sword is on the character, whose panel stays closed: nobody asked to see it
        assertEquals("Iron Sword", CharacterPanel.characterHolderName[10]);
        assertFalse(CharacterPanel.isViewVisible);
    }

    @Test
    public void draggingAnItemOntoTheActionBarRegistersItThere() throws Exception {
        prefs().edit().putBoolean(text(R.string.pref_userinterface_actions_favorite_key), true).commit();
        played();
        server.reply("actionsWindow", "{name}-actionsWindow@n|n|n|n|n|n|n" + "|-1".repeat(90));
        tap(GameActivity.gameui.findViewById(R.id.gameui_actions_button));
        waitFor("the action bar", () -> ActionsPanel.isViewVisible && ActionsPanel.actionsView != null);
        openBackpack();
        View action = ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1);
        drag(2, middle(action));
        sent("Hero@backpackRegisterAction|2|0|1", 0);
        assertEquals(POTION, ActionsPanel.actionHolderWAISFilename[0][1]);
        assertEquals(5, ActionsPanel.actionHolderWAISQuantity[0][1]);
        assertEquals(POTION, art(action));
        // the potions stay in the backpack
        assertEquals(POTION, art(slot(2)));
    }

    @Test
    public void usingASextantATomeOrATreasureTellsWhatCameOfIt() throws Exception {
        played();
        openBackpack();
        assertEquals(List.of("Your location: 89,50"), use("{name}-useBackpackItem@true|Sextant|89,50"));
        assertEquals(List.of("You read Tome of Mining and gained 250 experience."), use("{name}-useBackpackItem@true|TomeRead|Tome of Mining|250"));
        // a treasure: the count of rewards, then quantity and name of each
        assertEquals(List.of("You found 3 Gold coins in Small Chest.", "You found 1 Iron Sword in Small Chest."),
                use("{name}-useBackpackItem@true|TreasureOpen|true|Small Chest|2|3|Gold coins|1|Iron Sword"));
    }

    @Test
    public void aPotionOrFoodThatCannotBeTakenYetTellsTheCooldownAndOnlyThePotionsKnownRefusalsAreTold() throws Exception {
        played();
        openBackpack();
        // a cooldown of 0 is never shown
        assertEquals(List.of("You can drink another potion in 0.1 seconds."), use("{name}-useBackpackItem@true|Potion|false|cooldown|0"));
        assertEquals(List.of("Your health and mana are already full."), use("{name}-useBackpackItem@true|Potion|false|full"));
        assertEquals(List.of(), use("{name}-useBackpackItem@true|Potion|false|dead"));
        assertEquals(List.of("You can eat again in 4.0 seconds."), use("{name}-useBackpackItem@true|Food|false|cooldown|4"));
        // food that was eaten says nothing
        assertEquals(List.of(), use("{name}-useBackpackItem@true|Food|true"));
    }

    @Test
    public void aRefusedUseOrEquipTellsTheSkillLevelItNeeds() throws Exception {
        played();
        openBackpack();
        assertEquals(List.of("To use this you need skill level 20 (Mining)."), use("{name}-useBackpackItem@false|skill_level|20|Mining"));
        assertEquals("To use this you need skill level 20 (Mining).", ShadowToast.getTextOfLatestToast());
        // a tap on the vest asks to put it on
        server.reply("backpackMoveOrDropItem|1|character|-1|1", "{name}-equipFailure@skill_level|5|Blocking");
        settled();
        tapSlot(1);
        sent("Hero@backpackMoveOrDropItem|1|character|-1|1", 0);
        assertEquals(List.of("To equip this you need skill level 5 (Blocking)."), sinceLastPing());
        assertEquals("To equip this you need skill level 5 (Blocking).", ShadowToast.getTextOfLatestToast());
        assertEquals(VEST, art(slot(1)));
    }

    @Test
    public void boostsUnlocksAndFactionShardsAreToldInChat() throws Exception {
        played();
        openBackpack();
        // the boost's times come in UTC and are shown in the device's zone
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateFormat local = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        assertEquals(List.of("Hero started a experience boost of 150% from " + local.format(utc.parse("2026-12-20 18:00:00")) + " to "
                + local.format(utc.parse("2026-12-20 20:30:00")) + "."),
                use("{name}-registerBoost@Hero|2026-12-20 18:00:00|2026-12-20 20:30:00|experience|1.5"));
        assertEquals(List.of("You unlocked Bank 2."), use("{name}-registerUnlock@true|Bank 2"));
        assertEquals(List.of("Could not unlock Bank 2."), use("{name}-registerUnlock@false|Bank 2"));
        assertEquals(List.of("You added a shard to the Wardens faction."), use("{name}-addFactionShard@true|Wardens"));
    }

    /** The item turns out to change Hero's name: the dialog asks for it and OK is pressed with the given name. */
    private void rename(String name) throws Exception {
        use("{name}-useNameChange@1");
        AlertDialog dialog = dialog(text(R.string.myclient_change_name_text));
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNameChangeAsksForTheNameAndTheServerTakesOrRefusesIt() throws Exception {
        played();
        openBackpack();
        // no name: too short, and not letters; nothing is sent
        int toasts = ShadowToast.shownToastCount();
        rename("");
        waitFor("two toasts", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertTrue(ShadowToast.showedToast("The name is too short. Use at least 4 letters."));
        assertEquals("A name may only contain letters and single spaces.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received().stream().noneMatch(m -> m.contains("@changeName")));
        // Mira is taken
        rename("Mira");
        sent("Hero@changeName|Mira", 0);
        assertEquals(List.of("That name is already taken."), sinceLastPing());
        assertEquals("Hero", GameActivity.characterName);
        rename("Ann Lee");
        sent("Hero@changeName|Ann Lee", 0);
        assertEquals(List.of("Your name is now Ann Lee."), sinceLastPing());
        assertEquals("Ann Lee", GameActivity.characterName);
    }
}
