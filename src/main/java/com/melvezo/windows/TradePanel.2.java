package com.melvezo.windows;

import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.lang.reflect.Method;

/**
 * One trade popup at a time: the popup, its view, the trader's name and the slot contents are
 * static, so every instance shares them and a new ShowPopupTrade replaces the previous popup and
 * view.
 */
public class TradePanel {

    public static boolean isViewVisible = false;
    public static String traderName = "";
    /**
     * Holds "Y" when the last press hit one of your slots, "T" for one of the trader's slots, and
     * "" when it hit neither.
     */
    public static String yourOrTheirClick = "";
    /**
     * One filename per slot, indexed 0 to 15 as the touch handler hits them; an empty string marks
     * an empty slot, so the array must be non-null and hold at least 16 entries before a slot is
     * touched.
     */
    public static String[] tradeYourHolderFilename;
    public static String[] tradeTheirHolderFilename;
    /**
     * Slot index, 0 to 15, saved at the press so the release can act on the same slot; the side is
     * kept in yourOrTheirClick.
     */
    private int mImageViewClickedNumber;
    public static PopupWindow tradePopupWindow;
    public static View tradeView;
    final Handler handler;
    private ImageView mImageViewClicked;
    /**
     * Set only by a press on a non-empty slot and cleared once the release has been handled.
     */
    private boolean isShortPress;

    Runnable mLongPressed;

    /**
     * Builds and shows the trade popup anchored to v, placed at the position last saved for the
     * current orientation, and wires its move, close and slot touch handlers.
     */
    public void ShowPopupTrade(final View v) {
        // Inflating views and showing a PopupWindow must happen on the UI thread, so all of it is
        // posted there.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                tradeView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_trade, null);

                // The focusable flag given here is replaced by setFocusable(false) below; these
                // setters must run before showAtLocation because PopupWindow applies them when it
                // is shown.
                tradePopupWindow = new PopupWindow(tradeView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                tradePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                tradePopupWindow.setOutsideTouchable(false);
                tradePopupWindow.setFocusable(false);

                // The stored value is "portraitX,portraitY,landscapeX,landscapeY"; the default
                // puts the popup at the top-left in both orientations.
                String pref_userinterface_trade_locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), "0,0,0,0");

                int startXPortrait = 0;
                int startYPortrait = 0;
                int startXLandscape = 0;
                int startYLandscape = 0;
                try {
                    // Each orientation keeps its own position, because a spot that fits in
                    // portrait can lie off screen in landscape.
                    String[] trade_locations = pref_userinterface_trade_locations.split(",");
                    startXPortrait = Integer.parseInt(trade_locations[0]);
                    startYPortrait = Integer.parseInt(trade_locations[1]);
                    startXLandscape = Integer.parseInt(trade_locations[2]);
                    startYLandscape = Integer.parseInt(trade_locations[3]);
                } catch (Exception ex) {
                    // A malformed preference falls back to the top-left corner
                    startXPortrait = 0;
                    startYPortrait = 0;
                    startXLandscape = 0;
                }

                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    tradePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, startXLandscape, startYLandscape);
                } else {
                    tradePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, startXPortrait, startYPortrait);
                }

                final ImageButton game_trade_move_button = (ImageButton) tradeView.findViewById(R.id.game_trade_move_button);
                game_trade_move_button.setOnTouchListener(new View.OnTouchListener() {

                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The masked action drops the pointer index bits, so multi-touch events
                        // still match these cases.
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // getX and getY are relative to the move button, not to the popup.
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                int[] locationOfPopup = new int[2];
                                tradeView.getLocationOnScreen(locationOfPopup);
                                int xLocationOfPopup = locationOfPopup[0];
                                int yLocationOfPopup = locationOfPopup[1];

                                int[] locationOfMoveButton = new int[2];
                                game_trade_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // Turns the grab point into an offset from the popup's top-left so
                                // the popup does not jump under the finger when dragging starts.
                                // Example: popup at screen (200,300), button at (420,310), touch
                                // at (15,12) inside the button gives (235,22).
                                xLocationOfClickInsidePopup = xLocationOfMoveButton - xLocationOfPopup + startX;
                                yLocationOfClickInsidePopup = yLocationOfMoveButton - yLocationOfPopup + startY;
                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfPopupWindow: " + xLocationOfPopup + "," + yLocationOfPopup);
                                GameActivity.LoggerWrite("v", "TradePanel", "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                // Returning true for the down event is what makes the later MOVE
                                // events arrive at this listener.
                                return true;
                            case MotionEvent.ACTION_POINTER_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                return true;
                            case MotionEvent.ACTION_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                return true;
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int xLocationOfMapImageView = locationOfMapImageView[0];
                                int yLocationOfMapImageView = locationOfMapImageView[1];

                                int[] windowlocationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(windowlocationOfMapImageView);
                                int windowxLocationOfMapImageView = windowlocationOfMapImageView[0];
                                int windowyLocationOfMapImageView = windowlocationOfMapImageView[1];

                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfMapImageView(Screen): " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfMapImageView(Window): " + windowxLocationOfMapImageView + "," + windowyLocationOfMapImageView);

                                // Gap between the map view's screen and window positions;
                                // subtracting it turns raw screen coordinates into the coordinates
                                // the popup is placed with.
                                int yOffset = yLocationOfMapImageView - windowyLocationOfMapImageView;

                                // Example: rawX 500, map at screen x 0 and window x 0, grab offset
                                // 235 gives x 265. Likewise rawY 600, map at screen y 80 and
                                // window y 0 (yOffset 80), grab offset 22 gives y 498.
                                int mCurrentX = rawCurrentX - (xLocationOfMapImageView - windowxLocationOfMapImageView) - xLocationOfClickInsidePopup;
                                if (windowxLocationOfMapImageView < 0) {
                                    mCurrentX = 0;
                                }
                                if (windowxLocationOfMapImageView + tradeView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - tradeView.getWidth();
                                }
                                int mCurrentY = rawCurrentY - yOffset - yLocationOfClickInsidePopup;
                                if (windowyLocationOfMapImageView < 0) {
                                    mCurrentY = 0;
                                }
                                if (windowyLocationOfMapImageView + tradeView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - tradeView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", "TradePanel", "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // A width and height of -1 keep the popup's current size; force
                                // makes the update apply even when the position looks unchanged.
                                tradePopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // The position is stored on every move event for the current
                                // orientation only, so the next ShowPopupTrade opens where the
                                // drag ended.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);

                                return true;
                        }
                        // Every event is consumed so the move button never passes touches on to
                        // the views behind it.
                        return true;
                    }
                });

                final ImageButton game_trade_close_button = (ImageButton) tradeView.findViewById(R.id.game_trade_close_button);
                // The close button acts on release, including a second finger's release, and
                // ignores presses, moves and cancels.
                game_trade_close_button.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                // The flag stops a second release from sending another cancel or
                                // dismissing a popup already set to null.
                                if (isViewVisible) {
                                    // Tells the server the trade is cancelled, in the form
                                    // "cancelTrade|traderName".
                                    new SendToServerAsyncTask().execute("cancelTrade" + "|" + traderName);
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    tradePopupWindow.dismiss();
                                    // The static reference is set to null after dismiss, so any
                                    // other code that reads tradePopupWindow must check for null.
                                    tradePopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                        }
                        return  true;
                    }
                });

                // Slot hits are found by testing raw screen coordinates against each slot view,
                // since the touch lands on the popup's root view rather than on the slots.
                tradeView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getAction();
                        // Only DOWN, UP and CANCEL are handled; pointer events and moves fall
                        // through and are just consumed.
                        switch (action & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: {
                                int yourTradeSlotNumber = -1;
                                boolean isYourTradeSlotValid = false;
                                ImageView tradeSlotClicked = null;
                                GameActivity.LoggerWrite("v", "TradePanel", "touch Raw xy: " + event.getRawX() + "," + event.getRawY());
                                // Cleared first so a press outside every slot leaves "" and starts
                                // no short or long press.
                                yourOrTheirClick = "";
                                // Your slots are tested first, then the trader's; both sides use
                                // the same 0 to 15 numbering, and yourOrTheirClick tells them
                                // apart.
                                if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_0), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 0;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_0);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_1), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 1;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_1);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_2), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 2;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_2);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_3), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 3;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_3);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_4), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 4;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_4);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_5), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 5;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_5);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_6), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 6;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_6);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_7), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 7;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_7);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_8), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 8;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_8);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_9), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 9;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_9);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_10), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 10;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_10);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_11), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 11;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_11);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_12), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 12;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_12);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_13), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 13;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_13);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_14), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 14;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_14);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_15), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 15;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_15);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_0), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 0;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_0);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_1), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 1;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_1);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_2), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 2;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_2);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_3), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 3;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_3);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_4), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 4;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_4);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_5), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 5;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_5);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_6), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 6;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_6);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_7), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 7;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_7);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_8), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 8;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_8);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_9), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 9;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_9);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_10), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 10;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_10);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_11), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 11;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_11);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_12), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 12;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_12);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_13), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 13;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_13);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_14), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 14;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_14);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_15), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 15;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_15);
                                    yourOrTheirClick = "T";
                                }
                                // A slot was hit; it counts only if its filename is not empty, so
                                // a press on an empty slot starts nothing.
                                if (!yourOrTheirClick.equals(""))
                                {
                                    if (yourOrTheirClick.equals("Y") && !tradeYourHolderFilename[yourTradeSlotNumber].equals("")){
                                        isYourTradeSlotValid = true;
                                    } else if (yourOrTheirClick.equals("T") && !tradeTheirHolderFilename[yourTradeSlotNumber].equals("")){
                                        isYourTradeSlotValid = true;
                                    }
                                }
                                if (yourTradeSlotNumber != -1 && isYourTradeSlotValid) {
                                    mImageViewClicked = tradeSlotClicked;
                                    mImageViewClickedNumber = yourTradeSlotNumber;
                                    isShortPress = true;
                                    // Holding the press for 400 ms runs mLongPressed; a release
                                    // before then removes it and is handled as a short press.
                                    handler.postDelayed(mLongPressed, 400);
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                // Removed on every release or cancel so the delayed long-press
                                // action cannot fire after the finger has lifted.
                                handler.removeCallbacks(mLongPressed);

                                // The slot is still read through the index saved at press time,
                                // not through where the finger was released.
                                if (isShortPress)
                                {
                                    GameActivity.LoggerWrite("v", "TradePanel", "shortpress ");
                                    if (yourOrTheirClick.equals("Y"))
                                    {
                                        // Checked again at release because the static slot array
                                        // can change between press and release.
                                        if (!tradeYourHolderFilename[mImageViewClickedNumber].equals(""))
                                        {
                                            // A short press on one of your own non-empty slots
                                            // sends "updateTrade|slot" with the slot number 0 to
                                            // 15.
                                            new SendToServerAsyncTask().execute("updateTrade|" + mImageViewClickedNumber);
                                        }
                                    }
                                    else if (yourOrTheirClick.equals("T"))
                                    {
                                        // A short press on the other trader's item does nothing
                                        if (!tradeTheirHolderFilename[mImageViewClickedNumber].equals(""))
                                        {
                                        }
                                    }

                                    isShortPress = false;
                                }
                                else if (MapImageView.draggingItem)
                                {
                                    GameActivity.LoggerWrite("v", "TradePanel", "release drag ");
                                    GameActivity.LoggerWrite("v", "TradePanel", "MapImageView.startXY: " + MapImageView.startX + "," + MapImageView.startY);
                                    GameActivity.LoggerWrite("v", "TradePanel", "MapImageView.currentXY: " + MapImageView.currentX + "," + MapImageView.currentY);
                                    GameActivity.LoggerWrite("v", "TradePanel", "MapImageView.rawStartXY: " + MapImageView.rawStartX + "," + MapImageView.rawStartY);
                                    GameActivity.LoggerWrite("v", "TradePanel", "MapImageView.rawCurrentXY: " + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);
                                }

                                break;
                            }
                        }
                        // All events are consumed, which keeps touches on the panel from reaching
                        // the map below.
                        return true;
                    }
                });

                // The layout type is set through reflection, so the call is made only on platform
                // versions where PopupWindow has setWindowLayoutType; when it does not, the loop
                // ends without a call.
                Method[] methods = PopupWindow.class.getMethods();
                for (Method m : methods) {
                    if (m.getName().equals("setWindowLayoutType")) {
                        try {
                            m.invoke(tradePopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                RepaintTrade();
            }
        });
    }
}
