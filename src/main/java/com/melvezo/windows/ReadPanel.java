/*
 * Shows a movable popup with a title and body text, and remembers where the user dragged it,
 * separately for portrait and landscape. ShowPopupRead builds and places the popup on the UI
 * thread, wires a drag handle and a close button, then calls RepaintRead to fill the text.
 * Positions are stored in shared preferences as one string
 * "xPortrait,yPortrait,xLandscape,yLandscape". ShowPopupRead,
 * MovePopupWindowToPrefAfterOrientationChange and saveWindowLocationPreference each parse that
 * string, and each falls back to all zeros if it is malformed. The static readPopupWindow,
 * readView, readTitle, readContent and isViewVisible are shared state, so RepaintRead needs
 * readView to be set by a prior ShowPopupRead.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.lang.reflect.Method;

public class ReadPanel {
	
    private static final String TAG = "ReadPanel";
    
    /**
     * Static, so every ReadPanel instance and other classes see the same popup. The close button
     * sets it back to null.
     */
    public static PopupWindow readPopupWindow;
    public static View readView;
          
    /**
     * readTitle and readContent are read only inside RepaintRead, so changing them has no visible
     * effect until RepaintRead runs again.
     */
    public static String readTitle = "";
    public static String readContent = "";
    
    /**
     * Guards the close button and the orientation repositioning: both do nothing while it is
     * false. No code in this class sets it to true.
     */
    public static boolean isViewVisible = false;
    
    private boolean isShortPress;
    
    private final float SCROLL_THRESHOLD = 10;
    
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;

    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;
    
    /**
     * When run, it marks the current press as a long press by clearing isShortPress.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
        	GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
        }   
    };
    
    public ReadPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Help Frame");
        GameActivity.LoggerWrite("d", TAG, "***END*** Help Frame");
    }
    
    /**
     * All view work is posted to the UI thread, so this may be called from any thread. Each call
     * inflates a fresh view and replaces the static popup and view references.
     */
    public void ShowPopupRead(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable(){
                public void run() {
                    readView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_read, null);
                    readPopupWindow = new PopupWindow(readView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    readPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                    //Make Inactive Items Outside Of PopupWindow
                    readPopupWindow.setOutsideTouchable(false);
                    // This overrides the focusable flag of true that was passed to the PopupWindow
                    // constructor just above.
                    readPopupWindow.setFocusable(false);
                    
                    String default_locations = "0,0,0,0";
                    String locations = MyCommandReceiver.GetSharedPreferences() 
                            .getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_read_locations_key),
                                    default_locations);
                    
                    
                    int x_portrait=0;
                    int y_portrait=0;
                    int x_landscape=0;
                    int y_landscape=0;
                    try {
                        // With "100,200,300,400", portrait is (100,200) and landscape is
                        // (300,400). With "5,6", reading index 2 throws, and the catch resets all
                        // four values to 0, including the portrait pair that had already parsed.
                        String[] loc_array = locations.split(",");
                        x_portrait = Integer.parseInt(loc_array[0]);
                        y_portrait = Integer.parseInt(loc_array[1]);
                        x_landscape = Integer.parseInt(loc_array[2]);
                        y_landscape = Integer.parseInt(loc_array[3]);
                    } catch (Exception e) {
                        // string didn't have expected structure, fall back to 0,0,0,0
                        x_portrait = 0;
                        y_portrait = 0;
                        x_landscape = 0;
                        y_landscape = 0;
                    }
                    
                    // Only the pair for the current orientation is used for the initial placement.
                    boolean landscape = ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity());
                    
                    if (landscape) {
                        readPopupWindow.showAtLocation(finalView, 0, x_landscape, y_landscape);
                    } else {
                        readPopupWindow.showAtLocation(finalView, 0, x_portrait, y_portrait);
                    }
                	
	                final ImageButton game_read_move_button = (ImageButton)readView.findViewById(R.id.game_read_move_button);
	                // Dragging this handle moves the whole popup. The listener keeps, between
	                // events, where inside the popup the finger went down, so the popup keeps that
	                // same offset under the finger.
	                game_read_move_button.setOnTouchListener(new View.OnTouchListener() {
	                    private int startX;
	                    private int startY;
	                    private int rawCurrentX;
	                    private int rawCurrentY;
	                    private int xLocationOfClickInsidePopup;
	                    private int yLocationOfClickInsidePopup;

	
	                    @Override
	                    public boolean onTouch(View v, MotionEvent event) {
	                        switch (event.getActionMasked()) {
	                            case MotionEvent.ACTION_DOWN:
	                            case MotionEvent.ACTION_POINTER_DOWN:
	                            {
	                            	
	                            	// getX and getY are relative to the button; getRawX and
	                            	// getRawY are screen coordinates.
	                            	startX = (int) event.getX();
	                                startY = (int) event.getY();
	                                rawCurrentX = (int) event.getRawX();
	                                rawCurrentY = (int) event.getRawY();
	                                // compute the position of where they clicked within the popup window:
	                                // rawX and rawY are the screen positions of the finger
	                                // startX and startY are the inner-view positions of the finger
	                                // the imagebutton is inside the popup window and "moves" create-positions that are relative to the popup window
	                                //    the upper-left corner of the popup window is the "0, 0" position
	                                // so, we need to compute the position where the click was inside the popup window
	                                int[] locOfPopUp = new int[2] ;
	                		        readView.getLocationOnScreen( locOfPopUp );
	                		        int xOfPopUp = locOfPopUp[0] ;
	                		        int yOfPopUp = locOfPopUp[1] ;
	                		        
	                		        int[] locOfMoveButton = new int[2] ;
	                               	game_read_move_button.getLocationOnScreen( locOfMoveButton );
	                		        int xOfMoveButton = locOfMoveButton[0] ;
	                		        int yOfMoveButton = locOfMoveButton[1] ;
	                		        
	                		        // Example: popup at screen (50,120), button at (70,130), touch
	                		        // at (10,5) inside the button, so the finger is at (30,15)
	                		        // inside the popup.
	                		        xLocationOfClickInsidePopup = xOfMoveButton - xOfPopUp + startX;
	                		        yLocationOfClickInsidePopup = yOfMoveButton - yOfPopUp + startY;

	                            	GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xOfMoveButton + "," + yOfMoveButton);
	                            	GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xOfPopUp + "," + yOfPopUp);
	                            	GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
	                            	GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
	                                
	                                break;
	                            }
	                            case MotionEvent.ACTION_POINTER_UP:
	                            case MotionEvent.ACTION_UP:
	                            case MotionEvent.ACTION_CANCEL:
	                            {
	                                // Lifting or cancelling only records the last raw position;
	                                // nothing is moved or saved here.
	                                rawCurrentX = (int) event.getRawX();
	                                rawCurrentY = (int) event.getRawY();
	                                break;
	                            }
	                            case MotionEvent.ACTION_MOVE:
	                            {
	                                rawCurrentX = (int) event.getRawX();
	                                rawCurrentY = (int) event.getRawY();

	                                // the parameters of update are the final screen places we want the popupwindow to appear
	                                // in other words, they are coordinates relative to the screen
	                                
	                                int[] locationOfMapImageView = new int[2] ;          
	                                GameActivity.mapImageView.getLocationOnScreen( locationOfMapImageView );
	                		        int xLocationOfMapImageView = locationOfMapImageView[0] ;
	                		        int yLocationOfMapImageView = locationOfMapImageView[1] ;
	                                
	                		        int[] locationOfMapImageViewInWindow = new int[2] ;          
	                                GameActivity.mapImageView.getLocationInWindow( locationOfMapImageViewInWindow );
	                		        int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0] ;
	                		        int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1] ;
	                		        
	                		        // This is the vertical gap between the map view's screen
	                		        // position and its window position. It is used to turn raw
	                		        // screen Y into the coordinate space that update expects.
	                		        int yOfDecorDiffLandscape = yLocationOfMapImageView - yLocationOfMapImageViewInWindow;
	                		        
	                		        
	                            	GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
	                            	GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);
	                            	
	                                // Continuing the example with raw (400,500), a map view at
	                                // screen (0,80) and window (0,0): X = 400 - 0 - 30 = 370 and Y
	                                // = 500 - 80 - 15 = 405.
	                                int mCurrentX = rawCurrentX - (xLocationOfMapImageView - xLocationOfMapImageViewInWindow) - xLocationOfClickInsidePopup;
	                                if (mCurrentX < 0) {
	                                	mCurrentX = 0;
	                                }
	                                // This clamps the popup inside the screen width. With width
	                                // 300 and screen width 600, 370 + 300 = 670 > 600, so X
	                                // becomes 300. A popup wider than the screen ends up at a
	                                // negative X, because this check runs after the zero clamp.
	                                if (mCurrentX + readView.getWidth() > GameActivity.scrnsizePixels.x) {
	                                	mCurrentX = GameActivity.scrnsizePixels.x - readView.getWidth();
	                                }
	                                
	                        		int mCurrentY = rawCurrentY - yOfDecorDiffLandscape - yLocationOfClickInsidePopup;
	                        		if (mCurrentY < 0) {
	                        			mCurrentY = 0;
	                        		}
	                        		if (mCurrentY + readView.getHeight() > GameActivity.scrnsizePixels.y) {
	                        			mCurrentY = GameActivity.scrnsizePixels.y - readView.getHeight();
	                        		}
	                        		
	                            	GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);

	                                // The width and height arguments of -1 keep the popup's
	                                // current size.
	                                readPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);
	                                
	                                // The position is saved on every move event, not only when the
	                                // drag ends. Only the current orientation's pair is replaced.
	                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);

	                                break;
	                            }
	                            default:
	                                break;
	                        }
	                        // Returning true consumes every event, so this button keeps getting
	                        // the rest of the gesture, including move events.
	                        return true;
	                    }
	                });
	                
	                ImageButton game_read_close_button = (ImageButton)readView.findViewById(R.id.game_read_close_button);
	                game_read_close_button.setOnTouchListener(new View.OnTouchListener() {

	                    @Override
	                    public boolean onTouch(View v, MotionEvent event) {
	                        switch (event.getActionMasked()) {
								case MotionEvent.ACTION_UP: 
								case MotionEvent.ACTION_POINTER_UP: {
									// After dismissal the popup is nulled and the flag cleared, so
									// a second release does nothing instead of touching a null
									// popup.
									if (isViewVisible) {
										GameActivity.playSoundOrMusic("gui_click.mp3","SFX",(double) 1.0);
										
				                        readPopupWindow.dismiss();
				                        readPopupWindow = null;
				                        isViewVisible = false;
				                    }
									break;
								}
			                    default:
	                        }
	                        return true;
	                    }
	                });
	                
	                // set the popup's window layout type through reflection, if the method exists
		            Method[] methods = PopupWindow.class.getMethods();
		            // Only the first public method with this name is invoked; the loop breaks
		            // after it whether or not the call succeeds. If no such method exists, nothing
		            // happens.
		            for (Method method : methods) {
		              if (method.getName().equals("setWindowLayoutType")) {
		                try {
		                	method.invoke(readPopupWindow, 10);
		                } catch (Exception e) {
		                  // a failed invocation must not break showing the window
		                  e.printStackTrace();
		                }
		                break;
		              }
		            }
					
					// This runs after the popup is created, so readView is already set when
					// RepaintRead posts its update.
					RepaintRead();
                }
            });

    }
    
    /**
     * Sets the text to the title, two CRLF line breaks, then the content; title "A" and content
     * "B" give "A\r\n\r\nB". It is posted to the UI thread and needs readView from ShowPopupRead.
     */
    public void RepaintRead() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable(){
                public void run() {
                    TextView readText_textview = (TextView)readView.findViewById(R.id.game_read_content_textview);
                    readText_textview.setText(readTitle + "\r\n" + "\r\n" + readContent);
                }
            });
    }
    
    
    /**
     * Moves an already visible popup to the position saved for the new orientation. Parsing
     * happens even when the popup is hidden, but the stored result is then ignored.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        String default_locations = "0,0,0,0";
        String locations = MyCommandReceiver.GetSharedPreferences() 
                .getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_read_locations_key),
                        default_locations);

        int x_portrait=0;
        int y_portrait=0;
        int x_landscape=0;
        int y_landscape=0;
        try {
            String[] loc_array = locations.split(",");
            x_portrait = Integer.parseInt(loc_array[0]);
            y_portrait = Integer.parseInt(loc_array[1]);
            x_landscape = Integer.parseInt(loc_array[2]);
            y_landscape = Integer.parseInt(loc_array[3]);
        } catch (Exception e) {
            // string didn't have expected structure, fall back to 0,0,0,0
            x_portrait = 0;
            y_portrait = 0;
            x_landscape = 0;
            y_landscape = 0;
        }
        // The guard matters because the close button nulls readPopupWindow while clearing this
        // flag.
        if (isViewVisible) {
            boolean isLandscape = ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()); 
            if (isLandscape) {
                readPopupWindow.update(x_landscape, y_landscape, -1, -1, true);
            } else {
                readPopupWindow.update(x_portrait, y_portrait, -1, -1, true);
            }
        }
    }

    /**
     * Rewrites the whole four-value string and keeps the other orientation's pair. Example: the
     * stored value is "1,2,3,4" and a landscape save of (9,8) gives "1,2,9,8". If the stored
     * string is malformed, the other pair is written back as 0,0.
     */
    public void saveWindowLocationPreference(boolean isLandscape, int x, int y) {
        
        String default_locations = "0,0,0,0";
        String locations = MyCommandReceiver.GetSharedPreferences() 
                .getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_read_locations_key),
                        default_locations);

        int x_portrait=0;
        int y_portrait=0;
        int x_landscape=0;
        int y_landscape=0;
        try {
            String[] loc_array = locations.split(",");
            x_portrait = Integer.parseInt(loc_array[0]);
            y_portrait = Integer.parseInt(loc_array[1]);
            x_landscape = Integer.parseInt(loc_array[2]);
            y_landscape = Integer.parseInt(loc_array[3]);
        } catch (Exception e) {
            // string didn't have expected structure, fall back to 0,0,0,0
            x_portrait = 0;
            y_portrait = 0;
            x_landscape = 0;
            y_landscape = 0;
        }
        
        SharedPreferences sharedPref = MyCommandReceiver.GetSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        if (isLandscape) {
            String new_locations = x_portrait + "," + y_portrait + "," + x + "," + y;
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_read_locations_key), new_locations);
        } else {
            String new_locations = x + "," + y + "," + x_landscape + "," + y_landscape;
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_read_locations_key), new_locations);
        }
        // apply() commits the change in memory at once and writes it to disk asynchronously, so
        // frequent calls during a drag do not block the UI thread.
        editor.apply();
    }

}
