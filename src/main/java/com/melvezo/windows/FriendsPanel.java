/*
 * Builds and manages a floating friends window over the game screen, with an Online tab listing
 * players and a Friends tab listing the player's friends. ShowPopupFriends inflates the layout,
 * opens a PopupWindow at a position read from shared preferences and wires its drag, close and tab
 * controls, then calls RepaintFriends to fill the table. Row data comes from static parallel lists
 * and counts that other code fills before a repaint. Row buttons send text commands of the form
 * "verb|playerName" through SendToServerAsyncTask. Dragging writes the window position back to
 * preferences, and MovePopupWindowToPrefAfterOrientationChange reads it again when orientation
 * changes.
 */
package com.melvezo.windows;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FriendsPanel {
	
	//Variables
	public static PopupWindow friendsPopupWindow;
	private static final String TAG = "FriendsPanel";
	private ImageView mImageViewClicked;
	private int mImageViewClickedNumber;
	public static boolean isViewVisible;
	/**
	 * Stored panel height read from preferences before it is converted with
	 * ScreenUtils.getDPFromPixels; ShowPopupFriends overwrites it on every open.
	 */
	public static int friendsPanelHeight = 300;
	public static View friendsView;
	/**
	 * Selected tab index shared by all instances: 0 draws the Online table and 1 the Friends
	 * table; any other value leaves the table empty.
	 */
	public static int currentFriendsTab;
	public static ArrayList<String> friendsOnlineHolderTag;
	/**
	 * The five friendsOnlineHolder lists are parallel: index i in each describes the same online
	 * player, and each must hold at least onlineCount entries or RepaintFriends fails on get().
	 */
	public static ArrayList<String> friendsOnlineHolderName;
	public static ArrayList<String> friendsOnlineHolderLevel;
	public static ArrayList<String> friendsOnlineHolderOS;
	public static ArrayList<Boolean> friendsOnlineHolderAlreadyAFriend;
	public static int onlineCount;
	/**
	 * Friend names for the Friends tab; RepaintFriends reads the first friendsCount entries.
	 */
	public static ArrayList<String> friendsFriendsHolderName;
	public static int friendsCount;
	/**
	 * Created in the constructor, so it binds to the looper of the thread that builds the panel.
	 */
	final Handler handler;	
	public boolean needToSetmCurrentXY;
	private final float SCROLL_THRESHOLD = 10;
	private boolean isShortPress;	
		
	public FriendsPanel() {
		handler = new Handler();
		needToSetmCurrentXY = true;
		// Replaces the six static holder lists with empty ones, so data held by an earlier panel
		// is dropped, while onlineCount and friendsCount keep their old values.
		GameActivity.LoggerWrite("d", TAG, "**START** Friends Frame");
		
		//Setup data holders
		friendsOnlineHolderTag = new ArrayList<String>();
		friendsOnlineHolderName = new ArrayList<String>();
		friendsOnlineHolderLevel = new ArrayList<String>();
		friendsOnlineHolderOS = new ArrayList<String>();
		friendsOnlineHolderAlreadyAFriend = new ArrayList<Boolean>();
		friendsFriendsHolderName = new ArrayList<String>();
	
		
		GameActivity.LoggerWrite("d", TAG, "***END*** Friends Frame");
	}
	
	/**
	 * All work runs on the UI thread of the active activity, because it inflates views and shows a
	 * window; finalView is only the anchor whose window token showAtLocation uses.
	 */
	public void ShowPopupFriends(final View finalView) {
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				// inflate the layout of the popup window
				friendsView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_friends, null);				
				//set popupwindow height - from interface settings
				if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					// Landscape and portrait heights are separate preferences, defaulting to 300
					// and 400.
					friendsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_heightlandscape_key), 300);
				} else {
					friendsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_heightportrait_key), 400);
				}
				int popupHeight = ScreenUtils.getDPFromPixels(friendsPanelHeight);

				// Width wraps the content while height is fixed; the last argument makes the
				// window focusable so the add-friend text field can take input.
				friendsPopupWindow = new PopupWindow(friendsView, WindowManager.LayoutParams.WRAP_CONTENT, popupHeight, true); 
				// Lets the soft keyboard open for the window's text field.
				friendsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				
				//don't dismiss the popup window on outside touches
				friendsPopupWindow.setOutsideTouchable(false);
				// Touch modal is turned off through the reflection helper below, together with
				// setOutsideTouchable(false).
				setPopupWindowTouchModal(friendsPopupWindow, false);
				//make popupwindow focusable
				friendsPopupWindow.setFocusable(true);

				
				// Saved positions are one string "portraitX,portraitY,landscapeX,landscapeY"; the
				// default puts the window at the top-left corner in both orientations.
				String stringLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_friends_locations_key),"0,0,0,0");
				int posportrait_x = 0;
				int posportrait_y = 0;
				int poslandscape_x = 0;
				int poslandscape_y = 0; 

				//Set popup Locations X and Y
				try {	
					// A string with fewer than four parts or a non-number throws, and the catch
					// block sets the values listed there to zero.
					String[] values = stringLocations.split(",");
					posportrait_x = Integer.parseInt(values[0]);
					posportrait_y = Integer.parseInt(values[1]);
					poslandscape_x = Integer.parseInt(values[2]);
					poslandscape_y = Integer.parseInt(values[3]);
				}
				catch (Exception exception) {
					posportrait_x = 0;
					posportrait_y = 0;
					poslandscape_x = 0;
				}

				// Only the pair for the current orientation is used; for example "10,20,300,40"
				// opens at (300,40) in landscape and at (10,20) in portrait.
				if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					//Landscape
					friendsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, poslandscape_x, poslandscape_y);
				} else {
					//Portrait
					friendsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, posportrait_x, posportrait_y);
				}
				
				 final ImageButton game_friends_move_button = (ImageButton)friendsView.findViewById(R.id.game_friends_move_button);
				 // The move button drags the whole window; the listener keeps the grab offset
				 // between the down event and later move events.
				 game_friends_move_button.setOnTouchListener(new View.OnTouchListener() {
					private int startX;
					private int startY;
					private int rawCurrentX;
					private int rawCurrentY;
					private int xLocationOfClickInsidePopup,yLocationOfClickInsidePopup;
					
					public boolean onTouch(View v, MotionEvent event) {
						//Respond based on the action
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
						// A second finger going down also restarts the drag from its own position.
						case MotionEvent.ACTION_POINTER_DOWN: {
							//Remember where we started
							startX = (int)event.getX();
							startY = (int)event.getY();
							rawCurrentX = (int)event.getRawX();
							rawCurrentY = (int)event.getRawY();
							
							// Where on screen the popup window is located
							int[] locationOfPopupWindow = new int[2];
							friendsView.getLocationOnScreen(locationOfPopupWindow);
							int xLocationOfPopupWindow = locationOfPopupWindow[0];
							int yLocationOfPopupWindow= locationOfPopupWindow[1];
							// Where on screen the movebutton is located
							int[] locationOfMoveButton = new int[2];
							game_friends_move_button.getLocationOnScreen(locationOfMoveButton);
							int xLocationOfMoveButton = locationOfMoveButton[0]; 
							int yLocationOfMoveButton = locationOfMoveButton[1];
							//X,Y Location of click inside popup
							xLocationOfClickInsidePopup = ((xLocationOfMoveButton - xLocationOfPopupWindow) + startX); 
							yLocationOfClickInsidePopup = ((yLocationOfMoveButton - yLocationOfPopupWindow) + startY);
							GameActivity.LoggerWrite("v",TAG,"LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
							GameActivity.LoggerWrite("v",TAG,"LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
							GameActivity.LoggerWrite("v",TAG,"start: " + startX + "," + startY);
							GameActivity.LoggerWrite("v",TAG,"LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
							break;
						}
						// Each move event recomputes the window's top-left so the grabbed point
						// stays under the finger.
						case MotionEvent.ACTION_MOVE: {
							//Grab the mapImageView Offset
							rawCurrentX = (int)event.getRawX();
							rawCurrentY = (int)event.getRawY();
							
							int mapImageViewOffsetY = 0;
							int[] locationOfMapImageView_screen = new int[2];
							GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView_screen);
							int xLocationOfMapImageView_screen = locationOfMapImageView_screen[0];
							int yLocationOfMapImageView_screen = locationOfMapImageView_screen[1];
							
							int[] locationOfMapImageView_window = new int[2];
							GameActivity.mapImageView.getLocationInWindow(locationOfMapImageView_window);
							int xLocationOfMapImageView_window = locationOfMapImageView_window[0];
							int yLocationOfMapImageView_window = locationOfMapImageView_window[1];
							// Difference between the map view's screen and window positions, used
							// as the vertical offset of the game window on screen; for example 60
							// if the map's window sits 60 pixels down the screen.
							mapImageViewOffsetY = yLocationOfMapImageView_screen - yLocationOfMapImageView_window;
							GameActivity.LoggerWrite("v",TAG,"LocationOfMapImageView(Screen): " + xLocationOfMapImageView_screen + "," + yLocationOfMapImageView_screen);
							GameActivity.LoggerWrite("v",TAG,"LocationOfMapImageView(Window): " + xLocationOfMapImageView_window + "," + yLocationOfMapImageView_window);
							
							// Raw x minus the map's horizontal screen-to-window offset minus the
							// grab offset; e.g. raw 500, offset 0, grab 62 gives 438.
							int mCurrentX = rawCurrentX -  (xLocationOfMapImageView_screen - xLocationOfMapImageView_window) - xLocationOfClickInsidePopup;
							if (mCurrentX < 0) {
								mCurrentX = 0;
							}
							// Keeps the right edge on screen: at screen width 1080 and view width
							// 400, any x above 680 becomes 680.
							if ((mCurrentX + friendsView.getWidth()) > GameActivity.scrnsizePixels.x) {
								mCurrentX = GameActivity.scrnsizePixels.x - friendsView.getWidth();
							}
							
							// Same in y: raw 800, map offset 60, grab 30 gives 710, then clamped
							// to the top and bottom of the screen.
							int mCurrentY = rawCurrentY - mapImageViewOffsetY - yLocationOfClickInsidePopup;							
							if (mCurrentY < 0) {
								mCurrentY = 0;
							}
							if ((mCurrentY + friendsView.getHeight()) > GameActivity.scrnsizePixels.y) {
								mCurrentY = GameActivity.scrnsizePixels.y - friendsView.getHeight();
							}

							GameActivity.LoggerWrite("v",TAG,"mCurrent: " + mCurrentX + "," + mCurrentY);
							// The -1 values keep the current width and height; only the position
							// changes.
							friendsPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

							// The position is saved on every move event, so the last move before
							// release is what is kept.
							saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()),mCurrentX,mCurrentY);
							break;
						}
						case MotionEvent.ACTION_POINTER_UP:
						// Release and cancel only record the last raw coordinates; the window
						// stays where the last move put it.
						case MotionEvent.ACTION_UP: {
							rawCurrentX = (int)event.getRawX();
							rawCurrentY = (int)event.getRawY();
							break;
						}
						case MotionEvent.ACTION_CANCEL: {
							rawCurrentX = (int)event.getRawX();
							rawCurrentY = (int)event.getRawY();
							break;
						}
						default: {
							break;
						}
						}
						// Returning true consumes every event so the button receives the whole
						// gesture.
						return true;
					}
				});
				
				 ImageButton game_friends_close_button = (ImageButton)friendsView.findViewById(R.id.game_friends_close_button);
				 game_friends_close_button.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						//Respond based on the action
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_POINTER_UP:
						// The window closes on finger release, not on press, and only while
						// isViewVisible is true.
						case MotionEvent.ACTION_UP: {
							// close the popup window on touch release
							if (isViewVisible) {
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX",1);
								friendsPopupWindow.dismiss();
								// The static reference is cleared after dismissing, so any later
								// use of friendsPopupWindow needs a new ShowPopupFriends call.
								friendsPopupWindow = null;
								isViewVisible = false;
							}
							break;
						}
						case MotionEvent.ACTION_CANCEL:
						default: {
							break;
						}
						}
						return true;
					}
				});
				
				//Setup tabs
				final TabLayout game_friends_tablayout = (TabLayout)friendsView.findViewById(R.id.game_friends_tablayout);
				GameActivity.setFontForContainer(game_friends_tablayout);
				// The saved tab is selected before the listener is added, so restoring it does not
				// trigger a repaint; the RepaintFriends call at the end draws it once.
				game_friends_tablayout.getTabAt(currentFriendsTab).select();
				// Selecting a tab stores its index in the shared currentFriendsTab and redraws;
				// reselecting the current tab does nothing.
				game_friends_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				    @Override
				    public void onTabSelected(TabLayout.Tab tab) {
				        if (game_friends_tablayout.getSelectedTabPosition() == 0) {
				        	//Online tab
				        	currentFriendsTab = 0;
							RepaintFriends();
				        } else if (game_friends_tablayout.getSelectedTabPosition() == 1) {
				        	//Friends tab
				        	currentFriendsTab = 1;
							RepaintFriends();
				        }
				    }

				    @Override
				    public void onTabUnselected(TabLayout.Tab tab) {

				    }

				    @Override
				    public void onTabReselected(TabLayout.Tab tab) {

				    }
				});
				
				//set the popup window's layout type through reflection
				for (Method method : PopupWindow.class.getMethods())
				{
				  // Takes the first public method of this name; if the call fails the stack trace
				  // is printed and the window stays as it is.
				  if (method.getName().equals("setWindowLayoutType")){
				    try {
				      method.invoke(friendsPopupWindow, 10);
				    } catch (Exception e) {
				      e.printStackTrace();
				    }
				    break;
				  }
				}				
								
				// First fill of the table, for whichever tab is selected.
				RepaintFriends();
			}				
		});
	}
	
	/**
	 * Rebuilds all rows from the static lists on the UI thread each time; it reads friendsView, so
	 * ShowPopupFriends must have run first.
	 */
	public void RepaintFriends() {
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
				final LinearLayout game_friends_add_friend_holder = (LinearLayout)friendsView.findViewById(R.id.game_friends_add_friend_holder);
				// All three containers are cleared first, so rows, headers and the add-friend area
				// from the previous tab or data never pile up.
				game_friends_add_friend_holder.removeAllViews();
                final TableLayout game_friends_table_header = (TableLayout)friendsView.findViewById(R.id.game_friends_table_header);
                game_friends_table_header.removeAllViews();
				final TableLayout game_friends_table = (TableLayout)friendsView.findViewById(R.id.game_friends_table);
                game_friends_table.removeAllViews();
                GameActivity.LoggerWrite("v", TAG, "currentFriendsTab: " + currentFriendsTab);
                if (currentFriendsTab == 0) {
                    // setup the header for the online tab
					TableRow headerRow = (TableRow) inflater.inflate(R.layout.window_friends_online_header, null);
                    game_friends_table_header.addView(headerRow);
                	// With onlineCount 0 only the header is shown.
                	for (int counter = 0; counter < onlineCount; counter++) {
						TableRow row = (TableRow) inflater.inflate(R.layout.window_friends_online_row, null);
						row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
						row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                		// A tag of "N" is shown as "-".
                		if (friendsOnlineHolderTag.get(counter).equals("N")) {
                			((TextView) row.findViewById(R.id.game_friends_online_row_tag_value)).setText("-");
						} else {
							((TextView) row.findViewById(R.id.game_friends_online_row_tag_value)).setText(friendsOnlineHolderTag.get(counter));
						}

						((TextView) row.findViewById(R.id.game_friends_online_row_name_value)).setText(friendsOnlineHolderName.get(counter));
						((TextView) row.findViewById(R.id.game_friends_online_row_level_value)).setText(friendsOnlineHolderLevel.get(counter));

						ImageView imageView = ((ImageView) row.findViewById(R.id.game_friends_online_row_os_value));

						String osLogo = friendsOnlineHolderOS.get(counter);
						// The OS value is an image file name. A .png comes from BitmapStore, and a
						// .gif is loaded from the MelveZo folder in external files storage.
						// Any other suffix leaves the icon empty.
						if (osLogo.endsWith(".png")) {
							Bitmap storedImage = BitmapStore.get().getBitmap(friendsOnlineHolderOS.get(counter));
							imageView.setImageBitmap(storedImage);
						} else if (osLogo.endsWith(".gif")) {
							//Load gif from disk
							GlideApp.with(MyCommandReceiver.GetActiveActivity())
												.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + friendsOnlineHolderOS.get(counter)))
												.override(ScreenUtils.getDPFromPixels(26), ScreenUtils.getDPFromPixels(26))
												.into(imageView);
						}

						// if the player name is our name, disable the buttons
						if (friendsOnlineHolderName.get(counter).equals(GameActivity.characterName)) {
							((Button)row.findViewById(R.id.game_friends_online_row_view_value)).setText("-");
							// A disabled button delivers no clicks, so the listener set below
							// never fires for the player's own row.
							row.findViewById(R.id.game_friends_online_row_view_value).setEnabled(false);
						} else {
							((Button)row.findViewById(R.id.game_friends_online_row_view_value)).setText(MyCommandReceiver.GetStringById(R.string.friendsframe_row_view_text));
						}

						// Copied into a final local so each row's click listeners send the name of
						// that row's player.
						final String playerName = friendsOnlineHolderName.get(counter);
						row.findViewById(R.id.game_friends_online_row_view_value).setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								GameActivity.LoggerWrite("i", TAG, "click view on all tab (player name: " + playerName + ")");
								new SendToServerAsyncTask().execute("ctrlClickOnMap|" + playerName);
							}
						});

						// The friend flag is read once at repaint time, so the button label and
						// the command it sends stay as drawn until the next repaint.
						final boolean alreadyAFriend = friendsOnlineHolderAlreadyAFriend.get(counter);

						// if the player name is our name, disable the buttons
						if (playerName.equals(GameActivity.characterName)) {
							((Button)row.findViewById(R.id.game_friends_online_row_action_value)).setText("-");
							row.findViewById(R.id.game_friends_online_row_action_value).setEnabled(false);
						} else {
							// Check if we're already friends.  if we are, set the button to Remove
							if (alreadyAFriend) {
								((Button)row.findViewById(R.id.game_friends_online_row_action_value)).setText(MyCommandReceiver.GetStringById(R.string.friendsframe_row_action_remove_text));
							} else {
								((Button)row.findViewById(R.id.game_friends_online_row_action_value)).setText(MyCommandReceiver.GetStringById(R.string.friendsframe_row_action_add_text));
							}
						}

						// Sends removeFriend for a current friend and addFriend otherwise.
						row.findViewById(R.id.game_friends_online_row_action_value).setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								if (alreadyAFriend) {
									GameActivity.LoggerWrite("i", TAG, "click remove on all tab (player name: " + playerName + ")");
									new SendToServerAsyncTask().execute("removeFriend|" + playerName);
								} else {
									GameActivity.LoggerWrite("i", TAG, "click add on all tab (player name: " + playerName + ")");
									new SendToServerAsyncTask().execute("addFriend|" + playerName);
								}
							}
						});
                		
                		game_friends_table.addView(row);
                	}
                } else if (currentFriendsTab == 1) {
                	//setup the header for the Friends tab
                    TableRow headerRow = (TableRow) inflater.inflate(R.layout.window_friends_friends_header, null);
                    game_friends_table_header.addView(headerRow);
                    
                    //setup the add friends area
                    LinearLayout friendsAddHeader = (LinearLayout) inflater.inflate(R.layout.window_friends_add_friends, null);
                    // The add-friend area exists only on the Friends tab; it is rebuilt on each
                    // repaint, so typed text is lost when the tab is drawn again.
                    game_friends_add_friend_holder.addView(friendsAddHeader);

					// Tapping the field asks for focus explicitly so the keyboard can open inside
					// the popup.
					game_friends_add_friend_holder.findViewById(R.id.window_friends_add_friends_editText).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							((EditText)game_friends_add_friend_holder.findViewById(R.id.window_friends_add_friends_editText)).requestFocus();
						}
					});
                    game_friends_add_friend_holder.findViewById(R.id.window_friends_add_friends_add_button).setOnClickListener(new View.OnClickListener() {
                    	@Override public void onClick(View v) {
                    		EditText editTextValue = (EditText)game_friends_add_friend_holder.findViewById(R.id.window_friends_add_friends_editText);
                    		String editTextString = editTextValue.getText().toString();

                    		// An empty field sends nothing.
                    		if (!editTextString.equals("")) {
	                    		GameActivity.LoggerWrite("v", TAG, "click add on friend tab edittext value (player name: " + editTextString + ")");
	                    		new SendToServerAsyncTask().execute("addFriend|" + editTextString);
	                    		// After sending, the field is emptied, the keyboard is hidden and
	                    		// focus is released.
	                    		editTextValue.setText("");
								hideKeyboardFrom(MyCommandReceiver.GetActiveActivity(), friendsView);
								editTextValue.clearFocus();
                    		}
                    	}
                    });
                    
                    //Add the rows to our tab
                    for (int counter = 0; counter < friendsCount; counter++) {
                    	// One row per friend; only a Remove button is offered here, since every
                    	// listed name is already a friend.
                    	TableRow row = (TableRow) inflater.inflate(R.layout.window_friends_friends_row, null);
		                    //Show borders between cells
		                    row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
		                    //Border color and size
		                    row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));
		                    
		                    //Set values
		                    TextView txtViewName = (TextView) row.findViewById(R.id.game_friends_friends_row_name_value);
							txtViewName.setText(friendsFriendsHolderName.get(counter));

                    		Button removeButton = (Button) row.findViewById(R.id.game_friends_friends_row_remove_value);
                    		removeButton.setText(MyCommandReceiver.GetStringById(R.string.friendsframe_row_action_remove_text));

                    		// Captured per row so each Remove button sends the name of its own
                    		// friend.
                    		final String playerName = friendsFriendsHolderName.get(counter);
                    		row.findViewById(R.id.game_friends_friends_row_remove_value).setOnClickListener(new View.OnClickListener() {
    							@Override public void onClick(View v) {
    								GameActivity.LoggerWrite("v", TAG, "click remove on friend tab (player name: " + playerName + ")");
    								new SendToServerAsyncTask().execute("removeFriend|" + playerName);
    							}
                    		});
          
                    		game_friends_table.addView(row);
                    }
                }
			}
		});
	}
	
	/**
	 * Reads the saved position string in the same way as ShowPopupFriends and moves an open window
	 * to the pair for the new orientation; a closed window is left alone.
	 */
	public void MovePopupWindowToPrefAfterOrientationChange() {
		String stringLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_friends_locations_key),"0,0,0,0");
		int posportrait_x = 0;
		int posportrait_y = 0;
		int poslandscape_x = 0;
		int poslandscape_y = 0; 
		//Set popup Locations X and Y
		try {	
			String[] values = stringLocations.split(",");
			posportrait_x = Integer.parseInt(values[0]);
			posportrait_y = Integer.parseInt(values[1]);
			poslandscape_x = Integer.parseInt(values[2]);
			poslandscape_y = Integer.parseInt(values[3]);
		}
		catch (Exception exception) {
			posportrait_x = 0;
			posportrait_y = 0;
			poslandscape_x = 0;
		}
		
		// The check avoids using friendsPopupWindow while the window is closed.
		if (isViewVisible) {
			if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
				//Landscape
				friendsPopupWindow.update(poslandscape_x, poslandscape_y, -1, -1, true);
			} else {
				//Portrait
				friendsPopupWindow.update(posportrait_x, posportrait_y, -1, -1, true);
			}
		}
		
	}
	
	/**
	 * Rewrites the saved position string, replacing only the pair for the given orientation and
	 * keeping the other.
	 */
	public void saveWindowLocationPreference(boolean isLandscape, int mCurrentX, int mCurrentY) {
		String stringLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_friends_locations_key),"0,0,0,0");
		int posportrait_x = 0;
		int posportrait_y = 0;
		int poslandscape_x = 0;
		int poslandscape_y = 0; 
		//Set popup Locations X and Y
		try {	
			String[] values = stringLocations.split(",");
			posportrait_x = Integer.parseInt(values[0]);
			posportrait_y = Integer.parseInt(values[1]);
			poslandscape_x = Integer.parseInt(values[2]);
			poslandscape_y = Integer.parseInt(values[3]);
		}
		catch (Exception exception) {
			posportrait_x = 0;
			posportrait_y = 0;
			poslandscape_x = 0;
		}
		SharedPreferences.Editor prefs = MyCommandReceiver.GetSharedPreferences().edit();
		// Example: stored "10,20,30,40" with a landscape move to (100,50) becomes "10,20,100,50";
		// a portrait move to (5,6) becomes "5,6,30,40".
		if (isLandscape) {
			prefs.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_friends_locations_key), posportrait_x + "," + posportrait_y + "," + mCurrentX + "," + mCurrentY);
		} else {
			prefs.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_friends_locations_key), mCurrentX + "," + mCurrentY + "," + poslandscape_x + "," + poslandscape_y);
		}
		// apply() writes in the background, so the frequent calls from drag events do not block
		// the UI thread.
		prefs.apply();
	}
	
	// calls the hidden PopupWindow.setTouchModal through reflection
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
	    // A null window is ignored.
	    if(null==popupWindow) {
	        return;
	    }
	    Method method;
	    try {
	        // getDeclaredMethod plus setAccessible reaches the non-public method; any failure is
	        // printed and not rethrown, so callers carry on.
	        method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
	        method.setAccessible(true);
	        method.invoke(popupWindow, touchModal);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Hides the soft keyboard opened for the window holding the given view.
	 */
	public static void hideKeyboardFrom(Context context, View view) {
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The token comes from the view passed in, here the popup's root view, so it targets the
	    // popup's window; flags 0 means no special hide conditions.
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
