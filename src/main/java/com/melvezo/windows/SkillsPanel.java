/*
 * Shows a movable popup that lists skills with an icon, name, experience bar and level, built from
 * static parallel lists that other code fills before a repaint. The constructor resets those lists
 * and inflates the shared view. ShowPopupSkills then sizes and places a PopupWindow from stored
 * preferences on the UI thread, wires the drag and close buttons, and calls RepaintSkills to
 * rebuild the table rows. Dragging keeps the panel on screen and writes its position into one
 * preference string that holds separate portrait and landscape coordinates;
 * MovePopupWindowToPrefAfterOrientationChange reads that string to reposition a visible panel. The
 * lists, view, popup and visibility flag are static, so every instance shares them.
 */
package com.melvezo.windows;

import android.annotation.SuppressLint;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import static com.melvezo.melvezo.GameActivity.thousandsCommasNumberFormatter;
import static com.melvezo.melvezo.MyCommandReceiver.GetActiveActivity;
import static com.melvezo.melvezo.MyCommandReceiver.GetColorById;
import static com.melvezo.melvezo.MyCommandReceiver.GetLayoutInflater;
import static com.melvezo.melvezo.MyCommandReceiver.GetSharedPreferences;
import static com.melvezo.melvezo.MyCommandReceiver.GetStringById;

public class SkillsPanel {

	private static final String TAG = "SkillsPanel";
	
	/**
	 * Parallel lists indexed by skill position: entry i of each list describes the same skill, and
	 * RepaintSkills reads index 0 up to skillsLength - 1 from every list.
	 */
	public static ArrayList<String> skillsHolderFilename;
	public static ArrayList<String> skillsHolderName;
	public static ArrayList<Integer> skillsHolderExpForCurrentLevel;
	public static ArrayList<Integer> skillsHolderExp;
	public static ArrayList<Integer> skillsHolderExpForNextLevel;
	public static ArrayList<Integer> skillsHolderLevel;
	public static ArrayList<Integer> skillsHolderLevelBonus;

	/**
	 * Number of rows RepaintSkills draws; each list needs at least this many entries.
	 */
	public static int skillsLength;
	/**
	 * Guards the close button and MovePopupWindowToPrefAfterOrientationChange, which both touch
	 * skillsPopupWindow; the close handler sets it false in the same step that nulls the popup.
	 */
	public static boolean isViewVisible;

	public static PopupWindow skillsPopupWindow;
	public static View skillsView;

	/**
	 * Replaced on every ShowPopupSkills call by the stored height for the current orientation.
	 */
	public static int skillsPanelHeight = 300; // user configurable

	/**
	 * Because the fields are static, creating a new instance discards the previous skill data and
	 * view for all holders. It must run before ShowPopupSkills or RepaintSkills, which both read
	 * skillsView.
	 */
	public SkillsPanel() {
		GameActivity.LoggerWrite("d", TAG, "**START** Skills Frame");

		skillsHolderFilename = new ArrayList<String>();
		skillsHolderName = new ArrayList<String>();
		skillsHolderExpForCurrentLevel = new ArrayList<Integer>();
		skillsHolderExp = new ArrayList<Integer>();
		skillsHolderExpForNextLevel = new ArrayList<Integer>();
		skillsHolderLevel = new ArrayList<Integer>();
		skillsHolderLevelBonus = new ArrayList<Integer>();

		skillsView = GetLayoutInflater().inflate(R.layout.window_skills, null);
		
		GameActivity.LoggerWrite("d", TAG, "***END*** Skills Frame");
	}
	
	private boolean isShortPress;
    private final float SCROLL_THRESHOLD = 10;
    public boolean needToSetmCurrentXY = true;

	final Handler handler = new Handler();
    Runnable mLongPressed = new Runnable() {
        public void run() {
			GameActivity.LoggerWrite("i", TAG, "Long press!");
        	isShortPress = false;
        }   
    };
    
	@SuppressLint("ClickableViewAccessibility")
	public void ShowPopupSkills(final View finalView) {
		// Posted to the UI thread because the popup and its views may only be touched there, so
		// callers may invoke this from any thread.
		GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        // Landscape and portrait each have their own stored height, with defaults of 300
		        // and 400.
		        if (ScreenUtils.isInLandscapeOrientation(GetActiveActivity())) {
		        	skillsPanelHeight = GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_skills_heightlandscape_key), 300);        	
		        } else {
		        	skillsPanelHeight = GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_skills_heightportrait_key), 400);
		            }
			    
		        int dpHeight = ScreenUtils.getDPFromPixels(skillsPanelHeight);
		        
		        // The popup wraps its content in width and takes its height from the converted
		        // preference; it is built as focusable and then made non-focusable below.
		        skillsPopupWindow = new PopupWindow(skillsView, WindowManager.LayoutParams.WRAP_CONTENT, dpHeight, true);
		        skillsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		        skillsPopupWindow.setOutsideTouchable(false);
		        skillsPopupWindow.setFocusable(false);
		        
		        // The preference holds four comma-separated integers: portrait x, portrait y,
		        // landscape x, landscape y. If any part is missing or not a number, all four fall
		        // back to 0, so "10,20,30,40" in landscape opens the panel at (30,40).
		        String skillsWindowLocationsPreference = GetSharedPreferences().getString(GetStringById(R.string.pref_userinterface_skills_locations_key), "0,0,0,0");
		        int x_portrait = 0;
		        int y_portrait = 0;
		        int x_landscape = 0;
		        int y_landscape = 0;
				try {
					String[] skillsWindowLocationsPreference_split = skillsWindowLocationsPreference.split(",");
					x_portrait = Integer.parseInt(skillsWindowLocationsPreference_split[0]);
					y_portrait = Integer.parseInt(skillsWindowLocationsPreference_split[1]);
					x_landscape = Integer.parseInt(skillsWindowLocationsPreference_split[2]);
					y_landscape = Integer.parseInt(skillsWindowLocationsPreference_split[3]);
				} catch (Exception e) {
					x_portrait = 0;
					y_portrait = 0;
					x_landscape = 0;
					y_landscape = 0;
				}

                if (ScreenUtils.isInLandscapeOrientation(GetActiveActivity())) {
                    skillsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x_landscape, y_landscape);
                } else {
                    skillsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x_portrait, y_portrait);
                }
				

				// Drag handle: the down event records where inside the popup the finger landed,
				// and each move event places the popup so that point stays under the finger.
				final ImageButton game_skills_move_button = (ImageButton) skillsView.findViewById(R.id.game_skills_move_button);

				game_skills_move_button.setOnTouchListener(new OnTouchListener() {
					private int startX;
					private int startY;
					private int xLocationOfClickInsidePopup;
					private int yLocationOfClickInsidePopup;
					private int rawCurrentX;
					private int rawCurrentY;
				
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_POINTER_DOWN:
						case MotionEvent.ACTION_DOWN:
							// getX/getY are relative to the button, so the offset inside the popup
							// adds the button's screen position minus the popup's. Example: popup
							// at (100,200), button at (150,210), touch at (5,6) gives (55,16).
							startX = (int) event.getX();
							startY = (int) event.getY();
                            rawCurrentX = (int) event.getRawX();
                            rawCurrentY = (int) event.getRawY();
							int[] locationOfPopupWindow = new int[2];
							skillsView.getLocationOnScreen(locationOfPopupWindow);
							int xLocationOfPopupWindow = locationOfPopupWindow[0];
							int yLocationOfPopupWindow = locationOfPopupWindow[1];
							int[] locationOfMoveButton = new int[2];
							game_skills_move_button.getLocationOnScreen(locationOfMoveButton);
							int xLocationOfMoveButton = locationOfMoveButton[0];
							int yLocationOfMoveButton = locationOfMoveButton[1];
							xLocationOfClickInsidePopup = xLocationOfMoveButton - xLocationOfPopupWindow + startX;
							yLocationOfClickInsidePopup = yLocationOfMoveButton - yLocationOfPopupWindow + startY;
							GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
							GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
							GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
							GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
							break;
						// Up, pointer-up and cancel only record the raw position; the popup moves
						// on move events alone.
						case MotionEvent.ACTION_POINTER_UP:
                            rawCurrentX = (int) event.getRawX();
                            rawCurrentY = (int) event.getRawY();
							break;
						case MotionEvent.ACTION_UP:
                            rawCurrentX = (int) event.getRawX();
                            rawCurrentY = (int) event.getRawY();
							break;
						case MotionEvent.ACTION_CANCEL:
                            rawCurrentX = (int) event.getRawX();
                            rawCurrentY = (int) event.getRawY();
							break;
						case MotionEvent.ACTION_MOVE:
                            rawCurrentX = (int) event.getRawX();
                            rawCurrentY = (int) event.getRawY();
			    	        int[] locationOfMapImageViewOnScreen = new int[2];
			    	        // The map view's screen position minus its window position converts
			    	        // raw screen coordinates into the window coordinates that
			    	        // PopupWindow.update expects.
			    	        GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewOnScreen);
			    	        int xLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[0];
			    	        int yLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[1];
			    	        int[] locationOfMapImageViewInWindow = new int[2];
			    	        GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
			    	        int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
			    	        int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];
                            // This is the vertical gap between the map view's screen and window
                            // coordinates. It is removed from raw y the same way x removes the
                            // screen x minus the window x.
                            int yOffsetOfMapImageView = yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow;
			    	        GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
			    	        GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);
			    	        // Example: raw x 400, map screen x equal to its window x, offset
			    	        // inside popup 55 gives 345, then clamped between 0 and screen width
			    	        // minus panel width.
			    	        int mCurrentX = rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow) - xLocationOfClickInsidePopup;
                            // The clamps test the computed position and the panel size against
                            // the screen size.
                            if (mCurrentX < 0) { mCurrentX = 0; }
                            if ((mCurrentX + skillsView.getWidth()) > GameActivity.scrnsizePixels.x) { mCurrentX = GameActivity.scrnsizePixels.x - skillsView.getWidth(); }
                            // Same as x: raw y 500, vertical gap 24 and offset 16 give 460 before
                            // the clamps.
                            int mCurrentY = rawCurrentY - yOffsetOfMapImageView - yLocationOfClickInsidePopup;
                            if (mCurrentY < 0) { mCurrentY = 0; }
                            if ((mCurrentY + skillsView.getHeight()) > GameActivity.scrnsizePixels.y) { mCurrentY = GameActivity.scrnsizePixels.y - skillsView.getHeight(); }
			    	        GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
							// The -1 width and height keep the current size; only the position
							// changes.
							skillsPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);
							// The position is saved on every move event, so the stored location
							// always matches the last drag step for the current orientation.
							saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(GetActiveActivity()), mCurrentX, mCurrentY);
							break;
						}
						// Consuming every event keeps the rest of the gesture on this button.
						return true;
					}
				});
				
				// Closing acts on release and only while isViewVisible is true; afterwards
				// skillsPopupWindow is null, so ShowPopupSkills must build a new popup before it
				// can be shown again.
				ImageButton game_skills_close_button = (ImageButton) skillsView.findViewById(R.id.game_skills_close_button);

				game_skills_close_button.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_POINTER_UP: {
								if (isViewVisible) {
									GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
									skillsPopupWindow.dismiss();
									skillsPopupWindow = null;
									isViewVisible = false;
								}
							}
							break;
						}
						return true;
					}
				});
				
                // Looks up the first public PopupWindow method named setWindowLayoutType by
                // reflection and calls it with 10; if the call throws, the stack trace is printed
                // and the popup keeps its current type.
                for (Method method : PopupWindow.class.getMethods()) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(skillsPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

				// This posts a further runnable, so the rows are rebuilt after the current
				// UI-thread task finishes.
				RepaintSkills();
			}
		});
	}

	/**
	 * Rebuilds both tables from the static lists each time; clearing them first keeps repeated
	 * calls from stacking duplicate rows.
	 */
	public void RepaintSkills() {
		GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {			
	    		TableRow row;
	    		TableLayout theTable;	    		
	    		ImageView icon;
	    		TextView name;
	    		TextView percentage_label;
	            ProgressBar progressbar_exp;
	    		TextView level;
	    		LayoutInflater inflater = GetLayoutInflater();
	    		
	    		// The header table always ends up with exactly one header row.
	    		theTable = skillsView.findViewById(R.id.game_skills_table_header);
	    		theTable.removeAllViews();
	    		row = (TableRow) inflater.inflate(R.layout.window_skills_header, null);
	    		theTable.addView(row);
	    		
				theTable = skillsView.findViewById(R.id.game_skills_table);
				theTable.removeAllViews();
	    		
				// Any exception, such as a list shorter than skillsLength, ends the loop silently,
				// leaving the rows added before the failing index.
				try {
					for (int i = 0; i < skillsLength; i++) {
						row = (TableRow) inflater.inflate(R.layout.window_skills_row, null);
						
						row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
						row.setDividerDrawable(new ColorDrawable(GetColorById(R.color.THEME_LIGHT_TEXT)));
						
						// png icons come from the bitmap store, gif icons are loaded through Glide
						icon = row.findViewById(R.id.game_skills_row_icon_imageview);
						// A filename with any other extension gets no image set by this code.
						if (skillsHolderFilename.get(i).endsWith(".png")) {
							icon.setImageBitmap(BitmapStore.get().getBitmap(skillsHolderFilename.get(i)));
						} else if (skillsHolderFilename.get(i).endsWith(".gif")) {
				    		GlideApp.with(GetActiveActivity())
							 	.load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + skillsHolderFilename.get(i)))
								.override(ScreenUtils.getDPFromPixels(32),
										  ScreenUtils.getDPFromPixels(32))
								.into(icon);
						}
						
						name = row.findViewById(R.id.game_skills_row_name_value);
						name.setText(skillsHolderName.get(i));
		            	// Experience still needed to reach the next level's threshold; zero or
		            	// less means the threshold has been reached.
		            	int expToLevelUp = skillsHolderExpForNextLevel.get(i) - skillsHolderExp.get(i);
		            	progressbar_exp = row.findViewById(R.id.game_skills_row_exp_progress_bar);
		            	percentage_label = row.findViewById(R.id.game_skills_row_exp_progress_bar_text);
		            	// At or past the threshold the label shows the total experience and the
		            	// bar is full. Example: exp 300 with next-level 300 shows "300" at 100.
		            	if (expToLevelUp <= 0) {
		            		percentage_label.setText(thousandsCommasNumberFormatter.format(skillsHolderExp.get(i)));
		            		progressbar_exp.setProgress(100);
		            	} else {
							// Experience span of the current level, used as the label's
							// denominator and the bar's scale.
							int dividend = skillsHolderExpForNextLevel.get(i) - skillsHolderExpForCurrentLevel.get(i);
							// With zero experience the label reads "0 / span"; otherwise it shows
							// the experience still needed over the span, not the experience
							// gained.
							if (skillsHolderExp.get(i) == 0) {
		            			percentage_label.setText("0 / " + thousandsCommasNumberFormatter.format(dividend));
		            		} else {
		            			percentage_label.setText(thousandsCommasNumberFormatter.format(expToLevelUp) + " / " + thousandsCommasNumberFormatter.format(dividend));
		            		}
							// Bar percent is experience gained within the level over the span,
							// truncated to an int. Example: current 100, next 300, exp 250 gives
							// 150 / 200 * 100 = 75, with the label "50 / 200".
							progressbar_exp.setProgress((int) (Double.parseDouble(String.valueOf(skillsHolderExp.get(i) - skillsHolderExpForCurrentLevel.get(i))) / dividend * 100));
		            	}
						level = row.findViewById(R.id.game_skills_row_level_value);
						level.setText(String.valueOf(skillsHolderLevel.get(i)));
						theTable.addView(row);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Reapplies the stored position for the new orientation to a visible panel; the stored string
	 * is parsed with the same rules and zero fallback as in ShowPopupSkills.
	 */
	public void MovePopupWindowToPrefAfterOrientationChange() {
		String skillsWindowLocationsPreference = GetSharedPreferences().getString(GetStringById(R.string.pref_userinterface_skills_locations_key), "0,0,0,0");
        int x_portrait = 0;
        int y_portrait = 0;
        int x_landscape = 0;
        int y_landscape = 0;
		try {
	        String[] skillsWindowLocationsPreference_split = skillsWindowLocationsPreference.split(",");
			x_portrait = Integer.parseInt(skillsWindowLocationsPreference_split[0]);
			y_portrait = Integer.parseInt(skillsWindowLocationsPreference_split[1]);
			x_landscape = Integer.parseInt(skillsWindowLocationsPreference_split[2]);
			y_landscape = Integer.parseInt(skillsWindowLocationsPreference_split[3]);
		} catch (Exception e) {
			x_portrait = 0;
			y_portrait = 0;
			x_landscape = 0;
			y_landscape = 0;
		}
		
		// shift the panel immediately
        if (isViewVisible) {
        	if (ScreenUtils.isInLandscapeOrientation(GetActiveActivity())) {
	        	skillsPopupWindow.update(x_landscape, y_landscape, -1, -1, true);
        	} else {
	        	skillsPopupWindow.update(x_portrait, y_portrait, -1, -1, true);
        	}
        }	
	}
	
    /**
     * Read-modify-write of the location string that replaces only the pair for the given
     * orientation. Example: stored "10,20,30,40" and a landscape save of (5,6) writes "10,20,5,6".
     * If the stored string does not parse, the other orientation's pair is reset to 0.
     */
    public void saveWindowLocationPreference(boolean isInLandscapeOrientation, int x, int y) {
		String skillsWindowLocationsPreference = GetSharedPreferences().getString(GetStringById(R.string.pref_userinterface_skills_locations_key), "0,0,0,0");
        int x_portrait = 0;
        int y_portrait = 0;
        int x_landscape = 0;
        int y_landscape = 0;
		try {
	        String[] skillsWindowLocationsPreference_split = skillsWindowLocationsPreference.split(",");
			x_portrait = Integer.parseInt(skillsWindowLocationsPreference_split[0]);
			y_portrait = Integer.parseInt(skillsWindowLocationsPreference_split[1]);
			x_landscape = Integer.parseInt(skillsWindowLocationsPreference_split[2]);
			y_landscape = Integer.parseInt(skillsWindowLocationsPreference_split[3]);
		} catch (Exception e) {
			x_portrait = 0;
			y_portrait = 0;
			x_landscape = 0;
			y_landscape = 0;
		}
        
    	Editor editor = GetSharedPreferences().edit();
    	if (isInLandscapeOrientation) {
        	editor.putString(GetStringById(R.string.pref_userinterface_skills_locations_key), x_portrait + "," + y_portrait + "," + x + "," + y);
    	} else {
        	editor.putString(GetStringById(R.string.pref_userinterface_skills_locations_key), x + "," + y + "," + x_landscape + "," + y_landscape);    		
    	}
    	// apply() writes in the background, which matters here because this runs on every drag
    	// step.
    	editor.apply();
    }

}
