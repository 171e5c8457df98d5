/*
 * Shows a movable popup that lists enchanting recipes, each pairing a current weapon or armor item
 * (left icon) with its enchanted result (right icon), the recipe's three ingredients with have and
 * need counts, and a button that sends an enchant command to the server. The recipe data sits in
 * public static parallel lists and arrays that other code must fill before RepaintEnchanting runs,
 * and every one of them is read by recipe index from 0 to waCount - 1. ShowPopupEnchanting
 * inflates the view, sizes and places the window from saved preferences, wires the move and close
 * buttons, and then calls RepaintEnchanting to build the tables. Dragging the move button clamps
 * the window to the screen and stores its position separately for portrait and landscape. A long
 * press on an icon opens a small menu whose inspect item fills the shared weapon or armor detail
 * popup from the same lists.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class EnchantingPanel
{
    private static final String TAG = "EnchantingPanel";

    /**
     * Root of the inflated panel layout. It is static, so every instance shares it, and each call
     * to ShowPopupEnchanting replaces it. RepaintEnchanting looks up its tables inside this view,
     * and the drag handler reads its width, height and screen location, so it must be set before
     * either of them runs.
     */
    public static View enchantingView;
    /**
     * The window that hosts enchantingView. The close button and the enchant button both dismiss
     * it and then set it to null, so any code that touches it after one of those actions has to
     * expect null.
     */
    public static PopupWindow enchantingPopupWindow;
    /**
     * Gate for the close and enchant handlers, which dismiss the window only while this is true,
     * and for MovePopupWindowToPrefAfterOrientationChange, which moves the window only while it is
     * true. Inside this class the flag is only ever cleared, never set.
     */
    public static boolean isViewVisible = false;

    /**
     * Height preference last read by ShowPopupEnchanting. The initial 300 is overwritten on every
     * show by the landscape preference (default 300) or the portrait preference (default 400),
     * chosen by the current orientation.
     */
    private static int enchantingPanelHeight = 300;

    // for Drag motion
    private final float SCROLL_THRESHOLD = 10;
    /**
     * True from a touch-down on an icon until the gesture turns into a drag, the long press fires,
     * or the finger lifts. It is one instance field shared by the left and right icons of every
     * row, so the panel tracks only one icon gesture at a time.
     */
    private boolean isShortPress;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the panel. The 400 ms long-press runnables run on that thread, and they are
     * removed through this same handler when a press ends early or becomes a drag.
     */
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;

    /**
     * Number of ingredient slots per recipe. RepaintEnchanting reads slots 0, 1 and 2 of each
     * recipe, so every inner array of the four ingredient arrays needs at least this many entries
     * or the repaint throws ArrayIndexOutOfBoundsException.
     */
    public static final int ENCHANTING_RECIPE_INGREDIENTS_LENGTH = 3;

    /**
     * Number of recipes to draw. Every left and right list, and the outer dimension of each
     * ingredient array, must hold at least this many entries, or RepaintEnchanting throws at the
     * first missing index. A value of zero draws only the header row.
     */
    public static int waCount;

    /**
     * Indexed as [recipe][slot]. Names are shown as they are. A filename's .png or .gif suffix
     * picks the icon loader. The have and need counts decide the color of the have text and
     * whether the recipe's enchant button stays enabled.
     */
    public static String[][] ingredientsName;
    public static String[][] ingredientsFilename;
    /**
     * Compared slot by slot. If have is at least need, the have text uses the good color; anything
     * less uses the bad color and disables that recipe's enchant button. Example: have 4 and need
     * 5 disables the button, while have 5 and need 5 leaves it alone.
     */
    public static int[][] ingredientsHave;
    public static int[][] ingredientsNeed;

    // weapon + armor on the left or enchantingLeft
    public static ArrayList<Integer> enchantingWAIId;
    public static ArrayList<String> enchantingLeftImageSlot;
    /**
     * Item type per recipe for the current item, tested against "W" and "A". It decides the icon
     * background and which inspect popup opens, and it is sent as the second field of the enchant
     * command. All left lists share this recipe index.
     */
    public static ArrayList<String> enchantingLeftHolderWAIType;
    /**
     * Icon file per recipe. A .png suffix loads the bitmap from BitmapStore, .gif loads through
     * Glide from a subfolder of the app's external files directory, and an empty string clears the
     * inspect image to transparent. Any other value leaves whatever image the view already had.
     */
    public static ArrayList<String> enchantingLeftHolderFilename;
    /**
     * Shown in the recipe row after the plus value taken from the right-hand list. It is also used
     * by the left inspect popup and by the identify message of the left long-press menu.
     */
    public static ArrayList<String> enchantingLeftHolderName;
    public static ArrayList<String> enchantingLeftHolderRarity;
    /**
     * Numeric string compared with the GameActivity.Rarity indices to color the item name in the
     * inspect popup. A value matching none of the four rarities leaves the name color unchanged,
     * and a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public static ArrayList<String> enchantingLeftHolderDescription;
    /**
     * Requirement strings are shown verbatim. Each is also passed, together with the character's
     * current total from CharacterPanel, to GameActivity.getRequirementMetColor, which picks the
     * color of that line.
     */
    public static ArrayList<String> enchantingLeftHolderRequiredStr;
    public static ArrayList<String> enchantingLeftHolderRequiredCon;
    public static ArrayList<String> enchantingLeftHolderRequiredDex;
    public static ArrayList<String> enchantingLeftHolderRequiredInt;
    public static ArrayList<String> enchantingLeftHolderRequiredLvl;
    public static ArrayList<String> enchantingLeftHolderRequiredSkill;
    public static ArrayList<String> enchantingLeftHolderRequiredSkillType;
    public static ArrayList<String> enchantingLeftHolderWeaponClass;
    public static ArrayList<String> enchantingLeftHolderArmor;
    public static ArrayList<String> enchantingLeftHolderElementalType;
    public static ArrayList<String> enchantingLeftHolderElementalArmor;
    public static ArrayList<String> enchantingLeftHolderHitMin;
    public static ArrayList<String> enchantingLeftHolderHitMax;
    /**
     * Parsed as an integer and divided by 1000 inside the damage-per-second figure, so a speed of
     * 2000 counts as 2.0 in that division. It is also shown on its own line as stored.
     */
    public static ArrayList<String> enchantingLeftHolderSpeed;
    /**
     * Elemental hit range. Its midpoint is added to the physical hit midpoint before the sum is
     * divided by speed, so a weapon with no elemental damage should carry zeros here.
     */
    public static ArrayList<String> enchantingLeftHolderEHitMin;
    public static ArrayList<String> enchantingLeftHolderEHitMax;
    public static ArrayList<String> enchantingLeftHolderDuration;
    public static ArrayList<String> enchantingLeftHolderHealthIncrease;
    public static ArrayList<String> enchantingLeftHolderManaIncrease;
    public static ArrayList<String> enchantingLeftHolderSkillType;
    public static ArrayList<String> enchantingLeftHolderSkillIncrease;
    public static ArrayList<String> enchantingLeftHolderStrengthIncrease;
    public static ArrayList<String> enchantingLeftHolderConstitutionIncrease;
    public static ArrayList<String> enchantingLeftHolderDexterityIncrease;
    public static ArrayList<String> enchantingLeftHolderIntelligenceIncrease;
    public static ArrayList<String> enchantingLeftHolderArmorIncrease;
    public static ArrayList<String> enchantingLeftHolderElementalArmorIncrease;
    public static ArrayList<String> enchantingLeftHolderDamageIncreasePercent;
    public static ArrayList<String> enchantingLeftHolderElementalDamageIncreasePercent;
    public static ArrayList<String> enchantingLeftHolderExpIncreasePercent;
    public static ArrayList<String> enchantingLeftHolderGoldIncreasePercent;
    public static ArrayList<String> enchantingLeftHolderLuckIncreasePercent;
    public static ArrayList<String> enchantingLeftHolderLightModifierPercent;
    public static ArrayList<String> enchantingLeftHolderQuantity;
    /**
     * Looter and lootee hold "no" when unset. If either one holds any other value, the item counts
     * as looted, which changes the background resource chosen for its icon.
     */
    public static ArrayList<String> enchantingLeftHolderLooter;
    public static ArrayList<String> enchantingLeftHolderLootee;
    /**
     * Enhancement level kept as a string. "0" means no plus: the plus label is emptied and the
     * light text color is used. Any other value is shown as "+N" and colored through
     * GameActivity.getPlusColor.
     */
    public static ArrayList<String> enchantingLeftHolderPlus;

    // enhanced/enchanted weapon/armor on the right or enchantingRight
    public static ArrayList<String> enchantingRightImageSlot;
    /**
     * The right lists mirror the left ones for the resulting item and use the same recipe index.
     * This type picks the inspect popup for the right icon, but the enchant command always sends
     * the left type and the left id.
     */
    public static ArrayList<String> enchantingRightHolderWAIType;
    public static ArrayList<String> enchantingRightHolderFilename;
    public static ArrayList<String> enchantingRightHolderName;
    public static ArrayList<String> enchantingRightHolderRarity;
    public static ArrayList<String> enchantingRightHolderDescription;
    public static ArrayList<String> enchantingRightHolderRequiredStr;
    public static ArrayList<String> enchantingRightHolderRequiredCon;
    public static ArrayList<String> enchantingRightHolderRequiredDex;
    public static ArrayList<String> enchantingRightHolderRequiredInt;
    public static ArrayList<String> enchantingRightHolderRequiredLvl;
    public static ArrayList<String> enchantingRightHolderRequiredSkill;
    public static ArrayList<String> enchantingRightHolderRequiredSkillType;
    public static ArrayList<String> enchantingRightHolderWeaponClass;
    public static ArrayList<String> enchantingRightHolderArmor;
    public static ArrayList<String> enchantingRightHolderElementalType;
    public static ArrayList<String> enchantingRightHolderElementalArmor;
    public static ArrayList<String> enchantingRightHolderHitMin;
    public static ArrayList<String> enchantingRightHolderHitMax;
    public static ArrayList<String> enchantingRightHolderSpeed;
    public static ArrayList<String> enchantingRightHolderEHitMin;
    public static ArrayList<String> enchantingRightHolderEHitMax;
    public static ArrayList<String> enchantingRightHolderDuration;
    public static ArrayList<String> enchantingRightHolderHealthIncrease;
    public static ArrayList<String> enchantingRightHolderManaIncrease;
    public static ArrayList<String> enchantingRightHolderSkillType;
    public static ArrayList<String> enchantingRightHolderSkillIncrease;
    public static ArrayList<String> enchantingRightHolderStrengthIncrease;
    public static ArrayList<String> enchantingRightHolderConstitutionIncrease;
    public static ArrayList<String> enchantingRightHolderDexterityIncrease;
    public static ArrayList<String> enchantingRightHolderIntelligenceIncrease;
    public static ArrayList<String> enchantingRightHolderArmorIncrease;
    public static ArrayList<String> enchantingRightHolderElementalArmorIncrease;
    public static ArrayList<String> enchantingRightHolderDamageIncreasePercent;
    public static ArrayList<String> enchantingRightHolderElementalDamageIncreasePercent;
    public static ArrayList<String> enchantingRightHolderExpIncreasePercent;
    public static ArrayList<String> enchantingRightHolderGoldIncreasePercent;
    public static ArrayList<String> enchantingRightHolderLuckIncreasePercent;
    public static ArrayList<String> enchantingRightHolderLightModifierPercent;
    public static ArrayList<String> enchantingRightHolderQuantity;
    public static ArrayList<String> enchantingRightHolderLooter;
    public static ArrayList<String> enchantingRightHolderLootee;
    /**
     * The recipe row title reads this value, not the left plus. A row therefore shows the result's
     * level followed by the left item's name, for example "+4 " and then the name when the
     * result's plus is "4".
     */
    public static ArrayList<String> enchantingRightHolderPlus;

    /**
     * Allocates every left and right list as empty. Because the lists are static, building a
     * second panel discards whatever the earlier lists held. waCount and the four ingredient
     * arrays are not touched here, so the code that loads recipes must set them to match the
     * lists.
     */
    public EnchantingPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Enchanting Frame");

        enchantingWAIId = new ArrayList<>();
        enchantingLeftImageSlot = new ArrayList<>();
        enchantingLeftHolderWAIType = new ArrayList<>();
        enchantingLeftHolderFilename = new ArrayList<>();
        enchantingLeftHolderName = new ArrayList<>();
        enchantingLeftHolderRarity = new ArrayList<>();
        enchantingLeftHolderDescription = new ArrayList<>();
        enchantingLeftHolderRequiredStr = new ArrayList<>();
        enchantingLeftHolderRequiredCon = new ArrayList<>();
        enchantingLeftHolderRequiredDex = new ArrayList<>();
        enchantingLeftHolderRequiredInt = new ArrayList<>();
        enchantingLeftHolderRequiredLvl = new ArrayList<>();
        enchantingLeftHolderRequiredSkill = new ArrayList<>();
        enchantingLeftHolderRequiredSkillType = new ArrayList<>();
        enchantingLeftHolderWeaponClass = new ArrayList<>();
        enchantingLeftHolderArmor = new ArrayList<>();
        enchantingLeftHolderElementalType = new ArrayList<>();
        enchantingLeftHolderElementalArmor = new ArrayList<>();
        enchantingLeftHolderHitMin = new ArrayList<>();
        enchantingLeftHolderHitMax = new ArrayList<>();
        enchantingLeftHolderSpeed = new ArrayList<>();
        enchantingLeftHolderEHitMin = new ArrayList<>();
        enchantingLeftHolderEHitMax = new ArrayList<>();
        enchantingLeftHolderDuration = new ArrayList<>();
        enchantingLeftHolderHealthIncrease = new ArrayList<>();
        enchantingLeftHolderManaIncrease = new ArrayList<>();
        enchantingLeftHolderSkillType = new ArrayList<>();
        enchantingLeftHolderSkillIncrease = new ArrayList<>();
        enchantingLeftHolderStrengthIncrease = new ArrayList<>();
        enchantingLeftHolderConstitutionIncrease = new ArrayList<>();
        enchantingLeftHolderDexterityIncrease = new ArrayList<>();
        enchantingLeftHolderIntelligenceIncrease = new ArrayList<>();
        enchantingLeftHolderArmorIncrease = new ArrayList<>();
        enchantingLeftHolderElementalArmorIncrease = new ArrayList<>();
        enchantingLeftHolderDamageIncreasePercent = new ArrayList<>();
        enchantingLeftHolderElementalDamageIncreasePercent = new ArrayList<>();
        enchantingLeftHolderExpIncreasePercent = new ArrayList<>();
        enchantingLeftHolderGoldIncreasePercent = new ArrayList<>();
        enchantingLeftHolderLuckIncreasePercent = new ArrayList<>();
        enchantingLeftHolderLightModifierPercent = new ArrayList<>();
        enchantingLeftHolderQuantity = new ArrayList<>();
        enchantingLeftHolderLooter = new ArrayList<>();
        enchantingLeftHolderLootee = new ArrayList<>();
        enchantingLeftHolderPlus = new ArrayList<>();

        enchantingRightImageSlot = new ArrayList<>();
        enchantingRightHolderWAIType = new ArrayList<>();
        enchantingRightHolderFilename = new ArrayList<>();
        enchantingRightHolderName = new ArrayList<>();
        enchantingRightHolderRarity = new ArrayList<>();
        enchantingRightHolderDescription = new ArrayList<>();
        enchantingRightHolderRequiredStr = new ArrayList<>();
        enchantingRightHolderRequiredCon = new ArrayList<>();
        enchantingRightHolderRequiredDex = new ArrayList<>();
        enchantingRightHolderRequiredInt = new ArrayList<>();
        enchantingRightHolderRequiredLvl = new ArrayList<>();
        enchantingRightHolderRequiredSkill = new ArrayList<>();
        enchantingRightHolderRequiredSkillType = new ArrayList<>();
        enchantingRightHolderWeaponClass = new ArrayList<>();
        enchantingRightHolderArmor = new ArrayList<>();
        enchantingRightHolderElementalType = new ArrayList<>();
        enchantingRightHolderElementalArmor = new ArrayList<>();
        enchantingRightHolderHitMin = new ArrayList<>();
        enchantingRightHolderHitMax = new ArrayList<>();
        enchantingRightHolderSpeed = new ArrayList<>();
        enchantingRightHolderEHitMin = new ArrayList<>();
        enchantingRightHolderEHitMax = new ArrayList<>();
        enchantingRightHolderDuration = new ArrayList<>();
        enchantingRightHolderHealthIncrease = new ArrayList<>();
        enchantingRightHolderManaIncrease = new ArrayList<>();
        enchantingRightHolderSkillType = new ArrayList<>();
        enchantingRightHolderSkillIncrease = new ArrayList<>();
        enchantingRightHolderStrengthIncrease = new ArrayList<>();
        enchantingRightHolderConstitutionIncrease = new ArrayList<>();
        enchantingRightHolderDexterityIncrease = new ArrayList<>();
        enchantingRightHolderIntelligenceIncrease = new ArrayList<>();
        enchantingRightHolderArmorIncrease = new ArrayList<>();
        enchantingRightHolderElementalArmorIncrease = new ArrayList<>();
        enchantingRightHolderDamageIncreasePercent = new ArrayList<>();
        enchantingRightHolderElementalDamageIncreasePercent = new ArrayList<>();
        enchantingRightHolderExpIncreasePercent = new ArrayList<>();
        enchantingRightHolderGoldIncreasePercent = new ArrayList<>();
        enchantingRightHolderLuckIncreasePercent = new ArrayList<>();
        enchantingRightHolderLightModifierPercent = new ArrayList<>();
        enchantingRightHolderQuantity = new ArrayList<>();
        enchantingRightHolderLooter = new ArrayList<>();
        enchantingRightHolderLootee = new ArrayList<>();
        enchantingRightHolderPlus = new ArrayList<>();

        GameActivity.LoggerWrite("d", TAG, "***END*** Enchanting Frame");
    }

    /**
     * The given view must belong to the window the popup should appear over, because
     * showAtLocation uses it to find that window. The whole build is handed to runOnUiThread, so a
     * caller on another thread returns before the window exists.
     */
    public void ShowPopupEnchanting(final View finalView)
    {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                // inflate the enchanting view
                EnchantingPanel.enchantingView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_enchanting, null);

                // set the view panel size
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // The saved height depends on the orientation and is read only here. Rotating
                    // later does not resize the window, because
                    // MovePopupWindowToPrefAfterOrientationChange only moves it.
                    enchantingPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_enchanting_heightlandscape_key), 300);
                } else {
                    enchantingPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_enchanting_heightportrait_key), 400);
                }
                // The stored number passes through ScreenUtils.getDPFromPixels before it becomes
                // the window height. The width is WRAP_CONTENT, so only the height is fixed by
                // preference.
                int dpHeight = ScreenUtils.getDPFromPixels(enchantingPanelHeight);

                // place the enchantingView into a popupEnchantingWindow and set some options
                enchantingPopupWindow = new PopupWindow(enchantingView, ViewGroup.LayoutParams.WRAP_CONTENT, dpHeight, true);
                // The constructor is given true for focusable, and the calls that follow turn
                // focus off. The last call decides the final state, so reordering these lines
                // changes how the window takes input.
                enchantingPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                enchantingPopupWindow.setOutsideTouchable(false);
                enchantingPopupWindow.setFocusable(false);

                // get the locations of the panel in portrait and landscape from preference
                String views = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_enchanting_locations_key), "0,0,0,0");
                // The stored location holds four comma-separated integers: portrait x, portrait y,
                // landscape x, landscape y. The default "0,0,0,0" puts the panel at the top-left
                // corner in both orientations.
                int xPortrait = 0;
                int yPortrait = 0;
                int xLandscape = 0;
                int yLandscape = 0;
                // Any parse failure resets all four values, including the ones already parsed.
                // Example: "10,20,30" fills three values, then coor[3] throws
                // ArrayIndexOutOfBoundsException and all four become 0. A non-numeric part throws
                // NumberFormatException with the same result.
                try {
                    String[] coor = views.split(",");
                    xPortrait = Integer.parseInt(coor[0]);
                    yPortrait = Integer.parseInt(coor[1]);
                    xLandscape = Integer.parseInt(coor[2]);
                    yLandscape = Integer.parseInt(coor[3]);
                } catch (Exception e) {
                    // fall back to 0,0 for the windows if error
                    xPortrait = 0;
                    yPortrait = 0;
                    xLandscape = 0;
                    yLandscape = 0;
                }

                // place the popupEnchantingWindow (view) based on the current screen orientation
                // we only check the orientation before we show the window for the first time
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // Coordinates are given with NO_GRAVITY, so they are offsets from the top-left
                    // of the window that finalView belongs to. The drag handler converts raw
                    // screen coordinates into this space before it saves them, so saved values
                    // come back to the same place.
                    enchantingPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xLandscape, yLandscape);
                } else {
                    enchantingPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xPortrait, yPortrait);
                }

                //
                // Move panel (touch and drag)
                //
                ImageButton game_enchanting_move_button = enchantingView.findViewById(R.id.game_enchanting_move_button);
                // Drags the whole panel by its move button. The fields hold the state of one
                // gesture: the touch point inside the button, the last raw screen point, and the
                // finger's offset from the panel's top-left corner, which keeps the panel from
                // jumping under the finger.
                game_enchanting_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    @Override
                    public boolean onTouch(View v, MotionEvent mv) {
                        switch (mv.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // At touch-down, record the touch point inside the button and the
                                // current raw screen point. The panel's and the button's screen
                                // positions are read next to work out where the finger sits inside
                                // the panel.
                                this.startX = (int) mv.getX();
                                this.startY = (int) mv.getY();
                                this.rawCurrentX = (int) mv.getRawX();
                                this.rawCurrentY = (int) mv.getRawY();
                                int[] viewLocation = new int[2];
                                enchantingView.getLocationOnScreen(viewLocation);
                                int xLocationOfPopupView = viewLocation[0];
                                int yLocationOfPopupView = viewLocation[1];
                                int[] viewLocationOfMoveButton = new int[2];
                                game_enchanting_move_button.getLocationOnScreen(viewLocationOfMoveButton);
                                int xLocationOfMoveButton = viewLocationOfMoveButton[0];
                                int yLocationOfMoveButton = viewLocationOfMoveButton[1];
                                // Offset of the finger from the panel's corner equals the button's
                                // screen position minus the panel's, plus the touch point within
                                // the button. Example: panel at screen x 100, button at 140, touch
                                // at x 5 inside the button gives 140 - 100 + 5 = 45.
                                this.xLocationOfClickInsidePopup = xLocationOfMoveButton - xLocationOfPopupView + startX;
                                this.yLocationOfClickInsidePopup = yLocationOfMoveButton - yLocationOfPopupView + startY;
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupView + "," + yLocationOfPopupView);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                break;

                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // Release and cancel only record the last raw point. Every move
                                // event has already applied and saved the position, so nothing
                                // else is needed here.
                                this.rawCurrentX = (int) mv.getRawX();
                                this.rawCurrentY = (int) mv.getRawY();
                                break;

                            case MotionEvent.ACTION_MOVE:
                                this.rawCurrentX = (int) mv.getRawX();
                                this.rawCurrentY = (int) mv.getRawY();
                                // get map to locate the MapImageView
                                int[] locationOfMapImageViewOnScreen = new int[2];
                                // The difference between the map view's screen position and its
                                // in-window position is the offset of the app window on screen.
                                // Subtracting that offset turns raw screen coordinates into the
                                // window coordinates that PopupWindow.update expects.
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewOnScreen);
                                int xLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[0];
                                int yLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[1];
                                int[] locationOfMapImageViewInWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
                                int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
                                int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];
                                // Vertical window offset. Example: map view at screen y 50 and
                                // window y 0 gives 50, which is subtracted from every raw y below.
                                int yOffsetOfMapImageView = (yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);
                                int xOffsetOfMapImageView = xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow;
                                // we translate from global X,Y into relative Map X,Y
                                // and also adjust the click coordinate
                                int mCurrentX = rawCurrentX - xOffsetOfMapImageView - xLocationOfClickInsidePopup;
                                // check if the popup is inside the screen, if not inside set the X,Y to the border of the screen
                                if (mCurrentX < 0) {
                                    // Left-edge clamp: dragging past the left side of the screen
                                    // pins the panel at x 0.
                                    mCurrentX = 0;
                                }
                                // Right-edge clamp. Example: raw x 790, offset 0 and grab offset
                                // 45 give 745. On a 1080-pixel-wide screen with a 400-pixel panel,
                                // 745 + 400 = 1145 exceeds 1080, so x becomes 1080 - 400 = 680.
                                if (mCurrentX + enchantingView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - enchantingView.getWidth();
                                }

                                // we translate from global X,Y into relative Map X,Y
                                // and also adjust the click coordinate
                                int mCurrentY = rawCurrentY - yOffsetOfMapImageView - yLocationOfClickInsidePopup;
                                // check if the popup is inside the screen, if not inside set the X,Y to the border of the screen
                                if (mCurrentY < 0) {
                                    // Top-edge clamp. Example: offset 50, grab y 20 and raw y 40
                                    // give 40 - 50 - 20 = -30, which becomes 0.
                                    mCurrentY = 0;
                                }
                                // Bottom-edge clamp against GameActivity.scrnsizePixels.y. With a
                                // 1920-pixel-high screen and a 600-pixel panel, any y above 1320
                                // becomes 1320.
                                if (mCurrentY + enchantingView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - enchantingView.getHeight();
                                }

                                // The position is applied and then saved on every move event, not
                                // only on release. The stored location therefore always matches
                                // the last applied one, even when the gesture ends in a cancel.
                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
                                // Width and height of -1 keep the current size, and the final true
                                // makes the window reposition even if the position looks
                                // unchanged.
                                enchantingPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // save the window location during movement of the popup window
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                        }
                        // Returning true for every action consumes the gesture, so the button
                        // keeps receiving the move events that follow its touch-down.
                        return true;
                    }
                });

                //
                // close button
                //
                final ImageButton game_enchanting_close_button = enchantingView.findViewById(R.id.game_enchanting_close_button);
                // Acts on finger-up through a touch listener, not a click listener. It plays the
                // click sound, dismisses the window, nulls it and clears isViewVisible, but only
                // while isViewVisible is true; otherwise the touch is consumed and nothing
                // happens.
                game_enchanting_close_button.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        int eventaction = event.getActionMasked();
                        switch (eventaction)
                        {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // Setting the window to null right after dismiss means a second
                                // release cannot reach it, because the flag has already been
                                // cleared in the same block.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
                                    enchantingPopupWindow.dismiss();
                                    enchantingPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                // set the popup's window layout type via reflection
                Class<PopupWindow> popupWindowClass = PopupWindow.class;
                // Scans the public methods of PopupWindow by name and calls setWindowLayoutType on
                // the new window with the value 10. The loop stops at the first match. An
                // exception from invoke is printed and ignored, which leaves the layout type the
                // window already had. This runs after showAtLocation.
                Method[] methods = popupWindowClass.getMethods();
                for (Method method : methods) {
                    String methodName = method.getName();
                    if (methodName.equals("setWindowLayoutType")) {
                        Method method1 = method;
                        try {
                            // invoke is given the window as receiver and the int as its single
                            // argument. A wrong argument type or a missing receiver surfaces as an
                            // exception that the catch below prints.
                            method1.invoke(enchantingPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                //
                // repaint
                //
                RepaintEnchanting();

            }
        });
    }

    /**
     * Rebuilds both tables from the static recipe data. Each table is cleared first, so calling
     * this again after the data changes replaces the rows instead of appending to them. Called
     * from the UI thread, runOnUiThread runs the body at once; from another thread it is posted.
     * enchantingView must already be inflated.
     */
    public void RepaintEnchanting()
    {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The title is set on every repaint from the string resource, so it follows the
                // current locale's text whenever the panel is rebuilt.
                final TextView game_enchanting_title_text = (TextView) enchantingView.findViewById(R.id.game_enchanting_title_text);
                game_enchanting_title_text.setText(MyCommandReceiver.GetStringById(R.string.myclient_enchantingframe_title));

                final LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();

                //////// table header
                final TableLayout enchantingRecipeTableHeader = enchantingView.findViewById(R.id.game_enchanting_table_header);
                // Clearing first keeps exactly one header row in the header table, however many
                // times the panel is repainted.
                enchantingRecipeTableHeader.removeAllViews();
                final TableRow rowTop = (TableRow) inflater.inflate(R.layout.window_enchanting_recipe_header, null);
                enchantingRecipeTableHeader.addView(rowTop);

                //////// table rows
                final TableLayout enchantingRecipeTable = enchantingView.findViewById(R.id.game_enchanting_table);

                // The row table is cleared here for the same reason, so rows from an earlier
                // repaint never stay behind when the recipe count shrinks.
                enchantingRecipeTable.removeAllViews();
                // For each recipe the row table receives, in order: the recipe row, an ingredients
                // header, three ingredient rows, and a spacer unless it is the last recipe.
                // Example: waCount 2 gives 6 + 5 = 11 children.
                for (int i=0; i < waCount; i++)
                {
                    // Copied into a final local because the listeners below capture it, and the
                    // loop variable itself cannot be captured. Each row's handlers must keep the
                    // index of their own row after the loop has moved on.
                    final int recipeId = i;

                    final TableRow recipeRow = (TableRow) inflater.inflate(R.layout.window_enchanting_recipe_row, null);
                    // Middle dividers are drawn between the row's cells using the light theme text
                    // color.
                    recipeRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                    recipeRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                    final ImageView enchantingRecipeIconImageLeft = recipeRow.findViewById(R.id.game_enchanting_recipe_row_icon_imageview_left);

                    ////////////////////////////////
                    // left side
                    ////////////////////////////////

                    if (enchantingLeftHolderFilename.get(i).endsWith(".png"))
                    {
                        // The icon view comes fresh from the inflater, so a filename with neither
                        // suffix leaves whatever image the row layout defines.
                        enchantingRecipeIconImageLeft.setImageBitmap(BitmapStore.get().getBitmap(enchantingLeftHolderFilename.get(i)));
                    }
                    else if (enchantingLeftHolderFilename.get(i).endsWith(".gif"))
                    {
                        // GIFs are loaded by Glide from the "MelveZo" folder under the app's
                        // external files directory. The size is overridden to
                        // ScreenUtils.getDPFromPixels(32) in both directions.
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + enchantingLeftHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(enchantingRecipeIconImageLeft);
                    }
                    // weapon or armor: background depends on plus and looted state
                    if (enchantingLeftHolderWAIType.get(i).equals("W") ||enchantingLeftHolderWAIType.get(i).equals("A")) {
                        // The item counts as looted when either looter or lootee holds anything
                        // but "no". That flag and the plus string together choose the background
                        // through GameActivity.getPlusResource. Items of any other type get the
                        // plain bordered drawable.
                        boolean isLootedWA = !enchantingLeftHolderLooter.get(i).equals("no") || !enchantingLeftHolderLootee.get(i).equals("no");
                        enchantingRecipeIconImageLeft.setBackgroundResource(GameActivity.getPlusResource(enchantingLeftHolderPlus.get(i), isLootedWA, false));
                    } else {
                        enchantingRecipeIconImageLeft.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                    // Touch handling for the left icon separates three gestures. A press held for
                    // 400 ms opens the left long-press menu. A move past the threshold becomes a
                    // drag. A quick release is a short press that only logs.
                    enchantingRecipeIconImageLeft.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    GameActivity.LoggerWrite("i", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());

                                    ImageView view = enchantingRecipeIconImageLeft;
                                    int number = recipeId;
                                    // Records which icon and which recipe index the long-press
                                    // menu should act on. These instance fields are overwritten by
                                    // every touch-down on any icon in the panel.
                                    mImageViewClicked = view;
                                    mImageViewClickedNumber = number;
                                    isShortPress = true;
                                    // The start point is stored in static fields of MapImageView,
                                    // so it is shared with that class and with the right-hand
                                    // icons. The move test below measures against it.
                                    MapImageView.startX = (int) event.getX();
                                    MapImageView.startY = (int) event.getY();
                                    // The long press fires 400 ms after touch-down unless a drag
                                    // start or a release removes it first.
                                    handler.postDelayed(mLongPressedLeft, 400);
                                    break;

                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;

                                case MotionEvent.ACTION_POINTER_UP:
                                    break;

                                case MotionEvent.ACTION_MOVE:
                                    // A move is ignored unless a drag is already in progress, or
                                    // the press is still a short press and has moved more than
                                    // SCROLL_THRESHOLD (10) on either axis. For example, a change
                                    // of 12 in x and 3 in y starts a drag. A change of 5 and 5 is
                                    // ignored. The start point compared against is
                                    // MapImageView.startX and startY, recorded at touch-down.
                                    if (!MapImageView.draggingItem && (!isShortPress || !(Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD) && !(Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD))) {
                                        break;
                                    } else if (!MapImageView.draggingItem) {
                                        GameActivity.LoggerWrite("v", TAG, "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
                                        handler.removeCallbacks(mLongPressedLeft);
                                    }
                                    // drag detected can occur multiple times
                                    GameActivity.LoggerWrite("v", TAG, "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());
                                    // draggingItem is a static field of MapImageView, so its value
                                    // carries across views. Once it is set, later moves skip the
                                    // threshold test and come straight here.
                                    MapImageView.draggingItem = true;
                                    isShortPress = false;
                                    break;

                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    // The pending long press is cancelled first, so a release
                                    // before 400 ms never opens the menu. A short press only
                                    // resets its flag, and a finished drag only logs here.
                                    handler.removeCallbacks(mLongPressedLeft);
                                    if (isShortPress) {
                                        GameActivity.LoggerWrite("v", TAG, "shortpress ");
                                        isShortPress = false;
                                    } else if (MapImageView.draggingItem) {
                                        GameActivity.LoggerWrite("v", TAG, "release drag ");
                                    }
                                    break;
                            }
                            return true;
                        }
                    });

                    ((TextView) recipeRow.findViewById(R.id.game_enchanting_recipe_row_name_value)).setText("+" + enchantingRightHolderPlus.get(i) + " " + enchantingLeftHolderName.get(i));

                    // The right icon shows the resulting item. Its image, background and touch
                    // handling follow the left side's rules but read the right-hand lists and post
                    // the right-hand long-press runnable.
                    final ImageView enchantingRecipeIconImageRight = recipeRow.findViewById(R.id.game_enchanting_recipe_row_icon_imageview_right);

                    ////////////////////////////////
                    // right side
                    ////////////////////////////////

                    if (enchantingRightHolderFilename.get(i).endsWith(".png"))
                    {
                        enchantingRecipeIconImageRight.setImageBitmap(BitmapStore.get().getBitmap(enchantingRightHolderFilename.get(i)));
                    }
                    else if (enchantingRightHolderFilename.get(i).endsWith(".gif"))
                    {
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + enchantingRightHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(enchantingRecipeIconImageRight);
                    }
                    // weapon or armor: background depends on plus and looted state
                    if (enchantingRightHolderWAIType.get(i).equals("W") ||enchantingRightHolderWAIType.get(i).equals("A")) {
                        // The result icon uses the result's own plus and looted state. Its
                        // background can therefore differ from the left icon, for example when the
                        // result carries a higher plus.
                        boolean isLootedWA = !enchantingRightHolderLooter.get(i).equals("no") || !enchantingRightHolderLootee.get(i).equals("no");
                        enchantingRecipeIconImageRight.setBackgroundResource(GameActivity.getPlusResource(enchantingRightHolderPlus.get(i), isLootedWA, false));
                    } else {
                        enchantingRecipeIconImageRight.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                    // Same gesture rules as the left icon. The only difference is
                    // mLongPressedRight, which is posted and removed separately from the left
                    // runnable, while both share isShortPress, the start point and the
                    // clicked-item fields.
                    enchantingRecipeIconImageRight.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    GameActivity.LoggerWrite("i", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());

                                    ImageView view = enchantingRecipeIconImageRight;
                                    int number = recipeId;
                                    mImageViewClicked = view;
                                    mImageViewClickedNumber = number;
                                    isShortPress = true;
                                    MapImageView.startX = (int) event.getX();
                                    MapImageView.startY = (int) event.getY();
                                    // Schedules the right-hand long press. It is removed again on
                                    // drag start or release through mLongPressedRight.
                                    handler.postDelayed(mLongPressedRight, 400);
                                    break;

                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;

                                case MotionEvent.ACTION_POINTER_UP:
                                    break;

                                case MotionEvent.ACTION_MOVE:
                                    if (!MapImageView.draggingItem && (!isShortPress || !(Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD) && !(Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD))) {
                                        break;
                                    } else if (!MapImageView.draggingItem) {
                                        GameActivity.LoggerWrite("v", TAG, "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
                                        // Only the right runnable is removed here. A left long
                                        // press still pending from an earlier touch is unaffected
                                        // by this icon's drag.
                                        handler.removeCallbacks(mLongPressedRight);
                                    }
                                    // drag detected can occur multiple times
                                    GameActivity.LoggerWrite("v", TAG, "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());
                                    MapImageView.draggingItem = true;
                                    isShortPress = false;
                                    break;

                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    // Release on the right icon: cancel the right long press, then
                                    // end a short press or log the end of a drag, in the same
                                    // order as the left icon.
                                    handler.removeCallbacks(mLongPressedRight);
                                    if (isShortPress) {
                                        GameActivity.LoggerWrite("v", TAG, "shortpress ");
                                        isShortPress = false;
                                    } else if (MapImageView.draggingItem) {
                                        GameActivity.LoggerWrite("v", TAG, "release drag ");
                                    }
                                    break;
                            }
                            return true;
                        }
                    });

                    // enchant button
                    Button enchantingRecipeEnchantButton = recipeRow.findViewById(R.id.game_enchanting_recipe_row_enchant_value);
                    // Sends "enchant|<left type>|<left id>" built from the captured recipeId, for
                    // example "enchant|W|42" for a weapon whose id is 42. It then closes the panel
                    // if the panel is marked visible. A short ingredient found later in this loop
                    // disables the button, which blocks the click.
                    enchantingRecipeEnchantButton.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // The id comes from enchantingWAIId, an Integer list, converted with
                            // String.valueOf. No right-hand data goes into the command.
                            new SendToServerAsyncTask().execute("enchant" + "|" + enchantingLeftHolderWAIType.get(recipeId) + "|" + String.valueOf(enchantingWAIId.get(recipeId)));

                            // close window after click
                            if (isViewVisible)
                            {
                                enchantingPopupWindow.dismiss();
                                enchantingPopupWindow = null;
                                isViewVisible = false;
                            }
                        }
                    });

                    // add the New recipeRow
                    enchantingRecipeTable.addView(recipeRow);

                    //////////////////////////
                    // ingredients
                    //////////////////////////

                    final TableRow rowTop2 = (TableRow) inflater.inflate(R.layout.window_enchanting_ingredients_header, null);
                    // The ingredients header and every ingredient row get the same padding values,
                    // so their columns line up beneath the recipe row.
                    ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), rowTop2, 22, 0, 14, 0);
                    enchantingRecipeTable.addView(rowTop2);

                    // Walks the three fixed slots of the current recipe. The enchant button
                    // reference taken above is the one that a short slot disables.
                    for (int j=0; j < ENCHANTING_RECIPE_INGREDIENTS_LENGTH; j++)
                    {
                        final TableRow ingredientRow = (TableRow) inflater.inflate(R.layout.window_enchanting_ingredients_row, null);
                        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), ingredientRow, 22, 0, 14, 0);

                        final ImageView enchantingIngredientsIconImage = ingredientRow.findViewById(R.id.game_enchanting_ingredients_row_icon_imageview);

                        // Ingredient icons follow the same suffix rule as the item icons: .png
                        // from BitmapStore, .gif through Glide with a 32-pixel override, and
                        // anything else leaves the layout's own image.
                        if (ingredientsFilename[i][j].endsWith(".png"))
                        {
                            enchantingIngredientsIconImage.setImageBitmap(BitmapStore.get().getBitmap(ingredientsFilename[i][j]));
                        }
                        else if (ingredientsFilename[i][j].endsWith(".gif"))
                        {
                            GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + ingredientsFilename[i][j])).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(enchantingIngredientsIconImage);
                        }

                        ((TextView) ingredientRow.findViewById(R.id.game_enchanting_ingredients_row_name_value)).setText(ingredientsName[i][j]);

                        final TextView enchantingIngredientsHaveText = ingredientRow.findViewById(R.id.game_enchanting_ingredients_row_have_value);
                        // Have and need are ints formatted through
                        // GameActivity.thousandsCommasNumberFormatter before display. The raw
                        // ints, not the formatted text, drive the color test.
                        enchantingIngredientsHaveText.setText(GameActivity.thousandsCommasNumberFormatter.format(ingredientsHave[i][j]));
                        // change color of HAVE text based on if not enough, or enough
                        if (ingredientsHave[i][j] >= ingredientsNeed[i][j])
                        {
                            // Enough of this ingredient: the have count is shown in the good
                            // color, and the button is left as it is.
                            enchantingIngredientsHaveText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
                        }
                        else
                        {
                            enchantingIngredientsHaveText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
                            // Disabling cannot be undone within one repaint: once any slot is
                            // short, the button stays disabled even if later slots have enough.
                            // The next repaint starts from a newly inflated row.
                            enchantingRecipeEnchantButton.setEnabled(false);
                        }

                        final TextView enchantingIngredientsNeedText = ingredientRow.findViewById(R.id.game_enchanting_ingredients_row_need_value);
                        enchantingIngredientsNeedText.setText(GameActivity.thousandsCommasNumberFormatter.format(ingredientsNeed[i][j]));

                        // add the ingredients Row
                        enchantingRecipeTable.addView(ingredientRow);
                    }

                    // add a spacer after each recipe, if it is not last
                    if (i != waCount - 1)
                    {
                        // Spacer between recipes: a TextView holding one space in the current font
                        // at size 12. It is skipped after the last recipe, so the table ends with
                        // an ingredient row.
                        TextView spacer = new TextView(MyCommandReceiver.GetActiveActivity());
                        spacer.setText(" ");
                        spacer.setTypeface(MyCommandReceiver.GetCurrentFont());
                        spacer.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        spacer.setTextSize(12);
                        enchantingRecipeTable.addView(spacer);
                    }

                }

                // The scroll position goes back to the top after each repaint instead of keeping
                // the previous offset.
                final ScrollView enchantingRecipeTableScroller = (ScrollView) enchantingView.findViewById(R.id.game_enchanting_table_scroller);
                enchantingRecipeTableScroller.setScrollY(0);

            }
        });
    }

    /**
     * Moves the open panel to the stored position for the current orientation. It parses the same
     * four-part preference as ShowPopupEnchanting, with the same all-zero fallback, and does
     * nothing while isViewVisible is false.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        // get the locations of the panel in portrait and landscape from preference
        String views = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_enchanting_locations_key), "0,0,0,0");
        int xPortrait = 0;
        int yPortrait = 0;
        int xLandscape = 0;
        int yLandscape = 0;
        try {
            String[] coor = views.split(",");
            xPortrait = Integer.parseInt(coor[0]);
            yPortrait = Integer.parseInt(coor[1]);
            xLandscape = Integer.parseInt(coor[2]);
            yLandscape = Integer.parseInt(coor[3]);
        } catch (Exception e) {
            // fall back to 0,0 for the windows if error
            xPortrait = 0;
            yPortrait = 0;
            xLandscape = 0;
            yLandscape = 0;
        }
        // Nothing is moved unless the panel is marked visible, so calling this while the panel is
        // closed changes nothing.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                // Size stays as it is because of the two -1 values. Only the position changes, so
                // the height chosen at show time is kept after rotation.
                enchantingPopupWindow.update(xLandscape, yLandscape, -1, -1, true);
            } else {
                enchantingPopupWindow.update(xPortrait, yPortrait, -1, -1, true);
            }
        }
    }

    // save window location preferences during game window movement
    public void saveWindowLocationPreference(boolean isLandscape, int XcoorCurrent, int YcoorCurrent) {
        // The current four values are read first so that the pair for the other orientation is
        // written back unchanged. Example: stored "10,20,30,40", landscape, moved to 55,66 writes
        // "10,20,55,66"; in portrait the same move writes "55,66,30,40". A stored value that fails
        // to parse resets the other pair to 0,0.
        String views = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_enchanting_locations_key), "0,0,0,0");
        int xPortrait = 0;
        int yPortrait = 0;
        int xLandscape = 0;
        int yLandscape = 0;
        try {
            String[] coor = views.split(",");
            xPortrait = Integer.parseInt(coor[0]);
            yPortrait = Integer.parseInt(coor[1]);
            xLandscape = Integer.parseInt(coor[2]);
            yLandscape = Integer.parseInt(coor[3]);
        } catch (Exception e) {
            // fall back to 0,0 for the windows if error
            xPortrait = 0;
            yPortrait = 0;
            xLandscape = 0;
            yLandscape = 0;
        }

        // One editor per call. Only the single location key is changed, and the other preferences
        // are left untouched.
        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscape) {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_enchanting_locations_key), xPortrait + "," + yPortrait + "," + XcoorCurrent + "," + YcoorCurrent);
        } else {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_enchanting_locations_key), XcoorCurrent + "," + YcoorCurrent + "," + xLandscape + "," + yLandscape);
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background. That suits a method called on every move event of a drag.
        editor.apply();

    }

    /**
     * Set at touch-down by every icon, and read later by the long-press menus and their item
     * handlers. The menu handlers read the field when an item is chosen, so a new touch-down
     * before that point changes which recipe the menu acts on.
     */
    private ImageView mImageViewClicked;
    /**
     * Recipe index paired with mImageViewClicked. It indexes the left lists or the right lists,
     * depending on which menu reads it.
     */
    private int mImageViewClickedNumber;

    /**
     * Posted 400 ms after touch-down on a left icon. Clearing isShortPress means the release that
     * follows is not treated as a short press and only logs if a drag was also flagged.
     */
    Runnable mLongPressedLeft = new Runnable() {
        @Override
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPressLeft();
        }
    };

    /**
     * Right-hand twin of mLongPressedLeft. It opens the menu whose actions read the right-hand
     * lists.
     */
    Runnable mLongPressedRight = new Runnable() {
        @Override
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPressRight();
        }
    };

    /**
     * Builds a two-item menu anchored on the pressed icon: id 1 identifies, id 2 inspects. The
     * click listener and the font spans are set after show() is called.
     */
    private void ShowPopupMenuLongPressLeft() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        final PopupMenu popup = new PopupMenu(wrapper, mImageViewClicked);
        popup.getMenu().add(0, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popup.getMenu().add(0, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1: {
                        // The message is the identify text, an optional "+N ", then the quoted
                        // name and a full stop. Example: plus "3" and name Sword give the identify
                        // text, then "+3 'Sword'.". Plus "0" leaves the plus part out. The message
                        // goes to the chat list as a server line and is shown as a long toast.
                        String textString = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
                        String finalString0;
                        if (!enchantingLeftHolderPlus.get(mImageViewClickedNumber).equals("0")) {
                            finalString0 = textString + "+" + enchantingLeftHolderPlus.get(mImageViewClickedNumber) + " ";
                        } else {
                            finalString0 = textString;
                        }
                        String finalString = finalString0 + "'" + enchantingLeftHolderName.get(mImageViewClickedNumber) + "'.";
                        GameActivity.commandReceiver.addToChatList("server", 0, finalString);
                        GameActivity.ShowLongToast(finalString);
                        return true;
                    }
                    case 2: {
                        // Inspect passes the index stored at touch-down to the detail popup
                        // builder.
                        showCtrlPopupLeft(mImageViewClickedNumber);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Each title is wrapped in a SpannableString with a CustomTypeFaceSpan over its full
        // length, so the menu text uses the current game font.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem menuItem = popup.getMenu().getItem(i);
            Typeface typeface = MyCommandReceiver.GetCurrentFont();
            SpannableString spannableString = new SpannableString(menuItem.getTitle());
            spannableString.setSpan(new CustomTypeFaceSpan("", typeface, -1), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(spannableString);
        }
    }

    /**
     * Fills the shared weapon or armor detail popup from the left-hand lists at the given index.
     * Type "W" uses the weapon popup, "A" the armor popup, and any other type does nothing. The
     * parameter shadows the field of the same name, so only the parameter is read inside this
     * method.
     */
    private void showCtrlPopupLeft(int mImageViewClickedNumber) {
        if (enchantingLeftHolderWAIType.get(mImageViewClickedNumber).equals("W")) {
            // Any weapon window already open is dismissed and cleared before ShowPopupPopupWeapon
            // runs. Every field below is then looked up in PopupWeaponPanel.popupWeaponView.
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }

            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            // name
            final TextView game_popup_weapon_name = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // set text color
            if (Integer.parseInt(enchantingLeftHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.COMMON.index()) {
                // The rarity is parsed again for each comparison, and the first matching index
                // wins. A value matching none of COMMON, UNCOMMON, RARE or UBER leaves the name
                // color as the popup already had it.
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(enchantingLeftHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(enchantingLeftHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(enchantingLeftHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            final ImageView game_popup_weapon_imageview = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // Image choice: .png from BitmapStore; .gif through Glide at 32 pixels per side after
            // getDPFromPixels; an empty name sets a transparent image; any other name leaves the
            // popup's previous image in place.
            if (enchantingLeftHolderFilename.get(mImageViewClickedNumber).endsWith(".png")) {
                game_popup_weapon_imageview.setImageBitmap(BitmapStore.get().getBitmap(enchantingLeftHolderFilename.get(mImageViewClickedNumber)));
            } else if (enchantingLeftHolderFilename.get(mImageViewClickedNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + enchantingLeftHolderFilename.get(mImageViewClickedNumber))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(game_popup_weapon_imageview);
            } else if (enchantingLeftHolderFilename.get(mImageViewClickedNumber).equals("")) {
                game_popup_weapon_imageview.setImageResource(android.R.color.transparent);
            }
            // The name text is set after its color has been chosen, so the color applies to this
            // text.
            game_popup_weapon_name.setText(enchantingLeftHolderName.get(mImageViewClickedNumber));

            // description
            final TextView game_popup_weapon_description = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            game_popup_weapon_description.setText(enchantingLeftHolderDescription.get(mImageViewClickedNumber));

            // required Strength
            final TextView game_popup_weapon_required_strength = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            game_popup_weapon_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + enchantingLeftHolderRequiredStr.get(mImageViewClickedNumber));
            // Each requirement line is colored by passing the character's current total from
            // CharacterPanel, together with the required value string, to
            // GameActivity.getRequirementMetColor.
            game_popup_weapon_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), enchantingLeftHolderRequiredStr.get(mImageViewClickedNumber))));

            // required Constitution
            final TextView game_popup_weapon_required_constitution = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            game_popup_weapon_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + enchantingLeftHolderRequiredCon.get(mImageViewClickedNumber));
            game_popup_weapon_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), enchantingLeftHolderRequiredCon.get(mImageViewClickedNumber))));

            // required Dexterity
            final TextView game_popup_weapon_required_dexterity = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            game_popup_weapon_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + enchantingLeftHolderRequiredDex.get(mImageViewClickedNumber));
            game_popup_weapon_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), enchantingLeftHolderRequiredDex.get(mImageViewClickedNumber))));

            // required Intelligence
            final TextView game_popup_weapon_required_intelligence = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            game_popup_weapon_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + enchantingLeftHolderRequiredInt.get(mImageViewClickedNumber));
            game_popup_weapon_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), enchantingLeftHolderRequiredInt.get(mImageViewClickedNumber))));

            // required level
            final TextView game_popup_weapon_required_level = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            game_popup_weapon_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + enchantingLeftHolderRequiredLvl.get(mImageViewClickedNumber));
            // For level, the current value is passed as String.valueOf(CharacterPanel.lblLevelVal)
            // and compared with the stored required level.
            game_popup_weapon_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), enchantingLeftHolderRequiredLvl.get(mImageViewClickedNumber))));

            // required skill
            final TextView game_popup_weapon_required_skill = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            game_popup_weapon_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + enchantingLeftHolderRequiredSkill.get(mImageViewClickedNumber));
            // Weapons check the skill requirement against the weapon class list, while the armor
            // branch checks it against the required skill type list.
            game_popup_weapon_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(enchantingLeftHolderWeaponClass.get(mImageViewClickedNumber), enchantingLeftHolderRequiredSkill.get(mImageViewClickedNumber))));

            // weapon type
            final TextView game_popup_weapon_weapon_type = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            game_popup_weapon_weapon_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + enchantingLeftHolderWeaponClass.get(mImageViewClickedNumber));

            // hit minimum
            final TextView game_popup_weapon_hit_minimum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            game_popup_weapon_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + enchantingLeftHolderHitMin.get(mImageViewClickedNumber));

            // hit maximum
            final TextView game_popup_weapon_hit_maximum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            game_popup_weapon_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + enchantingLeftHolderHitMax.get(mImageViewClickedNumber));

            // speed
            final TextView game_popup_weapon_speed = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            game_popup_weapon_speed.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + enchantingLeftHolderSpeed.get(mImageViewClickedNumber));

            // damage per second
            final TextView game_popup_weapon_damage_per_second = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Damage per second is (physical midpoint + elemental midpoint) / (speed / 1000).
            // Example: hits 10 and 20 give 15, elemental 4 and 6 give 5, and speed 2000 gives 20 /
            // 2.0 = 10. Every value goes through Integer.parseInt, so a non-numeric string throws
            // NumberFormatException.
            double DPS = (((Integer.parseInt(enchantingLeftHolderHitMin.get(mImageViewClickedNumber))+Integer.parseInt(enchantingLeftHolderHitMax.get(mImageViewClickedNumber)))/2.00) + ((Integer.parseInt(enchantingLeftHolderEHitMin.get(mImageViewClickedNumber))+Integer.parseInt(enchantingLeftHolderEHitMax.get(mImageViewClickedNumber)))/2.00))/(Integer.parseInt(enchantingLeftHolderSpeed.get(mImageViewClickedNumber))/1000.00);
            // The pattern "#.##" shows at most two decimals and drops trailing zeros: 13.333
            // prints as 13.33, and 10.0 prints as 10.
            DecimalFormat df = new DecimalFormat("#.##");
            game_popup_weapon_damage_per_second.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + df.format(DPS));

            // elemental hit minimum
            final TextView game_popup_weapon_elemental_hit_minimum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            game_popup_weapon_elemental_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + enchantingLeftHolderEHitMin.get(mImageViewClickedNumber));

            // elemental hit maximum
            final TextView game_popup_weapon_elemental_hit_maximum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            game_popup_weapon_elemental_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + enchantingLeftHolderEHitMax.get(mImageViewClickedNumber));

            // elemental type
            final TextView game_popup_weapon_elemental_type = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            game_popup_weapon_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + enchantingLeftHolderElementalType.get(mImageViewClickedNumber));

            // health increase
            final TextView game_popup_weapon_health_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            game_popup_weapon_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + enchantingLeftHolderHealthIncrease.get(mImageViewClickedNumber));
            // Each bonus line takes its color from GameActivity.getBuffPresentColor, given the raw
            // value string of that bonus.
            game_popup_weapon_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderHealthIncrease.get(mImageViewClickedNumber))));

            // mana increase
            final TextView game_popup_weapon_mana_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            game_popup_weapon_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + enchantingLeftHolderManaIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderManaIncrease.get(mImageViewClickedNumber))));

            // skill type increase
            final TextView game_popup_weapon_skilltype_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            game_popup_weapon_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + enchantingLeftHolderSkillType.get(mImageViewClickedNumber));
            game_popup_weapon_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderSkillType.get(mImageViewClickedNumber))));

            // skill increase
            final TextView game_popup_weapon_skill_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            game_popup_weapon_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + enchantingLeftHolderSkillIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderSkillIncrease.get(mImageViewClickedNumber))));

            // strength increase
            final TextView game_popup_weapon_strength_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            game_popup_weapon_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + enchantingLeftHolderStrengthIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderStrengthIncrease.get(mImageViewClickedNumber))));

            // constitution increase
            final TextView game_popup_weapon_constitution_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            game_popup_weapon_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + enchantingLeftHolderConstitutionIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderConstitutionIncrease.get(mImageViewClickedNumber))));

            // dexterity increase
            final TextView game_popup_weapon_dexterity_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            game_popup_weapon_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + enchantingLeftHolderDexterityIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderDexterityIncrease.get(mImageViewClickedNumber))));

            // intelligence increase
            final TextView game_popup_weapon_intelligence_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            game_popup_weapon_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + enchantingLeftHolderIntelligenceIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderIntelligenceIncrease.get(mImageViewClickedNumber))));

            // armor increase
            final TextView game_popup_weapon_armor_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            game_popup_weapon_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + enchantingLeftHolderArmorIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderArmorIncrease.get(mImageViewClickedNumber))));

            // elemental armor increase
            final TextView game_popup_weapon_elemental_armor_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            game_popup_weapon_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + enchantingLeftHolderElementalArmorIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderElementalArmorIncrease.get(mImageViewClickedNumber))));

            // damage increase percent
            final TextView game_popup_weapon_damage_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            game_popup_weapon_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + enchantingLeftHolderDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderDamageIncreasePercent.get(mImageViewClickedNumber))));

            // elemental damage increase percent
            final TextView game_popup_weapon_elemental_damage_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            game_popup_weapon_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + enchantingLeftHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber))));

            // experience increase percent
            final TextView game_popup_weapon_exp_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            game_popup_weapon_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + enchantingLeftHolderExpIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderExpIncreasePercent.get(mImageViewClickedNumber))));

            // gold increase percent
            final TextView game_popup_weapon_gold_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            game_popup_weapon_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + enchantingLeftHolderGoldIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderGoldIncreasePercent.get(mImageViewClickedNumber))));

            // luck increase percent
            final TextView game_popup_weapon_luck_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            game_popup_weapon_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + enchantingLeftHolderLuckIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderLuckIncreasePercent.get(mImageViewClickedNumber))));

            // light modifier percent
            final TextView game_popup_weapon_light_modifier_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            game_popup_weapon_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + enchantingLeftHolderLightModifierPercent.get(mImageViewClickedNumber));
            game_popup_weapon_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderLightModifierPercent.get(mImageViewClickedNumber))));

            // lootee
            final TextView game_popup_weapon_lootee = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            game_popup_weapon_lootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + enchantingLeftHolderLootee.get(mImageViewClickedNumber));
            // Looted lines are colored by GameActivity.getLootedWAColor, using the lootee or
            // looter string as stored.
            game_popup_weapon_lootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(enchantingLeftHolderLootee.get(mImageViewClickedNumber))));

            // looter
            final TextView game_popup_weapon_looter = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            game_popup_weapon_looter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + enchantingLeftHolderLooter.get(mImageViewClickedNumber));
            game_popup_weapon_looter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(enchantingLeftHolderLooter.get(mImageViewClickedNumber))));

            // weapon or armor: background depends on plus and looted state
            if (enchantingLeftHolderWAIType.get(mImageViewClickedNumber).equals("W") ||enchantingLeftHolderWAIType.get(mImageViewClickedNumber).equals("A")) {
                boolean isLootedWA = !enchantingLeftHolderLooter.get(mImageViewClickedNumber).equals("no") || !enchantingLeftHolderLootee.get(mImageViewClickedNumber).equals("no");
                // The inspect image gets the same background rule as the recipe icon: the plus
                // string plus a looted flag that is true when looter or lootee is anything but
                // "no".
                game_popup_weapon_imageview.setBackgroundResource(GameActivity.getPlusResource(enchantingLeftHolderPlus.get(mImageViewClickedNumber), isLootedWA, false));
            } else {
                game_popup_weapon_imageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            }

            // plus
            final TextView game_popup_weapon_plus = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);

            // Plus "0" empties the label and uses the light color for it and the four hit lines.
            // Any other value shows "+N" and gives the same five views the color from
            // GameActivity.getPlusColor; for example "2" shows "+2" in the color returned for "2".
            if (enchantingLeftHolderPlus.get(mImageViewClickedNumber).equals("0")) {
                game_popup_weapon_plus.setText("");
                game_popup_weapon_plus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_weapon_hit_minimum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_weapon_hit_maximum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_weapon_elemental_hit_minimum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_weapon_elemental_hit_maximum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                game_popup_weapon_plus.setText("+" + enchantingLeftHolderPlus.get(mImageViewClickedNumber));
                int color = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(enchantingLeftHolderPlus.get(mImageViewClickedNumber)));
                game_popup_weapon_plus.setTextColor(color);
                game_popup_weapon_hit_minimum.setTextColor(color);
                game_popup_weapon_hit_maximum.setTextColor(color);
                game_popup_weapon_elemental_hit_minimum.setTextColor(color);
                game_popup_weapon_elemental_hit_maximum.setTextColor(color);
            }

        } else if (enchantingLeftHolderWAIType.get(mImageViewClickedNumber).equals("A")) {
            // Armor branch. It follows the weapon branch step for step but uses PopupArmorPanel's
            // window, flag and view, and it shows armor values in place of hit and speed lines.
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }

            // The armor popup is shown first and then marked visible. The view lookups below need
            // the view that this show call produced.
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            // name
            final TextView game_popup_armor_name = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // set text color
            if (Integer.parseInt(enchantingLeftHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.COMMON.index()) {
                // Same rarity chain as the weapon branch: the first matching index sets the color,
                // and a value matching none keeps the existing color.
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(enchantingLeftHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(enchantingLeftHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(enchantingLeftHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            game_popup_armor_name.setText(enchantingLeftHolderName.get(mImageViewClickedNumber));

            // image
            final ImageView game_popup_armor_imageview = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            // Same image rule as the weapon branch: .png, .gif, empty name for transparent, and
            // otherwise the previous image stays.
            if (enchantingLeftHolderFilename.get(mImageViewClickedNumber).endsWith(".png")) {
                game_popup_armor_imageview.setImageBitmap(BitmapStore.get().getBitmap(enchantingLeftHolderFilename.get(mImageViewClickedNumber)));
            } else if (enchantingLeftHolderFilename.get(mImageViewClickedNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + enchantingLeftHolderFilename.get(mImageViewClickedNumber))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(game_popup_armor_imageview);
            } else if (enchantingLeftHolderFilename.get(mImageViewClickedNumber).equals("")) {
                game_popup_armor_imageview.setImageResource(android.R.color.transparent);
            }

            // description
            final TextView game_popup_armor_description = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
            game_popup_armor_description.setText(enchantingLeftHolderDescription.get(mImageViewClickedNumber));

            // required Strength
            final TextView game_popup_armor_required_strength = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            game_popup_armor_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + enchantingLeftHolderRequiredStr.get(mImageViewClickedNumber));
            // Requirement colors compare the character's totals from CharacterPanel with the
            // armor's stored requirements through GameActivity.getRequirementMetColor.
            game_popup_armor_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), enchantingLeftHolderRequiredStr.get(mImageViewClickedNumber))));

            // required Constitution
            final TextView game_popup_armor_required_constitution = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            game_popup_armor_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + enchantingLeftHolderRequiredCon.get(mImageViewClickedNumber));
            game_popup_armor_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), enchantingLeftHolderRequiredCon.get(mImageViewClickedNumber))));

            // required Dexterity
            final TextView game_popup_armor_required_dexterity = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            game_popup_armor_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + enchantingLeftHolderRequiredDex.get(mImageViewClickedNumber));
            game_popup_armor_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), enchantingLeftHolderRequiredDex.get(mImageViewClickedNumber))));

            // required Intelligence
            final TextView game_popup_armor_required_intelligence = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            game_popup_armor_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + enchantingLeftHolderRequiredInt.get(mImageViewClickedNumber));
            game_popup_armor_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), enchantingLeftHolderRequiredInt.get(mImageViewClickedNumber))));

            // required level
            final TextView game_popup_armor_required_level = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            game_popup_armor_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + enchantingLeftHolderRequiredLvl.get(mImageViewClickedNumber));
            game_popup_armor_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), enchantingLeftHolderRequiredLvl.get(mImageViewClickedNumber))));

            // required skill
            final TextView game_popup_armor_required_skill = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            game_popup_armor_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + enchantingLeftHolderRequiredSkill.get(mImageViewClickedNumber));
            // Armor checks the required skill against the required skill type list and also shows
            // that type on its own line just below.
            game_popup_armor_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(enchantingLeftHolderRequiredSkillType.get(mImageViewClickedNumber), enchantingLeftHolderRequiredSkill.get(mImageViewClickedNumber))));

            // required skill type
            final TextView game_popup_armor_required_skilltype = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            game_popup_armor_required_skilltype.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + enchantingLeftHolderRequiredSkillType.get(mImageViewClickedNumber));

            // armor
            final TextView game_popup_armor_armor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            // Armor and elemental armor values are shown as stored. Their colors are set at the
            // end of this branch by the plus rule.
            game_popup_armor_armor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + enchantingLeftHolderArmor.get(mImageViewClickedNumber));

            // elemental type
            final TextView game_popup_armor_elemental_type = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
            game_popup_armor_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + enchantingLeftHolderElementalType.get(mImageViewClickedNumber));

            // elemental armor
            final TextView game_popup_armor_elemental_armor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
            game_popup_armor_elemental_armor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + enchantingLeftHolderElementalArmor.get(mImageViewClickedNumber));

            // health increase
            final TextView game_popup_armor_health_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            game_popup_armor_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + enchantingLeftHolderHealthIncrease.get(mImageViewClickedNumber));
            // Bonus colors come from GameActivity.getBuffPresentColor, in the same way as for
            // weapons.
            game_popup_armor_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderHealthIncrease.get(mImageViewClickedNumber))));

            // mana increase
            final TextView game_popup_armor_mana_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            game_popup_armor_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + enchantingLeftHolderManaIncrease.get(mImageViewClickedNumber));
            game_popup_armor_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderManaIncrease.get(mImageViewClickedNumber))));

            // skill type increase
            final TextView game_popup_armor_skilltype_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            game_popup_armor_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + enchantingLeftHolderSkillType.get(mImageViewClickedNumber));
            game_popup_armor_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderSkillType.get(mImageViewClickedNumber))));

            // skill increase
            final TextView game_popup_armor_skill_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            game_popup_armor_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + enchantingLeftHolderSkillIncrease.get(mImageViewClickedNumber));
            game_popup_armor_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderSkillIncrease.get(mImageViewClickedNumber))));

            // strength increase
            final TextView game_popup_armor_strength_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            game_popup_armor_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + enchantingLeftHolderStrengthIncrease.get(mImageViewClickedNumber));
            game_popup_armor_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderStrengthIncrease.get(mImageViewClickedNumber))));

            // constitution increase
            final TextView game_popup_armor_constitution_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            game_popup_armor_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + enchantingLeftHolderConstitutionIncrease.get(mImageViewClickedNumber));
            game_popup_armor_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderConstitutionIncrease.get(mImageViewClickedNumber))));

            // dexterity increase
            final TextView game_popup_armor_dexterity_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            game_popup_armor_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + enchantingLeftHolderDexterityIncrease.get(mImageViewClickedNumber));
            game_popup_armor_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderDexterityIncrease.get(mImageViewClickedNumber))));

            // intelligence increase
            final TextView game_popup_armor_intelligence_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            game_popup_armor_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + enchantingLeftHolderIntelligenceIncrease.get(mImageViewClickedNumber));
            game_popup_armor_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderIntelligenceIncrease.get(mImageViewClickedNumber))));

            // armor increase
            final TextView game_popup_armor_armor_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            game_popup_armor_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + enchantingLeftHolderArmorIncrease.get(mImageViewClickedNumber));
            game_popup_armor_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderArmorIncrease.get(mImageViewClickedNumber))));

            // elemental armor increase
            final TextView game_popup_armor_elemental_armor_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            game_popup_armor_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + enchantingLeftHolderElementalArmorIncrease.get(mImageViewClickedNumber));
            game_popup_armor_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderElementalArmorIncrease.get(mImageViewClickedNumber))));

            // damage increase percent
            final TextView game_popup_armor_damage_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            game_popup_armor_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + enchantingLeftHolderDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderDamageIncreasePercent.get(mImageViewClickedNumber))));

            // elemental damage increase percent
            final TextView game_popup_armor_elemental_damage_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            game_popup_armor_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + enchantingLeftHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber))));

            // experience increase percent
            final TextView game_popup_armor_exp_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            game_popup_armor_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + enchantingLeftHolderExpIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderExpIncreasePercent.get(mImageViewClickedNumber))));

            // gold increase percent
            final TextView game_popup_armor_gold_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            game_popup_armor_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + enchantingLeftHolderGoldIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderGoldIncreasePercent.get(mImageViewClickedNumber))));

            // luck increase percent
            final TextView game_popup_armor_luck_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            game_popup_armor_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + enchantingLeftHolderLuckIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderLuckIncreasePercent.get(mImageViewClickedNumber))));

            // light modifier percent
            final TextView game_popup_armor_light_modifier_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            game_popup_armor_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + enchantingLeftHolderLightModifierPercent.get(mImageViewClickedNumber));
            game_popup_armor_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingLeftHolderLightModifierPercent.get(mImageViewClickedNumber))));

            // lootee
            final TextView game_popup_armor_lootee = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
            game_popup_armor_lootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + enchantingLeftHolderLootee.get(mImageViewClickedNumber));
            // The lootee line is colored by GameActivity.getLootedWAColor, given the stored
            // string.
            game_popup_armor_lootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(enchantingLeftHolderLootee.get(mImageViewClickedNumber))));

            // looter
            final TextView game_popup_armor_looter = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
            game_popup_armor_looter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + enchantingLeftHolderLooter.get(mImageViewClickedNumber));
            game_popup_armor_looter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(enchantingLeftHolderLooter.get(mImageViewClickedNumber))));

            // weapon or armor: background depends on plus and looted state
            if (enchantingLeftHolderWAIType.get(mImageViewClickedNumber).equals("W") ||enchantingLeftHolderWAIType.get(mImageViewClickedNumber).equals("A")) {
                boolean isLootedWA = !enchantingLeftHolderLooter.get(mImageViewClickedNumber).equals("no") || !enchantingLeftHolderLootee.get(mImageViewClickedNumber).equals("no");
                // The looted flag and the plus string choose the armor image background, the same
                // rule used for the recipe icons.
                game_popup_armor_imageview.setBackgroundResource(GameActivity.getPlusResource(enchantingLeftHolderPlus.get(mImageViewClickedNumber), isLootedWA, false));
            } else {
                game_popup_armor_imageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            }

            // plus
            final TextView game_popup_armor_plus = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);

            // For armor, the plus color goes to the plus label and to the armor and elemental
            // armor lines. Plus "0" empties the label and uses the light color for all three.
            if (enchantingLeftHolderPlus.get(mImageViewClickedNumber).equals("0")) {
                game_popup_armor_plus.setText("");
                game_popup_armor_plus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_armor_armor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_armor_elemental_armor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                game_popup_armor_plus.setText("+" + enchantingLeftHolderPlus.get(mImageViewClickedNumber));
                int color = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(enchantingLeftHolderPlus.get(mImageViewClickedNumber)));
                game_popup_armor_plus.setTextColor(color);
                game_popup_armor_armor.setTextColor(color);
                game_popup_armor_elemental_armor.setTextColor(color);
            }

        }
    }

    /**
     * Right-hand version of the long-press menu. Identify reads the right plus and right name, so
     * it names the result of the enchantment, and inspect calls showCtrlPopupRight.
     */
    private void ShowPopupMenuLongPressRight() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        final PopupMenu popup = new PopupMenu(wrapper, mImageViewClicked);
        popup.getMenu().add(0, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popup.getMenu().add(0, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1: {
                        String textString = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
                        String finalString0;
                        // Example: right plus "4" puts "+4 " before the quoted result name. Plus
                        // "0" gives the identify text followed directly by the name.
                        if (!enchantingRightHolderPlus.get(mImageViewClickedNumber).equals("0")) {
                            finalString0 = textString + "+" + enchantingRightHolderPlus.get(mImageViewClickedNumber) + " ";
                        } else {
                            finalString0 = textString;
                        }
                        String finalString = finalString0 + "'" + enchantingRightHolderName.get(mImageViewClickedNumber) + "'.";
                        // Posted as a server chat line and also shown as a long toast, the same as
                        // the left menu.
                        GameActivity.commandReceiver.addToChatList("server", 0, finalString);
                        GameActivity.ShowLongToast(finalString);
                        return true;
                    }
                    case 2: {
                        showCtrlPopupRight(mImageViewClickedNumber);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Same full-length font span as the left menu, so both menus use the current game font.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem menuItem = popup.getMenu().getItem(i);
            Typeface typeface = MyCommandReceiver.GetCurrentFont();
            SpannableString spannableString = new SpannableString(menuItem.getTitle());
            spannableString.setSpan(new CustomTypeFaceSpan("", typeface, -1), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(spannableString);
        }
    }

    /**
     * Mirror of showCtrlPopupLeft that reads the right-hand lists, so inspecting the result icon
     * shows the item after enchanting. The popup kind is chosen by the right-hand type, and the
     * parameter shadows the field as it does on the left.
     */
    private void showCtrlPopupRight(int mImageViewClickedNumber) {
        if (enchantingRightHolderWAIType.get(mImageViewClickedNumber).equals("W")) {
            // Both sides share PopupWeaponPanel, so this also replaces a weapon window opened from
            // a left icon.
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }

            // Shown before any field is written, and marked visible right after, in the same order
            // as the left side.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            // name
            final TextView game_popup_weapon_name = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // set text color
            if (Integer.parseInt(enchantingRightHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.COMMON.index()) {
                // Rarity coloring works as on the left side, using the result's rarity string.
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(enchantingRightHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(enchantingRightHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(enchantingRightHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            final ImageView game_popup_weapon_imageview = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // Same image rule as the left side, applied to the result's filename.
            if (enchantingRightHolderFilename.get(mImageViewClickedNumber).endsWith(".png")) {
                game_popup_weapon_imageview.setImageBitmap(BitmapStore.get().getBitmap(enchantingRightHolderFilename.get(mImageViewClickedNumber)));
            } else if (enchantingRightHolderFilename.get(mImageViewClickedNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + enchantingRightHolderFilename.get(mImageViewClickedNumber))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(game_popup_weapon_imageview);
            } else if (enchantingRightHolderFilename.get(mImageViewClickedNumber).equals("")) {
                game_popup_weapon_imageview.setImageResource(android.R.color.transparent);
            }
            game_popup_weapon_name.setText(enchantingRightHolderName.get(mImageViewClickedNumber));

            // description
            final TextView game_popup_weapon_description = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            game_popup_weapon_description.setText(enchantingRightHolderDescription.get(mImageViewClickedNumber));

            // required Strength
            final TextView game_popup_weapon_required_strength = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            game_popup_weapon_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + enchantingRightHolderRequiredStr.get(mImageViewClickedNumber));
            // The result's requirements are compared with the character's current totals, so the
            // colors show whether the character would meet the requirements of the enchanted item.
            game_popup_weapon_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), enchantingRightHolderRequiredStr.get(mImageViewClickedNumber))));

            // required Constitution
            final TextView game_popup_weapon_required_constitution = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            game_popup_weapon_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + enchantingRightHolderRequiredCon.get(mImageViewClickedNumber));
            game_popup_weapon_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), enchantingRightHolderRequiredCon.get(mImageViewClickedNumber))));

            // required Dexterity
            final TextView game_popup_weapon_required_dexterity = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            game_popup_weapon_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + enchantingRightHolderRequiredDex.get(mImageViewClickedNumber));
            game_popup_weapon_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), enchantingRightHolderRequiredDex.get(mImageViewClickedNumber))));

            // required Intelligence
            final TextView game_popup_weapon_required_intelligence = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            game_popup_weapon_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + enchantingRightHolderRequiredInt.get(mImageViewClickedNumber));
            game_popup_weapon_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), enchantingRightHolderRequiredInt.get(mImageViewClickedNumber))));

            // required level
            final TextView game_popup_weapon_required_level = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            game_popup_weapon_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + enchantingRightHolderRequiredLvl.get(mImageViewClickedNumber));
            game_popup_weapon_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), enchantingRightHolderRequiredLvl.get(mImageViewClickedNumber))));

            // required skill
            final TextView game_popup_weapon_required_skill = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            game_popup_weapon_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + enchantingRightHolderRequiredSkill.get(mImageViewClickedNumber));
            // Weapon class again serves as the skill key for the weapon requirement check.
            game_popup_weapon_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(enchantingRightHolderWeaponClass.get(mImageViewClickedNumber), enchantingRightHolderRequiredSkill.get(mImageViewClickedNumber))));

            // weapon type
            final TextView game_popup_weapon_weapon_type = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            game_popup_weapon_weapon_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + enchantingRightHolderWeaponClass.get(mImageViewClickedNumber));

            // hit minimum
            final TextView game_popup_weapon_hit_minimum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            game_popup_weapon_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + enchantingRightHolderHitMin.get(mImageViewClickedNumber));

            // hit maximum
            final TextView game_popup_weapon_hit_maximum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            game_popup_weapon_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + enchantingRightHolderHitMax.get(mImageViewClickedNumber));

            // speed
            final TextView game_popup_weapon_speed = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            game_popup_weapon_speed.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + enchantingRightHolderSpeed.get(mImageViewClickedNumber));

            // damage per second
            final TextView game_popup_weapon_damage_per_second = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Same damage-per-second formula applied to the result's values. Example: hits 12 and
            // 24 give 18, elemental 6 and 8 give 7, and speed 1500 gives 25 / 1.5, about 16.67.
            double DPS = (((Integer.parseInt(enchantingRightHolderHitMin.get(mImageViewClickedNumber))+Integer.parseInt(enchantingRightHolderHitMax.get(mImageViewClickedNumber)))/2.00) + ((Integer.parseInt(enchantingRightHolderEHitMin.get(mImageViewClickedNumber))+Integer.parseInt(enchantingRightHolderEHitMax.get(mImageViewClickedNumber)))/2.00))/(Integer.parseInt(enchantingRightHolderSpeed.get(mImageViewClickedNumber))/1000.00);
            // A fresh formatter with the same two-decimal pattern, so left and right figures are
            // comparable: 16.666 prints as 16.67.
            DecimalFormat df = new DecimalFormat("#.##");
            game_popup_weapon_damage_per_second.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + df.format(DPS));

            // elemental hit minimum
            final TextView game_popup_weapon_elemental_hit_minimum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            game_popup_weapon_elemental_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + enchantingRightHolderEHitMin.get(mImageViewClickedNumber));

            // elemental hit maximum
            final TextView game_popup_weapon_elemental_hit_maximum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            game_popup_weapon_elemental_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + enchantingRightHolderEHitMax.get(mImageViewClickedNumber));

            // elemental type
            final TextView game_popup_weapon_elemental_type = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            game_popup_weapon_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + enchantingRightHolderElementalType.get(mImageViewClickedNumber));

            // health increase
            final TextView game_popup_weapon_health_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            game_popup_weapon_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + enchantingRightHolderHealthIncrease.get(mImageViewClickedNumber));
            // The result's bonus values are colored through getBuffPresentColor, in the same way
            // as the left side's.
            game_popup_weapon_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderHealthIncrease.get(mImageViewClickedNumber))));

            // mana increase
            final TextView game_popup_weapon_mana_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            game_popup_weapon_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + enchantingRightHolderManaIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderManaIncrease.get(mImageViewClickedNumber))));

            // skill type increase
            final TextView game_popup_weapon_skilltype_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            game_popup_weapon_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + enchantingRightHolderSkillType.get(mImageViewClickedNumber));
            game_popup_weapon_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderSkillType.get(mImageViewClickedNumber))));

            // skill increase
            final TextView game_popup_weapon_skill_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            game_popup_weapon_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + enchantingRightHolderSkillIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderSkillIncrease.get(mImageViewClickedNumber))));

            // strength increase
            final TextView game_popup_weapon_strength_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            game_popup_weapon_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + enchantingRightHolderStrengthIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderStrengthIncrease.get(mImageViewClickedNumber))));

            // constitution increase
            final TextView game_popup_weapon_constitution_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            game_popup_weapon_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + enchantingRightHolderConstitutionIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderConstitutionIncrease.get(mImageViewClickedNumber))));

            // dexterity increase
            final TextView game_popup_weapon_dexterity_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            game_popup_weapon_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + enchantingRightHolderDexterityIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderDexterityIncrease.get(mImageViewClickedNumber))));

            // intelligence increase
            final TextView game_popup_weapon_intelligence_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            game_popup_weapon_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + enchantingRightHolderIntelligenceIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderIntelligenceIncrease.get(mImageViewClickedNumber))));

            // armor increase
            final TextView game_popup_weapon_armor_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            game_popup_weapon_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + enchantingRightHolderArmorIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderArmorIncrease.get(mImageViewClickedNumber))));

            // elemental armor increase
            final TextView game_popup_weapon_elemental_armor_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            game_popup_weapon_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + enchantingRightHolderElementalArmorIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderElementalArmorIncrease.get(mImageViewClickedNumber))));

            // damage increase percent
            final TextView game_popup_weapon_damage_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            game_popup_weapon_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + enchantingRightHolderDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderDamageIncreasePercent.get(mImageViewClickedNumber))));

            // elemental damage increase percent
            final TextView game_popup_weapon_elemental_damage_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            game_popup_weapon_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + enchantingRightHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber))));

            // experience increase percent
            final TextView game_popup_weapon_exp_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            game_popup_weapon_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + enchantingRightHolderExpIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderExpIncreasePercent.get(mImageViewClickedNumber))));

            // gold increase percent
            final TextView game_popup_weapon_gold_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            game_popup_weapon_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + enchantingRightHolderGoldIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderGoldIncreasePercent.get(mImageViewClickedNumber))));

            // luck increase percent
            final TextView game_popup_weapon_luck_increase_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            game_popup_weapon_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + enchantingRightHolderLuckIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderLuckIncreasePercent.get(mImageViewClickedNumber))));

            // light modifier percent
            final TextView game_popup_weapon_light_modifier_percent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            game_popup_weapon_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + enchantingRightHolderLightModifierPercent.get(mImageViewClickedNumber));
            game_popup_weapon_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderLightModifierPercent.get(mImageViewClickedNumber))));

            // lootee
            final TextView game_popup_weapon_lootee = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            game_popup_weapon_lootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + enchantingRightHolderLootee.get(mImageViewClickedNumber));
            // Looted coloring for the result uses the result's lootee string.
            game_popup_weapon_lootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(enchantingRightHolderLootee.get(mImageViewClickedNumber))));

            // looter
            final TextView game_popup_weapon_looter = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            game_popup_weapon_looter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + enchantingRightHolderLooter.get(mImageViewClickedNumber));
            game_popup_weapon_looter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(enchantingRightHolderLooter.get(mImageViewClickedNumber))));

            // weapon or armor: background depends on plus and looted state
            if (enchantingRightHolderWAIType.get(mImageViewClickedNumber).equals("W") ||enchantingRightHolderWAIType.get(mImageViewClickedNumber).equals("A")) {
                boolean isLootedWA = !enchantingRightHolderLooter.get(mImageViewClickedNumber).equals("no") || !enchantingRightHolderLootee.get(mImageViewClickedNumber).equals("no");
                // The result image background follows the result's plus and looted state.
                game_popup_weapon_imageview.setBackgroundResource(GameActivity.getPlusResource(enchantingRightHolderPlus.get(mImageViewClickedNumber), isLootedWA, false));
            } else {
                game_popup_weapon_imageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            }

            // plus
            final TextView game_popup_weapon_plus = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);

            // Same plus rule as the left weapon branch, but with the result's plus string. The
            // result can therefore show a label and hit colors even when the left item has plus
            // "0".
            if (enchantingRightHolderPlus.get(mImageViewClickedNumber).equals("0")) {
                game_popup_weapon_plus.setText("");
                game_popup_weapon_plus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_weapon_hit_minimum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_weapon_hit_maximum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_weapon_elemental_hit_minimum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_weapon_elemental_hit_maximum.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                game_popup_weapon_plus.setText("+" + enchantingRightHolderPlus.get(mImageViewClickedNumber));
                int color = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(enchantingRightHolderPlus.get(mImageViewClickedNumber)));
                game_popup_weapon_plus.setTextColor(color);
                game_popup_weapon_hit_minimum.setTextColor(color);
                game_popup_weapon_hit_maximum.setTextColor(color);
                game_popup_weapon_elemental_hit_minimum.setTextColor(color);
                game_popup_weapon_elemental_hit_maximum.setTextColor(color);
            }

        } else if (enchantingRightHolderWAIType.get(mImageViewClickedNumber).equals("A")) {
            // Result armor branch, mirroring the left armor branch with the right-hand lists.
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }

            // The armor popup is shown and then flagged visible before its fields are filled from
            // the right-hand lists.
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            // name
            final TextView game_popup_armor_name = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // set text color
            if (Integer.parseInt(enchantingRightHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.COMMON.index()) {
                // Rarity coloring for the result armor name follows the same four-way chain.
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(enchantingRightHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(enchantingRightHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(enchantingRightHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            game_popup_armor_name.setText(enchantingRightHolderName.get(mImageViewClickedNumber));

            // image
            final ImageView game_popup_armor_imageview = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            // Image rule for the result armor: .png, .gif, empty name for transparent, and
            // otherwise the image is left untouched.
            if (enchantingRightHolderFilename.get(mImageViewClickedNumber).endsWith(".png")) {
                game_popup_armor_imageview.setImageBitmap(BitmapStore.get().getBitmap(enchantingRightHolderFilename.get(mImageViewClickedNumber)));
            } else if (enchantingRightHolderFilename.get(mImageViewClickedNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + enchantingRightHolderFilename.get(mImageViewClickedNumber))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(game_popup_armor_imageview);
            } else if (enchantingRightHolderFilename.get(mImageViewClickedNumber).equals("")) {
                game_popup_armor_imageview.setImageResource(android.R.color.transparent);
            }

            // description
            final TextView game_popup_armor_description = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
            game_popup_armor_description.setText(enchantingRightHolderDescription.get(mImageViewClickedNumber));

            // required Strength
            final TextView game_popup_armor_required_strength = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            game_popup_armor_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + enchantingRightHolderRequiredStr.get(mImageViewClickedNumber));
            // Result armor requirements are compared with the character's current totals.
            game_popup_armor_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), enchantingRightHolderRequiredStr.get(mImageViewClickedNumber))));

            // required Constitution
            final TextView game_popup_armor_required_constitution = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            game_popup_armor_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + enchantingRightHolderRequiredCon.get(mImageViewClickedNumber));
            game_popup_armor_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), enchantingRightHolderRequiredCon.get(mImageViewClickedNumber))));

            // required Dexterity
            final TextView game_popup_armor_required_dexterity = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            game_popup_armor_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + enchantingRightHolderRequiredDex.get(mImageViewClickedNumber));
            game_popup_armor_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), enchantingRightHolderRequiredDex.get(mImageViewClickedNumber))));

            // required Intelligence
            final TextView game_popup_armor_required_intelligence = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            game_popup_armor_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + enchantingRightHolderRequiredInt.get(mImageViewClickedNumber));
            game_popup_armor_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), enchantingRightHolderRequiredInt.get(mImageViewClickedNumber))));

            // required level
            final TextView game_popup_armor_required_level = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            game_popup_armor_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + enchantingRightHolderRequiredLvl.get(mImageViewClickedNumber));
            game_popup_armor_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), enchantingRightHolderRequiredLvl.get(mImageViewClickedNumber))));

            // required skill
            final TextView game_popup_armor_required_skill = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            game_popup_armor_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + enchantingRightHolderRequiredSkill.get(mImageViewClickedNumber));
            // The required skill for the result armor is checked against the result's required
            // skill type, as on the left armor branch.
            game_popup_armor_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(enchantingRightHolderRequiredSkillType.get(mImageViewClickedNumber), enchantingRightHolderRequiredSkill.get(mImageViewClickedNumber))));

            // required skill type
            final TextView game_popup_armor_required_skilltype = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            game_popup_armor_required_skilltype.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + enchantingRightHolderRequiredSkillType.get(mImageViewClickedNumber));

            // armor
            final TextView game_popup_armor_armor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            // The result's armor value is shown as stored and later colored by the result's plus.
            game_popup_armor_armor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + enchantingRightHolderArmor.get(mImageViewClickedNumber));

            // elemental type
            final TextView game_popup_armor_elemental_type = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
            game_popup_armor_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + enchantingRightHolderElementalType.get(mImageViewClickedNumber));

            // elemental armor
            final TextView game_popup_armor_elemental_armor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
            game_popup_armor_elemental_armor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + enchantingRightHolderElementalArmor.get(mImageViewClickedNumber));

            // health increase
            final TextView game_popup_armor_health_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            game_popup_armor_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + enchantingRightHolderHealthIncrease.get(mImageViewClickedNumber));
            // The result armor's bonus lines use getBuffPresentColor with the result's values.
            game_popup_armor_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderHealthIncrease.get(mImageViewClickedNumber))));

            // mana increase
            final TextView game_popup_armor_mana_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            game_popup_armor_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + enchantingRightHolderManaIncrease.get(mImageViewClickedNumber));
            game_popup_armor_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderManaIncrease.get(mImageViewClickedNumber))));

            // skill type increase
            final TextView game_popup_armor_skilltype_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            game_popup_armor_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + enchantingRightHolderSkillType.get(mImageViewClickedNumber));
            game_popup_armor_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderSkillType.get(mImageViewClickedNumber))));

            // skill increase
            final TextView game_popup_armor_skill_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            game_popup_armor_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + enchantingRightHolderSkillIncrease.get(mImageViewClickedNumber));
            game_popup_armor_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderSkillIncrease.get(mImageViewClickedNumber))));

            // strength increase
            final TextView game_popup_armor_strength_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            game_popup_armor_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + enchantingRightHolderStrengthIncrease.get(mImageViewClickedNumber));
            game_popup_armor_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderStrengthIncrease.get(mImageViewClickedNumber))));

            // constitution increase
            final TextView game_popup_armor_constitution_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            game_popup_armor_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + enchantingRightHolderConstitutionIncrease.get(mImageViewClickedNumber));
            game_popup_armor_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderConstitutionIncrease.get(mImageViewClickedNumber))));

            // dexterity increase
            final TextView game_popup_armor_dexterity_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            game_popup_armor_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + enchantingRightHolderDexterityIncrease.get(mImageViewClickedNumber));
            game_popup_armor_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderDexterityIncrease.get(mImageViewClickedNumber))));

            // intelligence increase
            final TextView game_popup_armor_intelligence_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            game_popup_armor_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + enchantingRightHolderIntelligenceIncrease.get(mImageViewClickedNumber));
            game_popup_armor_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderIntelligenceIncrease.get(mImageViewClickedNumber))));

            // armor increase
            final TextView game_popup_armor_armor_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            game_popup_armor_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + enchantingRightHolderArmorIncrease.get(mImageViewClickedNumber));
            game_popup_armor_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderArmorIncrease.get(mImageViewClickedNumber))));

            // elemental armor increase
            final TextView game_popup_armor_elemental_armor_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            game_popup_armor_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + enchantingRightHolderElementalArmorIncrease.get(mImageViewClickedNumber));
            game_popup_armor_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderElementalArmorIncrease.get(mImageViewClickedNumber))));

            // damage increase percent
            final TextView game_popup_armor_damage_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            game_popup_armor_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + enchantingRightHolderDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderDamageIncreasePercent.get(mImageViewClickedNumber))));

            // elemental damage increase percent
            final TextView game_popup_armor_elemental_damage_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            game_popup_armor_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + enchantingRightHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber))));

            // experience increase percent
            final TextView game_popup_armor_exp_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            game_popup_armor_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + enchantingRightHolderExpIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderExpIncreasePercent.get(mImageViewClickedNumber))));

            // gold increase percent
            final TextView game_popup_armor_gold_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            game_popup_armor_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + enchantingRightHolderGoldIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderGoldIncreasePercent.get(mImageViewClickedNumber))));

            // luck increase percent
            final TextView game_popup_armor_luck_increase_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            game_popup_armor_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + enchantingRightHolderLuckIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderLuckIncreasePercent.get(mImageViewClickedNumber))));

            // light modifier percent
            final TextView game_popup_armor_light_modifier_percent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            game_popup_armor_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + enchantingRightHolderLightModifierPercent.get(mImageViewClickedNumber));
            game_popup_armor_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(enchantingRightHolderLightModifierPercent.get(mImageViewClickedNumber))));

            // lootee
            final TextView game_popup_armor_lootee = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
            game_popup_armor_lootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + enchantingRightHolderLootee.get(mImageViewClickedNumber));
            // The result armor's lootee line is colored through getLootedWAColor.
            game_popup_armor_lootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(enchantingRightHolderLootee.get(mImageViewClickedNumber))));

            // looter
            final TextView game_popup_armor_looter = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
            game_popup_armor_looter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + enchantingRightHolderLooter.get(mImageViewClickedNumber));
            game_popup_armor_looter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(enchantingRightHolderLooter.get(mImageViewClickedNumber))));

            // weapon or armor: background depends on plus and looted state
            if (enchantingRightHolderWAIType.get(mImageViewClickedNumber).equals("W") ||enchantingRightHolderWAIType.get(mImageViewClickedNumber).equals("A")) {
                boolean isLootedWA = !enchantingRightHolderLooter.get(mImageViewClickedNumber).equals("no") || !enchantingRightHolderLootee.get(mImageViewClickedNumber).equals("no");
                // The result armor image background comes from the result's plus and looted flag.
                game_popup_armor_imageview.setBackgroundResource(GameActivity.getPlusResource(enchantingRightHolderPlus.get(mImageViewClickedNumber), isLootedWA, false));
            } else {
                game_popup_armor_imageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            }

            // plus
            final TextView game_popup_armor_plus = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);

            // Plus rule for the result armor: "0" empties the label and uses the light color;
            // otherwise "+N" and the getPlusColor color apply to the label, armor and elemental
            // armor lines.
            if (enchantingRightHolderPlus.get(mImageViewClickedNumber).equals("0")) {
                game_popup_armor_plus.setText("");
                game_popup_armor_plus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_armor_armor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                game_popup_armor_elemental_armor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                game_popup_armor_plus.setText("+" + enchantingRightHolderPlus.get(mImageViewClickedNumber));
                int color = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(enchantingRightHolderPlus.get(mImageViewClickedNumber)));
                game_popup_armor_plus.setTextColor(color);
                game_popup_armor_armor.setTextColor(color);
                game_popup_armor_elemental_armor.setTextColor(color);
            }

        }
    }

}
