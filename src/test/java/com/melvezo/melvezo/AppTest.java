package com.melvezo.melvezo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.view.ViewGroup;
import android.preference.PreferenceManager;
import android.preference.Preference;
import android.content.SharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.ChatPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.GameServer;
import standin.WebHost;

/**
 * Runs the app the way a user does: UpdateActivity first, with the web host stand-in serving a fresh copy of
 * stubs/web/gamedata, Wi-Fi on and the storage permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The art of the weapon, the armour and the item in the stand-in's replies. */
    protected static final String SWORD = "res/images/weapon/weapon_iron_sword.png";
    protected static final String VEST = "res/images/armor/armor_leather_vest.png";
    protected static final String POTION = "res/images/item/item_health_potion.png";

    /** The records of the replies file, each followed by its container tokens. */
    protected static final String SWORD_RECORD = "W|Iron Sword|A plain iron blade|iron_sword.png|1|120|6|10|0|5|0|2|0|None|Swords|0|0|4|9|1500"
            + "|None|0|0|0|0|0|None|0|1|0|0|0|0|0|5|0|0|0|0|0|1|no|no|0";
    protected static final String VEST_RECORD = "A|Leather Vest|Soft leather for the chest|leather_vest.png|0|45|4|0|5|0|0|1|0|None|Chest|0|0"
            + "|None|0|6|0|5|0|None|0|0|1|0|0|0|0|0|0|0|0|0|0|1|no|no|0";
    protected static final String POTION_RECORD = "I|Health Potion|Restores 25 health|health_potion.png|0|10|1|0|0|0|0|1|0|None|Potion|0|25|0"
            + "|None|0|0|0|0|0|0|0|0|0|0|0|0|0";

    protected Path gamedata;
    protected WebHost web;
    protected GameServer server;
    protected UpdateActivity update;

    @Before
    public void startStandIns() throws Exception {
        gamedata = Files.createTempDirectory("gamedata");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/web/gamedata"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = gamedata.resolve(Paths.get("stubs/web/gamedata").relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to);
                else Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        web = new WebHost(gamedata.toRealPath(), Paths.get("stubs/web/help").toRealPath());
        System.setProperty("melvezo.gamedata.url", web.url());
        System.setProperty("melvezo.help.url", web.helpUrl());
        System.setProperty("melvezo.newcharacter.url", web.helpUrl() + "new-character-help/");
        server = new GameServer(Paths.get("stubs/server/replies.txt"), Paths.get("stubs/server/server.p12"), "standin");
        System.setProperty("melvezo.server.ip", "127.0.0.1");
        System.setProperty("melvezo.server.port", String.valueOf(server.port()));
        // The app keeps its state in static fields, which outlive one test here: start from a fresh launch.
        UpdateActivity.readyToPlay = false;
        UpdateActivity.answeredDevOrProdDialog = false;
        LoginActivity.connectedToServer = false;
        LoginActivity.alreadyAuthenticated = false;
        MyCommandReceiver.gotKicked = false;
        CharacterSelectionActivity.characterSelectionView = null;
        CharacterCreationActivity.characterRace = null;
        CharacterCreationActivity.characterSex = null;
        CharacterCreationActivity.strengthValue = CharacterCreationActivity.constitutionValue = 10;
        CharacterCreationActivity.dexterityValue = CharacterCreationActivity.intelligenceValue = 10;
        GameActivity.alreadyPlayed = false;
        GameActivity.alreadyLoadedSplitFiles.clear();
        GameActivity.gameLoaded = false;
        GameActivity.inAttackMode = false;
        GameActivity.targetedpvMP = "";
        GameActivity.popupMenuView = null;
        // no panel shows, and no window has been asked for
        try (Stream<Path> panels = Files.list(Paths.get("src/main/java/com/melvezo/windows"))) {
            for (Path panel : (Iterable<Path>) panels::iterator) {
                for (Field field : Class.forName("com.melvezo.windows." + panel.getFileName().toString().replace(".java", "")).getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) continue;
                    if (field.getName().equals("isViewVisible")) field.set(null, false);
                    if (field.getType() == PopupWindow.class) field.set(null, null);
                }
            }
        }
        for (Field field : GameActivity.class.getFields()) {
            if (field.getName().startsWith("askedFor")) field.set(null, false);
        }
        com.melvezo.windows.ChatPanel.chatType = 3;
        MapImageView.draggingItem = false;
        MapImageView.hitInfoList.clear();
        MapImageView.insibilityEnabled = false;
        // the ids of the last game's sound pool: each game has a new pool
        GameActivity.soundPoolIds.clear();
        for (Map<String, String> table : List.of(MapImageView.mobHashTable, MapImageView.npcHashTable, MapImageView.lootHashTable,
                MapImageView.tradeskillHashTable, MapImageView.corpseHashTable, MapImageView.plantingHashTable,
                MapImageView.playersHashTable, MapImageView.mapObjectHashTable)) {
            table.clear();
        }
        // no random tips between the chat lines a test waits for
        prefs().edit().putBoolean(text(R.string.pref_gameplay_show_tip_messages_key), false).commit();
        onWifi(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's MediaPlayer plays a data source only once it is told what media it holds: a one-second clip
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopStandIns() throws Exception {
        if (update != null && update.downloaderThread != null) {
            UpdateActivity.readyToPlay = true;
            update.downloaderThread.join(20_000);
        }
        // a game's movement timer would outlive its process here: stop it
        java.lang.reflect.Field throttler = GameActivity.class.getDeclaredField("movementThrottler");
        throttler.setAccessible(true);
        if (throttler.get(null) != null) ((java.util.Timer) throttler.get(null)).cancel();
        web.stop();
        server.stop();
    }

    protected static void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected UpdateActivity launchUpdate() {
        update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        return update;
    }

    /** Launches the Update screen and waits until its download ends with Sign-in enabled. */
    protected UpdateActivity updated() {
        launchUpdate();
        waitFor("Sign-in enabled", () -> update.findViewById(R.id.update_button_signin).isEnabled());
        return update;
    }

    /** Starts the activity that the given one started last with an intent for it, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()))) {
                shadowOf(from).getNextStartedActivity();
                intent = shadowOf(from).peekNextStartedActivity();
            }
            return intent != null;
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The screen on top has closed: Android resumes the one below it. */
    protected static void resumed(Activity below) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the Update screen, Sign-in opens the Login screen. */
    protected LoginActivity signIn() {
        updated();
        update.findViewById(R.id.update_button_signin).performClick();
        return next(update, LoginActivity.class);
    }

    /** Signs in as "tester" and waits for the character list the server sent. */
    protected CharacterSelectionActivity loggedIn() {
        LoginActivity login = signIn();
        ((EditText) login.findViewById(R.id.login_editText_username)).setText("tester");
        ((EditText) login.findViewById(R.id.login_editText_password)).setText("secret");
        login.findViewById(R.id.login_button_login).performClick();
        CharacterSelectionActivity selection = next(login, CharacterSelectionActivity.class);
        waitFor("the character list", () -> CharacterSelectionActivity.characterSelectionView != null
                && CharacterSelectionActivity.characterSelectionView.getParent() != null);
        return selection;
    }

    /** Plays Hero from the character list and waits until the game screen shows the map around the first square. */
    protected GameActivity played() {
        CharacterSelectionActivity selection = loggedIn();
        selection.findViewById(R.id.characterselection_button_play_1).performClick();
        GameActivity game = next(selection, GameActivity.class);
        waitFor("the first load", () -> GameActivity.gameLoaded && "80/100".equals(
                ((TextView) GameActivity.gameui.findViewById(R.id.gameui_health_textview)).getText().toString()));
        return game;
    }

    /** The text a view of the game bar shows. */
    protected static String shown(int id) {
        return ((TextView) GameActivity.gameui.findViewById(id)).getText().toString();
    }

    private static int pings;

    /** Pushes a chat line after whatever the server has sent so far and waits for it: the client has handled all of it. */
    protected void settled() throws Exception {
        // a new line each time: an earlier one may still be in the chat box
        int ping = ++pings;
        server.send("Hero-generalChat@Mira|ping " + ping);
        waitFor("the client to catch up", () -> (shown(R.id.gameui_chat_textview) + "\n").contains("Mira: ping " + ping + "\n"));
    }

    /** A finger taps the view: down, then up (the game bar's buttons act on the touch events). */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The middle of a view on the screen. */
    protected static int[] middle(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** The middle of the map's square x,y on the screen (the view is centred on Hero's square). */
    protected static int[] square(int x, int y) {
        int[] map = new int[2];
        GameActivity.mapImageView.getLocationOnScreen(map);
        int size = MapImageView.dpTileSize;
        return new int[] {map[0] + MapImageView.outsideGameWidthTotalHalved + (x - GameActivity.characterX + GameActivity.xTiles / 2) * size + size / 2,
                map[1] + MapImageView.outsideGameHeightTotalHalved + (y - GameActivity.characterY + GameActivity.yTiles / 2) * size + size / 2};
    }

    /** A touch event at a point of the screen for the view that follows the gesture (the raw point stays the screen's). */
    protected static void touch(View listener, int action, int[] at) {
        int[] origin = new int[2];
        listener.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        event.offsetLocation(-origin[0], -origin[1]);
        listener.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger presses the view where it shows, after scrolling it into view as a player would: the touch goes through
     * its window, so a view that gets no room there misses it.
     */
    protected static void press(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = middle(view);
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, at);
        touch(view.getRootView(), MotionEvent.ACTION_UP, at);
    }

    /** A finger taps the map's square x,y. */
    protected static void tapSquare(int x, int y) {
        touch(GameActivity.mapImageView, MotionEvent.ACTION_DOWN, square(x, y));
        touch(GameActivity.mapImageView, MotionEvent.ACTION_UP, square(x, y));
    }

    /** The preference list of the settings screen. */
    protected static ListView list() {
        View root = MyCommandReceiver.activity_settingsFragment.getView();
        return root == null ? null : (ListView) root.findViewById(android.R.id.list);
    }

    /** Scrolls to the row of the preference with the given key and taps it, as a user would. */
    protected static View tap(int keyId) {
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text(keyId).equals(((Preference) adapter.getItem(i)).getKey())) {
                int position = i;
                list.setSelection(position);
                waitFor("row " + text(keyId) + " on screen", () -> list.getFirstVisiblePosition() <= position
                        && position <= list.getLastVisiblePosition());
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                list.performItemClick(row, position, adapter.getItemId(position));
                shadowOf(Looper.getMainLooper()).idle();
                return row;
            }
        }
        fail("no row for " + text(keyId));
        return null;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Waits until the client has sent the message. */
    protected void sent(String message) {
        waitFor(message, () -> server.received().contains(message));
    }

    /** How many times the client has sent the message. */
    protected int count(String message) {
        return Collections.frequency(server.received(), message);
    }

    /** The lines of the chat, oldest first. */
    protected static List<String> chat() {
        return ChatPanel.chatListQueue.stream().map(String::valueOf).collect(Collectors.toList());
    }

    /** Runs the main looper (and lets the app's threads work) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown dialog whose message is the given text. */
    protected static AlertDialog dialog(String message) {
        waitFor("dialog \"" + message + "\"", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
