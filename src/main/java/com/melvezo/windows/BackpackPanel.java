/*
 * Keeps the client's copy of a 16-slot backpack in parallel static string arrays and shows it in a
 * movable popup whose slots can be tapped, held or dragged. ShowPopupBackpack inflates the popup
 * at the position saved in shared preferences for the current orientation. It then attaches touch
 * listeners to the move button, the close button and the slot grid, and finally calls
 * RepaintBackpack to draw every slot from the arrays. A tap sends a move-to-character or use
 * command to the server, and a 400 ms hold opens an identify, inspect and split menu. A drag hands
 * the item image to the drag panel and, on release, sends a command for whichever visible panel or
 * map tile lies under the finger. Gesture state is shared through static fields of MapImageView
 * and DragPanel, so a drag only means something after a down event on this panel has filled them.
 */
package com.melvezo.windows;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.FontNumberPicker;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * Slot contents, the inflated view and the popup window are static, so they are shared by all
 * instances and other panels can reach them. The clicked slot, the short-press flag and the
 * long-press timer are per instance and belong to the object whose listeners ShowPopupBackpack
 * installed. Every array is indexed by backpack slot 0 to 15. A slot counts as empty for touches
 * when its filename entry is the empty string. It counts as open for splitting when its type entry
 * is the empty string.
 */
public class BackpackPanel
{
    private static final String TAG = "BackpackPanel";

	// Start static backpack variables
	public static String [] backpackHolderWAIType;
	/**
	 * Parallel arrays: entry i of every array describes the item in backpack slot i, so an update
	 * has to write all fields of a slot together or the slot shows mixed data. The type array just
	 * above holds "W", "A" or "I", which chooses the tap action, the weapon, armor or item detail
	 * popup, and the slot background. Every value is text. Numeric fields are parsed with
	 * Integer.parseInt only when a drag or popup needs them, and a non-numeric value there throws
	 * NumberFormatException.
	 */
	public static String [] backpackHolderFilename;
	/**
	 * Shown as the popup title, quoted in the identify message and stored as
	 * MapImageView.dragItemName on touch-down for the split dialog.
	 */
	public static String [] backpackHolderName;
	/**
	 * Parsed as an integer and compared with the COMMON, UNCOMMON, RARE and UBER indices of
	 * GameActivity.Rarity to colour the item name in the detail popups. A value matching none of
	 * them leaves the name's colour unchanged.
	 */
	public static String [] backpackHolderRarity;
	public static String [] backpackHolderDescription;
	public static String [] backpackHolderRequiredStr;
	public static String [] backpackHolderRequiredCon;
	public static String [] backpackHolderRequiredDex;
	public static String [] backpackHolderRequiredInt;
	public static String [] backpackHolderRequiredLvl;
	/**
	 * Checked through getSkillRequirementMetColor. Armor and items pair it with the required skill
	 * type entry, while weapons pair it with the weapon class entry instead.
	 */
	public static String [] backpackHolderRequiredSkill;
	public static String [] backpackHolderRequiredSkillType;
	public static String [] backpackHolderWeaponClass;
	public static String [] backpackHolderArmor;
	public static String [] backpackHolderElementalType;
	public static String [] backpackHolderElementalArmor;
	public static String [] backpackHolderHitMin;
	public static String [] backpackHolderHitMax;
	/**
	 * Divisor of the damage-per-second figure after dividing by 1000, so a speed of 1500 counts as
	 * 1.5.
	 */
	public static String [] backpackHolderSpeed;
	public static String [] backpackHolderEHitMin;
	public static String [] backpackHolderEHitMax;
	public static String [] backpackHolderDuration;
	public static String [] backpackHolderHealthIncrease;
	public static String [] backpackHolderManaIncrease;
	public static String [] backpackHolderSkillType;
	public static String [] backpackHolderSkillIncrease;
	public static String [] backpackHolderStrengthIncrease;
	public static String [] backpackHolderConstitutionIncrease;
	public static String [] backpackHolderDexterityIncrease;
	public static String [] backpackHolderIntelligenceIncrease;
	public static String [] backpackHolderArmorIncrease;
	public static String [] backpackHolderElementalArmorIncrease;
	public static String [] backpackHolderDamageIncreasePercent;
	public static String [] backpackHolderElementalDamageIncreasePercent;
	public static String [] backpackHolderExpIncreasePercent;
	public static String [] backpackHolderGoldIncreasePercent;
	public static String [] backpackHolderLuckIncreasePercent;
	public static String [] backpackHolderLightModifierPercent;
	/**
	 * Stack size as text. On touch-down it is parsed into MapImageView.dragItemAmt, which is the
	 * amount sent with every move and the upper bound of the split picker. The long-press menu
	 * compares it with 1 to decide whether splitting is allowed.
	 */
	public static String [] backpackHolderQuantity;
	/**
	 * Looter and lootee are compared with "no". Any other value in either one marks a weapon or
	 * armor as looted, and that changes the background chosen by getPlusResource.
	 */
	public static String [] backpackHolderLooter;
	public static String [] backpackHolderLootee;
	/**
	 * Enhancement level as text. "0" hides the plus label and leaves the stat lines in the light
	 * colour. Any other value is shown as "+N" and picks colours and backgrounds through
	 * getPlusColor and getPlusResource.
	 */
	public static String [] backpackHolderPlus;
	// End backpack variables

	public static View backpackView;
	/**
	 * Set to null when the close button dismisses the popup.
	 * MovePopupWindowToPrefAfterOrientationChange only touches it while isViewVisible is true.
	 */
	public static PopupWindow backpackPopupWindow;
	/**
	 * A 4 by 4 grid gives 16 slots, matching the layout ids game_backpack_slot_0 to
	 * game_backpack_slot_15 used by the hit tests and by RepaintBackpack.
	 */
	public static final int BACKPACK_COLUMNS_AMT = 4;
	public static final int BACKPACK_ROWS_AMT = 4;
	public static final int BACKPACK_SLOTS_AMT = BACKPACK_COLUMNS_AMT * BACKPACK_ROWS_AMT;
	/**
	 * Checked before a drop is treated as landing in this popup and before repositioning after
	 * rotation. The close button sets it back to false after dismissing the window.
	 */
	public static boolean isViewVisible = false;

	/**
	 * Set on touch-down on a filled slot and read by the long-press menu. The view anchors the
	 * PopupMenu, and the number selects which slot the menu acts on.
	 */
	private ImageView mImageViewClicked;
	private int mImageViewClickedNumber;
	/**
	 * True from touch-down on a filled slot until one of three things happens: the finger moves
	 * past SCROLL_THRESHOLD, the long-press timer fires, or the finger lifts. Only while it is
	 * true does a lift count as a tap.
	 */
	private boolean isShortPress;

	/**
	 * Limit in pixels of the view's local coordinates. Moving more than 10 on either axis turns a
	 * press into a drag; for example, going from x 100 to x 111 starts one.
	 */
	private final float SCROLL_THRESHOLD = 10;
	/**
	 * The no-argument constructor binds this handler to the Looper of the thread that builds the
	 * panel. The long-press runnable runs on that thread, which therefore needs to be the UI
	 * thread because the runnable builds a PopupMenu.
	 */
	final Handler handler = new Handler();
	public boolean needToSetmCurrentXY = true;
	
	/**
	 * Creates every slot array at BACKPACK_SLOTS_AMT length and fills it with empty strings.
	 * Because the arrays are static, constructing another panel discards the contents seen through
	 * the earlier one.
	 */
	public BackpackPanel()
	{
		GameActivity.LoggerWrite("d", TAG, "**START** Backpack Frame");

		// Create storage of backpack slots
        backpackHolderWAIType = new String[BACKPACK_SLOTS_AMT];
        backpackHolderFilename = new String[BACKPACK_SLOTS_AMT];
        backpackHolderName = new String[BACKPACK_SLOTS_AMT];
        backpackHolderRarity = new String[BACKPACK_SLOTS_AMT];
        backpackHolderDescription = new String[BACKPACK_SLOTS_AMT];
        backpackHolderRequiredStr = new String[BACKPACK_SLOTS_AMT];
        backpackHolderRequiredCon = new String[BACKPACK_SLOTS_AMT];
        backpackHolderRequiredDex = new String[BACKPACK_SLOTS_AMT];
        backpackHolderRequiredInt = new String[BACKPACK_SLOTS_AMT];
        backpackHolderRequiredLvl = new String[BACKPACK_SLOTS_AMT];
        backpackHolderRequiredSkill = new String[BACKPACK_SLOTS_AMT];
        backpackHolderRequiredSkillType = new String[BACKPACK_SLOTS_AMT];
        backpackHolderWeaponClass = new String[BACKPACK_SLOTS_AMT];
        backpackHolderArmor = new String[BACKPACK_SLOTS_AMT];
        backpackHolderElementalType = new String[BACKPACK_SLOTS_AMT];
        backpackHolderElementalArmor = new String[BACKPACK_SLOTS_AMT];
        backpackHolderHitMin = new String[BACKPACK_SLOTS_AMT];
        backpackHolderHitMax = new String[BACKPACK_SLOTS_AMT];
        backpackHolderSpeed = new String[BACKPACK_SLOTS_AMT];
        backpackHolderEHitMin = new String[BACKPACK_SLOTS_AMT];
        backpackHolderEHitMax = new String[BACKPACK_SLOTS_AMT];
        backpackHolderDuration = new String[BACKPACK_SLOTS_AMT];
        backpackHolderHealthIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderManaIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderSkillType = new String[BACKPACK_SLOTS_AMT];
        backpackHolderSkillIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderStrengthIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderConstitutionIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderDexterityIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderIntelligenceIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderArmorIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderElementalArmorIncrease = new String[BACKPACK_SLOTS_AMT];
        backpackHolderDamageIncreasePercent = new String[BACKPACK_SLOTS_AMT];
        backpackHolderElementalDamageIncreasePercent = new String[BACKPACK_SLOTS_AMT];
        backpackHolderExpIncreasePercent = new String[BACKPACK_SLOTS_AMT];
        backpackHolderGoldIncreasePercent = new String[BACKPACK_SLOTS_AMT];
        backpackHolderLuckIncreasePercent = new String[BACKPACK_SLOTS_AMT];
        backpackHolderLightModifierPercent = new String[BACKPACK_SLOTS_AMT];
        backpackHolderQuantity = new String[BACKPACK_SLOTS_AMT];
        backpackHolderLooter = new String[BACKPACK_SLOTS_AMT];
        backpackHolderLootee = new String[BACKPACK_SLOTS_AMT];
        backpackHolderPlus = new String[BACKPACK_SLOTS_AMT];

        // Starting every entry as an empty string has three effects: the filename test on
        // touch-down treats the slot as empty, getNextOpenBackpackSlot treats it as open, and
        // RepaintBackpack shows a transparent image. Later equals and endsWith calls also never
        // meet null.
        for (int i = 0; i < BACKPACK_SLOTS_AMT; i++)
        {
	        backpackHolderWAIType[i] = "";
	        backpackHolderFilename[i] = "";
	        backpackHolderName[i] = "";
	        backpackHolderRarity[i] = "";
	        backpackHolderDescription[i] = "";
	        backpackHolderRequiredStr[i] = "";
	        backpackHolderRequiredCon[i] = "";
	        backpackHolderRequiredDex[i] = "";
	        backpackHolderRequiredInt[i] = "";
	        backpackHolderRequiredLvl[i] = "";
	        backpackHolderRequiredSkill[i] = "";
	        backpackHolderRequiredSkillType[i] = "";
	        backpackHolderWeaponClass[i] = "";
	        backpackHolderArmor[i] = "";
	        backpackHolderElementalType[i] = "";
	        backpackHolderElementalArmor[i] = "";
	        backpackHolderHitMin[i] = "";
	        backpackHolderHitMax[i] = "";
	        backpackHolderSpeed[i] = "";
	        backpackHolderEHitMin[i] = "";
	        backpackHolderEHitMax[i] = "";
	        backpackHolderDuration[i] = "";
	        backpackHolderHealthIncrease[i] = "";
	        backpackHolderManaIncrease[i] = "";
	        backpackHolderSkillType[i] = "";
	        backpackHolderSkillIncrease[i] = "";
	        backpackHolderStrengthIncrease[i] = "";
	        backpackHolderConstitutionIncrease[i] = "";
	        backpackHolderDexterityIncrease[i] = "";
	        backpackHolderIntelligenceIncrease[i] = "";
	        backpackHolderArmorIncrease[i] = "";
	        backpackHolderElementalArmorIncrease[i] = "";
	        backpackHolderDamageIncreasePercent[i] = "";
	        backpackHolderElementalDamageIncreasePercent[i] = "";
	        backpackHolderExpIncreasePercent[i] = "";
	        backpackHolderGoldIncreasePercent[i] = "";
	        backpackHolderLuckIncreasePercent[i] = "";
	        backpackHolderLightModifierPercent[i] = "";
	        backpackHolderQuantity[i] = "";
	        backpackHolderLooter[i] = "";
	        backpackHolderLootee[i] = "";
	        backpackHolderPlus[i] = "";
        }

		GameActivity.LoggerWrite("d", TAG, "***END*** Backpack Frame");
	}
	
    /**
     * Builds and shows the popup, wires its listeners, then draws the slots. Everything runs
     * inside runOnUiThread because views may only be created and changed on the UI thread. v only
     * supplies the window the popup is shown over. Each call inflates a fresh view and replaces
     * the static backpackView and backpackPopupWindow.
     */
    public void ShowPopupBackpack(final View v)
    {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
		        // The layout is inflated without a parent, so the popup window sizes it through
		        // the WRAP_CONTENT values passed next.
		        LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();
		        // Inflate the custom layout/view
		        backpackView = layoutInflater.inflate(R.layout.window_backpack, null);

		        // Initialize a new instance of popup window
		        backpackPopupWindow = new PopupWindow(
		            backpackView,
		            ViewGroup.LayoutParams.WRAP_CONTENT, // Width of popup window
		            ViewGroup.LayoutParams.WRAP_CONTENT, // Window height
		            true
		        );

				 backpackPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		        // Touches outside the popup window do not dismiss it
		        backpackPopupWindow.setOutsideTouchable(false);
				// This overrides the focusable flag passed to the constructor, so the popup does
				// not take input focus from the activity. Touches outside it do not close it
				// either.
				backpackPopupWindow.setFocusable(false);
				
				// Show popup window at saved location
				final SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences(); 
				// The stored value holds four comma-separated integers: portrait x, portrait y,
				// landscape x, landscape y. For example, "120,300,400,80" opens the popup at
				// (120,300) in portrait and at (400,80) in landscape. The default "0,0,0,0" puts
				// it at the top-left corner.
				String savedLocations = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_backpack_locations_key), "0,0,0,0");
				String[] locationsArray;
				int poX = 0, poY = 0, logPoX = 0, logPoY = 0;
				try 
				{
					// Any problem, such as fewer than four parts or a part that is not a number,
					// makes the catch below reset all four values to zero, even those that parsed.
					locationsArray = savedLocations.split(",");
					poX = Integer.parseInt(locationsArray[0]);
					poY = Integer.parseInt(locationsArray[1]);
					logPoX = Integer.parseInt(locationsArray[2]);
					logPoY = Integer.parseInt(locationsArray[3]);
				}
				catch (Exception e)
				{
					poX = 0;
					poY = 0;
					logPoX = 0;
					logPoY = 0;
				}
				
				// The orientation at show time picks which pair is used. NO_GRAVITY makes the
				// offsets count from the top-left of the anchor's window.
				if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
				{
					backpackPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, logPoX, logPoY);
				}
				else
				{
					backpackPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, poX, poY);
				}
				
				// Initialize the elements of our window, install the handler
		        
				// Handle move button click of window
				final ImageButton game_backpack_move_button = (ImageButton) backpackView.findViewById(R.id.game_backpack_move_button);
				// Moves the whole popup by dragging its move button. On down it remembers where
				// inside the popup the finger is. On each move it places the popup so that this
				// point stays under the finger, clamps it to the screen and saves the result for
				// the current orientation.
				game_backpack_move_button.setOnTouchListener(new View.OnTouchListener() 
				{
					// startX and startY are the touch position inside the button. The two location
					// fields are the same point measured from the popup's top-left corner.
					private int startX; 
					private int startY; 
					private int xLocationOfClickInsidePopup;
					private int yLocationOfClickInsidePopup;
					
					// The latest raw screen position of the finger, refreshed on every event of
					// the gesture.
					private int rawCurrentX;
					private int rawCurrentY;
					
				    @Override
				    public boolean onTouch(View v, MotionEvent event) 
				    {
				        switch (event.getActionMasked()) 
				        {
				            // A second finger going down is handled like a first touch and
				            // recomputes the grab point from the event's primary coordinates.
				            case MotionEvent.ACTION_DOWN:
				            case MotionEvent.ACTION_POINTER_DOWN: 
				            {
				            	// Define/initialize move button X/Y location inside popup window and start X/Y
				                startX = (int) event.getX();
				                startY = (int) event.getY();
				                rawCurrentX = (int) event.getRawX();
				                rawCurrentY = (int) event.getRawY();
				                
				                // Both locations are screen coordinates, so their difference is
				                // the button's offset inside the popup wherever the popup
				                // currently sits.
				                int[] locationOfPopupView = new int[2];
				                backpackView.getLocationOnScreen(locationOfPopupView);
				                final int locationOfPopupViewX = locationOfPopupView[0];
				                final int locationOfPopupViewY = locationOfPopupView[1];
				                
				                int[] locationOfMoveButton = new int[2];
				                game_backpack_move_button.getLocationOnScreen(locationOfMoveButton);
				                final int locationOfMoveButtonX = locationOfMoveButton[0];
				                final int locationOfMoveButtonY = locationOfMoveButton[1];
				                
				                // Offset of the touch from the popup's corner. For example, a
				                // popup at screen x 100, a button at x 300 and a touch 12 px into
				                // the button give 300 - 100 + 12 = 212.
				                xLocationOfClickInsidePopup = locationOfMoveButtonX - locationOfPopupViewX + startX;
				                yLocationOfClickInsidePopup = locationOfMoveButtonY - locationOfPopupViewY + startY;
				                
				                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + locationOfMoveButtonX + "," + locationOfMoveButtonY);
				                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + locationOfPopupViewX + "," + locationOfPopupViewY);
				                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
				                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
				                break;
				            }
				            case MotionEvent.ACTION_MOVE: 
				            {
				            	// Set coordinates of start of move to current
				                rawCurrentX = (int) event.getRawX();
				                // During a move the raw position is the only input taken from the
				                // event; the grab offset from the down event supplies the rest.
				                rawCurrentY = (int) event.getRawY();
				                
				                // Get location of MapImageView on screen
				                int[] locationOfMapImageView1Screen = new int[2];
				                // The map view's screen position minus its window position gives
				                // how far the activity window is shifted on screen. Raw touch
				                // coordinates have to lose that shift before they can serve as
				                // popup offsets.
				                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView1Screen);
				                final int locationOfMapImageView1ScreenX = locationOfMapImageView1Screen[0];
				                final int locationOfMapImageView1ScreenY = locationOfMapImageView1Screen[1];
				                
				                // Get location of MapImageView in window
				                int[] locationOfMapImageView1Window = new int[2];
				                // getLocationInWindow counts from the window's own origin, so for
				                // a window that starts at the top of the screen both positions
				                // match and the shift is 0.
				                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageView1Window);
				                final int locationOfMapImageView1WindowX = locationOfMapImageView1Window[0];
				                final int locationOfMapImageView1WindowY = locationOfMapImageView1Window[1];

				                // For example, a map view at screen y 75 and window y 0 gives 75,
				                // which is subtracted from the raw y below.
				                int screenY_above_status_bar = locationOfMapImageView1ScreenY - locationOfMapImageView1WindowY;
				                
								GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + locationOfMapImageView1ScreenX + "," + locationOfMapImageView1ScreenY);
								GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + locationOfMapImageView1WindowX + "," + locationOfMapImageView1WindowY);

				                // Offset new move X
				               int mCurrentX = rawCurrentX - (locationOfMapImageView1ScreenX - locationOfMapImageView1WindowX) - xLocationOfClickInsidePopup;
				                // The new left edge is raw x minus the window shift minus the grab
				                // offset. With raw x 500, no shift and an offset of 212, the popup
				                // goes to 288. Negative results are raised to 0 so the popup stays
				                // on the left edge.
				                if (mCurrentX < 0)
				                {
				                	mCurrentX = 0;
				                }
				                // Keeps the right edge on screen: with a screen 1080 wide and a
				                // popup 400 wide, the largest x is 680. This runs after the zero
				                // clamp, so a popup wider than the screen ends at a negative x.
				                if ((mCurrentX + backpackView.getWidth()) > GameActivity.scrnsizePixels.x)
				                {
				                	mCurrentX = GameActivity.scrnsizePixels.x - backpackView.getWidth();
				                }

				                // Offset new move Y
				                int mCurrentY = rawCurrentY - screenY_above_status_bar - yLocationOfClickInsidePopup;
				                // The vertical rule is the same: raw y minus the shift above the
				                // window minus the grab offset, clamped at 0 and at screen height
				                // minus popup height.
				                if (mCurrentY < 0)
				                {
				                	mCurrentY = 0;
				                }
				                // For example, a screen 1920 high, a popup 600 high and a computed
				                // y of 1500 give 1920 - 600 = 1320.
				                if ((mCurrentY + backpackView.getHeight()) > GameActivity.scrnsizePixels.y)
				                {
				                	mCurrentY = GameActivity.scrnsizePixels.y - backpackView.getHeight();
				                }
					                
    				            GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
    				            // Width and height of -1 keep the current size, so only the
    				            // position changes, and true forces the reposition. The save that
    				            // follows writes preferences on every move event, not only when
    				            // the finger is released.
    				            backpackPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);
    				            
    				            // Save new location
								saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
				                break;
				            }
				            // On release or cancel the popup stays where the last move put it;
				            // only the stored raw position is refreshed.
				            case MotionEvent.ACTION_UP: 
				            case MotionEvent.ACTION_POINTER_UP:
				            case MotionEvent.ACTION_CANCEL:
				            {
				            	// Reset move button X/Y to raw X/Y
				                rawCurrentX = (int) event.getRawX();
				                rawCurrentY = (int) event.getRawY();
				                break;
				            }
				        }
				        // Returning true consumes every event of the gesture, so touches on the
				        // move button are not also handed to the slot listener on the popup view.
				        return true;
				    }
				});

				//Handle close button click of window
				ImageButton game_backpack_close_button = (ImageButton) backpackView.findViewById(R.id.game_backpack_close_button);
				// Uses a touch listener and acts only on lift. isViewVisible keeps a second lift
				// from dismissing a window that is already gone.
				game_backpack_close_button.setOnTouchListener(new View.OnTouchListener() 
				{
				    @Override
				    public boolean onTouch(View v, MotionEvent event) 
				    {
				        // Down and move are ignored. A lift that ends a gesture begun on this
				        // button closes the popup wherever the finger is at that moment.
				        switch (event.getActionMasked()) 
				        {
				            case MotionEvent.ACTION_UP: 
				            case MotionEvent.ACTION_POINTER_UP:
				            {
				                if (isViewVisible) 
				                {
								    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
				                    backpackPopupWindow.dismiss();
				                    // Clearing the static reference marks the window as closed for
				                    // other code, while backpackView keeps the last inflated view.
				                    backpackPopupWindow = null;
				                    isViewVisible = false;
				                }
				                break;
				            }
				        }
				        return true;
				    }
				});
				
				// Handle backpack slot view click
				backpackView.setOnTouchListener(new View.OnTouchListener() 
				{
				    // Handles slot presses, long presses and item drags for the whole popup. Move
				    // and up events of a gesture keep arriving at the view that received the down
				    // event, even after the finger leaves the popup. That is why drops on other
				    // panels and on the map are resolved here from raw screen coordinates.
				    @SuppressLint("ClickableViewAccessibility")
				    @Override
				    public boolean onTouch(View v, MotionEvent event) 
				    {
				        // Masking the action strips the pointer index, giving the same value as
				        // getActionMasked.
				        switch (event.getAction() & MotionEvent.ACTION_MASK)
				        {
				        	// Down only records state: which slot was hit, where the gesture
				        	// started and which item is under the finger. It sends nothing and
				        	// starts the long-press timer.
				        	case MotionEvent.ACTION_DOWN: 
				        	{
				                GameActivity.LoggerWrite("v", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());

				                // Find which backpack slot was clicked
				                ImageView imageViewToProcess = null;
            					// -1 means no slot lies under the finger, for example when the
            					// press lands on the title bar or on padding between slots.
            					int clickedSlot = -1;
					               	// Slots are tested in order 0 to 15 by passing raw screen
					               	// coordinates to ScreenUtils.isWithinView with each slot view,
					               	// and the first match wins.
					               	if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_0), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_0);
					               		clickedSlot = 0;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_1), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_1);
					               		clickedSlot = 1;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_2), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_2);
					               		clickedSlot = 2;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_3), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_3);
					               		clickedSlot = 3;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_4), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_4);
					               		clickedSlot = 4;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_5), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_5);
					               		clickedSlot = 5;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_6), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_6);
					               		clickedSlot = 6;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_7), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_7);
					               		clickedSlot = 7;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_8), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_8);
					               		clickedSlot = 8;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_9), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_9);
					               		clickedSlot = 9;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_10), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_10);
					               		clickedSlot = 10;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_11), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_11);
					               		clickedSlot = 11;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_12), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_12);
					               		clickedSlot = 12;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_13), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_13);
					               		clickedSlot = 13;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_14), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		clickedSlot = 14;
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_14);
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_15), (int)event.getRawX(), (int)event.getRawY()))
					               	{
					               		clickedSlot = 15;
					               		imageViewToProcess = (ImageView)backpackView.findViewById(R.id.game_backpack_slot_15);
					               	}
					               	
					            if (clickedSlot != -1)
					            {
					            	// Empty slots start neither a press nor a drag, so a touch on
					            	// one leaves the gesture state as it was and posts no timer.
					            	if (!backpackHolderFilename[clickedSlot].equals(""))
					            	{
                                        mImageViewClicked = imageViewToProcess;
                                        mImageViewClickedNumber = clickedSlot;

					    				// Start waiting for a long press
					    				isShortPress = true;
	
							    		// The start data goes into MapImageView statics so the
							    		// drag and drop code can read it. Local x and y feed the
							    		// drag threshold, raw x and y feed the hit tests, and the
							    		// item's filename, amount and name travel with the drag.
							    		MapImageView.startBackpackSlot = clickedSlot;
							    		MapImageView.startX = (int)event.getX();
							    		MapImageView.startY = (int)event.getY();
							    		MapImageView.currentX = (int)event.getX();
							    		MapImageView.currentY = (int)event.getY();
							    		MapImageView.rawStartX = (int)event.getRawX();
							    		MapImageView.rawStartY = (int)event.getRawY();
							    		MapImageView.rawCurrentX = (int)event.getRawX();
							    		MapImageView.rawCurrentY = (int)event.getRawY();
							    		MapImageView.draggingItemFilename = backpackHolderFilename[MapImageView.startBackpackSlot];
							    		// The whole stack is taken as the drag amount. A quantity
							    		// that is not a number throws here, before the timer is
							    		// posted.
							    		MapImageView.dragItemAmt = Integer.parseInt(backpackHolderQuantity[MapImageView.startBackpackSlot]);
							    		MapImageView.dragItemName = backpackHolderName[MapImageView.startBackpackSlot];
							    		
					    				// If the finger is still down and has not passed the
					    				// threshold 400 ms later, mLongPressed opens the context
					    				// menu. The move and up cases remove this callback.
					    				handler.postDelayed(mLongPressed, 400);
					            	}
					            }
					           	break;
				        	}
				        	// Starts or continues an item drag. The first qualifying move cancels
				        	// the long-press timer and shows the drag panel; later moves only
				        	// repaint and reposition it.
				        	case MotionEvent.ACTION_MOVE:
				        	{
	    					    // Drag once already dragging, or once a short press moved beyond the threshold
	    					    if ((MapImageView.draggingItem == true) || ((isShortPress == true) && ((Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD) || (Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD))))
	    					    {
    								// Positions are refreshed first so the drop code on lift sees
    								// the last place the finger reached.
    								MapImageView.currentX = (int)event.getX();
    					    		MapImageView.currentY = (int)event.getY();
    					    		MapImageView.rawCurrentX = (int)event.getRawX();
    					    		MapImageView.rawCurrentY = (int)event.getRawY();

	    					    	if (MapImageView.draggingItem == false)
	    					    	{
	    					    		GameActivity.LoggerWrite("v", TAG, "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
	    					    		
	    					    		// Removing the timer here keeps the menu from opening 400
	    					    		// ms after the press, in the middle of a drag.
	    					    		handler.removeCallbacks(mLongPressed);
	    					    		
	    					    		// The filename is handed to DragPanel before ShowPopupDrag
	    					    		// is called, which receives the activity's root layout as
	    					    		// its parent view.
	    					    		DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;
	    					    		GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
	    					    	}
	    					    	else
	    					    	{
	    					    		DragPanel.RepaintDrag();
	    					    	}

		    					    GameActivity.LoggerWrite("v", TAG, "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());
				                			
			    					// Same window-shift correction as when moving the popup: the
			    					// map view's screen position minus its window position.
			    					int[] locationOfMapImageView1Screen = new int[2];
			    					GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView1Screen);
			    					final int locationOfMapImageView1ScreenX = locationOfMapImageView1Screen[0];
			    					final int locationOfMapImageView1ScreenY = locationOfMapImageView1Screen[1];

					                // Get location of MapImageView in window
			    					int[] locationOfMapImageView1Window = new int[2];
			    					GameActivity.mapImageView.getLocationInWindow(locationOfMapImageView1Window);
			    					final int locationOfMapImageView1WindowX = locationOfMapImageView1Window[0];
			    					final int locationOfMapImageView1WindowY = locationOfMapImageView1Window[1];

			    					GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + locationOfMapImageView1ScreenX + "," + locationOfMapImageView1ScreenY);
			    					GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + locationOfMapImageView1WindowX + "," + locationOfMapImageView1WindowY);
			    							
			    					// Centres the dragged image on the finger by subtracting half
			    					// a tile. For example, raw (600, 400), no shift and a 64 px
			    					// tile place the image at (568, 368).
			    					GameActivity.dragPanel.MoveDrag(MapImageView.rawCurrentX - (locationOfMapImageView1ScreenX - locationOfMapImageView1WindowX) - (MapImageView.dpTileSize / 2), MapImageView.rawCurrentY - (locationOfMapImageView1ScreenY - locationOfMapImageView1WindowY) - (MapImageView.dpTileSize / 2));

	    					    	// From here on draggingItem keeps the drag going without the
	    					    	// threshold test, and the lift is treated as a drop rather
	    					    	// than a tap.
	    					    	MapImageView.draggingItem = true;
		    						isShortPress = false;
	    					    }

				        		return true;
				        	}
				        	// Cancel is handled exactly like a lift, so a cancelled gesture can
				        	// still send a tap or drop command.
				        	case MotionEvent.ACTION_UP:
				        	case MotionEvent.ACTION_CANCEL:
				        	{
				    	    	  // The timer is removed first, so a lift just before 400 ms does
				    	    	  // not also open the menu after the tap is sent.
				    	    	  handler.removeCallbacks(mLongPressed);

				        		// The last position is stored even for taps, so after any lift
				        		// MapImageView holds where the finger left the screen.
				        		MapImageView.currentX = (int)event.getX();
				        		MapImageView.currentY = (int)event.getY();
				        		MapImageView.rawCurrentX = (int)event.getRawX();
				        		MapImageView.rawCurrentY = (int)event.getRawY();
								// A tap means the finger lifted before the timer fired and before
								// the threshold was crossed. Weapons and armor are sent to the
								// character with -1 in place of an equipment slot index. Items are
								// used. Any other type sends nothing.
								if (isShortPress == true)
								{
									GameActivity.LoggerWrite("v", TAG, "shortpress ");

									// The type is read from startBackpackSlot, the slot captured
									// at touch-down, not from whatever lies under the finger at
									// lift.
									if (backpackHolderWAIType[MapImageView.startBackpackSlot].equals("W") == true)
									{
					                   	// Move messages are laid out as backpackMoveOrDropItem,
					                   	// source slot, target kind, target slot and amount, joined
					                   	// by "|". Here the whole stack amount is sent.
					                   	new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
                	            				+ "|character|" + "-1" + "|" + MapImageView.dragItemAmt + ""});            				            					
									}
									else if (backpackHolderWAIType[MapImageView.startBackpackSlot].equals("A") == true)
									{
					                   	new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
                	            				+ "|character|" + "-1" + "|" + MapImageView.dragItemAmt + ""});            				            					
									}
									else if (backpackHolderWAIType[MapImageView.startBackpackSlot].equals("I") == true)
									{
				        				// Using an item sends only the slot number, with no target
				        				// or amount.
				        				new SendToServerAsyncTask().execute(new String[]{"useBackpackItem|" + MapImageView.startBackpackSlot + ""});			        				
									}
									
									isShortPress = false;
								}
								else if (MapImageView.draggingItem == true)
								{
									// A drop. Targets are tried in a fixed order: backpack,
									// account bank, bank, character panel, action bar, and finally
									// the map. Each panel must be visible and contain the raw lift
									// point, so where panels overlap, the first one in this order
									// gets the item.
									GameActivity.LoggerWrite("v", TAG, "release drag ");
									// draggingItem is cleared before any target is tested, so the
									// early returns below still end the drag.
									MapImageView.draggingItem = false;
									GameActivity.LoggerWrite("v", TAG, "MapImageView.startXY: " + MapImageView.startX + "," + MapImageView.startY);
									GameActivity.LoggerWrite("v", TAG, "MapImageView.currentXY: " + MapImageView.currentX + "," + MapImageView.currentY);
									GameActivity.LoggerWrite("v", TAG, "MapImageView.rawStartXY: " + MapImageView.rawStartX + "," + MapImageView.rawStartY);
									GameActivity.LoggerWrite("v", TAG, "MapImageView.rawCurrentXY: " + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);

									// Drop item inside backpack, account bank, bank, character panel, action bar, or on the map
									
									// Check if we are inside the backpack
									if ((isViewVisible) && (ScreenUtils.isWithinView(backpackView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)))
									{
					               	// Find which backpack slot we clicked on
					               	
					               	if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		// If none of the 16 slots holds the point, endBackpackSlot
					               		// keeps its earlier value. The resets in this listener set
					               		// it to -1, while the identify menu action sets it to the
					               		// identified slot. The existing check then decides whether
					               		// anything is sent.
					               		MapImageView.endBackpackSlot = 0;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 1;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 2;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 3;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 4;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 5;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 6;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 7;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 8;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 9;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 10;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 11;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 12;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 13;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 14;
					               	}
					               	else if (ScreenUtils.isWithinView(backpackView.findViewById(R.id.game_backpack_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
					               	{
					               		MapImageView.endBackpackSlot = 15;
					               	}
					               	
					                // Dropping an item back on the slot it came from, or on no
					                // slot, sends nothing; the drag is still reset below.
					                if ((MapImageView.endBackpackSlot != -1) && (MapImageView.startBackpackSlot != MapImageView.endBackpackSlot))
					                {
					     			   // endBackpackSlot now holds backpack slot that was dropped on, process backpack drop/move...
					                   	new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
					                	            				+ "|backpack|" + MapImageView.endBackpackSlot + "|" + MapImageView.dragItemAmt + ""});            				            					
					                }
									}
					               	// Check if we are inside the account bank
									else if ((AccountBankPanel.isViewVisible) && (ScreenUtils.isWithinView(AccountBankPanel.accountBankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)))
									{
						               	// Find which account bank slot we clicked on
						               	
						               	if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		// The account bank view is tested slot by slot, 0 to
						               		// 63, on its visible page only; the page offset is
						               		// added after a hit.
						               		MapImageView.endAccountBankSlot = 0;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 1;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 2;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 3;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 4;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 5;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 6;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 7;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 8;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 9;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 10;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 11;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 12;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 13;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 14;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 15;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 16;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 17;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 18;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 19;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 20;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 21;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 22;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 23;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 24;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 25;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 26;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 27;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 28;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 29;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 30;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 31;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 32;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 33;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 34;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 35;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 36;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 37;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 38;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 39;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 40;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 41;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 42;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 43;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 44;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 45;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 46;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 47;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 48;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 49;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 50;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 51;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 52;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 53;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 54;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 55;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 56;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 57;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 58;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 59;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 60;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 61;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 62;
						               	}
						               	else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endAccountBankSlot = 63;
						               	}
						               	else
						               	{
											// Didn't drag inside an account bank slot, cancel item drag and exit.
									    	GameActivity.dragPanel.MoveDrag(-200, -200);

									    	// A drop inside the account bank popup but between its
									    	// slots cancels the drag. The image has just been
									    	// moved off screen to (-200,-200), and clearing its
									    	// filename hides it before the repaint.
									    	DragPanel.dragHolderFilename = "";
											
											// Reset slots
											MapImageView.startBankSlot = -1;
											// This path resets startBankSlot and the end slots,
											// then returns true before the shared cleanup at the
											// end of the drop code.
											MapImageView.endBackpackSlot = -1;
											MapImageView.endAccountBankSlot = -1;
											MapImageView.endBankSlot = -1;
											MapImageView.endCharacterSlot = -1;
											
											DragPanel.RepaintDrag();

											return true;
						               	}
					               	
					               // Add a number of slots based on the amount of 64 per page in the account bank tab
				                   MapImageView.endAccountBankSlot += (AccountBankPanel.currentAccountBankTab * 64);
					               	
				                   	// The page offset turns a visible slot into an index across
				                   	// all tabs. For example, slot 5 while account bank tab 2 is
				                   	// shown gives 5 + 2 * 64 = 133, which is sent as the target.
				                   	new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
		                	            				+ "|accountBank|" + MapImageView.endAccountBankSlot + "|" + MapImageView.dragItemAmt + ""});            				            					
									}
									// Check if we are inside the bank
									else if ((BankPanel.isViewVisible) && (ScreenUtils.isWithinView(BankPanel.bankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)))
									{
						               	// Find which bank slot we clicked on
						               	
						               	if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		// The bank is handled like the account bank: 64 slots
						               		// per visible page tested in order, a cancel when no
						               		// slot contains the point, and the tab offset added
						               		// before sending.
						               		MapImageView.endBankSlot = 0;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 1;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 2;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 3;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 4;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 5;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 6;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 7;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 8;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 9;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 10;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 11;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 12;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 13;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 14;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 15;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 16;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 17;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 18;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 19;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 20;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 21;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 22;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 23;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 24;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 25;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 26;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 27;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 28;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 29;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 30;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 31;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 32;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 33;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 34;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 35;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 36;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 37;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 38;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 39;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 40;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 41;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 42;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 43;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 44;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 45;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 46;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 47;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 48;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 49;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 50;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 51;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 52;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 53;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 54;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 55;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 56;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 57;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 58;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 59;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 60;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 61;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 62;
						               	}
						               	else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endBankSlot = 63;
						               	}
						               	else
						               	{
											// Didn't drag inside a bank slot, cancel item drag and exit.
									    	GameActivity.dragPanel.MoveDrag(-200, -200);

									    	DragPanel.dragHolderFilename = "";
											
											// Reset slots
											MapImageView.startBankSlot = -1;
											MapImageView.endBackpackSlot = -1;
											MapImageView.endAccountBankSlot = -1;
											MapImageView.endBankSlot = -1;
											MapImageView.endCharacterSlot = -1;
											
											DragPanel.RepaintDrag();

											// Same early exit as the account bank miss: the drag
											// image is hidden, slot markers are reset, and the
											// listener returns before the shared cleanup.
											return true;
						               	}
					               	
					               // Add a number of slots based on the amount of 64 per page in the bank tab
				                   MapImageView.endBankSlot += (BankPanel.currentBankTab * 64);
					               	
				                   	// For example, slot 63 on bank tab 1 gives the target 63 + 64
				                   	// = 127.
				                   	new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
		                	            				+ "|bank|" + MapImageView.endBankSlot + "|" + MapImageView.dragItemAmt + ""});            				            					
									}
									// Check if we are inside the character panel
									else if ((CharacterPanel.isViewVisible) && (ScreenUtils.isWithinView(CharacterPanel.characterView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)))
									{
						               	// Find which slot we clicked on
						               	
						               	if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_head_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		// Equipment slots map to fixed indices: head 0, chest
						               		// 1, gloves 2, pants 3, boots 4, necklace 5, first
						               		// ring 6, second ring 7, belt 8, left hand 9, right
						               		// hand 10, costume 11, mount 12 and pet 13.
						               		MapImageView.endCharacterSlot = 0;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_chest_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 1;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_gloves_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 2;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pants_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 3;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_boots_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 4;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_necklace_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 5;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring1_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 6;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring2_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 7;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_belt_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 8;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_left_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 9;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_right_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 10;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_costume_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 11;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_mount_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 12;
						               	}
						               	else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pet_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		MapImageView.endCharacterSlot = 13;
						               	}
							           	
					                   	// A drop on the character panel outside every equipment
					                   	// slot is not cancelled. The command is still sent,
					                   	// carrying whatever endCharacterSlot held before; the
					                   	// resets in this listener set it to -1.
					                   	new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
										+ "|character|" + MapImageView.endCharacterSlot + "|" + MapImageView.dragItemAmt + ""});            				            					
									}
									// Check if we are inside the action bar
									else if ((ActionsPanel.isViewVisible) && (ScreenUtils.isWithinView(ActionsPanel.actionsView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)))
									{
						               	// Find which slot we clicked on
						               	
										int clickedActionSlot = 0;
										
						               	// clickedActionSlot starts at 0, so a drop on the action
						               	// bar outside its ten slots registers the item on slot 0.
						               	if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 0;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 1;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 2;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 3;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 4;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 5;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 6;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 7;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 8;
						               	}
						               	else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY))
						               	{
						               		clickedActionSlot = 9;
						               	}
							           	
					                   	// Registers the backpack slot on an action slot of the
					                   	// page ActionsPanel currently shows. The message is
					                   	// backpackRegisterAction, source slot, page and action
					                   	// slot, joined by "|", with no amount.
					                   	new SendToServerAsyncTask().execute(new String[]{"backpackRegisterAction|" + MapImageView.startBackpackSlot 
										+ "|" + ActionsPanel.currentSpinnerPage + "|" + clickedActionSlot + ""});            				            					
									}
									// Drop item in world map
									else
									{
				                		// Any point outside the panels counts as a drop on the
				                		// world map. The target tile is worked out from the lift
				                		// point, and only the player's tile or a tile next to it
				                		// sends a command; the drag is reset either way.
				                		GameActivity.LoggerWrite("v", TAG, "MapImageView.dpTileSize: " + MapImageView.dpTileSize);
				                		GameActivity.LoggerWrite("v", TAG, "MapImageView.outsideGameWidthTotalHalved: " + MapImageView.outsideGameWidthTotalHalved);
				                		GameActivity.LoggerWrite("v", TAG, "MapImageView.outsideGameHeightTotalHalved: " + MapImageView.outsideGameHeightTotalHalved);
				                		
				                		// Find location of MapImageView on screen
				                        int[] locationOfMapImageView1 = new int[2];
				                        // The map view's screen position is used directly here,
				                        // since it and the raw touch are both screen coordinates.
				                        GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView1);
				                        final int locationOfMapImageView1X = locationOfMapImageView1[0];
				                        final int locationOfMapImageView1Y = locationOfMapImageView1[1];
				                        
				                        GameActivity.LoggerWrite("v", TAG, "x/yLocationOfMapImageView: " + locationOfMapImageView1X + "," + locationOfMapImageView1Y);
										
				    		   		    // Tile column relative to the visible map: subtract the
				    		   		    // map's screen x and the half width outside the game area,
				    		   		    // divide by the tile size and round down. For example, raw
				    		   		    // x 500, map at 20, half width 40 and 48 px tiles give
				    		   		    // (500 - 20 - 40) / 48 = 9.17, so column 9.
				    		   		    int dropTotalX = (int)Math.floor((MapImageView.rawCurrentX - locationOfMapImageView1X - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
				    		   		    // The row is found the same way from the map's screen y
				    		   		    // and the half height outside the game area.
				    		   		    int dropTotalY = (int)Math.floor((MapImageView.rawCurrentY - locationOfMapImageView1Y - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);

				                       // localToGlobalCoords takes the tile as "x,y" text, and its
				                       // result is split on the comma and parsed back into two
				                       // numbers below.
				                       String newDropLocation = GameActivity.localToGlobalCoords(dropTotalX + "," + dropTotalY);
				                    	GameActivity.LoggerWrite("v", TAG, "localCoords: " + dropTotalX + "," + dropTotalY + "          globalCoords: " + newDropLocation);
				    					
				       					// The converted string has to hold two comma-separated
				       					// integers, or parsing throws before any command is sent.
				       					String[] newDropLocationCoords = newDropLocation.split(",");
				       					int newDropLocationX = Integer.parseInt(newDropLocationCoords[0]);
				       					int newDropLocationY = Integer.parseInt(newDropLocationCoords[1]);
				                        
				       					// A drop on the player's own tile sends the item to
				       					// backpack slot -1 with the full amount. The next test
				       					// accepts tiles whose x and y each differ from the
				       					// player's by at most one, the 3 by 3 block around the
				       					// player. For a player at (50,40), a drop on (51,39) sends
				       					// a ground drop at "51,39", while a drop on (52,40) sends
				       					// nothing.
				       					if ((newDropLocationX == GameActivity.characterX.shortValue()) && (newDropLocationY == GameActivity.characterY.shortValue()))
				        				{
				        					// Drop item on player location
				                         	new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
				                 								                      + "|backpack|" + "-1" + "|" + MapImageView.dragItemAmt + ""});            				            					
				        				}
				        				else if (((newDropLocationX - 1 == GameActivity.characterX.shortValue()) || (newDropLocationX == GameActivity.characterX.shortValue()) || (newDropLocationX + 1 == GameActivity.characterX.shortValue())) && ((newDropLocationY - 1 == GameActivity.characterY.shortValue()) || (newDropLocationY == GameActivity.characterY.shortValue()) || (newDropLocationY + 1 == GameActivity.characterY.shortValue())))
				        				{
				        					// Drop item on the ground one space around player, -1,-1 to 1,1
				                        	new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
				             								+ "|ground|" + newDropLocationX + "," + newDropLocationY + "|"
				             								+ MapImageView.dragItemAmt + ""});
				        				}
									}
	
							    	// Shared cleanup after every drop that did not return early:
							    	// hide the drag image off screen, clear its filename, reset
							    	// all slot markers to -1 and repaint the drag panel.
							    	GameActivity.dragPanel.MoveDrag(-200, -200);

							    	DragPanel.dragHolderFilename = "";
									
									// Reset backpack slots
									MapImageView.startBackpackSlot = -1;
									MapImageView.endBackpackSlot = -1;
									MapImageView.endAccountBankSlot = -1;
									MapImageView.endBankSlot = -1;
									MapImageView.endCharacterSlot = -1;
									
									// The repaint comes after the reset, so the drag panel redraws
									// with the cleared filename.
									DragPanel.RepaintDrag();
								}
				        		break;
				        	}
				        	// Second-finger down and up events are ignored; the move and lift
				        	// cases read the event's primary coordinates.
				        	case MotionEvent.ACTION_POINTER_DOWN:
				        		break;
				        	case MotionEvent.ACTION_POINTER_UP:
				        		break;
				        	default:
				        		break;
				       }
				       return true;
				    }
				});
				
		        // Set the window layout type through reflection
		        Method [] methods = PopupWindow.class.getMethods();
		        // Looks up setWindowLayoutType on PopupWindow through reflection and calls it with
		        // the value 10 on the new window. The labelled break stops after the first method
		        // with that name. If the call throws, the stack trace is printed and the window
		        // keeps its current type.
		        loop:
		        for (Method m : methods) 
		        {
		            // Only the name is compared, so any public method of that name matches;
		            // PopupWindow declares one that takes an int.
		            if (m.getName().equals("setWindowLayoutType")) 
		            {
		                try
		                {
		                    m.invoke(backpackPopupWindow, 10);
		                } 
		                catch (Exception e) 
		                {
		                    e.printStackTrace();
		                }

		                break loop;
		            }
		        }
		        
		        // Slots are drawn only after the window is shown and all listeners are attached,
		        // still on the UI thread.
		        RepaintBackpack();
            }
        });
    }

	/**
	 * Redraws all 16 slot images and backgrounds from the arrays on the UI thread. It reads
	 * backpackView, so ShowPopupBackpack has to have run first. Call it after changing slot data
	 * so the change becomes visible.
	 */
	public void RepaintBackpack()
	{
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
    		{
		        // Layout ids in slot order, so index i of this table is the view for array entry
		        // i.
		        int[] backpackSlotReference = new int[]{R.id.game_backpack_slot_0,  R.id.game_backpack_slot_1,  R.id.game_backpack_slot_2, R.id.game_backpack_slot_3,
		        										R.id.game_backpack_slot_4,  R.id.game_backpack_slot_5,  R.id.game_backpack_slot_6, R.id.game_backpack_slot_7,
								        				R.id.game_backpack_slot_8,  R.id.game_backpack_slot_9,  R.id.game_backpack_slot_10, R.id.game_backpack_slot_11,
								        				R.id.game_backpack_slot_12, R.id.game_backpack_slot_13, R.id.game_backpack_slot_14, R.id.game_backpack_slot_15 };
		        ImageView slotImage;

				for (int i = 0; i < BACKPACK_SLOTS_AMT; i++)
				{
					// Each slot view is looked up again on every repaint, using the id from the
					// table above.
					slotImage = (ImageView)backpackView.findViewById(backpackSlotReference[i]);
					
					// The extension picks the loader. PNG bitmaps come from BitmapStore. GIFs are
					// loaded by Glide from a fixed subfolder of the app's external files
					// directory. An empty name clears the image, and any other name leaves the
					// previous image in place.
					if (backpackHolderFilename[i].endsWith(".png"))
					{
						slotImage.setImageBitmap(BitmapStore.get().getBitmap(backpackHolderFilename[i]));
					}
					else if (backpackHolderFilename[i].endsWith(".gif"))
					{
			            // override asks Glide for a size of ScreenUtils.getDPFromPixels(32) in
			            // both directions, the same for every GIF slot.
			            GlideApp.with(MyCommandReceiver.GetActiveActivity())
							.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + backpackHolderFilename[i]))
							.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
							.into(slotImage);
					}
					else if (backpackHolderFilename[i].equals(""))
					{
						slotImage.setImageResource(android.R.color.transparent);
					}
					
					// Set slot background by plus level for weapons and armor
					if (((backpackHolderWAIType[i].equals("W")) || (backpackHolderWAIType[i].equals("A"))))
					{
						// Weapons and armor get a background from getPlusResource, based on their
						// plus level and on whether they count as looted.
						boolean weaponLooted = false;
						
						// Either field other than "no" is enough; both must read "no" for the item
						// to count as not looted.
						if (!backpackHolderLooter[i].equals("no") || !backpackHolderLootee[i].equals("no"))
						{
							weaponLooted = true;
						}
						
						slotImage.setBackgroundResource(GameActivity.getPlusResource(backpackHolderPlus[i], weaponLooted, false));
					}
					else
					{
						// Items and empty slots get the plain bordered drawable, so a slot that
						// held a weapon before does not keep its plus background.
						slotImage.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
					}
				}
    		}
        });
	}
	
	/**
	 * Moves an open popup to the saved position of the orientation now in effect, keeping its
	 * size. The preference string is read and parsed as in ShowPopupBackpack, and nothing is moved
	 * while isViewVisible is false.
	 */
	public void MovePopupWindowToPrefAfterOrientationChange()
	{
        // Read saved location for popup window
        final SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences(); 
        // Same key and default as ShowPopupBackpack and saveWindowLocationPreference, so all three
        // work on one shared record.
        String savedLocations = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_backpack_locations_key), "0,0,0,0");
        String[] locationsArray;
        int poX = 0, poY = 0, logPoX = 0, logPoY = 0;
        try 
        {
			locationsArray = savedLocations.split(",");
        	poX = Integer.parseInt(locationsArray[0]);
        	poY = Integer.parseInt(locationsArray[1]);
        	logPoX = Integer.parseInt(locationsArray[2]);
        	logPoY = Integer.parseInt(locationsArray[3]);
		}
		catch (Exception e)
		{
			poX = 0;
			poY = 0;
			logPoX = 0;
        	logPoY = 0;
		}
		
		if (isViewVisible)
		{
			if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
			{
			     // A width and height of -1 move the window without resizing it, and the last
			     // argument forces the move.
			     backpackPopupWindow.update(logPoX, logPoY, -1, -1, true);
			}
			else
			{
			     backpackPopupWindow.update(poX, poY, -1, -1, true);
			}
		}
	}
	
	/**
	 * Writes x and y into the pair for the given orientation and keeps the other pair as stored.
	 * For example, stored "120,300,400,80" and a landscape move to (50,60) give "120,300,50,60". A
	 * portrait move to (10,20) would give "10,20,400,80".
	 */
	public void saveWindowLocationPreference(boolean isCurrentOrientationLandscape, int x, int y)
	{
        // The current string is read first so the other orientation's position survives. If it
        // cannot be parsed, that other pair is written back as 0,0.
        String savedLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_backpack_locations_key), "0,0,0,0");
        String[] locationsArray;
        int poX = 0, poY = 0, logPoX = 0, logPoY = 0;
        try 
        {
			locationsArray = savedLocations.split(",");
        	poX = Integer.parseInt(locationsArray[0]);
        	poY = Integer.parseInt(locationsArray[1]);
        	logPoX = Integer.parseInt(locationsArray[2]);
        	logPoY = Integer.parseInt(locationsArray[3]);
		}
		catch (Exception e)
		{
			poX = 0;
			poY = 0;
			logPoX = 0;
        	logPoY = 0;
		}
        
		// The edit changes only the backpack location key and leaves other preferences as they
		// are.
		SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
		if (isCurrentOrientationLandscape)
		{
			// Save landscape backpack window location in SharedPreferences
		    editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_backpack_locations_key), poX + "," + poY + "," + x + "," + y);
		}
		else
		{
			// Save portrait backpack window location in SharedPreferences
		    editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_backpack_locations_key), x + "," + y + "," + logPoX + "," + logPoY);
		}
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the many saves made while dragging the move button do not wait on disk writes.
		editor.apply();
	}

	/**
	 * Posted 400 ms after touch-down on a filled slot. Once it runs, the press is no longer a tap.
	 * Because draggingItem is still false, a later move does not start a drag either, so the menu
	 * is the only result of the hold.
	 */
	Runnable mLongPressed = new Runnable() 
	{
        @Override
        public void run() 
        {
			GameActivity.LoggerWrite("i", TAG, "Long press!");
			
			// The flag is cleared before the menu opens, so the lift that follows is not taken for
			// a tap.
			isShortPress = false;
			ShowPopupMenuLongPress();
        }
	};
	
	
	/**
	 * Shows a PopupMenu with Identify, Inspect and Split anchored to the pressed slot. Each action
	 * works on the slot stored in mImageViewClickedNumber.
	 */
	private void ShowPopupMenuLongPress()
	{
        // Theme the popup menu
        Context wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);  
        // ContextThemeWrapper applies the popup-menu style to this menu only, without changing the
        // activity's theme.
        PopupMenu popup = new PopupMenu(wrapper, mImageViewClicked);
        // Item ids 1 to 3 match the cases in the click listener below, and their order values keep
        // them in that order, so Split sits at index 2.
        popup.getMenu().add(0, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popup.getMenu().add(0, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        popup.getMenu().add(0, 3, 3, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_split_title));

        // Split needs an open slot and a stack of at least two. The quantity is parsed here for
        // every type, so it has to be numeric for weapons and armor too.
        if ((getNextOpenBackpackSlot() == -1) || (Integer.parseInt(backpackHolderQuantity[mImageViewClickedNumber]) == 1))
        {
        	// Full inventory or single item, disable split function
        	popup.getMenu().getItem(2).setEnabled(false);
        }

        // The click listener is set after show; a choice can only be handled once this method has
        // returned to the UI thread's loop.
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
        {
            @Override
            public boolean onMenuItemClick(MenuItem item) 
            {
                switch (item.getItemId()) 
                {
                    // Identify builds a message, adds it to chat as a server line and shows it as
                    // a long toast. It also sets MapImageView.endBackpackSlot to this slot.
                    case 1:
                    	// Identify
						MapImageView.endBackpackSlot = mImageViewClickedNumber;
						
						String identifyMessage = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
						// Items get their quantity, formatted with thousandsCommasNumberFormatter
						// and wrapped in parentheses, before the name.
						if (backpackHolderWAIType[mImageViewClickedNumber].equals("I"))
	                    {
							int itemQuantity = Integer.parseInt(backpackHolderQuantity[mImageViewClickedNumber]);
							identifyMessage += "(" + GameActivity.thousandsCommasNumberFormatter.format(itemQuantity) + ") ";
	                    }
						else if ((backpackHolderWAIType[mImageViewClickedNumber].equals("W")) || (backpackHolderWAIType[mImageViewClickedNumber].equals("A")))
	                    {
							// Weapons and armor get "+N " before the name when their plus level is
							// not "0"; at "0" only the identify text and the quoted name remain.
							if (!backpackHolderPlus[mImageViewClickedNumber].equals("0"))
							{
								identifyMessage += "+" + backpackHolderPlus[mImageViewClickedNumber] + " ";
							}
	                    }
    					// For example, a weapon with plus "3" named Sword yields the identify
    					// text, a space, "+3 " and then "'Sword'.".
    					identifyMessage += "'" + backpackHolderName[mImageViewClickedNumber] + "'.";
    					
    					// The chat entry uses the sender "server" with the number 0, and the toast
    					// then shows the same text.
    					GameActivity.commandReceiver.addToChatList("server", 0, identifyMessage);
    					GameActivity.ShowLongToast(identifyMessage);
                        return true;
                    // Inspect opens the weapon, armor or item detail popup for the pressed slot.
                    case 2:
                    	// Inspect
                    	showCtrlPopup(mImageViewClickedNumber);
                        return true;
                    // Split asks for an amount in a dialog; the target slot is looked up only when
                    // the dialog is confirmed.
                    case 3:
                    	// Split
                    	ShowPopupWindowSplit();
                        return true;
                }
                // Ids other than 1 to 3 are not handled here, so returning false lets the menu
                // deal with them.
                return false;
            }
        });

        // Every title is replaced by a span in the current game font covering the whole title.
        for (int i = 0; i < popup.getMenu().size(); i++) 
        {
            MenuItem item = popup.getMenu().getItem(i);
            Typeface newFont = MyCommandReceiver.GetCurrentFont();
            SpannableString mNewTitle = new SpannableString(item.getTitle());
            // SPAN_EXCLUSIVE_INCLUSIVE lets the span grow over text added at its end.
            // CustomTypeFaceSpan receives an empty family name, the current font and -1.
            mNewTitle.setSpan(new CustomTypeFaceSpan("" , newFont, -1), 0 , mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            item.setTitle(mNewTitle);
        }
	}
	
	/**
	 * Shows a modal dialog with a number picker for how much of the stack to split off. On OK it
	 * sends a move of that amount from the pressed slot to the first open slot. It relies on
	 * MapImageView.startBackpackSlot, dragItemAmt and dragItemName still holding the values
	 * captured at touch-down.
	 */
	private void ShowPopupWindowSplit()
	{
        // The builder is set up on the calling thread; only create and show are posted to the UI
        // thread below.
        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);

        LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
        View dialogView = inflater.inflate(R.layout.number_picker_split_dialog, null);
        builderFinal.setView(dialogView);
        final FontNumberPicker numberPicker = (FontNumberPicker) dialogView.findViewById(R.id.dialog_number_picker);
        
        // Set original quantity, max = equal quantity, min = 1
        numberPicker.setMaxValue(MapImageView.dragItemAmt);
        // The range runs from 1 to the whole stack and starts at the whole stack. With wrapping
        // off, scrolling past either end stops instead of jumping to the other end. For example, a
        // stack of 20 offers 1 to 20 and starts at 20.
        numberPicker.setMinValue(1);
        numberPicker.setValue(MapImageView.dragItemAmt);
        numberPicker.setWrapSelectorWheel(false);
        // The change listener only logs; the chosen value is read from the picker when OK is
        // pressed.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
            	GameActivity.LoggerWrite("v", TAG, "onValueChange: ");
            }
        });


        // A custom title view lets the dialog use the game font, size, padding and colour taken
        // from GameActivity constants.
        TextView title = new TextView(MyCommandReceiver.GetActiveActivity());
        title.setText(MyCommandReceiver.GetStringById(R.string.split_title));
        title.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), title, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        title.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue()); 
        title.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

        builderFinal.setCustomTitle(title);
        // For example, a stack of 20 named Arrows shows the split text followed by ": (20)
        // Arrows".
        builderFinal.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + MapImageView.dragItemAmt + ") " + MapImageView.dragItemName);
        // With cancelable off, back and outside touches do not close the dialog; only OK or Cancel
        // do.
        builderFinal.setCancelable(false);
        builderFinal.setPositiveButton(R.string.split_ok_button, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
					GameActivity.LoggerWrite("v", TAG, "onClick: " + numberPicker.getValue());
                    // getNextOpenBackpackSlot runs at confirm time, so it sees the backpack as it
                    // is then. If no slot is open it returns -1, and -1 is sent as the target.
                    // Choosing the full amount moves the whole stack.
                    new SendToServerAsyncTask().execute(new String[]{"backpackMoveOrDropItem|" + MapImageView.startBackpackSlot 
                			+ "|backpack|" + BackpackPanel.getNextOpenBackpackSlot() + "|" + numberPicker.getValue() + ""});            				            					            	
                }
            });
        // Cancel sends nothing and only closes the dialog.
        builderFinal.setNegativeButton(R.string.split_cancel_button, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        // The message and button views exist only after show, so their fonts are set afterwards,
        // and each lookup is null-checked.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
		{
		    @Override
		    public void run()
		    {
		        AlertDialog alertDialog = builderFinal.create();
		        alertDialog.show();
				Typeface mTypeface = MyCommandReceiver.GetCurrentFont();

		        // android.R.id.button1 and button2 are the positive and negative buttons of an
		        // AlertDialog.
		        TextView textMessage = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
		        Button buttonPositive = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
		        Button buttonNegative = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
		        		        
		        if (textMessage != null)
		        {
		            textMessage.setTypeface(mTypeface);
		        }

		        if (buttonPositive != null)
		        {
		            buttonPositive.setTypeface(mTypeface);
		        }
		        
		        if (buttonNegative != null)
		        {
		            buttonNegative.setTypeface(mTypeface);
		        }
		    }
		});
	}
	
	/**
	 * Returns the first slot whose type entry is empty, or -1 when every slot has a type. For
	 * example, types "W", "I", "" and so on return 2.
	 */
	public static int getNextOpenBackpackSlot()
	{
		// The literal 16 equals BACKPACK_SLOTS_AMT, which is 4 times 4.
		for (int i = 0; i < 16; i++)
		{
			if (backpackHolderWAIType[i].equals(""))
			{
				return i;
			}
		}

        return -1;
	}
	
	/**
	 * Shows the detail popup for a slot: weapon, armor or item, depending on its type entry. Any
	 * open popup of the same kind is closed first, and the new one is filled from the slot arrays.
	 * Other types show nothing. Views are found in the panel's static view right after its show
	 * method is called, and this code sets the panel's isViewVisible flag itself.
	 */
	public void showCtrlPopup(int mImageViewClickedNumber)
	{
        // weapon, armor, item
        if (backpackHolderWAIType[mImageViewClickedNumber].equals("W") == true)
        {
        	// An open weapon popup is dismissed and its reference cleared before a new one is
        	// shown, so repeated inspects replace the popup instead of stacking.
        	if ((PopupWeaponPanel.isViewVisible == true) && (PopupWeaponPanel.popupWeaponPopupWindow != null))
        	{
        		PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
        		PopupWeaponPanel.popupWeaponPopupWindow = null;
        		PopupWeaponPanel.isViewVisible = false;
        	}

        	GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
        	PopupWeaponPanel.isViewVisible = true;
			
			// Set weapon name and color
			TextView game_popup_weapon_name = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
			// Rarity is parsed again for each comparison with the COMMON, UNCOMMON, RARE and UBER
			// indices; a value matching none leaves the name colour unchanged.
			if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.COMMON.index())
    		{
    			game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
    		}
			else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.UNCOMMON.index())
    		{
    			game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
    		}
    		else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.RARE.index())
    		{
    			game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
    		}
			else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.UBER.index())
    		{
    			game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
    		}
			
			ImageView game_popup_weapon_imageview = (ImageView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);

			// Same loader choice as RepaintBackpack: PNG from BitmapStore, GIF through Glide from
			// the app's subfolder, and an empty name clears the image.
			if (backpackHolderFilename[mImageViewClickedNumber].endsWith(".png"))
			{
				game_popup_weapon_imageview.setImageBitmap(BitmapStore.get().getBitmap(backpackHolderFilename[mImageViewClickedNumber]));
			}
			else if (backpackHolderFilename[mImageViewClickedNumber].endsWith(".gif"))
			{
	            GlideApp.with(MyCommandReceiver.GetActiveActivity())
					.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + backpackHolderFilename[mImageViewClickedNumber]))
					.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
					.into(game_popup_weapon_imageview);
			}
			else if (backpackHolderFilename[mImageViewClickedNumber].equals(""))
			{
				game_popup_weapon_imageview.setImageResource(android.R.color.transparent);
			}
			
			game_popup_weapon_name.setText(backpackHolderName[mImageViewClickedNumber]);
			
			TextView game_popup_weapon_description = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
			game_popup_weapon_description.setText(backpackHolderDescription[mImageViewClickedNumber]);
			
			TextView game_popup_weapon_required_strength = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
			// Each requirement line shows its label and the required value. Its colour comes from
			// getRequirementMetColor, given the character's current total for that stat and the
			// requirement.
			game_popup_weapon_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + backpackHolderRequiredStr[mImageViewClickedNumber]);
			game_popup_weapon_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), backpackHolderRequiredStr[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_required_constitution = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
			game_popup_weapon_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + backpackHolderRequiredCon[mImageViewClickedNumber]);
			game_popup_weapon_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), backpackHolderRequiredCon[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_required_dexterity = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
			game_popup_weapon_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + backpackHolderRequiredDex[mImageViewClickedNumber]);
			game_popup_weapon_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), backpackHolderRequiredDex[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_required_intelligence = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
			game_popup_weapon_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + backpackHolderRequiredInt[mImageViewClickedNumber]);
			game_popup_weapon_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), backpackHolderRequiredInt[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_required_level = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
			game_popup_weapon_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + backpackHolderRequiredLvl[mImageViewClickedNumber]);
			// The level goes through String.valueOf of CharacterPanel.lblLevelVal, because this
			// call compares text values.
			game_popup_weapon_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), backpackHolderRequiredLvl[mImageViewClickedNumber])));

			TextView game_popup_weapon_required_skill = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
			game_popup_weapon_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + backpackHolderRequiredSkill[mImageViewClickedNumber]);
			// For weapons, the skill requirement is checked against the weapon class rather than a
			// separate required skill type.
			game_popup_weapon_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(backpackHolderWeaponClass[mImageViewClickedNumber], backpackHolderRequiredSkill[mImageViewClickedNumber])));

			TextView game_popup_weapon_weapon_type = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
			game_popup_weapon_weapon_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + backpackHolderWeaponClass[mImageViewClickedNumber]);
			
			TextView game_popup_weapon_hit_minimum = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
			game_popup_weapon_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + backpackHolderHitMin[mImageViewClickedNumber]);

			TextView game_popup_weapon_hit_maximum = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
			game_popup_weapon_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + backpackHolderHitMax[mImageViewClickedNumber]);
			
			TextView game_popup_weapon_speed = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
			game_popup_weapon_speed.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + backpackHolderSpeed[mImageViewClickedNumber]);

			// Average physical hit plus average elemental hit, per second
			TextView game_popup_weapon_damage_per_second = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
			// Damage per second is the average physical hit plus the average elemental hit,
			// divided by speed / 1000. For example, hits 10 to 20, elemental 4 to 6 and speed 1500
			// give (15 + 5) / 1.5 = 13.33. A speed of 0 makes the divisor 0.0, so the double
			// result is infinite, or NaN when both averages are 0.
			double damagePerSecond = (((Integer.parseInt(backpackHolderHitMin[mImageViewClickedNumber]) + Integer.parseInt(backpackHolderHitMax[mImageViewClickedNumber])) / 2.0) + 
									((Integer.parseInt(backpackHolderEHitMin[mImageViewClickedNumber]) + Integer.parseInt(backpackHolderEHitMax[mImageViewClickedNumber])) / 2.0)) / 
								     (Integer.parseInt(backpackHolderSpeed[mImageViewClickedNumber]) / 1000.0);
			// The pattern "#.##" prints at most two decimals and drops trailing zeros, so 13.333
			// shows as 13.33 and 12.0 as 12.
			DecimalFormat df = new DecimalFormat("#.##");
			game_popup_weapon_damage_per_second.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + df.format(damagePerSecond));

			TextView game_popup_weapon_elemental_hit_minimum = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
			game_popup_weapon_elemental_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + backpackHolderEHitMin[mImageViewClickedNumber]);

			TextView game_popup_weapon_elemental_hit_maximum = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
			game_popup_weapon_elemental_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + backpackHolderEHitMax[mImageViewClickedNumber]);

			TextView game_popup_weapon_elemental_type = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
			game_popup_weapon_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + backpackHolderElementalType[mImageViewClickedNumber]);

			TextView game_popup_weapon_health_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
			game_popup_weapon_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + backpackHolderHealthIncrease[mImageViewClickedNumber]);
			// Each bonus line is coloured by getBuffPresentColor from its own value alone.
			game_popup_weapon_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderHealthIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_mana_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
			game_popup_weapon_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + backpackHolderManaIncrease[mImageViewClickedNumber]);
			game_popup_weapon_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderManaIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_skilltype_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
			game_popup_weapon_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + backpackHolderSkillType[mImageViewClickedNumber]);
			game_popup_weapon_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderSkillType[mImageViewClickedNumber])));

			TextView game_popup_weapon_skill_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
			game_popup_weapon_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + backpackHolderSkillIncrease[mImageViewClickedNumber]);
			game_popup_weapon_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderSkillIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_strength_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
			game_popup_weapon_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + backpackHolderStrengthIncrease[mImageViewClickedNumber]);
			game_popup_weapon_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderStrengthIncrease[mImageViewClickedNumber])));

			TextView game_popup_weapon_constitution_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
			game_popup_weapon_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + backpackHolderConstitutionIncrease[mImageViewClickedNumber]);
			game_popup_weapon_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderConstitutionIncrease[mImageViewClickedNumber])));

			TextView game_popup_weapon_dexterity_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
			game_popup_weapon_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + backpackHolderDexterityIncrease[mImageViewClickedNumber]);
			game_popup_weapon_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderDexterityIncrease[mImageViewClickedNumber])));

			TextView game_popup_weapon_intelligence_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
			game_popup_weapon_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + backpackHolderIntelligenceIncrease[mImageViewClickedNumber]);
			game_popup_weapon_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderIntelligenceIncrease[mImageViewClickedNumber])));

			TextView game_popup_weapon_armor_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
			game_popup_weapon_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + backpackHolderArmorIncrease[mImageViewClickedNumber]);
			game_popup_weapon_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderArmorIncrease[mImageViewClickedNumber])));

			TextView game_popup_weapon_elemental_armor_increase = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
			game_popup_weapon_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + backpackHolderElementalArmorIncrease[mImageViewClickedNumber]);
			game_popup_weapon_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderElementalArmorIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_damage_increase_percent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
			game_popup_weapon_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + backpackHolderDamageIncreasePercent[mImageViewClickedNumber]);
			game_popup_weapon_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderDamageIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_weapon_elemental_damage_increase_percent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
			game_popup_weapon_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + backpackHolderElementalDamageIncreasePercent[mImageViewClickedNumber]);
			game_popup_weapon_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderElementalDamageIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_weapon_exp_increase_percent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
			game_popup_weapon_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + backpackHolderExpIncreasePercent[mImageViewClickedNumber]);
			game_popup_weapon_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderExpIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_weapon_gold_increase_percent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
			game_popup_weapon_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + backpackHolderGoldIncreasePercent[mImageViewClickedNumber]);
			game_popup_weapon_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderGoldIncreasePercent[mImageViewClickedNumber])));
			
			TextView game_popup_weapon_luck_increase_percent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
			game_popup_weapon_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + backpackHolderLuckIncreasePercent[mImageViewClickedNumber]);
			game_popup_weapon_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderLuckIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_weapon_light_modifier_percent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
			game_popup_weapon_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + backpackHolderLightModifierPercent[mImageViewClickedNumber]);
			game_popup_weapon_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderLightModifierPercent[mImageViewClickedNumber])));

			TextView game_popup_weapon_lootee = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
			game_popup_weapon_lootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + backpackHolderLootee[mImageViewClickedNumber]);
			// The looter and lootee lines take their colour from getLootedWAColor applied to their
			// own values.
			game_popup_weapon_lootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(backpackHolderLootee[mImageViewClickedNumber])));

			TextView game_popup_weapon_looter = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
			game_popup_weapon_looter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + backpackHolderLooter[mImageViewClickedNumber]);
			game_popup_weapon_looter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(backpackHolderLooter[mImageViewClickedNumber])));

			// In this branch the type is "W", so the image background comes from getPlusResource
			// with the looted flag, as in RepaintBackpack.
			if ((backpackHolderWAIType[mImageViewClickedNumber].equals("W") == true) ||
	        		(backpackHolderWAIType[mImageViewClickedNumber].equals("A") == true))
	        {
				boolean weaponLooted = false;
				
				if (!backpackHolderLooter[mImageViewClickedNumber].equals("no") || !backpackHolderLootee[mImageViewClickedNumber].equals("no"))
				{
					weaponLooted = true;
				}
				
				game_popup_weapon_imageview.setBackgroundResource(GameActivity.getPlusResource(backpackHolderPlus[mImageViewClickedNumber], weaponLooted, false));
	        }
	        else
	        {
	        	game_popup_weapon_imageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
	        }
			
			TextView game_popup_weapon_plus = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);

			// With plus "0" the plus label is blank, and it and the four hit lines use the light
			// text colour. Otherwise the label reads "+N", and it and the four hit lines share the
			// colour from getPlusColor; for example, plus "5" shows "+5".
			if (backpackHolderPlus[mImageViewClickedNumber].equals("0"))
			{
				game_popup_weapon_plus.setText("");
				game_popup_weapon_plus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				
				// Set text back to light theme color
				game_popup_weapon_hit_minimum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				game_popup_weapon_hit_maximum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				game_popup_weapon_elemental_hit_minimum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				game_popup_weapon_elemental_hit_maximum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
			}
			else
			{
				game_popup_weapon_plus.setText("+" + backpackHolderPlus[mImageViewClickedNumber]);						
				int plusColor = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(backpackHolderPlus[mImageViewClickedNumber]));
				game_popup_weapon_plus.setTextColor(plusColor);
				
				// Set text to equivalent plus color
				game_popup_weapon_hit_minimum.setTextColor(plusColor);
				game_popup_weapon_hit_maximum.setTextColor(plusColor);
				game_popup_weapon_elemental_hit_minimum.setTextColor(plusColor);
				game_popup_weapon_elemental_hit_maximum.setTextColor(plusColor);
			}
        }
        else if (backpackHolderWAIType[mImageViewClickedNumber].equals("A") == true)
        {
        	// Armor follows the weapon pattern. It shows armor and elemental armor values instead
        	// of hits and speed, and it has no damage-per-second line.
        	if ((PopupArmorPanel.isViewVisible == true) && (PopupArmorPanel.popupArmorPopupWindow != null))
        	{
        		PopupArmorPanel.popupArmorPopupWindow.dismiss();
        		PopupArmorPanel.popupArmorPopupWindow = null;
        		PopupArmorPanel.isViewVisible = false;
        	}

        	GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
        	PopupArmorPanel.isViewVisible = true;
			
			// Set armor name and color
			TextView game_popup_armor_name = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
			if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.COMMON.index())
    		{
    			game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
    		}
			else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.UNCOMMON.index())
    		{
    			game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
    		}
			else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.RARE.index())
    		{
    			game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
    		}
			else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.UBER.index())
    		{
    			game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
    		}

			game_popup_armor_name.setText(backpackHolderName[mImageViewClickedNumber]);

			ImageView game_popup_armor_imageview = (ImageView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
			
			if (backpackHolderFilename[mImageViewClickedNumber].endsWith(".png"))
			{
				game_popup_armor_imageview.setImageBitmap(BitmapStore.get().getBitmap(backpackHolderFilename[mImageViewClickedNumber]));
			}
			else if (backpackHolderFilename[mImageViewClickedNumber].endsWith(".gif"))
			{
	            GlideApp.with(MyCommandReceiver.GetActiveActivity())
					.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + backpackHolderFilename[mImageViewClickedNumber]))
					.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
					.into(game_popup_armor_imageview);
			}
			else if (backpackHolderFilename[mImageViewClickedNumber].equals(""))
			{
				game_popup_armor_imageview.setImageResource(android.R.color.transparent);
			}

			TextView game_popup_armor_description = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
			game_popup_armor_description.setText(backpackHolderDescription[mImageViewClickedNumber]);
			
			TextView game_popup_armor_required_strength = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
			game_popup_armor_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + backpackHolderRequiredStr[mImageViewClickedNumber]);
			game_popup_armor_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), backpackHolderRequiredStr[mImageViewClickedNumber])));
			
			TextView game_popup_armor_required_constitution = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
			game_popup_armor_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + backpackHolderRequiredCon[mImageViewClickedNumber]);
			game_popup_armor_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), backpackHolderRequiredCon[mImageViewClickedNumber])));
			
			TextView game_popup_armor_required_dexterity = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
			game_popup_armor_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + backpackHolderRequiredDex[mImageViewClickedNumber]);
			game_popup_armor_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), backpackHolderRequiredDex[mImageViewClickedNumber])));
			
			TextView game_popup_armor_required_intelligence = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
			game_popup_armor_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + backpackHolderRequiredInt[mImageViewClickedNumber]);
			game_popup_armor_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), backpackHolderRequiredInt[mImageViewClickedNumber])));
			
			TextView game_popup_armor_required_level = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
			game_popup_armor_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + backpackHolderRequiredLvl[mImageViewClickedNumber]);
			game_popup_armor_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), backpackHolderRequiredLvl[mImageViewClickedNumber])));
			
			TextView game_popup_armor_required_skill = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
			game_popup_armor_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + backpackHolderRequiredSkill[mImageViewClickedNumber]);
			// Armor checks its skill requirement against the required skill type entry, unlike
			// weapons, which use their class.
			game_popup_armor_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(backpackHolderRequiredSkillType[mImageViewClickedNumber], backpackHolderRequiredSkill[mImageViewClickedNumber])));

			TextView game_popup_armor_required_skilltype = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
			// The required skill type is shown as a separate line for armor.
			game_popup_armor_required_skilltype.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + backpackHolderRequiredSkillType[mImageViewClickedNumber]);
			
			TextView game_popup_armor_armor = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
			// Base armor and elemental armor are written here as plain text and coloured in the
			// plus section at the end.
			game_popup_armor_armor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + backpackHolderArmor[mImageViewClickedNumber]);

			TextView game_popup_armor_elemental_type = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
			game_popup_armor_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + backpackHolderElementalType[mImageViewClickedNumber]);

			TextView game_popup_armor_elemental_armor = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
			game_popup_armor_elemental_armor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + backpackHolderElementalArmor[mImageViewClickedNumber]);

			TextView game_popup_armor_health_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
			game_popup_armor_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + backpackHolderHealthIncrease[mImageViewClickedNumber]);
			game_popup_armor_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderHealthIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_armor_mana_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
			game_popup_armor_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + backpackHolderManaIncrease[mImageViewClickedNumber]);
			game_popup_armor_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderManaIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_armor_skilltype_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
			game_popup_armor_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + backpackHolderSkillType[mImageViewClickedNumber]);
			game_popup_armor_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderSkillType[mImageViewClickedNumber])));

			TextView game_popup_armor_skill_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
			game_popup_armor_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + backpackHolderSkillIncrease[mImageViewClickedNumber]);
			game_popup_armor_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderSkillIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_armor_strength_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
			game_popup_armor_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + backpackHolderStrengthIncrease[mImageViewClickedNumber]);
			game_popup_armor_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderStrengthIncrease[mImageViewClickedNumber])));

			TextView game_popup_armor_constitution_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
			game_popup_armor_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + backpackHolderConstitutionIncrease[mImageViewClickedNumber]);
			game_popup_armor_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderConstitutionIncrease[mImageViewClickedNumber])));

			TextView game_popup_armor_dexterity_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
			game_popup_armor_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + backpackHolderDexterityIncrease[mImageViewClickedNumber]);
			game_popup_armor_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderDexterityIncrease[mImageViewClickedNumber])));

			TextView game_popup_armor_intelligence_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
			game_popup_armor_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + backpackHolderIntelligenceIncrease[mImageViewClickedNumber]);
			game_popup_armor_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderIntelligenceIncrease[mImageViewClickedNumber])));

			TextView game_popup_armor_armor_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
			game_popup_armor_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + backpackHolderArmorIncrease[mImageViewClickedNumber]);
			game_popup_armor_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderArmorIncrease[mImageViewClickedNumber])));

			TextView game_popup_armor_elemental_armor_increase = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
			game_popup_armor_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + backpackHolderElementalArmorIncrease[mImageViewClickedNumber]);
			game_popup_armor_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderElementalArmorIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_armor_damage_increase_percent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
			game_popup_armor_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + backpackHolderDamageIncreasePercent[mImageViewClickedNumber]);
			game_popup_armor_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderDamageIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_armor_elemental_damage_increase_percent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
			game_popup_armor_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + backpackHolderElementalDamageIncreasePercent[mImageViewClickedNumber]);
			game_popup_armor_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderElementalDamageIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_armor_exp_increase_percent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
			game_popup_armor_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + backpackHolderExpIncreasePercent[mImageViewClickedNumber]);
			game_popup_armor_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderExpIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_armor_gold_increase_percent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
			game_popup_armor_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + backpackHolderGoldIncreasePercent[mImageViewClickedNumber]);
			game_popup_armor_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderGoldIncreasePercent[mImageViewClickedNumber])));
			
			TextView game_popup_armor_luck_increase_percent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
			game_popup_armor_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + backpackHolderLuckIncreasePercent[mImageViewClickedNumber]);
			game_popup_armor_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderLuckIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_armor_light_modifier_percent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
			game_popup_armor_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + backpackHolderLightModifierPercent[mImageViewClickedNumber]);
			game_popup_armor_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderLightModifierPercent[mImageViewClickedNumber])));

			TextView game_popup_armor_lootee = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
			game_popup_armor_lootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + backpackHolderLootee[mImageViewClickedNumber]);
			game_popup_armor_lootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(backpackHolderLootee[mImageViewClickedNumber])));

			TextView game_popup_armor_looter = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
			game_popup_armor_looter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + backpackHolderLooter[mImageViewClickedNumber]);
			game_popup_armor_looter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(backpackHolderLooter[mImageViewClickedNumber])));
			
			if ((backpackHolderWAIType[mImageViewClickedNumber].equals("W") == true) ||
	        		(backpackHolderWAIType[mImageViewClickedNumber].equals("A") == true))
	        {
				boolean weaponLooted = false;
				
				if (!backpackHolderLooter[mImageViewClickedNumber].equals("no") || !backpackHolderLootee[mImageViewClickedNumber].equals("no"))
				{
					weaponLooted = true;
				}
				
				// Inside the armor branch the type is "A", so the plus-level background with the
				// looted flag is used.
				game_popup_armor_imageview.setBackgroundResource(GameActivity.getPlusResource(backpackHolderPlus[mImageViewClickedNumber], weaponLooted, false));
	        }
	        else
	        {
	        	game_popup_armor_imageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
	        }

			TextView game_popup_armor_plus = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
			// For armor, the plus colour goes to the armor and elemental armor lines instead of
			// hit lines, and plus "0" returns them to the light colour.
			if (backpackHolderPlus[mImageViewClickedNumber].equals("0"))
			{
				game_popup_armor_plus.setText("");
				game_popup_armor_plus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				
				// Set text back to light theme color
				game_popup_armor_armor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				game_popup_armor_elemental_armor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
			}
			else
			{
				game_popup_armor_plus.setText("+" + backpackHolderPlus[mImageViewClickedNumber]);						
				int plusColor = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(backpackHolderPlus[mImageViewClickedNumber]));
				game_popup_armor_plus.setTextColor(plusColor);
				
				// Set text to equivalent plus color
				game_popup_armor_armor.setTextColor(plusColor);
				game_popup_armor_elemental_armor.setTextColor(plusColor);
			}
        }
        else if (backpackHolderWAIType[mImageViewClickedNumber].equals("I") == true)
        {
        	// Items follow the same pattern and add a quantity line; this popup has no plus,
        	// looter or lootee lines.
        	if ((PopupItemPanel.isViewVisible == true) && (PopupItemPanel.popupItemPopupWindow != null))
        	{
        		PopupItemPanel.popupItemPopupWindow.dismiss();
        		PopupItemPanel.popupItemPopupWindow = null;
        		PopupItemPanel.isViewVisible = false;
        	}

        	// The item popup is shown over the activity's root layout before its views are filled
        	// below.
        	GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
        	PopupItemPanel.isViewVisible = true;
			
			// Set item name
			TextView game_popup_item_name = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
			if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.COMMON.index())
    		{
    			game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
    		}
			else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.UNCOMMON.index())
    		{
    			game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
    		}
    		else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.RARE.index())
    		{
    			game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
    		}
			else if (Integer.parseInt(backpackHolderRarity[mImageViewClickedNumber]) == GameActivity.Rarity.UBER.index())
    		{
    			game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
    		}
			game_popup_item_name.setText(backpackHolderName[mImageViewClickedNumber]);
			
			ImageView game_popup_item_imageview = (ImageView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
			if (backpackHolderFilename[mImageViewClickedNumber].endsWith(".png"))
			{
				game_popup_item_imageview.setImageBitmap(BitmapStore.get().getBitmap(backpackHolderFilename[mImageViewClickedNumber]));
			}
			else if (backpackHolderFilename[mImageViewClickedNumber].endsWith(".gif"))
			{
	            GlideApp.with(MyCommandReceiver.GetActiveActivity())
					.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + backpackHolderFilename[mImageViewClickedNumber]))
					.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
					.into(game_popup_item_imageview);
			}
			else if (backpackHolderFilename[mImageViewClickedNumber].equals(""))
			{
				game_popup_item_imageview.setImageResource(android.R.color.transparent);
			}
			
			TextView game_popup_item_quantity = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
			// The quantity is parsed and shown in parentheses through
			// thousandsCommasNumberFormatter, so a quantity that is not a number throws here.
			int itemQuantity = Integer.parseInt(backpackHolderQuantity[mImageViewClickedNumber]);
			game_popup_item_quantity.setText("(" + GameActivity.thousandsCommasNumberFormatter.format(itemQuantity) + ")");

			TextView game_popup_item_description = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
			game_popup_item_description.setText(backpackHolderDescription[mImageViewClickedNumber]);
			
			TextView game_popup_item_required_strength = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
			game_popup_item_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + backpackHolderRequiredStr[mImageViewClickedNumber]);
			game_popup_item_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), backpackHolderRequiredStr[mImageViewClickedNumber])));
			
			TextView game_popup_item_required_constitution = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
			game_popup_item_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + backpackHolderRequiredCon[mImageViewClickedNumber]);
			game_popup_item_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), backpackHolderRequiredCon[mImageViewClickedNumber])));
			
			TextView game_popup_item_required_dexterity = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
			game_popup_item_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + backpackHolderRequiredDex[mImageViewClickedNumber]);
			game_popup_item_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), backpackHolderRequiredDex[mImageViewClickedNumber])));
			
			TextView game_popup_item_required_intelligence = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
			game_popup_item_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + backpackHolderRequiredInt[mImageViewClickedNumber]);
			game_popup_item_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), backpackHolderRequiredInt[mImageViewClickedNumber])));
			
			TextView game_popup_item_required_level = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
			game_popup_item_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + backpackHolderRequiredLvl[mImageViewClickedNumber]);
			game_popup_item_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), backpackHolderRequiredLvl[mImageViewClickedNumber])));
			               	
			// An item whose required skill type is "None" shows "-" in the light colour instead of
			// a requirement. Any other type is shown with the required value and coloured by
			// getSkillRequirementMetColor.
			if (backpackHolderRequiredSkillType[mImageViewClickedNumber].equals("None"))
			{
				TextView game_popup_item_required_skill = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
				game_popup_item_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
				game_popup_item_required_skill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
			}
			else
			{
				TextView game_popup_item_required_skill = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
				game_popup_item_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + backpackHolderRequiredSkill[mImageViewClickedNumber]);
				game_popup_item_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(backpackHolderRequiredSkillType[mImageViewClickedNumber], backpackHolderRequiredSkill[mImageViewClickedNumber])));
			}
			
			TextView game_popup_item_required_skilltype = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
			// The skill type line is written in both cases, so the text "None" itself appears
			// here.
			game_popup_item_required_skilltype.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + backpackHolderRequiredSkillType[mImageViewClickedNumber]);
			
			// The remaining lines repeat the label, value and bonus-colour pattern of the weapon
			// and armor popups, ending with the light modifier.
			TextView game_popup_item_health_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
			game_popup_item_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + backpackHolderHealthIncrease[mImageViewClickedNumber]);
			game_popup_item_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderHealthIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_item_mana_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
			game_popup_item_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + backpackHolderManaIncrease[mImageViewClickedNumber]);
			game_popup_item_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderManaIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_item_skilltype_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
			game_popup_item_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + backpackHolderSkillType[mImageViewClickedNumber]);
			game_popup_item_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderSkillType[mImageViewClickedNumber])));

			TextView game_popup_item_skill_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
			game_popup_item_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + backpackHolderSkillIncrease[mImageViewClickedNumber]);
			game_popup_item_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderSkillIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_item_strength_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
			game_popup_item_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + backpackHolderStrengthIncrease[mImageViewClickedNumber]);
			game_popup_item_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderStrengthIncrease[mImageViewClickedNumber])));

			TextView game_popup_item_constitution_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
			game_popup_item_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + backpackHolderConstitutionIncrease[mImageViewClickedNumber]);
			game_popup_item_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderConstitutionIncrease[mImageViewClickedNumber])));

			TextView game_popup_item_dexterity_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
			game_popup_item_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + backpackHolderDexterityIncrease[mImageViewClickedNumber]);
			game_popup_item_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderDexterityIncrease[mImageViewClickedNumber])));

			TextView game_popup_item_intelligence_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
			game_popup_item_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + backpackHolderIntelligenceIncrease[mImageViewClickedNumber]);
			game_popup_item_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderIntelligenceIncrease[mImageViewClickedNumber])));

			TextView game_popup_item_armor_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
			game_popup_item_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + backpackHolderArmorIncrease[mImageViewClickedNumber]);
			game_popup_item_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderArmorIncrease[mImageViewClickedNumber])));

			TextView game_popup_item_elemental_armor_increase = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
			game_popup_item_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + backpackHolderElementalArmorIncrease[mImageViewClickedNumber]);
			game_popup_item_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderElementalArmorIncrease[mImageViewClickedNumber])));
			
			TextView game_popup_item_damage_increase_percent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
			game_popup_item_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + backpackHolderDamageIncreasePercent[mImageViewClickedNumber]);
			game_popup_item_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderDamageIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_item_elemental_damage_increase_percent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
			game_popup_item_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + backpackHolderElementalDamageIncreasePercent[mImageViewClickedNumber]);
			game_popup_item_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderElementalDamageIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_item_exp_increase_percent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
			game_popup_item_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + backpackHolderExpIncreasePercent[mImageViewClickedNumber]);
			game_popup_item_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderExpIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_item_gold_increase_percent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
			game_popup_item_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + backpackHolderGoldIncreasePercent[mImageViewClickedNumber]);
			game_popup_item_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderGoldIncreasePercent[mImageViewClickedNumber])));
			
			TextView game_popup_item_luck_increase_percent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
			game_popup_item_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + backpackHolderLuckIncreasePercent[mImageViewClickedNumber]);
			game_popup_item_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderLuckIncreasePercent[mImageViewClickedNumber])));

			TextView game_popup_item_light_modifier_percent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
			game_popup_item_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + backpackHolderLightModifierPercent[mImageViewClickedNumber]);
			game_popup_item_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(backpackHolderLightModifierPercent[mImageViewClickedNumber])));
		}
	}	
}
