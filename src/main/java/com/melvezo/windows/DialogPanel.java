/*
 * Shows a movable popup panel that lists an NPC's dialog options and then plays a chosen dialog as
 * rows of player lines, NPC lines, separator buttons and quest buttons, all read from string
 * resources. ShowPopupDialog inflates the panel, places it from a saved preference, wires the drag
 * and close handles, and calls RepaintDialog. RepaintDialog draws one button per option from the
 * public static holder lists, dialogCount, currentLevel and npcName, which this class reads but
 * does not fill. Clicking an option gathers its messages into a map keyed by position.
 * AppendDialogUntilSeperator then appends rows up to each separator and resumes after it when that
 * separator is clicked. Quest buttons close the panel and send a message to the server, and
 * dragging writes the panel's position for the current orientation back into one shared
 * "portraitX,portraitY,landscapeX,landscapeY" preference.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontButton;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nearly all state is static, so every instance shares one popup, one inflated view and one set of
 * holder lists; only the touch-timing members belong to an instance.
 */
public class DialogPanel {

    // PRIVATE CLASS-SPECIFIC VARIABLES
    private final static String TAG = "DialogPanel";
    /**
     * Each option's required level is compared with this value; an option whose level is higher
     * gets a minimum-level suffix and a disabled button.
     */
    public static int currentLevel;
    /**
     * RepaintDialog draws this many options and reads index 0 to dialogCount-1 of the
     * required-level and id lists, so both must hold at least that many entries or get throws
     * IndexOutOfBoundsException.
     */
    public static int dialogCount;
    /**
     * Parallel to dialogHolderDialogId by index: entry i is the minimum level needed to open
     * option i.
     */
    public static ArrayList<Integer> dialogHolderRequiredLevel;
    public static ArrayList<String> dialogHolderDialogType;
    /**
     * Entry i is the id of option i, used to build resource names such as dialog_name_<id> and
     * dialog_npc_<id>_<n>, and later sent to the server as the quest id.
     */
    public static ArrayList<Integer> dialogHolderDialogId;
    /**
     * Re-inflated on each ShowPopupDialog; RepaintDialog and AppendDialogUntilSeperator look their
     * children up in it, so ShowPopupDialog must have run before either of them or the lookup
     * dereferences null.
     */
    public static View dialogView;
    private final float SCROLL_THRESHOLD = 10;
    /**
     * Shown as the subtitle of the option list and as the speaker name on NPC rows, and
     * substituted for [NPC_NAME] in player and NPC lines.
     */
    public static String npcName;
    /**
     * A name ending in .png is passed to BitmapStore as it stands, and one ending in .gif is
     * resolved under the MelveZo folder of the external files directory.
     */
    public static String npcFilename;
    /**
     * Id of the option most recently clicked; AppendDialogUntilSeperator uses it for the subtitle,
     * and the quest buttons send it to the server.
     */
    private static int lastDialog;
    /**
     * Set to null by every path in this class that closes the panel.
     */
    public static PopupWindow dialogPopupWindow;
    /**
     * Read by the close button and by MovePopupWindowToPrefAfterOrientationChange before they
     * touch dialogPopupWindow; every close path in this class sets it to false.
     */
    public static boolean isViewVisible = false;
    /**
     * Replaced on each show by the stored preference, which defaults to 300 in landscape and 400
     * in portrait, and passed through getDPFromPixels before it is used as the window height.
     */
    public static int dialogPanelHeight = 300;
    public boolean needToSetmCurrentXY = true;
    private boolean isShortPress;
    final Handler handler = new Handler();
    /**
     * When this runs, it logs a long press and clears isShortPress.
     */
    Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
        }
    };

    /**
     * Because the lists are static, each new instance replaces them with empty ones, which drops
     * any options stored before.
     */
    public DialogPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Dialog Frame");

        // initialize dialog holder
        dialogHolderRequiredLevel = new ArrayList<>();
        dialogHolderDialogType = new ArrayList<>();
        dialogHolderDialogId = new ArrayList<>();

        GameActivity.LoggerWrite("d", TAG, "***END*** Dialog Frame");
    }

    /**
     * All view work is posted to the UI thread. finalView serves only as the anchor token for
     * showAtLocation, and the steps run in a fixed order: inflate, size, configure, show, wire the
     * handles, set the layout type and finally draw the options.
     */
    public void ShowPopupDialog(final View finalView) {
        // 'Dialog' popup window
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BEGIN Show Dialog
                dialogView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_dialog, null);

                // 1. Create the popup window
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    dialogPanelHeight = MyCommandReceiver.GetSharedPreferences()
                            .getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_dialog_heightlandscape_key), 300);
                } else {
                    dialogPanelHeight = MyCommandReceiver.GetSharedPreferences()
                            .getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_dialog_heightportrait_key), 400);
                }
                // Width is a fixed 300 passed through getDPFromPixels. The true argument makes the
                // window focusable, but setFocusable(false) below overrides it, so the window ends
                // up not focusable.
                dialogPopupWindow = new PopupWindow(dialogView,
                        ScreenUtils.getDPFromPixels(300), ScreenUtils.getDPFromPixels(dialogPanelHeight), true);

                // 2. The popup needs the input method
                dialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                // 5. Other Do not allow touch events outside of window
                dialogPopupWindow.setOutsideTouchable(false);

                // 6. Allow PopupWindow to be focusable
                dialogPopupWindow.setFocusable(false);

                // 8. Load the popup's position from preference
                String pref_userinterface_dialog_locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_dialog_locations_key), "0,0,0,0");
                // The preference holds "portraitX,portraitY,landscapeX,landscapeY"; for example
                // "20,40,100,60" shows the panel at (20,40) in portrait and at (100,60) in
                // landscape.
                int locationOfPopupWindowX = 0;
                int locationOfPopupWindowY = 0;
                int pxLocationOfPopupWindowXInLandscape = 0;
                int pxLocationOfPopupWindowYInLandscape = 0;
                // Fewer than four fields (ArrayIndexOutOfBoundsException) or a non-numeric field
                // (NumberFormatException) lands in the catch, which resets all four values, so one
                // bad field loses both saved positions.
                try {
                    String[] getLocationsSplit = pref_userinterface_dialog_locations.split(",");
                    locationOfPopupWindowX = Integer.parseInt(getLocationsSplit[0]);
                    locationOfPopupWindowY = Integer.parseInt(getLocationsSplit[1]);
                    pxLocationOfPopupWindowXInLandscape = Integer.parseInt(getLocationsSplit[2]);
                    pxLocationOfPopupWindowYInLandscape = Integer.parseInt(getLocationsSplit[3]);
                } catch (Exception e) {
                    // Fall back to the default location
                    locationOfPopupWindowX = 0;
                    locationOfPopupWindowY = 0;
                    pxLocationOfPopupWindowXInLandscape = 0;
                    pxLocationOfPopupWindowYInLandscape = 0;
                }

                // 9. Show the popup window at a predetermined location
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // With Gravity.NO_GRAVITY the saved pair is used directly as the top-left
                    // offset of the panel.
                    dialogPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, pxLocationOfPopupWindowXInLandscape, pxLocationOfPopupWindowYInLandscape);
                } else {
                    dialogPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, locationOfPopupWindowX, locationOfPopupWindowY);
                }

                // 10. Allow dialog panel to be moved around
                final ImageButton game_dialog_move_button = (ImageButton) dialogView.findViewById(R.id.game_dialog_move_button);
                // Always returns true so the move button keeps receiving the MOVE events of the
                // gesture it started.
                game_dialog_move_button.setOnTouchListener(

                        new View.OnTouchListener() {
                            // These fields carry across the events of one gesture: DOWN computes
                            // the grab offset and MOVE subtracts it.
                            private int startX;
                            private int startY;
                            private int xLocationOfClickInsidePopup;
                            private int yLocationOfClickInsidePopup;
                            private int rawCurrentX;
                            private int rawCurrentY;

                            public boolean onTouch(View view, MotionEvent event) {
                                switch (event.getActionMasked()) {

                                    case MotionEvent.ACTION_DOWN:
                                    // A second finger going down also recomputes the grab offset;
                                    // getX and getY without an index read the event's first
                                    // pointer.
                                    case MotionEvent.ACTION_POINTER_DOWN: {
                                        startX = (int) event.getX();
                                        startY = (int) event.getY();
                                        rawCurrentX = (int) event.getRawX();
                                        rawCurrentY = (int) event.getRawY();

                                        // Used to keep the popup window in one spot
                                        int[] locationOfPopupWindow = new int[2];
                                        dialogView.getLocationOnScreen(locationOfPopupWindow);
                                        int locationOfPopupWindowX = locationOfPopupWindow[0];
                                        int locationOfPopupWindowY = locationOfPopupWindow[1];

                                        // Used to keep the popup window in one spot
                                        int[] locationOfMovePopupIconLayout = new int[2];
                                        game_dialog_move_button.getLocationOnScreen(locationOfMovePopupIconLayout);
                                        int locationOfMovePopupIconLayoutX = locationOfMovePopupIconLayout[0];
                                        int locationOfMovePopupIconLayoutY = locationOfMovePopupIconLayout[1];

                                        // Get the place where user has clicked on the popup
                                        xLocationOfClickInsidePopup = (locationOfMovePopupIconLayoutX - locationOfPopupWindowX) + startX;
                                        yLocationOfClickInsidePopup = (locationOfMovePopupIconLayoutY - locationOfPopupWindowY) + startY;

                                        GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + locationOfMovePopupIconLayoutX + "," + locationOfMovePopupIconLayoutY);
                                        GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + locationOfPopupWindowX + "," + locationOfPopupWindowY);
                                        GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                        GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                    }
                                    break;

                                    case MotionEvent.ACTION_POINTER_UP:
                                    case MotionEvent.ACTION_CANCEL:
                                    case MotionEvent.ACTION_UP: {
                                        // Lifting only records the raw point, because the position
                                        // was already moved and saved during MOVE.
                                        rawCurrentX = (int) event.getRawX();
                                        rawCurrentY = (int) event.getRawY();
                                    }
                                    break;

                                    case MotionEvent.ACTION_MOVE: {
                                        rawCurrentX = (int) event.getRawX();
                                        rawCurrentY = (int) event.getRawY();

                                        // Used to keep the popup window in one spot
                                        int[] locationOfMapImageView = new int[2];
                                        int[] locationOfMapImageViewWindow = new int[2];
                                        GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                        int locationOfMapImageViewScreenX = locationOfMapImageView[0];
                                        int locationOfMapImageViewScreenY = locationOfMapImageView[1];

                                        GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewWindow);
                                        int locationOfMapImageViewX = locationOfMapImageViewWindow[0];
                                        int locationOfMapImageViewY = locationOfMapImageViewWindow[1];

                                        GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + locationOfMapImageViewScreenX + "," + locationOfMapImageViewScreenY);
                                        GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + locationOfMapImageViewX + "," + locationOfMapImageViewY);

                                        //rawCurrentX is location of touch raw X on the screen
                                        //rawCurrentY is location of touch raw Y on the screen
                                        //locationOfMapImageViewScreen is location of MapImageView on the Screen
                                        //locationOfMapImageViewWindowY is location of MapImageView on the Window
                                        int translatedCurrentX = rawCurrentX - (locationOfMapImageViewScreenX - locationOfMapImageViewX) - xLocationOfClickInsidePopup;
                                        int translatedCurrentY = rawCurrentY - (locationOfMapImageViewScreenY - locationOfMapImageViewY) - yLocationOfClickInsidePopup;

                                        // Clamps the panel to lie within 0 and the screen size
                                        // minus the panel size; with a screen 1080 wide and a
                                        // panel 600 wide, x=700 becomes 480. The right check runs
                                        // after the left one, so a panel wider than the screen
                                        // ends at a negative x.
                                        if (translatedCurrentX < 0) {
                                            // Deny truncating to the left
                                            translatedCurrentX = 0;
                                        }
                                        if ((translatedCurrentX + dialogView.getWidth()) > GameActivity.scrnsizePixels.x) {
                                            // Deny truncating to the right
                                            translatedCurrentX = GameActivity.scrnsizePixels.x - dialogView.getWidth();
                                        }
                                        if (translatedCurrentY < 0) {
                                            // Deny truncating to the top
                                            translatedCurrentY = 0;
                                        }
                                        if ((translatedCurrentY + dialogView.getHeight()) > GameActivity.scrnsizePixels.y) {
                                            // Deny truncating to the bottom
                                            translatedCurrentY = GameActivity.scrnsizePixels.y - dialogView.getHeight();
                                        }
                                        GameActivity.LoggerWrite("v", TAG, "mCurrent: " + translatedCurrentX + "," + translatedCurrentY);
                                        // Move the popup window to destination
                                        dialogPopupWindow.update(translatedCurrentX, translatedCurrentY, -1, -1, true);
                                        // Remember the new location for the current orientation
                                        saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), translatedCurrentX, translatedCurrentY);
                                    }
                                    break;

                                    // Outside touches are consumed without effect.
                                    case MotionEvent.ACTION_OUTSIDE: {
                                        // Do nothing
                                    }
                                    break;

                                    default:
                                        // suppress
                                }
                                return true;
                            } // End of public boolean onTouch(View view, MotionEvent event)

                        }); // End of OnTouchListener

                // Reacts on the finger lifting, wherever it is lifted, and does nothing on CANCEL;
                // each touch is consumed by returning true.
                final ImageButton game_dialog_close_button = (ImageButton) dialogView.findViewById(R.id.game_dialog_close_button);
                game_dialog_close_button.setOnTouchListener(
                        new View.OnTouchListener() {
                            public boolean onTouch(View view, MotionEvent event) {
                                switch (event.getActionMasked()) {

                                    case MotionEvent.ACTION_POINTER_UP:
                                    case MotionEvent.ACTION_UP: {
                                        // If dialog panel isn't visible, then skip, as a way to disable calls to the panel
                                        if (isViewVisible) {
                                            GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                            // Close the dialog panel
                                            dialogPopupWindow.dismiss();
                                            // Cleared so that later code can tell the panel is
                                            // gone; a new panel needs a fresh ShowPopupDialog.
                                            dialogPopupWindow = null;
                                            isViewVisible = false;
                                        }
                                    }
                                    break;

                                    case MotionEvent.ACTION_CANCEL: {
                                        // Do nothing
                                    }
                                    break;

                                    default:
                                        // suppress
                                }
                                return true;
                            } // End of public boolean onTouch(View view, MotionEvent event)

                        }); // End of setOnTouchListener(

                // Set the popup's window layout type through reflection
                Method[] methods = PopupWindow.class.getMethods();
                for (Method method : methods) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(dialogPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // Draw the buttons for the dialog panel
                RepaintDialog();

                // DONE Show Dialog
            }
        }); // End runOnUiThread
    }

    /**
     * Rebuilds the option list from scratch: it sets the subtitle to npcName, removes every child
     * from the content layout, then adds one styled button per option in list order.
     */
    public void RepaintDialog() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView game_dialog_subtitle_text = (TextView) dialogView.findViewById(R.id.game_dialog_subtitle_text);
                game_dialog_subtitle_text.setText(npcName);

                LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
                final LinearLayout game_dialog_content_linearlayout = (LinearLayout) dialogView.findViewById(R.id.game_dialog_content_linearlayout);
                game_dialog_content_linearlayout.removeAllViews(); // Clear content of panel

                for (int i = 0; i < dialogCount; i++) {
                    final int index = i;

                    // For example, with required level 5 and currentLevel 3 the text becomes the
                    // option name followed by " (" + the dialogframe_min_level string + " 5)".
                    String dialogText = MyCommandReceiver.GetStringByName("dialog_name_" + String.valueOf(dialogHolderDialogId.get(i)));
                    if (dialogHolderRequiredLevel.get(i) > currentLevel) {
                        dialogText += " " + "(" + MyCommandReceiver.GetStringByName("dialogframe_min_level") + " " + String.valueOf(dialogHolderRequiredLevel.get(i)) + ")";
                    }
                    // Text size, padding and margins are fixed numbers passed through
                    // getDPFromPixels.
                    FontButton dialog = new FontButton(MyCommandReceiver.GetActiveActivity());
                    dialog.setText(dialogText);
                    dialog.setTextSize(13);
                    dialog.setPadding(ScreenUtils.getDPFromPixels(8), ScreenUtils.getDPFromPixels(4), ScreenUtils.getDPFromPixels(8), ScreenUtils.getDPFromPixels(4));
                    // Define the layout params
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(ScreenUtils.getDPFromPixels(10), ScreenUtils.getDPFromPixels(10), ScreenUtils.getDPFromPixels(10), ScreenUtils.getDPFromPixels(5)); //substitute parameters for left, top, right, bottom
                    params.gravity = Gravity.CENTER;
                    dialog.setLayoutParams(params);
                    dialog.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                    dialog.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    // Add action when clicked
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dialog id of the clicked button
                            final int id = dialogHolderDialogId.get(index);

                            // Stored before the rows are built, because AppendDialogUntilSeperator
                            // and the quest buttons read lastDialog rather than this id.
                            lastDialog = id;

                            // Set Dialog title
                            TextView game_dialog_subtitle_text = (TextView) dialogView.findViewById(R.id.game_dialog_subtitle_text);
                            game_dialog_subtitle_text.setText(MyCommandReceiver.GetStringByName("dialog_name_" + id));

                            // Clear content of panel
                            final LinearLayout game_dialog_content_linearlayout = (LinearLayout) dialogView.findViewById(R.id.game_dialog_content_linearlayout);
                            game_dialog_content_linearlayout.removeAllViews();

                            // Create final array; to be sent to AppendDialogUntilSeperator()
                            final HashMap<Integer, String> finalDialogConvo = new HashMap<>();
                            int finalMessageCount = 0;

                            // Create array containing actual message
                            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                                if (MyCommandReceiver.DoesStringExistByName("dialog_player_" + id + "_" + i)) {
                                    // Use player's name/branding
                                    String playerTooltip = MyCommandReceiver.GetStringByName("dialog_player_" + id + "_" + i);
                                    String playerTooltipWithActualPlayerValues = replaceDynamicDialogValues(playerTooltip, npcName);
                                    // Entries are stored as "kind|text". The reader splits on
                                    // every '|' and shows only the second part, so any '|' inside
                                    // the text cuts off what follows it.
                                    finalDialogConvo.put(finalMessageCount, "player|" + playerTooltipWithActualPlayerValues);
                                } else if (MyCommandReceiver.DoesStringExistByName("dialog_npc_" + id + "_" + i)) {
                                    // Use NPC's name and image
                                    String npcTooltip = MyCommandReceiver.GetStringByName("dialog_npc_" + id + "_" + i);
                                    String npcTooltipWithActualNPCValues = replaceDynamicDialogValues(npcTooltip, npcName);
                                    finalDialogConvo.put(finalMessageCount, "npc|" + npcTooltipWithActualNPCValues);
                                } else if (MyCommandReceiver.DoesStringExistByName("dialog_seperator_" + id + "_" + i)) {
                                    // Use seperator
                                    finalDialogConvo.put(finalMessageCount, "seperator|" + MyCommandReceiver.GetStringByName("dialog_seperator_" + id + "_" + i));
                                } else if (MyCommandReceiver.DoesStringExistByName("dialog_quest_" + id + "_" + i)) {
                                    // Use quest button
                                    finalDialogConvo.put(finalMessageCount, "quest|" + MyCommandReceiver.GetStringByName("dialog_quest_" + id + "_" + i));
                                } else {
                                    // No more messages for this dialog
                                    break;
                                }
                                finalMessageCount++;
                            }

                            // Initialize variables to be sent to AppendDialogUntilSeperator()
                            final int finalCount = finalMessageCount;

                            // Begin appending dialog UI content until a seperator is found
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    AppendDialogUntilSeperator(0, finalCount, finalDialogConvo, npcName, npcFilename);
                                }
                            });

                        }
                    });
                    // Disabled after the listener is attached, so a locked option shows its level
                    // suffix but cannot be clicked.
                    if (dialogHolderRequiredLevel.get(i) > currentLevel) {
                        dialog.setEnabled(false);
                    }
                    // Finally, add the button to the gui
                    game_dialog_content_linearlayout.addView(dialog);
                }
            }
        }); // End runOnUiThread
    }

    /**
     * Appends rows from start until it has added a separator, then returns; that separator's click
     * calls it again from the next index. With the map above, the first call adds rows 0, 1 and 2,
     * and a click on the separator adds rows 3 and 4.
     */
    private void AppendDialogUntilSeperator(final int start, final int messageCount, final HashMap<Integer, String> dialogConvo, final String npcName, final String npcFilename) {
        final LinearLayout game_dialog_content_linearlayout = (LinearLayout) dialogView.findViewById(R.id.game_dialog_content_linearlayout);
        // Only the first call of a dialog resets the subtitle, scroll position and content;
        // resumed calls append below the rows already shown.
        if (start == 0) {
            // Set the name of the dialog
            TextView game_dialog_subtitle_text = (TextView) dialogView.findViewById(R.id.game_dialog_subtitle_text);
            game_dialog_subtitle_text.setText(MyCommandReceiver.GetStringByName("dialog_name_" + lastDialog));

            // Scroll to top
            final ScrollView game_dialog_scrollview = (ScrollView) dialogView.findViewById(R.id.game_dialog_scrollview);

            // Posted so the scroll happens after the view has been laid out.
            game_dialog_scrollview.post(new Runnable() {
                @Override
                public void run() {
                    game_dialog_scrollview.smoothScrollTo(0, 0);
                }
            });

            // Clear content of panel
            game_dialog_content_linearlayout.removeAllViews();
        }// End of starting & cleaning dialog...

        LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
        for (int l = start; l < messageCount; l++) {

            // Split String by "|"
            String[] halves = dialogConvo.get(l).split("\\|");
            if (halves[0].equals("player")) {
                ConstraintLayout window_dialog_player = (ConstraintLayout) inflater.inflate(R.layout.window_dialog_player, game_dialog_content_linearlayout, false);
                game_dialog_content_linearlayout.addView(window_dialog_player);
                ImageView player_icon_imageview = (ImageView) window_dialog_player.findViewById(R.id.window_dialog_player_icon_imageview);

                // Set player name and Icon
                if (!GameActivity.characterSpriteOverride.equals("no")) {
                    // Load Image "Override"
                    if (GameActivity.characterSpriteOverride.endsWith(".png")) {
                        player_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/" + GameActivity.characterSpriteOverride));
                    } else if (GameActivity.characterSpriteOverride.endsWith(".gif")) {
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/" + GameActivity.characterSpriteOverride))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(player_icon_imageview);
                    }
                } else {
                    // Load Player Character Icon (static size)
                    GlideApp.with(MyCommandReceiver.GetActiveActivity())
                            .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_" + MyCommandReceiver.getLongFormRaceGender(GameActivity.characterRace, GameActivity.characterGender) + ".gif"))
                            .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                            .into(player_icon_imageview);
                }
                // Draw Player Character Name
                TextView window_dialog_player_name_text = (TextView) window_dialog_player.findViewById(R.id.window_dialog_player_name_text);
                window_dialog_player_name_text.setText(GameActivity.characterName);

                // Draw Message text
                TextView window_dialog_player_message_text = (TextView) window_dialog_player.findViewById(R.id.window_dialog_player_message_text);
                window_dialog_player_message_text.setText(halves[1]);
            } else if (halves[0].equals("npc")) {
                ConstraintLayout window_dialog_npc = (ConstraintLayout) inflater.inflate(R.layout.window_dialog_npc, game_dialog_content_linearlayout, false);
                game_dialog_content_linearlayout.addView(window_dialog_npc);
                ImageView npc_icon_imageview = (ImageView) window_dialog_npc.findViewById(R.id.window_dialog_npc_icon_imageview);

                // npcFilename is used as is for PNGs but prefixed with the external MelveZo
                // folder for GIFs. Other extensions leave the icon empty.
                if (npcFilename.endsWith(".png")) {
                    npc_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(npcFilename));
                } else if (npcFilename.endsWith(".gif")) {
                    GlideApp.with(MyCommandReceiver.GetActiveActivity())
                            .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + npcFilename))
                            .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                            .into(npc_icon_imageview);
                }

                // Draw NPC's name
                TextView window_dialog_npc_name_text = (TextView) window_dialog_npc.findViewById(R.id.window_dialog_npc_name_text);
                window_dialog_npc_name_text.setText(npcName);

                // Draw Message text
                TextView window_dialog_npc_message_text = (TextView) window_dialog_npc.findViewById(R.id.window_dialog_npc_message_text);
                window_dialog_npc_message_text.setText(halves[1]);
            } else if (halves[0].equals("seperator")) {
                ConstraintLayout window_dialog_seperator = (ConstraintLayout) inflater.inflate(R.layout.window_dialog_seperator, game_dialog_content_linearlayout, false);
                game_dialog_content_linearlayout.addView(window_dialog_seperator);

                // Set seperator button's text
                FontButton window_dialog_seperator_button = (FontButton) window_dialog_seperator.findViewById(R.id.window_dialog_seperator_button);
                window_dialog_seperator_button.setText(halves[1]);

                // Set onclick listener
                final int finalL = l;
                final FontButton finalWindow_dialog_seperator_button = window_dialog_seperator_button;
                window_dialog_seperator_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Disabled before appending, so the separator cannot add the same
                                // rows twice.
                                finalWindow_dialog_seperator_button.setEnabled(false);
                                AppendDialogUntilSeperator(finalL + 1, messageCount, dialogConvo, npcName, npcFilename);

                                final ScrollView game_dialog_scrollview = (ScrollView) dialogView.findViewById(R.id.game_dialog_scrollview);

                                game_dialog_scrollview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Scrolls down by a fixed 210 passed through
                                        // getDPFromPixels from the current position, posted so the
                                        // new rows are laid out first.
                                        game_dialog_scrollview.smoothScrollTo(0, game_dialog_scrollview.getScrollY() + ScreenUtils.getDPFromPixels(210));
                                    }
                                });
                            }
                        });
                    }
                });

                // Stop here until the seperator button is clicked
                return;
            } else if (halves[0].equals("quest")) {
                // Only these two marker texts produce buttons; any other quest text adds no row.
                if (halves[1].equals("[AcceptReject_BTN]")) {
                    ConstraintLayout window_dialog_quest_acceptreject = (ConstraintLayout) inflater.inflate(R.layout.window_dialog_quest_acceptreject, game_dialog_content_linearlayout, false);
                    game_dialog_content_linearlayout.addView(window_dialog_quest_acceptreject);

                    final FontButton accept_button = (FontButton) window_dialog_quest_acceptreject.findViewById(R.id.window_dialog_quest_accept_button);
                    final FontButton reject_button = (FontButton) window_dialog_quest_acceptreject.findViewById(R.id.window_dialog_quest_reject_button);
                    reject_button.setText(MyCommandReceiver.GetStringById(R.string.dialogframe_reject_text));

                    reject_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // Both buttons are disabled so the other one cannot send a
                                    // second answer while this one is handled.
                                    accept_button.setEnabled(false);
                                    reject_button.setEnabled(false);

                                    // The panel is closed before the message goes out: the reply may be a new
                                    // dialogWindow, which must find it closed.
                                    dialogPopupWindow.dismiss();
                                    dialogPopupWindow = null;
                                    isViewVisible = false;

                                    // Send string to server (format: questReject|<QuestID>)
                                    final SendToServerAsyncTask sendSetupNewCharacter_AsyncTask = new SendToServerAsyncTask();
                                    // The quest id sent is lastDialog, the dialog id of the option
                                    // that was opened.
                                    sendSetupNewCharacter_AsyncTask.execute(new String[]{"questReject|" + lastDialog});
                                }
                            });
                        }
                    });
                    accept_button.setText(MyCommandReceiver.GetStringById(R.string.dialogframe_accept_text));
                    accept_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    accept_button.setEnabled(false);
                                    reject_button.setEnabled(false);

                                    // The panel is closed before the message goes out: the reply may be a new
                                    // dialogWindow, which must find it closed.
                                    dialogPopupWindow.dismiss();
                                    dialogPopupWindow = null;
                                    isViewVisible = false;

                                    // Send string to server (format: questAccept|<QuestID>)
                                    final SendToServerAsyncTask sendSetupNewCharacter_AsyncTask = new SendToServerAsyncTask();
                                    // Sends "questAccept|" followed by lastDialog, after the panel
                                    // has been closed.
                                    sendSetupNewCharacter_AsyncTask.execute(new String[]{"questAccept|" + lastDialog});
                                }
                            });
                        }
                    });
                } else if (halves[1].equals("[Proceed_BTN]")) {
                    ConstraintLayout window_dialog_quest_proceed = (ConstraintLayout) inflater.inflate(R.layout.window_dialog_quest_proceed, game_dialog_content_linearlayout, false);
                    game_dialog_content_linearlayout.addView(window_dialog_quest_proceed);

                    final FontButton proceed_button = (FontButton) window_dialog_quest_proceed.findViewById(R.id.window_dialog_quest_proceed_button);
                    proceed_button.setText(MyCommandReceiver.GetStringById(R.string.dialogframe_proceed_text));

                    proceed_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // Disabled first so repeated taps do not send more than one
                                    // message.
                                    proceed_button.setEnabled(false);

                                    // The panel is closed before the message goes out: the reply may be a new
                                    // dialogWindow, which must find it closed.
                                    dialogPopupWindow.dismiss();
                                    dialogPopupWindow = null;
                                    isViewVisible = false;

                                    // Send string to server (format: questProceed|<QuestID>)
                                    final SendToServerAsyncTask sendSetupNewCharacter_AsyncTask = new SendToServerAsyncTask();
                                    // Sends "questProceed|" followed by lastDialog, after the
                                    // panel has been closed.
                                    sendSetupNewCharacter_AsyncTask.execute(new String[]{"questProceed|" + lastDialog});
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * String.replace swaps every literal occurrence of each token; a null characterName or
     * characterRace makes it throw NullPointerException.
     */
    private String replaceDynamicPlayerValues(String tooltip) {
        // Replace "Player Name"
        String newTooltipWithPlayerValues = tooltip.replace("[PLAYER_NAME]", GameActivity.characterName);

        // Replace "Player Race"
        newTooltipWithPlayerValues = newTooltipWithPlayerValues.replace("[PLAYER_RACE]", GameActivity.characterRace);
        return newTooltipWithPlayerValues;
    }

    /**
     * Player tokens are replaced before [NPC_NAME], so an NPC name that contains [PLAYER_NAME]
     * stays as written, while a player name that contains [NPC_NAME] would be replaced.
     */
    private String replaceDynamicDialogValues(String tooltip, String npcName) {
        // Apply dynamic player values
        String newTooltipWithPlayerValues = replaceDynamicPlayerValues(tooltip);

        // Replace "NPC Name"
        String newTooltipWithNPCValues = newTooltipWithPlayerValues.replace("[NPC_NAME]", npcName);
        return newTooltipWithNPCValues;
    }

    /**
     * Re-reads the four stored values with the same fallback to zeros and moves the panel to the
     * pair for the current orientation, but only while isViewVisible is true.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        // Load the popup's position from preference
        String pref_userinterface_dialog_locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_dialog_locations_key), "0,0,0,0");
        int locationOfPopupWindowX = 0;
        int locationOfPopupWindowY = 0;
        int pxLocationOfPopupWindowXInLandscape = 0;
        int pxLocationOfPopupWindowYInLandscape = 0;
        try {
            String[] getLocationsSplit = pref_userinterface_dialog_locations.split(",");
            locationOfPopupWindowX = Integer.parseInt(getLocationsSplit[0]);
            locationOfPopupWindowY = Integer.parseInt(getLocationsSplit[1]);
            pxLocationOfPopupWindowXInLandscape = Integer.parseInt(getLocationsSplit[2]);
            pxLocationOfPopupWindowYInLandscape = Integer.parseInt(getLocationsSplit[3]);
        } catch (Exception e) {
            // Fall back to the default location
            locationOfPopupWindowX = 0;
            locationOfPopupWindowY = 0;
            pxLocationOfPopupWindowXInLandscape = 0;
            pxLocationOfPopupWindowYInLandscape = 0;
        }

        // Move the popup window to the proper location
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                dialogPopupWindow.update(pxLocationOfPopupWindowXInLandscape, pxLocationOfPopupWindowYInLandscape, -1, -1, true);
            } else {
                dialogPopupWindow.update(locationOfPopupWindowX, locationOfPopupWindowY, -1, -1, true);
            }
        }
    }

    /**
     * Reads the stored four values, replaces only the pair for the given orientation and writes
     * the string back. For example, "20,40,100,60" saved in landscape at (300,50) becomes
     * "20,40,300,50", while a corrupt stored value resets the other pair to 0.
     */
    public void saveWindowLocationPreference(boolean isInLandscapeOrientation, int mCurrentX, int mCurrentY) {
        // Write the popup's new position to preference
        String pref_userinterface_dialog_locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_dialog_locations_key), "0,0,0,0");
        int locationOfPopupWindowX = 0;
        int locationOfPopupWindowY = 0;
        int pxLocationOfPopupWindowXInLandscape = 0;
        int pxLocationOfPopupWindowYInLandscape = 0;
        try {
            String[] getLocationsSplit = pref_userinterface_dialog_locations.split(",");
            locationOfPopupWindowX = Integer.parseInt(getLocationsSplit[0]);
            locationOfPopupWindowY = Integer.parseInt(getLocationsSplit[1]);
            pxLocationOfPopupWindowXInLandscape = Integer.parseInt(getLocationsSplit[2]);
            pxLocationOfPopupWindowYInLandscape = Integer.parseInt(getLocationsSplit[3]);
        } catch (Exception e) {
            // Fall back to the default location
            locationOfPopupWindowX = 0;
            locationOfPopupWindowY = 0;
            pxLocationOfPopupWindowXInLandscape = 0;
            pxLocationOfPopupWindowYInLandscape = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isInLandscapeOrientation) {
            editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_dialog_locations_key), locationOfPopupWindowX + "," + locationOfPopupWindowY + "," + mCurrentX + "," + mCurrentY);
        } else {
            editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_dialog_locations_key), mCurrentX + "," + mCurrentY + "," + pxLocationOfPopupWindowXInLandscape + "," + pxLocationOfPopupWindowYInLandscape);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the frequent calls during a drag do not block the UI thread.
        editor.apply();
    }
}
