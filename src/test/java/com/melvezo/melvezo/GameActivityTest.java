/*
 * Robolectric tests that enter the game screen through played() and then drive it the way a player
 * and the server would: preference edits, canned or pushed server messages, and touches on real
 * views. Each test then checks the static state of GameActivity, MapImageView and MinimapPanel,
 * the views inside GameActivity.gameui, and the ordered list of messages the scripted server
 * received. drawnGround() replays a full map draw onto a recording canvas to find which ground
 * bitmap lands on each visible square. The joystick, pickups and browsed helpers turn touches,
 * sent messages and started intents into values the assertions can compare.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.MinimapPanel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The tests share static fields that the game keeps between calls, so each reads them only after
 * played() and the waits that follow a step.
 */
public class GameActivityTest extends AppTest {

    /** Draws the map as the screen would and returns the ground tile drawn at each square the view shows: [column][row]. */
    private static Bitmap[][] drawnGround() {
        // The same square size sets the canvas size and maps each draw position back to a column
        // and row.
        int size = MapImageView.dpTileSize;
        Bitmap[][] ground = new Bitmap[GameActivity.xTiles][GameActivity.yTiles];
        // The outside margins are stored halved, so each is added twice to cover both sides of the
        // grid.
        Canvas canvas = new Canvas(Bitmap.createBitmap(GameActivity.xTiles * size + 2 * MapImageView.outsideGameWidthTotalHalved,
                GameActivity.yTiles * size + 2 * MapImageView.outsideGameHeightTotalHalved, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // The cast applies to the offset before the division, e.g. a left of margin plus 3
                // squares plus 4 pixels gives column 3; offsets from just under zero down to minus
                // one square truncate to column 0.
                int column = (int) (left - MapImageView.outsideGameWidthTotalHalved) / size;
                int row = (int) (top - MapImageView.outsideGameHeightTotalHalved) / size;
                // the first bitmap drawn on a square is its ground, a building comes after it
                if (column >= 0 && row >= 0 && column < GameActivity.xTiles && row < GameActivity.yTiles && ground[column][row] == null) {
                    ground[column][row] = bitmap;
                }
            }
        };
        // Only drawBitmap with a Paint is overridden, so other drawing calls still go to the real
        // bitmap.
        GameActivity.mapImageView.draw(canvas);
        return ground;
    }

    /**
     * The tests compare the result with assertSame, so they pass only while the store hands back
     * the same object for a path on each call.
     */
    private static Bitmap tile(int number) {
        return BitmapStore.get().getBitmap("res/images/tiles/" + number + ".png");
    }

    /** A finger on the joystick at the given place of its holder; up lifts it. */
    private static void joystick(int action, float x, float y) {
        // x and y are fractions of the holder, e.g. 0.9, 0.5 on a 300 by 300 holder touches 270,
        // 150.
        View holder = GameActivity.gameui.findViewById(R.id.gameui_nsew_button_holder);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * holder.getWidth(), y * holder.getHeight(), 0);
        // Dispatching through the holder runs its own touch handling; the event is recycled only
        // after that call returns.
        holder.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void playOpensTheGameAroundTheCharactersSquareWithItsBarsAndMusic() {
        // commit writes at once, so the three settings are in place before played() starts the
        // game.
        prefs().edit()
                .putBoolean(text(R.string.pref_userinterface_skills_auto_open_key), true)
                .putBoolean(text(R.string.pref_userinterface_spells_auto_open_key), true)
                .putBoolean(text(R.string.pref_userinterface_paint_own_name_key), true).commit();
        // Hero comes back with an allegiance of 3000 (behaved)
        server.reply("firstLoad", "{name}-firstLoad@89,50|false|Human|M|no|N|3000|80,100|20,40|35/120|1.0|P");
        GameActivity game = played();
        assertTrue(MyCommandReceiver.activity_characterselection.isFinishing());
        List<String> sent = server.received();
        // The five messages right after playCharacter are taken in order, so a reordered start-up
        // sequence fails here.
        List<String> startUp = sent.subList(sent.indexOf("tester@playCharacter|Hero") + 1, sent.indexOf("tester@playCharacter|Hero") + 6);
        assertEquals(List.of("Hero@serverMessages", "Hero@serverRates", "Hero@firstLoad|Skills|Spells|", "Hero@playerMessageQueue",
                "Hero@mailboxMessageInfo"), startUp);
        // the view is 11 x 15 squares around Hero's square 89,50, the last of the grass: sand starts east of it
        assertEquals(89, (int) GameActivity.characterX);
        Bitmap[][] ground = drawnGround();
        // With 11 columns, xTiles / 2 is 5, the middle column, which leaves column 0 five squares
        // west on grass and column 6 one square east on sand.
        int column = GameActivity.xTiles / 2, row = GameActivity.yTiles / 2;
        assertSame(tile(1), ground[column][row]);
        assertSame(tile(1), ground[0][row]);
        assertSame(tile(2), ground[column + 1][row]);
        assertSame(tile(2), ground[GameActivity.xTiles - 1][0]);
        // the bars
        assertEquals("80/100", shown(R.id.gameui_health_textview));
        assertEquals(80, ((ProgressBar) GameActivity.gameui.findViewById(R.id.gameui_health_progressbar)).getProgress());
        assertEquals("20/40", shown(R.id.gameui_mana_textview));
        assertEquals(40, ((ProgressBar) GameActivity.gameui.findViewById(R.id.gameui_mana_progressbar)).getMax());
        assertEquals(View.VISIBLE, GameActivity.gameui.findViewById(R.id.gameui_exp_progressbar).getVisibility());
        // Hero's name (painted, as the setting asks) is written over the map in the colour of a behaved allegiance
        List<Integer> nameColours = new ArrayList<>();
        // Swapping the text canvas makes each drawText call record the paint colour used for the
        // name instead of drawing it.
        MapImageView.gamePanelTextImageCanvas = new Canvas(MapImageView.gamePanelTextImage) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.equals("Hero")) nameColours.add(paint.getColor());
            }
        };
        // The second draw is needed only so the name is drawn onto the recording canvas.
        drawnGround();
        assertTrue(nameColours.contains(ContextCompat.getColor(game, R.color.ALLEGIANCE_BEHAVED_COLOR)));
        // the town's music plays
        waitFor("the town music", () -> "town_upbeat.mp3".equals(GameActivity.currentPlayingMusicFilename));
        assertTrue(GameActivity.mp3MUSICPlayer.isPlaying());
    }

    @Test
    public void theJoystickWalksAndTheMapAndMusicFollow() throws Exception {
        played();
        // Block "3,1" must be absent before the step so that its presence afterwards shows the
        // step east loaded it.
        assertFalse(GameActivity.alreadyLoadedSplitFiles.contains("3,1"));
        // The count taken here makes get(before) the first message sent after the touch.
        int before = server.received().size();
        // Clearing the flag means wasInvalidated later reports only a redraw caused by the step.
        shadowOf(GameActivity.mapImageView).clearWasInvalidated();
        // east: the right-hand cell of the joystick's middle row
        joystick(MotionEvent.ACTION_DOWN, 0.9f, 0.5f);
        waitFor("the step east", () -> GameActivity.characterX == 90);
        settled();
        assertEquals("Hero@walkEast", server.received().get(before));
        assertEquals(50, (int) GameActivity.characterY);
        assertTrue(shadowOf(GameActivity.mapImageView).wasInvalidated());
        // the sand is under Hero now, in the next block, whose eastern neighbours were loaded; the music is the wilderness'
        assertSame(tile(2), drawnGround()[GameActivity.xTiles / 2][GameActivity.yTiles / 2]);
        assertTrue(GameActivity.alreadyLoadedSplitFiles.contains("3,1"));
        waitFor("the wilderness music", () -> "wilderness_calm_grass.mp3".equals(GameActivity.currentPlayingMusicFilename));
        // lifting the finger stops the walk
        joystick(MotionEvent.ACTION_UP, 0.9f, 0.5f);
        // walkOff must be the last message sent, so nothing else follows the lifted finger.
        waitFor("walkOff", () -> server.received().get(server.received().size() - 1).equals("Hero@walkOff"));
        // a refused step leaves Hero where he is
        server.reply("walkNorth", "{name}-walkNorth@false");
        // 0.1 of the height in the middle column is the north cell.
        joystick(MotionEvent.ACTION_DOWN, 0.5f, 0.1f);
        waitFor("walkNorth", () -> server.received().contains("Hero@walkNorth"));
        settled();
        joystick(MotionEvent.ACTION_UP, 0.5f, 0.1f);
        waitFor("walkOff", () -> server.received().get(server.received().size() - 1).equals("Hero@walkOff"));
        // The position stays at 90, 50, the square reached by the earlier step east.
        assertEquals(90, (int) GameActivity.characterX);
        assertEquals(50, (int) GameActivity.characterY);
    }

    @Test
    public void aStepOntoLootPicksUpWhatTheSettingsAskForEachItemOnce() throws Exception {
        // Only gold pickup is on at first, so the sword must be left on the ground.
        prefs().edit().putBoolean(text(R.string.pref_gameplay_auto_pickup_gold_key), true).commit();
        played();
        // Two loot entries lie on square 90,50; the counts 3 and 1 in the entries reappear as the
        // last field of the coins and sword pickup messages.
        server.send("Hero-updateEntityLocations@mobs|0|npcs|0|loot|2|90,50-21|I-7|3|Gold coins|item/item_coins.png"
                + "|90,50-22|W-1|1|Iron Sword|weapon/weapon_iron_sword.png|tradeskills|0|corpses|0|plantings|0");
        String coins = "Hero@groundMoveOrPickupItem|90,50-21|backpack|-1|3";
        String sword = "Hero@groundMoveOrPickupItem|90,50-22|backpack|-1|1";
        // gold only: the coins and not the sword
        int before = server.received().size();
        // Each pushed walkEast puts Hero on 90,50, the loot square, so every push triggers the
        // pickup check again.
        server.send("Hero-walkEast@true|90,50");
        settled();
        assertEquals(List.of(coins), pickups(before));
        // gold and loot: each once
        prefs().edit().putBoolean(text(R.string.pref_gameplay_auto_pickup_loot_key), true).commit();
        before = server.received().size();
        server.send("Hero-walkEast@true|90,50");
        settled();
        // The Set comparison ignores the order of the two pickups, and the size check catches a
        // repeated message that the Set would fold away.
        assertEquals(Set.of(coins, sword), Set.copyOf(pickups(before)));
        assertEquals(2, pickups(before).size());
    }

    private List<String> pickups(int from) {
        // The range is copied first because subList is a view, and removeIf on it would remove
        // messages from the server's own list.
        List<String> sent = new ArrayList<>(server.received().subList(from, server.received().size()));
        sent.removeIf(message -> !message.contains("@groundMoveOrPickupItem|"));
        return sent;
    }

    /** The address of the next browser page the game asked Android to open. */
    private static String browsed(GameActivity game) {
        // getNextStartedActivity removes the intent it returns, so repeated calls give each tap's
        // page in turn.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void theMenuShowsTheRatesAndTheTimeOfDayTogglesTheFavouritesAndOpensTheLinks() {
        GameActivity game = played();
        tap(GameActivity.gameui.findViewById(R.id.gameui_menu_button));
        View menu = GameActivity.popupMenuView;
        // serverRates: experience at 100% with the server's winter event; gold at 100% and no event
        String exp = ((TextView) menu.findViewById(R.id.game_menu_exp_rate_total_text)).getText().toString();
        // Passing the text as the message shows the actual rate line when the check fails.
        assertTrue(exp, exp.startsWith(text(R.string.myclient_server_exp_rate) + " 100%"));
        assertTrue(exp, exp.endsWith(" - Winter (150%)"));
        // A bonus event on the experience rate shows the line in the good-text colour.
        assertEquals(ContextCompat.getColor(game, R.color.THEME_GOOD_COLOR_TEXT),
                ((TextView) menu.findViewById(R.id.game_menu_exp_rate_total_text)).getCurrentTextColor());
        assertEquals(text(R.string.myclient_server_gold_rate) + " 100%",
                ((TextView) menu.findViewById(R.id.game_menu_gold_rate_total_text)).getText().toString());
        // playCharacter gave the time of day 1
        assertEquals(1, ((SeekBar) menu.findViewById(R.id.game_menu_time_of_day_seekbar)).getProgress());
        // the wiki's game bar button starts hidden; the favourite star shows it, and hides it again
        assertEquals(View.GONE, GameActivity.gameui.findViewById(R.id.gameui_wiki_button).getVisibility());
        // The star toggles the button, so two taps bring it back to hidden.
        tap(menu.findViewById(R.id.game_menu_button_wiki_favorite));
        assertEquals(View.VISIBLE, GameActivity.gameui.findViewById(R.id.gameui_wiki_button).getVisibility());
        tap(menu.findViewById(R.id.game_menu_button_wiki_favorite));
        assertEquals(View.GONE, GameActivity.gameui.findViewById(R.id.gameui_wiki_button).getVisibility());
        // the links open the browser
        tap(menu.findViewById(R.id.game_menu_button_facebook));
        assertEquals("https://www.social.example/gamepage", browsed(game));
        tap(menu.findViewById(R.id.game_menu_button_leaderboards));
        assertEquals("https://www.game.example/leaderboards.php", browsed(game));
        tap(menu.findViewById(R.id.game_menu_button_discord));
        assertEquals("https://chat.example/invite", browsed(game));
        tap(menu.findViewById(R.id.game_menu_button_wiki));
        assertEquals("https://www.game.example/wiki", browsed(game));
    }

    @Test
    public void theGameBarTogglesAttackModeOpensTheWikiAndTheMinimap() throws Exception {
        GameActivity game = played();
        View pointer = GameActivity.gameui.findViewById(R.id.gameui_pointer_button);
        tap(pointer);
        assertTrue(GameActivity.inAttackMode);
        // A target set while in attack mode must be cleared to "" when the mode is switched off.
        GameActivity.targetedpvMP = "Mira";
        tap(pointer);
        assertFalse(GameActivity.inAttackMode);
        waitFor("attackOff", () -> server.received().contains("Hero@attackOff"));
        // settled() runs after attackOff is sent, so the emptied target is read only once the game
        // has finished processing that switch.
        settled();
        assertEquals("", GameActivity.targetedpvMP);
        tap(GameActivity.gameui.findViewById(R.id.gameui_wiki_button));
        assertEquals("https://www.game.example/wiki", browsed(game));
        // the minimap shows the half-scale map around Hero, and the second tap closes it
        View minimap = GameActivity.gameui.findViewById(R.id.gameui_minimap_button);
        tap(minimap);
        assertTrue(MinimapPanel.isViewVisible);
        assertTrue(MinimapPanel.minimapPopupWindow.isShowing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) MinimapPanel.minimapView.findViewById(R.id.game_minimap_imageView)).getDrawable()).getBitmap();
        // The minimap bitmap is built at the panel's width.
        assertEquals(MinimapPanel.minimapPanelWidth, shown.getWidth());
        assertTrue(((ImageView) MinimapPanel.minimapView.findViewById(R.id.game_minimap_canvas_imageView)).getDrawable() instanceof BitmapDrawable);
        tap(minimap);
        assertFalse(MinimapPanel.isViewVisible);
        // Closing the minimap sets the popup field to null rather than only hiding it.
        assertNull(MinimapPanel.minimapPopupWindow);
    }
}
