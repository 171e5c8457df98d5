/*
 * Shows a draggable guild-creation popup over the game view, keeps its position per screen
 * orientation in shared preferences, checks the form and sends a pipe-delimited command to the
 * server. ShowPopupGuildCreate inflates the layout, sizes the window from a stored height and
 * places it at the saved coordinates. It wires the move and close buttons, then calls
 * RepaintGuildCreate to fill the faction spinner, add input filters and wire cancel and submit.
 * The static fields guildCreateView and guildCreatePopupWindow are set by ShowPopupGuildCreate and
 * read by the other methods, and isViewVisible gates the close, cancel, submit and reposition
 * paths; this file only ever sets it false. The location preference holds portrait x,y followed by
 * landscape x,y.
 */
package com.melvezo.windows;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontGuildCreateSpinnerAdapter;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Instances hold only the long-press runnable and a few flags, while the window, its view and the
 * visibility flag are static, so a second call to ShowPopupGuildCreate replaces the references to
 * any earlier window.
 */
public class GuildCreatePanel {
	private static final String TAG = "GuildCreatePanel";
	
	/**
	 * Starts at the landscape default and is overwritten from preferences each time the popup is
	 * shown; the portrait default is 400, not 300.
	 */
	public static int guildCreatePanelHeight = 300;
	public static View guildCreateView;
	/**
	 * Close, cancel and submit act only while this is true, and closing sets it back to false.
	 */
	public static boolean isViewVisible;
	
	final Handler handler = new Handler();
	Runnable mLongPressed;
	private boolean isShortPress;
	private final float SCROLL_THRESHOLD = 10;
	public static PopupWindow guildCreatePopupWindow;
	public boolean needToSetmCurrentXY = true;
	
	/**
	 * Building a panel shows nothing; ShowPopupGuildCreate must be called to create and display
	 * the window.
	 */
	public GuildCreatePanel() {
	    mLongPressed = new Runnable() {
	        public void run() {
	            GameActivity.LoggerWrite("i", TAG, "Long press!");
	            isShortPress = false;
	        }   
	    };
	    
		GameActivity.LoggerWrite("d", TAG, "**START** Guild Create Frame");
		
		
		
		GameActivity.LoggerWrite("d", TAG, "***END*** Guild Create Frame");
	}
	
	/**
	 * All work is posted to the UI thread, because views and popup windows may only be created and
	 * shown there. finalView is used only as the anchor whose window token showAtLocation needs.
	 */
	public void ShowPopupGuildCreate(final View finalView) {
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Inflating with a null parent means the root's layout params are not applied; the
				// window size comes from the PopupWindow constructor below.
				guildCreateView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_guild_create, null);
				if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					// Height is read per orientation, falling back to 300 in landscape and 400 in
					// portrait.
					guildCreatePanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guildCreate_heightlandscape_key), 300);
				} else {
					guildCreatePanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guildCreate_heightportrait_key), 400);
				}
				final int windowWidth = ScreenUtils.getDPFromPixels(320);
				final int windowHeight = ScreenUtils.getDPFromPixels(guildCreatePanelHeight);
				
				// The popup is focusable so its text fields can take keyboard input, and
				// INPUT_METHOD_NEEDED lets the soft keyboard appear alongside it.
				guildCreatePopupWindow = new PopupWindow(guildCreateView, windowWidth, windowHeight, true);
				guildCreatePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				guildCreatePopupWindow.setOutsideTouchable(false);
				// With touch-modal turned off, touches outside the popup's bounds are passed to
				// the windows behind it, so the game stays usable while the form is open.
				setPopupWindowTouchModal(guildCreatePopupWindow, false);
				guildCreatePopupWindow.setFocusable(true);

				int x = 0;
				int y = 0;

				
				int portraitX = 0;
		        int portraitY = 0;
		        int landscapeX = 0;
		        int landscapeY = 0;
				// The stored string is "portraitX,portraitY,landscapeX,landscapeY"; for example
				// "10,20,30,40" gives (30,40) in landscape. Fewer than four parts or a non-number
				// falls into the catch.
				String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guildCreate_locations_key), "0,0,0,0");
		    	try {
		    	    String[] plocations = locations.split(",");
		    	    portraitX = Integer.parseInt(plocations[0]);
		            portraitY = Integer.parseInt(plocations[1]);
		            landscapeX = Integer.parseInt(plocations[2]);
		            landscapeY = Integer.parseInt(plocations[3]);
		    	} catch (Exception e) {
		    	    // A malformed preference resets every location
		    	    portraitX = 0;
		    	    portraitY = 0;
		    	    landscapeX = 0;
		    	    landscapeY = 0;
		    	}
				
		    	if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					x = landscapeX;
		            y = landscapeY;
				} else {
					x = portraitX;
		            y = portraitY;
				}

				
				
				
				// With NO_GRAVITY, x and y are plain offsets from the top-left of the anchor's
				// window.
				guildCreatePopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x, y);
				

				
				final ImageButton game_guild_create_move_button = (ImageButton)guildCreateView.findViewById(R.id.game_guild_create_move_button);
				// Dragging works by recording on touch-down where the finger sits inside the
				// popup, then on each move placing the popup so that same point stays under the
				// finger. Every handled event returns true; consuming the down event is what makes
				// this view receive the later move events.
				game_guild_create_move_button.setOnTouchListener(new View.OnTouchListener() {
					private int xLocationOfClickInsidePopup;
					private int yLocationOfClickInsidePopup;
					private int rawCurrentX;
					private int rawCurrentY;
					private int startX;
					private int startY;
					
					@Override
				    public boolean onTouch(View v, MotionEvent event) {
						switch(event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_POINTER_DOWN:
							this.startX = (int)event.getX();
							this.startY = (int)event.getY();
							this.rawCurrentX = (int)event.getRawX();
							this.rawCurrentY = (int)event.getRawY();
							
							int[] out = new int[2];
							guildCreateView.getLocationOnScreen(out);
							int locationOfPopupX = out[0];
							int locationOfPopupY = out[1];
							
							int[] loc = new int[2];
							game_guild_create_move_button.getLocationOnScreen(loc);
							int locationOfViewX = loc[0];
							int locationOfViewY = loc[1];
							
							// Example: popup at screen (100,200), button at (380,210) and a touch
							// at (12,8) inside the button give a grab point of (292,18) inside the
							// popup.
							this.xLocationOfClickInsidePopup = (locationOfViewX - locationOfPopupX) + this.startX;
							this.yLocationOfClickInsidePopup = (locationOfViewY - locationOfPopupY) + this.startY; 
							
							GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: "+locationOfViewX + "," + locationOfViewY);
							GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: "+locationOfPopupX + "," + locationOfPopupY);
							GameActivity.LoggerWrite("v", TAG, "start: "+this.startX + "," + this.startY);
							GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: "+this.xLocationOfClickInsidePopup + "," + this.yLocationOfClickInsidePopup);
			                
							return true;
						// Only the raw position is recorded here, because the final location was
						// already saved by the last move event.
						case MotionEvent.ACTION_UP:
							this.rawCurrentX = (int)event.getRawX();
							this.rawCurrentY = (int)event.getRawY();
							
							return true;
						case MotionEvent.ACTION_MOVE:
							this.rawCurrentX = (int)event.getRawX();
							this.rawCurrentY = (int)event.getRawY();
							
							int[] _locationOfMapImageView = new int[2];
							// Comparing the map view's screen and window positions gives how far
							// the app window sits below the top of the screen; for example screen
							// y 75 and window y 0 give an offset of 75.
							GameActivity.mapImageView.getLocationOnScreen(_locationOfMapImageView);
							int _locationOfMapImageViewX = _locationOfMapImageView[0];
							int _locationOfMapImageViewY = _locationOfMapImageView[1];
							
							int[] _locationOfMapImageView2 = new int[2];
							GameActivity.mapImageView.getLocationInWindow(_locationOfMapImageView2);
							int _locationOfMapImageView2X = _locationOfMapImageView2[0];
							int _locationOfMapImageView2Y = _locationOfMapImageView2[1];
							
							// TOP BAR OFFSET.
							int _OffsetToDeductForTopBarY = _locationOfMapImageViewY-_locationOfMapImageView2Y;
							
							GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + _locationOfMapImageViewX + "," + _locationOfMapImageViewY);
							GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + _locationOfMapImageView2X + "," + _locationOfMapImageView2Y);
							
							// Example: rawX 500 with no horizontal window offset and a grab point
							// x of 292 gives mCurrentX 208; likewise rawY 300, offset 75 and grab
							// y 18 give mCurrentY 207.
							int mCurrentX = ((rawCurrentX-(_locationOfMapImageViewX-_locationOfMapImageView2X)-this.xLocationOfClickInsidePopup));
							
							// Don't run off the left of screen
							if (mCurrentX < 0) {
								mCurrentX = 0;
							}
							
							// Don't run off the right of screen
							if ((mCurrentX+GuildCreatePanel.guildCreateView.getWidth()) > GameActivity.scrnsizePixels.x) {
								// Example: on a 1080-wide screen with a 900-wide view, 208 + 900 =
								// 1108 exceeds 1080, so x becomes 180. The right clamp runs after
								// the left one, so a view wider than the screen ends with a
								// negative x.
								mCurrentX = GameActivity.scrnsizePixels.x - GuildCreatePanel.guildCreateView.getWidth();
							}
							
							// Don't run off the top of screen
							int mCurrentY = ((rawCurrentY-_OffsetToDeductForTopBarY-this.yLocationOfClickInsidePopup));
							if (mCurrentY < 0) {
								mCurrentY = 0;
							}
							
							
							// Don't run off the bottom of screen
							if ((mCurrentY+GuildCreatePanel.guildCreateView.getHeight()) > GameActivity.scrnsizePixels.y) {
								mCurrentY = GameActivity.scrnsizePixels.y - GuildCreatePanel.guildCreateView.getHeight();
							}
							
							GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
			                
							// Width and height of -1 keep the current size. The position is saved
							// on every move event, not only at the end of the drag; apply writes
							// it asynchronously.
							guildCreatePopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);
							final boolean OrientationLandscape = ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity());
							saveWindowLocationPreference(OrientationLandscape, mCurrentX, mCurrentY);
							return true;
						case MotionEvent.ACTION_CANCEL:
							this.rawCurrentX = (int)event.getRawX();
							this.rawCurrentY = (int)event.getRawY();
							return true;
						case MotionEvent.ACTION_POINTER_UP:
							this.rawCurrentX = (int)event.getRawX();
							this.rawCurrentY = (int)event.getRawY();
							return true;
						default:
							return true;
						}
					}
				});
				
				
				// Dismissing on the release event and clearing the static reference means later
				// calls must not use guildCreatePopupWindow until ShowPopupGuildCreate runs again.
				final ImageButton game_guild_create_close_button = (ImageButton)guildCreateView.findViewById(R.id.game_guild_create_close_button);
				game_guild_create_close_button.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getActionMasked()) {
						case MotionEvent.ACTION_POINTER_UP:
						case MotionEvent.ACTION_UP:
							if (isViewVisible) {
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
								
								guildCreatePopupWindow.dismiss();
								guildCreatePopupWindow = null;
								isViewVisible = false;
							}
							return true;
						}   
						return true;
					}
				});
				
				
				
				// Searches the public methods by name and calls the first match with the value 10.
				// Any failure is printed and ignored, and the loop stops after the first match
				// whether or not the call worked.
				Method[] methodsWindow = PopupWindow.class.getMethods();
				for (Method method : methodsWindow)
				{
					if (method.getName().equals("setWindowLayoutType"))
					{
						try {
							method.invoke(guildCreatePopupWindow, 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
				
				// Fill in the form contents.
				RepaintGuildCreate();
				
			}
		});
	}
			
	/**
	 * Needs guildCreateView to be inflated already. Each call installs a fresh spinner adapter,
	 * which resets the selection, and replaces the filters and touch listeners.
	 */
	public void RepaintGuildCreate() {
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// SPINNER
				final Spinner game_guild_create_faction_spinner = (Spinner)guildCreateView.findViewById(R.id.game_guild_create_faction_spinner);
				final FontGuildCreateSpinnerAdapter customGuildFactionSpinnerAdapter = new FontGuildCreateSpinnerAdapter(MyCommandReceiver.GetActiveActivity(), android.R.layout.simple_spinner_item, Arrays.asList(MyCommandReceiver.GetActiveActivity().getResources().getStringArray(R.array.game_guild_create_factions)));
				game_guild_create_faction_spinner.setAdapter(customGuildFactionSpinnerAdapter);
				
				final EditText game_guild_create_name_editText = (EditText)guildCreateView.findViewById(R.id.game_guild_create_name_editText);
				// The 20-character limit agrees with the submit check that names be shorter than
				// 21 characters.
				game_guild_create_name_editText.setFilters(new InputFilter[] { GuildPanel.nameInputFilter, new InputFilter.LengthFilter(20) });
				
				final EditText game_guild_create_call_sign_editText = (EditText)guildCreateView.findViewById(R.id.game_guild_create_call_sign_editText);
				// The 4-character limit agrees with the submit check that call signs be shorter
				// than 5 characters.
				game_guild_create_call_sign_editText.setFilters(new InputFilter[] { GuildPanel.callsignInputFilter, new InputFilter.LengthFilter(4) });
				
				final EditText game_guild_create_description_editText = (EditText)guildCreateView.findViewById(R.id.game_guild_create_description_editText);
				// Submit accepts at most 200 characters, so a description of 201 characters is
				// rejected there with the too-long message.
				game_guild_create_description_editText.setFilters(new InputFilter[] { GuildPanel.descriptionInputFilter, new InputFilter.LengthFilter(201) });
				
				final Button game_guild_create_cancel_button = (Button)guildCreateView.findViewById(R.id.game_guild_create_cancel_button);
				game_guild_create_cancel_button.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getActionMasked()) {
						case MotionEvent.ACTION_POINTER_UP:
						case MotionEvent.ACTION_UP:
							if (isViewVisible) {
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
								
								guildCreatePopupWindow.dismiss();
								guildCreatePopupWindow = null;
								isViewVisible = false;
							}
							return true;
						default:
							return true;
						}
					}
				});
				
				// Checks run in a fixed order and the first failure shows its own toast. Only when
				// every check passes is the server command sent: a name of 4 to 20 letters, a call
				// sign of 1 to 4 letters or digits, a description of 1 to 200 allowed characters,
				// and a faction.
				final Button game_guild_create_submit_button = (Button)guildCreateView.findViewById(R.id.game_guild_create_submit_button);
				game_guild_create_submit_button.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getActionMasked()) {
						case MotionEvent.ACTION_POINTER_UP:
						case MotionEvent.ACTION_UP:
							
							// Only react while the view is visible
							if (isViewVisible) {
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
								
								final EditText game_guild_create_name_editText = (EditText)guildCreateView.findViewById(R.id.game_guild_create_name_editText);
								final String game_guild_create_name_editText_value = game_guild_create_name_editText.getText().toString();
								if (!game_guild_create_name_editText_value.equals("")) {
									if (game_guild_create_name_editText.getText().toString().length() > 3) {
										if (game_guild_create_name_editText.getText().toString().length() < 21) {
											// Words of letters separated by single spaces; "Red
											// Fox" passes, while "Red  Fox" with two spaces, "
											// Red" with a leading space and "Red1" all fail.
											if (game_guild_create_name_editText.getText().toString().matches("[a-zA-Z]+(?:[ ][A-Za-z]+)*")) {
												final EditText game_guild_create_call_sign_editText = (EditText)guildCreateView.findViewById(R.id.game_guild_create_call_sign_editText);
												final String game_guild_create_call_sign_editText_value = game_guild_create_call_sign_editText.getText().toString();
												if (!game_guild_create_call_sign_editText_value.equals("")) {
													if (game_guild_create_call_sign_editText.getText().toString().length() < 5) {
														// Same single-space word rule as the name, but
														// digits are allowed, so "A1 B" passes.
														if (game_guild_create_call_sign_editText.getText().toString().matches("[a-zA-Z0-9]+(?:[ ][A-Za-z0-9]+)*")) {
															final EditText game_guild_create_description_editText = (EditText)guildCreateView.findViewById(R.id.game_guild_create_description_editText);
															final String game_guild_create_description_editText_value = game_guild_create_description_editText.getText().toString();
															if (!game_guild_create_description_editText_value.equals("")) {
																if (game_guild_create_description_editText.getText().toString().length() < 201) {
																	// Only letters, digits, periods and spaces are
																	// allowed, so a description made only of spaces
																	// passes, since the earlier check only rejects the
																	// exact empty string.
																	if (game_guild_create_description_editText.getText().toString().matches("[a-zA-Z0-9. ]*")) {
																		final Spinner game_guild_create_faction_spinner = (Spinner)guildCreateView.findViewById(R.id.game_guild_create_faction_spinner);
																		final Object game_guild_create_faction_spinner_value = game_guild_create_faction_spinner.getSelectedItem();
																		if (!game_guild_create_faction_spinner_value.equals("")) {
							
																			// Maps the localized spinner text back to a fixed
																			// English faction name for the server; if no known
																			// string matches, an empty faction name is sent.
																			String selectedItemInEnglish = "";
																			if (game_guild_create_faction_spinner.getSelectedItem().equals(MyCommandReceiver.GetStringById(R.string.guildcreateframe_factiontype_weapons_text))) {
																				selectedItemInEnglish = "Weapons";
																			} else if (game_guild_create_faction_spinner.getSelectedItem().equals(MyCommandReceiver.GetStringById(R.string.guildcreateframe_factiontype_tradeskill_text))) {
																				selectedItemInEnglish = "Tradeskill";
																			} else if (game_guild_create_faction_spinner.getSelectedItem().equals(MyCommandReceiver.GetStringById(R.string.guildcreateframe_factiontype_elemental_text))) {
																				selectedItemInEnglish = "Elemental";
																			}
																		
																			final SendToServerAsyncTask asyncTaskSendToServer = new SendToServerAsyncTask();
																			// Sends for example "guildCreate|Red Fox|RF|We
																			// trade.|Tradeskill". None of the patterns above
																			// allow '|', so a user's input cannot add extra
																			// fields to the command.
																			asyncTaskSendToServer.execute("guildCreate|"+game_guild_create_name_editText.getText().toString()+"|"+game_guild_create_call_sign_editText.getText().toString()+"|"+game_guild_create_description_editText.getText().toString()+"|"+selectedItemInEnglish);
																		} else {
																			GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_nofaction_text));
																		}
																	} else {
																		GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_descriptionalphanumericonly_text));
																	}
																} else {
																	GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_descriptionlong_text));	
																}
															} else {
																GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_nodescription_text));
															}
														} else {
															GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_tagalphanumericonly_text));
														}
													} else {
														GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_taglong_text));
													}
												} else {
													GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_nocallsign_text));
												}
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_namealphaonly_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_namelong_text));		
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_nameshort_text));		
									}
								} else {
									GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildcreateframe_failure_noname_text));
								}
							}
							return true;
						default:
							return true;
						}
					}
				});
			}
		});
	}
	
	/**
	 * Reads the same location string as ShowPopupGuildCreate and picks the pair for the current
	 * orientation. The window is moved only while isViewVisible is true, because after closing the
	 * static window reference is null.
	 */
	public void MovePopupWindowToPrefAfterOrientationChange() {
		int x = 0;
        int y = 0;
		
		int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
		String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guildCreate_locations_key), "0,0,0,0");
    	try {
    	    String[] plocations = locations.split(",");
    	    portraitX = Integer.parseInt(plocations[0]);
            portraitY = Integer.parseInt(plocations[1]);
            landscapeX = Integer.parseInt(plocations[2]);
            landscapeY = Integer.parseInt(plocations[3]);
    	} catch (Exception e) {
    	    // A malformed preference resets every location
    	    portraitX = 0;
    	    portraitY = 0;
    	    landscapeX = 0;
    	    landscapeY = 0;
    	}
		
    	if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
			x = landscapeX;
            y = landscapeY;
		} else {
			x = portraitX;
            y = portraitY;
		}
        
	    if(isViewVisible) {
	    	if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
	    		guildCreatePopupWindow.update(x, y, -1, -1, true);
			} else {
				guildCreatePopupWindow.update(x, y, -1, -1, true);
			}
        }
	}
	
	/**
	 * Read-modify-write: only the pair for the given orientation is replaced and the other pair is
	 * kept. Example: with "10,20,30,40" stored, landscape true, x=50 and y=60 write "10,20,50,60".
	 * A malformed stored string resets the kept pair to 0,0.
	 */
	public void saveWindowLocationPreference(final boolean landscape, final int x, final int y) {
		int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
		String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guildCreate_locations_key), "0,0,0,0");
    	try {
    	    String[] plocations = locations.split(",");
    	    portraitX = Integer.parseInt(plocations[0]);
            portraitY = Integer.parseInt(plocations[1]);
            landscapeX = Integer.parseInt(plocations[2]);
            landscapeY = Integer.parseInt(plocations[3]);
    	} catch (Exception e) {
    	    // A malformed preference resets every location
    	    portraitX = 0;
    	    portraitY = 0;
    	    landscapeX = 0;
    	    landscapeY = 0;
    	}
		
    	final SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
		if (landscape) {
			editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guildCreate_locations_key), portraitX+","+portraitY+","+x+","+y);
        } else {
        	editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guildCreate_locations_key), x+","+y+","+landscapeX+","+landscapeY);
        }
        editor.apply();
	}
	
	/**
	 * Calls the declared setTouchModal method of PopupWindow by reflection after making it
	 * accessible. A null window returns at once, and any reflection failure is printed and
	 * otherwise ignored.
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {

		  if(null==popupWindow) {
		      return;
		  }

		  // Set the hidden touch-modal property by reflection
		  Method method;
		try {
			method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides the soft keyboard for whatever window the given view is attached to, passing no extra
	 * flags.
	 */
	public static void hideKeyboardFrom(Context context, View view) {
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
