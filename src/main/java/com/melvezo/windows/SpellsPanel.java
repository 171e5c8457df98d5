/*
 * Builds and drives a movable popup that lists the player's attack and buff spells in two tabs. It
 * also lets the player drag a spell icon onto a slot of the actions panel, which registers the
 * spell with the server. Spell data lives in static parallel lists indexed by row number; the
 * constructor resets them and the painting and detail code here only reads them. ShowPopupSpells
 * must run before RepaintSpells, because repainting looks up views through the static spellsView.
 * A drag shares its progress with MapImageView and DragPanel through their static fields, and the
 * popup position is kept per orientation in one preference string.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.LockableScrollView;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;

public class SpellsPanel {

    /**
     * Log tag passed to every GameActivity.LoggerWrite call in this class, so all of its verbose,
     * info and debug lines can be filtered together.
     */
    private final static String TAG = "SpellsPanel";
    /**
     * Root of the spells popup, inflated fresh from window_spells on each ShowPopupSpells call.
     * RepaintSpells and every touch handler find their child views through it, so it must be set
     * before any of them run; it starts out null because it is static.
     */
    public static View spellsView;
    /**
     * The popup currently on screen. It is replaced on each show and set to null by the close
     * button. The move button and MovePopupWindowToPrefAfterOrientationChange both call update on
     * it, so they depend on it being non-null while visible.
     */
    public static PopupWindow spellsPopupWindow;
    /**
     * Gates both the close button and the orientation repositioning. The close path here is the
     * only place this class writes it, setting it to false when the popup is dismissed.
     */
    public static boolean isViewVisible 				= false;
    /**
     * Distance in touch-event units that a finger must travel from its ACTION_DOWN point before a
     * press on a spell icon turns into a drag. For example, with startX 50, a move to 58 gives 8
     * (still a short press), while a move to 61 gives 11, which exceeds 10 and starts the drag.
     */
    private final float SCROLL_THRESHOLD 				= 10;
    /**
     * Selection state written by the Detail buttons: a click sets exactly one of the two flags
     * true and gives it the row number, while the other flag goes false and its number goes to -1.
     * Because these are static, the last click wins across all instances.
     */
    public static boolean attackSpellSelected 			= false;
    public static boolean buffSpellSelected 			= false;
    public static int attackSpellSelectedNumber 		= -1;
    public static int buffSpellSelectedNumber 			= -1;
    /**
     * Icon view and row index of the last icon pressed, recorded on ACTION_DOWN by the panel
     * listener and by each row listener.
     */
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    /**
     * True from an icon's ACTION_DOWN until the finger either moves past SCROLL_THRESHOLD, which
     * starts a drag, or lifts, which shows the drag hint toast. One instance field is shared by
     * the panel listener and all row listeners.
     */
    private boolean isShortPress;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so construction has to happen on a thread that has a Looper.
     */
    final Handler handler = new Handler();
    public static int globalCooldown;
    public static Timer spellCooldownTimer;
    /**
     * Attack spell data kept as parallel lists: index i in every spellsAttackHolder list describes
     * the same spell, shown as row i of the attack tab. Most values are Strings that are shown as
     * text without parsing.
     */
    public static ArrayList<String> spellsAttackHolderFilename;
    public static ArrayList<String> spellsAttackHolderName;
    public static ArrayList<String> spellsAttackHolderElementalType;
    public static ArrayList<String> spellsAttackHolderDetail;
    /**
     * Per-row lock flag. False puts the unlock banner over the row and disables its Detail button.
     */
    public static ArrayList<Boolean> spellsAttackHolderUnlockedAlready;
    /**
     * Server-side spell id, which differs from the row index. It is the value sent in the
     * spellsRegisterAction message when this spell is dropped on an action slot.
     */
    public static ArrayList<Integer> spellsAttackHolderRealSpellId;
    public static ArrayList<String> spellsAttackHolderDescription;
    public static ArrayList<String> spellsAttackHolderRequiredStr;
    public static ArrayList<String> spellsAttackHolderRequiredCon;
    public static ArrayList<String> spellsAttackHolderRequiredDex;
    public static ArrayList<String> spellsAttackHolderRequiredInt;
    public static ArrayList<String> spellsAttackHolderRequiredLvl;
    public static ArrayList<String> spellsAttackHolderRequiredSkill;
    public static ArrayList<String> spellsAttackHolderElementalHitMin;
    public static ArrayList<String> spellsAttackHolderElementalHitMax;
    public static ArrayList<String> spellsAttackHolderElementalHitBonus;
    public static ArrayList<String> spellsAttackHolderElementalHitTotal;
    public static ArrayList<String> spellsAttackHolderDistance;
    public static ArrayList<String> spellsAttackHolderCooldown;
    public static ArrayList<String> spellsAttackHolderManaCost;
    public static ArrayList<String> spellsAttackHolderDuration;
    public static ArrayList<String> spellsAttackHolderHealthIncrease;
    public static ArrayList<String> spellsAttackHolderManaIncrease;
    public static ArrayList<String> spellsAttackHolderSkillType;
    public static ArrayList<String> spellsAttackHolderSkillIncrease;
    public static ArrayList<String> spellsAttackHolderStrengthIncrease;
    public static ArrayList<String> spellsAttackHolderConstitutionIncrease;
    public static ArrayList<String> spellsAttackHolderDexterityIncrease;
    public static ArrayList<String> spellsAttackHolderIntelligenceIncrease;
    public static ArrayList<String> spellsAttackHolderArmorIncrease;
    public static ArrayList<String> spellsAttackHolderElementalArmorIncrease;
    public static ArrayList<String> spellsAttackHolderDamageIncreasePercent;
    public static ArrayList<String> spellsAttackHolderElementalDamageIncreasePercent;
    public static ArrayList<String> spellsAttackHolderExpIncreasePercent;
    public static ArrayList<String> spellsAttackHolderGoldIncreasePercent;
    public static ArrayList<String> spellsAttackHolderLuckIncreasePercent;
    public static ArrayList<String> spellsAttackHolderLightModifierPercent;
    /**
     * Buff spell data kept as parallel lists indexed by row of the buff tab. They mirror the
     * attack lists but have no hit bonus or hit total lists.
     */
    public static ArrayList<String> spellsBuffHolderFilename;
    public static ArrayList<String> spellsBuffHolderName;
    public static ArrayList<String> spellsBuffHolderElementalType;
    public static ArrayList<String> spellsBuffHolderDetail;
    public static ArrayList<Boolean> spellsBuffHolderUnlockedAlready;
    public static ArrayList<Integer> spellsBuffHolderRealSpellId;
    public static ArrayList<String> spellsBuffHolderDescription;
    public static ArrayList<String> spellsBuffHolderRequiredStr;
    public static ArrayList<String> spellsBuffHolderRequiredCon;
    public static ArrayList<String> spellsBuffHolderRequiredDex;
    public static ArrayList<String> spellsBuffHolderRequiredInt;
    public static ArrayList<String> spellsBuffHolderRequiredLvl;
    public static ArrayList<String> spellsBuffHolderRequiredSkill;
    public static ArrayList<String> spellsBuffHolderElementalHitMin;
    public static ArrayList<String> spellsBuffHolderElementalHitMax;
    public static ArrayList<String> spellsBuffHolderDistance;
    public static ArrayList<String> spellsBuffHolderCooldown;
    public static ArrayList<String> spellsBuffHolderManaCost;
    public static ArrayList<String> spellsBuffHolderDuration;
    public static ArrayList<String> spellsBuffHolderHealthIncrease;
    public static ArrayList<String> spellsBuffHolderManaIncrease;
    public static ArrayList<String> spellsBuffHolderSkillType;
    public static ArrayList<String> spellsBuffHolderSkillIncrease;
    public static ArrayList<String> spellsBuffHolderStrengthIncrease;
    public static ArrayList<String> spellsBuffHolderConstitutionIncrease;
    public static ArrayList<String> spellsBuffHolderDexterityIncrease;
    public static ArrayList<String> spellsBuffHolderIntelligenceIncrease;
    public static ArrayList<String> spellsBuffHolderArmorIncrease;
    public static ArrayList<String> spellsBuffHolderElementalArmorIncrease;
    public static ArrayList<String> spellsBuffHolderDamageIncreasePercent;
    public static ArrayList<String> spellsBuffHolderElementalDamageIncreasePercent;
    public static ArrayList<String> spellsBuffHolderExpIncreasePercent;
    public static ArrayList<String> spellsBuffHolderGoldIncreasePercent;
    public static ArrayList<String> spellsBuffHolderLuckIncreasePercent;
    public static ArrayList<String> spellsBuffHolderLightModifierPercent;
    /**
     * Number of rows RepaintSpells builds for each tab. It must not exceed the size of any list
     * read for a row, or the get call for the missing index throws IndexOutOfBoundsException.
     */
    public static int totalAttackSpells;
    public static int totalBuffSpells;
    /**
     * 0 shows attack spells and 1 shows buff spells. It is also passed to getTabAt when the popup
     * opens, so it must be a valid tab index there.
     */
    public static int currentSpellsTab;
    /**
     * Overwritten with a new banner for every row painted. It holds only the last row's banner
     * after a repaint.
     */
    private OverlayBannerDrawable bannerDrawable;
    /**
     * Popup height read from preferences on each show. The value 300 is only the starting value
     * before the first show.
     */
    public static int spellsPanelHeight 				= 300;
    
    public boolean needToSetmCurrentXY 				= true;

    /**
     * Replaces every static spell list with a new empty list. Because the lists are static,
     * building a second SpellsPanel discards any spell data loaded into the earlier lists, so the
     * lists must be refilled after construction.
     */
    public SpellsPanel() { 
    	GameActivity.LoggerWrite("d", TAG, "**START** Spells Frame");
    	
    	// attack spells
    	spellsAttackHolderFilename 							= new ArrayList<>();
    	spellsAttackHolderName 								= new ArrayList<>();
    	spellsAttackHolderElementalType 					= new ArrayList<>();
		spellsAttackHolderDetail 							= new ArrayList<>();
		spellsAttackHolderUnlockedAlready 					= new ArrayList<>();
   	    spellsAttackHolderRealSpellId						= new ArrayList<>();
   	    spellsAttackHolderDescription						= new ArrayList<>();
   	    spellsAttackHolderRequiredStr						= new ArrayList<>();
	    spellsAttackHolderRequiredCon						= new ArrayList<>();
	    spellsAttackHolderRequiredDex						= new ArrayList<>();
	    spellsAttackHolderRequiredInt						= new ArrayList<>();
	    spellsAttackHolderRequiredLvl						= new ArrayList<>();
	    spellsAttackHolderRequiredSkill						= new ArrayList<>();
	    spellsAttackHolderElementalHitMin					= new ArrayList<>();
	    spellsAttackHolderElementalHitMax					= new ArrayList<>();
	    spellsAttackHolderElementalHitBonus					= new ArrayList<>();
	    spellsAttackHolderElementalHitTotal					= new ArrayList<>();
	    spellsAttackHolderDistance							= new ArrayList<>();
	    spellsAttackHolderCooldown							= new ArrayList<>();
	    spellsAttackHolderManaCost							= new ArrayList<>();
		spellsAttackHolderDuration                			= new ArrayList<>();
		spellsAttackHolderHealthIncrease                    = new ArrayList<>();
		spellsAttackHolderManaIncrease                      = new ArrayList<>();
		spellsAttackHolderSkillType                     	= new ArrayList<>();
		spellsAttackHolderSkillIncrease                     = new ArrayList<>();
		spellsAttackHolderStrengthIncrease             		= new ArrayList<>();
		spellsAttackHolderConstitutionIncrease          	= new ArrayList<>();
		spellsAttackHolderDexterityIncrease             	= new ArrayList<>();
		spellsAttackHolderIntelligenceIncrease         		= new ArrayList<>();
		spellsAttackHolderArmorIncrease                  	= new ArrayList<>();
		spellsAttackHolderElementalArmorIncrease       		= new ArrayList<>();
		spellsAttackHolderDamageIncreasePercent				= new ArrayList<>();
		spellsAttackHolderElementalDamageIncreasePercent   	= new ArrayList<>();
		spellsAttackHolderExpIncreasePercent             	= new ArrayList<>();
		spellsAttackHolderGoldIncreasePercent 				= new ArrayList<>();
		spellsAttackHolderLuckIncreasePercent             	= new ArrayList<>();
		spellsAttackHolderLightModifierPercent				= new ArrayList<>();
		
		// buff spells
    	spellsBuffHolderFilename 							= new ArrayList<>();
    	spellsBuffHolderName 								= new ArrayList<>();
    	spellsBuffHolderElementalType 						= new ArrayList<>();
    	spellsBuffHolderDetail 								= new ArrayList<>();
		spellsBuffHolderUnlockedAlready 					= new ArrayList<>();
   	    spellsBuffHolderRealSpellId							= new ArrayList<>();
   	    spellsBuffHolderDescription 						= new ArrayList<>();
   	    spellsBuffHolderRequiredStr 						= new ArrayList<>();
    	spellsBuffHolderRequiredCon							= new ArrayList<>();
    	spellsBuffHolderRequiredDex							= new ArrayList<>();
    	spellsBuffHolderRequiredInt 						= new ArrayList<>();
    	spellsBuffHolderRequiredLvl 						= new ArrayList<>();
    	spellsBuffHolderRequiredSkill 						= new ArrayList<>();
    	spellsBuffHolderElementalHitMin						= new ArrayList<>();
    	spellsBuffHolderElementalHitMax 					= new ArrayList<>();
    	spellsBuffHolderDistance 					 		= new ArrayList<>();
    	spellsBuffHolderCooldown 		 					= new ArrayList<>();
    	spellsBuffHolderManaCost 			 				= new ArrayList<>();
		spellsBuffHolderDuration                 			= new ArrayList<>();
		spellsBuffHolderHealthIncrease                      = new ArrayList<>();
		spellsBuffHolderManaIncrease                        = new ArrayList<>();
		spellsBuffHolderSkillType                     		= new ArrayList<>();
		spellsBuffHolderSkillIncrease                       = new ArrayList<>();
		spellsBuffHolderStrengthIncrease               		= new ArrayList<>();
		spellsBuffHolderConstitutionIncrease           		= new ArrayList<>();
		spellsBuffHolderDexterityIncrease              		= new ArrayList<>();
		spellsBuffHolderIntelligenceIncrease            	= new ArrayList<>();
		spellsBuffHolderArmorIncrease                     	= new ArrayList<>();
		spellsBuffHolderElementalArmorIncrease          	= new ArrayList<>();
		spellsBuffHolderDamageIncreasePercent				= new ArrayList<>();
		spellsBuffHolderElementalDamageIncreasePercent    	= new ArrayList<>();
		spellsBuffHolderExpIncreasePercent             		= new ArrayList<>();
		spellsBuffHolderGoldIncreasePercent               	= new ArrayList<>();
		spellsBuffHolderLuckIncreasePercent             	= new ArrayList<>();
		spellsBuffHolderLightModifierPercent				= new ArrayList<>();

		GameActivity.LoggerWrite("d", TAG, "***END*** Spells Frame");
    }

    /**
     * Inflates the spells layout and shows it as a popup at the position saved for the current
     * orientation. It then wires the move button, close button, tab strip and icon drag handling,
     * and finally paints the rows. Everything runs in a Runnable on the active activity's UI
     * thread, so this call returns before the popup exists. finalView is only the anchor passed to
     * showAtLocation.
     */
    public void ShowPopupSpells(final View finalView) {

        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	// Inflated with no parent, so layout parameters come from the PopupWindow that
            	// wraps it rather than from a container.
            	spellsView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_spells, null);

				// Each orientation has its own height preference key; the default is 300 in
				// landscape and 400 in portrait.
				if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					spellsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_heightlandscape_key), 300);
				} else {
					spellsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_heightportrait_key), 400);
				}

				// The stored preference value goes through ScreenUtils.getDPFromPixels before it
				// is used as the popup's fixed height.
				int tempHeight = ScreenUtils.getDPFromPixels(spellsPanelHeight);

                // Width wraps the content while height is fixed. The constructor's focusable true
                // is overridden by setFocusable(false) a few lines below, and that later setting
                // is the one in effect.
                spellsPopupWindow = new PopupWindow(
                		spellsView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        tempHeight,
                        true);

				// Taken together, these settings keep the popup from taking focus and stop touches
				// outside it from being delivered to it, so the game underneath keeps receiving
				// input.
				spellsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                spellsPopupWindow.setOutsideTouchable(false);
				spellsPopupWindow.setFocusable(false);

				// read the saved location: "xPortrait,yPortrait,xLandscape,yLandscape"
				String energyBarLocationPref 	= MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spells_locations_key), "0,0,0,0");
				String[] xyLandscapePortrait 	= null;
				int xPortrait 					= 0;
				int yPortrait 					= 0;
				int xLandscape 					= 0;
				int yLandscape 					= 0;
				// The preference string holds four integers in the order
				// xPortrait,yPortrait,xLandscape,yLandscape, for example "10,20,30,40". If it has
				// fewer than four parts or a part is not a number, the catch block resets all four
				// to 0 and the popup opens at the top-left.
				try {
					xyLandscapePortrait 	= energyBarLocationPref.split(",");
					xPortrait 				= Integer.parseInt(xyLandscapePortrait[0]);
					yPortrait 				= Integer.parseInt(xyLandscapePortrait[1]);
					xLandscape 				= Integer.parseInt(xyLandscapePortrait[2]);
					yLandscape 				= Integer.parseInt(xyLandscapePortrait[3]);
				} catch(Exception e) {
					xPortrait 				= 0;
					yPortrait 				= 0;
					xLandscape 				= 0;
					yLandscape 				= 0;
				}

				// With NO_GRAVITY, the x and y values are treated as an offset from the top-left,
				// so the popup reopens where the move button last left it in this orientation.
				if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
					spellsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xLandscape, yLandscape);
				} else {
					spellsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xPortrait, yPortrait);
				}

                // Declared final because the anonymous touch listener below reads its screen
                // location on each ACTION_DOWN.
                final ImageButton game_spells_move_button = (ImageButton) spellsView.findViewById(R.id.game_spells_move_button);

				// Drag handler for moving the whole popup. ACTION_DOWN records where inside the
				// popup the finger grabbed it, and each ACTION_MOVE places the popup so that grab
				// point stays under the finger, clamped to the screen.
				game_spells_move_button.setOnTouchListener(new View.OnTouchListener() {

					// startx/y is the location of the finger when it first touched the move button
					private int startX;
					private int startY;

					// currentx/y is the location of the finger when it is currently dragging on the move button
					private int rawCurrentX;
					private int rawCurrentY;

					// xLocationOfClickInsidePopup/yLocationOfClickInsidePopup are the location of the var "start" XY when it first touched the move button GUI
					private int xLocationOfClickInsidePopup;
					private int yLocationOfClickInsidePopup;

					// Returns true for every event so the button receives the full gesture,
					// including the move and up events that follow its down.
					public boolean onTouch(View v, MotionEvent event) {
						int eid = event.getActionMasked();
						switch (eid) {
							// Each move recomputes the popup's top-left from the finger's raw
							// screen position and repositions and saves it right away, so there is
							// no separate drop step.
							case MotionEvent.ACTION_MOVE:

								// raw
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								// find the x and y for locationOfMapImageView on screen
								int[] locationOfMapImageViewOnScreen = new int[2];
								// The map view's screen position minus its window position gives
								// the offset between screen coordinates and the window coordinates
								// the popup is placed in.
								GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewOnScreen);
								int xLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[0];
								int yLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[1];

								// find the x and y for locationOfMapImageView in a window
								int[] locationOfMapImageViewInWindow = new int[2];
								GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
								int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
								int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];

								// vertical offset between screen and window coordinates
								int yCorrectionOnPhoneForNavigationBar = yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow;

								GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
								GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);

								// Converts raw screen coordinates to window coordinates. For
								// example, rawCurrentY 500 with a correction of 120 gives 380 on
								// the y line below.
								int xCorrectedCurrentMoveButton = rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow);
								int yCorrectedCurrentMoveButton = rawCurrentY - yCorrectionOnPhoneForNavigationBar;

								// Subtracting the grab offset keeps the same point of the popup
								// under the finger. Continuing the example, 380 minus a grab
								// offset of 18 puts the popup's top at 362.
								xCorrectedCurrentMoveButton = xCorrectedCurrentMoveButton - xLocationOfClickInsidePopup;
								yCorrectedCurrentMoveButton = yCorrectedCurrentMoveButton - yLocationOfClickInsidePopup;

								// if popup windows would have gone off screen on left or top corrected for the hotspot location
								if (xCorrectedCurrentMoveButton < 0)
									xCorrectedCurrentMoveButton = 0;
								if (yCorrectedCurrentMoveButton < 0)
									yCorrectedCurrentMoveButton = 0;

								// if popup windows would have gone off screen on right or bottom corrected for the hotspot location
								if ((xCorrectedCurrentMoveButton + spellsView.getWidth()) > GameActivity.scrnsizePixels.x)
									xCorrectedCurrentMoveButton = GameActivity.scrnsizePixels.x - spellsView.getWidth();
								if ((yCorrectedCurrentMoveButton + spellsView.getHeight()) > GameActivity.scrnsizePixels.y)
									yCorrectedCurrentMoveButton = GameActivity.scrnsizePixels.y - spellsView.getHeight();

								GameActivity.LoggerWrite("v", TAG, "mCurrent: " + xCorrectedCurrentMoveButton + "," + yCorrectedCurrentMoveButton);

								// A width and height of -1 keep the popup's current size, and
								// force true applies the update even if nothing appears to have
								// changed. The same position is then written to preferences on
								// every move event, under the slot for the current orientation.
								spellsPopupWindow.update(xCorrectedCurrentMoveButton, yCorrectedCurrentMoveButton, -1, -1, true);

								// save it to prefs on the client device
								saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), xCorrectedCurrentMoveButton, yCorrectedCurrentMoveButton);

								break;

							// Cancel, pointer up and up only record the last raw position; the
							// position was already saved on the last move, so nothing more is
							// needed when the finger lifts.
							case MotionEvent.ACTION_CANCEL:

								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								break;

							// A second finger landing also resets the grab point, so the popup
							// then follows the offset measured at that touch.
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_POINTER_DOWN:

								// startX/Y is the local location of the finger when the event occured relative to the containing view, not necessarily most accurate
								startX = (int) event.getX();
								startY = (int) event.getY();

								// rawCurrentX/Y is the location of the finger when the event occured relative to the whole device screen, most accurate
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								// Find the x and y on the screen that are the top left of the popup window content
								int[] locationOfPopupWindow = new int[2];
								// Screen-space top-left corners of the popup content and of the
								// move button, used together to convert the button-local touch
								// point into a popup-local one.
								spellsView.getLocationOnScreen(locationOfPopupWindow);
								int xLocationOfPopupWindow = locationOfPopupWindow[0];
								int yLocationOfPopupWindow = locationOfPopupWindow[1];

								// Find the x and y on the screen that are the top left of the move button
								int[] locationOfMoveButton = new int[2];
								game_spells_move_button.getLocationOnScreen(locationOfMoveButton);
								int xLocationOfMoveButton = locationOfMoveButton[0];
								int yLocationOfMoveButton = locationOfMoveButton[1];

								// Find the x and y relative to the top left of the popup window of the start point of the drag
								xLocationOfClickInsidePopup = (xLocationOfMoveButton - xLocationOfPopupWindow) + startX;
								yLocationOfClickInsidePopup = (yLocationOfMoveButton - yLocationOfPopupWindow) + startY;

								GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
								GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
								GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
								GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

								break;

							case MotionEvent.ACTION_POINTER_UP:

								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								break;

							case MotionEvent.ACTION_UP:

								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								break;
						}
						return true;
					}
				});

                // The close button acts on release rather than press, and returns true so it keeps
                // receiving the events of its gesture.
                ImageButton closePopupWindowButton = (ImageButton) spellsView.findViewById(R.id.game_spells_close_button);
                closePopupWindowButton.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        int eid = event.getActionMasked();
                        switch (eid) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:

                                // Dismisses, drops the popup reference and clears the visible flag
                                // together, so MovePopupWindowToPrefAfterOrientationChange stops
                                // calling update on a popup that is gone.
                                if(isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3","SFX",1.0);
                                    spellsPopupWindow.dismiss();
                                    spellsPopupWindow = null;
                                    isViewVisible = false;
                                }

                                break;
                        }
                        return true;
                    }
                });

				// Declared final because the tab listener reads its selected position.
				final TabLayout game_spells_tablayout = (TabLayout) spellsView.findViewById(R.id.game_spells_tablayout);

				// ensure font is properly set
				GameActivity.setFontForContainer(game_spells_tablayout);

				// The saved tab is selected before the listener is attached, so this selection
				// does not trigger a repaint; the RepaintSpells call at the end of the Runnable
				// paints the first rows instead.
				TabLayout.Tab spells_attacks_tab = game_spells_tablayout.getTabAt(currentSpellsTab);
				spells_attacks_tab.select();
				// Only positions 0 and 1 switch the tab and repaint. Unselect and reselect do
				// nothing, so tapping the current tab does not rebuild the rows.
				game_spells_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {

						if (game_spells_tablayout.getSelectedTabPosition() == 0) {
							currentSpellsTab = 0;
							RepaintSpells();
						}
						else if (game_spells_tablayout.getSelectedTabPosition() == 1) {
							currentSpellsTab = 1;
							RepaintSpells();
						}
					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}
				});

				// Touch handling for the popup as a whole. It only starts a drag when ACTION_DOWN
				// falls inside the icon view that findViewById returns for the row icon id, which
				// is the first match in the tree.
				spellsView.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						// Masking the action folds pointer index bits away so the switch compares
						// against the plain action codes.
						int eid = event.getAction();
						switch (eid & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:

								GameActivity.LoggerWrite("i", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());

								// Hit test on raw screen coordinates, because the touched view
								// here is the whole popup and its local coordinates would not
								// match the icon's position.
								if(ScreenUtils.isWithinView(spellsView.findViewById(R.id.game_spells_row_icon_imageview), (int)event.getRawX(), (int)event.getRawY())) {
									// The icon's tag holds its row index, set as an Integer by
									// RepaintSpells. It is converted back through toString and
									// parseInt, so a missing tag would fail here.
									int potToDrag = Integer.parseInt(spellsView.findViewById(R.id.game_spells_row_icon_imageview).getTag().toString());
									ImageView potImageView = (ImageView) spellsView.findViewById(R.id.game_spells_row_icon_imageview);

									// The letter "A" or "B" records which list set the drag came
									// from. Release later reads this letter to pick the matching
									// real spell id list.
									if(currentSpellsTab == 0) {
										MapImageView.startSpellsType = "A";
										MapImageView.draggingItemFilename = spellsAttackHolderFilename.get(potToDrag);
										MapImageView.dragItemName		  = spellsAttackHolderName.get(potToDrag);
									} else if(currentSpellsTab == 1) {
										MapImageView.startSpellsType = "B";
										MapImageView.draggingItemFilename = spellsBuffHolderFilename.get(potToDrag);
										MapImageView.dragItemName		  = spellsBuffHolderName.get(potToDrag);
									}

									// A spell drag carries no amount, so the shared item amount is
									// set to 0.
									MapImageView.dragItemAmt		  = 0;
									mImageViewClicked = potImageView;
									mImageViewClickedNumber = potToDrag;
									isShortPress = true;

									// Row index of the spell being dragged. It is reset to -1 once
									// a drag ends.
									MapImageView.startSpellsSlot = potToDrag;

									// Both local and raw positions are stored. Local values drive
									// the SCROLL_THRESHOLD test, and raw values drive the hit
									// tests and drag image placement.
									MapImageView.startX 	 =  (int) event.getX();
									MapImageView.startY 	 =  (int) event.getY();

									MapImageView.currentX 	 =  (int) event.getX();
									MapImageView.currentY	 =  (int) event.getY();

									MapImageView.rawStartX 	 =  (int) event.getRawX();
									MapImageView.rawStartY 	 =  (int) event.getRawY();

									MapImageView.rawCurrentX =  (int) event.getRawX();
									MapImageView.rawCurrentY =  (int) event.getRawY();
								}

								break;
							// Cancel is handled the same as up. A short press only shows a hint
							// toast, while a released drag may register the spell and always
							// clears the drag image.
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:

								MapImageView.currentX 	 =  (int) event.getX();
								MapImageView.currentY	 =  (int) event.getY();

								MapImageView.rawCurrentX =  (int) event.getRawX();
								MapImageView.rawCurrentY =  (int) event.getRawY();

								// The finger never moved past the threshold, so this counts as a
								// tap and the player is told to drag the spell instead.
								if(isShortPress) {
									GameActivity.LoggerWrite("v", TAG, "shortpress ");
									GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.spellsframe_details_dragspell_text));
									isShortPress = false;
								} else if(MapImageView.draggingItem)  {
									GameActivity.LoggerWrite("v", TAG, "release drag ");
									MapImageView.draggingItem = false;

									GameActivity.LoggerWrite("v", TAG, "MapImageView.startXY: "    + MapImageView.startX 		 + "," + MapImageView.startY);
									GameActivity.LoggerWrite("v", TAG, "MapImageView.currentXY: "  + MapImageView.currentX 		 + "," + MapImageView.currentY);
									GameActivity.LoggerWrite("v", TAG, "MapImageView.rawStartXY: "    + MapImageView.rawStartX + "," + MapImageView.rawStartY);
									GameActivity.LoggerWrite("v", TAG, "MapImageView.rawCurrentXY: "  + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);

									// A drop only counts when the actions panel is visible and the
									// raw release point lies inside it; releasing anywhere else
									// just ends the drag.
									if(ActionsPanel.isViewVisible == true && ScreenUtils.isWithinView(ActionsPanel.actionsView, (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
										// The slots are tested in order 0 to 9 and the first hit
										// wins. A point inside the panel but outside every slot
										// falls through to slot 0, so the starting 3 is always
										// overwritten.
										int buttonToDrop = 3;

										if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 0;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 1;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 2;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 3;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 4;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 5;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 6;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 7;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 8;
										} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
											buttonToDrop = 9;
										} else {
											buttonToDrop = 0;
										}

										// The message fields are separated by pipes. For example,
										// a spell with real id 57 dropped on slot 4 of page 1
										// sends "spellsRegisterAction|A|57|1|4".
										if(MapImageView.startSpellsType.equals("A")) {
											new SendToServerAsyncTask().execute("spellsRegisterAction|" + MapImageView.startSpellsType + "|" +
													spellsAttackHolderRealSpellId.get(MapImageView.startSpellsSlot) + "|" +
													ActionsPanel.currentSpinnerPage + "|" +
													buttonToDrop);
										} else if(MapImageView.startSpellsType.equals("B")) {
											new SendToServerAsyncTask().execute("spellsRegisterAction|" + MapImageView.startSpellsType + "|" +
													spellsBuffHolderRealSpellId.get(MapImageView.startSpellsSlot) + "|" +
													ActionsPanel.currentSpinnerPage + "|" +
													buttonToDrop);
										}
									}

									// Cleanup runs whether or not a slot was hit: the drag image
									// is moved to -200,-200, its filename is cleared, and the slot
									// index is reset before DragPanel repaints.
									GameActivity.dragPanel.MoveDrag(-200,-200);
									DragPanel.dragHolderFilename = "";
									MapImageView.startSpellsSlot = -1;
									// repaint Drag with new data
									DragPanel.RepaintDrag();
								}

								break;
							// A move counts as a drag once dragging has begun, or while the press
							// is still short and either axis has moved more than SCROLL_THRESHOLD
							// from the start.
							case MotionEvent.ACTION_MOVE:

								if(MapImageView.draggingItem || (isShortPress && (Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD || (Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD)))) {

									MapImageView.currentX = (int) event.getX();
									MapImageView.currentY = (int) event.getY();

									MapImageView.rawCurrentX = (int) event.getRawX();
									MapImageView.rawCurrentY = (int) event.getRawY();

									// The first drag move shows the drag popup with the spell's
									// image; later moves only repaint it.
									if (!MapImageView.draggingItem) {
										GameActivity.LoggerWrite("v", TAG, "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
										DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;
										GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
									} else {
										DragPanel.RepaintDrag();
									}

									GameActivity.LoggerWrite("v", TAG, "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());

									// find the x and y for locationOfMapImageView on screen
									int[] locationOfMapImageViewOnScreen = new int[2];
									GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewOnScreen);
									int xLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[0];
									int yLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[1];

									// find the x and y for locationOfMapImageView in a window
									int[] locationOfMapImageViewInWindow = new int[2];
									GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
									int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
									int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];

									GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
									GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);

									// Same screen-to-window correction as the move button uses,
									// applied to the finger's raw position.
									int xCorrectedCurrentImageView = MapImageView.rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow);
									int yCorrectedCurrentImageView = MapImageView.rawCurrentY - (yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow);

									// move the location to center under the finger
									GameActivity.dragPanel.MoveDrag(xCorrectedCurrentImageView - MapImageView.dpTileSize/2,yCorrectedCurrentImageView - MapImageView.dpTileSize/2);

									// The flag is set after the first placement, so the branch
									// above showed the popup exactly once and later moves skip
									// straight to repainting.
									MapImageView.draggingItem = true;
									isShortPress = false;
								}
								break;
						}
						return true;
					}
				});

				// Looks up setWindowLayoutType through reflection among PopupWindow's public
				// methods and calls it on the spells popup with 10. Any failure is printed and
				// ignored, and the loop stops at the first method with that name.
				for(Method method : PopupWindow.class.getMethods()){
					if(method.getName().equals("setWindowLayoutType")){
						try {
							method.invoke(spellsPopupWindow, 10);
						} catch(Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}

				// Paints the rows for the saved tab once all listeners are in place.
				RepaintSpells();

            }
        });
    }

    /**
     * Rebuilds the header and every row for the current tab from the static lists, on the UI
     * thread. It needs spellsView from ShowPopupSpells, and each row's index must be valid in
     * every list it reads. Each row gets its icon, name, coloured type, lock banner, drag listener
     * and Detail button, and the scroll view is sent back to the top afterwards.
     */
    public void RepaintSpells() {
    	MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
			public void run() {

            	// prepare for layout inflation
				final LayoutInflater l = MyCommandReceiver.GetLayoutInflater();

				// The header lives in its own table outside the scroller, and it is cleared first
				// so repeated repaints do not stack header rows.
				final TableLayout game_spells_table_header = spellsView.findViewById(R.id.game_spells_table_header);
				game_spells_table_header.removeAllViews();

				// setup the header row
				final TableRow headerRow = (TableRow) l.inflate(R.layout.window_spells_header, null); // NO PARENT
				game_spells_table_header.addView(headerRow);

				// main table containing spells rows to scroll data through, do not insert the headers here, put into their own TableLayout in header above the scroller
				final TableLayout game_spells_table = spellsView.findViewById(R.id.game_spells_table);
				game_spells_table.removeAllViews();

            	GameActivity.LoggerWrite("v", TAG, "currentSpellsTab: " + currentSpellsTab);

            	// attack spells tab
            	if(currentSpellsTab == 0) {
					int i;
					for (i = 0; i < totalAttackSpells; i++) {
						//
						// a Spell/SpellItem/Row object
						//
						final TableRow thisSpell = (TableRow) l.inflate(R.layout.window_spells_row, null); // NO PARENT

						// Setup the dividers between the cells of the spell row
						thisSpell.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
						// A divider in the theme's light text colour is drawn between cells only,
						// not at the row's ends, because of SHOW_DIVIDER_MIDDLE.
						thisSpell.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

						// Get the overlay for the spell row, showing the notice saying spell is locked. EG Unlock Spell to use it.
						ViewOverlay viewOverlay = thisSpell.getOverlay();
						// The lock flag drives both the banner overlay and whether the Detail
						// button can be clicked.
						final boolean isSpellUnlocked = spellsAttackHolderUnlockedAlready.get(i);

						// banner shown over rows of spells that are still locked
						bannerDrawable = new OverlayBannerDrawable(MyCommandReceiver.GetStringById(R.string.spellsframe_detail_unlock_row_text), 18);

						// unlocked = remove the banner, locked = add it
						if (isSpellUnlocked) {
							viewOverlay.remove(bannerDrawable);
						} else {
							viewOverlay.add(bannerDrawable);
						}

						//
						// determine the ImageView of the table row
						//
						ImageView spellRowIconImageView = (ImageView) thisSpell.findViewById(R.id.game_spells_row_icon_imageview);

						// Need to set the image for the collection cell we just created
						if (spellsAttackHolderFilename.get(i).endsWith(".png")) {
							// get from bitmap store and set the image resource
							spellRowIconImageView.setImageBitmap(BitmapStore.get().getBitmap(spellsAttackHolderFilename.get(i)));
						} else if (spellsAttackHolderFilename.get(i).endsWith(".gif")) {
							// GIF icons are loaded by Glide from the MelveZo folder under the
							// app's external files directory and sized through getDPFromPixels(32)
							// on both sides. Any file ending other than .png or .gif leaves the
							// icon as inflated.
							GlideApp.with(MyCommandReceiver.GetActiveActivity())
									.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + spellsAttackHolderFilename.get(i)))
									.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
									.into(spellRowIconImageView);
						}

						// set the tag holding the row index
						thisSpell.findViewById(R.id.game_spells_row_icon_imageview).setTag(i);

						// Copies of the loop index and icon view that the anonymous listener can
						// capture; the loop variable itself keeps changing.
						final int finalJ = i;
						final ImageView finalPotImageView = (ImageView) spellRowIconImageView;

						// set onTouch for drag
						spellRowIconImageView.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								int eid = event.getAction();
								switch (eid & MotionEvent.ACTION_MASK) {
									case MotionEvent.ACTION_DOWN:
										// On a row icon, the press is known to be on this row, so
										// no hit test or tag lookup is needed as in the
										// panel-level listener.
										GameActivity.LoggerWrite("i", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());
										// ScrollView cannot scroll while we're dragging
										((LockableScrollView) spellsView.findViewById(R.id.game_spells_table_scroller)).setEnableScrolling(false);

										// The type and row come straight from this row, so the
										// release step reads the attack id list at this index.
										MapImageView.startSpellsType = "A";
										MapImageView.draggingItemFilename = spellsAttackHolderFilename.get(finalJ);
										MapImageView.dragItemName		  = spellsAttackHolderName.get(finalJ);

										MapImageView.dragItemAmt		  = 0;
										mImageViewClicked = finalPotImageView;
										mImageViewClickedNumber = finalJ;
										isShortPress = true;

										MapImageView.startSpellsSlot = finalJ;

										MapImageView.startX 	 =  (int) event.getX();
										MapImageView.startY 	 =  (int) event.getY();

										MapImageView.currentX 	 =  (int) event.getX();
										MapImageView.currentY	 =  (int) event.getY();

										MapImageView.rawStartX 	 =  (int) event.getRawX();
										MapImageView.rawStartY 	 =  (int) event.getRawY();

										MapImageView.rawCurrentX =  (int) event.getRawX();
										MapImageView.rawCurrentY =  (int) event.getRawY();
										break;
									case MotionEvent.ACTION_UP:
									// Scrolling is switched back on for both up and cancel, so the
									// table is never left locked after a gesture.
									case MotionEvent.ACTION_CANCEL:

										((LockableScrollView) spellsView.findViewById(R.id.game_spells_table_scroller)).setEnableScrolling(true);

										MapImageView.currentX 	 =  (int) event.getX();
										MapImageView.currentY	 =  (int) event.getY();

										MapImageView.rawCurrentX =  (int) event.getRawX();
										MapImageView.rawCurrentY =  (int) event.getRawY();

										// Same tap-or-drop decision as the panel-level listener,
										// with identical slot detection and message format.
										if(isShortPress) {
											GameActivity.LoggerWrite("v", TAG, "shortpress ");
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.spellsframe_details_dragspell_text));
											isShortPress = false;
										} else if(MapImageView.draggingItem)  {
											GameActivity.LoggerWrite("v", TAG, "release drag ");
											MapImageView.draggingItem = false;

											GameActivity.LoggerWrite("v", TAG, "MapImageView.startXY: "    + MapImageView.startX 		 + "," + MapImageView.startY);
											GameActivity.LoggerWrite("v", TAG, "MapImageView.currentXY: "  + MapImageView.currentX 		 + "," + MapImageView.currentY);
											GameActivity.LoggerWrite("v", TAG, "MapImageView.rawStartXY: "    + MapImageView.rawStartX + "," + MapImageView.rawStartY);
											GameActivity.LoggerWrite("v", TAG, "MapImageView.rawCurrentXY: "  + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);

											// The drop target is the first of slots 0 to 9 that
											// contains the raw release point, falling back to slot
											// 0 inside the panel.
											if(ActionsPanel.isViewVisible == true && ScreenUtils.isWithinView(ActionsPanel.actionsView, (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
												int buttonToDrop = 3;

												if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 0;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 1;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 2;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 3;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 4;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 5;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 6;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 7;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 8;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 9;
												} else {
													buttonToDrop = 0;
												}

												// The branch is chosen by
												// MapImageView.startSpellsType, which is the shared
												// value written by the most recent ACTION_DOWN on
												// any spell icon.
												if(MapImageView.startSpellsType.equals("A")) {
													new SendToServerAsyncTask().execute("spellsRegisterAction|" + MapImageView.startSpellsType + "|" +
															spellsAttackHolderRealSpellId.get(MapImageView.startSpellsSlot) + "|" +
															ActionsPanel.currentSpinnerPage + "|" +
															buttonToDrop);
												} else if(MapImageView.startSpellsType.equals("B")) {
													new SendToServerAsyncTask().execute("spellsRegisterAction|" + MapImageView.startSpellsType + "|" +
															spellsBuffHolderRealSpellId.get(MapImageView.startSpellsSlot) + "|" +
															ActionsPanel.currentSpinnerPage + "|" +
															buttonToDrop);
												}
											}

											// The drag image is parked at -200,-200 and the shared
											// drag fields are cleared even when the drop missed
											// the actions panel.
											GameActivity.dragPanel.MoveDrag(-200,-200);
											DragPanel.dragHolderFilename = "";
											MapImageView.startSpellsSlot = -1;
											// repaint Drag with new data
											DragPanel.RepaintDrag();
										}

										break;
									case MotionEvent.ACTION_MOVE:

										// Scrolling stays disabled from ACTION_DOWN, so vertical
										// finger motion reaches this threshold test instead of
										// scrolling the table.
										if(MapImageView.draggingItem || (isShortPress && (Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD || (Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD)))) {

											MapImageView.currentX = (int) event.getX();
											MapImageView.currentY = (int) event.getY();

											MapImageView.rawCurrentX = (int) event.getRawX();
											MapImageView.rawCurrentY = (int) event.getRawY();

											// The first qualifying move creates the drag popup
											// anchored on the game layout; later moves only
											// repaint it.
											if (!MapImageView.draggingItem) {
												GameActivity.LoggerWrite("v", TAG, "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
												DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;
												GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
											} else {
												DragPanel.RepaintDrag();
											}

											GameActivity.LoggerWrite("v", TAG, "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());

											// find the x and y for locationOfMapImageView on screen
											int[] locationOfMapImageViewOnScreen = new int[2];
											GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewOnScreen);
											int xLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[0];
											int yLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[1];

											// find the x and y for locationOfMapImageView in a window
											int[] locationOfMapImageViewInWindow = new int[2];
											GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
											int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
											int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];

											GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
											GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);

											int xCorrectedCurrentImageView = MapImageView.rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow);
											int yCorrectedCurrentImageView = MapImageView.rawCurrentY - (yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow);

											// move the location to center under the finger
											GameActivity.dragPanel.MoveDrag(xCorrectedCurrentImageView - MapImageView.dpTileSize / 2, yCorrectedCurrentImageView - MapImageView.dpTileSize / 2);

											// From here on, every move takes the dragging branch
											// without comparing against the threshold.
											MapImageView.draggingItem = true;
											isShortPress = false;
										}
										break;
								}
								return true;
							}
						});

						TextView spellRowName = thisSpell.findViewById(R.id.game_spells_row_name_value);
						// Name and elemental type are shown as stored, and the type text is
						// coloured by getElementalTypeFontColor.
						spellRowName.setText(spellsAttackHolderName.get(i));

						TextView spellRowElementalType = thisSpell.findViewById(R.id.game_spells_row_type_value);
						spellRowElementalType.setText(spellsAttackHolderElementalType.get(i));

						spellRowElementalType.setTextColor(getElementalTypeFontColor(spellsAttackHolderElementalType.get(i)));

						//
						// Button
						// user should not be able to click when it is disabled
						//
						Button spellButton = thisSpell.findViewById(R.id.game_spells_row_detail_value);
						// The button label comes from the spell's detail string. Locked rows get a
						// disabled button, so their detail popup cannot be opened from here.
						spellButton.setText(String.valueOf(spellsAttackHolderDetail.get(i)));
						if (!isSpellUnlocked) {
							spellButton.setEnabled(false);
						}
						// Captured by the click listener to pick the same row in showCtrlPopup.
						final int inumber = i;

						// setting on click events for button
						spellButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Marks this attack row as the selected spell and clears any buff
								// selection before opening the detail popup.
								attackSpellSelected 		= true;
								buffSpellSelected 			= false;
								attackSpellSelectedNumber 	= inumber;
								buffSpellSelectedNumber 	= -1;

								GameActivity.LoggerWrite("i", TAG, "click attack spell number: " + inumber);
								showCtrlPopup("A", inumber);
							}
						});
						// Rows are added in list order, so row i on screen matches index i in
						// every attack list.
						game_spells_table.addView(thisSpell);
					}
				} else if(currentSpellsTab == 1){
					// buff spells tab
					int i;
					// The buff tab repeats the attack row building but reads the spellsBuffHolder
					// lists and tags drags with "B".
					for (i = 0; i < totalBuffSpells; i++) {
						//
						// a Spell/SpellItem/Row object
						//
						final TableRow thisSpell = (TableRow) l.inflate(R.layout.window_spells_row, null); // NO PARENT

						// Setup the dividers between the cells of the spell row
						thisSpell.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
						thisSpell.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

						// Get the overlay for the spell row, showing the notice saying spell is locked. EG Unlock Spell to use it.
						ViewOverlay viewOverlay = thisSpell.getOverlay();
						// The lock flag for buff rows controls the banner and the Detail button in
						// the same way as for attack rows.
						final boolean isSpellUnlocked = spellsBuffHolderUnlockedAlready.get(i);

						// banner shown over rows of spells that are still locked
						bannerDrawable = new OverlayBannerDrawable(MyCommandReceiver.GetStringById(R.string.spellsframe_detail_unlock_row_text), 18);

						// unlocked = remove the banner, locked = add it
						if (isSpellUnlocked) {
							viewOverlay.remove(bannerDrawable);
						} else {
							viewOverlay.add(bannerDrawable);
						}

						//
						// determine the ImageView of the table row
						//
						ImageView spellRowIconImageView = (ImageView) thisSpell.findViewById(R.id.game_spells_row_icon_imageview);

						// Need to set the image for the collection cell we just created
						if (spellsBuffHolderFilename.get(i).endsWith(".png")) {
							// get from bitmap store and set the image resource
							spellRowIconImageView.setImageBitmap(BitmapStore.get().getBitmap(spellsBuffHolderFilename.get(i)));
						} else if (spellsBuffHolderFilename.get(i).endsWith(".gif")) {
							// Buff icons use the same loading rules: BitmapStore for .png, Glide
							// from the MelveZo folder for .gif, and otherwise the inflated image
							// is kept.
							GlideApp.with(MyCommandReceiver.GetActiveActivity())
									.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + spellsBuffHolderFilename.get(i)))
									.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
									.into(spellRowIconImageView);
						}

						// set the tag holding the row index
						thisSpell.findViewById(R.id.game_spells_row_icon_imageview).setTag(i);

						// Captured copies of the buff row index and icon for the drag listener
						// below.
						final int finalJ = i;
						final ImageView finalPotImageView = (ImageView) spellRowIconImageView;

						// set onTouch for drag
						spellRowIconImageView.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								int eid = event.getAction();
								switch (eid & MotionEvent.ACTION_MASK) {
									case MotionEvent.ACTION_DOWN:
										GameActivity.LoggerWrite("i", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());
										// ScrollView cannot scroll while we're dragging
										((LockableScrollView) spellsView.findViewById(R.id.game_spells_table_scroller)).setEnableScrolling(false);

										// "B" makes the release step read
										// spellsBuffHolderRealSpellId at this row.
										MapImageView.startSpellsType = "B";
										MapImageView.draggingItemFilename = spellsBuffHolderFilename.get(finalJ);
										MapImageView.dragItemName		  = spellsBuffHolderName.get(finalJ);

										MapImageView.dragItemAmt		  = 0;
										mImageViewClicked = finalPotImageView;
										mImageViewClickedNumber = finalJ;
										isShortPress = true;

										MapImageView.startSpellsSlot = finalJ;

										MapImageView.startX 	 =  (int) event.getX();
										MapImageView.startY 	 =  (int) event.getY();

										MapImageView.currentX 	 =  (int) event.getX();
										MapImageView.currentY	 =  (int) event.getY();

										MapImageView.rawStartX 	 =  (int) event.getRawX();
										MapImageView.rawStartY 	 =  (int) event.getRawY();

										MapImageView.rawCurrentX =  (int) event.getRawX();
										MapImageView.rawCurrentY =  (int) event.getRawY();
										break;
									case MotionEvent.ACTION_UP:
									// Re-enables scrolling before the tap-or-drop decision, just
									// as the attack rows do.
									case MotionEvent.ACTION_CANCEL:

										((LockableScrollView) spellsView.findViewById(R.id.game_spells_table_scroller)).setEnableScrolling(true);

										MapImageView.currentX 	 =  (int) event.getX();
										MapImageView.currentY	 =  (int) event.getY();

										MapImageView.rawCurrentX =  (int) event.getRawX();
										MapImageView.rawCurrentY =  (int) event.getRawY();

										if(isShortPress) {
											GameActivity.LoggerWrite("v", TAG, "shortpress ");
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.spellsframe_details_dragspell_text));
											isShortPress = false;
										} else if(MapImageView.draggingItem)  {
											GameActivity.LoggerWrite("v", TAG, "release drag ");
											MapImageView.draggingItem = false;

											GameActivity.LoggerWrite("v", TAG, "MapImageView.startXY: "    + MapImageView.startX 		 + "," + MapImageView.startY);
											GameActivity.LoggerWrite("v", TAG, "MapImageView.currentXY: "  + MapImageView.currentX 		 + "," + MapImageView.currentY);
											GameActivity.LoggerWrite("v", TAG, "MapImageView.rawStartXY: "    + MapImageView.rawStartX + "," + MapImageView.rawStartY);
											GameActivity.LoggerWrite("v", TAG, "MapImageView.rawCurrentXY: "  + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);

											// Slot detection and message building match the attack
											// listener exactly; only the list read for the real id
											// depends on the stored type letter.
											if(ActionsPanel.isViewVisible == true && ScreenUtils.isWithinView(ActionsPanel.actionsView, (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
												int buttonToDrop = 3;

												if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 0;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 1;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 2;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 3;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 4;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 5;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 6;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 7;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 8;
												} else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), (int)MapImageView.rawCurrentX, (int)MapImageView.rawCurrentY)) {
													buttonToDrop = 9;
												} else {
													buttonToDrop = 0;
												}

												// Which branch runs follows the shared
												// MapImageView.startSpellsType, not the tab this
												// listener was built for.
												if(MapImageView.startSpellsType.equals("A")) {
													new SendToServerAsyncTask().execute("spellsRegisterAction|" + MapImageView.startSpellsType + "|" +
															spellsAttackHolderRealSpellId.get(MapImageView.startSpellsSlot) + "|" +
															ActionsPanel.currentSpinnerPage + "|" +
															buttonToDrop);
												} else if(MapImageView.startSpellsType.equals("B")) {
													new SendToServerAsyncTask().execute("spellsRegisterAction|" + MapImageView.startSpellsType + "|" +
															spellsBuffHolderRealSpellId.get(MapImageView.startSpellsSlot) + "|" +
															ActionsPanel.currentSpinnerPage + "|" +
															buttonToDrop);
												}
											}

											// Clears the drag image and shared slot index after
											// every released drag, hit or miss.
											GameActivity.dragPanel.MoveDrag(-200,-200);
											DragPanel.dragHolderFilename = "";
											MapImageView.startSpellsSlot = -1;
											// repaint Drag with new data
											DragPanel.RepaintDrag();
										}

										break;
									case MotionEvent.ACTION_MOVE:

										// The threshold test and the rule for starting a drag
										// match those of the attack rows.
										if(MapImageView.draggingItem || (isShortPress && (Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD || (Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD)))) {

											MapImageView.currentX = (int) event.getX();
											MapImageView.currentY = (int) event.getY();

											MapImageView.rawCurrentX = (int) event.getRawX();
											MapImageView.rawCurrentY = (int) event.getRawY();

											if (!MapImageView.draggingItem) {
												GameActivity.LoggerWrite("v", TAG, "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
												DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;
												GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
											} else {
												DragPanel.RepaintDrag();
											}

											GameActivity.LoggerWrite("v", TAG, "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());

											// find the x and y for locationOfMapImageView on screen
											int[] locationOfMapImageViewOnScreen = new int[2];
											GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewOnScreen);
											int xLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[0];
											int yLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[1];

											// find the x and y for locationOfMapImageView in a window
											int[] locationOfMapImageViewInWindow = new int[2];
											GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
											int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
											int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];

											GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
											GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);

											int xCorrectedCurrentImageView = MapImageView.rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow);
											int yCorrectedCurrentImageView = MapImageView.rawCurrentY - (yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow);

											// move the location to center under the finger
											GameActivity.dragPanel.MoveDrag(xCorrectedCurrentImageView - MapImageView.dpTileSize / 2, yCorrectedCurrentImageView - MapImageView.dpTileSize / 2);

											// After this, further moves stay on the dragging
											// branch until the finger lifts.
											MapImageView.draggingItem = true;
											isShortPress = false;
										}
										break;
								}
								return true;
							}
						});

						TextView spellRowName = thisSpell.findViewById(R.id.game_spells_row_name_value);
						spellRowName.setText(spellsBuffHolderName.get(i));

						TextView spellRowElementalType = thisSpell.findViewById(R.id.game_spells_row_type_value);
						spellRowElementalType.setText(spellsBuffHolderElementalType.get(i));

						// Type text colour uses the same six-name mapping as the attack rows.
						spellRowElementalType.setTextColor(getElementalTypeFontColor(spellsBuffHolderElementalType.get(i)));

						//
						// Button
						// user should not be able to click when it is disabled
						//
						Button spellButton = thisSpell.findViewById(R.id.game_spells_row_detail_value);
						spellButton.setText(String.valueOf(spellsBuffHolderDetail.get(i)));
						// Locked buff rows also get a disabled Detail button.
						if (!isSpellUnlocked) {
							spellButton.setEnabled(false);
						}
						final int inumber = i;

						// setting on click events for button
						spellButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The mirror of the attack click: buff selection set and attack
								// selection cleared, then the detail popup opens with "B".
								attackSpellSelected 		= false;
								buffSpellSelected 			= true;
								attackSpellSelectedNumber 	= -1;
								buffSpellSelectedNumber 	= inumber;
								GameActivity.LoggerWrite("i", TAG, "click buff spell number: " + inumber);
								showCtrlPopup("B", inumber);
							}
						});
						// Appended in list order, so the on-screen position equals the buff list
						// index.
						game_spells_table.addView(thisSpell);
					}
				}

				// Reset the position of the spells table every time the panel is painted so everything starts at the top for each tab
				final LockableScrollView game_spells_table_scroller = spellsView.findViewById(R.id.game_spells_table_scroller);
				// The scroll is posted to the scroller's queue so it runs after the current
				// UI-thread task that rebuilt the table. smoothScrollTo(0, 0) brings the list back
				// to its first row for each tab.
				game_spells_table_scroller.post(new Runnable() {
					public void run() {
						game_spells_table_scroller.smoothScrollTo(0, 0);
					}
				});
            }
    	});
    }

	/**
	 * Moves an already visible popup to the position saved for the orientation now in effect,
	 * using the same four-field preference string. Bad or short preference values give position
	 * 0,0. Nothing happens when isViewVisible is false.
	 */
	public void MovePopupWindowToPrefAfterOrientationChange() {
		String StatusBarLocationPref 	= MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spells_locations_key), "0,0,0,0");
		String[] xyLandscapePortrait 	= null;
		int xPortrait 					= 0;
		int yPortrait 					= 0;
		int xLandscape 					= 0;
		int yLandscape 					= 0;
		// A parse failure resets all four coordinates, so both orientations fall back to 0,0.
		try {
			xyLandscapePortrait 	= StatusBarLocationPref.split(",");
			xPortrait 				= Integer.parseInt(xyLandscapePortrait[0]);
			yPortrait 				= Integer.parseInt(xyLandscapePortrait[1]);
			xLandscape 				= Integer.parseInt(xyLandscapePortrait[2]);
			yLandscape 				= Integer.parseInt(xyLandscapePortrait[3]);
		} catch(Exception e) {
			xPortrait 				= 0;
			yPortrait 				= 0;
			xLandscape 				= 0;
			yLandscape 				= 0;
		}

		// The flag guards the update call, which needs a live spellsPopupWindow.
		if(isViewVisible) {
			if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
				spellsPopupWindow.update(xLandscape, yLandscape, -1, -1, true);
			} else {
				spellsPopupWindow.update(xPortrait, yPortrait, -1, -1, true);
			}
		}
	}

	/**
	 * Rewrites the four-field location string, replacing only the pair for the given orientation
	 * and keeping the other pair as read. If the stored string cannot be parsed, the other
	 * orientation's pair is written back as 0,0.
	 */
	public void saveWindowLocationPreference(boolean landscape, int x, int y) {
		String StatusBarLocationPref 	= MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spells_locations_key), "0,0,0,0");
		String[] xyLandscapePortrait 	= null;
		int xPortrait 					= 0;
		int yPortrait 					= 0;
		int xLandscape 					= 0;
		int yLandscape 					= 0;
		try {
			xyLandscapePortrait 	= StatusBarLocationPref.split(",");
			xPortrait 				= Integer.parseInt(xyLandscapePortrait[0]);
			yPortrait 				= Integer.parseInt(xyLandscapePortrait[1]);
			xLandscape 				= Integer.parseInt(xyLandscapePortrait[2]);
			yLandscape 				= Integer.parseInt(xyLandscapePortrait[3]);
		} catch(Exception e) {
			xPortrait 				= 0;
			yPortrait 				= 0;
			xLandscape 				= 0;
			yLandscape 				= 0;
		}

		// For example, with "10,20,30,40" stored, landscape true, x 50 and y 60, the new value is
		// "10,20,50,60"; with landscape false it would be "50,60,30,40".
		SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
		if (landscape) {
			editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spells_locations_key), xPortrait + "," + yPortrait + "," + x + "," + y);
		} else {
			editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spells_locations_key), x + "," + y + "," + xLandscape + "," + yLandscape);
		}
		// apply() commits to memory at once and writes to disk in the background, so calling it on
		// every move event does not block the touch thread.
		editor.apply();
	}

	/**
	 * Maps the six element names Holy, Dark, Earth, Wind, Fire and Water to their theme colours,
	 * matching them exactly and with case. Any other name gets the light text colour, and a null
	 * argument throws NullPointerException from equals.
	 */
	private static int getElementalTypeFontColor(final String elemental_type) {
		if(elemental_type.equals("Holy")) {
			return MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_HOLY);
		} else if(elemental_type.equals("Dark")) {
			return MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_DARK);
		} else if(elemental_type.equals("Earth")) {
			return MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_EARTH);
		} else if(elemental_type.equals("Wind")) {
			return MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_WIND);
		} else if(elemental_type.equals("Fire")) {
			return MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_FIRE);
		} else if(elemental_type.equals("Water")) {
			return MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_WATER);
		} else {
			return MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT);
		}
	}

    /**
     * Opens the spell detail popup for one row of the attack ("A") or buff ("B") lists and fills
     * every field from those lists at spellNumber. Requirement lines are coloured against the
     * character's current stats, and bonus lines through getBuffPresentColor. Any other tab value
     * shows the popup without filling it, and a spellNumber outside the lists throws
     * IndexOutOfBoundsException.
     */
    public void showCtrlPopup(String tab, int spellNumber) {
    	// Any previous detail popup is dismissed and forgotten first, so at most one is open at a
    	// time.
    	if(PopupSpellPanel.isViewVisible == true && PopupSpellPanel.popupSpellPopupWindow != null) {
			PopupSpellPanel.popupSpellPopupWindow.dismiss();
	    	PopupSpellPanel.popupSpellPopupWindow = null;
	    	PopupSpellPanel.isViewVisible = false;
    	}

        // The popup is shown before the fields are filled, since every lookup below goes through
        // PopupSpellPanel.popupSpellView.
        GameActivity.popupSpellPanel.ShowPopupPopupSpell(GameActivity.gameActivityRelativeLayout);
        PopupSpellPanel.isViewVisible = true;
        
        // Attack branch: every value is read from the spellsAttackHolder lists at spellNumber.
        if(tab.equals("A")) {
            // control the image - set the image drawable based on Filename from server
            ImageView getImageView = (ImageView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_imageview);
            // The icon follows the row rules, with one extra case: an empty filename clears the
            // image to transparent instead of leaving the previous spell's icon in place.
            if(spellsAttackHolderFilename.get(spellNumber).endsWith(".png")) {
                // get from bitmap store and set the image resource
            	getImageView.setImageBitmap(BitmapStore.get().getBitmap(spellsAttackHolderFilename.get(spellNumber)));
            } else if(spellsAttackHolderFilename.get(spellNumber).endsWith(".gif")) {
            	GlideApp.with(MyCommandReceiver.GetActiveActivity())
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + spellsAttackHolderFilename.get(spellNumber)))
                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                .into(getImageView);
            } else if(spellsAttackHolderFilename.get(spellNumber).equals("")) {
            	getImageView.setImageResource(android.R.color.transparent); // no icon
            }
            
            TextView getName = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_name);
            getName.setText(spellsAttackHolderName.get(spellNumber));

            TextView getDescription = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_description);
            getDescription.setText(spellsAttackHolderDescription.get(spellNumber));
            
            TextView getRequired = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required);
            // Section headings take fixed strings; the value lines below join a label, a space and
            // the stored string.
            getRequired.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_required_text));
            
            TextView getRequiredStrength = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_strength);
            getRequiredStrength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredstrength_text) + " " + spellsAttackHolderRequiredStr.get(spellNumber));
            // Each requirement line is coloured by GameActivity.getRequirementMetColor, which
            // receives the character's total for that stat and the required string.
            getRequiredStrength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(),spellsAttackHolderRequiredStr.get(spellNumber))));

			TextView getRequiredConstitution = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_constitution);
			getRequiredConstitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredconstitution_text) + " " + spellsAttackHolderRequiredCon.get(spellNumber));
			getRequiredConstitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(),spellsAttackHolderRequiredCon.get(spellNumber))));

			TextView getRequiredDexterity = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_dexterity);
			getRequiredDexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requireddexterity_text) + " " + spellsAttackHolderRequiredDex.get(spellNumber));
			getRequiredDexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(),spellsAttackHolderRequiredDex.get(spellNumber))));

			TextView getRequiredIntelligence = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_intelligence);
			getRequiredIntelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredintelligence_text) + " " + spellsAttackHolderRequiredInt.get(spellNumber));
			getRequiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(),spellsAttackHolderRequiredInt.get(spellNumber))));

			TextView getRequiredLevel = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_level);
			getRequiredLevel.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredlevel_text) + " " + spellsAttackHolderRequiredLvl.get(spellNumber));
			// Level is compared using the string form of CharacterPanel.lblLevelVal, not a total
			// from a getter like the other stats.
			getRequiredLevel.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),spellsAttackHolderRequiredLvl.get(spellNumber))));

			TextView getRequiredSkill = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_skill);
			getRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredskill_text) + " " + spellsAttackHolderRequiredSkill.get(spellNumber));
			// The skill requirement is checked against the spell's elemental type, which is also
			// printed as the required skill type on the next line.
			getRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(spellsAttackHolderElementalType.get(spellNumber), spellsAttackHolderRequiredSkill.get(spellNumber))));

			TextView getRequiredSkillType = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_skilltype);
			getRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredskilltype_text) + " " + spellsAttackHolderElementalType.get(spellNumber));

			TextView getElementalType = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_type);
			getElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementaltype_text) + " " + spellsAttackHolderElementalType.get(spellNumber));

			TextView getElementalHitMinimum = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_hit_minimum);
			getElementalHitMinimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementalhitminimum_text) + " " + spellsAttackHolderElementalHitMin.get(spellNumber));

			TextView getElementalHitMaximum = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_hit_maximum);
			getElementalHitMaximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementalhitmaximum_text) + " " + spellsAttackHolderElementalHitMax.get(spellNumber));

			TextView getRequiredDistance = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_distance);
			getRequiredDistance.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_distance_text) + " " + spellsAttackHolderDistance.get(spellNumber));
			
			TextView getRequiredCooldown = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_cooldown);
			// Cooldown and duration append the seconds unit string directly after the value, with
			// no space added here.
			getRequiredCooldown.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_cooldown_text) + " " + spellsAttackHolderCooldown.get(spellNumber) + MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_durationcooldown_secondsunit_text));

			TextView getRequiredManaCost = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_mana_cost);
			getRequiredManaCost.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_manacost_text) + " " + spellsAttackHolderManaCost.get(spellNumber));

			//
			// stats
			//
			TextView getIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_increases);
			// Fixed section headings for the bonus block below.
			getIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_increases_text));

			TextView getStatsValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_stats);
			getStatsValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_stats_text));

			TextView getDurationValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_duration);
			getDurationValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_duration_text) + " " + spellsAttackHolderDuration.get(spellNumber) + MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_durationcooldown_secondsunit_text));

			TextView healthIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_health_increase);
			healthIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_healthincrease_text) + " " + spellsAttackHolderHealthIncrease.get(spellNumber));
			// From here on, each bonus line takes its colour from getBuffPresentColor, applied to
			// the same stored value that it prints.
			healthIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderHealthIncrease.get(spellNumber))));

			TextView manaIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_mana_increase);
			manaIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_manaincrease_text) + " " + spellsAttackHolderManaIncrease.get(spellNumber));
			manaIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderManaIncrease.get(spellNumber))));

			TextView skilltypeIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_skilltype_increase);
			skilltypeIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_skilltype_text) + " " + spellsAttackHolderSkillType.get(spellNumber));
			skilltypeIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderSkillType.get(spellNumber))));

			TextView skillIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_skill_increase);
			skillIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_skillincrease_text) + " " + spellsAttackHolderSkillIncrease.get(spellNumber));
			skillIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderSkillIncrease.get(spellNumber))));

			TextView strengthIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_strength_increase);
			strengthIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_strengthincrease_text) + " " + spellsAttackHolderStrengthIncrease.get(spellNumber));
			strengthIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderStrengthIncrease.get(spellNumber))));

			TextView constitutionIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_constitution_increase);
			constitutionIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_constitutionincrease_text) + " " + spellsAttackHolderConstitutionIncrease.get(spellNumber));
			constitutionIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderConstitutionIncrease.get(spellNumber))));

			TextView dexterityIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_dexterity_increase);
			dexterityIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_dexterityincrease_text) + " " + spellsAttackHolderDexterityIncrease.get(spellNumber));
			dexterityIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderDexterityIncrease.get(spellNumber))));

			TextView intelligenceIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_intelligence_increase);
			intelligenceIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_intelligenceincrease_text) + " " + spellsAttackHolderIntelligenceIncrease.get(spellNumber));
			intelligenceIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderIntelligenceIncrease.get(spellNumber))));

			TextView armorIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_armor_increase);
			armorIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_armorincrease_text) + " " + spellsAttackHolderArmorIncrease.get(spellNumber));
			armorIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderArmorIncrease.get(spellNumber))));

			TextView elementalArmorIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_armor_increase);
			elementalArmorIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementalarmorincrease_text) + " " + spellsAttackHolderElementalArmorIncrease.get(spellNumber));
			elementalArmorIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderElementalArmorIncrease.get(spellNumber))));

			TextView damageIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_damage_increase_percent);
			damageIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_damageincreasepercent_text) + " " + spellsAttackHolderDamageIncreasePercent.get(spellNumber));
			damageIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderDamageIncreasePercent.get(spellNumber))));

			TextView elementalDamageIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_damage_increase_percent);
			elementalDamageIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementaldamageincreasepercent_text) + " " + spellsAttackHolderElementalDamageIncreasePercent.get(spellNumber));
			elementalDamageIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderElementalDamageIncreasePercent.get(spellNumber))));

			TextView expIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_exp_increase_percent);
			expIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_expincreasepercent_text) + " " + spellsAttackHolderExpIncreasePercent.get(spellNumber));
			expIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderExpIncreasePercent.get(spellNumber))));

			TextView goldIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_gold_increase_percent);
			goldIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_goldincreasepercent_text) + " " + spellsAttackHolderGoldIncreasePercent.get(spellNumber));
			goldIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderGoldIncreasePercent.get(spellNumber))));

			TextView luckIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_luck_increase_percent);
			luckIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_luckincreasepercent_text) + " " + spellsAttackHolderLuckIncreasePercent.get(spellNumber));
			luckIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderLuckIncreasePercent.get(spellNumber))));

			TextView lightModifierPercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_light_modifier_percent);
			lightModifierPercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_lightmodifierpercent_text) + " " + spellsAttackHolderLightModifierPercent.get(spellNumber));
			lightModifierPercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsAttackHolderLightModifierPercent.get(spellNumber))));

        } else if(tab.equals("B")) {
            // control the image - set the image drawable based on Filename from server
            ImageView getImageView = (ImageView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_imageview);
            // Buff branch: the same fields and colour rules, read from the spellsBuffHolder lists.
            if(spellsBuffHolderFilename.get(spellNumber).endsWith(".png")) {
                // get from bitmap store and set the image resource
            	getImageView.setImageBitmap(BitmapStore.get().getBitmap(spellsBuffHolderFilename.get(spellNumber)));
            } else if(spellsBuffHolderFilename.get(spellNumber).endsWith(".gif")) {
            	GlideApp.with(MyCommandReceiver.GetActiveActivity())
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + spellsBuffHolderFilename.get(spellNumber)))
                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                .into(getImageView);
            } else if(spellsBuffHolderFilename.get(spellNumber).equals("")) {
            	getImageView.setImageResource(android.R.color.transparent); // no icon
            }
            
            TextView getName = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_name);
            getName.setText(spellsBuffHolderName.get(spellNumber));

            TextView getDescription = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_description);
            getDescription.setText(spellsBuffHolderDescription.get(spellNumber));
            
            TextView getRequired = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required);
            getRequired.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_required_text));

            TextView getRequiredStrength = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_strength);
            getRequiredStrength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredstrength_text) + " " + spellsBuffHolderRequiredStr.get(spellNumber));
            // Requirement colours use the same character totals as the attack branch.
            getRequiredStrength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(),spellsBuffHolderRequiredStr.get(spellNumber))));

			TextView getRequiredConstitution = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_constitution);
			getRequiredConstitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredconstitution_text) + " " + spellsBuffHolderRequiredCon.get(spellNumber));
			getRequiredConstitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(),spellsBuffHolderRequiredCon.get(spellNumber))));

			TextView getRequiredDexterity = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_dexterity);
			getRequiredDexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requireddexterity_text) + " " + spellsBuffHolderRequiredDex.get(spellNumber));
			getRequiredDexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(),spellsBuffHolderRequiredDex.get(spellNumber))));

			TextView getRequiredIntelligence = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_intelligence);
			getRequiredIntelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredintelligence_text) + " " + spellsBuffHolderRequiredInt.get(spellNumber));
			getRequiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(),spellsBuffHolderRequiredInt.get(spellNumber))));

			TextView getRequiredLevel = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_level);
			getRequiredLevel.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredlevel_text) + " " + spellsBuffHolderRequiredLvl.get(spellNumber));
			getRequiredLevel.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),spellsBuffHolderRequiredLvl.get(spellNumber))));

			TextView getRequiredSkill = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_skill);
			getRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredskill_text) + " " + spellsBuffHolderRequiredSkill.get(spellNumber));
			// The buff skill requirement is also checked against the spell's elemental type.
			getRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(String.valueOf(spellsBuffHolderElementalType.get(spellNumber)), spellsBuffHolderRequiredSkill.get(spellNumber))));

			TextView getRequiredSkillType = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_required_skilltype);
			getRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_requiredskilltype_text) + " " + spellsBuffHolderElementalType.get(spellNumber));

			TextView getElementalType = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_type);
			getElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementaltype_text) + " " + spellsBuffHolderElementalType.get(spellNumber));

			TextView getElementalHitMinimum = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_hit_minimum);
			getElementalHitMinimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementalhitminimum_text) + " " + spellsBuffHolderElementalHitMin.get(spellNumber));

			TextView getElementalHitMaximum = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_hit_maximum);
			getElementalHitMaximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementalhitmaximum_text) + " " + spellsBuffHolderElementalHitMax.get(spellNumber));

			TextView getRequiredDistance = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_distance);
			getRequiredDistance.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_distance_text) + " " + spellsBuffHolderDistance.get(spellNumber));
			
			TextView getRequiredCooldown = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_cooldown);
			// Buff cooldown uses the same seconds unit suffix as the attack branch.
			getRequiredCooldown.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_cooldown_text) + " " + spellsBuffHolderCooldown.get(spellNumber) + MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_durationcooldown_secondsunit_text));

			TextView getRequiredManaCost = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_mana_cost);
			getRequiredManaCost.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_manacost_text) + " " + spellsBuffHolderManaCost.get(spellNumber));

			//
			// stats
			//
			TextView getIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_increases);
			getIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_increases_text));

			TextView getStatsValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_stats);
			getStatsValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_stats_text));

			TextView getDurationValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_duration);
			getDurationValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_duration_text) + " " + spellsBuffHolderDuration.get(spellNumber) + MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_durationcooldown_secondsunit_text));

			TextView healthIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_health_increase);
			healthIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_healthincrease_text) + " " + spellsBuffHolderHealthIncrease.get(spellNumber));
			// Buff bonus lines are coloured by getBuffPresentColor on each stored value, just like
			// the attack lines.
			healthIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderHealthIncrease.get(spellNumber))));

			TextView manaIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_mana_increase);
			manaIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_manaincrease_text) + " " + spellsBuffHolderManaIncrease.get(spellNumber));
			manaIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderManaIncrease.get(spellNumber))));

			TextView skilltypeIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_skilltype_increase);
			skilltypeIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_skilltype_text) + " " + spellsBuffHolderSkillType.get(spellNumber));
			skilltypeIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderSkillType.get(spellNumber))));

			TextView skillIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_skill_increase);
			skillIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_skillincrease_text) + " " + spellsBuffHolderSkillIncrease.get(spellNumber));
			skillIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderSkillIncrease.get(spellNumber))));

			TextView strengthIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_strength_increase);
			strengthIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_strengthincrease_text) + " " + spellsBuffHolderStrengthIncrease.get(spellNumber));
			strengthIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderStrengthIncrease.get(spellNumber))));

			TextView constitutionIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_constitution_increase);
			constitutionIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_constitutionincrease_text) + " " + spellsBuffHolderConstitutionIncrease.get(spellNumber));
			constitutionIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderConstitutionIncrease.get(spellNumber))));

			TextView dexterityIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_dexterity_increase);
			dexterityIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_dexterityincrease_text) + " " + spellsBuffHolderDexterityIncrease.get(spellNumber));
			dexterityIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderDexterityIncrease.get(spellNumber))));

			TextView intelligenceIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_intelligence_increase);
			intelligenceIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_intelligenceincrease_text) + " " + spellsBuffHolderIntelligenceIncrease.get(spellNumber));
			intelligenceIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderIntelligenceIncrease.get(spellNumber))));

			TextView armorIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_armor_increase);
			armorIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_armorincrease_text) + " " + spellsBuffHolderArmorIncrease.get(spellNumber));
			armorIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderArmorIncrease.get(spellNumber))));

			TextView elementalArmorIncreaseValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_armor_increase);
			elementalArmorIncreaseValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementalarmorincrease_text) + " " + spellsBuffHolderElementalArmorIncrease.get(spellNumber));
			elementalArmorIncreaseValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderElementalArmorIncrease.get(spellNumber))));

			TextView damageIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_damage_increase_percent);
			damageIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_damageincreasepercent_text) + " " + spellsBuffHolderDamageIncreasePercent.get(spellNumber));
			damageIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderDamageIncreasePercent.get(spellNumber))));

			TextView elementalDamageIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_elemental_damage_increase_percent);
			elementalDamageIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_elementaldamageincreasepercent_text) + " " + spellsBuffHolderElementalDamageIncreasePercent.get(spellNumber));
			elementalDamageIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderElementalDamageIncreasePercent.get(spellNumber))));

			TextView expIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_exp_increase_percent);
			expIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_expincreasepercent_text) + " " + spellsBuffHolderExpIncreasePercent.get(spellNumber));
			expIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderExpIncreasePercent.get(spellNumber))));

			TextView goldIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_gold_increase_percent);
			goldIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_goldincreasepercent_text) + " " + spellsBuffHolderGoldIncreasePercent.get(spellNumber));
			goldIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderGoldIncreasePercent.get(spellNumber))));

			TextView luckIncreasePercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_luck_increase_percent);
			luckIncreasePercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_luckincreasepercent_text) + " " + spellsBuffHolderLuckIncreasePercent.get(spellNumber));
			luckIncreasePercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderLuckIncreasePercent.get(spellNumber))));

			TextView lightModifierPercentValue = (TextView) PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_light_modifier_percent);
			lightModifierPercentValue.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.spellpopup_lightmodifierpercent_text) + " " + spellsBuffHolderLightModifierPercent.get(spellNumber));
			lightModifierPercentValue.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(spellsBuffHolderLightModifierPercent.get(spellNumber))));

        }

    }
    
}
