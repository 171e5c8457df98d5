/*
 * Robolectric tests that push server messages for the hero and check what the game screen makes of
 * them. The checked results are chat lines, the hit list, health, mana and weight displays, the
 * character panel, buffs, sounds, the minimap and animations drawn over the map. Each test starts
 * a game with `played()` and sends lines through `server`. Because the game handles them on its
 * own schedule, each test polls with `waitFor` on the last expected effect before asserting the
 * rest. Some tests swap the static text canvas of `MapImageView` for a recording subclass and call
 * `drawMap`, so they see exactly which bitmaps and texts are painted and where.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.MinimapPanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The character's state on the map as the server pushes it: hits and their animations, bars, buffs, death and levels. */
public class WorldStateTest extends AppTest {

    /** The chat lines, oldest first. */
    private static void chatShows(String line) {
        // Polls until some chat line equals the given text exactly; a line that only contains it
        // does not count.
        waitFor("chat line \"" + line + "\"", () -> chat().contains(line));
    }

    private static View view(int id) {
        // Looks views up in the game's UI layout, held in a static field of `GameActivity`.
        return GameActivity.gameui.findViewById(id);
    }

    private static ProgressBar bar(int id) {
        return (ProgressBar) view(id);
    }

    /**
     * Created on the first draw and reused, so every `drawMap` call paints into the same bitmap.
     */
    private Canvas screen;

    /** Draws the map view once, as the screen does. */
    private void drawMap() {
        if (screen == null) {
            // One pixel larger than the map view in each direction; it is created lazily so the
            // view already has its measured size.
            screen = new Canvas(Bitmap.createBitmap(GameActivity.mapImageView.getWidth() + 1, GameActivity.mapImageView.getHeight() + 1, Bitmap.Config.ARGB_8888));
        }
        // Drawing the view runs its painting code, which reaches any recording canvas a test has
        // installed on `MapImageView`.
        GameActivity.mapImageView.draw(screen);
    }

    /** The square (column,row of the view) a bitmap drawn at this corner covers. */
    private static String square(float left, float top) {
        int size = MapImageView.dpTileSize;
        // Removes the half margin outside the game area, then floor-divides by the tile size. With
        // a tile size of 48 and a margin of 10, left 58 gives column 1 and left 5 gives -1, where
        // plain `/` would wrongly give 0.
        return Math.floorDiv((int) left - MapImageView.outsideGameWidthTotalHalved, size) + ","
                + Math.floorDiv((int) top - MapImageView.outsideGameHeightTotalHalved, size);
    }

    /** The players the app creates from now on (the first play of a sound goes through one). */
    private static List<MediaPlayer> players() {
        // Thread-safe list, because the create listener may add players while the test is
        // streaming over the list.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Setting the listener replaces any earlier one, so only players created after this call
        // are collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /** A player of the sound effect with the given name, once it plays. */
    private static MediaPlayer playing(List<MediaPlayer> players, String sound) {
        waitFor(sound + " playing", () -> players.stream().anyMatch(p -> isSound(p, sound) && p.isPlaying()));
        // `get()` cannot fail here, because the wait above only returns once a matching player is
        // playing.
        return players.stream().filter(p -> isSound(p, sound) && p.isPlaying()).findFirst().get();
    }

    private static boolean isSound(MediaPlayer player, String sound) {
        // Matches by the path the player was given, under the game folder's sound effects
        // directory.
        return shadowOf(player).getSourceUri() != null && shadowOf(player).getSourceUri().getPath().endsWith("/MelveZo/res/sounds/sfx/" + sound);
    }

    @Test
    public void hitsAddTheirLinesToTheHitInfoListAndReceivedOnesLowerTheHealth() throws Exception {
        GameActivity game = played();
        // a dealt hit that did no damage is not listed
        server.send("Hero-dealtHit@Mira|Swords|0|None|0|0|0|false|false");
        // the second damage's exp is flagged noExp: only the first exp is listed
        server.send("Hero-dealtHit@Mira|Swords|12|Fire|4|30|8|false|true");
        server.send("Hero-receivedHit@Mira|Swords|7|None|0");
        server.send("Hero-receivedHitBlocked@Mira|5|false");
        server.send("Hero-dealtSpellHit@3|Hero|Fireball|Mira|20|15|false");
        server.send("Hero-receivedSpellHit@3|Mira|Fireball|Hero|9|0|true");
        // The last line sent is awaited; the exact list below then checks that all earlier lines
        // arrived in order.
        waitFor("the last hit", () -> shown(R.id.gameui_hitinfo_textview).endsWith("Mira: Hero-Fireball-9"));
        // Each entry is a letter, a number and the text; the letters in use here are `D`, `E` and
        // `R`.
        assertEquals(List.of("D|0|Mira: Swords-12 Fire-4", "E|0|Exp Swords - 30", "R|4|Mira: Swords-7", "E|0|Exp Blocking - 5",
                "D|4|Hero: Mira-Fireball-20", "E|0|Exp Mira - 15", "R|4|Mira: Hero-Fireball-9"), MapImageView.hitInfoList);
        // the list shows the last four (the setting's default), each in its type's colour
        String shown = shown(R.id.gameui_hitinfo_textview);
        // The last four entries joined by newlines, with the oldest of them on top.
        assertEquals("Exp Blocking - 5\nHero: Mira-Fireball-20\nExp Mira - 15\nMira: Hero-Fireball-9", shown);
        Spanned text = (Spanned) ((TextView) view(R.id.gameui_hitinfo_textview)).getText();
        // The span at the first character belongs to the exp line, and the span at the last
        // character to the received spell hit.
        assertEquals(ContextCompat.getColor(game, R.color.THEME_MANA),
                text.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(ContextCompat.getColor(game, R.color.THEME_BAD_COLOR_TEXT),
                text.getSpans(shown.length() - 1, shown.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // the received hit (7) and spell (9) came off Hero's 80 health
        assertEquals("64/100", shown(R.id.gameui_health_textview));
        assertEquals(64, bar(R.id.gameui_health_progressbar).getProgress());
    }

    @Test
    public void onScreenPaintDrawsTheHealTradeskillLevelUpWeaponAndSpellAnimations() throws Exception {
        GameActivity game = played();
        // The hero stands at the centre square of the view, so expected squares are given relative
        // to it.
        int column = GameActivity.xTiles / 2, row = GameActivity.yTiles / 2;
        // the files each animation's frames name, and the square their frames cover
        Map<String, String> frames = new ConcurrentHashMap<>();
        // Maps each frame file to the view square it must be drawn at. Here that is frames 0 to 3
        // of the sword hit, on the hero's own square.
        for (int i = 0; i <= 3; i++) frames.put("res/images/gui/gui_damage_swords_" + i + ".png", column + "," + row);
        for (int i = 0; i <= 4; i++) frames.put("res/images/gui/gui_tradeskill_smelting_" + i + ".png", (column + 1) + "," + row);
        for (int i = 0; i <= 20; i++) frames.put("res/images/gui/gui_level_minor_" + i + ".png", (column - 1) + "," + (row - 1));
        for (int i = 0; i <= 2; i++) frames.put("res/images/gui/gui_spellcast_fire_" + i + ".png", column + "," + row);
        for (int i = 0; i <= 4; i++) frames.put("res/images/spell/spell_fireball_cast_" + i + ".png", column + "," + (row - 1));
        // Keyed by object identity, so only the very bitmap instances handed out by `BitmapStore`
        // are recognised when the map draws them.
        Map<Bitmap, String> names = Collections.synchronizedMap(new IdentityHashMap<>());
        // Loading each frame here fills the store, so the map later draws these same objects.
        for (String file : frames.keySet()) names.put(BitmapStore.get().getBitmap(file), file);
        Set<String> drawn = ConcurrentHashMap.newKeySet();
        // the animations are painted over the map on the text layer
        MapImageView.gamePanelTextImageCanvas = new Canvas(MapImageView.gamePanelTextImage) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                String file = names.get(bitmap);
                // A frame counts only when drawn at its expected square; stripping the `_N.png`
                // suffix makes every frame of one animation count as a single entry.
                if (file != null && frames.get(file).equals(square(left, top))) drawn.add(file.replaceAll("_\\d+\\.png", ""));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Records the text with its colour as an int. For example, a white 12 is recorded
                // as `12 -1`, since `Color.WHITE` is -1.
                drawn.add(text + " " + paint.getColor());
            }
        };
        // Mira (east of Hero) hits Hero with a sword, Hero heals himself, smelts east of him, levels up and casts a fireball at Mira
        server.send("Hero-onScreenPaint@default|90,50|89,50|Swords|12|None|0");
        server.send("Hero-onScreenPaint@heal|89,50|89,50|None|15|None|5");
        server.send("Hero-onScreenPaint@tradeskill|smelting|89,50|90,50|None|0|None|0");
        server.send("Hero-onScreenPaint@levelup|minor|89,50|89,50|None|0|None|0");
        server.send("Hero-onScreenPaint@spell|89,50|90,50|Fireball|20|Fire|0");
        // Numbers are expected in white for the damage, in the health colour for the heal amount
        // and in the mana colour for the 5. `containsAll` ignores their order.
        List<String> expected = List.of("res/images/gui/gui_damage_swords", "12 " + Color.WHITE,
                "15 " + ContextCompat.getColor(game, R.color.THEME_HEALTH), "5 " + ContextCompat.getColor(game, R.color.THEME_MANA),
                "res/images/gui/gui_tradeskill_smelting", "res/images/gui/gui_level_minor",
                "res/images/gui/gui_spellcast_fire", "res/images/spell/spell_fireball_cast", "20 " + Color.WHITE);
        // Draws the map at every poll, so frames that are on screen at any moment of their
        // animation get recorded.
        waitFor("every animation drawn", () -> {
            drawMap();
            return drawn.containsAll(expected);
        });
        // each ends after its frames
        waitFor("the animations to end", () -> MapImageView.stationaryOnScreenPaintHashTable.isEmpty());
        // Once the table is empty, a fresh draw must record neither frames nor numbers.
        drawn.clear();
        drawMap();
        assertTrue(drawn.toString(), drawn.isEmpty());
        // the placeholder art of the hit, spell and level frames is there; the smelting frames fall back to the missing art
        List<String> failures = chat().stream().filter(line -> line.startsWith(text(R.string.loading_failure))).collect(Collectors.toList());
        // Any loading failure must concern the smelting frames alone.
        assertTrue(failures.toString(), failures.stream().allMatch(line -> line.contains("gui_tradeskill_smelting_")));
    }

    @Test
    public void onScreenNoisePlaysTheSoundNearHeroAtADistanceVolume() throws Exception {
        GameActivity game = played();
        List<MediaPlayer> players = players();
        // beyond the view's 11 squares: not played
        server.send("Hero-onScreenNoise@monster_far.mp3|12|0");
        // The sound comes from 2 squares across and 3 down from the hero.
        server.send("Hero-onScreenNoise@monster_growl.mp3|2|3");
        MediaPlayer growl = playing(players, "monster_growl.mp3");
        assertTrue(players.stream().noneMatch(p -> isSound(p, "monster_far.mp3")));
        // 2 of 11 squares across and 3 of 15 down (halved) take the volume to 71 of the setting's 100, on its log curve
        assertEquals(1 - Math.log(29) / Math.log(100), shadowOf(growl).getLeftVolume(), 0.0001);
        // the first play loaded the sound into the game's sound pool, which plays it from then on
        server.send("Hero-onScreenNoise@monster_growl.mp3|1|0");
        // `soundPool` is private and static, so it is read by reflection and `get(null)` needs no
        // instance.
        java.lang.reflect.Field field = GameActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(null);
        // The absolute file path the pool is expected to have played for this sound.
        String file = game.getExternalFilesDir(null) + "/MelveZo/res/sounds/sfx/monster_growl.mp3";
        waitFor("the pool playing it", () -> shadowOf(pool).wasPathPlayed(file));
        // Still just one `MediaPlayer` for the growl, so the second play went through the pool.
        assertEquals(1, players.stream().filter(p -> isSound(p, "monster_growl.mp3")).count());
    }

    @Test
    public void updatePlayerHealthAndManaSetsBothBars() throws Exception {
        played();
        // Health and mana each arrive as current,max pairs: 60 of 110 and 25 of 45.
        server.send("Hero-updatePlayerHealthAndMana@60,110|25,45");
        // Mana is awaited and health checked only after it, so both updates have been applied when
        // the asserts run.
        waitFor("the new mana", () -> shown(R.id.gameui_mana_textview).equals("25/45"));
        assertEquals("60/110", shown(R.id.gameui_health_textview));
        assertEquals(110, bar(R.id.gameui_health_progressbar).getMax());
        assertEquals(60, bar(R.id.gameui_health_progressbar).getProgress());
        assertEquals(45, bar(R.id.gameui_mana_progressbar).getMax());
        assertEquals(25, bar(R.id.gameui_mana_progressbar).getProgress());
        // The raw health pair is also kept as sent, comma and all.
        assertEquals("60,110", GameActivity.characterHealth);
    }

    @Test
    public void updatePlayerWeightShowsTheLoadOnTheWeightIndicator() throws Exception {
        played();
        ImageView indicator = (ImageView) view(R.id.gameui_weight_indicator);
        // Hero came in light (35/120)
        assertEquals(View.GONE, indicator.getVisibility());
        server.send("Hero-updatePlayerWeight@100/120");
        waitFor("the heavy load", () -> indicator.getVisibility() == View.VISIBLE);
        // The indicator's icon is told apart by the drawable resource it was created from.
        assertEquals(R.drawable.ic_game_weight_heavy, shadowOf(indicator.getDrawable()).getCreatedFromResId());
        server.send("Hero-updatePlayerWeight@119/120");
        waitFor("overburdened", () -> shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.ic_game_weight_overburdened);
        server.send("Hero-updatePlayerWeight@70/120");
        waitFor("the medium load", () -> shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.ic_game_weight_medium);
        server.send("Hero-updatePlayerWeight@30/120");
        waitFor("light again", () -> indicator.getVisibility() == View.GONE);
        assertEquals("30/120", GameActivity.characterWeight);
        // with the indicator turned off in the settings, the next load hides it and the game goes on
        server.send("Hero-updatePlayerWeight@100/120");
        waitFor("heavy again", () -> indicator.getVisibility() == View.VISIBLE);
        // The setting is read on the next weight update, so the indicator is still showing until
        // then.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_paint_weight_indicator_key), false).commit();
        server.send("Hero-updatePlayerWeight@110/120");
        waitFor("the indicator hidden", () -> indicator.getVisibility() == View.GONE);
        settled();
    }

    @Test
    public void updatePlayerAllegianceMovesTheCharacterBarAndColoursTheName() throws Exception {
        prefs().edit().putBoolean(text(R.string.pref_userinterface_paint_own_name_key), true).commit();
        GameActivity game = played();
        // the Character button opens the panel (its stats: no equipment, allegiance 0)
        List<String> stats = new ArrayList<>(List.of("40-37-32", "10", "0", "10", "0", "10", "0", "10", "0", "0", "0", "1", "0", "100",
                "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "None", "0", "0", "35/120", "80,100", "0", "20,40", "0",
                "N", "0", "1.0"));
        // One `-1` per equipment slot, matching the comment's no equipment.
        stats.addAll(Collections.nCopies(CharacterPanel.CHARACTER_SLOTS_AMT, "-1"));
        // A canned reply for the `characterWindow` request; `{name}` is left for the server helper
        // to fill in.
        server.reply("characterWindow", "{name}-characterWindow@" + String.join("|", stats));
        tap(view(R.id.gameui_character_button));
        waitFor("the character panel", () -> CharacterPanel.characterPopupWindow != null && CharacterPanel.characterPopupWindow.isShowing());
        // Shows that tapping the button sent the request, addressed with the hero's name.
        assertTrue(server.received().contains("Hero@characterWindow"));
        // 5000 is good: the bar runs from -12000 to 12000
        server.send("Hero-updatePlayerAllegiance@5000");
        // The seekbar runs from 0 upward, so allegiance 5000 sits at 5000 + 12000 = 17000.
        waitFor("the bar at 5000", () -> CharacterPanel.seekbar.getProgress() == 17000);
        TextView name = CharacterPanel.characterView.findViewById(R.id.game_character_name);
        assertEquals("Hero", name.getText().toString());
        assertEquals(ContextCompat.getColor(game, R.color.ALLEGIANCE_GOOD_COLOR), name.getCurrentTextColor());
        assertEquals(5000, GameActivity.characterAllegiance);
        // -9000 is a devil's
        server.send("Hero-updatePlayerAllegiance@-9000");
        // -9000 + 12000 = 3000.
        waitFor("the bar at -9000", () -> CharacterPanel.seekbar.getProgress() == 3000);
        assertEquals(ContextCompat.getColor(game, R.color.ALLEGIANCE_FULL_RED_DEVIL_COLOR), name.getCurrentTextColor());
        // the name over the map takes the colour when the map's views are next rebuilt, as when the game comes back to the front
        List<Integer> nameColours = new CopyOnWriteArrayList<>();
        MapImageView.gamePanelTextImageCanvas = new Canvas(MapImageView.gamePanelTextImage) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Black draws of the name are skipped, so only the coloured text is recorded.
                if (text.equals("Hero") && paint.getColor() != Color.BLACK) nameColours.add(paint.getColor());
            }
        };
        resumed(game);
        waitFor("the name drawn", () -> {
            drawMap();
            return !nameColours.isEmpty();
        });
        // The last recorded colour is checked, since earlier draws may come from before the
        // rebuild.
        assertEquals(ContextCompat.getColor(game, R.color.ALLEGIANCE_FULL_RED_DEVIL_COLOR), (int) nameColours.get(nameColours.size() - 1));
    }

    @Test
    public void updateTempCrimAndActivePvpShowTheirTimeAndTellTheChange() throws Exception {
        played();
        server.send("Hero-updateTempCrim@true|90000");
        server.send("Hero-updateActivePVP@true|7200000");
        // 7,200,000 ms of active PvP is shown as 2h.
        waitFor("the PvP time", () -> shown(R.id.gameui_activepvp_textview).equals(text(R.string.gamepanel_activepvp_text) + " 2h"));
        // 90,000 ms is shown as 1m, the whole minutes only.
        assertEquals(text(R.string.gamepanel_tempcrim_text) + " 1m", shown(R.id.gameui_tempcrim_textview));
        assertTrue(chat().containsAll(List.of(text(R.string.myclient_temp_criminal_on), text(R.string.myclient_active_pvp_on))));
        // a new time while still criminal only updates the time
        server.send("Hero-updateTempCrim@true|45000");
        waitFor("45 seconds", () -> shown(R.id.gameui_tempcrim_textview).equals(text(R.string.gamepanel_tempcrim_text) + " 45s"));
        // Exactly one "criminal on" line: the second `true` update must not add another.
        assertEquals(1, Collections.frequency(chat(), text(R.string.myclient_temp_criminal_on)));
        server.send("Hero-updateTempCrim@false|0");
        server.send("Hero-updateActivePVP@false|0");
        chatShows(text(R.string.myclient_active_pvp_off));
        assertTrue(chat().contains(text(R.string.myclient_temp_criminal_off)));
        // Once both states end, their texts are emptied.
        assertEquals("", shown(R.id.gameui_tempcrim_textview));
        assertEquals("", shown(R.id.gameui_activepvp_textview));
    }

    @Test
    public void buffsAppliedDataShowsEachBuffsIconAndTimeAndTheNextListReplacesThem() throws Exception {
        played();
        // a potion of might (an item, an hour and a bit left) and stoneskin (a spell, two days left)
        server.send("Hero-buffsAppliedData@2"
                + "|I|7|Potion of Might|Strength for a while|potion_might.png|1|10|0.5|0|0|0|0|1|0|None|0|3600|0|0|None|0|5|0|0|0|0|0|0|0|0|0|0|0|3700"
                + "|S|3|Stoneskin|Harder skin|stoneskin.png|0|0|0|10|1|0|Earth|0|0|1|30|5|180000|0|0|None|0|0|0|0|0|10|0|0|0|0|0|0|0|180000");
        LinearLayout holder = (LinearLayout) view(R.id.gameui_buffs_holder);
        // Draws the map between polls while waiting for the icons to appear.
        waitFor("two buffs", () -> {
            drawMap();
            return holder.getChildCount() == 2;
        });
        assertEquals(View.VISIBLE, view(R.id.gameui_buffs_holder_scroller).getVisibility());
        // `assertSame` proves the icon is the very bitmap cached under the item image path, not
        // just an equal copy.
        assertSame(BitmapStore.get().getBitmap("res/images/item/item_potion_might.png"), icon(holder, 0));
        // The item's 3700, read as seconds, is just over an hour and is shown in whole hours.
        assertEquals("1" + text(R.string.gamepanel_hourunit_text), time(holder, 0));
        assertSame(BitmapStore.get().getBitmap("res/images/spell/spell_stoneskin.png"), icon(holder, 1));
        // Stoneskin's 180,000 seconds is 50 hours, shown as 2 days.
        assertEquals("2" + text(R.string.gamepanel_dayunit_text), time(holder, 1));
        assertTrue(chat().stream().noneMatch(line -> line.startsWith(text(R.string.loading_failure))));
        // each list replaces the last: an empty one takes the icons away
        server.send("Hero-buffsAppliedData@0");
        waitFor("no buffs", () -> {
            drawMap();
            return holder.getChildCount() == 0;
        });
        // With no buffs the scroller becomes invisible but keeps its layout space.
        assertEquals(View.INVISIBLE, view(R.id.gameui_buffs_holder_scroller).getVisibility());
    }

    private static Bitmap icon(LinearLayout holder, int index) {
        // Each buff entry is a group whose first child holds the icon and whose second holds the
        // time text.
        return ((BitmapDrawable) ((ImageView) ((ViewGroup) holder.getChildAt(index)).getChildAt(0)).getDrawable()).getBitmap();
    }

    private static String time(LinearLayout holder, int index) {
        return ((TextView) ((ViewGroup) holder.getChildAt(index)).getChildAt(1)).getText().toString();
    }

    @Test
    public void walkUndergroundDarkensTheMapAndRepaintsTheOpenMinimap() throws Exception {
        played();
        tap(view(R.id.gameui_minimap_button));
        ImageView minimapCanvas = MinimapPanel.minimapView.findViewById(R.id.game_minimap_canvas_imageView);
        // The current drawable is kept only for an identity check: the minimap counts as repainted
        // once its image view holds a different object.
        Object before = minimapCanvas.getDrawable();
        // above ground at time of day 1
        assertEquals(0.25f, GameActivity.mapImageView.getTimeOfDayModifier(), 0);
        server.send("Hero-walkUnderground@true");
        waitFor("the minimap repainted", () -> minimapCanvas.getDrawable() != before);
        assertTrue(GameActivity.characterUnderground);
        // Underground the map is darkened to 0.95, against 0.25 above ground at this time of day.
        assertEquals(0.95f, GameActivity.mapImageView.getTimeOfDayModifier(), 0);
        server.send("Hero-walkUnderground@false");
        waitFor("above ground", () -> !GameActivity.characterUnderground);
        assertEquals(0.25f, GameActivity.mapImageView.getTimeOfDayModifier(), 0);
    }

    @Test
    public void youDiedPlaysTheDeathSoundAndPutsHeroBackAtTheGivenSquareWithItsHealthAndTheDrops() throws Exception {
        played();
        List<MediaPlayer> players = players();
        View pointer = view(R.id.gameui_pointer_button);
        // Tapping the pointer turns attack mode on, so the test can check that death turns it off.
        tap(pointer);
        assertTrue(GameActivity.inAttackMode);
        GameActivity.targetedpvMP = "Mira";
        // The death message carries the respawn square 70,60, allegiance -500, health 50,100, mana
        // 10,40 and weight 20/120.
        server.send("Hero-youDied@Hero|70,60|Human|M|no|N|-500|50,100|10,40|20/120|false");
        server.send("Hero-lootDropDeath@Rusty Sword|Bread");
        // The `++PROTECT++` entry becomes the protect-drop chat line instead of an item line.
        server.send("Hero-unlootDropDeath@++PROTECT++|Old Boots");
        // The death sound is awaited first, as the marker that the death has been handled.
        playing(players, "game_death.mp3");
        chatShows(text(R.string.myclient_player_death_unlooted_drop).replace("[WA_NAME]", "Old Boots"));
        assertEquals(70, (int) GameActivity.characterX);
        assertEquals(60, (int) GameActivity.characterY);
        assertEquals("50/100", shown(R.id.gameui_health_textview));
        assertEquals(50, bar(R.id.gameui_health_progressbar).getProgress());
        assertEquals("10/40", shown(R.id.gameui_mana_textview));
        assertEquals(-500, GameActivity.characterAllegiance);
        // attack mode and the target are dropped
        assertFalse(GameActivity.inAttackMode);
        assertEquals("", GameActivity.targetedpvMP);
        assertEquals(R.drawable.ic_pointer_attack_off, shadowOf(((ImageView) pointer).getDrawable()).getCreatedFromResId());
        // the minimap opens with the death mark where Hero fell
        assertTrue(MinimapPanel.isViewVisible);
        assertTrue(MinimapPanel.minimapPopupWindow.isShowing());
        // The death mark is placed at the hero's square before dying, 89,50, not at the respawn
        // square.
        assertEquals("89,50", MinimapPanel.lastDeathSpot);
        List<String> lines = chat();
        // Compares the chat from the death line to the end: looted drops carry the looting note,
        // the unlooted drop does not.
        assertEquals(List.of(text(R.string.myclient_player_death),
                "You dropped Rusty Sword. It can be looted.", "You dropped Bread. It can be looted.",
                text(R.string.myclient_player_death_protect_drop), "You dropped Old Boots."),
                lines.subList(lines.indexOf(text(R.string.myclient_player_death)), lines.size()));
    }

    @Test
    public void lvledUpToastsAndTellsTheLevelAndTheStat() throws Exception {
        played();
        // `LEVEL` reports the character level; any other name reports that stat, and its name is
        // added in brackets.
        server.send("Hero-lvledUp@LEVEL|13");
        server.send("Hero-lvledUp@Strength|12");
        String level = text(R.string.myclient_lvlup_text) + " 13!";
        String stat = text(R.string.myclient_lvlup_text) + " 12 (Strength)!";
        chatShows(stat);
        assertTrue(chat().contains(level));
        waitFor("the toasts", () -> ShadowToast.showedToast(stat));
        assertTrue(ShadowToast.showedToast(level));
    }

    @Test
    public void researchProtectLevelAndSpawnGateMessagesAreWrittenInChat() throws Exception {
        played();
        // Each message is a text key optionally followed by `-[PLACEHOLDER]=value`; the value
        // replaces the placeholder in the resolved text.
        server.send("Hero-researchMessage@myclient_unlock_register_success-[UNLOCK_NAME]=Iron Smelting");
        server.send("Hero-protectLevelMessage@myclient_player_death_protect_drop");
        server.send("Hero-spawnGate@use_teleport_success-[TELEPORT_LOCATION]=the northern gate");
        chatShows("You were teleported to the northern gate.");
        List<String> lines = chat();
        assertEquals(List.of("You unlocked Iron Smelting.", text(R.string.myclient_player_death_protect_drop), "You were teleported to the northern gate."),
                lines.subList(lines.size() - 3, lines.size()));
    }

    /** The view over the map whose tag starts with the given image file, or null. */
    private static View mapView(String file) {
        ViewGroup layout = GameActivity.gameActivityRelativeLayout;
        for (int i = 0; i < layout.getChildCount(); i++) {
            Object tag = layout.getChildAt(i).getTag(R.id.TAG_ID);
            // The colon after the file name keeps a longer file name sharing the same prefix from
            // matching; the first match is returned.
            if (tag != null && tag.toString().startsWith(file + ":")) return layout.getChildAt(i);
        }
        return null;
    }

    @Test
    public void invisibilityToggleCoversHeroWithFogAndTakesItAway() throws Exception {
        played();
        String fog = "res/images/gui/gui_invisibility_fog.gif";
        assertNull(mapView(fog));
        server.send("Hero-invisibilityToggle@on");
        waitFor("the fog", () -> mapView(fog) != null);
        assertTrue(MapImageView.insibilityEnabled);
        View hero = mapView("res/images/sprite/sprite_human_male.gif");
        // The fog is placed exactly over the hero's sprite view.
        assertEquals(hero.getX(), mapView(fog).getX(), 0);
        assertEquals(hero.getY(), mapView(fog).getY(), 0);
        server.send("Hero-invisibilityToggle@off");
        waitFor("no fog", () -> mapView(fog) == null);
        assertFalse(MapImageView.insibilityEnabled);
        // Switching the fog off removes only the fog, and the hero's sprite stays on the map.
        assertTrue(mapView("res/images/sprite/sprite_human_male.gif") != null);
    }
}
