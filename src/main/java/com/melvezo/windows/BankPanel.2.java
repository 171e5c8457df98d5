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

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.lang.reflect.Method;

/**
 * The bank's contents and its popup are held in static fields, so every BankPanel instance and the
 * other panels' drop code see the same bank. The four bankHolder arrays are parallel and indexed
 * by tab * 64 + slot.
 */
public class BankPanel {

    /**
     * Parallel to bankHolderName, bankHolderQuantity and bankHolderWAIType: the same index
     * describes the same bank slot in all four. An empty filename marks a slot that cannot be
     * pressed or dragged.
     */
    public static String[] bankHolderFilename;
    public static String[] bankHolderName;
    public static String[] bankHolderQuantity;
    public static String[] bankHolderWAIType;

    public static PopupWindow bankPopupWindow;
    public static View bankView;
    /**
     * This is kept between openings of the popup and restored as the selected tab. It must stay 0
     * to 3, because it both selects one of the four tabs and scales the slot offset.
     */
    public static int currentBankTab = 0;
    /**
     * This gates the close button and the drop test on this panel. The close button sets it false
     * after dismissing.
     */
    public static boolean isViewVisible = false;

    private OverlayBannerDrawable bannerDrawable;
    /**
     * True from an ACTION_DOWN on a filled slot until the touch moves more than 10 px or is
     * released.
     */
    private boolean isShortPress; // is it a shortpress
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    private ViewOverlay overlay;

    final Handler handler;
    /**
     * Posted 400 ms after a press on a filled slot, and removed when a drag begins and on every
     * release or cancel.
     */
    Runnable mLongPressed;

    /**
     * Shows the bank popup window.
     */
    public void ShowPopupBank(final View finalView) {

        // All view work is posted to the UI thread, so ShowPopupBank can be called from any thread
        // but returns before the popup exists. Each call inflates a fresh layout and overwrites
        // bankView and bankPopupWindow. finalView is only the anchor passed to showAtLocation.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {

                // inflate the layout of the popup window
                bankView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_bank, null);

                // create the popup window
                int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                // Both dimensions wrap the inflated layout, so the popup is as large as
                // window_bank measures. The clamping below reads bankView's size for that reason.
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // This value only reaches the constructor. setFocusable(false) below runs before
                // the popup is shown, so the popup is shown non-focusable.
                boolean focusable = true;
                bankPopupWindow = new PopupWindow(bankView, width,
                        height, focusable);

                bankPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                // Touches outside the popup are not treated as a reason to dismiss it. The bank
                // closes only through its close button.
                bankPopupWindow.setOutsideTouchable(false);

                bankPopupWindow.setFocusable(false);

                // loading previous location of window
                int x = 0;
                int y = 0;
                int x_landscape = 0;
                int y_landscape = 0;
                // The preference holds "x,y,xLandscape,yLandscape". For example, "120,80,300,40"
                // opens at (120,80) in portrait and (300,40) in landscape. A missing key yields
                // "0,0,0,0".
                SharedPreferences sharedPref = MyCommandReceiver.GetSharedPreferences();
                String defaultValue = "0,0,0,0";
                String location_points = sharedPref.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), defaultValue);
                // Fewer than four parts, or any non-integer part, lands in the catch, and all four
                // values go back to 0. No partial set is used.
                try {
                    String[] parts = location_points.split(",");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    x_landscape = Integer.parseInt(parts[2]);
                    y_landscape = Integer.parseInt(parts[3]);
                } catch (Exception e) {
                    x = 0;
                    y = 0;
                    x_landscape = 0;
                    y_landscape = 0;
                }

                // The saved position is chosen by the current orientation, so moving the window in
                // one orientation does not shift it in the other.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    bankPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x_landscape, y_landscape);
                } else {
                    bankPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x, y);
                }


                final ImageButton game_bank_move_button = (ImageButton) bankView.findViewById(R.id.game_bank_move_button);
                // Dragging the move button repositions the whole popup. The grab point inside the
                // popup is recorded on ACTION_DOWN so the popup does not jump under the finger.
                game_bank_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;


                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            // getX() and getRawX() without a pointer index read pointer 0. A
                            // second finger therefore re-anchors the drag using the first finger's
                            // position.
                            case MotionEvent.ACTION_POINTER_DOWN:
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locationOfPopupWindow = new int[2];
                                bankView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                int[] locationOfMoveButton = new int[2];
                                game_bank_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // This is the grab point's offset from the popup's top-left
                                // corner: button position inside the popup plus the touch inside
                                // the button. For example, popup at (100,200), button at (300,210)
                                // and touch (12,8) give (212,18).
                                xLocationOfClickInsidePopup = xLocationOfMoveButton - xLocationOfPopupWindow + startX;
                                yLocationOfClickInsidePopup = yLocationOfMoveButton - yLocationOfPopupWindow + startY;

                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", "BankPanel", "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                break;
                            // Release only records the last position. Nothing is saved here,
                            // because saving already happens on every move.
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int x_locationOfMapImageView = locationOfMapImageView[0];
                                int y_locationOfMapImageView = locationOfMapImageView[1];

                                int[] locationOfMapImageViewWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewWindow);
                                int x_locationOfMapImageViewWindow = locationOfMapImageViewWindow[0];
                                int y_locationOfMapImageViewWindow = locationOfMapImageViewWindow[1];

                                // This is the vertical gap between the map view's screen and
                                // window positions, used to turn the raw screen y into the window
                                // coordinates the popup is placed in.
                                int outsideGamePortionHeightDiff = y_locationOfMapImageView - y_locationOfMapImageViewWindow;
                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMapImageView(Screen): " + x_locationOfMapImageView + "," + y_locationOfMapImageView);
                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMapImageView(Window): " + x_locationOfMapImageViewWindow + "," + y_locationOfMapImageViewWindow);

                                int mCurrent_x = 0;
                                // This is the new popup left edge in window coordinates. For
                                // example, raw x 500 with a screen/window x offset of 0 and a grab
                                // offset of 212 gives 288.
                                mCurrent_x = rawCurrentX - (x_locationOfMapImageView - x_locationOfMapImageViewWindow) - xLocationOfClickInsidePopup;
                                if ((x_locationOfMapImageViewWindow) < 0) {
                                    mCurrent_x = 0;
                                }
                                if (x_locationOfMapImageViewWindow + bankView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrent_x = GameActivity.scrnsizePixels.x - bankView.getWidth();
                                }

                                int mCurrent_y = 0;
                                // For example, raw y 400 with a height difference of 24 and a grab
                                // offset of 18 gives 358.
                                mCurrent_y = rawCurrentY - outsideGamePortionHeightDiff - yLocationOfClickInsidePopup;
                                if ((y_locationOfMapImageViewWindow) < 0) {
                                    mCurrent_y = 0;
                                }
                                if (y_locationOfMapImageViewWindow + bankView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrent_y = GameActivity.scrnsizePixels.y - bankView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", "BankPanel", "mCurrent: " + mCurrent_x + "," + mCurrent_y);
                                // -1 keeps the current width and height. true forces the window to
                                // be updated even though only its position changed.
                                bankPopupWindow.update(mCurrent_x, mCurrent_y, -1, -1, true);

                                // This is saved on every move event, not once at release, under
                                // the orientation current at the time.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrent_x, mCurrent_y);
                                break;

                        }
                        // Consuming ACTION_DOWN is needed for the button to receive the MOVE
                        // events that follow.
                        return true;
                    }
                });

                ImageButton game_bank_close_button = (ImageButton) bankView.findViewById(R.id.game_bank_close_button);
                game_bank_close_button.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                // Acts only on release, and only while the bank is marked visible,
                                // so a second release does not dismiss an already-nulled popup.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    bankPopupWindow.dismiss();
                                    // Nulled after dismiss. Code that reaches bankPopupWindow
                                    // later must check isViewVisible or null first.
                                    bankPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;

                        }
                        return true;
                    }
                });

                final TabLayout game_bank_tablayout = (TabLayout) bankView.findViewById(R.id.game_bank_tablayout);

                // The layout must declare at least four tabs. getTabAt returns null past the last
                // tab, and setText would then throw.
                game_bank_tablayout.getTabAt(0).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text) + " " + "1");
                game_bank_tablayout.getTabAt(1).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text) + " " + "2");
                game_bank_tablayout.getTabAt(2).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text) + " " + "3");
                game_bank_tablayout.getTabAt(3).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text) + " " + "4");

                GameActivity.setFontForContainer(game_bank_tablayout);

                // The tab is selected before the listener is added, so restoring the saved tab
                // does not trigger a repaint here. RepaintBank runs once at the end instead.
                game_bank_tablayout.getTabAt(currentBankTab).select();
                game_bank_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Only positions 0 to 3 change currentBankTab. Any other position leaves
                        // the tab and the slots as they were.
                        if (game_bank_tablayout.getSelectedTabPosition() == 0) {
                            currentBankTab = 0;
                            RepaintBank();
                        } else if (game_bank_tablayout.getSelectedTabPosition() == 1) {
                            currentBankTab = 1;
                            RepaintBank();
                        } else if (game_bank_tablayout.getSelectedTabPosition() == 2) {
                            currentBankTab = 2;
                            RepaintBank();
                        } else if (game_bank_tablayout.getSelectedTabPosition() == 3) {
                            currentBankTab = 3;
                            RepaintBank();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        overlay.remove(bannerDrawable);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });


                // One listener on the whole bank view handles both presses on slots and drops
                // coming from a drag that started in this bank.
                bankView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Masking gives the action without the pointer index. Only ACTION_DOWN,
                        // MOVE, UP and CANCEL are handled, so second-finger events are ignored.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: {
                                GameActivity.LoggerWrite("v", "BankPanel", "touch Raw xy: " + event.getRawX() + "," + event.getRawY());
                                int selectedBankIndex = -1;

                                ImageView imageViewTouched = null;
                                // The hit test uses raw screen coordinates, and the first slot
                                // containing the point wins. A touch on the frame or between slots
                                // leaves selectedBankIndex at -1.
                                if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_0), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 0;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_0);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_1), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 1;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_1);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_2), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 2;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_2);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_3), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 3;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_3);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_4), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 4;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_4);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_5), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 5;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_5);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_6), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 6;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_6);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_7), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 7;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_7);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_8), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 8;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_8);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_9), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 9;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_9);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_10), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 10;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_10);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_11), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 11;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_11);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_12), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 12;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_12);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_13), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 13;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_13);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_14), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 14;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_14);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_15), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 15;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_15);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_16), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 16;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_16);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_17), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 17;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_17);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_18), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 18;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_18);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_19), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 19;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_19);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_20), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 20;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_20);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_21), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 21;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_21);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_22), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 22;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_22);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_23), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 23;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_23);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_24), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 24;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_24);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_25), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 25;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_25);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_26), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 26;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_26);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_27), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 27;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_27);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_28), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 28;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_28);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_29), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 29;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_29);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_30), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 30;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_30);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_31), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 31;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_31);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_32), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 32;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_32);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_33), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 33;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_33);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_34), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 34;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_34);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_35), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 35;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_35);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_36), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 36;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_36);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_37), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 37;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_37);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_38), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 38;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_38);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_39), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 39;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_39);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_40), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 40;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_40);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_41), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 41;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_41);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_42), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 42;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_42);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_43), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 43;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_43);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_44), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 44;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_44);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_45), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 45;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_45);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_46), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 46;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_46);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_47), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 47;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_47);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_48), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 48;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_48);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_49), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 49;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_49);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_50), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 50;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_50);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_51), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 51;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_51);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_52), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 52;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_52);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_53), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 53;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_53);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_54), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 54;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_54);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_55), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 55;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_55);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_56), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 56;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_56);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_57), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 57;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_57);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_58), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 58;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_58);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_59), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 59;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_59);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_60), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 60;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_60);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_61), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 61;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_61);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_62), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 62;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_62);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_63), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 63;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_63);
                                }

                                if (selectedBankIndex != -1) {
                                    // Each tab shows the same 64 slot views, so the on-screen slot
                                    // is turned into a bank index by adding 64 per tab. For
                                    // example, slot 5 on tab 2 becomes 2 * 64 + 5 = 133. With four
                                    // tabs the indices run 0 to 255, and all four bankHolder
                                    // arrays are read at that index.
                                    selectedBankIndex += currentBankTab * 64;
                                }

                                // The != -1 test must come first: the && short-circuits, so a
                                // touch between slots never indexes the arrays with -1. A slot
                                // whose filename is an empty string starts no press at all, so
                                // neither a drag nor a short press can begin from it.
                                if (selectedBankIndex != -1 && !bankHolderFilename[selectedBankIndex].equals("")) {
                                    mImageViewClicked = imageViewTouched;
                                    mImageViewClickedNumber = selectedBankIndex;
                                    isShortPress = true;

                                    // All drag state lives in static fields of MapImageView, so
                                    // only one drag can be in progress at a time across every
                                    // panel. The drop code below reads startBankSlot, dragItemAmt
                                    // and dragItemName back from these fields, not from the
                                    // arrays, so they must be set here on ACTION_DOWN.
                                    MapImageView.startBankSlot = selectedBankIndex;

                                    // startX/startY and currentX/currentY are relative to bankView
                                    // and feed only the 10 px drag threshold. The raw values are
                                    // screen coordinates and are the ones every drop-target hit
                                    // test uses.
                                    MapImageView.startX = (int) event.getX();
                                    MapImageView.startY = (int) event.getY();

                                    MapImageView.currentX = (int) event.getX();
                                    MapImageView.currentY = (int) event.getY();

                                    MapImageView.rawStartX = (int) event.getRawX();
                                    MapImageView.rawStartY = (int) event.getRawY();

                                    MapImageView.rawCurrentX = (int) event.getRawX();
                                    MapImageView.rawCurrentY = (int) event.getRawY();

                                    MapImageView.draggingItemFilename = bankHolderFilename[MapImageView.startBankSlot];
                                    // bankHolderQuantity must hold a decimal integer for any
                                    // filled slot. Otherwise parseInt throws a
                                    // NumberFormatException inside the touch handler, on the UI
                                    // thread.
                                    MapImageView.dragItemAmt = Integer.parseInt(bankHolderQuantity[MapImageView.startBankSlot]);
                                    MapImageView.dragItemName = bankHolderName[MapImageView.startBankSlot];

                                    // The long-press callback fires after 400 ms unless it is
                                    // removed first. It is removed when the first move crosses the
                                    // drag threshold and on ACTION_UP or ACTION_CANCEL.
                                    handler.postDelayed(mLongPressed, 400);
                                }

                                break;
                            }

                            case MotionEvent.ACTION_MOVE: {
                                // Java binds && tighter than ||, so this reads draggingItem ||
                                // (isShortPress && moved more than 10 px on either axis). Once a
                                // drag has begun, every later move passes without the threshold
                                // check. Before that, only a press that began on a filled slot can
                                // start a drag. For example, a press at local x 100 that reaches
                                // 108 is still a short press, while 111 starts the drag.
                                if (MapImageView.draggingItem || isShortPress && (Math.abs(MapImageView.startX - event.getX()) > 10 || Math.abs(MapImageView.startY - event.getY()) > 10)) {
                                    MapImageView.currentX = (int) event.getX();
                                    MapImageView.currentY = (int) event.getY();

                                    MapImageView.rawCurrentX = (int) event.getRawX();
                                    MapImageView.rawCurrentY = (int) event.getRawY();

                                    if (!MapImageView.draggingItem) {
                                        GameActivity.LoggerWrite("v", "BankPanel", "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());

                                        // Drag start cancels the pending long press, so a press
                                        // that moves more than 10 px within 400 ms never reaches
                                        // mLongPressed.
                                        handler.removeCallbacks(mLongPressed);

                                        // The filename must be set before ShowPopupDrag so the
                                        // drag popup has an item to draw when it first appears.
                                        // Later moves only repaint it.
                                        DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;
                                        GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);

                                    } else {
                                        DragPanel.RepaintDrag();
                                    }

                                    GameActivity.LoggerWrite("v", "BankPanel", "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());

                                    // The drag popup is placed in window coordinates, so the map
                                    // view's screen-minus-window offset is taken off the raw touch
                                    // point. Half a tile is then subtracted to centre the item.
                                    // For example, raw (400, 300) with a screen/window offset of
                                    // (0, 24) and dpTileSize 48 gives (400 - 0 - 24, 300 - 24 -
                                    // 24) = (376, 252).
                                    int[] locationOfMapImageView = new int[2];
                                    GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                    int x_locationOfMapImageView = locationOfMapImageView[0];
                                    int y_locationOfMapImageView = locationOfMapImageView[1];

                                    int[] locationOfMapImageViewWindow = new int[2];
                                    GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewWindow);
                                    int x_locationOfMapImageViewWindow = locationOfMapImageViewWindow[0];
                                    int y_locationOfMapImageViewWindow = locationOfMapImageViewWindow[1];

                                    GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMapImageView(Screen): " + x_locationOfMapImageView + "," + y_locationOfMapImageView);
                                    GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMapImageView(Window): " + x_locationOfMapImageViewWindow + "," + y_locationOfMapImageViewWindow);

                                    // centre the dragged item on the touch point, in window coordinates
                                    GameActivity.dragPanel.MoveDrag(MapImageView.rawCurrentX - (x_locationOfMapImageView - x_locationOfMapImageViewWindow) - MapImageView.dpTileSize / 2, MapImageView.rawCurrentY - (y_locationOfMapImageView - y_locationOfMapImageViewWindow) - MapImageView.dpTileSize / 2);

                                    // Setting this after the first-move branch makes the next
                                    // ACTION_MOVE take the RepaintDrag path instead of showing the
                                    // drag popup again. It also lets later moves skip the 10 px
                                    // test in the condition above.
                                    MapImageView.draggingItem = true;

                                    // Clearing this sends the coming ACTION_UP down the
                                    // drag-release path rather than the short-press path.
                                    isShortPress = false; // it has moved, so is not a short press
                                }
                                break;
                            }

                            // A cancelled gesture is handled exactly like a release. Whatever lies
                            // under the last reported position is used as the drop target, and a
                            // short press still sends its message.
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP: {
                                handler.removeCallbacks(mLongPressed);

                                // position on touch up
                                MapImageView.currentX = (int) event.getX();
                                MapImageView.currentY = (int) event.getY();

                                MapImageView.rawCurrentX = (int) event.getRawX();
                                MapImageView.rawCurrentY = (int) event.getRawY();

                                // A short press is a press on a filled slot that never moved more
                                // than 10 px. It acts on the slot recorded at ACTION_DOWN, not on
                                // whatever lies under the finger at release.
                                if (isShortPress) {
                                    // short press
                                    GameActivity.LoggerWrite("v", "BankPanel", "shortpress ");

                                    if (bankHolderWAIType[MapImageView.startBankSlot].equals("W")) {
                                        // W and A items are both sent to "character" with -1 as
                                        // the target slot, unlike a drag onto the character panel,
                                        // which names a slot 0 to 13. Each send builds a new
                                        // SendToServerAsyncTask because an AsyncTask instance can
                                        // be executed only once.
                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|character|-1|" + MapImageView.dragItemAmt);
                                    } else if (bankHolderWAIType[MapImageView.startBankSlot].equals("A")) {
                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|character|-1|" + MapImageView.dragItemAmt);
                                    } else if (bankHolderWAIType[MapImageView.startBankSlot].equals("I")) {
                                        // no short press action for "I" items
                                    }
                                    // Cleared so a stray later ACTION_UP without a new ACTION_DOWN
                                    // cannot resend the message.
                                    isShortPress = false;
                                } else if (MapImageView.draggingItem) {
                                    GameActivity.LoggerWrite("v", "BankPanel", "release drag ");
                                    // Cleared before the target checks, so the early returns below
                                    // leave draggingItem false as well.
                                    MapImageView.draggingItem = false;

                                    GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.startXY: " + MapImageView.startX + "," + MapImageView.startY);
                                    GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.currentXY: " + MapImageView.currentX + "," + MapImageView.currentY);
                                    GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.rawStartXY: " + MapImageView.rawStartX + "," + MapImageView.rawStartY);
                                    GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.rawCurrentXY: " + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);

                                    // which bank slot was dropped on?
                                    if (isViewVisible && ScreenUtils.isWithinView(bankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // Drop targets are tried in a fixed order: this bank, then
                                        // the account bank, backpack, character, actions, and
                                        // finally the map. Where panels overlap, the first visible
                                        // panel containing the point wins. Each panel's
                                        // isViewVisible is tested before its view is touched.
                                        if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 0;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 1;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 2;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 3;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 4;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 5;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 6;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 7;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 8;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 9;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 10;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 11;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 12;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 13;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 14;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 15;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 16;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 17;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 18;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 19;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 20;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 21;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 22;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 23;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 24;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 25;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 26;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 27;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 28;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 29;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 30;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 31;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 32;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 33;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 34;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 35;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 36;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 37;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 38;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 39;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 40;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 41;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 42;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 43;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 44;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 45;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 46;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 47;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 48;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 49;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 50;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 51;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 52;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 53;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 54;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 55;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 56;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 57;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 58;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 59;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 60;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 61;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 62;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 63;
                                        } else {
                                            // Released inside the bank frame but between slots:
                                            // the drag is abandoned and nothing is sent to the
                                            // server. The reset below matches the shared reset at
                                            // the end of the drag path, because the return skips
                                            // that code.
                                            GameActivity.dragPanel.MoveDrag(-200, -200);
                                            DragPanel.dragHolderFilename = "";

                                            MapImageView.startBankSlot = -1;
                                            MapImageView.endBackpackSlot = -1;
                                            MapImageView.endAccountBankSlot = -1;
                                            MapImageView.endBankSlot = -1;
                                            MapImageView.endCharacterSlot = -1;

                                            // redraw the drag
                                            DragPanel.RepaintDrag();

                                            // Returning here skips the common reset after the
                                            // target chain, which is why the same reset is
                                            // repeated just above.
                                            return true;
                                        }

                                        // The target slot gets this panel's tab offset, the same
                                        // as the source slot did. Moving between tabs works by
                                        // switching tab mid-drag. For example, a drag from slot 6
                                        // on tab 0 dropped on slot 6 of tab 1 sends 6 to 70.
                                        MapImageView.endBankSlot += (currentBankTab * 64);

                                        // Dropping an item back on its own slot, after the tab
                                        // offset, sends nothing. For example, start 70 and end 70.
                                        if (MapImageView.startBankSlot != MapImageView.endBankSlot) {
                                            // The message format is
                                            // bankMoveOrDropItem|sourceBankIndex|targetKind|targetSlot|amount.
                                            // For example, bankMoveOrDropItem|70|bank|75|5. The
                                            // amount is always the full quantity read at
                                            // ACTION_DOWN.
                                            new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|bank|" + MapImageView.endBankSlot + "|" + MapImageView.dragItemAmt);
                                        }
                                    } else if (AccountBankPanel.isViewVisible && ScreenUtils.isWithinView(AccountBankPanel.accountBankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {

                                        if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 0;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 1;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 2;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 3;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 4;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 5;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 6;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 7;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 8;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 9;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 10;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 11;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 12;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 13;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 14;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 15;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 16;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 17;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 18;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 19;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 20;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 21;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 22;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 23;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 24;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 25;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 26;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 27;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 28;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 29;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 30;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 31;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 32;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 33;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 34;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 35;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 36;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 37;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 38;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 39;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 40;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 41;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 42;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 43;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 44;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 45;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 46;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 47;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 48;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 49;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 50;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 51;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 52;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 53;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 54;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 55;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 56;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 57;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 58;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 59;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 60;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 61;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 62;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 63;
                                        } else {
                                            // Released inside the account bank frame but between
                                            // slots: the drag is abandoned without a message, as
                                            // for the bank branch above.
                                            GameActivity.dragPanel.MoveDrag(-200, -200);
                                            DragPanel.dragHolderFilename = "";

                                            MapImageView.startBankSlot = -1;
                                            MapImageView.endBackpackSlot = -1;
                                            MapImageView.endAccountBankSlot = -1;
                                            MapImageView.endBankSlot = -1;
                                            MapImageView.endCharacterSlot = -1;

                                            // redraw the drag
                                            DragPanel.RepaintDrag();

                                            return true;
                                        }

                                        // The account bank keeps its own tab, so its slot is
                                        // offset by AccountBankPanel.currentAccountBankTab, not by
                                        // this panel's currentBankTab. For example, slot 3 on
                                        // account tab 1 becomes 67.
                                        MapImageView.endAccountBankSlot += (AccountBankPanel.currentAccountBankTab * 64);

                                        // There is no same-slot check here, because source and
                                        // target are different containers.
                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|accountBank|" + MapImageView.endAccountBankSlot + "|" + MapImageView.dragItemAmt);

                                    } else if (BackpackPanel.isViewVisible && ScreenUtils.isWithinView(BackpackPanel.backpackView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // Backpack slots 0 to 15 take no tab offset. If the point
                                        // lies inside the backpack frame but on none of its slots,
                                        // no slot is assigned here and the message carries
                                        // whatever endBackpackSlot already holds.
                                        if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 0;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 1;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 2;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 3;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 4;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 5;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 6;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 7;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 8;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 9;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 10;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 11;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 12;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 13;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 14;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 15;
                                        }

                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|backpack|" + MapImageView.endBackpackSlot + "|" + MapImageView.dragItemAmt);

                                    } else if (CharacterPanel.isViewVisible && ScreenUtils.isWithinView(CharacterPanel.characterView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // Character slots are numbered by equipment position, head
                                        // 0 through pet 13. The number sent must keep this order,
                                        // since it is the only thing the server receives to
                                        // identify the slot.
                                        if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_head_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 0;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_chest_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 1;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_gloves_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 2;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pants_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 3;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_boots_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 4;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_necklace_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 5;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring1_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 6;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring2_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 7;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_belt_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 8;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_left_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 9;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_right_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 10;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_costume_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 11;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_mount_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 12;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pet_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 13;
                                        }

                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|character|" + MapImageView.endCharacterSlot + "|" + MapImageView.dragItemAmt);

                                    } else if (ActionsPanel.isViewVisible && ScreenUtils.isWithinView(ActionsPanel.actionsView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // actionSlot starts at 0, so a drop inside the actions
                                        // frame that misses every action slot registers the item
                                        // on slot 0.
                                        int actionSlot = 0;
                                        if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 0;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 1;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 2;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 3;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 4;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 5;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 6;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 7;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 8;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 9;
                                        }

                                        // The action binding carries the spinner page and slot but
                                        // no amount, unlike the move messages.
                                        new SendToServerAsyncTask().execute("bankRegisterAction|" + MapImageView.startBankSlot + "|" + ActionsPanel.currentSpinnerPage + "|" + actionSlot);

                                    } else {
                                        GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.dpTileSize: " + MapImageView.dpTileSize);
                                        GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.outsideGameWidthTotalHalved: " + MapImageView.outsideGameWidthTotalHalved);
                                        GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.outsideGameHeightTotalHalved: " + MapImageView.outsideGameHeightTotalHalved);

                                        int[] locationOfMapImageView = new int[2];
                                        GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                        int x_locationOfMapImageView = locationOfMapImageView[0];
                                        int y_locationOfMapImageView = locationOfMapImageView[1];
                                        GameActivity.LoggerWrite("v", "BankPanel", "x/yLocationOfMapImageView: " + x_locationOfMapImageView + "," + y_locationOfMapImageView);

                                        // The map tile is found from the offset of the drop point
                                        // inside the map view, less the half-margin around the
                                        // playable area, divided by the tile size. For example,
                                        // raw x 500 with the map at screen x 0, a half-margin of
                                        // 20 and a tile size of 48 gives (500 - 0 - 20) / 48 = 10.
                                        int px = (int) Math.floor((MapImageView.rawCurrentX - x_locationOfMapImageView - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
                                        int py = (int) Math.floor((MapImageView.rawCurrentY - y_locationOfMapImageView - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);

                                        int coordx = px;
                                        int coordy = py;

                                        // reverse translate from local grid coords to global coords
                                        String desiredGlobalCoordinates = GameActivity.localToGlobalCoords(coordx + "," + coordy);
                                        GameActivity.LoggerWrite("v", "BankPanel", "localCoords: " + coordx + "," + coordy + "          globalCoords: " + desiredGlobalCoordinates);

                                        // global tile position the item was dropped on
                                        String[] parts = desiredGlobalCoordinates.split(",");
                                        // localToGlobalCoords is expected to return "x,y". A
                                        // result without a comma or with non-numeric parts throws
                                        // here, during the release handling.
                                        int dragTileCharacterPositionGlobalX = Integer.parseInt(parts[0]);
                                        int dragTileCharacterPositionGlobalY = Integer.parseInt(parts[1]);

                                        // characterX and characterY are narrowed with shortValue
                                        // before comparing, so the check matches only while
                                        // positions fit in a short. A drop on the character's own
                                        // tile puts the item into the backpack, not onto the
                                        // ground.
                                        if (dragTileCharacterPositionGlobalX == GameActivity.characterX.shortValue() &&
                                                dragTileCharacterPositionGlobalY == GameActivity.characterY.shortValue()) {
                                            // check if there is space in backpack for the item before sending it to the server
                                            if (GameActivity.isBackpackSlotAvailible() || GameActivity.isBackpackSlotMatch(MapImageView.dragItemName)) { // backpack slot availible for this item
                                                // This is sent only if the client-side check finds a
                                                // free backpack slot or a matching stack by item
                                                // name. Otherwise the drop is ignored without a
                                                // message and the drag is still cleared below.
                                                new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|backpack|-1|" + MapImageView.dragItemAmt);
                                            }
                                        } else if (dragTileCharacterPositionGlobalX - 1 == GameActivity.characterX.shortValue() || dragTileCharacterPositionGlobalX == GameActivity.characterX.shortValue() || dragTileCharacterPositionGlobalX + 1 == GameActivity.characterX.shortValue()) {
                                            // Together with the x test above, this accepts the 3x3
                                            // block of tiles around the character. The character's
                                            // own tile was already taken by the branch above.
                                            // Drops two or more tiles away send nothing.
                                            if (dragTileCharacterPositionGlobalY - 1 == GameActivity.characterY.shortValue() || dragTileCharacterPositionGlobalY == GameActivity.characterY.shortValue() || dragTileCharacterPositionGlobalY + 1 == GameActivity.characterY.shortValue()) {
                                                // Ground drops send the global tile as "x,y" in the
                                                // target field. For example,
                                                // bankMoveOrDropItem|12|ground|41,17|3.
                                                new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|ground|" + dragTileCharacterPositionGlobalX + "," + dragTileCharacterPositionGlobalY + "|" + MapImageView.dragItemAmt);
                                            }
                                        }

                                    }

                                    // This reset runs after every completed drag, whatever the
                                    // target. It parks the drag popup at -200,-200, above and left
                                    // of the visible area, clears its image, and sets all end
                                    // slots and the start slot back to -1 so the next drag starts
                                    // clean.
                                    GameActivity.dragPanel.MoveDrag(-200, -200);
                                    DragPanel.dragHolderFilename = "";
                                    MapImageView.startBankSlot = -1;
                                    MapImageView.endBackpackSlot = -1;
                                    MapImageView.endAccountBankSlot = -1;
                                    MapImageView.endBankSlot = -1;
                                    MapImageView.endCharacterSlot = -1;

                                    // redraw the drag
                                    DragPanel.RepaintDrag();
                                }

                                break;
                            }

                        }

                        // Consuming every event, ACTION_DOWN included, is what keeps the MOVE and
                        // UP events of the same gesture coming to this listener.
                        return true;
                    }
                });

                // The method is looked up by name at runtime. If PopupWindow has no public method
                // of that name, the loop ends and no call is made. The loop stops at the first
                // match, and any exception from invoke is printed and otherwise ignored.
                for (Method method : PopupWindow.class.getMethods()) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            // The call is made after showAtLocation, so it applies to a popup that
                            // is already showing.
                            method.invoke(bankPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // The slots are filled only after every listener is attached and the tab is
                // restored. Restoring the tab at selection time does not trigger this, because the
                // tab listener is added after select().
                RepaintBank();
            }
        });
    }
}
