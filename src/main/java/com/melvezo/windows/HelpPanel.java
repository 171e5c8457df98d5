/*
 * Shows in-game help in a popup that can be dragged around, with a row of tabs choosing the topic
 * and a WebView showing the text. ShowPopupHelp builds the window on the UI thread and sizes it
 * from per-orientation preferences. It places the window at a saved position, wires up the move
 * button, the close button and the tabs, then calls RepaintHelp. RepaintHelp downloads the chosen
 * topic's page on a background thread, keeps only a slice of its lines, wraps them in a fixed
 * stylesheet and loads the result back on the UI thread. The window position lives in one
 * preference string "portraitX,portraitY,landscapeX,landscapeY", which drags write and orientation
 * changes read; the static fields are shared by every instance.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;

public class HelpPanel {

	private static final String TAG = HelpPanel.class.getSimpleName();

	// Layout objects
	public static View helpView;
	/**
	 * Replaced by a new window on each ShowPopupHelp call and set to null when the close button
	 * dismisses it.
	 */
	public static PopupWindow helpPopupWindow;

	/**
	 * Checked by the close handler and by MovePopupWindowToPrefAfterOrientationChange before they
	 * touch helpPopupWindow; the close handler clears it.
	 */
	public static boolean isViewVisible;
	/**
	 * Both sizes are overwritten from preferences in ShowPopupHelp and then passed through
	 * ScreenUtils.getDPFromPixels.
	 */
	public static int helpPanelHeight = 370;
	public static int helpPanelWidth = 370;

	// Index of the currently selected TabLayout tab
	public static int currentHelpTab;

	private ImageView mImageViewClicked;
	private int mImageViewClickedNumber;

	// Used for determining if Short or Long press was hit
	private final float SCROLL_THRESHOLD = 10;
	/**
	 * Cleared by mLongPressed when that runnable executes.
	 */
	private boolean isShortPress;

	// Helper code to seperate touch events
	final Handler handler = new Handler();

	public boolean needToSetmCurrentXY = true;

	/**
	 * When run, logs the event and marks the current press as long by clearing isShortPress.
	 */
	Runnable mLongPressed = new Runnable() {
		@Override
		public void run() {
			GameActivity.LoggerWrite("i", TAG, "Long press!");
			isShortPress = false;
		}
	};

	/**
	 * Every page RepaintHelp loads is htmlStart + body content + htmlEnd, so the content must be
	 * body-level HTML. The second body rule comes later in the cascade, so its 5px 10px margin
	 * replaces the first rule's zero margin.
	 */
	private static String htmlStart = "<html><head><style type=\"text/css\">"
			+ "body {"
			+ "margin: 0px;"
			+ " padding: 0;"
			+ " font-family: Arial, Helvetica, sans-serif;"
			+ " font-size: 14px;"
			+ " color: #B4BBCB;"
			+ "}"
			+ "h1, h2, h3 {"
			+ "margin: 0;"
			+ " font-weight: normal;"
			+ " color: #FFFFFF;"
			+ "}"
			+ "h1 {"
			+ "font-size: 44px;"
			+ "}"
			+ "h2 {"
			+ "font-size: 18px;"
			+ "}"
			+ "p, ul, ol {"
			+ "margin-top: 0;"
			+ " line-height: 220%;"
			+ "}"
			+ "a {"
			+ "color: #ADBFE1;"
			+ "}"
			+ ".post {"
			+ "margin-bottom: 30px;"
			+ " padding-bottom: 20px;"
			+ " border-bottom: 4px dashed #829BC9;"
			+ "}"
			+ ".post .title {"
			+ "display: block;"
			+ " padding: 0px 0px 10px 0px;"
			+ " text-decoration: none;"
			+ " text-transform: capitalize;"
			+ " text-transform: uppercase;"
			+ " font-weight: bold;"
			+ " font-size: 28px;"
			+ " color: #FFFFFF;"
			+ "}"
			+ ".post .entry {"
			+ "padding: 15px 0px 0px 30px;"
			+ "}"
			+ "body {"
			+ "margin: 5px 10px 5px 10px;"
			+ "}"
			+ "</style></head>"
			+ "<body bgcolor=\"#101010\">";

	/**
	 * Closes the body and html elements opened by htmlStart.
	 */
	private static String htmlEnd = "</body></html>";

	/**
	 * Only logs; the popup itself is built later by ShowPopupHelp.
	 */
	public HelpPanel() {
		GameActivity.LoggerWrite("d", TAG, "**START** Help Frame");
		GameActivity.LoggerWrite("d", TAG, "***END*** Help Frame");
	}

	/**
	 * finalView is the parent view for showAtLocation. The body runs on the UI thread because it
	 * inflates views and creates a window, and each call replaces the static helpView and
	 * helpPopupWindow.
	 */
	public void ShowPopupHelp(final View finalView) {
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				helpView =
						MyCommandReceiver.GetLayoutInflater().inflate(
								R.layout.window_help, null);

				// Preference keys differ by orientation. When no value is stored, the defaults are
				// a height of 370 in landscape and 400 in portrait.
				if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					helpPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_heightlandscape_key), 370);
				}
				else {
					helpPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_heightportrait_key), 400);
				}

				// Width defaults are 500 in landscape and 370 in portrait.
				if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					helpPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_widthlandscape_key), 500);
				}
				else {
					helpPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_widthportrait_key), 370);
				}

				helpPopupWindow =
						new PopupWindow(helpView,
								ScreenUtils.getDPFromPixels(helpPanelWidth),
								ScreenUtils.getDPFromPixels(helpPanelHeight),
								true);

				helpPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

				helpPopupWindow.setOutsideTouchable(false);
				// Overrides the focusable flag of true passed to the constructor; the change is
				// set before showAtLocation, so the window opens non-focusable.
				helpPopupWindow.setFocusable(false);

				String[] helpLocations;
				int helpMapPopupPortraitX = 0;
				int helpMapPopupPortraitY = 0;
				int helpMapPopupLandscapeX = 0;
				int helpMapPopupLandscapeY = 0;

				// Retrieve the help popup location from preferences file
				String stringFromLAT = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_help_locations_key), "0,0,0,0");

				// If there are fewer than four fields or any field is not a number, all four
				// values drop to 0, including ones already parsed. "10,20,30,40" gives portrait
				// (10,20) and landscape (30,40); "10,20" throws at index 2 and the popup opens at
				// (0,0).
				try {
					helpLocations = stringFromLAT.split(",");

					helpMapPopupPortraitX = Integer.parseInt(helpLocations[0]);
					helpMapPopupPortraitY = Integer.parseInt(helpLocations[1]);
					helpMapPopupLandscapeX = Integer.parseInt(helpLocations[2]);
					helpMapPopupLandscapeY = Integer.parseInt(helpLocations[3]);
				}
				catch(Exception e) {
					helpMapPopupPortraitX = 0;
					helpMapPopupPortraitY = 0;
					helpMapPopupLandscapeX = 0;
					helpMapPopupLandscapeY = 0;
				}

				// With NO_GRAVITY the x and y values are offsets from the top-left corner,
				// matching the positions the move listener saves.
				if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					helpPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, helpMapPopupLandscapeX, helpMapPopupLandscapeY);
				}
				else {
					helpPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, helpMapPopupPortraitX, helpMapPopupPortraitY);
				}

				//............................... MOVE and CLOSE BUTTONS .............................
				// Make sure Move Button works and readjusts popup accordingly (and that it doesn't go past the bounds of the device)
				ImageButton game_help_move_button = (ImageButton) helpView.findViewById(R.id.game_help_move_button);
				// The start and raw fields keep state from ACTION_DOWN through the later events of
				// the same gesture. Returning true on every event consumes the whole drag.
				game_help_move_button.setOnTouchListener(new View.OnTouchListener(){
					private int startX, startY;
					private int rawCurrentX, rawCurrentY;
					private int xLocationOfClickInsidePopup, yLocationOfClickInsidePopup;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getActionMasked()){
							case MotionEvent.ACTION_DOWN:case MotionEvent.ACTION_POINTER_DOWN: {
								// Get the original x/y location relative to the move button
								startX = (int) event.getX();
								startY = (int) event.getY();

								// Get the original x/y location relative to the rest of the screen
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								// Figure out where exactly the pop-up was clicked on...
								int[] popupLocation = new int[2];
								helpView.getLocationOnScreen(popupLocation);
								int xLocationOfPopupWindow = popupLocation[0];
								int yLocationOfPopupWindow = popupLocation[1];

								// Subtract where I start from Popup Location to figure out where EXACTLY I clicked
								// Relatively to the coordinates of the MoveButton
								int[] otherLocation = new int[2];
								game_help_move_button.getLocationOnScreen(otherLocation);
								int xLocationOfMapMoveButton = otherLocation[0];
								int yLocationOfMapMoveButton = otherLocation[1];

								// The grab point inside the popup is the button's offset within
								// the popup plus the touch offset within the button. Popup at
								// (100,200), button at (300,210), touch at (5,8) in the button
								// gives (205,18).
								xLocationOfClickInsidePopup = (xLocationOfMapMoveButton - xLocationOfPopupWindow) + startX;
								yLocationOfClickInsidePopup = (yLocationOfMapMoveButton - yLocationOfPopupWindow) + startY;

								GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMapMoveButton + "," + yLocationOfMapMoveButton);
								GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
								GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
								GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
								break;
							}
							// Only records the final raw position; no save is needed here because
							// every ACTION_MOVE has already saved.
							case MotionEvent.ACTION_POINTER_UP:case MotionEvent.ACTION_UP:case MotionEvent.ACTION_CANCEL: {
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();
								break;
							}
							case MotionEvent.ACTION_MOVE: {
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								// Raw touch coordinates are screen-relative, but update() takes
								// window coordinates, so each axis is shifted by the map image's
								// screen location minus its window location. Raw (400,300) with a
								// shift of (0,50) and a grab point of (205,18) gives x = 400 - 0 -
								// 205 = 195 and y = 300 - 50 - 18 = 232.
								int[] LocationOfMapImageViewOnScreen = new int[2];
								GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageViewOnScreen);
								int xLocationOfMapImageViewOnScreen = LocationOfMapImageViewOnScreen[0];
								int yLocationOfMapImageViewOnScreen = LocationOfMapImageViewOnScreen[1];

								int[] LocationOfMapImageViewInWindow = new int[2];
								GameActivity.mapImageView.getLocationInWindow(LocationOfMapImageViewInWindow);
								int xLocationOfMapImageViewInWindow = LocationOfMapImageViewInWindow[0];
								int yLocationOfMapImageViewInWindow = LocationOfMapImageViewInWindow[1];

								// Difference in offset on Y axis between MapImageView on Screen and in Window
								int offsetFromLocationOfMapImageViewOnScreenAndInWindow = yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow;

								GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
								GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);

								int mCurrentX, mCurrentY;

								// Don't allow horizontal movements off game screen
								mCurrentX = (rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow)) - xLocationOfClickInsidePopup;
								// Keeps the popup between 0 and the screen edge minus its width.
								// If the popup is wider than the screen, the second clamp runs
								// last and x becomes negative.
								if( mCurrentX < 0 ) mCurrentX = 0;
								if (mCurrentX + helpView.getWidth() > GameActivity.scrnsizePixels.x) {
									mCurrentX = GameActivity.scrnsizePixels.x - helpView.getWidth();
								}

								// DON'T Allow vertical movements off game screen
								mCurrentY = (rawCurrentY - offsetFromLocationOfMapImageViewOnScreenAndInWindow) - yLocationOfClickInsidePopup;
								// Same clamping on the vertical axis, against the screen height.
								if( mCurrentY < 0 ) mCurrentY = 0;
								if (mCurrentY + helpView.getHeight() > GameActivity.scrnsizePixels.y) {
									mCurrentY = GameActivity.scrnsizePixels.y - helpView.getHeight();
								}

								// Readjust current position of popup
								GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
								// Passing -1 for width and height keeps the current size, and
								// force=true applies the new position right away.
								helpPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

								// Saves on every move event, storing the pair that belongs to the
								// current orientation.
								saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);

								break;
							}
						}
						return true;
					}
				});

				ImageButton game_help_close_button =
						(ImageButton) helpView.findViewById(R.id.game_help_close_button);
				game_help_close_button.setOnTouchListener(

						new View.OnTouchListener(){
							@Override
							public boolean onTouch(View v, MotionEvent event){
								switch(event.getActionMasked()){
									case MotionEvent.ACTION_UP:case MotionEvent.ACTION_POINTER_UP:
										// Runs only while isViewVisible is set, so later up events
										// after a close do nothing.
										if (isViewVisible) {
											GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
											helpPopupWindow.dismiss();
											// After this, the move handler and
											// MovePopupWindowToPrefAfterOrientationChange must not
											// run until ShowPopupHelp creates a new window.
											helpPopupWindow = null;
											isViewVisible = false;
										}
										break;
								}
								return true;
							}
						});


				//............................... HELP TABHOST .............................
				final TabLayout game_help_tablayout =
						(TabLayout) helpView.findViewById(R.id.game_help_tablayout);

				//Set Font
				GameActivity.setFontForContainer(game_help_tablayout);

				// currentHelpTab must be a valid index for this layout. The tab is selected before
				// the listener is added, so this select does not call RepaintHelp; the call at the
				// end loads the content instead.
				game_help_tablayout.getTabAt(currentHelpTab).select();

				game_help_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						// Tab positions 0 to 11 are copied into currentHelpTab before repainting.
						// A higher position changes nothing and triggers no repaint.
						if( game_help_tablayout.getSelectedTabPosition() == 0) {
							currentHelpTab = 0;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 1) {
							currentHelpTab = 1;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 2) {
							currentHelpTab = 2;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 3) {
							currentHelpTab = 3;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 4) {
							currentHelpTab = 4;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 5) {
							currentHelpTab = 5;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 6) {
							currentHelpTab = 6;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 7) {
							currentHelpTab = 7;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 8) {
							currentHelpTab = 8;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 9) {
							currentHelpTab = 9;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 10) {
							currentHelpTab = 10;
							RepaintHelp();
						}
						else if(game_help_tablayout.getSelectedTabPosition() == 11) {
							currentHelpTab = 11;
							RepaintHelp();
						}
					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}
				});

				// Set the popup's window layout type through reflection
				Method[] mMethods = PopupWindow.class.getMethods();
				// Searches the public methods for setWindowLayoutType by name and calls the first
				// match with 10. Any failure is only printed, and the popup keeps its current
				// layout type.
				for (Method mMethod : mMethods) {
					if( mMethod.getName().equals("setWindowLayoutType") ) {
						try {
							mMethod.invoke(helpPopupWindow, 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}

				// Loads the content for the tab selected above.
				RepaintHelp();
			}});
	}

	/**
	 * Tab 0 shows a local string resource. Tabs 1 to 11 each map to a page path that is downloaded
	 * on a new thread. The page is processed there and then loaded into the WebView on the UI
	 * thread.
	 */
	public void RepaintHelp() {
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				//Default sets ""
				String webAddress = "";
				// Any value not listed here leaves the address as the empty string.
				switch (currentHelpTab) {
					case 1:
						webAddress = "https://www.helpsite.example/gameplay-basic-help/";
						break;
					case 2:
						webAddress = "https://www.helpsite.example/gameplay-chat-help/";
						break;
					case 3:
						webAddress = "https://www.helpsite.example/gameplay-items-help/";
						break;
					case 4:
						webAddress = "https://www.helpsite.example/gameplay-maps-help/";
						break;
					case 5:
						webAddress = "https://www.helpsite.example/gameplay-monsters-help/";
						break;
					case 6:
						webAddress = "https://www.helpsite.example/gameplay-npcs-help/";
						break;
					case 7:
						webAddress = "https://www.helpsite.example/gameplay-players-help/";
						break;
					case 8:
						webAddress = "https://www.helpsite.example/gameplay-quests-help/";
						break;
					case 9:
						webAddress = "https://www.helpsite.example/gameplay-shops-help/";
						break;
					case 10:
						webAddress = "https://www.helpsite.example/gameplay-skills-help/";
						break;
					case 11:
						webAddress = "https://www.helpsite.example/gameplay-storage-help/";
						break;
				}

				if( currentHelpTab != 0 ) {

					// Swaps the fixed base for helpSite() while keeping each page's path, so the
					// system property moves every page to another host.
					final String finalWebAddress = webAddress.replace("https://www.helpsite.example/", helpSite());

					// Runs on its own thread because Android rejects network access on the main
					// thread. A new thread starts on every repaint.
					Thread networkThread = new Thread() {
						@Override
						public void run() {

							BufferedReader dis = null;
							try {
								// If the connection fails, the error is logged and a toast is
								// shown.
								dis = new BufferedReader(new InputStreamReader(new URL(finalWebAddress).openConnection().getInputStream()));
							}
							catch (Exception e) {
								GameActivity.LoggerWrite("wtf", TAG, "can't connect to gameplayhelp: " + e);
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
							}

							String inputLine, allHTML = "";
							Boolean insideContent = false;

							try {
								// Lines are copied only after a line containing "<p>Back to" has
								// been seen; that line is not copied, because the flag is set
								// after the copy step. Copying stops at the first later line
								// containing "</div>", which is also left out. For the lines A,
								// marker, B, C, "</div>", the result is B+C. readLine strips line
								// endings and the lines are joined directly.
								while ((inputLine = dis.readLine()) != null) {
									if (insideContent == true) {

										GameActivity.LoggerWrite("v", TAG, "inputLine(clean): " + inputLine);

										if (inputLine.contains("</div>")) {
											break;
										}

										// The page is loaded as data with no base address, so
										// relative image paths are rewritten to absolute ones
										// under helpSite().
										if (inputLine.contains("<img src=\"/images/help")) {
											inputLine = inputLine.replace("<img src=\"/images/help", "<img src=\"" + helpSite() + "images/help");
										}

										// Replaces a fixed character sequence with an &emsp;
										// entity; the next check removes another single character
										// completely.
										if (inputLine.contains("\u00e2\u20ac\u0192\u00e2\u20ac\u0192")) {
											inputLine = inputLine.replace("\u00e2\u20ac\u0192\u00e2\u20ac\u0192", "&emsp;");
										}

										if (inputLine.contains("\u00c2")) {
											inputLine = inputLine.replace("\u00c2", "");
										}

										allHTML += inputLine;

										GameActivity.LoggerWrite("v", TAG, "inputLine(modify): " + inputLine);
									}

									// Checked after the copy step, so copying begins with the line
									// after the marker.
									if (inputLine.contains("<p>Back to")) {
										insideContent = true;
									}
								}
							}
							catch (Exception e) {
								GameActivity.LoggerWrite("e", TAG, "gameplayHelp read issue" + e);
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
							}

							try {
								dis.close();
							}
							catch (Exception e) {
								GameActivity.LoggerWrite("e", TAG, "gameplayHelp close BufferedReader" + e);
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
							}

							// Copied into a final local so the UI runnable can read it; the
							// WebView is only changed on the UI thread.
							final String finalAllContent = allHTML;
							MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									WebView web = (WebView) helpView.findViewById(R.id.game_help_content_webview);
									String base64Html = null;
									try {
										// Base64 keeps loadData from treating characters such as
										// '#' or '%' in the content as special. UTF-8 is a charset
										// every Java platform must support.
										base64Html = Base64.encodeToString((htmlStart + finalAllContent + htmlEnd).getBytes("UTF-8"), Base64.DEFAULT);
									}
									catch (UnsupportedEncodingException e) {
										GameActivity.LoggerWrite("e", TAG, "gameplayHelp Base64.encodeToString" + e);
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
									}
									web.loadData(base64Html, "text/html; charset=utf-8", "base64");
									// Overview mode together with a wide viewport makes the page
									// start zoomed out to fit the popup's width.
									web.getSettings().setLoadWithOverviewMode(true);
									web.getSettings().setUseWideViewPort(true);

									// 1. Allows Zoom Controls
									web.getSettings().setBuiltInZoomControls(true);

									// 2. Hides the Zoom Controls (EVEN with part 1, above)
									web.getSettings().setDisplayZoomControls(false);
								}
							});
						}
					};
					networkThread.start();
				}
				else {
					// Tab 0 needs no network access; the local help string is wrapped in a
					// paragraph and given the same stylesheet as the downloaded pages.
					MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							WebView web = (WebView) helpView.findViewById(R.id.game_help_content_webview);
							String allHTML = "<p>" + MyCommandReceiver.GetStringById(R.string.helpframe_helptab_content) + "</p>";
							String base64Html = null;
							try {
								base64Html = Base64.encodeToString((htmlStart + allHTML + htmlEnd).getBytes("UTF-8"), Base64.DEFAULT);
							}
							catch (UnsupportedEncodingException e) {
								GameActivity.LoggerWrite("e", TAG, "gameplayHelp Base64.encodeToString" + e);
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
							}
							web.loadData(base64Html, "text/html; charset=utf-8", "base64");
						}
					});
				}
			}});
	}

	// The help site; the system property melvezo.help.url points it elsewhere (e.g. a local stand-in)
	private static String helpSite() {
		// Returns the default base unless the system property is set. The value must end with "/"
		// because callers append "images/help" and page paths directly.
		return System.getProperty("melvezo.help.url", "https://www.helpsite.example/");
	}

	/**
	 * Rereads the saved position and moves the open popup to the pair for the current orientation,
	 * keeping its size. Parsing falls back to (0,0) in the same way as ShowPopupHelp, and nothing
	 * happens while isViewVisible is false.
	 */
	public void MovePopupWindowToPrefAfterOrientationChange() {

		String[] helpLocations;
		int helpMapPopupPortraitX = 0;
		int helpMapPopupPortraitY = 0;
		int helpMapPopupLandscapeX = 0;
		int helpMapPopupLandscapeY = 0;

		// Retrieve the help popup location from preferences file
		String stringFromLAT = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_help_locations_key), "0,0,0,0");

		try {
			helpLocations = stringFromLAT.split(",");

			helpMapPopupPortraitX = Integer.parseInt(helpLocations[0]);
			helpMapPopupPortraitY = Integer.parseInt(helpLocations[1]);
			helpMapPopupLandscapeX = Integer.parseInt(helpLocations[2]);
			helpMapPopupLandscapeY = Integer.parseInt(helpLocations[3]);
		}
		catch(Exception e) {
			helpMapPopupPortraitX = 0;
			helpMapPopupPortraitY = 0;
			helpMapPopupLandscapeX = 0;
			helpMapPopupLandscapeY = 0;
		}

		if (isViewVisible == true) {
			if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
				helpPopupWindow.update(helpMapPopupLandscapeX, helpMapPopupLandscapeY, -1, -1, true);
			}
			else {
				helpPopupWindow.update(helpMapPopupPortraitX, helpMapPopupPortraitY, -1, -1, true);
			}
		}
	}

	/**
	 * Read-modify-write that replaces only the given orientation's pair and keeps the other.
	 * Stored "10,20,30,40" with landscape=true and (50,60) becomes "10,20,50,60". If the stored
	 * value cannot be parsed, the other pair is written as 0,0.
	 */
	public void saveWindowLocationPreference(boolean landscape, int x, int y) {
		String[] actLocations;
		int WTAPPortraitX = 0;
		int WTAPPortraitY = 0;
		int WTAPLandscapeX = 0;
		int WTAPLandscapeY = 0;

		// Retrieve the help popup location from preferences file
		String stringFromLAT = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_help_locations_key), "0,0,0,0");

		try {
			actLocations = stringFromLAT.split(",");

			WTAPPortraitX = Integer.parseInt(actLocations[0]);
			WTAPPortraitY = Integer.parseInt(actLocations[1]);
			WTAPLandscapeX = Integer.parseInt(actLocations[2]);
			WTAPLandscapeY = Integer.parseInt(actLocations[3]);
		}
		catch(Exception e) {
			WTAPPortraitX = 0;
			WTAPPortraitY = 0;
			WTAPLandscapeX = 0;
			WTAPLandscapeY = 0;
		}

		SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();

		if (landscape) {
			editor.putString(
					MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_help_locations_key),
					WTAPPortraitX + ","
							+ WTAPPortraitY + ","
							+ x + ","
							+ y );
		}
		else {
			editor.putString(
					MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_help_locations_key),
					x + ","
							+ y + ","
							+ WTAPLandscapeX + ","
							+ WTAPLandscapeY);
		}

		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so the next read in this class already sees the new string.
		editor.apply();
	}
}
