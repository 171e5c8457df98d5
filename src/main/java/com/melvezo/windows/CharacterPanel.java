/*
 * Runs the character equipment panel as a movable PopupWindow. Static per-slot arrays and stat
 * integers, filled by other code, are painted by RepaintCharacter, which ShowPopupCharacter calls
 * once it has inflated the layout and wired every touch handler. A press on an occupied slot
 * becomes either a drag or, after a 400 ms Handler timer, a long-press menu. A drag ends in a
 * characterMoveOrDropItem or characterRegisterAction command sent through SendToServerAsyncTask,
 * aimed at whatever visible panel, slot or map tile lies under the finger. The long-press menu
 * offers identify, inspect (showCtrlPopup) and split (a number-picker dialog). The portrait and
 * landscape window positions share one preference string of four comma-separated integers.
 */
package com.melvezo.windows;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.helpers.AllegienceSeekBar;
import com.melvezo.melvezo.GameActivity;
import java.util.ArrayList;
import java.util.Arrays;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.AllegienceSeekBarProgressItem;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.lang.reflect.Method;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.melvezo.GlideApp;
import java.io.File;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.FontNumberPicker;
import java.text.DecimalFormat;

/**
 * Instance state covers only the gesture in progress and the long-press timer. Everything the
 * panel shows is held in public static fields, so any code can update a slot or a stat and then
 * call RepaintCharacter on the instance whose ShowPopupCharacter built characterView.
 */
public class CharacterPanel {

    /**
     * Tag passed to GameActivity.LoggerWrite by the constructor and the long-press runnable; the
     * touch handlers pass the literal "CharacterPanel" instead.
     */
    private static final String TAG = "CharacterPanel";

    //UI components
    public static View characterView; //This is the View for the panel
    /**
     * Created afresh by each ShowPopupCharacter call and set to null by the close button;
     * MovePopupWindowToPrefAfterOrientationChange touches it only while isViewVisible is true, so
     * that flag must only be true while this field is non-null.
     */
    public static PopupWindow characterPopupWindow;
    /**
     * Allegiance bar from the current layout. Its max is set to 24000 and RepaintCharacter sets
     * progress to characterAllegiance + 12000, so an allegiance of -12000 draws empty and +12000
     * draws full.
     */
    public static AllegienceSeekBar seekbar;

    /**
     * Sizes every characterHolder array. RepaintCharacter loops over
     * characterHolderFilename.length and indexes both its 14-entry id table and the overlay list
     * with the same counter, so all three must stay at this length together.
     */
    public static final int CHARACTER_SLOTS_AMT = 14;
    /**
     * Placeholder images by slot: RepaintCharacter draws entry i when slot i's filename is empty.
     * Slots 6 and 7 share the same ring image, and the order must match the slot ids used by the
     * touch handlers (0 head through 13 pet).
     */
    public static ArrayList<String> characterHolderImageOverlayFilename = new ArrayList<>(
            Arrays.asList(
                "res/images/gui/gui_overlay_helm.png",
                "res/images/gui/gui_overlay_chest.png",
                "res/images/gui/gui_overlay_gloves.png",
                "res/images/gui/gui_overlay_pants.png",
                "res/images/gui/gui_overlay_boots.png",
                "res/images/gui/gui_overlay_necklace.png",
                "res/images/gui/gui_overlay_ring.png",
                "res/images/gui/gui_overlay_ring.png",
                "res/images/gui/gui_overlay_belt.png",
                "res/images/gui/gui_overlay_shield.png",
                "res/images/gui/gui_overlay_sword.png",
                "res/images/gui/gui_overlay_costume.png",
                "res/images/gui/gui_overlay_mount.png",
                "res/images/gui/gui_overlay_pet.png"));

    /**
     * These are parallel arrays, one entry per equipment slot, indexed the same way as the overlay
     * list (0 to 13). Every entry starts as null until it is assigned, so readers must handle null
     * for an empty slot.
     *
     * These five arrays run in parallel, one entry per equipment slot, in the same order as the
     * slot ids in RepaintCharacter.
     *
     * Parallel arrays of 14 character slots, all indexed by the same slot number (0 to 13). Type,
     * quantity and plus are kept as strings and compared or parsed as such.
     *
     * Parallel arrays: index i of every characterHolder array describes the same slot. All are
     * sized 14, so a slot index runs from 0 to 13. This array picks the popup: "W" for weapon, "A"
     * for armor, "I" for item.
     */
    public static String[] characterHolderWAIType = new String[CHARACTER_SLOTS_AMT];
    /**
     * The extension picks how the slot is drawn: ".png" through BitmapStore, ".gif" through Glide,
     * and "" for the overlay placeholder. ACTION_DOWN calls equals("") on the touched slot's entry
     * and RepaintCharacter calls endsWith on every entry, so these must be non-null before the
     * panel is shown or touched.
     */
    public static String[] characterHolderFilename = new String[CHARACTER_SLOTS_AMT];
    /**
     * Copied into MapImageView.dragItemName when a press starts; that name later feeds the
     * backpack-match check on a self-tile drop, the split dialog message and the identify chat
     * line.
     */
    public static String[] characterHolderName = new String[CHARACTER_SLOTS_AMT];
    /**
     * Parsed with Integer.parseInt and compared with GameActivity.Rarity indices to colour the
     * popup title; a number matching none of the four leaves the title colour as it was.
     */
    public static String[] characterHolderRarity = new String[CHARACTER_SLOTS_AMT];
    /**
     * Shown verbatim as the popup description for all three item kinds.
     */
    public static String[] characterHolderDescription = new String[CHARACTER_SLOTS_AMT];
    /**
     * The five requirement arrays from here to the required level are passed as text to
     * GameActivity.getRequirementMetColor, alongside the character's total stat (base plus bonus)
     * or lblLevelVal, to colour each requirement line.
     */
    public static String[] characterHolderRequiredStr = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredCon = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredDex = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredInt = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredLvl = new String[CHARACTER_SLOTS_AMT];
    /**
     * Required skill amount. Armor and item popups colour it with the slot's required skill type,
     * while the weapon popup uses characterHolderWeaponClass instead.
     */
    public static String[] characterHolderRequiredSkill = new String[CHARACTER_SLOTS_AMT];
    /**
     * For items, the exact value "None" replaces the required skill line with "-" and skips the
     * skill colour lookup.
     */
    public static String[] characterHolderRequiredSkillType = new String[CHARACTER_SLOTS_AMT];
    /**
     * Shown as the weapon type and also used as the skill type when colouring a weapon's required
     * skill line.
     */
    public static String[] characterHolderWeaponClass = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderArmor = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderElementalType = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderElementalArmor = new String[CHARACTER_SLOTS_AMT];
    /**
     * Hit minimum and maximum must be integer text for weapons, because showCtrlPopup parses them
     * to compute damage per second.
     */
    public static String[] characterHolderHitMin = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderHitMax = new String[CHARACTER_SLOTS_AMT];
    /**
     * Weapon speed, parsed as an integer and divided by 1000 in the damage-per-second formula; a
     * value of "0" divides by zero in double arithmetic and gives Infinity.
     */
    public static String[] characterHolderSpeed = new String[CHARACTER_SLOTS_AMT];
    /**
     * Elemental hit range, also parsed as integers for weapons and averaged into damage per
     * second.
     */
    public static String[] characterHolderEHitMin = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderEHitMax = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderDuration = new String[CHARACTER_SLOTS_AMT];
    /**
     * From here to the light modifier, each bonus value is shown after its label and coloured by
     * GameActivity.getBuffPresentColor on its own text.
     */
    public static String[] characterHolderHealthIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderManaIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderSkillType = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderSkillIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderStrengthIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderConstitutionIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderDexterityIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderIntelligenceIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderArmorIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderElementalArmorIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderDamageIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderElementalDamageIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderExpIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderGoldIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderLuckIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderLightModifierPercent = new String[CHARACTER_SLOTS_AMT];
    /**
     * Quantities are parsed with Integer.parseInt when a drag starts, so an occupied slot must
     * hold a decimal number here.
     *
     * Parsed with Integer.parseInt on item slots, so there it must be integer text.
     */
    public static String[] characterHolderQuantity = new String[CHARACTER_SLOTS_AMT];
    /**
     * Looter and lootee are compared with the exact text "no". Only when both are "no" is the
     * weapon or armor treated as not looted, which selects a different plus background.
     */
    public static String[] characterHolderLooter = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderLootee = new String[CHARACTER_SLOTS_AMT];
    /**
     * Plus level as text. "0" hides the plus label and keeps hit or armor lines in the light theme
     * colour; any other value is shown as "+" followed by the value and coloured by
     * GameActivity.getPlusColor.
     */
    public static String[] characterHolderPlus = new String[CHARACTER_SLOTS_AMT];

    /********************  CHARACTER STATS **************************/
    public static int lblStrengthVal = 0;
    /**
     * Strength bonus: added to the base in getTotalStrength for requirement colours, and its sign
     * picks the good or bad colour; zero hides the label.
     */
    public static int lblStrengthBonusVal = 0;
    public static int lblConstitutionVal = 0;
    public static int lblConstitutionBonusVal = 0;
    public static int lblDexterityVal = 0;
    public static int lblDexterityBonusVal = 0;
    public static int lblIntelligenceVal = 0;
    public static int lblIntelligenceBonusVal = 0;

    /**
     * The level starts at 1, while the base stats and stat points start at 0.
     *
     * Level starts at 1 rather than 0 until the first stats arrive.
     *
     * Character level compared against each slot's required level. It starts at 1 until it is
     * assigned elsewhere.
     */
    public static int lblLevelVal = 1;
    /**
     * More than zero lets the + buttons appear; zero or less hides all four.
     */
    public static int lblStatPointsVal = 0; //0 by default
    /**
     * The experience fields feed RepaintCharacter's bar. Remaining = next-level exp minus total
     * exp, and the fill is (total minus current-level exp) over (next-level minus current-level
     * exp), times 100.
     */
    public static int lblExpToLvlVal;
    public static int lblExpAtCurrentLvlVal;
    public static int lblExpAtNextLvlVal;
    public static int lblTotalExpVal;


    public static int lblHealthBonusVal; //Health bonus
    public static int lblManaBonusVal; //Mana bonus
    /**
     * Base armor and its bonus; the bonus label is hidden at zero and coloured by sign in
     * ShowOrHideStatBonusValues.
     */
    public static int lblArmorVal;
    public static int lblArmorBonusVal;
    /**
     * The six element armors are shown one by one and summed into lblElementalArmorVal on every
     * repaint.
     */
    public static int lblElementalArmorFireVal;
    public static int lblElementalArmorWaterVal;
    public static int lblElementalArmorWindVal;
    public static int lblElementalArmorEarthVal;
    public static int lblElementalArmorDarkVal;
    public static int lblElementalArmorHolyVal;
    /**
     * Overwritten by RepaintCharacter with the sum of the six element armors, so a value assigned
     * elsewhere lasts only until the next repaint.
     */
    public static int lblElementalArmorVal;
    public static int lblElementalArmorBonusVal;


    public static int lblAtkAvgVal;
    public static int lblAtkAvgBonusVal; //Attack average bonus
    /**
     * Block values are shown with a "%" appended, for example 12 shows as "12%".
     */
    public static int lblBlockPctVal;
    public static int lblBlockBonusPctVal;
    public static int lblEAtkAvgVal;
    public static int lblEAtkAvgBonusVal; //Elemental attack average bonus
    /**
     * Shown through String.valueOf, so a null here displays as the text "null".
     */
    public static String lblEAtkTypeVal;



    /*******************************************************************/
    /**
     * Holds the one stat currently picked: "Strength", "Constitution", "Dexterity",
     * "Intelligence", or "" for none. The accept button matches these exact strings. This field is
     * static, so it outlives any one popup view.
     *
     * Checked by ShowOrHideStatIncreaseButtons. Anything but the empty string stops the + buttons
     * from being shown.
     */
    public static String clickedStatValue = "";

    /**
     * This flag is static, so it reflects the window's visibility for all instances.
     *
     * This controls whether MovePopupWindowToPrefAfterOrientationChange repositions the popup.
     */
    public static boolean isViewVisible = false; //Whether or not the panel is visible

    private final float SCROLL_THRESHOLD = 10;
    /**
     * Copied from the ACTION_DOWN locals of the same name only when the touched slot holds an
     * item. The long-press menu then anchors to this view and reads the slot number for quantity,
     * type and inspect.
     */
    private ImageView mImageViewClicked; //Temporarily needed to hold which character slot was clicked.
    private int mImageViewClickedNumber; //Temporarily needed to hold which character slot was clicked.
    /**
     * Set true on a press over an occupied slot. Cleared by the long-press runnable, by the first
     * drag move, or after a tap-release drop, so a release only counts as a tap when the finger
     * neither held long nor moved.
     */
    private boolean isShortPress;

    /**
     * Handler bound to the thread that constructs this panel; mLongPressed is posted here and
     * removed on the first drag move and on release.
     */
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;

    //For long duration clicks: shows the long press popup menu
    Runnable mLongPressed = new Runnable() {
        // Runs 400 ms after a press on an occupied slot unless removed first.
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            // Clearing the flag first stops the later release from also sending the tap drop to
            // the backpack, and stops a later move from starting a drag.
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };


    /**
     * Only logs; all panel state is either static or initialised in field declarations.
     */
    public CharacterPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Character Frame");
        GameActivity.LoggerWrite("d", TAG, "***END*** Character Frame");
    }


    /**
     * Everything runs in a runnable on the active activity's UI thread, so this can be called from
     * any thread. finalView is only the parent token given to showAtLocation.
     */
    public void ShowPopupCharacter(final View finalView){
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Resetting the pending stat means the new view's + buttons start unselected; a
                // leftover value would keep ShowOrHideStatIncreaseButtons from showing them.
                clickedStatValue = "";
                LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();
                // Replaces the static view every call; all other methods look up widgets through
                // this field, so they act on the most recently shown panel.
                characterView = layoutInflater.inflate(R.layout.window_character, null);

                //fixed width of 390
                int width = ScreenUtils.getDPFromPixels(390);
                // The width is fixed through ScreenUtils.getDPFromPixels(390), while the height
                // wraps the layout content.
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // create a focusable PopupWindow with the given layout and size
                characterPopupWindow = new PopupWindow(characterView, width, height, true);

                // INPUT_METHOD_NEEDED lets a soft keyboard overlap the window if one is needed.
                characterPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                // The constructor passed focusable true; these two calls override that before
                // showing, so touches outside pass to the game underneath and the window does not
                // take focus.
                characterPopupWindow.setOutsideTouchable(false);
                characterPopupWindow.setFocusable(false);

                //get saved character popup window location
                String windowLocationString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_character_locations_key), "0,0,0,0");
                // The saved string is "portraitX,portraitY,landscapeX,landscapeY". For example
                // "10,20,300,40" shows the panel at (10,20) in portrait and at (300,40) in
                // landscape.
                int x1 = 0;
                int y1 = 0;
                int x2 = 0;
                int y2 = 0;
                // Fewer than four parts throw ArrayIndexOutOfBoundsException and non-numbers throw
                // NumberFormatException; both land in the catch.
                try {
                    String[] windowLocationStringArray = windowLocationString.split(",");
                    x1 = Integer.parseInt(windowLocationStringArray[0]); //default is top left
                    y1 = Integer.parseInt(windowLocationStringArray[1]); //default is top left
                    x2 = Integer.parseInt(windowLocationStringArray[2]); //default is top left
                    y2 = Integer.parseInt(windowLocationStringArray[3]); //default is top left
                } catch (Exception ex) {
                    // The catch zeroes the first three values only; y2 keeps whatever was parsed
                    // before the failure, or its initial 0.
                    x1 = 0;
                    y1 = 0;
                    x2 = 0;
                }

                //show the window
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // Landscape uses the third and fourth numbers; NO_GRAVITY makes the
                    // coordinates offsets from the top-left.
                    characterPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x2, y2);
                } else {
                    // Portrait uses the first pair.
                    characterPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x1, y1);
                }

                // Dragging this button moves the whole popup. The listener keeps its touch state
                // in its own fields between events.
                final ImageButton game_character_move_button = (ImageButton) characterView.findViewById(R.id.game_character_move_button);
                game_character_move_button.setOnTouchListener(new View.OnTouchListener() {
                    // xLocationOfClickInsidePopup and yLocationOfClickInsidePopup are the finger's
                    // offset from the popup's top-left, fixed at press time so the window does not
                    // jump under the finger while moving.
                    private int xLocationOfClickInsidePopup, yLocationOfClickInsidePopup;
                    private int startX, startY;
                    private int rawCurrentX, rawCurrentY;
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // getX and getY are relative to the move button itself, not to the
                                // popup.
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // Offset inside popup = button's offset from the popup + touch
                                // offset inside the button. For example, popup at (100,200),
                                // button at (130,210) and touch at (5,6) give (35,16).
                                int[] locationOfPopupWindow = new int[2];
                                characterView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                int[] locationOfMoveButton = new int[2];
                                game_character_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                xLocationOfClickInsidePopup = (xLocationOfMoveButton - xLocationOfPopupWindow)+startX;
                                yLocationOfClickInsidePopup = (yLocationOfMoveButton - yLocationOfPopupWindow)+startY;

                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfMoveButton: "+xLocationOfMoveButton+","+yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfPopupWindow: "+xLocationOfPopupWindow+","+yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v","CharacterPanel","start: "+startX+","+startY);
                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfClickInsidePopup: "+xLocationOfClickInsidePopup+","+yLocationOfClickInsidePopup);

                                break;
                            // Each move recomputes the popup's top-left from the raw finger
                            // position and saves it.
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // The gap between the map view's screen and window positions is
                                // where the window sits on screen (for instance below a status
                                // bar). It is subtracted so the raw screen coordinate becomes a
                                // window coordinate.
                                int[] locationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int xLocationOfMapImageViewOnScreen = locationOfMapImageView[0];
                                int yLocationOfMapImageViewOnScreen = locationOfMapImageView[1];

                                int[] locationOfMapImageViewRelative = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewRelative);
                                int xLocationOfMapImageViewInWindow = locationOfMapImageViewRelative[0];
                                int yLocationOfMapImageViewInWindow = locationOfMapImageViewRelative[1];

                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfMapImageView(Screen): "+xLocationOfMapImageViewOnScreen+","+yLocationOfMapImageViewOnScreen);
                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfMapImageView(Window): "+xLocationOfMapImageViewInWindow+","+yLocationOfMapImageViewInWindow);

                                //PopupWindow moving
                                int x = rawCurrentX-(xLocationOfMapImageViewOnScreen-xLocationOfMapImageViewInWindow) - xLocationOfClickInsidePopup;
                                int y = rawCurrentY-(yLocationOfMapImageViewOnScreen-yLocationOfMapImageViewInWindow) - yLocationOfClickInsidePopup;

                                //if outside of gamewindow, then snap popup to edge of gamewindow
                                if (x < 0){ //outside left edge
                                    x = 0;
                                }

                                if (x + characterView.getWidth() > GameActivity.scrnsizePixels.x){ //outside right edge
                                    x = GameActivity.scrnsizePixels.x - characterView.getWidth();
                                }

                                if (y < 0){ //outside top edge
                                    y = 0;
                                }

                                if (y + characterView.getHeight() > GameActivity.scrnsizePixels.y){ //outside bottom edge
                                    y = GameActivity.scrnsizePixels.y - characterView.getHeight();
                                }

                                GameActivity.LoggerWrite("v","CharacterPanel","mCurrent: "+x+","+y);

                                // Width and height of -1 keep the current size; true forces the
                                // update even if nothing else changed.
                                characterPopupWindow.update(x, y, -1, -1, true);

                                // Every move event writes the current orientation's pair through
                                // saveWindowLocationPreference, so the last position is already
                                // saved when the finger lifts.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), x, y);

                                break;
                            // Release only records the last raw position; the location was already
                            // saved by the last move.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_POINTER_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                        }
                        // Returning true consumes every event so the button never gets normal
                        // click handling.
                        return true;
                    }
                });

                //Close Button Listener
                ImageButton game_character_close_button = (ImageButton) characterView.findViewById(R.id.game_character_close_button);
                // The close button acts on release only and only while isViewVisible is true, a
                // flag this method does not set itself.
                game_character_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                if (isViewVisible) {
                                    // click sound
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                    // After dismissing, the field is nulled and the flag cleared,
                                    // so MovePopupWindowToPrefAfterOrientationChange will not
                                    // touch the dismissed window.
                                    characterPopupWindow.dismiss();
                                    characterPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                // The five stat buttons are looked up once and captured as finals, so each
                // listener can change the others' visibility.
                final ImageButton game_character_button_strength_increase = (ImageButton) characterView.findViewById(R.id.game_character_button_strength_increase);
                final ImageButton game_character_button_constitution_increase = (ImageButton) characterView.findViewById(R.id.game_character_button_constitution_increase);
                final ImageButton game_character_button_dexterity_increase = (ImageButton) characterView.findViewById(R.id.game_character_button_dexterity_increase);
                final ImageButton game_character_button_intelligence_increase = (ImageButton) characterView.findViewById(R.id.game_character_button_intelligence_increase);
                final ImageButton game_character_button_stat_increase_accept = (ImageButton) characterView.findViewById(R.id.game_character_button_stat_increase_accept);

                //Strength Increase Button Listener
                game_character_button_strength_increase.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // click sound
                                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                //if nothing was clicked
                                if (clickedStatValue.equals("")) {
                                    clickedStatValue = "Strength";

                                    //current button
                                    game_character_button_strength_increase.setBackgroundResource(R.drawable.gui_button_remove);

                                    //other buttons
                                    game_character_button_constitution_increase.setVisibility(View.INVISIBLE);
                                    game_character_button_dexterity_increase.setVisibility(View.INVISIBLE);
                                    game_character_button_intelligence_increase.setVisibility(View.INVISIBLE);

                                    //enable accept button
                                    game_character_button_stat_increase_accept.setVisibility(View.VISIBLE);
                                }else{
                                    // Cancelling shows the other three + buttons without checking
                                    // stat points or the 100 cap again; the next RepaintCharacter
                                    // re-applies ShowOrHideStatIncreaseButtons.
                                    clickedStatValue = "";

                                    //current button
                                    game_character_button_strength_increase.setBackgroundResource(R.drawable.gui_button_plus);

                                    //other buttons
                                    game_character_button_constitution_increase.setVisibility(View.VISIBLE);
                                    game_character_button_dexterity_increase.setVisibility(View.VISIBLE);
                                    game_character_button_intelligence_increase.setVisibility(View.VISIBLE);

                                    //disable accept button
                                    game_character_button_stat_increase_accept.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        return true;
                    }
                });

                //Constitution Increase Button Listener
                game_character_button_constitution_increase.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // click sound
                                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                //if nothing was clicked
                                if (clickedStatValue.equals("")) {
                                    // Selecting constitution hides strength, dexterity and
                                    // intelligence so only one stat can be pending.
                                    clickedStatValue = "Constitution";

                                    //current button
                                    game_character_button_constitution_increase.setBackgroundResource(R.drawable.gui_button_remove);

                                    //other buttons
                                    game_character_button_strength_increase.setVisibility(View.INVISIBLE);
                                    game_character_button_dexterity_increase.setVisibility(View.INVISIBLE);
                                    game_character_button_intelligence_increase.setVisibility(View.INVISIBLE);

                                    //enable accept button
                                    game_character_button_stat_increase_accept.setVisibility(View.VISIBLE);
                                }else{
                                    clickedStatValue = "";

                                    //current button
                                    game_character_button_constitution_increase.setBackgroundResource(R.drawable.gui_button_plus);

                                    //other buttons
                                    game_character_button_strength_increase.setVisibility(View.VISIBLE);
                                    game_character_button_dexterity_increase.setVisibility(View.VISIBLE);
                                    game_character_button_intelligence_increase.setVisibility(View.VISIBLE);

                                    //disable accept button
                                    game_character_button_stat_increase_accept.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        return true;
                    }
                });

                //Dexterity Increase Button Listener
                game_character_button_dexterity_increase.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // click sound
                                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                //if nothing was clicked
                                if (clickedStatValue.equals("")) {
                                    // Selecting dexterity hides the other three + buttons and
                                    // shows accept.
                                    clickedStatValue = "Dexterity";

                                    //current button
                                    game_character_button_dexterity_increase.setBackgroundResource(R.drawable.gui_button_remove);

                                    //other buttons
                                    game_character_button_strength_increase.setVisibility(View.INVISIBLE);
                                    game_character_button_constitution_increase.setVisibility(View.INVISIBLE);
                                    game_character_button_intelligence_increase.setVisibility(View.INVISIBLE);

                                    //enable accept button
                                    game_character_button_stat_increase_accept.setVisibility(View.VISIBLE);
                                }else{
                                    clickedStatValue = "";

                                    //current button
                                    game_character_button_dexterity_increase.setBackgroundResource(R.drawable.gui_button_plus);

                                    //other buttons
                                    game_character_button_strength_increase.setVisibility(View.VISIBLE);
                                    game_character_button_constitution_increase.setVisibility(View.VISIBLE);
                                    game_character_button_intelligence_increase.setVisibility(View.VISIBLE);

                                    //disable accept button
                                    game_character_button_stat_increase_accept.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        return true;
                    }
                });

                //Intelligence Increase Button Listener
                game_character_button_intelligence_increase.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // click sound
                                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                //if nothing was clicked
                                if (clickedStatValue.equals("")) {
                                    // Selecting intelligence hides the other three + buttons and
                                    // shows accept.
                                    clickedStatValue = "Intelligence";

                                    //current button
                                    game_character_button_intelligence_increase.setBackgroundResource(R.drawable.gui_button_remove);

                                    //other buttons
                                    game_character_button_strength_increase.setVisibility(View.INVISIBLE);
                                    game_character_button_constitution_increase.setVisibility(View.INVISIBLE);
                                    game_character_button_dexterity_increase.setVisibility(View.INVISIBLE);

                                    //enable accept button
                                    game_character_button_stat_increase_accept.setVisibility(View.VISIBLE);
                                }else{
                                    clickedStatValue = "";

                                    //current button
                                    game_character_button_intelligence_increase.setBackgroundResource(R.drawable.gui_button_plus);

                                    //other buttons
                                    game_character_button_strength_increase.setVisibility(View.VISIBLE);
                                    game_character_button_constitution_increase.setVisibility(View.VISIBLE);
                                    game_character_button_dexterity_increase.setVisibility(View.VISIBLE);

                                    //disable accept button
                                    game_character_button_stat_increase_accept.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        return true;
                    }
                });

                //Accept Button Listener
                game_character_button_stat_increase_accept.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // click sound
                                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                // The stat names compared here must match the values written by
                                // the four + listeners exactly, including case.
                                if (clickedStatValue.equals("Strength")) {
                                    // send the stat increase to the server
                                    new SendToServerAsyncTask().execute("increaseStatPoints|Strength");
                                }else if (clickedStatValue.equals("Constitution")){
                                    // send the stat increase to the server
                                    new SendToServerAsyncTask().execute("increaseStatPoints|Constitution");
                                }else if (clickedStatValue.equals("Dexterity")){
                                    // send the stat increase to the server
                                    new SendToServerAsyncTask().execute("increaseStatPoints|Dexterity");
                                }else if (clickedStatValue.equals("Intelligence")){
                                    // send the stat increase to the server
                                    new SendToServerAsyncTask().execute("increaseStatPoints|Intelligence");
                                }
                                // Clears the pending stat locally without waiting for the server.
                                // The pressed button keeps its remove icon and the others stay
                                // hidden until RepaintCharacter runs ShowOrHideStatIncreaseButtons
                                // again.
                                clickedStatValue = "";

                                //disable accept button
                                game_character_button_stat_increase_accept.setVisibility(View.INVISIBLE);
                                break;
                        }
                        return true;
                    }
                });

                // The bar covers 0 to 24000, so RepaintCharacter shifts allegiance by +12000 into
                // that range.
                seekbar = (AllegienceSeekBar) characterView.findViewById(R.id.game_character_allegience_seekbar);
                seekbar.setMax(24000);
                // Eleven equal spans of 9.090909 percent each (100 / 11, totalling 99.999999)
                // colour the bar's background from the first to the last allegiance band.
                ArrayList<AllegienceSeekBarProgressItem> progressItemList = new ArrayList<AllegienceSeekBarProgressItem>();
                // span 1
                AllegienceSeekBarProgressItem mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_GRAY_CRIMINAL_COLOR;
                progressItemList.add(mProgressItem);
                // span 2
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_FULL_RED_DEVIL_COLOR;
                progressItemList.add(mProgressItem);
                // span 3
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_EVIL_COLOR;
                progressItemList.add(mProgressItem);
                // span 4
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_CORRUPT_COLOR;
                progressItemList.add(mProgressItem);
                // span 5
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_TAINTED_COLOR;
                progressItemList.add(mProgressItem);
                // span 6
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR;
                progressItemList.add(mProgressItem);
                // span 7
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_BEHAVED_COLOR;
                progressItemList.add(mProgressItem);
                // span 8
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_GOOD_COLOR;
                progressItemList.add(mProgressItem);
                // span 9
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_BLESSED_COLOR;
                progressItemList.add(mProgressItem);
                // span 10
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_FULL_GREEN_SAINT_COLOR;
                progressItemList.add(mProgressItem);
                // span 11
                mProgressItem = new AllegienceSeekBarProgressItem();
                mProgressItem.progressItemPercentage = 9.090909f;
                mProgressItem.color = R.color.ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR;
                progressItemList.add(mProgressItem);

                // initData hands the spans to the custom seek bar, and invalidate requests a
                // redraw with them.
                seekbar.initData(progressItemList);
                seekbar.invalidate();

                // Slot drag-and-drop handler for the whole panel body. ACTION_DOWN picks the slot,
                // ACTION_MOVE starts or continues the drag, and ACTION_UP or ACTION_CANCEL decides
                // where the item lands.
                RelativeLayout game_character_relativelayout = (RelativeLayout) characterView.findViewById(R.id.game_character_relativelayout);
                game_character_relativelayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(final View view, final MotionEvent event) {
                        // Masking drops the pointer index so multi-touch events compare equal to
                        // the plain action constants.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_MOVE:
                                // only start dragging once a short press has moved far enough, or keep an ongoing drag
                                if (!MapImageView.draggingItem && !(isShortPress && ( (Math.abs(MapImageView.startX-event.getX()) > 10) || (Math.abs(MapImageView.startY-event.getY()) > 10) ))){
                                    return true;
                                }

                                // Records the latest local and raw positions; the raw ones are
                                // what the drop code hit-tests against the other panels.
                                if (!MapImageView.draggingItem){
                                    MapImageView.currentX = (int) event.getX();
                                    MapImageView.currentY = (int) event.getY();

                                    MapImageView.rawCurrentX = (int) event.getRawX();
                                    MapImageView.rawCurrentY = (int) event.getRawY();
                                }else{
                                    MapImageView.currentX = (int) event.getX();
                                    MapImageView.currentY = (int) event.getY();

                                    MapImageView.rawCurrentX = (int) event.getRawX();
                                    MapImageView.rawCurrentY = (int) event.getRawY();
                                }

                                // the first move of a drag opens the drag popup
                                if (!MapImageView.draggingItem) {
                                    GameActivity.LoggerWrite("v", "CharacterPanel","first drag raw x,y: " + event.getRawX() + "," + event.getRawY());

                                    // remove longpressed finished handler
                                    handler.removeCallbacks(mLongPressed);

                                    //Only show popup when not dragging
                                    DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;
                                    GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
                                }else{
                                    DragPanel.RepaintDrag();
                                }

                                GameActivity.LoggerWrite("v","CharacterPanel","dragging raw x,y: "+event.getRawX()+","+event.getRawY());

                                // As with the window move, subtracting the screen-minus-window gap
                                // turns the raw position into window coordinates for MoveDrag.
                                int[] locationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int xLocationOfMapImageViewOnScreen = locationOfMapImageView[0];
                                int yLocationOfMapImageViewOnScreen = locationOfMapImageView[1];

                                int[] locationOfMapImageViewRelative = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewRelative);
                                int xLocationOfMapImageViewInWindow = locationOfMapImageViewRelative[0];
                                int yLocationOfMapImageViewInWindow = locationOfMapImageViewRelative[1];

                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfMapImageView(Screen): "+xLocationOfMapImageViewOnScreen+","+yLocationOfMapImageViewOnScreen);
                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfMapImageView(Window): "+xLocationOfMapImageViewInWindow+","+yLocationOfMapImageViewInWindow);

                                // Half a tile is subtracted so the drag image is centred under the
                                // finger. For example, raw (400,600), window gap (0,60) and
                                // dpTileSize 64 give (368,508).
                                int x = MapImageView.rawCurrentX - (xLocationOfMapImageViewOnScreen-xLocationOfMapImageViewInWindow) - (int) (MapImageView.dpTileSize / 2);
                                int y = MapImageView.rawCurrentY - (yLocationOfMapImageViewOnScreen-yLocationOfMapImageViewInWindow) - (int) (MapImageView.dpTileSize / 2);
                                GameActivity.dragPanel.MoveDrag(x,y);

                                // Setting this makes later moves skip the threshold check and
                                // makes the release take the drop branch.
                                MapImageView.draggingItem = true;
                                // Once moved, the gesture is no longer a tap, so release will not
                                // send the tap drop.
                                isShortPress = false;

                                return true; // indicate event was handled
                            // Cancel is handled exactly like a release, so an interrupted gesture
                            // still completes its drop.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // remove longpressed finished handler
                                handler.removeCallbacks(mLongPressed);

                                MapImageView.currentX = (int) event.getX();
                                MapImageView.currentY = (int) event.getY();

                                MapImageView.rawCurrentX = (int) event.getRawX();
                                MapImageView.rawCurrentY = (int) event.getRawY();

                                //drag item
                                if (isShortPress) {
                                    GameActivity.LoggerWrite("v","CharacterPanel","shortpress ");

                                    // drop the item on the server
                                    new SendToServerAsyncTask().execute("characterMoveOrDropItem|"+MapImageView.startCharacterSlot+"|backpack|-1|"+MapImageView.dragItemAmt);

                                    isShortPress = false;
                                }else if (MapImageView.draggingItem) {

                                    GameActivity.LoggerWrite("v","CharacterPanel","release drag ");
                                    MapImageView.draggingItem = false;
                                    GameActivity.LoggerWrite("v","CharacterPanel","MapImageView.startXY: "+ MapImageView.startX+","+ MapImageView.startY);
                                    GameActivity.LoggerWrite("v","CharacterPanel","MapImageView.currentXY: "+ MapImageView.currentX+","+ MapImageView.currentY);
                                    GameActivity.LoggerWrite("v","CharacterPanel","MapImageView.rawStartXY: "+ MapImageView.rawStartX+","+ MapImageView.rawStartY);
                                    GameActivity.LoggerWrite("v","CharacterPanel","MapImageView.rawCurrentXY: "+ MapImageView.rawCurrentX+","+ MapImageView.rawCurrentY);

                                    if (BackpackPanel.isViewVisible && ScreenUtils.isWithinView(BackpackPanel.backpackView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                        // Hit-tests backpack slots 0 to 15. If none contains the
                                        // point, endBackpackSlot keeps its earlier value, which
                                        // the cleanup after each drag sets to -1.
                                        if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 0;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 1;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 2;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 3;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 4;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 5;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 6;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 7;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 8;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 9;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 10;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 11;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 12;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 13;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 14;
                                        }else if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBackpackSlot = 15;
                                        }

                                        // drop the item on the server
                                        new SendToServerAsyncTask().execute("characterMoveOrDropItem|"+MapImageView.startCharacterSlot+"|backpack|"+MapImageView.endBackpackSlot+"|"+MapImageView.dragItemAmt);

                                    }else if (AccountBankPanel.isViewVisible && ScreenUtils.isWithinView(AccountBankPanel.accountBankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                        if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 0;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 1;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 2;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 3;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 4;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 5;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 6;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 7;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 8;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 9;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 10;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 11;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 12;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 13;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 14;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 15;

                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 16;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 17;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 18;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 19;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 20;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 21;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 22;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 23;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 24;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 25;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 26;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 27;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 28;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 29;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 30;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 31;

                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 32;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 33;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 34;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 35;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 36;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 37;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 38;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 39;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 40;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 41;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 42;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 43;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 44;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 45;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 46;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 47;

                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 48;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 49;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 50;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 51;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 52;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 53;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 54;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 55;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 56;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 57;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 58;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 59;

                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 60;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 61;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 62;
                                        }else if(ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endAccountBankSlot = 63;

                                        }else {
                                            GameActivity.dragPanel.MoveDrag(-200,-200);
                                            DragPanel.dragHolderFilename = "";
                                            MapImageView.startBankSlot = -1;
                                            MapImageView.endBackpackSlot = -1;
                                            MapImageView.endAccountBankSlot = -1;
                                            MapImageView.endBankSlot = -1;
                                            MapImageView.endCharacterSlot = -1;

                                            DragPanel.RepaintDrag();
                                            return true;
                                        }

                                        // offset the slot by the current account bank tab (64 slots per tab)
                                        MapImageView.endAccountBankSlot += AccountBankPanel.currentAccountBankTab * 64;

                                        // drop the item on the server
                                        new SendToServerAsyncTask().execute("characterMoveOrDropItem|"+MapImageView.startCharacterSlot+"|accountBank|"+MapImageView.endAccountBankSlot+"|"+MapImageView.dragItemAmt);
                                    }else if (BankPanel.isViewVisible && ScreenUtils.isWithinView(BankPanel.bankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                        if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 0;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 1;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 2;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 3;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 4;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 5;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 6;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 7;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 8;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 9;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 10;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 11;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 12;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 13;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 14;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 15;

                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 16;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 17;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 18;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 19;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 20;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 21;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 22;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 23;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 24;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 25;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 26;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 27;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 28;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 29;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 30;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 31;

                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 32;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 33;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 34;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 35;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 36;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 37;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 38;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 39;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 40;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 41;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 42;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 43;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 44;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 45;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 46;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 47;

                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 48;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 49;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 50;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 51;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 52;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 53;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 54;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 55;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 56;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 57;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 58;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 59;

                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 60;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 61;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 62;
                                        }else if(ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endBankSlot = 63;

                                        }else {
                                            // Same abandon path as for the account bank: nothing
                                            // is sent and the shared cleanup is skipped.
                                            GameActivity.dragPanel.MoveDrag(-200,-200);
                                            DragPanel.dragHolderFilename = "";
                                            MapImageView.startBankSlot = -1;
                                            MapImageView.endBackpackSlot = -1;
                                            MapImageView.endAccountBankSlot = -1;
                                            MapImageView.endBankSlot = -1;
                                            MapImageView.endCharacterSlot = -1;

                                            DragPanel.RepaintDrag();
                                            return true;
                                        }

                                        // offset the slot by the current bank tab (64 slots per tab)
                                        MapImageView.endBankSlot += BankPanel.currentBankTab * 64;

                                        // drop the item on the server
                                        new SendToServerAsyncTask().execute("characterMoveOrDropItem|"+MapImageView.startCharacterSlot+"|bank|"+MapImageView.endBankSlot+"|"+MapImageView.dragItemAmt);
                                    }else if (isViewVisible && ScreenUtils.isWithinView(characterView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)){ //Dropped on character panel

                                        // Maps the drop point to character slots 0 to 13, in the
                                        // same order as the ACTION_DOWN checks and
                                        // RepaintCharacter's id table.
                                        if (ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_head_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 0;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_chest_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 1;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_gloves_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 2;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_pants_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 3;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_boots_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 4;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_necklace_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 5;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_ring1_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 6;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_ring2_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 7;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_belt_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 8;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_left_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 9;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_right_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 10;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_costume_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 11;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_mount_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 12;
                                        }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_pet_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            MapImageView.endCharacterSlot = 13;
                                        }

                                        // don't do anything if the item is dropped back on the same slot
                                        if (MapImageView.startCharacterSlot != MapImageView.endCharacterSlot) {
                                            // drop the item on the server
                                            new SendToServerAsyncTask().execute("characterMoveOrDropItem|" + MapImageView.startCharacterSlot + "|character|" + MapImageView.endCharacterSlot + "|" + MapImageView.dragItemAmt);
                                        }
                                    }else if (ActionsPanel.isViewVisible && ScreenUtils.isWithinView(ActionsPanel.actionsView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {

                                        // Action slot defaults to 0, so a drop inside the actions
                                        // panel but outside every slot registers the item in slot
                                        // 0.
                                        int slot = 0;
                                        if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 0;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 1;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 2;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 3;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 4;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 5;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 6;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 7;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 8;
                                        }else if(ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
                                            slot = 9;
                                        }

                                        // register the item on the server
                                        new SendToServerAsyncTask().execute("characterRegisterAction|" + MapImageView.startCharacterSlot + "|" + ActionsPanel.currentSpinnerPage +"|"+slot);

                                    }else { //Dropped on the ground or drop failed

                                        GameActivity.LoggerWrite("v", "CharacterPanel","MapImageView.dpTileSize: "+MapImageView.dpTileSize);
                                        GameActivity.LoggerWrite("v", "CharacterPanel","MapImageView.outsideGameWidthTotalHalved: "+MapImageView.outsideGameWidthTotalHalved);
                                        GameActivity.LoggerWrite("v", "CharacterPanel","MapImageView.outsideGameHeightTotalHalved: "+MapImageView.outsideGameHeightTotalHalved);

                                        // Ground drop: the raw point is turned into a local tile
                                        // index relative to the map view and its halved outside
                                        // margins, then mapped to global coordinates.
                                        int[] mapImageViewLocation = new int[2];
                                        GameActivity.mapImageView.getLocationOnScreen(mapImageViewLocation);
                                        int xLocationOfMapImageView = mapImageViewLocation[0];
                                        int yLocationOfMapImageView = mapImageViewLocation[1];

                                        GameActivity.LoggerWrite("v", "CharacterPanel","x/yLocationOfMapImageView: "+xLocationOfMapImageView+","+yLocationOfMapImageView);

                                        // Tile = floor((raw - map view origin - halved margin) /
                                        // tile size). For example, raw x 400, origin 0, margin 16
                                        // and tile size 64 give 384 / 64 = 6.
                                        int tileX = (int) Math.floor((MapImageView.rawCurrentX - xLocationOfMapImageView - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
                                        int tileY = (int) Math.floor((MapImageView.rawCurrentY - yLocationOfMapImageView - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);

                                        String localCoords = tileX+","+tileY;
                                        // GameActivity.localToGlobalCoords receives "x,y" text,
                                        // and its result must also be "x,y" with integers, since
                                        // both parts are parsed next.
                                        String globalCoords = GameActivity.localToGlobalCoords(localCoords);
                                        GameActivity.LoggerWrite("v", "CharacterPanel","localCoords: "+localCoords+"          globalCoords: "+globalCoords);
                                        String[] globalCoordList = globalCoords.split(",");

                                        tileX = Integer.parseInt(globalCoordList[0]);
                                        tileY = Integer.parseInt(globalCoordList[1]);

                                        //dropped on the character's own tile: move the item into the backpack
                                        if (tileX == GameActivity.characterX && tileY == GameActivity.characterY) {
                                            if (GameActivity.isBackpackSlotAvailible() || GameActivity.isBackpackSlotMatch(MapImageView.dragItemName)){
                                                // drop the item on the server
                                                new SendToServerAsyncTask().execute("characterMoveOrDropItem|"+MapImageView.startCharacterSlot+"|backpack|-1|"+MapImageView.dragItemAmt);
                                            }
                                        } else if ( (tileX-1 == GameActivity.characterX || tileX == GameActivity.characterX || tileX+1 == GameActivity.characterX) &&
                                        (tileY-1 == GameActivity.characterY || tileY == GameActivity.characterY || tileY+1 == GameActivity.characterY) ){       //surrounding tiles

                                            // drop the item on the server
                                            new SendToServerAsyncTask().execute("characterMoveOrDropItem|"+MapImageView.startCharacterSlot+"|ground|"+ tileX +","+ tileY +"|"+MapImageView.dragItemAmt);
                                        }

                                    }

                                    // Shared cleanup after every drop that did not return early:
                                    // hide the drag image, clear its filename, reset the start and
                                    // end slot markers, and repaint the drag panel.
                                    GameActivity.dragPanel.MoveDrag(-200,-200);
                                    DragPanel.dragHolderFilename = "";
                                    MapImageView.startCharacterSlot = -1;
                                    MapImageView.endBackpackSlot = -1;
                                    MapImageView.endAccountBankSlot = -1;
                                    MapImageView.endBankSlot = -1;
                                    MapImageView.endCharacterSlot = -1;

                                    DragPanel.RepaintDrag();
                                }

                                break;
                            case MotionEvent.ACTION_DOWN:
                                GameActivity.LoggerWrite("v","CharacterPanel","touch Raw xy: " + event.getRawX()+","+event.getRawY());

                                // These locals shadow the instance fields of the same names. The
                                // fields are only written through CharacterPanel.this once the hit
                                // slot is known to be occupied.
                                ImageView mImageViewClicked = null;
                                int mImageViewClickedNumber = -1;

                                // Hit-tests the 14 slot views in slot order; the first one
                                // containing the raw point wins, and a point on no slot leaves the
                                // number at -1.
                                if (ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_head_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_head_slot);
                                    mImageViewClickedNumber = 0;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_chest_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_chest_slot);
                                    mImageViewClickedNumber = 1;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_gloves_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_gloves_slot);
                                    mImageViewClickedNumber = 2;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_pants_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_pants_slot);
                                    mImageViewClickedNumber = 3;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_boots_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_boots_slot);
                                    mImageViewClickedNumber = 4;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_necklace_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_necklace_slot);
                                    mImageViewClickedNumber = 5;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_ring1_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_ring1_slot);
                                    mImageViewClickedNumber = 6;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_ring2_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_ring2_slot);
                                    mImageViewClickedNumber = 7;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_belt_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_belt_slot);
                                    mImageViewClickedNumber = 8;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_left_hand_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_left_hand_slot);
                                    mImageViewClickedNumber = 9;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_right_hand_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_right_hand_slot);
                                    mImageViewClickedNumber = 10;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_costume_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_costume_slot);
                                    mImageViewClickedNumber = 11;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_mount_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_mount_slot);
                                    mImageViewClickedNumber = 12;
                                }else if(ScreenUtils.isWithinView(characterView.findViewById(R.id.game_character_pet_slot), (int) event.getRawX(), (int) event.getRawY())){
                                    mImageViewClicked = (ImageView) characterView.findViewById(R.id.game_character_pet_slot);
                                    mImageViewClickedNumber = 13;
                                }


                                // only start a drag if the touched slot holds an item
                                if (mImageViewClickedNumber != -1 &&  !characterHolderFilename[mImageViewClickedNumber].equals("")) {
                                    CharacterPanel.this.mImageViewClicked = mImageViewClicked;
                                    CharacterPanel.this.mImageViewClickedNumber = mImageViewClickedNumber;

                                    // Arms the tap path and the 10 px move threshold; the
                                    // long-press runnable or the first drag move clears it.
                                    isShortPress = true;

                                    MapImageView.startCharacterSlot = mImageViewClickedNumber;

                                    // Start coordinates are relative to this layout, the same
                                    // space as the getX and getY values the move threshold
                                    // compares against.
                                    MapImageView.startX = (int) event.getX();
                                    MapImageView.startY = (int) event.getY();

                                    MapImageView.currentX = (int) event.getX();
                                    MapImageView.currentY = (int) event.getY();

                                    MapImageView.rawStartX = (int) event.getRawX();
                                    MapImageView.rawStartY = (int) event.getRawY();

                                    MapImageView.rawCurrentX = (int) event.getRawX();
                                    MapImageView.rawCurrentY = (int) event.getRawY();

                                    // Captures the file, stack size and name now; the drag image,
                                    // every drop command and the split dialog read these copies
                                    // rather than the slot arrays.
                                    MapImageView.draggingItemFilename = characterHolderFilename[MapImageView.startCharacterSlot];
                                    MapImageView.dragItemAmt = Integer.parseInt(characterHolderQuantity[MapImageView.startCharacterSlot]);
                                    MapImageView.dragItemName = characterHolderName[MapImageView.startCharacterSlot];

                                    // start the long press timer (400 ms)
                                    handler.postDelayed(mLongPressed, 400);
                                }
                                break;

                        }
                        // Consuming every action keeps the layout receiving the whole gesture, up
                        // to and including the release.
                        return true; // indicate event was handled

                    }

                });

                //set the popup window layout type to 10 through reflection
                Method[] methods = PopupWindow.class.getMethods();
                // Scans PopupWindow's public methods for the first one named setWindowLayoutType
                // and invokes it with 10. Any failure is only printed, and the popup stays as
                // built.
                for (Method method : methods) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(characterPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                // Paints the new view with the current static data. RepaintCharacter posts a
                // further UI-thread runnable, which runs after this one has finished wiring the
                // handlers.
                RepaintCharacter();

            }
        });

    }


	/**
	 * Redraws every slot, stat, bar and label from the static fields. It must follow
	 * ShowPopupCharacter, because it reads characterView and seekbar without null checks.
	 */
	public void RepaintCharacter()
	{
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Paint character panel

                ImageView character_panel_item_slot;
                // Slot ids in slot-number order; index i here must name the same view that the
                // touch code maps to slot i.
                int[] itemSlotIds = {
                        R.id.game_character_head_slot,
                        R.id.game_character_chest_slot,
                        R.id.game_character_gloves_slot,
                        R.id.game_character_pants_slot,
                        R.id.game_character_boots_slot,
                        R.id.game_character_necklace_slot,
                        R.id.game_character_ring1_slot,
                        R.id.game_character_ring2_slot,
                        R.id.game_character_belt_slot,
                        R.id.game_character_left_hand_slot,
                        R.id.game_character_right_hand_slot,
                        R.id.game_character_costume_slot,
                        R.id.game_character_mount_slot,
                        R.id.game_character_pet_slot
                };
                // For every slot, the filename, WAI type, looter and lootee entries are read
                // without null checks, so all fourteen must be filled before a repaint.
                for (int i = 0; i < (characterHolderFilename.length); i++) {
                    character_panel_item_slot = (ImageView) characterView.findViewById(itemSlotIds[i]);
                    // ".png" files come from BitmapStore, ".gif" files are loaded by Glide from a
                    // subfolder of the app's external files directory, and an empty name draws the
                    // overlay. Any other name leaves the slot's previous image in place.
                    if (characterHolderFilename[i].endsWith(".png")) {
                        // Non-animated item
                        character_panel_item_slot.setImageBitmap(BitmapStore.get().getBitmap(characterHolderFilename[i]));
                    } else if (characterHolderFilename[i].endsWith(".gif")) {
                        // Animated item
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + characterHolderFilename[i]))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(character_panel_item_slot);
                    } else if (characterHolderFilename[i].equals("")) {
                        character_panel_item_slot.setImageBitmap(BitmapStore.get().getBitmap(
                                characterHolderImageOverlayFilename.get(i)));
                    }
                    // Weapons and armor get the plus background from GameActivity.getPlusResource.
                    // Lootable is false only when both looter and lootee are "no", the same test
                    // showCtrlPopup uses for isLootedEq.
                    if (characterHolderWAIType[i].equals("W") || characterHolderWAIType[i].equals("A")) {
                        boolean itemLootable = true;
                        if (characterHolderLooter[i].equals("no") && characterHolderLootee[i].equals("no")) {
                            itemLootable = false;
                        }
                        character_panel_item_slot.setBackgroundResource(
                                GameActivity.getPlusResource(characterHolderPlus[i], itemLootable, false));
                    } else {
                        // Items and every other type get the plain bordered background.
                        character_panel_item_slot.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }

                }
                TextView game_character_strength_value = (TextView) characterView.findViewById(R.id.game_character_strength_value);
                game_character_strength_value.setText(String.valueOf(lblStrengthVal));

                TextView game_character_strength_value_bonus = (TextView) characterView.findViewById(R.id.game_character_strength_value_bonus);
                game_character_strength_value_bonus.setText(String.valueOf(lblStrengthBonusVal));

                TextView game_character_constitution_value = (TextView) characterView.findViewById(R.id.game_character_constitution_value);
                game_character_constitution_value.setText(String.valueOf(lblConstitutionVal));

                TextView game_character_constitution_value_bonus = (TextView) characterView.findViewById(R.id.game_character_constitution_value_bonus);
                game_character_constitution_value_bonus.setText(String.valueOf(lblConstitutionBonusVal));

                TextView game_character_dexterity_value = (TextView) characterView.findViewById(R.id.game_character_dexterity_value);
                game_character_dexterity_value.setText(String.valueOf(lblDexterityVal));

                TextView game_character_dexterity_value_bonus = (TextView) characterView.findViewById(R.id.game_character_dexterity_value_bonus);
                game_character_dexterity_value_bonus.setText(String.valueOf(lblDexterityBonusVal));

                TextView game_character_intelligence_value = (TextView) characterView.findViewById(R.id.game_character_intelligence_value);
                game_character_intelligence_value.setText(String.valueOf(lblIntelligenceVal));

                TextView game_character_intelligence_value_bonus = (TextView) characterView.findViewById(R.id.game_character_intelligence_value_bonus);
                game_character_intelligence_value_bonus.setText(String.valueOf(lblIntelligenceBonusVal));

                TextView game_character_stat_points_value = (TextView) characterView.findViewById(R.id.game_character_stat_points_value);
                game_character_stat_points_value.setText(String.valueOf(lblStatPointsVal));

                // Must follow the stat points text so the + buttons match the new stat values.
                ShowOrHideStatIncreaseButtons();

                TextView game_character_total_exp_value = (TextView) characterView.findViewById(R.id.game_character_total_exp_value);
                game_character_total_exp_value.setText(GameActivity.thousandsCommasNumberFormatter.format(lblTotalExpVal));

                TextView game_character_level_value = (TextView) characterView.findViewById(R.id.game_character_level_value);
                game_character_level_value.setText(String.valueOf(lblLevelVal));

                TextView game_character_exp_progress_bar_text = (TextView) characterView.findViewById(R.id.game_character_exp_progress_bar_text);
                // Remaining exp to the next level. At zero or below, the bar is full and shows
                // total exp; otherwise the text is remaining over the level's span. For example,
                // current 1000, next 2000 and total 1500 show 500 over 1000 at 50 percent.
                int expInt = lblExpAtNextLvlVal - lblTotalExpVal;
                ProgressBar game_character_exp_progress_bar = (ProgressBar) characterView.findViewById(R.id.game_character_exp_progress_bar);

                if (expInt <= 0) {
                    // No more levels
                    game_character_exp_progress_bar_text.setText(GameActivity.thousandsCommasNumberFormatter.format(lblTotalExpVal));
                    game_character_exp_progress_bar.setProgress(100);
                } else {
                    game_character_exp_progress_bar_text.setText(GameActivity.thousandsCommasNumberFormatter.format(expInt) + "/" + GameActivity.thousandsCommasNumberFormatter.format(lblExpAtNextLvlVal - lblExpAtCurrentLvlVal));
                    // Convert number to percentage
                    game_character_exp_progress_bar.setProgress((int) ((Double.parseDouble(String.valueOf(lblTotalExpVal - lblExpAtCurrentLvlVal)) / (int) (lblExpAtNextLvlVal - lblExpAtCurrentLvlVal)) * 100));
                }
                TextView game_character_armor_value = (TextView) characterView.findViewById(R.id.game_character_armor_value);
                game_character_armor_value.setText(String.valueOf(lblArmorVal));

                TextView game_character_armor_value_bonus = (TextView) characterView.findViewById(R.id.game_character_armor_value_bonus);
                game_character_armor_value_bonus.setText(String.valueOf(lblArmorBonusVal));

                TextView game_character_elemental_armor_earth_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_earth_value);
                game_character_elemental_armor_earth_value.setText(String.valueOf(lblElementalArmorEarthVal));
                TextView game_character_elemental_armor_fire_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_fire_value);
                game_character_elemental_armor_fire_value.setText(String.valueOf(lblElementalArmorFireVal));
                TextView game_character_elemental_armor_water_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_water_value);
                game_character_elemental_armor_water_value.setText(String.valueOf(lblElementalArmorWaterVal));
                TextView game_character_elemental_armor_wind_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_wind_value);
                game_character_elemental_armor_wind_value.setText(String.valueOf(lblElementalArmorWindVal));
                TextView game_character_elemental_armor_dark_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_dark_value);
                game_character_elemental_armor_dark_value.setText(String.valueOf(lblElementalArmorDarkVal));
                TextView game_character_elemental_armor_holy_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_holy_value);
                game_character_elemental_armor_holy_value.setText(String.valueOf(lblElementalArmorHolyVal));
                // Recomputed on every repaint from the six element values, so the total shown
                // always equals their sum.
                lblElementalArmorVal = lblElementalArmorEarthVal + lblElementalArmorFireVal + lblElementalArmorWaterVal + lblElementalArmorWindVal + lblElementalArmorDarkVal + lblElementalArmorHolyVal;
                TextView game_character_elemental_armor_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_value);
                game_character_elemental_armor_value.setText(String.valueOf(lblElementalArmorVal));

                TextView game_character_elemental_armor_value_bonus = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_value_bonus);
                game_character_elemental_armor_value_bonus.setText(String.valueOf(lblElementalArmorBonusVal));

                TextView game_character_block_percentage_value = (TextView) characterView.findViewById(R.id.game_character_block_percentage_value);
                // The int is joined with "%" before String.valueOf, so 12 shows as "12%".
                game_character_block_percentage_value.setText(String.valueOf(lblBlockPctVal + "%"));

                TextView game_character_block_bonus_percentage_value = (TextView) characterView.findViewById(R.id.game_character_block_bonus_percentage_value);
                game_character_block_bonus_percentage_value.setText(String.valueOf(lblBlockBonusPctVal + "%"));

                TextView game_character_attack_average_value = (TextView) characterView.findViewById(R.id.game_character_attack_average_value);
                game_character_attack_average_value.setText(String.valueOf(lblAtkAvgVal));

                TextView game_character_attack_average_value_bonus = (TextView) characterView.findViewById(R.id.game_character_attack_average_value_bonus);
                game_character_attack_average_value_bonus.setText(String.valueOf(lblAtkAvgBonusVal));

                TextView game_character_elemental_attack_type_value = (TextView) characterView.findViewById(R.id.game_character_elemental_attack_type_value);
                game_character_elemental_attack_type_value.setText(String.valueOf(lblEAtkTypeVal));
                TextView game_character_elemental_attack_average_value = (TextView) characterView.findViewById(R.id.game_character_elemental_attack_average_value);
                game_character_elemental_attack_average_value.setText(String.valueOf(lblEAtkAvgVal));

                TextView game_character_elemental_attack_average_value_bonus = (TextView) characterView.findViewById(R.id.game_character_elemental_attack_average_value_bonus);
                game_character_elemental_attack_average_value_bonus.setText(String.valueOf(lblEAtkAvgBonusVal));


                final TextView game_character_weight_value = (TextView) characterView.findViewById(R.id.game_character_weight_value);

                // characterWeight must be "carried/max" with integer parts. For example, "30/100"
                // shows in the light colour, because 0.3 < 0.5.
                String[] characterWeightSplit = GameActivity.characterWeight.split("/");
                final int weightLower = Integer.parseInt(characterWeightSplit[0]);
                final int weightUpper = Integer.parseInt(characterWeightSplit[1]);
                // Set the weight regardless of the option "paint gameui_weight_indicator"
                game_character_weight_value.setText(weightLower + "/" + weightUpper);
                // Text color depends on the carried weight ratio
                final double weightLowerDbl = Double.parseDouble(String.valueOf(weightLower));
                final double weightUpperDbl = Double.parseDouble(String.valueOf(weightUpper));
                // Bands: below 0.5 light, below 0.70 medium, below 0.95 heavy, 0.95 and up
                // overburdened. A max of 0 gives Infinity (overburdened), and 0/0 gives NaN, which
                // matches no branch and keeps the old colour.
                double weightDbl = weightLowerDbl / weightUpperDbl;

                if (weightDbl < 0.5) { // Percentage less than 50%
                    game_character_weight_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_WEIGHT_LIGHT_TEXT));
                } else if (weightDbl < 0.70) { // Percentage greater than 50% and less than 70%
                    game_character_weight_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_WEIGHT_MEDIUM_TEXT));
                } else if (weightDbl < 0.95) { // Percentage greater than 70% and less than 95%
                    game_character_weight_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_WEIGHT_HEAVY_TEXT));
                } else if (weightDbl >= 0.95) { // Percentage greater than 95%
                    game_character_weight_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_WEIGHT_OVERBURDENED_TEXT));
                }
                // Option "paint gameui_weight_indicator"
                final ImageView gameui_weight_indicator = (ImageView) GameActivity.gameui.findViewById(R.id.gameui_weight_indicator);
                // When the preference is on (default true), the main game UI's weight indicator
                // uses the same bands: hidden below half, otherwise a medium, heavy or
                // overburdened icon. When it is off the indicator is hidden.
                if (MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_paint_weight_indicator_key), true)) {
                    // Already on the UI thread here, so Activity.runOnUiThread runs this block at
                    // once rather than queueing it.
                    MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            game_character_weight_value.setText(weightLower + "/" + weightUpper);
                            if (weightLowerDbl / weightUpperDbl < 0.5) { // Percentage less than 50%
                                gameui_weight_indicator.setVisibility(View.GONE);
                            } else if (weightLowerDbl / weightUpperDbl < 0.70) { // Percentage greater than 50% and less than 70%
                                gameui_weight_indicator.setVisibility(View.VISIBLE);
                                gameui_weight_indicator.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_weight_medium));
                            } else if (weightLowerDbl / weightUpperDbl < 0.95) { // Percentage greater than 70% and less than 95%
                                gameui_weight_indicator.setVisibility(View.VISIBLE);
                                gameui_weight_indicator.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_weight_heavy));
                            } else if (weightLowerDbl / weightUpperDbl >= 0.95) { // Percentage greater than 95%
                                gameui_weight_indicator.setVisibility(View.VISIBLE);
                                gameui_weight_indicator.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_weight_overburdened));
                            }
                        }
                    });
                } else {
                    gameui_weight_indicator.setVisibility(View.GONE);
                }

                // Health
                TextView game_character_health_value = (TextView) characterView.findViewById(R.id.game_character_health_value);
                // Health and mana arrive as "current,max" with a comma, unlike weight's slash. For
                // example, "45,120" shows as "45/120".
                String[] characterHealthSplit = GameActivity.characterHealth.split(",");
                game_character_health_value.setText(characterHealthSplit[0] + "/" + characterHealthSplit[1]);

                TextView game_character_health_value_bonus = (TextView) characterView.findViewById(R.id.game_character_health_value_bonus);
                game_character_health_value_bonus.setText(String.valueOf(lblHealthBonusVal));

                TextView game_character_mana_value = (TextView) characterView.findViewById(R.id.game_character_mana_value);
                String[] characterManaSplit = GameActivity.characterMana.split(",");
                game_character_mana_value.setText(characterManaSplit[0] + "/" + characterManaSplit[1]);

                TextView game_character_mana_value_bonus = (TextView) characterView.findViewById(R.id.game_character_mana_value_bonus);
                game_character_mana_value_bonus.setText(String.valueOf(lblManaBonusVal));

                // Runs after every bonus label has its text, so the visibility and colour apply to
                // the current values.
                ShowOrHideStatBonusValues();

                TextView game_character_guild_tag = (TextView) characterView.findViewById(R.id.game_character_guild_tag);
                // Clear the tag if player has none
                if (!GameActivity.characterGuildSign.equals("N")) {
                    game_character_guild_tag.setText(GameActivity.characterGuildSign);
                } else {
                    game_character_guild_tag.setText("");
                }

                TextView game_character_name = (TextView) characterView.findViewById(R.id.game_character_name);
                // After the name is set, its colour comes from the allegiance, and the bar moves
                // to allegiance + 12000. For example, 0 sits mid-bar at 12000.
                game_character_name.setText(GameActivity.characterName);
                // The character name label allegiance color set
                MyCommandReceiver.setCharacterNameAllegianceLblColor();
                // The allegiance bar runs from -12000 to 12000
                seekbar.setProgress(GameActivity.characterAllegiance + 12000);

            }
        });
	}
	
	/**
	 * Re-applies the saved position for the new orientation. It parses the same four-part
	 * preference as ShowPopupCharacter and resets all four values to 0 on any parse failure.
	 */
	public void MovePopupWindowToPrefAfterOrientationChange()
	{
		// For moving the popup window after orientation change

		// Declare string for retrieving the pref
		String characterLocationsPrefStr = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_character_locations_key), "0,0,0,0");
		int PrefLandscapeXInt = 0;
		int PrefLandscapeYInt = 0;
		int PrefPortraitXInt = 0;
		int PrefPortraitYInt = 0;
		try {
			// Index 0 and 1 hold the portrait pair, 2 and 3 the landscape pair, the same order
			// saveWindowLocationPreference writes.
			String[] spl = characterLocationsPrefStr.split(",");
			PrefPortraitXInt = Integer.parseInt(spl[0]);
			PrefPortraitYInt = Integer.parseInt(spl[1]);
			PrefLandscapeXInt = Integer.parseInt(spl[2]);
			PrefLandscapeYInt = Integer.parseInt(spl[3]);
		} catch (Exception e) {
			// Exception means the pref string is not formatted correctly
			PrefLandscapeXInt = 0;
			PrefLandscapeYInt = 0;
			PrefPortraitXInt = 0;
			PrefPortraitYInt = 0;
		}

		// Only moves the window while the panel is shown; a hidden panel picks up the position on
		// its next ShowPopupCharacter.
		if (isViewVisible) {
			// -1 keeps the current width and height
			if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
			{
				characterPopupWindow.update(PrefLandscapeXInt, PrefLandscapeYInt, -1, -1, true);

			} else
			{
				characterPopupWindow.update(PrefPortraitXInt, PrefPortraitYInt, -1, -1, true);
			}
		}
	}
	
	/**
	 * Read-modify-write of the shared location string: only the current orientation's pair
	 * changes. For example, stored "10,20,300,40" with a landscape move to (50,60) becomes
	 * "10,20,50,60".
	 */
	public void saveWindowLocationPreference(boolean LandscapeOrientation, int NewX, int NewY)
	{
		// Declare string for retrieving the pref
		String characterLocationsPrefStr = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_character_locations_key), "0,0,0,0");
		int PrefLandscapeXInt = 0;
		int PrefLandscapeYInt = 0;
		int PrefPortraitXInt = 0;
		int PrefPortraitYInt = 0;
		try {
			// A malformed stored string resets all four values, so the other orientation's pair is
			// written back as 0,0.
			String[] spl = characterLocationsPrefStr.split(",");
			PrefPortraitXInt = Integer.parseInt(spl[0]);
			PrefPortraitYInt = Integer.parseInt(spl[1]);
			PrefLandscapeXInt = Integer.parseInt(spl[2]);
			PrefLandscapeYInt = Integer.parseInt(spl[3]);
		} catch (Exception e) {
			// Exception means the pref string is not formatted correctly
			PrefLandscapeXInt = 0;
			PrefLandscapeYInt = 0;
			PrefPortraitXInt = 0;
			PrefPortraitYInt = 0;
		}
		
		SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();

		if (LandscapeOrientation) {
			editor.putString(MyCommandReceiver.GetActiveActivity()
					.getString(R.string.pref_userinterface_character_locations_key), PrefPortraitXInt + "," + PrefPortraitYInt + "," + NewX + "," + NewY);
		} else {
			editor.putString(MyCommandReceiver.GetActiveActivity()
							.getString(R.string.pref_userinterface_character_locations_key),
					NewX + "," + NewY + "," + PrefLandscapeXInt + "," + PrefLandscapeYInt);
		}

		// apply saves asynchronously; the move handler calls this on every move event, and each
		// call reads the value just stored.
		editor.apply();
	}

	/*
	 * Character panel: holds the character slots and the stat values, and shows the long-press menu
	 * for character slots, the item split dialog, the stat increase buttons and the stat bonus colours.
	 */

	/**
	 * Displays a popup menu when the user long-presses on a character slot (items they are wearing)
	 * @see PopupMenu
	 */
	private void ShowPopupMenuLongPress() {
		// Anchored to the slot view stored on ACTION_DOWN, so the menu opens beside the pressed
		// slot.
		ContextThemeWrapper ctw = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
		PopupMenu popup = new PopupMenu(ctw, mImageViewClicked);
		// Item ids 1, 2 and 3 are identify, inspect and split, added in that order; getItem(2)
		// below is therefore the split entry.
		popup.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
		popup.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
		popup.getMenu().add(Menu.NONE, 3, 3, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_split_title));
		
		//Split needs a visible backpack with an open slot and a stack larger than 1
		if (!(BackpackPanel.isViewVisible) || BackpackPanel.getNextOpenBackpackSlot() == -1 || Integer.parseInt(CharacterPanel.characterHolderQuantity[mImageViewClickedNumber]) == 1) {
			popup.getMenu().getItem(2).setEnabled(false);
		}
		
		popup.show();
		
		// Attached right after show, still on the same UI-thread pass, so it is in place before
		// any menu tap can be handled.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					// Identify writes a local line to chat and a toast. Items add their formatted
					// quantity in parentheses, and weapons or armor with a plus other than "0" add
					// "+N", before the quoted name.
					case 1:
						MapImageView.endCharacterSlot = mImageViewClickedNumber; //item endCharacterSlot
						String qty = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
						if (CharacterPanel.characterHolderWAIType[mImageViewClickedNumber].equals("I")) {
							int qtyNumber = Integer.parseInt(CharacterPanel.characterHolderQuantity[mImageViewClickedNumber]);
							qty = qty + "(" + GameActivity.thousandsCommasNumberFormatter.format(qtyNumber) + ") ";
						}
						else if ((CharacterPanel.characterHolderWAIType[mImageViewClickedNumber].equals("W") || CharacterPanel.characterHolderWAIType[mImageViewClickedNumber].equals("A")) && !(CharacterPanel.characterHolderPlus[mImageViewClickedNumber].equals("0"))) {
							qty = qty + "+" + CharacterPanel.characterHolderPlus[mImageViewClickedNumber] + " ";
						}
						String allItemsMessage = qty + "'" + CharacterPanel.characterHolderName[mImageViewClickedNumber] + "'.";
						// Added to the chat list directly as a "server" line; nothing is sent to
						// the server.
						GameActivity.commandReceiver.addToChatList("server",0,allItemsMessage);//Will write the message into the chat list (go straight into the chat list since it's not received from the server)
						GameActivity.ShowLongToast(allItemsMessage); //Displays the message as a toast
						return true;
					// Inspect opens the weapon, armor or item popup chosen by the slot's WAI type.
					case 2:
						showCtrlPopup(mImageViewClickedNumber);
						return true;
					case 3:
						ShowPopupWindowSplit();
						return true;
					default:
						return false;
				}
			}
		});
		
		// Applies the current game font to each menu title through a span covering the whole
		// title, since PopupMenu items have no direct typeface setter.
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem menuItem = popup.getMenu().getItem(i);
		    Typeface font = MyCommandReceiver.GetCurrentFont();
		    SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
		    mNewTitle.setSpan(new CustomTypeFaceSpan("", font, -1), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    menuItem.setTitle(mNewTitle);
		}
	}
	/**
	 * Shows a popup menu when the user clicks on split from the Long Press.
	 * Displays a number picker (so they can determine how many to split), the maximum is the item stack count, the minimum is 1.
	 * @see FontNumberPicker
	 */
	private void ShowPopupWindowSplit() {
		// The dialog is built here but created and shown inside runOnUiThread below, so the
		// picker's values are fixed before it appears.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);
		final View dialogView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.number_picker_split_dialog, null);
		builder.setView(dialogView);
		final FontNumberPicker numberPicker = (FontNumberPicker) dialogView.findViewById(R.id.dialog_number_picker);
		// The range is 1 to the stack size captured at press time, starting at the maximum with no
		// wrap. For example, a stack of 20 offers 1 to 20 and starts at 20.
		numberPicker.setMaxValue(MapImageView.dragItemAmt);
		numberPicker.setMinValue(1);
		numberPicker.setValue(MapImageView.dragItemAmt); //Start at the max
		numberPicker.setWrapSelectorWheel(false);
		// The change listener only logs; the value is read when OK is pressed.
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				GameActivity.LoggerWrite("v", "CharacterPanel", "onValueChange: ");
			}
		});
		
		// Custom title view, so the title takes the game font, padding, size and colour.
		TextView myMsg = new TextView(MyCommandReceiver.GetActiveActivity());
		myMsg.setText(MyCommandReceiver.GetStringById(R.string.split_title));
		myMsg.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
		ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), myMsg, 
				GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
				GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(),
				GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
				GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
		myMsg.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
		myMsg.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
		builder.setCustomTitle(myMsg);
		// The message shows the full stack size and the item name captured on ACTION_DOWN.
		builder.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + MapImageView.dragItemAmt + ") " + MapImageView.dragItemName);
		// Not cancelable: back and outside taps are ignored, so only OK or Cancel closes the
		// dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.split_ok_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameActivity.LoggerWrite("v", "CharacterPanel", "onClick: " + numberPicker.getValue());
				// The backpack slot is looked up again at OK time, not when the menu opened. For
				// example, slot 5 split into backpack slot 3 with 7 picked sends
				// "characterMoveOrDropItem|5|backpack|3|7".
				new SendToServerAsyncTask().execute("characterMoveOrDropItem|" + MapImageView.startCharacterSlot + "|backpack|" + BackpackPanel.getNextOpenBackpackSlot() + "|" + numberPicker.getValue());
			}
		});
		builder.setNegativeButton(R.string.split_cancel_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Fonts are applied after show, because the dialog's message and button views
				// exist only once the dialog is shown; each lookup is null-checked.
				AlertDialog dialog = builder.create();
				dialog.show();
				
				Typeface font = MyCommandReceiver.GetCurrentFont();
				TextView dialogMessage = (TextView) dialog.getWindow().findViewById(android.R.id.message);
			    Button dialogbutton1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
			    Button dialogbutton2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
			    if (dialogMessage != null) {
			    	dialogMessage.setTypeface(font);
			    }
			    if (dialogbutton1 != null) {
			    	dialogbutton1.setTypeface(font);
			    }
			    if (dialogbutton2 != null) {
			    	dialogbutton2.setTypeface(font);
			    }
			}
		});
	}
	/**
	 * Returns the Total Strength (str + str bonus)
	 * @return Strength.
	 */
	public static String getTotalStrength() { return String.valueOf((lblStrengthVal + lblStrengthBonusVal)); } //Strength Value (strength + strength bonus)
	/**
	 * Returns the Total Constitution (con + con bonus)
	 * @return Constitution.
	 */
	public static String getTotalConstitution() { return String.valueOf((lblConstitutionVal + lblConstitutionBonusVal)); } //Constitution Value (constitution + constitution bonus)
	/**
	 * Returns the Total Dexterity (dex + dex bonus)
	 * @return Dexterity.
	 */
	public static String getTotalDexterity() { return String.valueOf((lblDexterityVal + lblDexterityBonusVal)); }//Dexterity Value (dexterity + dexterity bonus)
	/**
	 * Returns the Total Intelligence (int + Int bonus)
	 * @return Intelligence.
	 */
	public static String getTotalIntelligence() { return String.valueOf((lblIntelligenceVal + lblIntelligenceBonusVal)); }//Intelligence Value (intelligence + intelligence bonus)
	
	/**
	 * Show or Hides the Stat increase buttons, contingent on what stats the player has available.
	 * While the player has stat points, shows the + for each stat under 100 (when no stat click is pending);
	 * without stat points, hides all four.
	 */
	public static void ShowOrHideStatIncreaseButtons() {
		// Reads characterView directly, so the panel must already be inflated.
		ImageButton strengthIncreaseButton = (ImageButton) characterView.findViewById(R.id.game_character_button_strength_increase);
		ImageButton constitutionIncreaseButton = (ImageButton) characterView.findViewById(R.id.game_character_button_constitution_increase);
		ImageButton dexterityIncreaseButton = (ImageButton) characterView.findViewById(R.id.game_character_button_dexterity_increase);
		ImageButton intelligenceIncreaseButton = (ImageButton) characterView.findViewById(R.id.game_character_button_intelligence_increase);
		
		// With points left, this only ever shows buttons; it never hides one. A stat at 100 or
		// more, or any pending choice, leaves that button as it already was.
		if (lblStatPointsVal > 0) {
			if (lblStrengthVal < 100 && clickedStatValue.equals("")) {
				strengthIncreaseButton.setVisibility(ImageButton.VISIBLE);
				strengthIncreaseButton.setBackgroundResource(R.drawable.gui_button_plus);
			}
			if (lblConstitutionVal < 100 && clickedStatValue.equals("")) { 
				constitutionIncreaseButton.setVisibility(ImageButton.VISIBLE);
				constitutionIncreaseButton.setBackgroundResource(R.drawable.gui_button_plus);
			}
			if (lblDexterityVal < 100 && clickedStatValue.equals("")) { 
				dexterityIncreaseButton.setVisibility(ImageButton.VISIBLE);
				dexterityIncreaseButton.setBackgroundResource(R.drawable.gui_button_plus);
			}
			if (lblIntelligenceVal < 100 && clickedStatValue.equals("")) { 
				intelligenceIncreaseButton.setVisibility(ImageButton.VISIBLE);
				intelligenceIncreaseButton.setBackgroundResource(R.drawable.gui_button_plus);
			}
		}
		else {
			// With no points, all four + buttons hide. The accept button is not touched here.
			strengthIncreaseButton.setVisibility(ImageButton.INVISIBLE);
			constitutionIncreaseButton.setVisibility(ImageButton.INVISIBLE);  
			dexterityIncreaseButton.setVisibility(ImageButton.INVISIBLE);
			intelligenceIncreaseButton.setVisibility(ImageButton.INVISIBLE);
		}
	}

	/**
	 * Shows or Hides the Stat Bonuses for strength, constitution, dexterity, intelligence, attack average,
	 * attack elemental average, health, mana, armor, elemental armor, and block, coloured good or bad by sign.
	 */
	public static void ShowOrHideStatBonusValues() {
		// Each bonus label uses the same rule: zero makes it INVISIBLE (it still takes its layout
		// space), positive uses the good colour, negative the bad colour.
		TextView strengthBonus = (TextView) characterView.findViewById(R.id.game_character_strength_value_bonus);
		if (lblStrengthBonusVal != 0) {
			strengthBonus.setVisibility(TextView.VISIBLE);
			if (lblStrengthBonusVal > 0) {
				strengthBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				strengthBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			strengthBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView constitutionBonus = (TextView) characterView.findViewById(R.id.game_character_constitution_value_bonus);
		if (lblConstitutionBonusVal != 0) {
			constitutionBonus.setVisibility(TextView.VISIBLE);
			if (lblConstitutionBonusVal > 0) {
				constitutionBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				constitutionBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			constitutionBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView dexterityBonus = (TextView) characterView.findViewById(R.id.game_character_dexterity_value_bonus);
		if (lblDexterityBonusVal != 0) {
			dexterityBonus.setVisibility(TextView.VISIBLE);
			if (lblDexterityBonusVal > 0) {
				dexterityBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				dexterityBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			dexterityBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView intelligenceBonus = (TextView) characterView.findViewById(R.id.game_character_intelligence_value_bonus);
		if (lblIntelligenceBonusVal != 0) {
			intelligenceBonus.setVisibility(TextView.VISIBLE);
			if (lblIntelligenceBonusVal > 0) {
				intelligenceBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				intelligenceBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			intelligenceBonus.setVisibility(TextView.INVISIBLE);
		}

		// The attack average bonus follows the same sign rule as the stat bonuses.
		TextView attackAverageBonus = (TextView) characterView.findViewById(R.id.game_character_attack_average_value_bonus);
		if (lblAtkAvgBonusVal != 0) {
			attackAverageBonus.setVisibility(TextView.VISIBLE);
			if (lblAtkAvgBonusVal > 0) {
				attackAverageBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				attackAverageBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			attackAverageBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView elementalAttackAverageBonus = (TextView) characterView.findViewById(R.id.game_character_elemental_attack_average_value_bonus);
		if (lblEAtkAvgBonusVal != 0) {
			elementalAttackAverageBonus.setVisibility(TextView.VISIBLE);
			if (lblEAtkAvgBonusVal > 0) {
				elementalAttackAverageBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				elementalAttackAverageBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			elementalAttackAverageBonus.setVisibility(TextView.INVISIBLE);
		}
		
		// Health and mana bonuses are coloured by sign; RepaintCharacter has already set their
		// numeric text.
		TextView healthBonus = (TextView) characterView.findViewById(R.id.game_character_health_value_bonus);
		if (lblHealthBonusVal != 0) {
			healthBonus.setVisibility(TextView.VISIBLE);
			if (lblHealthBonusVal > 0) {
				healthBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				healthBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			healthBonus.setVisibility(TextView.INVISIBLE);
		}
		TextView manaBonus = (TextView) characterView.findViewById(R.id.game_character_mana_value_bonus);
		if (lblManaBonusVal != 0) {
			manaBonus.setVisibility(TextView.VISIBLE);
			if (lblManaBonusVal > 0) {
				manaBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				manaBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			manaBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView armorBonus = (TextView) characterView.findViewById(R.id.game_character_armor_value_bonus);
		if (lblArmorBonusVal != 0) {
			armorBonus.setVisibility(TextView.VISIBLE);
			if (lblArmorBonusVal > 0) {
				armorBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				armorBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			armorBonus.setVisibility(TextView.INVISIBLE);
		}
		TextView elementalArmorBonus = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_value_bonus);
		if (lblElementalArmorBonusVal != 0) {
			elementalArmorBonus.setVisibility(TextView.VISIBLE);
			if (lblElementalArmorBonusVal > 0) {
				elementalArmorBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				elementalArmorBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			elementalArmorBonus.setVisibility(TextView.INVISIBLE);
		}
		// The "%" suffix was added by RepaintCharacter; only visibility and colour are decided
		// here.
		TextView blockBonusPercentage = (TextView) characterView.findViewById(R.id.game_character_block_bonus_percentage_value);
		if (lblBlockBonusPctVal != 0) {
			blockBonusPercentage.setVisibility(TextView.VISIBLE);
			if (lblBlockBonusPctVal > 0) {
				blockBonusPercentage.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				blockBonusPercentage.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			blockBonusPercentage.setVisibility(TextView.INVISIBLE);
		}
	}


    // Show the weapon, armor or item popup for the given character holder slot
    public void showCtrlPopup(final int iPanelNumber) {
        // Chooses the popup by the slot's WAI type: "W" weapon, "A" armor, "I" item. Any other
        // value shows nothing. Every numeric field read by the chosen branch must be integer text,
        // or parseInt throws.
        if (characterHolderWAIType[iPanelNumber].equals("W")) {

            /*  ++++++++++++++++++++++++++++++++++++++++++++++++++++++
                +++++++++++++++++++ Weapon Popup Panel +++++++++++++++++++++++
                ++++++++++++++++++++++++++++++++++++++++++++++++++++
                ++++++++++++++++++++++++++++++++++++++++++++++++++
                ++++++++++++++++++++++++++++++++++++++++++++++++++
                ++++++++++++++++++++++++++++++++++++++++++++++++++++++
            */
            // Display Weapon Popup Panel in Game Activity
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                // An already open weapon popup is dismissed first, so only one weapon popup
                // exists. The new one is then shown and its flag set before its widgets are
                // filled.
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            // Set rarity of popup
            TextView lblGamePopupWeaponName = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // Rarity is parsed again for each comparison; a value matching none of the four
            // indices keeps the title's layout colour.
            if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.COMMON.index()) {
                lblGamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UNCOMMON.index()) {
                lblGamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.RARE.index()) {
                lblGamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UBER.index()) {
                lblGamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            // Set image on popup
            ImageView imgvwGamePopupWeaponImageview = (ImageView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // A ".png" name is drawn from BitmapStore. A ".gif" name is loaded by Glide from the
            // MelveZo folder under the app's external files directory. An empty name clears
            // the image to transparent. Any other name leaves the image view as it was.
            if (characterHolderFilename[iPanelNumber].endsWith(".png")) {
                imgvwGamePopupWeaponImageview.setImageBitmap(BitmapStore.get().getBitmap(characterHolderFilename[iPanelNumber]));
            }
            else if (characterHolderFilename[iPanelNumber].endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + characterHolderFilename[iPanelNumber]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imgvwGamePopupWeaponImageview);
            }
            else if (characterHolderFilename[iPanelNumber].equals("")) {
                imgvwGamePopupWeaponImageview.setImageResource(android.R.color.transparent);
            }

            // Set Name of popup
            lblGamePopupWeaponName.setText(characterHolderName[iPanelNumber]);


            // Set Description
            TextView lblGamePopupWeaponDescription = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            // The description is shown verbatim.
            lblGamePopupWeaponDescription.setText(characterHolderDescription[iPanelNumber]);


            // Set Required Strength + Color
            TextView lblGamePopupWeaponRequiredStr = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            lblGamePopupWeaponRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + characterHolderRequiredStr[iPanelNumber]);
            // Requirement colours compare the character's total stat (base plus bonus) with the
            // requirement text through GameActivity.getRequirementMetColor.
            lblGamePopupWeaponRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), characterHolderRequiredStr[iPanelNumber])));
            // Set Required Constitution + Color
            TextView lblGamePopupWeaponRequiredCon = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            lblGamePopupWeaponRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + characterHolderRequiredCon[iPanelNumber]);
            lblGamePopupWeaponRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), characterHolderRequiredCon[iPanelNumber])));
            // Set Required Dexterity + Color
            TextView lblGamePopupWeaponRequiredDex = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            lblGamePopupWeaponRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + characterHolderRequiredDex[iPanelNumber]);
            lblGamePopupWeaponRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), characterHolderRequiredDex[iPanelNumber])));
            // Set Required Intelligence + Color
            TextView lblGamePopupWeaponRequiredInt = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            lblGamePopupWeaponRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + characterHolderRequiredInt[iPanelNumber]);
            lblGamePopupWeaponRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), characterHolderRequiredInt[iPanelNumber])));
            // Set Required Level + Color
            TextView lblGamePopupWeaponRequiredLvl = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            lblGamePopupWeaponRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + characterHolderRequiredLvl[iPanelNumber]);
            // Level requirements use lblLevelVal alone; levels have no bonus part.
            lblGamePopupWeaponRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(lblLevelVal), characterHolderRequiredLvl[iPanelNumber])));
            // Set Required Skill + Color
            TextView lblGamePopupWeaponRequiredSkill = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            lblGamePopupWeaponRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + characterHolderRequiredSkill[iPanelNumber]);
            // For weapons the weapon class stands in as the skill type when deciding the required
            // skill colour.
            lblGamePopupWeaponRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(characterHolderWeaponClass[iPanelNumber], characterHolderRequiredSkill[iPanelNumber])));

            // Set weapon type
            TextView lblGamePopupWeaponWeaponType = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            lblGamePopupWeaponWeaponType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + characterHolderWeaponClass[iPanelNumber]);

            // Set Hit Minimum
            TextView lblGamePopupWeaponHitMin = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            lblGamePopupWeaponHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + characterHolderHitMin[iPanelNumber]);
            // Set Hit Maximum
            TextView lblGamePopupWeaponHitMax = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            lblGamePopupWeaponHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + characterHolderHitMax[iPanelNumber]);
            // Set Speed
            TextView lblGamePopupWeaponSpeed = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            lblGamePopupWeaponSpeed.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + characterHolderSpeed[iPanelNumber]);
            // Set Damage Per Second
            TextView lblGamePopupWeaponDamagePerSecond = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Average hit is (min + max) / 2, and elemental hit likewise; their sum is divided by
            // speed / 1000. For example, hits 10 to 20 (avg 15), elemental 4 to 6 (avg 5) and
            // speed 2000 give 20 / 2.0 = 10.
            double dblAverageDamage = ((double)Integer.parseInt(characterHolderHitMin[iPanelNumber]) + (double)Integer.parseInt(characterHolderHitMax[iPanelNumber])) / 2d;
            double dblAverageElementalDamage = ((double)Integer.parseInt(characterHolderEHitMin[iPanelNumber]) + (double)Integer.parseInt(characterHolderEHitMax[iPanelNumber])) / 2d;
            double dblTotalDamagePerSwing = (dblAverageDamage + dblAverageElementalDamage);
            double dblNumberOfSwingsPerSecond = (double)Integer.parseInt(characterHolderSpeed[iPanelNumber]) / 1000d;
            double dblDamagePerSecond = dblTotalDamagePerSwing / dblNumberOfSwingsPerSecond;
            DecimalFormat dfDamagePerSecond = new DecimalFormat("#.##");  // #.## rounds decimal places to two digits
            // "#.##" keeps at most two decimals and drops trailing zeros, so 10.0 shows as "10"
            // and 12.345 as "12.35".
            lblGamePopupWeaponDamagePerSecond.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + dfDamagePerSecond.format(dblDamagePerSecond));


            // Set Elemental Hit Minimum
            TextView lblGamePopupWeaponEHitMin = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            // Elemental hit and type lines are plain text; their colour is set later by the plus
            // check.
            lblGamePopupWeaponEHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + characterHolderEHitMin[iPanelNumber]);
            // Set Elemental Hit Maximum
            TextView lblGamePopupWeaponEHitMax = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            lblGamePopupWeaponEHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + characterHolderEHitMax[iPanelNumber]);
            // Set Elemental Type
            TextView lblGamePopupWeaponElementalType = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            lblGamePopupWeaponElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + characterHolderElementalType[iPanelNumber]);

            // Set health increase
            TextView lblGamePopupWeaponHealthIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            lblGamePopupWeaponHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + characterHolderHealthIncrease[iPanelNumber]);
            // Each bonus line from here on is coloured from its own value by
            // GameActivity.getBuffPresentColor.
            lblGamePopupWeaponHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderHealthIncrease[iPanelNumber])));
            // Set mana increase
            TextView lblGamePopupWeaponManaIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            lblGamePopupWeaponManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + characterHolderManaIncrease[iPanelNumber]);
            lblGamePopupWeaponManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderManaIncrease[iPanelNumber])));
            // Set skill type increase
            TextView lblGamePopupWeaponSkillTypeIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            lblGamePopupWeaponSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + characterHolderSkillType[iPanelNumber]);
            lblGamePopupWeaponSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillType[iPanelNumber])));
            // Set skill increase
            TextView lblGamePopupWeaponSkillIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            lblGamePopupWeaponSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + characterHolderSkillIncrease[iPanelNumber]);
            lblGamePopupWeaponSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillIncrease[iPanelNumber])));
            // Set strength increase
            TextView lblGamePopupWeaponStrengthIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            lblGamePopupWeaponStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + characterHolderStrengthIncrease[iPanelNumber]);
            lblGamePopupWeaponStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderStrengthIncrease[iPanelNumber])));
            // Set constitution increase
            TextView lblGamePopupWeaponConstitutionIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            lblGamePopupWeaponConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + characterHolderConstitutionIncrease[iPanelNumber]);
            lblGamePopupWeaponConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderConstitutionIncrease[iPanelNumber])));
            // Set dexterity increase
            TextView lblGamePopupWeaponDexterityIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            lblGamePopupWeaponDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + characterHolderDexterityIncrease[iPanelNumber]);
            lblGamePopupWeaponDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDexterityIncrease[iPanelNumber])));
            // Set intelligence increase
            TextView lblGamePopupWeaponIntelligenceIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            lblGamePopupWeaponIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + characterHolderIntelligenceIncrease[iPanelNumber]);
            lblGamePopupWeaponIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderIntelligenceIncrease[iPanelNumber])));
            // Set armor increase
            TextView lblGamePopupWeaponArmorIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            lblGamePopupWeaponArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + characterHolderArmorIncrease[iPanelNumber]);
            lblGamePopupWeaponArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderArmorIncrease[iPanelNumber])));
            // Set elemental armor increase
            TextView lblGamePopupWeaponElementalArmorIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            lblGamePopupWeaponElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + characterHolderElementalArmorIncrease[iPanelNumber]);
            lblGamePopupWeaponElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalArmorIncrease[iPanelNumber])));
            // Set damage increase percent
            TextView lblGamePopupWeaponDamageIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            lblGamePopupWeaponDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + characterHolderDamageIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDamageIncreasePercent[iPanelNumber])));
            // Set elemental damage increase percent
            TextView lblGamePopupWeaponElementalDamageIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            lblGamePopupWeaponElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + characterHolderElementalDamageIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalDamageIncreasePercent[iPanelNumber])));
            // Set exp increase percent
            TextView lblGamePopupWeaponExpIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            lblGamePopupWeaponExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + characterHolderExpIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderExpIncreasePercent[iPanelNumber])));
            // Set gold increase percent
            TextView lblGamePopupWeaponGoldIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            lblGamePopupWeaponGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + characterHolderGoldIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderGoldIncreasePercent[iPanelNumber])));
            // Set Luck increase percent
            TextView lblGamePopupWeaponLuckIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            lblGamePopupWeaponLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + characterHolderLuckIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLuckIncreasePercent[iPanelNumber])));
            // Set light modifier percent
            TextView lblGamePopupWeaponLightModifierPercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            lblGamePopupWeaponLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + characterHolderLightModifierPercent[iPanelNumber]);
            lblGamePopupWeaponLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLightModifierPercent[iPanelNumber])));


            // Set Looted by
            TextView lblGamePopupWeaponLootee = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            lblGamePopupWeaponLootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + characterHolderLootee[iPanelNumber]);
            // Looter and lootee lines are coloured from their own text by
            // GameActivity.getLootedWAColor.
            lblGamePopupWeaponLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(characterHolderLootee[iPanelNumber])));
            // Set Looter
            TextView lblGamePopupWeaponLooter = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            lblGamePopupWeaponLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + characterHolderLooter[iPanelNumber]);
            lblGamePopupWeaponLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(characterHolderLooter[iPanelNumber])));


            // If the slotted item is not a weapon (or armor), do not display the numbered background (plus name) or the number of the plus
            if (!characterHolderWAIType[iPanelNumber].equals("W") && !characterHolderWAIType[iPanelNumber].equals("A")) {
                imgvwGamePopupWeaponImageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            } else {
                // Determine whether this is looted eq (has a looter or lootee)
                boolean isLootedEq = false;
                // Looted means either looter or lootee is something other than "no"; that flag
                // picks the plus background variant.
                if (!characterHolderLooter[iPanelNumber].equals("no") || !characterHolderLootee[iPanelNumber].equals("no")) {
                    isLootedEq = true;
                }
                // Set + for popup
                imgvwGamePopupWeaponImageview.setBackgroundResource(GameActivity.getPlusResource(characterHolderPlus[iPanelNumber], isLootedEq, false));
            }

            // Set + number and + color, as well as color of hit and elemental hit textviews
            TextView lblGamePopupWeaponPlus = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
            // Plus "0" blanks the plus label and keeps all four hit lines in the light colour; any
            // other plus colours the label and the hit lines the same, for example "5" shows "+5".
            if (characterHolderPlus[iPanelNumber].equals("0")) {
                lblGamePopupWeaponPlus.setText("");
                lblGamePopupWeaponPlus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupWeaponHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupWeaponHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupWeaponEHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupWeaponEHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                lblGamePopupWeaponPlus.setText("+" + characterHolderPlus[iPanelNumber]);
                int colorValue = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(characterHolderPlus[iPanelNumber]));
                lblGamePopupWeaponPlus.setTextColor(colorValue);
                lblGamePopupWeaponHitMin.setTextColor(colorValue);
                lblGamePopupWeaponHitMax.setTextColor(colorValue);
                lblGamePopupWeaponEHitMin.setTextColor(colorValue);
                lblGamePopupWeaponEHitMax.setTextColor(colorValue);
            }

        }



        /*  ++++++++++++++++++++++++++++++++++++++++++++++++++++++
            +++++++++++++++++++ Armor Popup Panel ++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++++++
         */
        else if (characterHolderWAIType[iPanelNumber].equals("A")) {
            // Display Armor Popup Panel in Game Activity
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                // As with weapons, any open armor popup is replaced so only one is on screen.
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            // Set rarity popup
            TextView lblGamePopupArmorName = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // Same rarity colouring as the weapon popup; an unmatched rarity keeps the previous
            // colour.
            if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.COMMON.index()) {
                lblGamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UNCOMMON.index()) {
                lblGamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.RARE.index()) {
                lblGamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UBER.index()) {
                lblGamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            lblGamePopupArmorName.setText(characterHolderName[iPanelNumber]);

            // Set image on popup
            ImageView imgvwGamePopupArmorImageview = (ImageView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            // Same image rules as the weapon popup; an unrecognised file name keeps the previous
            // image.
            if (characterHolderFilename[iPanelNumber].endsWith(".png")) {
                imgvwGamePopupArmorImageview.setImageBitmap(BitmapStore.get().getBitmap(characterHolderFilename[iPanelNumber]));
            }
            else if (characterHolderFilename[iPanelNumber].endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + characterHolderFilename[iPanelNumber]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imgvwGamePopupArmorImageview);
            }
            else if (characterHolderFilename[iPanelNumber].equals("")) {
                imgvwGamePopupArmorImageview.setImageResource(android.R.color.transparent);
            }


            // Set Description
            TextView lblGamePopupArmorDescription = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
            lblGamePopupArmorDescription.setText(characterHolderDescription[iPanelNumber]);

            // Set Required Strength + Color
            TextView lblGamePopupArmorRequiredStr = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            lblGamePopupArmorRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + characterHolderRequiredStr[iPanelNumber]);
            // Armor requirements use the same total-stat comparison as weapons.
            lblGamePopupArmorRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalStrength(), characterHolderRequiredStr[iPanelNumber])));
            // Set Required Constitution + Color
            TextView lblGamePopupArmorRequiredCon = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            lblGamePopupArmorRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + characterHolderRequiredCon[iPanelNumber]);
            lblGamePopupArmorRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalConstitution(), characterHolderRequiredCon[iPanelNumber])));
            // Set Required Dexterity + Color
            TextView lblGamePopupArmorRequiredDex = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            lblGamePopupArmorRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + characterHolderRequiredDex[iPanelNumber]);
            lblGamePopupArmorRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalDexterity(), characterHolderRequiredDex[iPanelNumber])));
            // Set Required Intelligence + Color
            TextView lblGamePopupArmorRequiredInt = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            lblGamePopupArmorRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + characterHolderRequiredInt[iPanelNumber]);
            lblGamePopupArmorRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalIntelligence(), characterHolderRequiredInt[iPanelNumber])));
            // Set Required Level + Color
            TextView lblGamePopupArmorRequiredLvl = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            lblGamePopupArmorRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + characterHolderRequiredLvl[iPanelNumber]);
            lblGamePopupArmorRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(lblLevelVal), characterHolderRequiredLvl[iPanelNumber])));
            // Set Required Skill + Color
            TextView lblGamePopupArmorRequiredSkill = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            lblGamePopupArmorRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + characterHolderRequiredSkill[iPanelNumber]);
            // Unlike weapons, armor colours the required skill by the slot's required skill type.
            lblGamePopupArmorRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(characterHolderRequiredSkillType[iPanelNumber], characterHolderRequiredSkill[iPanelNumber])));
            // Set Required Skill Type
            TextView lblGamePopupArmorRequiredSkillType = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            lblGamePopupArmorRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + characterHolderRequiredSkillType[iPanelNumber]);

            // Set Armor
            TextView lblGamePopupArmorArmor = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            // The armor and elemental armor lines are recoloured later by the plus check.
            lblGamePopupArmorArmor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + characterHolderArmor[iPanelNumber]);
            // Set Elemental Type
            TextView lblGamePopupArmorElementalType = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
            lblGamePopupArmorElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + characterHolderElementalType[iPanelNumber]);
            // Set Elemental Armor
            TextView lblGamePopupArmorElementalArmor = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
            lblGamePopupArmorElementalArmor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + characterHolderElementalArmor[iPanelNumber]);

            // Set health increase
            TextView lblGamePopupArmorHealthIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            lblGamePopupArmorHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + characterHolderHealthIncrease[iPanelNumber]);
            // Bonus lines are coloured from their own values, as in the weapon popup.
            lblGamePopupArmorHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderHealthIncrease[iPanelNumber])));
            // Set mana increase
            TextView lblGamePopupArmorManaIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            lblGamePopupArmorManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + characterHolderManaIncrease[iPanelNumber]);
            lblGamePopupArmorManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderManaIncrease[iPanelNumber])));
            // Set skill type increase
            TextView lblGamePopupArmorSkillTypeIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            lblGamePopupArmorSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + characterHolderSkillType[iPanelNumber]);
            lblGamePopupArmorSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillType[iPanelNumber])));
            // Set skill increase
            TextView lblGamePopupArmorSkillIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            lblGamePopupArmorSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + characterHolderSkillIncrease[iPanelNumber]);
            lblGamePopupArmorSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillIncrease[iPanelNumber])));
            // Set strength increase
            TextView lblGamePopupArmorStrengthIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            lblGamePopupArmorStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + characterHolderStrengthIncrease[iPanelNumber]);
            lblGamePopupArmorStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderStrengthIncrease[iPanelNumber])));
            // Set constitution increase
            TextView lblGamePopupArmorConstitutionIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            lblGamePopupArmorConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + characterHolderConstitutionIncrease[iPanelNumber]);
            lblGamePopupArmorConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderConstitutionIncrease[iPanelNumber])));
            // Set dexterity increase
            TextView lblGamePopupArmorDexterityIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            lblGamePopupArmorDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + characterHolderDexterityIncrease[iPanelNumber]);
            lblGamePopupArmorDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDexterityIncrease[iPanelNumber])));
            // Set intelligence increase
            TextView lblGamePopupArmorIntelligenceIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            lblGamePopupArmorIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + characterHolderIntelligenceIncrease[iPanelNumber]);
            lblGamePopupArmorIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderIntelligenceIncrease[iPanelNumber])));
            // Set armor increase
            TextView lblGamePopupArmorArmorIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            lblGamePopupArmorArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + characterHolderArmorIncrease[iPanelNumber]);
            lblGamePopupArmorArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderArmorIncrease[iPanelNumber])));
            // Set elemental armor increase
            TextView lblGamePopupArmorElementalArmorIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            lblGamePopupArmorElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + characterHolderElementalArmorIncrease[iPanelNumber]);
            lblGamePopupArmorElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalArmorIncrease[iPanelNumber])));
            // Set damage increase percent
            TextView lblGamePopupArmorDamageIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            lblGamePopupArmorDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + characterHolderDamageIncreasePercent[iPanelNumber]);
            lblGamePopupArmorDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDamageIncreasePercent[iPanelNumber])));
            // Set elemental damage increase percent
            TextView lblGamePopupArmorElementalDamageIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            lblGamePopupArmorElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + characterHolderElementalDamageIncreasePercent[iPanelNumber]);
            lblGamePopupArmorElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalDamageIncreasePercent[iPanelNumber])));
            // Set exp increase percent
            TextView lblGamePopupArmorExpIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            lblGamePopupArmorExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + characterHolderExpIncreasePercent[iPanelNumber]);
            lblGamePopupArmorExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderExpIncreasePercent[iPanelNumber])));
            // Set gold increase percent
            TextView lblGamePopupArmorGoldIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            lblGamePopupArmorGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + characterHolderGoldIncreasePercent[iPanelNumber]);
            lblGamePopupArmorGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderGoldIncreasePercent[iPanelNumber])));
            // Set Luck increase percent
            TextView lblGamePopupArmorLuckIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            lblGamePopupArmorLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + characterHolderLuckIncreasePercent[iPanelNumber]);
            lblGamePopupArmorLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLuckIncreasePercent[iPanelNumber])));
            // Set light modifier percent
            TextView lblGamePopupArmorLightModifierPercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            lblGamePopupArmorLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + characterHolderLightModifierPercent[iPanelNumber]);
            lblGamePopupArmorLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLightModifierPercent[iPanelNumber])));


            // Set Looted by
            TextView lblGamePopupArmorLootee = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
            lblGamePopupArmorLootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + characterHolderLootee[iPanelNumber]);
            // Looter and lootee are coloured as in the weapon popup.
            lblGamePopupArmorLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(characterHolderLootee[iPanelNumber])));
            // Set Looter
            TextView lblGamePopupArmorLooter = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
            lblGamePopupArmorLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + characterHolderLooter[iPanelNumber]);
            lblGamePopupArmorLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(characterHolderLooter[iPanelNumber])));


            // If the slotted item is not a weapon (or armor), do not display the numbered background (plus name) or the number of the plus
            if (!characterHolderWAIType[iPanelNumber].equals("W") && !characterHolderWAIType[iPanelNumber].equals("A")) {
                imgvwGamePopupArmorImageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            } else {
                // Determine whether this is looted eq (has a looter or lootee)
                boolean isLootedEq = false;
                // Looted when either looter or lootee is not "no", as for weapons.
                if (!characterHolderLooter[iPanelNumber].equals("no") || !characterHolderLootee[iPanelNumber].equals("no")) {
                    isLootedEq = true;
                }
                // Set + for popup
                imgvwGamePopupArmorImageview.setBackgroundResource(GameActivity.getPlusResource(characterHolderPlus[iPanelNumber], isLootedEq, false));
            }

            // Set + number and + color, as well as color of armor and elemental armor textviews
            TextView lblGamePopupArmorPlus = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
            // A plus of "0" keeps armor and elemental armor in the light colour; otherwise both
            // share the plus colour.
            if (characterHolderPlus[iPanelNumber].equals("0")) {
                lblGamePopupArmorPlus.setText("");
                lblGamePopupArmorPlus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupArmorArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupArmorElementalArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                lblGamePopupArmorPlus.setText("+" + characterHolderPlus[iPanelNumber]);
                int colorValue = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(characterHolderPlus[iPanelNumber]));
                lblGamePopupArmorPlus.setTextColor(colorValue);
                lblGamePopupArmorArmor.setTextColor(colorValue);
                lblGamePopupArmorElementalArmor.setTextColor(colorValue);
            }

        }



        /*  ++++++++++++++++++++++++++++++++++++++++++++++++++++++
            +++++++++++++++++++ Item Popup Panel +++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++++++
        */
        else if (characterHolderWAIType[iPanelNumber].equals("I")) {
            // Display Item Popup Panel in Game Activity
            if (PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null) {
                // Any open item popup is replaced, the same way as for weapons and armor.
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            // Set rarity of popup
            TextView lblGamePopupItemName = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            // Rarity colours the item name exactly as for weapons and armor.
            if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.COMMON.index()) {
                lblGamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UNCOMMON.index()) {
                lblGamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.RARE.index()) {
                lblGamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UBER.index()) {
                lblGamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            lblGamePopupItemName.setText(characterHolderName[iPanelNumber]);

            // Set image on popup
            ImageView imgvwGamePopupItemImageview = (ImageView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            // Same image rules as the other two popups.
            if (characterHolderFilename[iPanelNumber].endsWith(".png")) {
                imgvwGamePopupItemImageview.setImageBitmap(BitmapStore.get().getBitmap(characterHolderFilename[iPanelNumber]));
            }
            else if (characterHolderFilename[iPanelNumber].endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + characterHolderFilename[iPanelNumber]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imgvwGamePopupItemImageview);
            }
            else if (characterHolderFilename[iPanelNumber].equals("")) {
                imgvwGamePopupItemImageview.setImageResource(android.R.color.transparent);
            }

            // Set quantity
            TextView lblGamePopupItemQuantity = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
            // The quantity must be integer text here; it is formatted with
            // GameActivity.thousandsCommasNumberFormatter and shown in parentheses.
            int quantity = Integer.parseInt(characterHolderQuantity[iPanelNumber]);
            lblGamePopupItemQuantity.setText("("+GameActivity.thousandsCommasNumberFormatter.format(quantity)+")");

            // Set Description
            TextView lblGamePopupItemDescription = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
            lblGamePopupItemDescription.setText(characterHolderDescription[iPanelNumber]);

            // Set Required Strength + Color
            TextView lblGamePopupItemRequiredStr = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
            lblGamePopupItemRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + characterHolderRequiredStr[iPanelNumber]);
            // Item requirements use the same total-stat colouring as equipment.
            lblGamePopupItemRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalStrength(), characterHolderRequiredStr[iPanelNumber])));
            // Set Required Constitution + Color
            TextView lblGamePopupItemRequiredCon = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
            lblGamePopupItemRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + characterHolderRequiredCon[iPanelNumber]);
            lblGamePopupItemRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalConstitution(), characterHolderRequiredCon[iPanelNumber])));
            // Set Required Dexterity + Color
            TextView lblGamePopupItemRequiredDex = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
            lblGamePopupItemRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + characterHolderRequiredDex[iPanelNumber]);
            lblGamePopupItemRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalDexterity(), characterHolderRequiredDex[iPanelNumber])));
            // Set Required Intelligence + Color
            TextView lblGamePopupItemRequiredInt = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
            lblGamePopupItemRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + characterHolderRequiredInt[iPanelNumber]);
            lblGamePopupItemRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalIntelligence(), characterHolderRequiredInt[iPanelNumber])));
            // Set Required Level + Color
            TextView lblGamePopupItemRequiredLvl = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            lblGamePopupItemRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + characterHolderRequiredLvl[iPanelNumber]);
            lblGamePopupItemRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(lblLevelVal), characterHolderRequiredLvl[iPanelNumber])));
            // Set Required Skill + Color
            if (characterHolderRequiredSkillType[iPanelNumber].equals("None")) {
                TextView lblGamePopupItemRequiredSkill = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                lblGamePopupItemRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
                lblGamePopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView lblGamePopupItemRequiredSkill = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                lblGamePopupItemRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + characterHolderRequiredSkill[iPanelNumber]);
                lblGamePopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(characterHolderRequiredSkillType[iPanelNumber], characterHolderRequiredSkill[iPanelNumber])));
            }
            // Set Required Skill Type
            TextView lblGamePopupItemRequiredSkillType = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            // The required skill type is shown as given, including "None".
            lblGamePopupItemRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + characterHolderRequiredSkillType[iPanelNumber]);

            // Set health increase
            TextView lblGamePopupItemHealthIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
            lblGamePopupItemHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + characterHolderHealthIncrease[iPanelNumber]);
            // Item bonus lines are coloured from their own values, the same as equipment.
            lblGamePopupItemHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderHealthIncrease[iPanelNumber])));
            // Set mana increase
            TextView lblGamePopupItemManaIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
            lblGamePopupItemManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + characterHolderManaIncrease[iPanelNumber]);
            lblGamePopupItemManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderManaIncrease[iPanelNumber])));
            // Set skill type increase
            TextView lblGamePopupItemSkillTypeIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
            lblGamePopupItemSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + characterHolderSkillType[iPanelNumber]);
            lblGamePopupItemSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillType[iPanelNumber])));
            // Set skill increase
            TextView lblGamePopupItemSkillIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
            lblGamePopupItemSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + characterHolderSkillIncrease[iPanelNumber]);
            lblGamePopupItemSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillIncrease[iPanelNumber])));
            // Set strength increase
            TextView lblGamePopupItemStrengthIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
            lblGamePopupItemStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + characterHolderStrengthIncrease[iPanelNumber]);
            lblGamePopupItemStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderStrengthIncrease[iPanelNumber])));
            // Set constitution increase
            TextView lblGamePopupItemConstitutionIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
            lblGamePopupItemConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + characterHolderConstitutionIncrease[iPanelNumber]);
            lblGamePopupItemConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderConstitutionIncrease[iPanelNumber])));
            // Set dexterity increase
            TextView lblGamePopupItemDexterityIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
            lblGamePopupItemDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + characterHolderDexterityIncrease[iPanelNumber]);
            lblGamePopupItemDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDexterityIncrease[iPanelNumber])));
            // Set intelligence increase
            TextView lblGamePopupItemIntelligenceIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
            lblGamePopupItemIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + characterHolderIntelligenceIncrease[iPanelNumber]);
            lblGamePopupItemIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderIntelligenceIncrease[iPanelNumber])));
            // Set armor increase
            TextView lblGamePopupItemArmorIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
            lblGamePopupItemArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + characterHolderArmorIncrease[iPanelNumber]);
            lblGamePopupItemArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderArmorIncrease[iPanelNumber])));
            // Set elemental armor increase
            TextView lblGamePopupItemElementalArmorIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
            lblGamePopupItemElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + characterHolderElementalArmorIncrease[iPanelNumber]);
            lblGamePopupItemElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalArmorIncrease[iPanelNumber])));
            // Set damage increase percent
            TextView lblGamePopupItemDamageIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
            lblGamePopupItemDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + characterHolderDamageIncreasePercent[iPanelNumber]);
            lblGamePopupItemDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDamageIncreasePercent[iPanelNumber])));
            // Set elemental damage increase percent
            TextView lblGamePopupItemElementalDamageIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
            lblGamePopupItemElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + characterHolderElementalDamageIncreasePercent[iPanelNumber]);
            lblGamePopupItemElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalDamageIncreasePercent[iPanelNumber])));
            // Set exp increase percent
            TextView lblGamePopupItemExpIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
            lblGamePopupItemExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + characterHolderExpIncreasePercent[iPanelNumber]);
            lblGamePopupItemExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderExpIncreasePercent[iPanelNumber])));
            // Set gold increase percent
            TextView lblGamePopupItemGoldIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
            lblGamePopupItemGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + characterHolderGoldIncreasePercent[iPanelNumber]);
            lblGamePopupItemGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderGoldIncreasePercent[iPanelNumber])));
            // Set Luck increase percent
            TextView lblGamePopupItemLuckIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
            lblGamePopupItemLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + characterHolderLuckIncreasePercent[iPanelNumber]);
            lblGamePopupItemLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLuckIncreasePercent[iPanelNumber])));
            // Set light modifier percent
            TextView lblGamePopupItemLightModifierPercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
            lblGamePopupItemLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + characterHolderLightModifierPercent[iPanelNumber]);
            lblGamePopupItemLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLightModifierPercent[iPanelNumber])));
        }
    }
}
