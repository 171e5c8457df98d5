package com.melvezo.windows;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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
 * Popup panel for the account bank: four tabs of 64 slots each, shown in the game screen. Item
 * data lives in static parallel arrays indexed by global slot (tab * 64 + slot). Drag state is
 * shared through static fields on MapImageView and DragPanel, so only one drag can be in progress
 * at a time.
 */
public class AccountBankPanel {

    /**
     * Checked by the close button and by drop handling in the drag code. It is cleared when the
     * close button dismisses the popup.
     */
    public static boolean isViewVisible = false;
    public static View accountBankView;
	public static PopupWindow accountBankPopupWindow;

	/**
	 * Ranges from 0 to 3 and selects which 64-slot block of the holder arrays the panel shows and
	 * hit-tests.
	 */
	public static int currentAccountBankTab = 0;

	/**
	 * Parallel arrays indexed by global slot (tab * 64 + slot). An empty filename marks an empty
	 * slot.
	 */
	public static String[] accountBankHolderFilename;
	/**
	 * One of "W", "A" or "I", read on a short tap to decide whether a tap sends the item to the
	 * character.
	 */
	public static String[] accountBankHolderWAIType;
	public static String[] accountBankHolderName;
	/**
	 * Kept as strings. A non-empty slot's value must parse as an int when a press starts.
	 */
	public static String[] accountBankHolderQuantity;


    private OverlayBannerDrawable bannerDrawable;
    private ViewOverlay overlay;

	private ImageView mImageViewClicked;
	private int mImageViewClickedNumber;


	/**
	 * Runs mLongPressed 400 ms after a press on a filled slot, unless moving or releasing cancels
	 * it first.
	 */
	final Handler handler;
	Runnable mLongPressed;

	/**
	 * True from a press on a filled slot until the finger moves past the drag threshold or is
	 * lifted.
	 */
	private boolean isShortPress;



	/**
	 * Builds a new view and popup on every call, replacing the static references, and does the
	 * work on the UI thread. finalView only anchors showAtLocation. The coordinates are absolute
	 * because Gravity.NO_GRAVITY is used.
	 */
	public void ShowPopupAccountBank(final View finalView) {


		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			public void run() {

				LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
				accountBankView = inflater.inflate(R.layout.window_account_bank, null);


				// Creating the PopupWindow
				accountBankPopupWindow = new PopupWindow(
						accountBankView,
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						true
				);

				// The later setFocusable(false) overrides the true passed to the constructor, so
				// the popup does not take focus. Together with setOutsideTouchable(false), touches
				// outside the panel are not used to dismiss it.
				accountBankPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				accountBankPopupWindow.setOutsideTouchable(false);
				accountBankPopupWindow.setFocusable(false);


				// get the last saved location for the AccountBank view (portrait x,y then landscape x,y)
				String AccountBankLocationsSetting = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), "0,0,0,0");

				// Zero defaults put the panel at the top-left when no location was ever saved.
				int accountbankPortraitPositionX = 0;
				int accountbankPortraitPositionY = 0;
				int accountbankLandscapePositionX = 0;
				int accountbankLandscapePositionY = 0;
				try {
					// The stored format is "portraitX,portraitY,landscapeX,landscapeY". For
					// example, "120,300,40,80" shows the panel at (120,300) in portrait. Fewer
					// than four fields or a non-numeric field throws, and the catch falls back to
					// 0.
					String[] separated = AccountBankLocationsSetting.split(",");
					accountbankPortraitPositionX = Integer.parseInt(separated[0]);
					accountbankPortraitPositionY = Integer.parseInt(separated[1]);
					accountbankLandscapePositionX = Integer.parseInt(separated[2]);
					accountbankLandscapePositionY = Integer.parseInt(separated[3]);
				} catch(Exception e){
					// Landscape Y needs no reset: it is the last assignment in the try, so any
					// exception leaves it at 0.
					accountbankPortraitPositionX = 0;
					accountbankPortraitPositionY = 0;
					accountbankLandscapePositionX = 0;
				}


				// Portrait and landscape keep separate saved positions, so each orientation
				// reopens where it was last left.
				if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())==true) {
					accountBankPopupWindow.showAtLocation(
							finalView,
							Gravity.NO_GRAVITY,
							accountbankLandscapePositionX,
							accountbankLandscapePositionY
					);
				}else {
					accountBankPopupWindow.showAtLocation(
							finalView,
							Gravity.NO_GRAVITY,
							accountbankPortraitPositionX,
							accountbankPortraitPositionY
					);
				}

				// the move button drags the popup window around
				final ImageButton game_account_bank_move_button = (ImageButton) accountBankView.findViewById(R.id.game_account_bank_move_button);

				// Dragging this button moves the whole popup. All positions are taken on DOWN and
				// applied on MOVE.
				game_account_bank_move_button.setOnTouchListener(new View.OnTouchListener() {

					private int startX;
					private int startY;
					private int rawCurrentX;
					private int rawCurrentY;
					private int xLocationOfClickInsidePopup;
					private int yLocationOfClickInsidePopup;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A second finger's POINTER_DOWN restarts the grab from that finger's
						// coordinates.
						int eventAction = event.getActionMasked();
						switch (eventAction) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_POINTER_DOWN: {
								startX = (int) event.getX();
								startY = (int) event.getY();
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								// get the location of the popup window
								int[] LocationOfPopupWindow = new int[2];
								// The popup's on-screen origin, together with the button's, gives
								// where inside the popup the finger landed.
								accountBankView.getLocationOnScreen(LocationOfPopupWindow);
								int locationOfPopupWindowXOnScreen = LocationOfPopupWindow[0];
								int locationOfPopupWindowYOnScreen = LocationOfPopupWindow[1];

								// get the location of the move button
								int[] LocationOfMoveButton = new int[2];
								game_account_bank_move_button.getLocationOnScreen(LocationOfMoveButton);
								int locationOfMoveButtonXOnScreen = LocationOfMoveButton[0];
								int locationOfMoveButtonYOnScreen = LocationOfMoveButton[1];

								// This is the grab point measured from the popup's top-left
								// corner. Example: popup at screen (100,200), move button at
								// (300,210), touch at (12,8) inside the button gives (212,18).
								// Later moves subtract it so that this point stays under the
								// finger.
								xLocationOfClickInsidePopup = (locationOfMoveButtonXOnScreen - locationOfPopupWindowXOnScreen) + startX;
								yLocationOfClickInsidePopup = (locationOfMoveButtonYOnScreen - locationOfPopupWindowYOnScreen) + startY;

								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfMoveButton: " + locationOfMoveButtonXOnScreen + "," + locationOfMoveButtonYOnScreen);
								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfPopupWindow: " + locationOfPopupWindowXOnScreen + "," + locationOfPopupWindowYOnScreen);
								GameActivity.LoggerWrite("v", "AccountBankPanel", "start: " + startX + "," + startY);
								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

								break;
							}

							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:
								// UP and CANCEL only record the position. The popup has already
								// been moved by the last MOVE.
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								break;

							case MotionEvent.ACTION_MOVE:
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								// get the location of the GameActivity
								int[] LocationOfMapImageViewOnScreen = new int[2];
								GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageViewOnScreen);
								int mapImageViewXOnScreen = LocationOfMapImageViewOnScreen[0];
								int mapImageViewYOnScreen = LocationOfMapImageViewOnScreen[1];


								// measure top of GameActivity (statusbar)
								int[] LocationOfMapImageViewInWindow = new int[2];
								GameActivity.mapImageView.getLocationInWindow(LocationOfMapImageViewInWindow);
								int mapImageViewXInWindow = LocationOfMapImageViewInWindow[0];
								int mapImageViewYInWindow = LocationOfMapImageViewInWindow[1];

								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfMapImageView(Screen): " + mapImageViewXOnScreen + "," + mapImageViewYOnScreen);
								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfMapImageView(Window): " + mapImageViewXInWindow + "," + mapImageViewYInWindow);

								// vertical offset between screen and window coordinates
								mapImageViewYOnScreen = mapImageViewYOnScreen - mapImageViewYInWindow;

								// The screen-minus-window difference turns raw screen coordinates
								// into window coordinates, and the grab offset then turns the
								// finger position into the popup corner. Example: rawY 500, window
								// top at screen Y 24 and grab offset 18 put the popup at y 458.
								int mCurrentX = (rawCurrentX - (mapImageViewXOnScreen - mapImageViewXInWindow)) - (xLocationOfClickInsidePopup);
								int mCurrentY = (rawCurrentY - mapImageViewYOnScreen) - (yLocationOfClickInsidePopup);

								if (mapImageViewXInWindow < 0) {
									mCurrentX = 0;
								}

								// When the map view's window X plus the panel width exceeds the
								// screen width, the panel is pinned flush right. Example: screen
								// 1080 wide and panel 400 wide gives x 680.
								if ((mapImageViewXInWindow + accountBankView.getWidth()) > GameActivity.scrnsizePixels.x) {
									mCurrentX = (GameActivity.scrnsizePixels.x - accountBankView.getWidth());
								}

								if (mapImageViewYInWindow < 0) {
									mCurrentY = 0;
								}

								// Same rule vertically. Example: screen 1920 high and panel 600
								// high gives y 1320.
								if ((mapImageViewYInWindow + accountBankView.getHeight()) > GameActivity.scrnsizePixels.y) {
									mCurrentY = (GameActivity.scrnsizePixels.y - accountBankView.getHeight());
								}

								GameActivity.LoggerWrite("v", "AccountBankPanel", "mCurrent: " + mCurrentX + "," + mCurrentY);
								// Width and height of -1 keep the current size, and the final true
								// forces the update even when nothing changed. The position is
								// saved on every move event, and only for the current orientation,
								// so the last position before release is what persists.
								accountBankPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

								// on move, save the window location
								saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()),mCurrentX, mCurrentY);

								break;

							case MotionEvent.ACTION_CANCEL:
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();
								break;
						}

						// Every event is consumed. Returning false on ACTION_DOWN would stop the
						// MOVE and UP events from reaching this listener.
						return true;
					}
				});


				// Set a click listener for the popup window close button
				ImageButton closeButton = (ImageButton) accountBankView.findViewById(R.id.game_account_bank_close_button);


				closeButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getActionMasked();
						switch (action) {
							case MotionEvent.ACTION_POINTER_UP:
							case MotionEvent.ACTION_UP:

								// The visibility flag guards against a second UP after the popup
								// was dismissed and the static field nulled.
								if( isViewVisible==true) {
									GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

									// Dismiss the popup window
									AccountBankPanel.accountBankPopupWindow.dismiss();
									// Once nulled, the popup exists again only after
									// ShowPopupAccountBank builds a new one.
									AccountBankPanel.accountBankPopupWindow = null;
									AccountBankPanel.isViewVisible = false;
								}

								break;

							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							default:
								// DOWN must be consumed so that the UP which closes the panel is
								// delivered here.
								return true;
						}

						return true;
					}
				});


				// The layout must define at least four tabs, or getTabAt returns null and the
				// setText calls fail.
				TabLayout game_account_bank_tablayout = ((TabLayout) accountBankView.findViewById(R.id.game_account_bank_tablayout));

				// Labels are the localised bank tab text followed by 1 to 4, while tab indices
				// stay 0 to 3.
				game_account_bank_tablayout.getTabAt(0).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text)+" 1");
				game_account_bank_tablayout.getTabAt(1).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text)+" 2");
				game_account_bank_tablayout.getTabAt(2).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text)+" 3");
				game_account_bank_tablayout.getTabAt(3).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text)+" 4");
				GameActivity.setFontForContainer(game_account_bank_tablayout);
				// The saved tab is selected before the listener is attached, so restoring it does
				// not trigger a repaint. The single repaint happens at the end of the setup.
				game_account_bank_tablayout.getTabAt(currentAccountBankTab).select();

				game_account_bank_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						// clicked on tab, show that page

						if(game_account_bank_tablayout.getSelectedTabPosition()==0){
							// Only positions 0 to 3 are handled. Any other tab changes nothing.
							currentAccountBankTab = 0;
							RepaintAccountBank();
						}else if(game_account_bank_tablayout.getSelectedTabPosition()==1){
							currentAccountBankTab = 1;
							RepaintAccountBank();
						}else if(game_account_bank_tablayout.getSelectedTabPosition()==2){
							currentAccountBankTab = 2;
							RepaintAccountBank();
						}else if(game_account_bank_tablayout.getSelectedTabPosition()==3){
							currentAccountBankTab = 3;
							RepaintAccountBank();
						}

					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {
						// Removes the banner overlay from the tab being left, so it does not stay
						// drawn on the next tab.
						overlay.remove(bannerDrawable);
					}

					@Override
					public void onTabReselected(final TabLayout.Tab tab) {

					}
				});


				// Handles pressing, dragging and dropping items from the bank slots. The slot
				// views sit inside this view, so one listener serves all 64.
				accountBankView.setOnTouchListener(new View.OnTouchListener() {



					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Masking with 0xFF strips the pointer index, so a second finger reports
						// ACTION_POINTER_DOWN and is not taken for ACTION_DOWN.
						int eventType = event.getAction() & 0x000000FF;
						switch(eventType) {
							case MotionEvent.ACTION_DOWN:


								// Hit-testing below uses raw screen coordinates, not coordinates
								// local to this view.
								GameActivity.LoggerWrite("v","AccountBankPanel","touch Raw xy: " + event.getRawX() + "," + event.getRawY());
								// get the index of the slot where the user held their finger
								int heldIndex = -1;
								final ImageView heldItemImageView;

								// Slots are hit-tested in raw screen coordinates, from slot 0
								// upward. The first slot containing the point wins.
								if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_0), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 0;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_0);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_1), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 1;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_1);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_2), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 2;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_2);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_3), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 3;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_3);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_4), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 4;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_4);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_5), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 5;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_5);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_6), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 6;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_6);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_7), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 7;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_7);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_8), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 8;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_8);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_9), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 9;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_9);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_10), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 10;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_10);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_11), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 11;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_11);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_12), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 12;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_12);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_13), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 13;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_13);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_14), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 14;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_14);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_15), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 15;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_15);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_16), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 16;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_16);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_17), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 17;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_17);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_18), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 18;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_18);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_19), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 19;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_19);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_20), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 20;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_20);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_21), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 21;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_21);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_22), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 22;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_22);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_23), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 23;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_23);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_24), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 24;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_24);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_25), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 25;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_25);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_26), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 26;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_26);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_27), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 27;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_27);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_28), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 28;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_28);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_29), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 29;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_29);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_30), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 30;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_30);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_31), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 31;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_31);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_32), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 32;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_32);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_33), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 33;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_33);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_34), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 34;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_34);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_35), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 35;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_35);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_36), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 36;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_36);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_37), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 37;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_37);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_38), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 38;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_38);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_39), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 39;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_39);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_40), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 40;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_40);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_41), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 41;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_41);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_42), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 42;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_42);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_43), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 43;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_43);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_44), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 44;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_44);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_45), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 45;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_45);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_46), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 46;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_46);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_47), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 47;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_47);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_48), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 48;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_48);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_49), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 49;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_49);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_50), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 50;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_50);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_51), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 51;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_51);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_52), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 52;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_52);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_53), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 53;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_53);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_54), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 54;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_54);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_55), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 55;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_55);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_56), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 56;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_56);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_57), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 57;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_57);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_58), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 58;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_58);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_59), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 59;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_59);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_60), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 60;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_60);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_61), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 61;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_61);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_62), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 62;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_62);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_63), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 63;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_63);
								} else {

									// The touch missed every slot, so nothing below starts a press
									// or drag.
									heldIndex=-1;
									heldItemImageView = null;
								}


								// adjust the slot for the current tab
								if(heldIndex!=-1){

									// Converts the on-screen slot of the current tab to the global
									// index used by the holder arrays. Example: tab 2, slot 5
									// gives 133. The arrays must therefore hold at least 256
									// entries.
									heldIndex = heldIndex + (currentAccountBankTab * 64);
								}


								// if this is in a slot, save the slot where they started to drag
								// if the slot is empty though, there is nothing to drag
								if(heldIndex!=-1 && accountBankHolderFilename[heldIndex].equals("")==false){


									// Reached only when the touched slot has a non-empty filename.
									// The && short-circuits, so a miss (-1) never indexes the
									// arrays.
									mImageViewClicked = heldItemImageView;
									mImageViewClickedNumber = heldIndex;

									isShortPress = true;
									MapImageView.startAccountBankSlot = heldIndex;

									// Local and raw start points are both kept. Local ones drive
									// the 10 px drag threshold, and raw ones are used for
									// hit-testing the drop.
									MapImageView.startX = (int) event.getX();
									MapImageView.startY = (int) event.getY();
									MapImageView.currentX = (int) event.getX();
									MapImageView.currentY = (int) event.getY();
									MapImageView.rawStartX = (int) event.getRawX();
									MapImageView.rawStartY = (int) event.getRawY();
									MapImageView.rawCurrentX = (int) event.getRawX();
									MapImageView.rawCurrentY = (int) event.getRawY();

									// The dragged item's filename, amount and name are copied at
									// press time, so later repaints of the bank do not change what
									// is being dragged.
									MapImageView.draggingItemFilename = accountBankHolderFilename[MapImageView.startAccountBankSlot];
									// The quantity string of a non-empty slot must parse as an
									// int, or this touch throws NumberFormatException.
									MapImageView.dragItemAmt = Integer.parseInt(accountBankHolderQuantity[MapImageView.startAccountBankSlot]);
									MapImageView.dragItemName = accountBankHolderName[MapImageView.startAccountBankSlot];

									// Starts the long-press timer. Moving past the drag threshold
									// or lifting the finger removes it, so it fires only after 400
									// ms of holding still.
									handler.postDelayed(mLongPressed, 400);
								}

								break;

							case MotionEvent.ACTION_MOVE:
								// && binds tighter than ||, so this is true when a drag is already
								// running, or when a short press has moved more than 10 px on
								// either axis. Example: startX 100 and x 111 starts the drag, but
								// x 110 does not.
								if(MapImageView.draggingItem || isShortPress && ((Math.abs(MapImageView.startX - event.getX()) > 10) || (Math.abs(MapImageView.startY - event.getY()) > 10))) {

									MapImageView.currentX = (int)event.getX();
									MapImageView.currentY = (int)event.getY();
									MapImageView.rawCurrentX = (int)event.getRawX();
									MapImageView.rawCurrentY = (int)event.getRawY();

									// show the drag layout
									if(MapImageView.draggingItem==false) {

										// Logs where the first drag move happened, for tracing the
										// drag start position.
										GameActivity.LoggerWrite("v", "AccountBankPanel", "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
										// The first real drag cancels the pending long press and
										// opens the drag sprite. Later moves only repaint it.
										handler.removeCallbacks(mLongPressed);

										// send the filename as argument to the DragPanel class
										DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;

										GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
									}else{
										// reload the image
										DragPanel.RepaintDrag();
									}


									GameActivity.LoggerWrite("v", "AccountBankPanel", "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());


									// get the location of the GameActivity
									int[] LocationOfMapImageViewOnScreen = new int[2];
									GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageViewOnScreen);
									int mapImageViewXOnScreen = LocationOfMapImageViewOnScreen[0];
									int mapImageViewYOnScreen = LocationOfMapImageViewOnScreen[1];


									// measure top of GameActivity (statusbar)
									int[] LocationOfMapImageViewInWindow = new int[2];
									GameActivity.mapImageView.getLocationInWindow(LocationOfMapImageViewInWindow);
									int mapImageViewXInWindow = LocationOfMapImageViewInWindow[0];
									int mapImageViewYInWindow = LocationOfMapImageViewInWindow[1];

									// The sprite is placed in window coordinates and shifted by
									// half a tile to centre it on the finger. Example: rawX 500,
									// no window offset and tile 64 gives x 468.
									GameActivity.LoggerWrite("v","AccountBankPanel","LocationOfMapImageView(Screen): " + mapImageViewXOnScreen + "," + mapImageViewYOnScreen);
									GameActivity.LoggerWrite("v","AccountBankPanel","LocationOfMapImageView(Window): " + mapImageViewXInWindow + "," + mapImageViewYInWindow);

									// center the dragged sprite under the finger
									GameActivity.dragPanel.MoveDrag(MapImageView.rawCurrentX - (mapImageViewXOnScreen - mapImageViewXInWindow) - MapImageView.dpTileSize / 2, MapImageView.rawCurrentY - (mapImageViewYOnScreen - mapImageViewYInWindow) - MapImageView.dpTileSize / 2);


									// From here on the gesture is a drag, so a release is treated
									// as a drop, not a tap.
									MapImageView.draggingItem = true;
									isShortPress = false;

									// Returns early. A move that is not yet a drag breaks out and
									// falls through to the final return.
									return true;
								}else{
									break;
								}

							// UP and CANCEL are handled alike, so a cancelled gesture still
							// completes at the last reported position.
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								// Removing the long-press callback here keeps it from firing after
								// the finger is lifted.
								handler.removeCallbacks(mLongPressed);


								// The final position decides the drop target below.
								MapImageView.currentX = (int)event.getX();
								MapImageView.currentY = (int)event.getY();
								MapImageView.rawCurrentX = (int)event.getRawX();
								MapImageView.rawCurrentY = (int)event.getRawY();

								// was clicking, not dragging
								if(isShortPress) {

									GameActivity.LoggerWrite("v", "AccountBankPanel", "shortpress ");



									// Short tap: weapons ("W") and armour ("A") are sent to the
									// character with target slot -1. Inventory items ("I") send
									// nothing. The message is pipe-separated:
									// command|fromSlot|target|toSlot|amount.
									if(accountBankHolderWAIType[MapImageView.startAccountBankSlot].equals("W")){
										//weapon
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "character" + "|" + "-1" + "|" + MapImageView.dragItemAmt);
									}else if(accountBankHolderWAIType[MapImageView.startAccountBankSlot].equals("A")){
										//armor
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "character" + "|" + "-1" + "|" + MapImageView.dragItemAmt);
									}else if(accountBankHolderWAIType[MapImageView.startAccountBankSlot].equals("I")) {
										//inventory items have no character slot to swap with
									}

									// The tap is consumed, so a second UP/CANCEL is not handled as
									// another tap.
									isShortPress = false;

								}else if(MapImageView.draggingItem){
									GameActivity.LoggerWrite("v", "AccountBankPanel", "release drag ");

									// Cleared before the drop is resolved, so the early returns
									// for in-between drops still end the drag.
									MapImageView.draggingItem = false;

									GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.startXY: " + MapImageView.startX + "," + MapImageView.startY);
									GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.currentXY: " + MapImageView.currentX + "," + MapImageView.currentY);
									GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.rawStartXY: " + MapImageView.rawStartX + "," + MapImageView.rawStartY);
									GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.rawCurrentXY: " + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);

									// Drop targets are tried in this order: account bank, bank,
									// backpack, character, actions bar, then the map. The first
									// visible panel containing the point wins, so where panels
									// overlap the earlier one takes the drop.
									if (AccountBankPanel.isViewVisible==true && ScreenUtils.isWithinView(AccountBankPanel.accountBankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
										// Slot views are hit-tested in order 0 to 63. The matched
										// index is local to the visible tab until the offset below
										// is added.
										if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 0;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 1;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 2;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 3;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 4;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 5;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 6;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 7;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 8;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 9;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 10;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 11;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 12;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 13;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 14;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 15;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 16;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 17;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 18;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 19;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 20;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 21;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 22;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 23;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 24;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 25;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 26;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 27;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 28;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 29;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 30;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 31;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 32;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 33;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 34;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 35;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 36;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 37;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 38;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 39;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 40;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 41;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 42;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 43;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 44;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 45;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 46;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 47;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 48;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 49;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 50;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 51;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 52;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 53;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 54;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 55;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 56;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 57;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 58;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 59;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 60;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 61;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 62;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 63;
										} else {
											// dropped inside the account bank, but not on a slot
											GameActivity.dragPanel.MoveDrag(-200, -200);
											// A drop inside the panel but between slots parks the
											// sprite off screen at (-200,-200), clears the drag
											// state and sends nothing. It returns early, skipping
											// the common reset at the end.
											DragPanel.dragHolderFilename = "";
											MapImageView.startBankSlot = -1;
											MapImageView.endBackpackSlot = -1;
											MapImageView.endAccountBankSlot = -1;
											MapImageView.endBankSlot = -1;
											MapImageView.endCharacterSlot = -1;
											DragPanel.RepaintDrag();
											return true;
										}

										// adjust if on another tab
										MapImageView.endAccountBankSlot = MapImageView.endAccountBankSlot + (currentAccountBankTab * 64);

										// Dropping back on the slot it came from sends no message.
										if(MapImageView.startAccountBankSlot!=MapImageView.endAccountBankSlot) {
											// Moves within the account bank, possibly across tabs,
											// since both indices are global.
											new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "accountBank" + "|" + MapImageView.endAccountBankSlot + "|" + MapImageView.dragItemAmt);
										}

									} else if (BankPanel.isViewVisible==true && ScreenUtils.isWithinView(BankPanel.bankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
										if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 0;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 1;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 2;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 3;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 4;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 5;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 6;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 7;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 8;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 9;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 10;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 11;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 12;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 13;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 14;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 15;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 16;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 17;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 18;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 19;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 20;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 21;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 22;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 23;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 24;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 25;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 26;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 27;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 28;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 29;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 30;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 31;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 32;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 33;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 34;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 35;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 36;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 37;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 38;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 39;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 40;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 41;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 42;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 43;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 44;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 45;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 46;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 47;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 48;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 49;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 50;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 51;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 52;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 53;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 54;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 55;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 56;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 57;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 58;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 59;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 60;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 61;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 62;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 63;
										} else {
											// dropped inside the bank, but not on a slot
											GameActivity.dragPanel.MoveDrag(-200, -200);
											DragPanel.dragHolderFilename = "";
											MapImageView.startBankSlot = -1;
											MapImageView.endBackpackSlot = -1;
											MapImageView.endAccountBankSlot = -1;
											MapImageView.endBankSlot = -1;
											MapImageView.endCharacterSlot = -1;
											DragPanel.RepaintDrag();
											return true;
										}

										// adjust if on another tab
										MapImageView.endBankSlot = MapImageView.endBankSlot + (BankPanel.currentBankTab * 64);

										// Bank slots use the same 64-per-tab scheme, with the bank
										// panel's own current tab.
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "bank" + "|" + MapImageView.endBankSlot + "|" + MapImageView.dragItemAmt);

									} else if (BackpackPanel.isViewVisible==true && ScreenUtils.isWithinView(BackpackPanel.backpackView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {

										// The backpack has 16 slots and no else branch. A drop
										// inside the backpack but on no slot leaves
										// endBackpackSlot unchanged and sends that value.
										if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 0;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 1;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 2;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 3;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 4;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 5;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 6;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 7;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 8;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 9;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 10;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 11;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 12;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 13;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 14;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 15;
										}

										// The item goes from the account bank slot to the chosen
										// backpack slot.
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "backpack" + "|" + MapImageView.endBackpackSlot + "|" + MapImageView.dragItemAmt);

									} else if(CharacterPanel.isViewVisible==true && ScreenUtils.isWithinView(CharacterPanel.characterView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true){

										// The character slot numbers 0 to 13 are fixed by this
										// order (head, chest, gloves, pants, boots, necklace,
										// ring1, ring2, belt, left hand, right hand, costume,
										// mount, pet). The receiver of the message has to use the
										// same numbering.
										if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_head_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 0;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_chest_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 1;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_gloves_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 2;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pants_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 3;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_boots_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 4;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_necklace_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 5;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring1_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 6;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring2_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 7;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_belt_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 8;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_left_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 9;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_right_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 10;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_costume_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 11;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_mount_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 12;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pet_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 13;
										}

										// If no character slot matched, endCharacterSlot keeps its
										// previous value and that value is sent.
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "character" + "|" + MapImageView.endCharacterSlot + "|" + MapImageView.dragItemAmt);

									} else if(ActionsPanel.isViewVisible==true && ScreenUtils.isWithinView(ActionsPanel.actionsView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {

										// Defaults to 0, so a drop inside the actions panel but
										// between slots registers the item on action slot 0. The
										// message sent is
										// accountBankRegisterAction|fromSlot|spinnerPage|actionSlot.
										int slotToPlace = 0;

										// Action slots are hit-tested in order 0 to 9.
										if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 0;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 1;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 2;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 3;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 4;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 5;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 6;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 7;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 8;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 9;
										}


										// register the item on the actions bar
										new SendToServerAsyncTask().execute("accountBankRegisterAction" + "|" + MapImageView.startAccountBankSlot + "|" + ActionsPanel.currentSpinnerPage + "|" + slotToPlace);

									}else {

										GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.dpTileSize: " + MapImageView.dpTileSize);
										GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.outsideGameWidthTotalHalved: " + MapImageView.outsideGameWidthTotalHalved);
										GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.outsideGameHeightTotalHalved: " + MapImageView.outsideGameHeightTotalHalved);

										// get the location of the map image
										int[] LocationOfMapImageView = new int[2];
										// The map view's screen origin is the reference point for
										// converting the drop into tile coordinates.
										GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageView);
										int locationOfMapImageViewXOnScreen = LocationOfMapImageView[0];
										int locationYOfMapImageView = LocationOfMapImageView[1];

										GameActivity.LoggerWrite("v", "AccountBankPanel", "x/yLocationOfMapImageView: " + locationOfMapImageViewXOnScreen + "," + locationYOfMapImageView);

										// convert the drop point on screen into local tile coords, then into global map coords
										int XandYOfMapCharacterDrop[] = new int[2];
										// Maps the drop point to a tile relative to the map view,
										// after removing the half-margin around the game area.
										// Example: rawX 700, map view at screen X 0, margin 28 and
										// tile 64 gives floor(672 / 64) = tile 10.
										XandYOfMapCharacterDrop[0] = (int) Math.floor((MapImageView.rawCurrentX - locationOfMapImageViewXOnScreen - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
										XandYOfMapCharacterDrop[1] = (int) Math.floor((MapImageView.rawCurrentY - locationYOfMapImageView - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);
										String globalCoords = GameActivity.localToGlobalCoords(XandYOfMapCharacterDrop[0] + "," + XandYOfMapCharacterDrop[1]);
										GameActivity.LoggerWrite("v","AccountBankPanel","localCoords: " + XandYOfMapCharacterDrop[0] + "," + XandYOfMapCharacterDrop[1] + "          globalCoords: " + globalCoords);

										String[] separated2;
										separated2 = globalCoords.split(",");
										// localToGlobalCoords returns an "x,y" string. Both parts
										// must parse as ints.
										int XOfMapDropGlobal = Integer.parseInt(separated2[0]);
										int YOfMapDropGlobal = Integer.parseInt(separated2[1]);


										// Dropping on the character's own tile moves the item to
										// the backpack, but only if a free slot or a matching
										// stack exists. Dropping on any of the eight surrounding
										// tiles puts it on the ground at that tile. Anything
										// farther away sends nothing.
										if(XOfMapDropGlobal==GameActivity.characterX.shortValue() && YOfMapDropGlobal==GameActivity.characterY.shortValue()) {
											// dropped on the character: move it into the backpack, if there is room
											if(GameActivity.isBackpackSlotAvailible() || GameActivity.isBackpackSlotMatch(MapImageView.dragItemName)){
												// Target slot -1 leaves the choice of backpack slot
												// to the receiver.
												new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "backpack" + "|" + "-1" + "|" + MapImageView.dragItemAmt);
											}
										}else if((XOfMapDropGlobal-1==GameActivity.characterX.shortValue() || XOfMapDropGlobal==GameActivity.characterX.shortValue() || XOfMapDropGlobal+1==GameActivity.characterX.shortValue()) && (YOfMapDropGlobal-1==GameActivity.characterY.shortValue() || YOfMapDropGlobal==GameActivity.characterY.shortValue() || YOfMapDropGlobal+1==GameActivity.characterY.shortValue())) {
											// dropped on a tile next to the character: drop it on the ground
											new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "ground" + "|" + XOfMapDropGlobal + "," + YOfMapDropGlobal + "|" + MapImageView.dragItemAmt);
										}
									}



									// drag and drop is done, reset the drag state
									GameActivity.dragPanel.MoveDrag(-200,-200);
									// Clears the shared drag state so the next press starts fresh,
									// and parks the sprite off screen.
									DragPanel.dragHolderFilename = "";
									MapImageView.startBankSlot = -1;
									MapImageView.endBackpackSlot = -1;
									MapImageView.endAccountBankSlot = -1;
									MapImageView.endBankSlot = -1;
									MapImageView.endCharacterSlot = -1;
									DragPanel.RepaintDrag();
								}

								// Consumes every release, whether or not an item was held.
								return true;
						}


						// Reached by DOWN and by moves below the drag threshold. Consuming them
						// keeps the rest of the gesture coming here.
						return true;
					}
				});


				// raise the popup window layer through reflection when available
				Method[] methodsArray = PopupWindow.class.getMethods();
				for(Method method: methodsArray){
					// The method is looked up by name among the public methods, so it is invoked
					// only where the platform exposes it. Otherwise nothing happens.
					if(method.getName().equals("setWindowLayoutType")){
						try {
							// Called with window layout type 10 on the popup. Exceptions are
							// printed, and the popup still works without this call.
							method.invoke(accountBankPopupWindow, 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only the first matching method is tried, whether or not the call
						// succeeded.
						break;
					}

				}



				// Runs after every listener is attached, so the panel shows the current tab's
				// contents on first display.
				RepaintAccountBank();
			}
		});
	}


}
