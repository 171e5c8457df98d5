/*
 * Runs the game activity under Robolectric against the test server and checks how the rivals,
 * friends, trade, crafting, enchanting and collections panels react to taps and to server pushes.
 * Each test starts a game with played(), pushes messages of the form "Name-command@fields" with
 * server.send or queues answers with server.reply, and checks the outgoing "Hero@command|fields"
 * requests with sent() and count(). The panels keep their state in static fields, so the @Before
 * method clears them and the helpers read those fields directly rather than holding references.
 * Setup helpers such as othersAround, identify, anvilNextToHero, useTheAnvil and tradingWithMira
 * put the client into the state a test needs. The view helpers rows, row, shows and background
 * then turn what is on screen into strings, bitmaps and drawable ids that can be compared.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.CollectionsPanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.EnchantingPanel;
import com.melvezo.windows.FriendsPanel;
import com.melvezo.windows.RivalsPanel;
import com.melvezo.windows.TradePanel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Another player's panel (rivals) with its trade and friend buttons, trading between players, crafting at a
 * station, enchanting and collections. The stand-in's replies: Mira, Olaf and Runa (rivals and trades), the anvil's
 * recipes, the enchanter's pairs and the collections (stubs/server/replies.txt).
 */
public class TradeCraftTest extends AppTest {
    /**
     * The image the collections table is expected to show for the Gold coins entry, which has no
     * art of its own; it is compared by identity with the bitmap BitmapStore returns for this
     * path.
     */
    private static final String MISSING = "res/images/gui/gui_missing_art.png";

    /**
     * Because every panel lives in static fields, a test would otherwise inherit the last test's
     * state: rivalsPanelsHolder would hand back an old panel, a pending auto-craft call could
     * fire, and the collections and friends panels would reopen on whichever tab was left
     * selected.
     */
    @Before
    public void nothingLeftOfTheLastGame() {
        // per-player panels, auto-craft and the collections' tab and unlocks live in static fields
        RivalsPanel.rivalsPanelsHolder.clear();
        CraftingPanel.autoCraftOn = false;
        // An empty string means no call is queued; the auto-create test expects this value again
        // once auto-crafting stops.
        CraftingPanel.autoCraftSendToServerCall = "";
        CraftingPanel.autoGatherSendToServerCall = "";
        CollectionsPanel.currentCollectionsTab = 0;
        CollectionsPanel.collectionsWeaponUnlocked = CollectionsPanel.collectionsArmorUnlocked = CollectionsPanel.collectionsItemUnlocked = false;
        FriendsPanel.currentFriendsTab = 0;
    }

    // ---- helpers

    private static void chatShows(String line) {
        try {
            // Both sides get a trailing newline so the match must end at a line break, and the
            // last chat line matches too. A longer line that only begins with the expected text
            // does not count.
            waitFor("the chat line " + line, () -> (shown(R.id.gameui_chat_textview) + "\n").contains(line + "\n"));
        } catch (AssertionError e) {
            // The original message only names the line that was awaited, so the whole chat box is
            // added to show what did arrive.
            throw new AssertionError(e.getMessage() + "\nThe chat box shows:\n" + shown(R.id.gameui_chat_textview));
        }
    }

    /** A finger stays on the square until its menu opens, picks Identify (the ctrl click) and lifts. */
    private static void identify(int x, int y) {
        // Remembering the previous menu lets the check below reject a menu left over from an
        // earlier long press.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        touch(GameActivity.mapImageView, MotionEvent.ACTION_DOWN, square(x, y));
        // Advances the main looper's clock by 400 ms with the finger still down, so a long-press
        // callback delayed by less than that runs and opens the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue("the long-press menu", menu != null && menu != before);
        // Item id 1 is the entry the javadoc calls Identify; the callers then expect a
        // ctrlClickOnMap request naming the player on that square.
        menu.getMenu().performIdentifierAction(1, 0);
        // The finger is lifted only after the pick, so the menu is already chosen when the gesture
        // ends.
        touch(GameActivity.mapImageView, MotionEvent.ACTION_UP, square(x, y));
    }

    /** Hero (89,50) with Mira (91,48) and Runa (87,52) around. */
    private void othersAround() throws Exception {
        // Mira's record carries 3000 where the other records carry 0; the first test reads that
        // value as her allegiance and expects the behaved colour.
        server.send("Hero-updatePlayerLocations@Hero|89,50|Human|M|no|N|0|1.0|3|Hero|89,50|Human|M|no|N|0|false|0|P"
                + "|Mira|91,48|Orc|F|no|N|3000|false|0|P|Runa|87,52|Human|F|no|N|0|false|0|P");
        // The push is handled asynchronously, so the helper waits until both names are in
        // MapImageView.playersHashTable before anything touches their squares.
        waitFor("Mira and Runa", () -> MapImageView.playersHashTable.containsKey("Mira") && MapImageView.playersHashTable.containsKey("Runa"));
        settled();
    }

    private static Bitmap shows(View view) {
        // The casts fail with ClassCastException unless the view is an ImageView holding a
        // BitmapDrawable. The bitmap is returned so tests can use assertSame against BitmapStore's
        // bitmap, which proves the panel shows the store's own instance.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static int background(View view) {
        // Robolectric's drawable shadow records the resource the drawable was inflated from, so
        // tests compare R.drawable ids instead of pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a table's rows, cell by cell: "a|b|c" for each row, a lone text view as its text. */
    private static List<String> rows(TableLayout table) {
        // A child that is not a ViewGroup is cast to TextView, so any other kind of child fails
        // the test.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            if (!(row instanceof ViewGroup)) {
                rows.add(((TextView) row).getText().toString());
                continue;
            }
            List<String> cells = new ArrayList<>();
            // Only TextView cells are joined, so image cells drop out while buttons (TextView
            // subclasses) add their label. An empty first text cell is why the ingredient header
            // reads "|Name|Have|Need".
            for (int c = 0; c < ((ViewGroup) row).getChildCount(); c++) {
                View cell = ((ViewGroup) row).getChildAt(c);
                if (cell instanceof TextView) cells.add(((TextView) cell).getText().toString());
            }
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    // ---- rivals

    private static RivalsPanel rivals(String name) {
        // Null until a server answer has built the panel for that player name; the wait in
        // rivalsButtons depends on that.
        return RivalsPanel.rivalsPanelsHolder.get(name);
    }

    private static View rivalsView(String name, int id) {
        return rivals(name).rivalsView.findViewById(id);
    }

    /** Waits for the player's panel to show the given trade and friend buttons (the others gone). */
    private static void rivalsButtons(String name, int... visible) {
        // All six trade and friend buttons are checked, so the wait passes only when exactly the
        // listed ones are visible and every other one is not.
        int[] all = {R.id.game_rivals_start_trade_button, R.id.game_rivals_cancel_trade_button, R.id.game_rivals_accept_trade_button,
                R.id.game_rivals_reject_trade_button, R.id.game_rivals_add_friend_button, R.id.game_rivals_remove_friend_button};
        waitFor(name + "'s buttons", () -> {
            // The panel or its view may not exist yet right after a request, so the condition
            // simply stays false until it does.
            if (rivals(name) == null || rivals(name).rivalsView == null) return false;
            for (int id : all) {
                boolean shouldShow = false;
                // Membership test by OR over the varargs. With visible = {start, add friend},
                // Cancel gets false, so a Cancel button still showing keeps the wait from passing.
                for (int v : visible) shouldShow |= v == id;
                if ((rivalsView(name, id).getVisibility() == View.VISIBLE) != shouldShow) return false;
            }
            return true;
        });
    }

    @Test
    @Config(qualifiers = "w731dp-h411dp-xhdpi")
    public void aLongPressOnAPlayerShowsTheirEquipmentAndRecordAndTheirButtonsAskTheServer() throws Exception {
        // The activity is kept only as the context for resolving colour resources below.
        GameActivity game = played();
        othersAround();
        // Mira stands on 91,48, as placed by othersAround.
        identify(91, 48);
        sent("Hero@ctrlClickOnMap|Mira");
        chatShows("You see 'Mira'.");
        waitFor("Mira's panel", () -> rivals("Mira") != null && rivals("Mira").isViewVisible);
        // Mira starts as neither a friend nor a trade partner, so only Trade and Add friend should
        // be offered.
        rivalsButtons("Mira", R.id.game_rivals_start_trade_button, R.id.game_rivals_add_friend_button);
        RivalsPanel mira = rivals("Mira");
        assertTrue(mira.rivalsPopupWindow.isShowing());
        // Title and name both show the player's name; the remaining four values are guild tag,
        // level, arena kills and arena deaths, read in that order.
        assertEquals(List.of("Mira", "Mira", "WAR", "7", "3", "1"), List.of(text(mira.rivalsView, R.id.game_rivals_title_text),
                text(mira.rivalsView, R.id.game_rivals_name), text(mira.rivalsView, R.id.game_rivals_guild_tag),
                text(mira.rivalsView, R.id.game_rivals_level_value), text(mira.rivalsView, R.id.game_rivals_arena_kills_value),
                text(mira.rivalsView, R.id.game_rivals_arena_deaths_value)));
        // allegiance 3000: behaved
        assertEquals(ContextCompat.getColor(game, R.color.ALLEGIANCE_BEHAVED_COLOR),
                ((TextView) rivalsView("Mira", R.id.game_rivals_name)).getCurrentTextColor());
        // the vest +2 on her chest, the sword in her right hand, outlines elsewhere
        assertSame(BitmapStore.get().getBitmap(VEST), shows(rivalsView("Mira", R.id.game_rivals_chest_slot)));
        assertEquals(R.drawable.bordered_plus_two, background(rivalsView("Mira", R.id.game_rivals_chest_slot)));
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(rivalsView("Mira", R.id.game_rivals_right_hand_slot)));
        // An empty slot shows the outline art for that slot rather than nothing.
        assertSame(BitmapStore.get().getBitmap("res/images/gui/gui_overlay_helm.png"), shows(rivalsView("Mira", R.id.game_rivals_head_slot)));
        // The type letters held for slots 0, 1 and 10: an empty slot holds "", and the letters
        // match those the vest (A) and the sword (W) carry in the collections and enchanting
        // requests below.
        assertEquals(List.of("", "A", "W"), List.of(mira.rivalsHolderWAIType.get(0), mira.rivalsHolderWAIType.get(1),
                mira.rivalsHolderWAIType.get(10)));
        // a tap on her sword names it
        tap(rivalsView("Mira", R.id.game_rivals_right_hand_slot));
        chatShows("You see 'Iron Sword'.");

        // Add friend, then Remove friend: each answer says so and the panel comes back with the other button
        press(rivalsView("Mira", R.id.game_rivals_add_friend_button));
        sent("Hero@addFriend|Mira");
        chatShows("Mira is now your friend.");
        rivalsButtons("Mira", R.id.game_rivals_start_trade_button, R.id.game_rivals_remove_friend_button);
        press(rivalsView("Mira", R.id.game_rivals_remove_friend_button));
        sent("Hero@removeFriend|Mira");
        chatShows("Mira is no longer your friend.");
        rivalsButtons("Mira", R.id.game_rivals_start_trade_button, R.id.game_rivals_add_friend_button);
        // Trade asks her; while she has not answered, Cancel takes the request back
        press(rivalsView("Mira", R.id.game_rivals_start_trade_button));
        sent("Hero@startTrade|Mira");
        chatShows("You asked Mira to trade.");
        rivalsButtons("Mira", R.id.game_rivals_cancel_trade_button, R.id.game_rivals_add_friend_button);
        press(rivalsView("Mira", R.id.game_rivals_cancel_trade_button));
        sent("Hero@cancelTrade|Mira");
        chatShows("You cancelled the trade with Mira.");
        rivalsButtons("Mira", R.id.game_rivals_start_trade_button, R.id.game_rivals_add_friend_button);
        // the same panel all along; its close button closes it
        assertSame(mira, rivals("Mira"));
        tap(rivalsView("Mira", R.id.game_rivals_close_button));
        assertFalse(mira.isViewVisible);
        // Closing drops the popup window reference, so a later open must build a new one.
        assertNull(mira.rivalsPopupWindow);
    }

    @Test
    public void viewInTheFriendsListShowsThePlayerAndTheRefusalsOfTheirButtonsAreTold() throws Exception {
        // commit() writes synchronously, so the friends button is already enabled when played()
        // builds the game UI.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_friends_favorite_key), true).commit();
        GameActivity game = played();
        // online: Hero himself (no View) and Olaf
        server.reply("friendsWindow", "{name}-friendsWindow@2|N-Hero-12-P-A-N-Olaf-9-C-A|0|none");
        tap(GameActivity.gameui.findViewById(R.id.gameui_friends_button));
        waitFor("the friends panel", () -> FriendsPanel.isViewVisible && FriendsPanel.friendsView != null
                && ((TableLayout) FriendsPanel.friendsView.findViewById(R.id.game_friends_table)).getChildCount() == 2);
        TableLayout online = FriendsPanel.friendsView.findViewById(R.id.game_friends_table);
        // Hero's own row cannot be viewed; the first row is his because of the order in the reply.
        assertFalse(online.getChildAt(0).findViewById(R.id.game_friends_online_row_view_value).isEnabled());
        // The View button sends the same request as a long press on the map, so Olaf's panel is
        // built by the same path as Mira's.
        online.getChildAt(1).findViewById(R.id.game_friends_online_row_view_value).performClick();
        sent("Hero@ctrlClickOnMap|Olaf");
        rivalsButtons("Olaf", R.id.game_rivals_start_trade_button, R.id.game_rivals_add_friend_button);
        // no guild: no tag; allegiance -500: neutral
        assertEquals(View.GONE, rivalsView("Olaf", R.id.game_rivals_guild_tag).getVisibility());
        assertEquals(ContextCompat.getColor(game, R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR),
                ((TextView) rivalsView("Olaf", R.id.game_rivals_name)).getCurrentTextColor());
        // The server refuses Olaf's trade at 6 tiles and his friend request as a duplicate; both
        // refusals arrive only as chat lines.
        tap(rivalsView("Olaf", R.id.game_rivals_start_trade_button));
        sent("Hero@startTrade|Olaf");
        chatShows("Olaf is too far away to trade (6 tiles).");
        tap(rivalsView("Olaf", R.id.game_rivals_add_friend_button));
        sent("Hero@addFriend|Olaf");
        chatShows("Olaf is already your friend.");
        // the other refusals the handlers know
        server.send("Hero-removeFriend@false|notFriended|Olaf");
        chatShows("Olaf is not your friend.");
        server.send("Hero-addFriend@false|notACharacterName|Olag");
        chatShows("There is no character named Olag.");
        server.send("Hero-startTrade@false|notOnline|Olaf");
        chatShows("Olaf is not online.");
        server.send("Hero-startTrade@false|singletrade");
        chatShows("You can only have one trade at a time.");
        server.send("Hero-acceptTrade@false|distanceTooFar|Olaf|4");
        chatShows("Olaf is too far away to trade (4 tiles).");
        server.send("Hero-acceptTrade@false|notOnline|Olaf");
        chatShows("Olaf is not online.");
    }

    // ---- trades

    /**
     * A trade window as the stand-in sends it: the partner, the 8 flags, then Hero's backpack (the sword offered or not,
     * the vest, 5 potions) and the partner's 3 potions on offer.
     */
    private static String tradeWindow(String partner, String flags, String swordOffered) {
        // Fields go partner, the eight flags, then Hero's slots (offered flag, item record, and a
        // count for the potions), then the partner's. The "-1" runs fill the rest of each side.
        // {name} is left in place for the caller or for server.reply to fill; tradingWithMira
        // replaces it with Hero itself.
        return "{name}-tradeWindow@" + partner + "|" + flags + "|40-37-32|" + swordOffered + "|" + SWORD_RECORD + "|N|" + VEST_RECORD
                + "|N|" + POTION_RECORD + "|5" + "|-1".repeat(13) + "|Y|" + POTION_RECORD + "|3" + "|-1".repeat(15);
    }

    private static View yourSlot(int i) {
        return TradePanel.tradeView.findViewById(slotId("game_trade_your_slot_" + i));
    }

    private static View theirSlot(int i) {
        return TradePanel.tradeView.findViewById(slotId("game_trade_their_slot_" + i));
    }

    private static int slotId(String name) {
        try {
            // Slot ids are looked up by field name, e.g. "game_trade_your_slot_" + 5, so slots can
            // be addressed by index. An unknown name fails the test instead of yielding 0.
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void tapTradeSlot(View slot) {
        // The touch goes to the whole trade view at the slot's centre rather than to the slot, so
        // the panel's own hit testing decides which slot was tapped.
        touch(TradePanel.tradeView, MotionEvent.ACTION_DOWN, middle(slot));
        touch(TradePanel.tradeView, MotionEvent.ACTION_UP, middle(slot));
    }

    @Test
    @Config(qualifiers = "w731dp-h411dp-xhdpi")
    public void aTradeRequestIsRejectedOrAcceptedAndTheTradeGoesFromOffersToLocksToDone() throws Exception {
        played();
        othersAround();
        // Runa asks; her panel offers Accept and Reject
        server.send("Hero-startedTrade@true|Runa");
        chatShows("Runa wants to trade with you.");
        identify(87, 52);
        sent("Hero@ctrlClickOnMap|Runa");
        rivalsButtons("Runa", R.id.game_rivals_accept_trade_button, R.id.game_rivals_reject_trade_button, R.id.game_rivals_add_friend_button);
        press(rivalsView("Runa", R.id.game_rivals_reject_trade_button));
        sent("Hero@rejectTrade|Runa");
        chatShows("You rejected the trade with Runa.");
        // Rejecting must not open a trade window.
        assertFalse(TradePanel.isViewVisible);
        // she asks again and Hero accepts: the trade opens with Hero's backpack and her 3 potions
        server.send("Hero-startedTrade@true|Runa");
        press(rivalsView("Runa", R.id.game_rivals_accept_trade_button));
        sent("Hero@acceptTrade|Runa");
        chatShows("You accepted the trade with Runa.");
        waitFor("the trade", () -> TradePanel.isViewVisible && TradePanel.tradePopupWindow != null && TradePanel.tradePopupWindow.isShowing());
        settled();
        assertEquals("Trading with Runa", text(TradePanel.tradeView, R.id.game_trade_tradingwith_text));
        // Hero's three items fill slots 0 to 2 and slot 3 stays empty, matching the order of
        // records in the window.
        assertEquals(List.of("Iron Sword", "Leather Vest", "Health Potion", ""), List.of(TradePanel.tradeYourHolderName[0],
                TradePanel.tradeYourHolderName[1], TradePanel.tradeYourHolderName[2], TradePanel.tradeYourHolderName[3]));
        assertEquals("5", TradePanel.tradeYourHolderQuantity[2]);
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(yourSlot(0)));
        assertEquals(R.drawable.bordered_stuff, background(yourSlot(0)));
        assertEquals(List.of("Health Potion", "3", ""), List.of(TradePanel.tradeTheirHolderName[0], TradePanel.tradeTheirHolderQuantity[0],
                TradePanel.tradeTheirHolderName[1]));
        assertSame(BitmapStore.get().getBitmap(POTION), shows(theirSlot(0)));
        // Her potions come in offered, so her slot already has the green border before Hero does
        // anything.
        assertTrue(TradePanel.tradeTheirSlotOffered[0]);
        assertEquals(R.drawable.bordered_stuff_green_border, background(theirSlot(0)));
        // nobody has locked: Accept is off
        assertFalse(TradePanel.tradeView.findViewById(R.id.game_trade_youraccept_button).isEnabled());

        // a tap on the sword offers it: its slot turns green; a tap on her potions or an empty slot sends nothing
        tapTradeSlot(theirSlot(0));
        tapTradeSlot(yourSlot(5));
        tapTradeSlot(yourSlot(0));
        // The server's answer to this request comes back with the sword marked offered, and the
        // border follows that answer.
        sent("Hero@updateTrade|0");
        waitFor("the sword offered", () -> TradePanel.tradeYourSlotOffered[0]);
        settled();
        assertEquals(R.drawable.bordered_stuff_green_border, background(yourSlot(0)));
        assertEquals(1, server.received().stream().filter(m -> m.startsWith("Hero@updateTrade")).count());
        // a second tap takes it back
        server.reply("updateTrade|0", tradeWindow("Runa", "N|N|N|N|N|N|N|N", "N"));
        tapTradeSlot(yourSlot(0));
        // Two updateTrade|0 requests in total: one offered the sword and this one takes it back.
        waitFor("the sword taken back", () -> count("Hero@updateTrade|0") == 2 && !TradePanel.tradeYourSlotOffered[0]);
        settled();
        assertEquals(R.drawable.bordered_stuff, background(yourSlot(0)));

        // Lock: both sides locked, Accept on; Accept ends the trade and tells what went each way
        press(TradePanel.tradeView.findViewById(R.id.game_trade_yourlock_button));
        sent("Hero@lockTrade|y");
        // Both flags come from the server's answer; Hero's lock alone would not enable Accept.
        waitFor("both locked", () -> "Y".equals(TradePanel.yourLockFlag) && "Y".equals(TradePanel.theirLockFlag));
        settled();
        Button accept = TradePanel.tradeView.findViewById(R.id.game_trade_youraccept_button);
        assertTrue(accept.isEnabled());
        press(accept);
        sent("Hero@finalizeTrade|y");
        // The closing chat lines name what went each way: 1 Iron Sword out and 3 Health Potion in,
        // the items offered when the trade was locked.
        chatShows("You gave 1 Iron Sword to Runa.");
        chatShows("Runa gave you 3 Health Potion.");
        chatShows("The trade with Runa is complete.");
        waitFor("the trade closed", () -> !TradePanel.isViewVisible);
        assertNull(TradePanel.tradePopupWindow);
    }

    /** Opens a trade with Mira the way her acceptance does: the server says so and sends the window. */
    private void tradingWithMira(String flags) throws Exception {
        server.send("Hero-acceptedTrade@true|Mira");
        // server.send pushes the text as written, so the {name} placeholder is replaced with Hero
        // by hand.
        server.send(tradeWindow("Mira", flags, "N").replace("{name}", "Hero"));
        waitFor("the trade", () -> TradePanel.isViewVisible && TradePanel.tradePopupWindow != null && TradePanel.tradePopupWindow.isShowing());
        settled();
    }

    @Test
    public void theTradesPushesTellWhatHappenedAndTheEndsOfATradeCloseIt() throws Exception {
        played();
        // her backpack is full: told, and Lock does nothing
        int before = server.received().size();
        // Only the second flag is set; the client answers with the "too full" line and disables
        // locking.
        tradingWithMira("N|Y|N|N|N|N|N|N");
        chatShows("Mira accepted the trade.");
        chatShows("Their backpack is too full for this trade.");
        assertEquals("Trading with Mira", text(TradePanel.tradeView, R.id.game_trade_tradingwith_text));
        TradePanel.tradeView.findViewById(R.id.game_trade_yourlock_button).performClick();
        // what she does to the trade: a refused offer of a looted item, an item no longer marked looted
        server.send("Hero-updateTrade@false|lootedNonReturn");
        chatShows("Looted items cannot be traded.");
        server.send("Hero-unlootedTrade@Iron Sword");
        chatShows("Iron Sword is no longer marked as looted.");
        // No lockTrade request followed the click on Lock while her backpack was reported full.
        assertTrue(server.received().subList(before, server.received().size()).stream().noneMatch(m -> m.contains("lockTrade")));
        // she cancels: the trade closes
        server.send("Hero-canceledTrade@true|Mira");
        chatShows("Mira cancelled the trade.");
        // A cancel from the partner closes the window and drops the popup, just as Hero's own
        // close does.
        waitFor("the trade closed", () -> !TradePanel.isViewVisible && TradePanel.tradePopupWindow == null);
        // a failed trade closes it too, and tells what was given when nothing came back
        tradingWithMira("N|N|N|N|Y|Y|Y|Y");
        server.send("Hero-finalizeTrade@false|Mira");
        chatShows("The trade with Mira failed.");
        waitFor("the trade closed", () -> !TradePanel.isViewVisible);
        // Traced from the expected lines: partner Mira, 2 items given as (1, Iron Sword) and (2,
        // Health Potion), then 1 item received as (5, Gold coins).
        server.send("Hero-tradeMessages@Mira|2|1|Iron Sword|2|Health Potion|1|5|Gold coins");
        chatShows("You gave 1 Iron Sword to Mira.");
        chatShows("You gave 2 Health Potion to Mira.");
        chatShows("Mira gave you 5 Gold coins.");
        // she rejects a request
        server.send("Hero-rejectedTrade@true|Mira");
        chatShows("Mira rejected the trade.");
        // Hero closes a trade: cancelTrade goes to the server with her name and the trade closes at once
        tradingWithMira("N|N|N|N|N|N|N|N");
        // Hero's close button closes the trade at once, before the server's answer arrives.
        tap(TradePanel.tradeView.findViewById(R.id.game_trade_close_button));
        assertFalse(TradePanel.isViewVisible);
        assertNull(TradePanel.tradePopupWindow);
        sent("Hero@cancelTrade|Mira");
        chatShows("You cancelled the trade with Mira.");
    }

    // ---- crafting

    /** The Blacksmithing cursor (a hammer's use) on the anvil east of Hero; waits for the recipes. */
    private void useTheAnvil() throws Exception {
        // A successful use of a Blacksmithing item turns on the trade-skill cursor, and the next
        // map tap is sent as useTradeskillItem.
        server.send("Hero-useBackpackItem@true|Blacksmithing");
        waitFor("the Blacksmithing cursor", () -> GameActivity.tradeSkillCursorOn);
        // Counting first lets a second call in the same test wait for a new request rather than
        // match the earlier one.
        int before = count("Hero@useTradeskillItem|Blacksmithing|90,50");
        // The anvil sits on 90,50, just east of Hero at 89,50.
        tapSquare(90, 50);
        waitFor("useTradeskillItem", () -> count("Hero@useTradeskillItem|Blacksmithing|90,50") == before + 1);
        waitFor("the crafting panel", () -> CraftingPanel.isViewVisible && CraftingPanel.craftingPopupWindow != null
                && CraftingPanel.craftingPopupWindow.isShowing());
        settled();
    }

    private static TableLayout craftingTable() {
        return CraftingPanel.craftingView.findViewById(R.id.game_crafting_table);
    }

    /** The row of the table that holds the view, found by the text of its name cell. */
    private static View row(TableLayout table, int nameId, String name, int index) {
        int seen = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            View cell = row.findViewById(nameId);
            // The post-increment compares seen before raising it. For index 1 the first "Iron
            // Sword" row (the recraft entry) is skipped and the second, in the recipe list, is
            // returned.
            if (cell instanceof TextView && name.equals(((TextView) cell).getText().toString()) && seen++ == index) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The recraft entry's Auto create button. */
    private static View autoCreate() {
        TableLayout table = craftingTable();
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            // Auto create is a plain Button placed directly in the table rather than in a recipe
            // row, so it is found by its label.
            if (child instanceof Button && text(R.string.craftingframe_craftingPanelAutoCreateBtn_text).equals(((Button) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no Auto create");
    }

    private void anvilNextToHero() throws Exception {
        // One trade-skill station, an Anvil for Blacksmithing on 90,50; the other entity lists are
        // empty.
        server.send("Hero-updateEntityLocations@mobs|0|npcs|0|loot|0|tradeskills|1|90,50|21|copper_rock.png|Anvil|Blacksmithing|0"
                + "|corpses|0|plantings|0");
        waitFor("the anvil", () -> MapImageView.tradeskillHashTable.containsKey("90,50"));
    }

    @Test
    public void usingAStationShowsItsRecipesAndCreateMakesOne() throws Exception {
        played();
        anvilNextToHero();
        useTheAnvil();
        assertEquals("Crafting - Blacksmithing", text(CraftingPanel.craftingView, R.id.game_crafting_title_text));
        // the sword to craft again (with its ingredients and Auto create), then the sword and the vest
        assertEquals(List.of("----Craft again----", "Iron Sword|3|Create", "|Name|Have|Need", "Gold coins|50|20", "Potion of Might|3|1",
                "Auto create", "----Craft again----", " ", "Iron Sword|3|Create", "|Name|Have|Need", "Gold coins|50|20", "Potion of Might|3|1",
                " ", "Leather Vest|8|Create", "|Name|Have|Need", "Gold coins|50|40"), rows(craftingTable()));
        // Recipe ids follow the table order, so 31 appears for both the recraft entry and the
        // sword's recipe, and 32 for the vest.
        assertEquals(List.of(31, 31, 32), CraftingPanel.craftingRecipeId);
        assertSame(BitmapStore.get().getBitmap(SWORD),
                shows(row(craftingTable(), R.id.game_crafting_recipe_row_name_value, "Iron Sword", 1).findViewById(R.id.game_crafting_recipe_row_icon_imageview)));
        // the vest needs level 8 (Hero has 5): its level in red and no Create
        View vest = row(craftingTable(), R.id.game_crafting_recipe_row_name_value, "Leather Vest", 0);
        assertFalse(vest.findViewById(R.id.game_crafting_recipe_row_create_value).isEnabled());
        assertEquals(ContextCompat.getColor(GameActivity.gameui.getContext(), R.color.THEME_BAD_COLOR_TEXT),
                ((TextView) vest.findViewById(R.id.game_crafting_recipe_row_skill_level_value)).getCurrentTextColor());
        // Create on the sword: the panel closes and the server tells the chance and what was made
        View sword = row(craftingTable(), R.id.game_crafting_recipe_row_name_value, "Iron Sword", 1);
        sword.findViewById(R.id.game_crafting_recipe_row_create_value).performClick();
        // The panel closes before the server answers, so the craft results are checked through the
        // chat.
        assertFalse(CraftingPanel.isViewVisible);
        assertNull(CraftingPanel.craftingPopupWindow);
        sent("Hero@craftingWindowCreate|31");
        chatShows("You start crafting. Chance: (60.0% + 2.5%)");
        chatShows("You gained [1] Iron Sword.");
        settled();
        // The answers to one Create must not set off another request while auto-create is off.
        assertEquals(1, count("Hero@craftingWindowCreate|31"));
    }

    @Test
    public void autoCreateCraftsAgainAfterEachResultUntilAnIngredientRunsShortOrTheBackpackIsFull() throws Exception {
        played();
        anvilNextToHero();
        useTheAnvil();
        // 50 coins and 3 potions, 20 coins and a potion a sword: two swords, then the coins run short
        autoCreate().performClick();
        assertFalse(CraftingPanel.isViewVisible);
        // Waits for auto-craft to switch itself off, which happens only after the second sword's
        // result.
        waitFor("the second sword", () -> count("Hero@craftingWindowCreate|31") == 2 && !CraftingPanel.autoCraftOn);
        settled();
        assertEquals(2, count("Hero@craftingWindowCreate|31"));
        assertEquals("", CraftingPanel.autoCraftSendToServerCall);
        // The recraft entry's counts after two swords: 50 - 2×20 = 10 coins and 3 - 2×1 = 1
        // potion. 10 is below the 20 needed, so no third request is sent.
        assertEquals(List.of(10, 1), List.of(CraftingPanel.ingredientsHave[0][0], CraftingPanel.ingredientsHave[0][1]));
        // again, but the first sword fills the backpack: no second one
        server.reply("craftingWindowCreate|31", "{name}-backpackWindow@40-37-32" + ("|" + SWORD_RECORD).repeat(16),
                "{name}-tradeskillAction@true|Blacksmithing|20|false|1|Iron Sword");
        useTheAnvil();
        autoCreate().performClick();
        // The count includes the two earlier requests, so 3 means this run sent exactly one.
        waitFor("auto-craft off", () -> count("Hero@craftingWindowCreate|31") == 3 && !CraftingPanel.autoCraftOn);
        settled();
        assertEquals(3, count("Hero@craftingWindowCreate|31"));
    }

    // ---- enchanting

    @Test
    public void aTapOnTheEnchanterShowsThePairsAndEnchantTellsTheOutcome() throws Exception {
        played();
        // One NPC, an Enchanter, on 93,46; enchanting is reached through an NPC rather than a
        // trade-skill station.
        server.send("Hero-updateEntityLocations@mobs|0|npcs|1|93,46|12|banker.png|Enchanter|100,100|N|10|loot|0|tradeskills|0"
                + "|corpses|0|plantings|0");
        waitFor("the enchanter", () -> MapImageView.npcHashTable.containsKey("93,46"));
        tapSquare(93, 46);
        // A tap on the NPC's square sends doubleClickOnMap with its coordinates, and the
        // enchanting panel opens on the answer.
        sent("Hero@doubleClickOnMap|93,46");
        waitFor("the enchanting panel", () -> EnchantingPanel.isViewVisible && EnchantingPanel.enchantingPopupWindow != null
                && EnchantingPanel.enchantingPopupWindow.isShowing());
        settled();
        TableLayout table = EnchantingPanel.enchantingView.findViewById(R.id.game_enchanting_table);
        List<String> rows = rows(table);
        // Each pair shows the result name with its bonus, then an ingredient header row and one
        // row per ingredient (name, have, need), with a " " spacer row between pairs.
        assertEquals(List.of("+1 Iron Sword|Enchant", "|Name|Have|Need", "Gold coins|500|100", "Potion of Might|1|1", "Health Potion|5|2",
                " ", "+3 Leather Vest|Enchant", "|Name|Have|Need", "Gold coins|500|300", "Potion of Might|1|2", "Health Potion|5|2"), rows);
        // These ids follow the pair order; the sword's 41 is what the Enchant request below
        // carries.
        assertEquals(List.of(41, 42), EnchantingPanel.enchantingWAIId);
        View sword = row(table, R.id.game_enchanting_recipe_row_name_value, "+1 Iron Sword", 0);
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(sword.findViewById(R.id.game_enchanting_recipe_row_icon_imageview_left)));
        // The right icon's border shows the bonus the enchant will give.
        assertEquals(R.drawable.bordered_plus_one, background(sword.findViewById(R.id.game_enchanting_recipe_row_icon_imageview_right)));
        // the vest lacks a Potion of Might: no Enchant
        View vest = row(table, R.id.game_enchanting_recipe_row_name_value, "+3 Leather Vest", 0);
        // The vest needs 2 Potions of Might and Hero has 1, so a single short ingredient is enough
        // to disable Enchant.
        assertFalse(vest.findViewById(R.id.game_enchanting_recipe_row_enchant_value).isEnabled());
        sword.findViewById(R.id.game_enchanting_recipe_row_enchant_value).performClick();
        // Like Create, Enchant closes the panel at once and the outcome arrives as a chat line.
        assertFalse(EnchantingPanel.isViewVisible);
        sent("Hero@enchant|W|41");
        chatShows("Iron Sword became +1 Iron Sword.");
    }

    // ---- collections

    @Test
    public void theCollectionsButtonShowsEachTabAndTurningInAnItemIsTakenOrRefused() throws Exception {
        // Committed before played() so the collections button is on the game UI when it is built.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_collections_favorite_key), true).commit();
        played();
        tap(GameActivity.gameui.findViewById(R.id.gameui_collections_button));
        sent("Hero@collectionsWindow");
        waitFor("the collections", () -> CollectionsPanel.isViewVisible && CollectionsPanel.collectionsPopupWindow != null
                && CollectionsPanel.collectionsPopupWindow.isShowing());
        settled();
        TableLayout table = CollectionsPanel.collectionsView.findViewById(R.id.game_collections_table);
        TabLayout tabs = CollectionsPanel.collectionsView.findViewById(R.id.game_collections_tablayout);
        // weapons: the sword, held, with Turn in
        assertEquals(List.of("Iron Sword|Turn in"), rows(table));
        Button turnIn = table.getChildAt(0).findViewById(R.id.game_collections_row_collected_button);
        assertTrue(turnIn.isEnabled());
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(table.getChildAt(0).findViewById(R.id.game_collections_row_icon_imageview)));
        // armour: the vest; items: the potions collected on a day, the coins not held (no turn-in, no art)
        tabs.getTabAt(1).view.performClick();
        // Idling the main looper lets the tab change refill the table. The same TableLayout
        // instance is reused, so the reference taken above stays valid.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Leather Vest|Turn in"), rows(table));
        tabs.getTabAt(2).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected date goes through the same UTC-to-local conversion as the panel, so the
        // assertion holds in any time zone of the test machine.
        String collectedOn = GameActivity.getLocalFromUTCDate(Timestamp.valueOf("2026-12-01 10:00:00").toString());
        assertEquals(List.of("Health Potion|" + collectedOn, "Gold coins|Turn in"), rows(table));
        // An item that is not held keeps its Turn in label but the button is disabled.
        assertFalse(table.getChildAt(1).findViewById(R.id.game_collections_row_collected_button).isEnabled());
        assertSame(BitmapStore.get().getBitmap(MISSING), shows(table.getChildAt(1).findViewById(R.id.game_collections_row_icon_imageview)));
        // the vest is refused (not in the backpack); the sword is taken and shows the day it was collected
        tabs.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        table.getChildAt(0).findViewById(R.id.game_collections_row_collected_button).performClick();
        // The vest's turn-in carries its type letter A and id 21; the server answers with a
        // refusal shown only in the chat.
        sent("Hero@collectionsWindowTurnIn|A|21");
        chatShows("You do not have Leather Vest.");
        tabs.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        table.getChildAt(0).findViewById(R.id.game_collections_row_collected_button).performClick();
        // The sword goes in as type W with id 11.
        sent("Hero@collectionsWindowTurnIn|W|11");
        chatShows("Iron Sword was added to your collection.");
        String swordOn = GameActivity.getLocalFromUTCDate(Timestamp.valueOf("2026-12-17 05:00:00").toString());
        // After an accepted turn-in the row is rebuilt with the collection date in place of Turn
        // in.
        waitFor("the sword collected", () -> rows(table).equals(List.of("Iron Sword|" + swordOn)));
    }
}
