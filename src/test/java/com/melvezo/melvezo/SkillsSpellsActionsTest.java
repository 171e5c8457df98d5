package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.PopupSpellPanel;
import com.melvezo.windows.SkillsPanel;
import com.melvezo.windows.SpellsPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SkillsSpellsActionsTest extends AppTest {

    @Before
    public void theGameBarButtons() {
        // the Skills, Spells and Actions buttons on the game bar
        prefs().edit().putBoolean(text(R.string.pref_userinterface_skills_favorite_key), true)
                .putBoolean(text(R.string.pref_userinterface_spells_favorite_key), true)
                .putBoolean(text(R.string.pref_userinterface_actions_favorite_key), true).commit();
        reset();
    }

    @After
    public void stopTheCooldownTimers() {
        for (Timer timer : new Timer[] {SpellsPanel.spellCooldownTimer, ActionsPanel.actionsPotionCooldownTimer, ActionsPanel.actionsFoodCooldownTimer}) {
            if (timer != null) timer.cancel();
        }
        reset();
    }

    /** The panels, the cursor and the map keep their state in static fields, which outlive a test here. */
    private static void reset() {
        SpellsPanel.currentSpellsTab = 0;
        GameActivity.tradeSkillCursorOn = false;
        GameActivity.lastUseSpellAttackOrBuff = "";
        CraftingPanel.autoGatherSendToServerCall = "";
        CraftingPanel.autoCraftOn = false;
    }

    // ---- skills

    private static TableLayout skillsTable() {
        return SkillsPanel.skillsView.findViewById(R.id.game_skills_table);
    }

    /** The name, experience label, progress and level that a row of the skills window shows. */
    private static String skillRow(int row) {
        View r = skillsTable().getChildAt(row);
        return ((TextView) r.findViewById(R.id.game_skills_row_name_value)).getText() + " "
                + ((TextView) r.findViewById(R.id.game_skills_row_exp_progress_bar_text)).getText() + " "
                + ((ProgressBar) r.findViewById(R.id.game_skills_row_exp_progress_bar)).getProgress() + "% level "
                + ((TextView) r.findViewById(R.id.game_skills_row_level_value)).getText();
    }

    @Test
    public void theSkillsButtonListsEachSkillAndTheServersUpdatesChangeOneAndTheOverallExperience() throws Exception {
        played();
        View skills = GameActivity.gameui.findViewById(R.id.gameui_skills_button);
        assertEquals(View.VISIBLE, skills.getVisibility());
        tap(skills);
        waitFor("the skills window", () -> SkillsPanel.isViewVisible && skillsTable().getChildCount() == 3);
        assertTrue(server.received().contains("Hero@skillsWindow"));
        assertTrue(SkillsPanel.skillsPopupWindow.isShowing());
        // the experience still to go to the next level / the level's span; a skill with no experience; one past its next level
        assertEquals("Mining 100 / 200 50% level 2", skillRow(0));
        assertEquals("Healing 0 / 100 0% level 1", skillRow(1));
        assertEquals("Fishing 12,000 100% level 9", skillRow(2));
        // one skill changes, and with it the overall experience on the game bar
        server.send("Hero-singleSkillsWindow@mining.png|Mining|300|350|600|3|0|5000|12|4000|6000");
        waitFor("Mining at level 3", () -> skillRow(0).equals("Mining 250 / 300 16% level 3"));
        assertEquals("Healing 0 / 100 0% level 1", skillRow(1));
        waitFor("the experience bar", () -> shown(R.id.gameui_exp_textview).equals("1,000/2,000"));
        assertEquals(50, ((ProgressBar) GameActivity.gameui.findViewById(R.id.gameui_exp_progressbar)).getProgress());
        // Overall changes the overall experience only
        server.send("Hero-singleSkillsWindow@none|Overall|0|0|0|0|0|6500|13|6000|9000");
        waitFor("the overall experience", () -> shown(R.id.gameui_exp_textview).equals("2,500/3,000"));
        assertEquals("Mining 250 / 300 16% level 3", skillRow(0));
        // the second tap closes the window, and a later list doesn't open it again
        tap(skills);
        assertFalse(SkillsPanel.isViewVisible);
        server.send("Hero-skillsWindow@mining.png|Mining|300|400|600|3|0");
        settled();
        assertFalse(SkillsPanel.isViewVisible);
        assertEquals(1, SkillsPanel.skillsLength);
    }

    // ---- fingers on the panels and the map

    /** The centre of the view on the screen. */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A finger event at the given place of the screen, given to the view that follows the finger. */
    private static void finger(View view, int action, int[] at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger goes down on one place, moves to another and lifts there. */
    private static void drag(View view, int[] from, int[] to) {
        finger(view, MotionEvent.ACTION_DOWN, from);
        finger(view, MotionEvent.ACTION_MOVE, to);
        finger(view, MotionEvent.ACTION_UP, to);
    }

    /** The resource the game bar's pointer button shows (0 for none: it has no image until the pointer is first set). */
    private static int pointer() {
        Drawable image = ((ImageView) GameActivity.gameui.findViewById(R.id.gameui_pointer_button)).getDrawable();
        return image == null ? 0 : shadowOf(image).getCreatedFromResId();
    }

    private static void chatShows(String line) {
        try {
            waitFor("the chat line " + line, () -> (shown(R.id.gameui_chat_textview) + "\n").contains(line + "\n"));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "\nThe chat box shows:\n" + shown(R.id.gameui_chat_textview));
        }
    }

    private static void hitInfoShows(String line) {
        try {
            waitFor("the hit-info line " + line, () -> (shown(R.id.gameui_hitinfo_textview) + "\n").contains(line + "\n"));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "\nThe hit-info list shows:\n" + shown(R.id.gameui_hitinfo_textview));
        }
    }

    private int toastsSeen;

    /** Waits for a toast with the text, shown since the one the test waited for last. */
    private void toast(String text) {
        waitFor("toast \"" + text + "\"", () -> ShadowToast.shownToastCount() > toastsSeen && text.equals(ShadowToast.getTextOfLatestToast()));
        toastsSeen = ShadowToast.shownToastCount();
    }

    // ---- actions

    /** Opens the actions window from the game bar and waits for the server's actions. */
    private void actionsOpened() {
        tap(GameActivity.gameui.findViewById(R.id.gameui_actions_button));
        waitFor("the actions window", () -> ActionsPanel.isViewVisible && ActionsPanel.actionsView != null
                && ActionsPanel.actionsView.getWidth() > 0 && "5".equals(label(0)));
    }

    private static View slot(int number) {
        return ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlots[number]);
    }

    private static String label(int number) {
        return ((TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsTextViews[number])).getText().toString();
    }

    private static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < ActionsPanel.ACTIONS_SLOTS_AMT; i++) labels.add(label(i));
        return labels;
    }

    private static ProgressBar bar(int number) {
        return ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[number]);
    }

    private static void tapSlot(int number) {
        finger(ActionsPanel.actionsView, MotionEvent.ACTION_DOWN, centre(slot(number)));
        finger(ActionsPanel.actionsView, MotionEvent.ACTION_UP, centre(slot(number)));
    }

    /** The page picker's "-" (0) or "+" (2) button. */
    private static void page(int button) {
        ((ViewGroup) ActionsPanel.actionsView.findViewById(R.id.game_actions_numberPicker_page)).getChildAt(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int colour(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void theActionsButtonShowsThePagesAndASlotIsUsedSwappedAndRemoved() throws Exception {
        played();
        actionsOpened();
        assertTrue(server.received().contains("Hero@actionsWindow"));
        // page 1: a potion, bread (more than 9 show as 9+) and a sword show their amounts; an empty slot its key
        assertEquals(List.of("5", "9+", "1", "4", "5", "6", "7", "8", "9", "0"), labels());
        assertEquals(colour(R.color.THEME_GOOD_COLOR_TEXT), ((TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsTextViews[0])).getCurrentTextColor());
        assertEquals(colour(R.color.THEME_LIGHT_TEXT), ((TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsTextViews[3])).getCurrentTextColor());
        // page 2: Stone Skin and Fireball show the seconds left of their cooldown
        page(2);
        assertEquals(1, ActionsPanel.currentSpinnerPage);
        assertEquals(List.of("0", "0", "3", "4", "5", "6", "7", "8", "9", "0"), labels());
        // page 3 is unlocked by the server, page 4 is not
        page(2);
        assertTrue(ActionsPanel.currentPageUnlocked);
        page(2);
        assertEquals(3, ActionsPanel.currentSpinnerPage);
        assertFalse(ActionsPanel.currentPageUnlocked);
        page(0);
        page(0);
        page(0);
        assertEquals(0, ActionsPanel.currentSpinnerPage);
        // a tap uses the slot: the sword is not in the backpack
        tapSlot(2);
        waitFor("useAction", () -> server.received().contains("Hero@useAction|0|2"));
        chatShows("Iron sword is not in your backpack.");
        // the potion dragged onto the sixth slot swaps with it
        drag(ActionsPanel.actionsView, centre(slot(0)), centre(slot(5)));
        waitFor("the swap", () -> "5".equals(label(5)));
        assertTrue(server.received().contains("Hero@swapAction|0|0|5"));
        assertEquals("1", label(0));
        // dropped in the window's top corner, on no slot, it stays where it is
        int[] corner = new int[2];
        ActionsPanel.actionsView.getLocationOnScreen(corner);
        drag(ActionsPanel.actionsView, centre(slot(5)), new int[] {corner[0] + 1, corner[1] + 1});
        settled();
        assertTrue(server.received().stream().noneMatch(message -> message.startsWith("Hero@swapAction|0|5|")));
        // the sword dragged off the window is removed
        drag(ActionsPanel.actionsView, centre(slot(2)), new int[] {300, 400});
        waitFor("the sword removed", () -> "3".equals(label(2)));
        assertTrue(server.received().contains("Hero@removeAction|0|2"));
        // the close button closes it
        tap(ActionsPanel.actionsView.findViewById(R.id.game_actions_close_button));
        assertFalse(ActionsPanel.isViewVisible);
    }

    @Test
    public void potionAndFoodCooldownsCountDownOnTheirSlots() throws Exception {
        played();
        actionsOpened();
        // the potion's cooldown (3 seconds) shows on the potions' slots only
        tapSlot(0);
        waitFor("the potion's cooldown", () -> bar(0).getProgress() > 0);
        assertTrue(server.received().contains("Hero@useAction|0|0"));
        assertEquals(3, ActionsPanel.actionHolderWAISFullCooldown[0][0]);
        assertEquals(0, ActionsPanel.actionHolderWAISFullCooldown[0][1]);
        assertEquals(0, bar(1).getProgress());
        // and the food's on the food's
        tapSlot(1);
        waitFor("the food's cooldown", () -> bar(1).getProgress() > 0);
        assertEquals(3, ActionsPanel.actionHolderWAISFullCooldown[0][1]);
        assertEquals(0, bar(2).getProgress());
        // both count down to nothing; the amounts stay on the slots
        waitFor("the cooldowns to end", () -> bar(0).getProgress() == 0 && bar(1).getProgress() == 0
                && ActionsPanel.actionsPotionCooldown == 0 && ActionsPanel.actionsFoodCooldown == 0);
        assertEquals("5", label(0));
        assertEquals("9+", label(1));
    }

    // ---- spells

    private void spellsOpened() {
        tap(GameActivity.gameui.findViewById(R.id.gameui_spells_button));
        waitFor("the spells window", () -> SpellsPanel.isViewVisible && SpellsPanel.spellsView != null
                && spellsTable().getChildCount() == 2 && spellRow(0).equals("Fireball Fire"));
    }

    private static TableLayout spellsTable() {
        return SpellsPanel.spellsView.findViewById(R.id.game_spells_table);
    }

    /** The name and element that a row of the spells window shows. */
    private static String spellRow(int row) {
        View r = spellsTable().getChildAt(row);
        return ((TextView) r.findViewById(R.id.game_spells_row_name_value)).getText() + " "
                + ((TextView) r.findViewById(R.id.game_spells_row_type_value)).getText();
    }

    private static View spellIcon(int row) {
        return spellsTable().getChildAt(row).findViewById(R.id.game_spells_row_icon_imageview);
    }

    private static Button spellDetails(int row) {
        return spellsTable().getChildAt(row).findViewById(R.id.game_spells_row_detail_value);
    }

    private static String popupText(int id) {
        return ((TextView) PopupSpellPanel.popupSpellView.findViewById(id)).getText().toString();
    }

    @Test
    public void theSpellsButtonListsAttackAndBuffSpellsShowsTheirDetailsAndPutsOneOnTheActionBar() throws Exception {
        played();
        actionsOpened();
        spellsOpened();
        assertTrue(server.received().contains("Hero@spellsWindow"));
        // the attack tab: Fireball, and Ice Lance, locked, whose details can't be opened
        assertEquals("Ice Lance Water", spellRow(1));
        assertTrue(spellDetails(0).isEnabled());
        assertFalse(spellDetails(1).isEnabled());
        // the buff tab
        TabLayout tabs = SpellsPanel.spellsView.findViewById(R.id.game_spells_tablayout);
        tabs.getTabAt(1).select();
        waitFor("the buff spells", () -> spellsTable().getChildCount() == 1 && spellRow(0).equals("Stone Skin Earth"));
        tabs.getTabAt(0).select();
        waitFor("the attack spells", () -> spellsTable().getChildCount() == 2 && spellRow(0).equals("Fireball Fire"));
        // the details of Fireball
        spellDetails(0).performClick();
        waitFor("the spell's details", () -> PopupSpellPanel.isViewVisible && PopupSpellPanel.popupSpellView != null);
        assertEquals("Fireball", popupText(R.id.game_popup_spell_name));
        assertEquals("A ball of fire.", popupText(R.id.game_popup_spell_description));
        assertEquals(text(R.string.spellpopup_elementalhitminimum_text) + " 10", popupText(R.id.game_popup_spell_elemental_hit_minimum));
        assertEquals(text(R.string.spellpopup_distance_text) + " 6", popupText(R.id.game_popup_spell_distance));
        assertEquals(text(R.string.spellpopup_cooldown_text) + " 4" + text(R.string.spellpopup_durationcooldown_secondsunit_text),
                popupText(R.id.game_popup_spell_cooldown));
        assertEquals(text(R.string.spellpopup_manacost_text) + " 8", popupText(R.id.game_popup_spell_mana_cost));
        assertEquals(text(R.string.spellpopup_requiredlevel_text) + " 3", popupText(R.id.game_popup_spell_required_level));
        tap(PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_close_button));
        assertFalse(PopupSpellPanel.isViewVisible);
        // a tap on a spell only tells how to put it on the action bar
        finger(spellIcon(0), MotionEvent.ACTION_DOWN, centre(spellIcon(0)));
        finger(spellIcon(0), MotionEvent.ACTION_UP, centre(spellIcon(0)));
        toast(text(R.string.spellsframe_details_dragspell_text));
        assertFalse(server.received().stream().anyMatch(m -> m.contains("spellsRegisterAction")));
        // dragged onto the actions window's seventh slot, Fireball goes there
        drag(spellIcon(0), centre(spellIcon(0)), centre(slot(6)));
        waitFor("Fireball on the action bar", () -> "S".equals(ActionsPanel.actionHolderWAISType[0][6]) && "0".equals(label(6)));
        assertTrue(server.received().contains("Hero@spellsRegisterAction|A|7|0|6"));
        assertEquals(7, ActionsPanel.actionHolderWAISId[0][6]);
        // a locked spell is refused
        drag(spellIcon(1), centre(spellIcon(1)), centre(slot(5)));
        waitFor("spellsRegisterAction", () -> server.received().contains("Hero@spellsRegisterAction|A|8|0|5"));
        chatShows("Ice Lance is locked and cannot go on the actions bar.");
        assertEquals("6", label(5));
    }

    /** The spell cursor is up, the hand on the pointer button, for the spell. */
    private static void spellCursor(String spellId) {
        waitFor("the spell cursor", () -> GameActivity.tradeSkillCursorOn && pointer() == R.drawable.ic_pointer_hand);
        assertEquals(spellId, GameActivity.tradeSkillCursorType);
    }

    @Test
    public void aSpellOnTheActionBarIsCastAtItsTargetOrWithTheSpellCursor() throws Exception {
        played();
        // a rat stands east of Hero
        server.send("Hero-updateEntityLocations@mobs|1|90,50|1|rat.png|Rat|10,10|2|npcs|0|loot|0|tradeskills|0|corpses|0|plantings|0");
        waitFor("the rat", () -> MapImageView.mobHashTable.containsKey("90,50"));
        actionsOpened();
        page(2);
        // Fireball with nothing targeted: the spell cursor comes up, and a tap on the rat casts it there
        tapSlot(1);
        spellCursor("7");
        assertTrue(server.received().contains("Hero@useAction|1|1"));
        tapSquare(90, 50);
        waitFor("castSpell", () -> server.received().contains("Hero@castSpell|7|90,50"));
        assertFalse(GameActivity.tradeSkillCursorOn);
        assertEquals(R.drawable.ic_pointer_attack_off, pointer());
        hitInfoShows("Hero: Rat-Fireball-14");
        // with the rat targeted, Fireball goes at it at once
        GameActivity.targetedpvMP = "90,50";
        tapSlot(1);
        waitFor("the second castSpell", () -> count("Hero@castSpell|7|90,50") == 2);
        assertFalse(GameActivity.tradeSkillCursorOn);
        // an attack spell at a square with nobody on it is not sent
        GameActivity.targetedpvMP = "";
        tapSlot(1);
        spellCursor("7");
        tapSquare(88, 50);
        settled();
        assertFalse(GameActivity.tradeSkillCursorOn);
        assertEquals(2, server.received().stream().filter(m -> m.startsWith("Hero@castSpell|")).count());
        // Stone Skin: the cursor, then a tap on Hero's own square
        tapSlot(0);
        spellCursor("12");
        tapSquare(89, 50);
        waitFor("castSpell", () -> server.received().contains("Hero@castSpell|12|89,50"));
        chatShows("You cast Stone Skin on yourself.");
        // a buff cast on another player, and by another player
        server.send("Hero-castSpell@true|Hero|Mira|Stone Skin");
        chatShows("You cast Stone Skin on Mira.");
        server.send("Hero-castSpell@true|Mira|Hero|Stone Skin");
        chatShows("Mira cast Stone Skin on you.");
    }

    @Test
    public void theServersSpellRefusalsAndHealsAreShown() throws Exception {
        played();
        // useSpell refusals: a cooldown of 0 shows as 0.1
        server.send("Hero-useSpell@false|spellInCooldown|Fireball|0");
        chatShows("Fireball is cooling down for 0.1 seconds.");
        server.send("Hero-useSpell@false|overallInCooldown|1.5");
        chatShows("You must wait 1.5 seconds before casting again.");
        server.send("Hero-useSpell@false|notEnoughMana|Fireball|8");
        chatShows("Not enough mana for Fireball. It needs 8 mana.");
        server.send("Hero-useSpell@false|skill_level|12|Healing");
        chatShows("To use this you need skill level 12 (Healing).");
        toast("To use this you need skill level 12 (Healing).");
        // castSpell refusals: here a cooldown is shown as sent
        server.send("Hero-castSpell@false|spellInCooldown|Stone Skin|0");
        chatShows("Stone Skin is cooling down for 0.0 seconds.");
        server.send("Hero-castSpell@false|notEnoughMana|Stone Skin|10");
        chatShows("Not enough mana for Stone Skin. It needs 10 mana.");
        server.send("Hero-castSpell@false|distanceTooFar|Fireball|6");
        chatShows("You are too far away to cast Fireball (6 tiles).");
        server.send("Hero-castSpell@false|spellMiss|Fireball");
        chatShows("Fireball missed.");
        server.send("Hero-castSpell@false|noBuffMobNpc");
        chatShows(text(R.string.usespell_failure_buff_mobnpc_text));
        server.send("Hero-castSpell@false|skill_level|20|Healing");
        chatShows("To use this you need skill level 20 (Healing).");
        // spellHealPlayer: Hero heals himself (with the healing experience), Mira, and is healed by Mira (no experience)
        server.send("Hero-spellHealPlayer@true|Hero|Hero|10|5|12|false");
        chatShows("You healed yourself for (10 + 5 = 15) health.");
        hitInfoShows("Exp Healing - 12");
        hitInfoShows("Hero: Health 15");
        server.send("Hero-spellHealPlayer@true|Hero|Mira|8|0|0|false");
        chatShows("You healed Mira for (8 + 0 = 8) health.");
        hitInfoShows("Mira: Health 8");
        server.send("Hero-spellHealPlayer@true|Mira|Hero|6|1|9|false");
        chatShows("Mira healed you for (6 + 1 = 7) health.");
        hitInfoShows("Mira: Health 7");
        assertEquals("Exp Healing - 12\nHero: Health 15\nMira: Health 8\nMira: Health 7", shown(R.id.gameui_hitinfo_textview));
        // and its refusals
        server.send("Hero-spellHealPlayer@false|FullHealth");
        chatShows("Health is already full.");
        server.send("Hero-spellHealPlayer@false|BadLuck|Mira|40|3|false");
        chatShows("Your healing of Mira failed. (Luck: 40%)");
        hitInfoShows("Exp Healing - 3");
    }

    // ---- tradeskills

    /** The server answers the use of a tradeskill item of the skill: its cursor comes up. */
    private void tradeskillItemUsed(String skill, int pointer) throws Exception {
        server.send("Hero-useBackpackItem@true|" + skill);
        waitFor("the " + skill + " cursor", () -> GameActivity.tradeSkillCursorOn && pointer() == pointer);
        assertEquals(skill, GameActivity.tradeSkillCursorType);
    }

    @Test
    public void aTradeskillItemPutsUpItsCursorAndATapUsesItOnASquareOrAPlayer() throws Exception {
        played();
        // rocks and a tree around Hero: east a rock, west an empty one, north an oak
        server.send("Hero-updateEntityLocations@mobs|0|npcs|0|loot|0|tradeskills|3|90,50|1|rock.png|Iron rock|Mining|5"
                + "|88,50|2|rock.png|Iron rock|Mining|0|89,49|3|oak.png|Oak|Lumberjacking|5|corpses|0|plantings|0");
        waitFor("the rocks and the oak", () -> MapImageView.tradeskillHashTable.size() == 3);
        // each tap ends the cursor, whatever it hit; the empty rock, the oak and a rock two squares away are refused
        tradeskillItemUsed("Mining", R.drawable.ic_pointer_mining);
        tapSquare(88, 50);
        toast(text(R.string.tradeskills_no_resources_text));
        assertFalse(GameActivity.tradeSkillCursorOn);
        assertEquals(R.drawable.ic_pointer_attack_off, pointer());
        tradeskillItemUsed("Mining", R.drawable.ic_pointer_mining);
        tapSquare(89, 49);
        toast("That is not a valid target for Mining.");
        tradeskillItemUsed("Mining", R.drawable.ic_pointer_mining);
        tapSquare(91, 50);
        toast(text(R.string.tradeskills_too_far_away));
        assertFalse(server.received().stream().anyMatch(m -> m.contains("useTradeskillItem")));
        // the rock next to Hero is mined; the client swings again by itself until the server says it is empty
        tradeskillItemUsed("Mining", R.drawable.ic_pointer_mining);
        tapSquare(90, 50);
        waitFor("useTradeskillItem", () -> server.received().contains("Hero@useTradeskillItem|Mining|90,50"));
        chatShows("You start gathering. Chance: (45% + 2.5%)");
        hitInfoShows("Exp Mining - 30");
        chatShows("You gained [1] Iron ore.");
        chatShows(text(R.string.tradeskills_no_resources_text));
        waitFor("the second swing", () -> count("Hero@useTradeskillItem|Mining|90,50") == 2);
        settled();
        assertEquals(2, count("Hero@useTradeskillItem|Mining|90,50"));
        assertEquals("", CraftingPanel.autoGatherSendToServerCall);
        // Healing: a tap on Hero's own square heals Hero, by name
        tradeskillItemUsed("Healing", R.drawable.ic_pointer_healing);
        tapSquare(89, 50);
        waitFor("useTradeskillItem", () -> server.received().contains("Hero@useTradeskillItem|Healing|Hero"));
        chatShows("You healed yourself for (10 + 2 = 12) health and (5 + 1 = 6) mana.");
        hitInfoShows("Exp Healing - 15\nHero: Health 12 Mana 6");
        // a tap on Mira next to Hero heals her, by name; Olaf two squares away is too far
        server.send("Hero-updatePlayerLocations@Hero|89,50|Human|M|no|N|0|1.0|3|Hero|89,50|Human|M|no|N|0|false|0|P"
                + "|Mira|89,51|Human|F|no|N|0|false|1.0|P|Olaf|89,52|Orc|M|no|N|0|false|1.0|P");
        waitFor("Mira and Olaf", () -> MapImageView.playersHashTable.containsKey("Olaf"));
        tradeskillItemUsed("Healing", R.drawable.ic_pointer_healing);
        tapSquare(89, 52);
        toast(text(R.string.tradeskills_too_far_away));
        tradeskillItemUsed("Healing", R.drawable.ic_pointer_healing);
        tapSquare(89, 51);
        waitFor("useTradeskillItem", () -> server.received().contains("Hero@useTradeskillItem|Healing|Mira"));
        chatShows("You healed Mira for (10 + 2 = 12) health and (5 + 1 = 6) mana.");
        assertFalse(server.received().stream().anyMatch(m -> m.contains("useTradeskillItem|Healing|Olaf")));
        // a skill without a cursor of its own shows the hand
        tradeskillItemUsed("Smelting", R.drawable.ic_pointer_hand);
    }

    @Test
    public void theServersTradeskillRepliesAreShown() throws Exception {
        played();
        // useTradeskillItem: the chance of processing, crafting and farming, and the refusals
        server.send("Hero-useTradeskillItem@true|Smelting|90,50|40|5");
        chatShows("You start processing. Chance: (40.0% + 5.0%)");
        server.send("Hero-useTradeskillItem@true|Blacksmithing|60|2.5");
        chatShows("You start crafting. Chance: (60.0% + 2.5%)");
        server.send("Hero-useTradeskillItem@true|Planting|NoErrors|70|1.5");
        chatShows("You planted a seed. Chance: (70% + 1.5%)");
        server.send("Hero-useTradeskillItem@true|Harvesting|Watered|Wheat");
        chatShows("You watered Wheat.");
        server.send("Hero-useTradeskillItem@false|Harvesting|BadLuck|20|1");
        chatShows("Your harvest failed. Chance: (20% + 1.0%)");
        server.send("Hero-useTradeskillItem@false|Alchemy|NoRecipes");
        chatShows("You know no recipes for Alchemy.");
        toast("You know no recipes for Alchemy.");
        server.send("Hero-useTradeskillItem@false|Mining|SkillLevelRequirement|15");
        chatShows("You need skill level 15 (Mining).");
        server.send("Hero-useTradeskillItem@false|Cooking|OverallLevelRequirement|8");
        chatShows("You need overall level 8.");
        toast("You need overall level 8.");
        // tradeskillAction: the experience and each thing made; none for a planting; a failure with experience
        server.send("Hero-tradeskillAction@true|Smelting|25|false|2|Iron bar|1|Slag");
        hitInfoShows("Exp Smelting - 25");
        chatShows("You gained [2] Iron bar.");
        chatShows("You gained [1] Slag.");
        server.send("Hero-tradeskillAction@true|Planting|10|true");
        server.send("Hero-tradeskillAction@false|Cooking|7|false|BadLuck");
        chatShows("You failed at Cooking.");
        hitInfoShows("Exp Smelting - 25\nExp Cooking - 7");
        // tradeskillHealPlayer: Hero heals Mira, Mira heals Hero (no experience for Hero), and the refusals
        server.send("Hero-tradeskillHealPlayer@true|Hero|Mira|10|0|50|4|0|20|5|false");
        chatShows("You healed Mira for (10 + 0 = 10) health and (4 + 0 = 4) mana.");
        hitInfoShows("Exp Healing - 5\nMira: Health 10 Mana 4");
        server.send("Hero-tradeskillHealPlayer@true|Mira|Hero|6|1|50|2|2|20|9|false");
        chatShows("Mira healed you for (6 + 1 = 7) health and (2 + 2 = 4) mana.");
        hitInfoShows("Mira: Health 10 Mana 4\nMira: Health 7 Mana 4");
        server.send("Hero-tradeskillHealPlayer@false|FullHealthAndMana");
        chatShows("Health and mana are already full.");
        server.send("Hero-tradeskillHealPlayer@false|BadLuck|Mira|35|0|false");
        chatShows("Your healing of Mira failed. (Luck: 35%)");
        // tradeskillHealBuffPlayer: on Hero himself, on Mira, by Mira; a failed one shows nothing
        server.send("Hero-tradeskillHealBuffPlayer@true|Hero|Hero|Bandage");
        chatShows("You used Bandage on yourself.");
        server.send("Hero-tradeskillHealBuffPlayer@true|Hero|Mira|Bandage");
        chatShows("You used Bandage on Mira.");
        server.send("Hero-tradeskillHealBuffPlayer@true|Mira|Hero|Bandage");
        chatShows("Mira used Bandage on you.");
        server.send("Hero-tradeskillHealBuffPlayer@false|Mira|Hero|Bandage");
        settled();
        assertTrue(shown(R.id.gameui_chat_textview).matches("(?s).*\\nMira used Bandage on you\\.\\nMira: ping \\d+"));
        // nothing was added for the planting or the failed healing
        assertEquals("Exp Cooking - 7\nExp Healing - 5\nMira: Health 10 Mana 4\nMira: Health 7 Mana 4", shown(R.id.gameui_hitinfo_textview));
    }
}
