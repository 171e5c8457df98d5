/*
 * Shows a draggable popup with ten action slots on each of nine pages, drawn from static
 * page-by-slot arrays that are filled elsewhere. ShowPopupActions builds the popup on the UI
 * thread and places it at the position saved for the current orientation. It then wires the move,
 * close, page-picker and slot touch listeners and ends with RepaintActions, which reads the picker
 * into currentSpinnerPage and redraws every slot. Pressing a filled slot sends useAction on
 * release, or, once it moves past a threshold, drags the item through DragPanel and sends
 * swapAction or removeAction on drop. Window positions persist as a
 * "portraitX,portraitY,landscapeX,landscapeY" preference string.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.NumberPickerHorizontal;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Timer;

public class ActionsPanel {
    private static final String TAG = "ActionsPanel";
    /**
     * Created in ShowPopupActions and set to null by the close button, so any later use of it has
     * to be guarded by isViewVisible.
     */
    public static PopupWindow actionsPopupWindow;
    /**
     * Root of the inflated layout; RepaintActions and every hit test look views up through it, so
     * ShowPopupActions must have run before RepaintActions is called.
     */
    public static View actionsView;
    /**
     * Checked by the close button, by MovePopupWindowToPrefAfterOrientationChange and by the drop
     * test; the close button sets it back to false.
     */
    public static boolean isViewVisible = false;

    /**
     * Sizes the first dimension of every slot array, so valid page indices are 0 to 8; the picker
     * value is reduced by one to reach them.
     */
    public static final short ACTIONS_PAGES_MAX = 9;
    /**
     * Sizes the second dimension of every slot array and matches the ten entries in each view-id
     * array below.
     */
    public static final int ACTIONS_SLOTS_AMT = 10;

    //unlock flags for each action page (pages 0 and 1 are always unlocked)
    public static boolean action2Unlock;
    /**
     * Read both by isActionPageUnlocked and by the banner test in RepaintActions, which must stay
     * in step with each other.
     */
    public static boolean action3Unlock;
    public static boolean action4Unlock;
    public static boolean action5Unlock;
    public static boolean action6Unlock;
    public static boolean action7Unlock;
    public static boolean action8Unlock;
    /**
     * Slot kind: "-1" marks an empty slot, "S" shows a cooldown, and any other value shows a
     * quantity. The press handler calls equals on the entry without a null test, so entries must
     * be non-null on the page shown before a slot is touched.
     */
    public static String[][] actionHolderWAISType = new String[ACTIONS_PAGES_MAX][ACTIONS_SLOTS_AMT];
    public static int[][] actionHolderWAISId = new int[ACTIONS_PAGES_MAX][ACTIONS_SLOTS_AMT];
    /**
     * Image name for the slot: names ending in ".png" come from BitmapStore and names ending in
     * ".gif" come from the external files folder through Glide. The same name is handed to the
     * drag holder when the slot is dragged.
     */
    public static String[][] actionHolderWAISFilename = new String[ACTIONS_PAGES_MAX][ACTIONS_SLOTS_AMT];
    /**
     * Shown as the slot label for non-"S" kinds, capped at "9+", and copied into
     * MapImageView.dragItemAmt when a press starts.
     */
    public static int[][] actionHolderWAISQuantity = new int[ACTIONS_PAGES_MAX][ACTIONS_SLOTS_AMT];
    /**
     * Remaining cooldown for "S" slots; any value above zero is shown as a capped label and as a
     * share of the full cooldown on the progress bar.
     */
    public static int[][] actionHolderWAISCooldown = new int[ACTIONS_PAGES_MAX][ACTIONS_SLOTS_AMT];
    /**
     * Divisor for the progress bar: a cooldown of 3 against a full cooldown of 12 gives 3.0 / 12 *
     * 100 = 25.
     */
    public static int[][] actionHolderWAISFullCooldown = new int[ACTIONS_PAGES_MAX][ACTIONS_SLOTS_AMT];
    public static String[][] actionHolderWAISisPotion = new String[ACTIONS_PAGES_MAX][ACTIONS_SLOTS_AMT];
    public static String[][] actionHolderWAISisFood = new String[ACTIONS_PAGES_MAX][ACTIONS_SLOTS_AMT];

    /**
     * Written by RepaintActions from isActionPageUnlocked for the page the picker shows.
     */
    public static boolean currentPageUnlocked = true;
    /**
     * Holds 1 until the first repaint overwrites it from the picker. Touch handlers use it both to
     * index the arrays and as the page field of the server commands.
     */
    public static int currentSpinnerPage = 1;  //page currently selected in the number picker, 0-indexed

    /**
     * A new instance is made on every repaint, so the page-change listener must remove the current
     * one before repainting, or a banner from a locked page stays over the table.
     */
    private OverlayBannerDrawable bannerDrawable;
    private ViewOverlay overlay;

    public static int actionsPotionCooldown = 0;
    public static int actionsFoodCooldown = 0;

    /**
     * Slot image ids indexed by slot number. This array and the three below are parallel, so index
     * i of each names a view belonging to slot i.
     */
    public static int[] actionsSlots = new int[] { R.id.game_actions_slot_0, R.id.game_actions_slot_1, R.id.game_actions_slot_2,
            R.id.game_actions_slot_3, R.id.game_actions_slot_4, R.id.game_actions_slot_5, R.id.game_actions_slot_6,
            R.id.game_actions_slot_7, R.id.game_actions_slot_8, R.id.game_actions_slot_9 };
    /**
     * Text views for the slot label, which shows a quantity, a cooldown or the slot number.
     */
    public static int[] actionsSlotsTextViews = new int[] { R.id.game_actions_slot_0_textview, R.id.game_actions_slot_1_textview,
            R.id.game_actions_slot_2_textview, R.id.game_actions_slot_3_textview, R.id.game_actions_slot_4_textview,
            R.id.game_actions_slot_5_textview, R.id.game_actions_slot_6_textview, R.id.game_actions_slot_7_textview,
            R.id.game_actions_slot_8_textview, R.id.game_actions_slot_9_textview};

    /**
     * Always given the same text as the matching label view; only the label view's color is
     * changed.
     */
    public static int[] actionsSlotsOutlineTextViews = new int[] { R.id.game_actions_slot_0_outlinetextview, R.id.game_actions_slot_1_outlinetextview,
            R.id.game_actions_slot_2_outlinetextview, R.id.game_actions_slot_3_outlinetextview, R.id.game_actions_slot_4_outlinetextview,
            R.id.game_actions_slot_5_outlinetextview, R.id.game_actions_slot_6_outlinetextview, R.id.game_actions_slot_7_outlinetextview,
            R.id.game_actions_slot_8_outlinetextview, R.id.game_actions_slot_9_outlinetextview };
    /**
     * Progress bars that show the remaining cooldown as a percentage of the full cooldown.
     */
    public static int[] actionsSlotsProgressBars = new int[] { R.id.game_actions_slot_0_progressbar, R.id.game_actions_slot_1_progressbar,
            R.id.game_actions_slot_2_progressbar, R.id.game_actions_slot_3_progressbar, R.id.game_actions_slot_4_progressbar,
            R.id.game_actions_slot_5_progressbar, R.id.game_actions_slot_6_progressbar, R.id.game_actions_slot_7_progressbar,
            R.id.game_actions_slot_8_progressbar, R.id.game_actions_slot_9_progressbar };

    /**
     * Remembered when a filled slot is pressed, together with its slot number below.
     */
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;


    /**
     * Distance in pixels, in the popup's own coordinates, that a press must move on either axis to
     * turn into a drag: a press at x=40 that reaches x=51 has moved 11, so the drag starts.
     */
    private final float SCROLL_THRESHOLD = 10.0F;
    /**
     * True from a press on a filled slot until the finger passes the threshold or lifts; a lift
     * while it is still true sends useAction.
     */
    private boolean isShortPress;
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;
    public static Timer actionsPotionCooldownTimer;
    public static Timer actionsFoodCooldownTimer;



    /**
     * Only logs; all setup happens in ShowPopupActions.
     */
    public ActionsPanel() {

        GameActivity.LoggerWrite("d", TAG, "**START** Actions Frame");
        GameActivity.LoggerWrite("d", TAG, "***END*** Actions Frame");
    }

    /**
     * Runs its whole body through runOnUiThread, so it can be called from any thread. finalView
     * only anchors showAtLocation.
     */
    public void ShowPopupActions(final View finalView){

        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                actionsView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_actions, null);
                // Created focusable, but setFocusable(false) below overrides that before the
                // window is shown.
                actionsPopupWindow = new PopupWindow(actionsView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

                actionsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                // With outside touches off and focus off, touches outside the popup go to the game
                // views beneath it.
                actionsPopupWindow.setOutsideTouchable(false);
                actionsPopupWindow.setFocusable(false);

                //Get user prefs for last pos of window:
                SharedPreferences prefs = MyCommandReceiver.GetSharedPreferences();
                // A missing preference falls back to "0,0,0,0", so the first show places the
                // window at the top-left.
                String string = prefs.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_actions_locations_key), "0,0,0,0");
                int portraitWindowX = 0; int portraitWindowY = 0; int landscapeWindowX = 0; int landscapeWindowY = 0;
                // Any parse failure, including fewer than four parts, resets all four values to 0:
                // for "10,20,30" reading arr[3] throws, so even the valid portrait pair is
                // dropped.
                try {
                    String arr[] = string.split(",");
                    portraitWindowX = Integer.parseInt(arr[0]);
                    portraitWindowY = Integer.parseInt(arr[1]);
                    landscapeWindowX = Integer.parseInt(arr[2]);
                    landscapeWindowY = Integer.parseInt(arr[3]);
                } catch (Exception ex) {
                    portraitWindowX = 0; portraitWindowY = 0; landscapeWindowX = 0; landscapeWindowY = 0;
                }
                // NO_GRAVITY makes x and y plain offsets from the top-left, so the pair stored for
                // the current orientation is used unchanged.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    actionsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, landscapeWindowX, landscapeWindowY);
                } else { //portrait
                    actionsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, portraitWindowX, portraitWindowY);
                }

                ImageButton game_actions_move_button = (ImageButton) actionsView.findViewById(R.id.game_actions_move_button);
                game_actions_move_button.setOnTouchListener(new View.OnTouchListener() {

                    // These fields live across the events of one gesture: the down event records
                    // where the finger sits inside the popup, and each move reuses that offset.
                    private int startX, startY, xLocationOfClickInsidePopup, yLocationOfClickInsidePopup, rawCurrentX, rawCurrentY;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        int x, y;
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_POINTER_DOWN:
                            case MotionEvent.ACTION_DOWN:
                                // Getting this offset right keeps the popup's corner from jumping
                                // to the finger when the drag starts.
                                startX = (int) event.getX();  //relative to borders of move button itself.
                                startY = (int) event.getY();
                                rawCurrentX = (int)event.getRawX();  //relative to full physical screen.
                                rawCurrentY = (int)event.getRawY();

                                //work out where inside the popup window the touch happened:
                                int[] LocationOfPopupWindowOnScreen = new int[2];
                                actionsView.getLocationOnScreen(LocationOfPopupWindowOnScreen);
                                int currentPopupWindowX = LocationOfPopupWindowOnScreen[0];
                                int currentPopupWindowY = LocationOfPopupWindowOnScreen[1];

                                int[] LocationOfMoveButtonOnScreen = new int[2];
                                game_actions_move_button.getLocationOnScreen(LocationOfMoveButtonOnScreen);
                                int currentMoveButtonX = LocationOfMoveButtonOnScreen[0];
                                int currentMoveButtonY = LocationOfMoveButtonOnScreen[1];

                                // The finger's offset inside the popup is the button's screen
                                // position minus the popup's screen position, plus the touch point
                                // inside the button. For example, a popup at (100,300), a button
                                // at (110,310) and a touch at (5,6) give (15,16).
                                xLocationOfClickInsidePopup = currentMoveButtonX - currentPopupWindowX + startX;
                                yLocationOfClickInsidePopup = currentMoveButtonY - currentPopupWindowY + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + currentMoveButtonX + "," + currentMoveButtonY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + currentPopupWindowX + "," + currentPopupWindowY);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                            // ACTION_DOWN and ACTION_POINTER_DOWN fall through to here, which
                            // re-reads the same raw position and then breaks.
                            case MotionEvent.ACTION_POINTER_UP:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();
                                break;
                            case MotionEvent.ACTION_UP:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();
                                //check if moving outside window bounds:
                                int[] LocationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageView);
                                int mapX = LocationOfMapImageView[0];
                                int mapY = LocationOfMapImageView[1];

                                int[] LocationOfMapInWindow = new int[2];  //notice Location in window not screen
                                GameActivity.mapImageView.getLocationInWindow(LocationOfMapInWindow);
                                int mapXinWindow = LocationOfMapInWindow[0];
                                int mapYinWindow = LocationOfMapInWindow[1];

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + mapX + "," + mapY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + mapXinWindow + "," + mapYinWindow);


                                //x = wherever you were on the screen and moved to (rawX) - (left side of map on screen - left side of map in window) - (wherever you were inside the popupwindow)
                                x = rawCurrentX - (mapX - mapXinWindow) - xLocationOfClickInsidePopup;  //use this offset also for y below
                                if (x < 0)  //window point is negative, so reset to 0
                                    x = 0;
                                // Example: a popup 300 wide on a 1080-wide screen at x=900
                                // overflows, since 900+300 > 1080, so x becomes 780.
                                if (x + (actionsView.getWidth()) > GameActivity.scrnsizePixels.x) //keep the window inside the right screen edge
                                    x = GameActivity.scrnsizePixels.x - actionsView.getWidth();

                                // Same conversion for y. For example, raw y 380, with the map at
                                // 63 on screen and 0 in the window and an inner offset of 16,
                                // gives y = 301.
                                y = rawCurrentY - (mapY - mapYinWindow) - yLocationOfClickInsidePopup;
                                if (y < 0)
                                    y = 0;
                                if (y + (actionsView.getHeight()) > GameActivity.scrnsizePixels.y) //keep the window inside the bottom screen edge
                                    y = GameActivity.scrnsizePixels.y - actionsView.getHeight();

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + x + "," + y);

                                // Width and height of -1 keep the popup's current size, and the
                                // last argument forces the update even when nothing else changed.
                                actionsPopupWindow.update(x, y, -1, -1, true);

                                // The position is saved on every move rather than on release, so
                                // the last move event decides what persists for this orientation.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), x, y);



                                break;
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();
                                break;
                        }
                        // Consumes every event on the move button, so none reaches the popup's
                        // slot handler.
                        return true;
                    }
                });

                ImageButton game_actions_close_button = (ImageButton)actionsView.findViewById(R.id.game_actions_close_button);
                game_actions_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Closes only on a lift, so a press that slides off the button and lifts
                        // elsewhere does not close the popup.
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                //If the popup window is visible, hide it.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    actionsPopupWindow.dismiss();
                                    // Clearing the reference and the flag together keeps
                                    // MovePopupWindowToPrefAfterOrientationChange from updating a
                                    // dismissed window.
                                    actionsPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                NumberPickerHorizontal game_actions_numberPicker_page = (NumberPickerHorizontal) actionsView.findViewById(R.id.game_actions_numberPicker_page);
                game_actions_numberPicker_page.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener(){
                    @Override
                    public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal){
                        // overlay and bannerDrawable are those set by the last repaint; the first
                        // one runs at the end of ShowPopupActions, before the user can change the
                        // page.
                        overlay.remove(bannerDrawable);
                        RepaintActions();
                    }
                });







                // Handles presses, drags and drops on the slots. Slots are hit-tested against raw
                // screen coordinates in order 0 to 9, and the first slot that contains the point
                // wins.
                actionsView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Masking with ACTION_MASK strips the pointer index, the same as
                        // getActionMasked.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {

                            case MotionEvent.ACTION_DOWN: {

                                GameActivity.LoggerWrite("v", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());

                                ImageView imageViewClicked = null;
                                int clickedSlotNum = -1;

                                if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_0),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 0; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_0);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_1),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 1; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_1);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_2),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 2; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_2);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_3),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 3; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_3);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_4),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 4; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_4);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_5),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 5; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_5);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_6),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 6; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_6);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_7),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 7; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_7);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_8),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 8; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_8);
                                } else if (ScreenUtils.isWithinView(actionsView.findViewById(R.id.game_actions_slot_9),(int) event.getRawX(), (int) event.getRawY())) {
                                    clickedSlotNum = 9; imageViewClicked = actionsView.findViewById(R.id.game_actions_slot_9);
                                }

                                GameActivity.LoggerWrite("v", TAG, "clickedSlotNum: " + clickedSlotNum);

                                // A press on an empty slot or between slots starts nothing, so the
                                // move and release cases only act after a press on a filled slot.
                                if (clickedSlotNum != -1) { //-1 = you clicked outside of every slot
                                    if (!actionHolderWAISType[currentSpinnerPage][clickedSlotNum].equals("-1")) {
                                        isShortPress = true;

                                        mImageViewClicked = imageViewClicked;
                                        mImageViewClickedNumber = clickedSlotNum;

                                        // Press state is copied into MapImageView's static fields,
                                        // which are shared with the drag code. The view
                                        // coordinates drive the threshold test, and the raw
                                        // coordinates drive placement and the drop test.
                                        MapImageView.startActionSlot = clickedSlotNum;
                                        MapImageView.startX = (int) event.getX();
                                        MapImageView.startY = (int) event.getY();
                                        MapImageView.currentX = (int) event.getX();
                                        MapImageView.currentY = (int) event.getY();
                                        MapImageView.rawStartX = (int) event.getRawX();
                                        MapImageView.rawStartY = (int) event.getRawY();
                                        MapImageView.rawCurrentX = (int) event.getRawX();
                                        MapImageView.rawCurrentY = (int) event.getRawY();

                                        MapImageView.draggingItemFilename = actionHolderWAISFilename[currentSpinnerPage][MapImageView.startActionSlot];
                                        MapImageView.dragItemAmt = actionHolderWAISQuantity[currentSpinnerPage][MapImageView.startActionSlot];
                                        MapImageView.dragItemName = "no";
                                        break;
                                    }
                                }
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:

                                    //drag if already dragging, or if a short press has moved past the threshold
                                    if (MapImageView.draggingItem || (isShortPress && (Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD || Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD))) {
                                        MapImageView.currentX = (int) event.getX();
                                        MapImageView.currentY = (int) event.getY();
                                        MapImageView.rawCurrentX = (int) event.getRawX();
                                        MapImageView.rawCurrentY = (int) event.getRawY();

                                        // The first qualifying move shows the drag holder with the
                                        // slot's image name, and later moves only repaint it.
                                        if (!MapImageView.draggingItem) {  //if this is the first drag, show the drag holder
                                            GameActivity.LoggerWrite("v", TAG, "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
                                            DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;
                                            GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
                                        } else {
                                            DragPanel.RepaintDrag();  //this is for on move drag
                                        }


                                            GameActivity.LoggerWrite("v", TAG, "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());

                                            //set first by raw translation...

                                            int[] mapLocationScreen = new int[2];
                                            GameActivity.mapImageView.getLocationOnScreen(mapLocationScreen);
                                            int mapScreenX = mapLocationScreen[0];
                                            int mapScreenY = mapLocationScreen[1];

                                            int[] mapLocationWindow = new int[2];
                                            GameActivity.mapImageView.getLocationInWindow(mapLocationWindow);
                                            int mapWindowX = mapLocationWindow[0];
                                            int mapWindowY = mapLocationWindow[1];

                                            GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + mapScreenX + "," + mapScreenY);
                                            GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + mapWindowX + "," + mapWindowY);

                                            // Subtracting half a tile centers the dragged image
                                            // under the finger: with a tile size of 64, no window
                                            // offset and raw x 500, the holder goes to x 468.
                                            int x = MapImageView.rawCurrentX - (mapScreenX - mapWindowX) - MapImageView.dpTileSize / 2;
                                            int y = MapImageView.rawCurrentY - (mapScreenY - mapWindowY) - MapImageView.dpTileSize / 2;

                                            GameActivity.dragPanel.MoveDrag(x,y);

                                            // Setting draggingItem and clearing isShortPress here
                                            // means the release takes the drop path, not
                                            // useAction.
                                            MapImageView.draggingItem = true;
                                            isShortPress = false;



                                    }

                                break;
                            case MotionEvent.ACTION_UP:

                            // Cancel shares the release handling, so a cancelled gesture still
                            // sends useAction or drops the item.
                            case MotionEvent.ACTION_CANCEL:

                                MapImageView.currentX = (int) event.getX();
                                MapImageView.currentY = (int) event.getY();
                                MapImageView.rawCurrentX = (int) event.getRawX();
                                MapImageView.rawCurrentY = (int) event.getRawY();

                                if (isShortPress) {
                                    GameActivity.LoggerWrite("v", TAG, "shortpress ");
                                    // Builds the command from the page and slot, for example
                                    // "useAction|1|3" for slot 3 on page index 1.
                                    new SendToServerAsyncTask().execute("useAction|" + currentSpinnerPage +"|" + MapImageView.startActionSlot);

                                    isShortPress = false;
                                } else if (MapImageView.draggingItem) {
                                    GameActivity.LoggerWrite("v", TAG, "release drag ");
                                    MapImageView.draggingItem = false;

                                    GameActivity.LoggerWrite("v", TAG, "MapImageView.startXY: " + MapImageView.startX + "," + MapImageView.startY);
                                    GameActivity.LoggerWrite("v", TAG, "MapImageView.currentXY: " + MapImageView.currentX + "," + MapImageView.currentY);
                                    GameActivity.LoggerWrite("v", TAG, "MapImageView.rawStartXY: " + MapImageView.rawStartX + "," + MapImageView.rawStartY);
                                    GameActivity.LoggerWrite("v", TAG, "MapImageView.rawCurrentXY: " + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);


                                    //if released inside the actions window swap, outside remove.
                                    if(GameActivity.actionsPanel.isViewVisible && ScreenUtils.isWithinView(ActionsPanel.actionsView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // find the slot they are on
                                        int clickedSlotNum = -1;
                                        if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 0;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 1;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 2;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 3;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 4;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 5;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 6;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 7;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 8;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            clickedSlotNum = 9;
                                        }
                                        // A drop inside the popup but on no slot, for example on
                                        // the page picker, sends nothing, though the drag is still
                                        // reset below.
                                        if (clickedSlotNum != -1) {
                                            // Example: dragging slot 3 onto slot 7 on page index 1
                                            // sends "swapAction|1|3|7".
                                            new SendToServerAsyncTask().execute("swapAction|" + currentSpinnerPage + "|" + MapImageView.startActionSlot+ "|" + clickedSlotNum);
                                        }
                                    } else {
                                        new SendToServerAsyncTask().execute("removeAction|" + currentSpinnerPage + "|" + MapImageView.startActionSlot);
                                    }

                                    //reset variables related to drag event
                                    GameActivity.dragPanel.MoveDrag(-200, -200);
                                    DragPanel.dragHolderFilename = "";
                                    MapImageView.startActionSlot = -1;
                                    DragPanel.RepaintDrag();

                                }
                                break;
                        }

                        return true;
                    }
                });

                //set the popup window layout type through reflection
                Method[] methods = PopupWindow.class.getMethods();
                for(Method m: methods){
                    if(m.getName().equals("setWindowLayoutType")){
                        try {
                            m.invoke(actionsPopupWindow, 10);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // This first repaint also sets overlay and bannerDrawable, which the page-change
                // listener needs.
                RepaintActions();

            }
        });

    }



    /**
     * Redraws on the UI thread from the static arrays and the picker, so ShowPopupActions must
     * have set actionsView first.
     */
    public void RepaintActions() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {

                //Repaint the view based on what is currently in the arrays for what it should look like.
                NumberPickerHorizontal game_actions_numberPicker_page = (NumberPickerHorizontal)actionsView.findViewById(R.id.game_actions_numberPicker_page);
                // A picker value of 3 selects page index 2.
                currentSpinnerPage = game_actions_numberPicker_page.getValue()-1; //whatever was picked get it's value so we know it's page number. 0-indexed
                if (!isActionPageUnlocked(currentSpinnerPage)) {
                    currentPageUnlocked = false;
                } else {
                    currentPageUnlocked = true;
                }

                TableLayout game_actions_table = (TableLayout)actionsView.findViewById(R.id.game_actions_table);
                overlay = game_actions_table.getOverlay();
                bannerDrawable = new OverlayBannerDrawable();
                // Same test as a negated isActionPageUnlocked for pages 2 to 8, so pages 0 and 1
                // never get the locked banner.
                if (currentSpinnerPage == 2 && !action2Unlock ||
                        currentSpinnerPage == 3 && !action3Unlock ||
                        currentSpinnerPage == 4 && !action4Unlock ||
                        currentSpinnerPage == 5 && !action5Unlock ||
                        currentSpinnerPage == 6 && !action6Unlock ||
                        currentSpinnerPage == 7 && !action7Unlock ||
                        currentSpinnerPage == 8 && !action8Unlock) {

                    overlay.add(bannerDrawable);
                } else {
                    // This removes the drawable just created, which is not in the overlay; the
                    // banner of the previous page was already removed by the page-change listener.
                    overlay.remove(bannerDrawable);
                }

                // Every one of the ten slots is redrawn, so no slot keeps an image or label from
                // the page shown before.
                for (int count = 0; count < ACTIONS_SLOTS_AMT; count++) {
                    ImageView actionsSlot = (ImageView)actionsView.findViewById(actionsSlots[count]);
                    TextView actionsSlotTextView = (TextView)actionsView.findViewById(actionsSlotsTextViews[count]);
                    TextView actionsSlotOutlineTextView = (TextView)actionsView.findViewById(actionsSlotsOutlineTextViews[count]);
                    ProgressBar actionsSlotProgressBar = (ProgressBar)actionsView.findViewById(actionsSlotsProgressBars[count]);
                    // Checked for null first so that a null type reaches the else branch of
                    // this test.
                    if (actionHolderWAISType[currentSpinnerPage][count] != null && !"-1".equals(actionHolderWAISType[currentSpinnerPage][count])) {
                        // A file name ending in neither ".png" nor ".gif" leaves whatever image
                        // the slot view already held.
                        if (actionHolderWAISFilename[currentSpinnerPage][count].endsWith(".png")) {
                            actionsSlot.setImageBitmap(BitmapStore.get().getBitmap(actionHolderWAISFilename[currentSpinnerPage][count]));
                        } else if (actionHolderWAISFilename[currentSpinnerPage][count].endsWith(".gif")) {
                            //load the gif into the view with enlarging
                            GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                    .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)
                                            + "/MelveZo/" + actionHolderWAISFilename[currentSpinnerPage][count]))
                                    .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                    .into(actionsSlot);
                        }
                        // Kinds other than "S" show a quantity, and this branch does not touch the
                        // progress bar.
                        if (!actionHolderWAISType[currentSpinnerPage][count].equals("S")) {
                            //draw the amt text
                            if (actionHolderWAISQuantity[currentSpinnerPage][count] == 0) {
                                actionsSlotTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
                            } else {
                                actionsSlotTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
                            }
                            // Values up to 9 show as digits and larger ones as "9+": 12 shows
                            // "9+", and a quantity of 0 shows "0" in the bad-text color.
                            String labeltext = (actionHolderWAISQuantity[currentSpinnerPage][count] <= 9) ? String.valueOf(actionHolderWAISQuantity[currentSpinnerPage][count]) : "9+";
                            actionsSlotTextView.setText(labeltext);
                            actionsSlotOutlineTextView.setText(labeltext);
                        } else {
                            if (actionHolderWAISCooldown[currentSpinnerPage][count] > 0) {
                                String labeltext = (actionHolderWAISCooldown[currentSpinnerPage][count] <= 9) ? String.valueOf(actionHolderWAISCooldown[currentSpinnerPage][count]) : "9+";
                                actionsSlotTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
                                actionsSlotTextView.setText(labeltext);
                                actionsSlotOutlineTextView.setText(labeltext);

                                // Divides as doubles, then truncates the percentage: a cooldown of
                                // 7 against a full cooldown of 9 gives 77.7, shown as 77.
                                actionsSlotProgressBar.setProgress((int) ((Double.parseDouble(String.valueOf(actionHolderWAISCooldown[currentSpinnerPage][count]))
                                                        / actionHolderWAISFullCooldown[currentSpinnerPage][count]) * 100) );
                            } else {
                                //cooldown is 0
                                actionsSlotTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
                                actionsSlotTextView.setText("0");
                                actionsSlotOutlineTextView.setText("0");
                                actionsSlotProgressBar.setProgress(0);
                            }
                        }
                    } else {
                        //make sure action slot is fully transparent, numbers are in light text and progress bar is 0
                        actionsSlot.setImageResource(android.R.color.transparent);
                        actionsSlotTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        int labeltext = count + 1;
                        labeltext = (labeltext == 10) ? 0 : labeltext; //make 0 show for 10
                        actionsSlotTextView.setText(String.valueOf(labeltext));
                        actionsSlotOutlineTextView.setText(String.valueOf(labeltext));
                        actionsSlotProgressBar.setProgress(0);
                    }

                }
            }
        });
    }
    /**
     * Re-reads the saved pair for the new orientation and moves the popup there, but only while
     * isViewVisible is true. Unlike a drag, it applies no screen clamping.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        //Get user prefs for last pos of window:
        SharedPreferences prefs = MyCommandReceiver.GetSharedPreferences();
        String string = prefs.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_actions_locations_key), "0,0,0,0");
        int portraitWindowX = 0; int portraitWindowY = 0; int landscapeWindowX = 0; int landscapeWindowY = 0;
        // Same parse as in ShowPopupActions: any malformed or short string sends the popup to
        // (0,0).
        try {
            String arr[] = string.split(",");
            portraitWindowX = Integer.parseInt(arr[0]);
            portraitWindowY = Integer.parseInt(arr[1]);
            landscapeWindowX = Integer.parseInt(arr[2]);
            landscapeWindowY = Integer.parseInt(arr[3]);
        } catch (Exception ex) {
            portraitWindowX = 0; portraitWindowY = 0; landscapeWindowX = 0; landscapeWindowY = 0;
        }
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                actionsPopupWindow.update(landscapeWindowX, landscapeWindowY, -1, -1, true);
            } else { //portrait
                actionsPopupWindow.update(portraitWindowX, portraitWindowY, -1, -1, true);
            }
        }
    }

    /**
     * Read-modify-write of the four-number preference: only the pair for the given orientation is
     * replaced. For example, a stored "10,20,30,40" saved in landscape at (5,6) becomes
     * "10,20,5,6".
     */
    public void saveWindowLocationPreference(boolean isInLandscape, int x, int y ) {
        //first get all the info we currently have before adding the updated portion

        SharedPreferences prefs = MyCommandReceiver.GetSharedPreferences();
        String string = prefs.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_actions_locations_key), "0,0,0,0");
        int portraitWindowX = 0; int portraitWindowY = 0; int landscapeWindowX = 0; int landscapeWindowY = 0;
        try {
            String arr[] = string.split(",");
            portraitWindowX = Integer.parseInt(arr[0]);
            portraitWindowY = Integer.parseInt(arr[1]);
            landscapeWindowX = Integer.parseInt(arr[2]);
            landscapeWindowY = Integer.parseInt(arr[3]);
        } catch (Exception ex) {
            // If the stored string fails to parse, the other orientation's pair is written back as
            // 0,0.
            portraitWindowX = 0; portraitWindowY = 0; landscapeWindowX = 0; landscapeWindowY = 0;
        }

        //and if we know we are in landscape, we know our x and y are landscape locations, so lets replace just those spots of our data in memory
        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isInLandscape) {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_actions_locations_key), portraitWindowX + "," + portraitWindowY + "," + x + "," + y);
        } else {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_actions_locations_key), x + "," + y + "," + landscapeWindowX + "," + landscapeWindowY);
        }
        // apply() queues the write without blocking, which matters because this runs on every move
        // event of a window drag.
        editor.apply();

    }

    /**
     * Pages 0 and 1 are always open, and pages 2 to 8 follow their unlock flags. Any other index,
     * such as -1 or 9, is logged as an error and treated as locked.
     */
    public static boolean isActionPageUnlocked(int pageNumber) {
        if (pageNumber == 0) {
            return true;
        }
        if (pageNumber == 1) {
            return true;
        }
        if (pageNumber == 2) {
            return action2Unlock;
        }
        if (pageNumber == 3) {
            return action3Unlock;
        }
        if (pageNumber == 4) {
            return action4Unlock;
        }
        if (pageNumber == 5) {
            return action5Unlock;
        }
        if (pageNumber == 6) {
            return action6Unlock;
        }
        if (pageNumber == 7) {
            return action7Unlock;
        }
        if (pageNumber == 8) {
            return action8Unlock;
        }

        //no other found
        GameActivity.LoggerWrite("e", TAG, "Unknown action page: " + pageNumber);
        return false;
    }

}
