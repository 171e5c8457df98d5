/*
 * Shows a movable crafting popup that lists recipes with their ingredients, sends a create request
 * to the server for a chosen recipe, and opens a detail popup for a recipe's result on long press.
 * Recipe data lives in public static parallel lists and two-dimensional arrays indexed by recipe
 * number; the constructor empties the lists, RepaintCrafting and showCtrlPopup read them, and
 * auto-create lowers the held ingredient counts. ShowPopupCrafting builds and places the window,
 * wires its move and close buttons, then calls RepaintCrafting to fill the table, all on the UI
 * thread. Window positions for portrait and landscape share one comma-separated preference that
 * the show, drag and orientation-change paths read and rewrite.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melvezo.helpers.FontButton;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The panel mixes static state with per-instance touch state. The static part is the window, its
 * view, the visibility flag and all recipe data, which every instance shares. The per-instance
 * part is the short-press flag, the touched icon and the long-press handler. So the static fields
 * outlive any one object, and constructing a new instance resets the recipe lists for all of them.
 */
public class CraftingPanel {
    private static final String TAG = "CraftingPanel";
    /**
     * Root of the inflated crafting layout, replaced on every ShowPopupCrafting call.
     * RepaintCrafting finds all its widgets through this view, so it needs a show to have happened
     * first or the lookups fail on a null view.
     */
    public static View craftingView;
    /**
     * Set to null after each dismissal in this class. Code that touches it must first check
     * isViewVisible or null, as MovePopupWindowToPrefAfterOrientationChange and the close handlers
     * do with the flag.
     */
    public static PopupWindow craftingPopupWindow;
    /**
     * Holds the raw height read from preferences on the latest show. The initial 300 only matters
     * before the first show, because ShowPopupCrafting always overwrites it (default 300 in
     * landscape, 400 in portrait).
     */
    private static int craftingPanelHeight = 300;

    /**
     * Number of recipes RepaintCrafting draws. Every per-recipe list and the first dimension of
     * each ingredient array need at least this many entries, or the get calls and array indexing
     * throw during the repaint.
     */
    public static int recipeCount;
    /**
     * The player's level in the current tradeskill. It is compared with craftingRecipeMinLevel to
     * pick the level cell's color and to disable the create button when a recipe needs a higher
     * level.
     */
    public static int tradeskillLevel;
    /**
     * Lowercased and appended to "skills_" to build the string resource name shown in the title,
     * so a value of "Smithing" looks up "skills_smithing". The empty default looks up "skills_".
     */
    public static String tradeskillType = "";
    /**
     * Per-recipe ingredient counts. Entry i bounds the inner loop over ingredientsFilename[i],
     * ingredientsName[i], ingredientsHave[i] and ingredientsNeed[i], so each of those rows needs
     * at least that many elements.
     */
    public static ArrayList<Integer> craftingRecipeIngredientsLength;
    /**
     * Per-recipe result attributes kept as strings in parallel lists, where one index selects the
     * same recipe in every list. Rarity, hit values and speed are later passed to
     * Integer.parseInt, which throws NumberFormatException on a non-numeric entry.
     */
    public static ArrayList<String> craftingHolderName, craftingHolderRarity, craftingHolderDescription, craftingHolderRequiredStr, craftingHolderRequiredCon, craftingHolderRequiredDex, craftingHolderRequiredInt, craftingHolderRequiredLvl, craftingHolderRequiredSkill, craftingHolderRequiredSkillType, craftingHolderWeaponClass, craftingHolderArmor, craftingHolderElementalType, craftingHolderElementalArmor, craftingHolderHitMin, craftingHolderHitMax, craftingHolderSpeed, craftingHolderEHitMin, craftingHolderEHitMax, craftingHolderDuration, craftingHolderHealthIncrease, craftingHolderManaIncrease, craftingHolderSkillType, craftingHolderSkillIncrease, craftingHolderStrengthIncrease, craftingHolderConstitutionIncrease, craftingHolderDexterityIncrease, craftingHolderIntelligenceIncrease;
    /**
     * More parallel per-recipe lists. craftingHolderFilename picks the icon loader by file
     * extension, craftingHolderWAIType picks the detail popup ("W", "A" or "I"), and
     * craftingHolderQuantity is shown without a label on the item popup.
     */
    public static ArrayList<String> craftingHolderArmorIncrease, craftingHolderElementalArmorIncrease, craftingHolderDamageIncreasePercent, craftingHolderElementalDamageIncreasePercent, craftingHolderExpIncreasePercent, craftingHolderGoldIncreasePercent, craftingHolderLuckIncreasePercent, craftingHolderLightModifierPercent, craftingHolderQuantity, craftingHolderFilename, craftingImageSlot, craftingHolderWAIType;
    /**
     * Server-side recipe identifiers. The create and auto-create buttons send
     * "craftingWindowCreate|" followed by entry i, so an id of 42 becomes the request
     * "craftingWindowCreate|42".
     */
    public static ArrayList<Integer> craftingRecipeId;
    /**
     * Minimum tradeskill level for each recipe. The row shows it, and the row also uses it to
     * enable or disable its create button.
     */
    public static ArrayList<Integer> craftingRecipeMinLevel;
    /**
     * Ingredient icon file names and display names, indexed [recipe][ingredient]. The constructor
     * does not allocate them, so they must be assigned before RepaintCrafting runs with
     * recipeCount above zero.
     */
    public static String[][] ingredientsFilename, ingredientsName;
    /**
     * Held and needed counts for each ingredient. If any ingredient has fewer held than needed,
     * the recipe's create buttons are disabled. Auto-create lowers recipe 0's held counts locally
     * after sending its request.
     */
    public static int[][] ingredientsHave, ingredientsNeed;

    /**
     * Only compared with "y". Any other value, including the default "n", hides the recraft
     * separators and the auto-create button that otherwise frame recipe 0.
     */
    public static String recraftYOrN = "n";
    /**
     * Set to true by the auto-create button together with autoCraftSendToServerCall. No code in
     * this class sets it back to false.
     */
    public static boolean autoCraftOn = false;
    /**
     * The exact request string last sent by auto-create, for example "craftingWindowCreate|42". It
     * is stored before the request goes out.
     */
    public static String autoCraftSendToServerCall = "";
    /**
     * Guards every dismissal in this class. The close, create and auto-create handlers only
     * dismiss and null the window while this is true, and each one resets it to false.
     */
    public static boolean isViewVisible = false;


    public static String autoGatherSendToServerCall = "";


    /**
     * True from ACTION_DOWN on a recipe icon until a drag starts, the touch ends, or the
     * long-press runnable fires. The move branch only starts a new drag while it is still true.
     */
    private boolean isShortPress;
    /**
     * Recipe index of the icon touched last. The long-press menu reads it after the delay, so
     * ACTION_DOWN must set it before the runnable can run.
     */
    private int mImageViewClickedNumber;
    /**
     * The icon touched last, used as the anchor view of the long-press PopupMenu.
     */
    private ImageView mImageViewClicked;
    /**
     * Distance in event pixels past which a held icon turns into a drag. A press at x 20 followed
     * by a move to x 31 (11 px away) starts a drag; a move to x 29 does not.
     */
    private final float SCROLL_THRESHOLD = 10;
    /**
     * Created during construction, so it posts to the Looper of the thread that built this panel.
     * It is used only to delay mLongPressed by 400 ms and to cancel it.
     */
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;

    // fired when an icon is held long enough to count as a long press
    Runnable mLongPressed = new Runnable() {
        // Runs 400 ms after ACTION_DOWN unless ACTION_UP, ACTION_CANCEL or the start of a drag
        // removes it first. Clearing isShortPress here makes the later release skip the
        // short-press branch.
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };



    /**
     * Replaces every static per-recipe list with a new empty one, so creating a second panel
     * discards the recipe data the first one showed. The ingredient arrays, recipeCount and the
     * tradeskill fields are not reset here.
     */
    public CraftingPanel() {
        GameActivity.LoggerWrite("d", TAG,"**START** Crafting Frame");

        craftingRecipeId = new ArrayList<Integer>();
        craftingRecipeMinLevel = new ArrayList<Integer>();
        craftingRecipeIngredientsLength = new ArrayList<Integer>();
        craftingImageSlot = new ArrayList<String>();
        craftingHolderWAIType = new ArrayList<String>();
        craftingHolderFilename = new ArrayList<String>();
        craftingHolderName = new ArrayList<String>();
        craftingHolderRarity = new ArrayList<String>();
        craftingHolderDescription = new ArrayList<String>();
        craftingHolderRequiredStr = new ArrayList<String>();
        craftingHolderRequiredCon = new ArrayList<String>();
        craftingHolderRequiredDex = new ArrayList<String>();
        craftingHolderRequiredInt = new ArrayList<String>();
        craftingHolderRequiredLvl = new ArrayList<String>();
        craftingHolderRequiredSkill = new ArrayList<String>();
        craftingHolderRequiredSkillType = new ArrayList<String>();
        craftingHolderWeaponClass = new ArrayList<String>();
        craftingHolderArmor = new ArrayList<String>();
        craftingHolderElementalType = new ArrayList<String>();
        craftingHolderElementalArmor = new ArrayList<String>();
        craftingHolderHitMin = new ArrayList<String>();
        craftingHolderHitMax = new ArrayList<String>();
        craftingHolderSpeed = new ArrayList<String>();
        craftingHolderEHitMin = new ArrayList<String>();
        craftingHolderEHitMax = new ArrayList<String>();
        craftingHolderDuration = new ArrayList<String>();
        craftingHolderHealthIncrease = new ArrayList<String>();
        craftingHolderManaIncrease = new ArrayList<String>();
        craftingHolderSkillType = new ArrayList<String>();
        craftingHolderSkillIncrease = new ArrayList<String>();
        craftingHolderStrengthIncrease = new ArrayList<String>();
        craftingHolderConstitutionIncrease = new ArrayList<String>();
        craftingHolderDexterityIncrease = new ArrayList<String>();
        craftingHolderIntelligenceIncrease = new ArrayList<String>();
        craftingHolderArmorIncrease = new ArrayList<String>();
        craftingHolderElementalArmorIncrease = new ArrayList<String>();
        craftingHolderDamageIncreasePercent = new ArrayList<String>();
        craftingHolderElementalDamageIncreasePercent = new ArrayList<String>();
        craftingHolderExpIncreasePercent = new ArrayList<String>();
        craftingHolderGoldIncreasePercent = new ArrayList<String>();
        craftingHolderLuckIncreasePercent = new ArrayList<String>();
        craftingHolderLightModifierPercent = new ArrayList<String>();
        craftingHolderQuantity = new ArrayList<String>();

        GameActivity.LoggerWrite("d", TAG,"***END*** Crafting Frame");
    }

    /**
     * Does all its work inside one Runnable on the active activity's UI thread. It inflates the
     * layout, sizes and places the popup from preferences, wires the move and close buttons, then
     * repaints. finalView is used only as the parent for showAtLocation.
     */
    public void ShowPopupCrafting(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();
                // Each show creates a new view, so widgets and listeners from an earlier show stay
                // with the old window. craftingView always points to the newest one.
                craftingView = layoutInflater.inflate(R.layout.window_crafting, null);

                // Landscape and portrait read separate preference keys with defaults of 300 and
                // 400, so each orientation keeps its own panel height.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    craftingPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_crafting_heightlandscape_key), 300);
                }
                else {
                    craftingPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_crafting_heightportrait_key), 400);
                }

                // The popup height is the preference value after it passes through
                // ScreenUtils.getDPFromPixels. The width wraps the content.
                int heightInDP = ScreenUtils.getDPFromPixels(craftingPanelHeight);

                // The last argument makes the window focusable at construction.
                // setFocusable(false) below overrides that before the window is shown, so the
                // override is the setting that applies.
                craftingPopupWindow = new PopupWindow(craftingView, WindowManager.LayoutParams.WRAP_CONTENT, heightInDP, true);

                // Asks the window to work with the input method regardless of its focus setting.
                craftingPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                // Taps outside the window do not close it. Only the close, create and auto-create
                // buttons in this class dismiss it.
                craftingPopupWindow.setOutsideTouchable(false);
                craftingPopupWindow.setFocusable(false);

                // The stored format is "portraitX,portraitY,landscapeX,landscapeY", for example
                // "10,20,30,40". "0,0,0,0" is used when the key is absent.
                String savedCraftingLocationsString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_crafting_locations_key), "0,0,0,0");

                String[] locationStrArray;


                // initialize default values, in case we can't retrieve them from the preferences
                int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;

                // Any parse failure falls back to zeros. A string with fewer than four parts
                // raises ArrayIndexOutOfBoundsException and a non-numeric part raises
                // NumberFormatException; both are caught. Parts beyond the fourth are ignored.
                try {
                    locationStrArray = savedCraftingLocationsString.split(",");
                    portraitX = Integer.parseInt(locationStrArray[0]);
                    portraitY = Integer.parseInt(locationStrArray[1]);
                    landscapeX = Integer.parseInt(locationStrArray[2]);
                    landscapeY = Integer.parseInt(locationStrArray[3]);
                } catch (Exception e){
                    // All four values are reset here, so a partly parsed string such as
                    // "10,20,x,40" gives 0,0,0,0. The portrait pair that was already parsed is not
                    // kept.
                    portraitX = 0;
                    portraitY = 0;
                    landscapeX = 0;
                    landscapeY = 0;
                }


                // The window is placed at the saved pair for the current orientation. NO_GRAVITY
                // means x and y are used as a plain top-left offset.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    craftingPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, landscapeX, landscapeY);
                }
                else {
                    craftingPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, portraitX, portraitY);
                }


                // Dragging this button moves the whole window. The anonymous listener keeps the
                // press offset in its own fields between events of one gesture.
                final ImageButton game_crafting_move_button = craftingView.findViewById(R.id.game_crafting_move_button);
                /* move and close buttons stuff */
                game_crafting_move_button.setOnTouchListener(new View.OnTouchListener() {
                    // startX and startY are the touch point inside the move button, taken from
                    // getX and getY. The raw values are screen coordinates from the latest event.
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    // Distance from the window's top-left corner to the finger at press time.
                    // Subtracting it during moves keeps the same point of the window under the
                    // finger.
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    @Override
                    public boolean onTouch (View view, MotionEvent event){
                        // getActionMasked strips the pointer index, so a second finger's down and
                        // up arrive as ACTION_POINTER_DOWN and ACTION_POINTER_UP and match the
                        // cases below.
                        int eid = event.getActionMasked();
                        switch (eid) {
                            // A second finger going down re-anchors the drag. getX, getY and the
                            // raw calls without an index report the first pointer, so the anchor
                            // stays on that pointer.
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] xyLocationOfPopupWindow = {0, 0};
                                // The content root's screen position is used as the window's
                                // position for the offset below.
                                craftingView.getLocationOnScreen(xyLocationOfPopupWindow);
                                int xLocationOfPopupWindow = xyLocationOfPopupWindow[0];
                                int yLocationOfPopupWindow = xyLocationOfPopupWindow[1];

                                int[] xyLocationOfMoveButton = {0, 0};
                                game_crafting_move_button.getLocationOnScreen(xyLocationOfMoveButton);
                                int xLocationOfMoveButton = xyLocationOfMoveButton[0];
                                int yLocationOfMoveButton = xyLocationOfMoveButton[1];

                                // The button's offset inside the window plus the touch offset
                                // inside the button. With the window at screen (100,200), the
                                // button at (110,205) and a touch at (5,6) inside the button, the
                                // offset is (15,11).
                                xLocationOfClickInsidePopup = xLocationOfMoveButton - xLocationOfPopupWindow + startX;
                                yLocationOfClickInsidePopup = yLocationOfMoveButton - yLocationOfPopupWindow + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Only the latest event's raw position is used. Historical samples
                                // batched into the move are not read.
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // The map view's screen and window positions are read on every
                                // move. Their difference is how far the game window sits from the
                                // screen origin, and it is removed from the raw finger
                                // coordinates.
                                int[] xyLocationOfMapImageView = {0, 0};
                                GameActivity.mapImageView.getLocationOnScreen(xyLocationOfMapImageView);
                                int xLocationOfMapImageViewScreenOffset = xyLocationOfMapImageView[0];
                                int yLocationOfMapImageViewScreenOffset = xyLocationOfMapImageView[1];

                                int[] xyLocationOfMapImageViewWindow = {0, 0};
                                GameActivity.mapImageView.getLocationInWindow(xyLocationOfMapImageViewWindow);
                                int xLocationOfMapImageViewWindowOffset = xyLocationOfMapImageViewWindow[0];
                                int yLocationOfMapImageViewWindowOffset = xyLocationOfMapImageViewWindow[1];

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewScreenOffset + "," + yLocationOfMapImageViewScreenOffset);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewWindowOffset + "," + yLocationOfMapImageViewWindowOffset);

                                // After this line the y variable holds only that vertical window
                                // offset (map view screen y minus window y). The horizontal offset
                                // is computed inline on the next line in the same way.
                                yLocationOfMapImageViewScreenOffset = yLocationOfMapImageViewScreenOffset - yLocationOfMapImageViewWindowOffset;

                                // New window position = raw finger position − window offset on
                                // screen − press offset. With raw (300,500), the map view at
                                // screen (0,80) and window (0,0), and a press offset of (15,11),
                                // the result is (285,409).
                                int mCurrentX = rawCurrentX - (xLocationOfMapImageViewScreenOffset - xLocationOfMapImageViewWindowOffset) - xLocationOfClickInsidePopup;
                                int mCurrentY = rawCurrentY - yLocationOfMapImageViewScreenOffset - yLocationOfClickInsidePopup;

                                // These checks compare the computed mCurrentX/mCurrentY against
                                // zero and the screen size.
                                if(mCurrentX < 0) {
                                    mCurrentX = 0;
                                }
                                // The far-edge clamps run after the zero clamps, so when both
                                // apply the far-edge result wins. With a screen width of 1080 and
                                // a panel width of 400, an x of 900 becomes 680.
                                if(mCurrentX + craftingView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - craftingView.getWidth();
                                }
                                if(mCurrentY < 0) {
                                    mCurrentY = 0;
                                }
                                if(mCurrentY + craftingView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - craftingView.getHeight();
                                }
                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
                                // A width and height of -1 keep the current size. force true
                                // repositions the window even when the position looks unchanged.
                                craftingPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);
                                // The position is written to preferences on every move event, not
                                // just on release, so the last move before lifting the finger is
                                // the one kept. The current orientation decides which pair is
                                // replaced.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                            // Pointer-up, up and cancel only record the final raw position.
                            // Nothing is saved here because every move already saved its position.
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
                        }
                        // Returning true consumes every event, which keeps this button receiving
                        // the move and up events that follow its down event.
                        return true;
                    }
                });



                final ImageButton game_crafting_close_button = craftingView.findViewById(R.id.game_crafting_close_button);
                game_crafting_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch (View view, MotionEvent event){
                        int eid = event.getActionMasked();
                        switch (eid) {
                            // Closing happens on release. Down events are consumed by the true
                            // return but otherwise ignored.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // regardless of down button (first or second finger) they can press down the close button
                                if (CraftingPanel.isViewVisible) {
                                    // The click sound plays only when the window is actually
                                    // dismissed, that is, while isViewVisible is true. Otherwise
                                    // the release is consumed and the popup stays open.
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
                                    // After dismissal the static reference is nulled, so a later
                                    // show builds a new window instead of reusing this one.
                                    craftingPopupWindow.dismiss();
                                    craftingPopupWindow = null;
                                    CraftingPanel.isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });


                Method method;
                // Looks the method up by name among PopupWindow's public methods and calls the
                // first match with 10 on this window. If no method has that name, the loop ends
                // with no effect. Any failure during the call is printed and otherwise ignored.
                for (Method method2 : PopupWindow.class.getMethods()) {
                    method = method2;
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(craftingPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }


                // This Runnable already runs on the UI thread, so the runOnUiThread call inside
                // RepaintCrafting executes at once. The table is therefore filled before this show
                // completes.
                RepaintCrafting();
            } // end of run method
        }); // end of Runnable
    } // end of ShowPopupCrafting


    /**
     * Rebuilds the header and the whole recipe table from the static data on the UI thread. It
     * reads craftingView, so ShowPopupCrafting must have run first. Each call removes all earlier
     * rows, so repeated calls do not stack duplicates.
     */
    public void RepaintCrafting() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                TextView game_crafting_title_text = craftingView.findViewById(R.id.game_crafting_title_text);
                // The title joins the crafting title string, " - " and the tradeskill's name
                // string looked up by resource name.
                game_crafting_title_text.setText(MyCommandReceiver.GetStringById(R.string.myclient_craftingframe_title) + " - " + MyCommandReceiver.GetStringByName("skills_" + tradeskillType.toLowerCase()));


                LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();


                TableLayout game_crafting_tableHeader = craftingView.findViewById(R.id.game_crafting_table_header);
                // The header is cleared and re-inflated on each repaint, so the table always has
                // exactly one header row.
                game_crafting_tableHeader.removeAllViews();
                TableRow tableHeaderRow = (TableRow) layoutInflater.inflate(R.layout.window_crafting_recipe_header, null);
                game_crafting_tableHeader.addView(tableHeaderRow);


                // this will be table
                TableLayout game_crafting_table = craftingView.findViewById(R.id.game_crafting_table);
                game_crafting_table.removeAllViews();

                // For each recipe the table receives, in order: an optional recraft separator, the
                // recipe row, an ingredients header, one row per ingredient, the optional
                // auto-create button and a second separator, and a spacer unless it is the last
                // recipe. With recipeCount 0 only the header appears.
                for (int i = 0; i < recipeCount; i++) {
                    TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.window_crafting_recipe_row, null);
                    // Middle dividers draw a line in the light text color between the cells of
                    // each recipe row.
                    tableRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                    tableRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                    final ImageView game_crafting_recipe_row_icon_imageview = tableRow.findViewById(R.id.game_crafting_recipe_row_icon_imageview);
                    // Icons ending in ".png" come from BitmapStore. Icons ending in ".gif" are
                    // loaded by Glide from the MelveZo folder under the app's external files
                    // directory, sized by ScreenUtils.getDPFromPixels(32). Any other name leaves
                    // the icon empty.
                    if (craftingHolderFilename.get(i).endsWith(".png")) {
                        game_crafting_recipe_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(craftingHolderFilename.get(i)));
                    } else if (craftingHolderFilename.get(i).endsWith(".gif")) {
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + craftingHolderFilename.get(i)))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(game_crafting_recipe_row_icon_imageview);
                    }
                    // A final copy of the loop index for the touch listener, so each icon
                    // remembers which recipe it belongs to.
                    final int itemNumber = i;
                    game_crafting_recipe_row_icon_imageview.setOnTouchListener(new View.OnTouchListener() {
                        private int eid;

                        @Override
                        public boolean onTouch (View view, MotionEvent event){
                            // Masking with ACTION_MASK gives the same action code as
                            // getActionMasked. Pointer-down and pointer-up match no case and are
                            // only consumed.
                            eid = event.getAction() & MotionEvent.ACTION_MASK;
                            switch (eid) {
                                case MotionEvent.ACTION_DOWN:
                                    GameActivity.LoggerWrite("i", TAG,"touch Raw xy: " + event.getRawX() + "," + event.getRawY());

                                    // The index, icon and press point are stored before the
                                    // long-press timer starts, because the runnable and the move
                                    // branch read them later. The press point goes into
                                    // MapImageView's static fields, which that class shares.
                                    mImageViewClickedNumber = itemNumber;
                                    mImageViewClicked = game_crafting_recipe_row_icon_imageview;
                                    MapImageView.startX = (int) event.getX();
                                    MapImageView.startY = (int) event.getY();

                                    isShortPress = true;
                                    // start a delayed handler to detect a long press
                                    handler.postDelayed(mLongPressed, 400);
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    // Cancels any pending long press, so a release within 400 ms
                                    // shows no menu.
                                    handler.removeCallbacks(mLongPressed);

                                    // A short press only logs and clears the flag; tapping an icon
                                    // takes no other action. A release after a drag is also only
                                    // logged here.
                                    if (isShortPress) {
                                        GameActivity.LoggerWrite("v", TAG,"shortpress " );
                                        isShortPress = false;
                                    } else if (MapImageView.draggingItem) {
                                        // drag has been released after being dragged
                                        GameActivity.LoggerWrite("v", TAG,"release drag ");
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // keep dragging once started, or start when a short press moves past the threshold
                                    if(MapImageView.draggingItem || (isShortPress && (Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD || Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD))) {
                                        if(!MapImageView.draggingItem) {
                                            // if this is the first time dragging, remove the long press and go straight to drag
                                            GameActivity.LoggerWrite("v", TAG,"first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
                                            handler.removeCallbacks(mLongPressed);
                                        }

                                        GameActivity.LoggerWrite("v", TAG,"dragging raw x,y: " + event.getRawX() + "," + event.getRawY());
                                        // Clearing isShortPress here means a further move cannot
                                        // take the start-of-drag path again, and the release skips
                                        // the short-press branch.
                                        MapImageView.draggingItem = true;
                                        isShortPress = false;
                                    }
                                    break;
                            }
                            // Returning true keeps this icon receiving the rest of the gesture
                            // after ACTION_DOWN.
                            return true;
                        }
                    });

                    TextView game_crafting_recipe_row_name_value = (TextView) tableRow.findViewById(R.id.game_crafting_recipe_row_name_value);
                    game_crafting_recipe_row_name_value.setText(craftingHolderName.get(i));

                    TextView game_crafting_recipe_row_skill_level_value = (TextView) tableRow.findViewById(R.id.game_crafting_recipe_row_skill_level_value);
                    // The level cell shows the minimum level. It uses the good color when
                    // tradeskillLevel is at least that value (level 5 against a minimum of 5
                    // passes) and the bad color otherwise.
                    game_crafting_recipe_row_skill_level_value.setText(String.valueOf(craftingRecipeMinLevel.get(i)));
                    if (tradeskillLevel >= craftingRecipeMinLevel.get(i)) {
                        game_crafting_recipe_row_skill_level_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
                    }
                    else {
                        game_crafting_recipe_row_skill_level_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
                    }


                    Button game_crafting_recipe_row_create_value = (Button) tableRow.findViewById(R.id.game_crafting_recipe_row_create_value);

                    // A separate final copy of the index for the create button's click listener.
                    final int refInt = i;
                    game_crafting_recipe_row_create_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameActivity.LoggerWrite("i", TAG,"click create item number: " + refInt);
                            // Sends the create request first, then dismisses the window only if
                            // isViewVisible is true. The request goes out whether or not the
                            // window closes.
                            new SendToServerAsyncTask().execute("craftingWindowCreate|" +  String.valueOf(craftingRecipeId.get(refInt)));
                            if (isViewVisible) {
                                craftingPopupWindow.dismiss();
                                craftingPopupWindow = null;
                                isViewVisible = false;
                            }
                        }
                    });

                    // Disabled when the player's level is below the minimum. The ingredient loop
                    // below can also disable it, and nothing here enables it again.
                    if (craftingRecipeMinLevel.get(i) > tradeskillLevel) {
                        game_crafting_recipe_row_create_value.setEnabled(false);
                    }

                    // In recraft mode recipe 0 gets a separator line above its row. After its
                    // ingredients come the auto-create button and a second separator.
                    if (i == 0 && recraftYOrN.equals("y")) {
                        TextView craftingPanelRecraft_text = new TextView(MyCommandReceiver.GetActiveActivity());
                        craftingPanelRecraft_text.setText("----" + MyCommandReceiver.GetStringById(R.string.craftingframe_craftingPanelRecraft_text) + "----");
                        craftingPanelRecraft_text.setTypeface(MyCommandReceiver.GetCurrentFont());
                        craftingPanelRecraft_text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        craftingPanelRecraft_text.setTextSize(12);
                        craftingPanelRecraft_text.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        game_crafting_table.addView(craftingPanelRecraft_text);
                    }

                    // The recipe row is added after the optional separator so the separator sits
                    // above it.
                    game_crafting_table.addView(tableRow);


                    // A button is built for every recipe so the ingredient loop can disable it. It
                    // is styled and added to the table only for recipe 0 in recraft mode.
                    FontButton craftingPanelAutoCreateBtn = new FontButton(MyCommandReceiver.GetActiveActivity());



                    TableRow tableIngredientsHeaderRow = (TableRow) layoutInflater.inflate(R.layout.window_crafting_ingredients_header, null);
                    // The ingredient header and rows get 40 padding on the left and right through
                    // ScreenUtils.setDPPadding, which indents them under their recipe.
                    ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), tableIngredientsHeaderRow, 40, 0, 40, 0);
                    game_crafting_table.addView(tableIngredientsHeaderRow);

                    // j runs up to craftingRecipeIngredientsLength.get(i). A recipe with length 0
                    // shows only the ingredients header, and its create button depends only on the
                    // level check.
                    for (int j = 0; j < craftingRecipeIngredientsLength.get(i); j++) {
                        TableRow tableIngredientsRow = (TableRow) layoutInflater.inflate(R.layout.window_crafting_ingredients_row, null);
                        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), tableIngredientsRow, 40, 0, 40, 0);


                        ImageView game_crafting_ingredients_row_icon_imageview = tableIngredientsRow.findViewById(R.id.game_crafting_ingredients_row_icon_imageview);
                        // The same icon rule as the recipe rows applies: ".png" comes from
                        // BitmapStore, ".gif" loads through Glide, and any other name stays blank.
                        if (ingredientsFilename[i][j].endsWith(".png")) {
                            game_crafting_ingredients_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(ingredientsFilename[i][j]));
                        }
                        else if (ingredientsFilename[i][j].endsWith(".gif")) {
                            GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                    .load(new File (MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + ingredientsFilename[i][j]))
                                    .override(ScreenUtils.getDPFromPixels(32),  ScreenUtils.getDPFromPixels(32))
                                    .into(game_crafting_ingredients_row_icon_imageview);
                        }

                        TextView game_crafting_ingredients_row_name_value = (TextView) tableIngredientsRow.findViewById(R.id.game_crafting_ingredients_row_name_value);
                        game_crafting_ingredients_row_name_value.setText(ingredientsName[i][j]);

                        TextView game_crafting_ingredients_row_have_value = (TextView) tableIngredientsRow.findViewById(R.id.game_crafting_ingredients_row_have_value);
                        game_crafting_ingredients_row_have_value.setText(String.valueOf(ingredientsHave[i][j]));
                        // Example: have 3 and need 2 shows 3 in the good color. Have 1 and need 2
                        // shows 1 in the bad color and disables both create buttons for this
                        // recipe.
                        if (ingredientsHave[i][j] >= (ingredientsNeed[i][j])) {
                            game_crafting_ingredients_row_have_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
                        }
                        else {
                            game_crafting_ingredients_row_have_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
                            // disable autocreate button and normal create buttons
                            game_crafting_recipe_row_create_value.setEnabled(false);
                            craftingPanelAutoCreateBtn.setEnabled(false);
                        }
                        TextView game_crafting_ingredients_row_need_value = (TextView) tableIngredientsRow.findViewById(R.id.game_crafting_ingredients_row_need_value);
                        // The need column is filled after the have check and keeps its default
                        // color.
                        game_crafting_ingredients_row_need_value.setText(String.valueOf(ingredientsNeed[i][j]));
                        // add row to crafting table
                        game_crafting_table.addView(tableIngredientsRow);
                    }

                    // This block can only run for recipe 0, so refSubInt is always 0. The
                    // deduction loop in the listener indexes recipe 0 directly.
                    if (i == 0 && recraftYOrN.equals("y")) {
                        craftingPanelAutoCreateBtn.setText(MyCommandReceiver.GetStringById(R.string.craftingframe_craftingPanelAutoCreateBtn_text));
                        craftingPanelAutoCreateBtn.setTextSize(13);
                        craftingPanelAutoCreateBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.getDPFromPixels(40)));
                        craftingPanelAutoCreateBtn.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        craftingPanelAutoCreateBtn.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                        final int refSubInt = i;
                        craftingPanelAutoCreateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // autoCraftOn and the stored call string are set before the
                                // request is sent, so they are already in place when the request
                                // goes out.
                                autoCraftOn = true;
                                autoCraftSendToServerCall = "craftingWindowCreate|" + String.valueOf(craftingRecipeId.get(refSubInt));
                                new SendToServerAsyncTask().execute("craftingWindowCreate|" + String.valueOf(craftingRecipeId.get(refSubInt)));
                                // deduct the used ingredients from the held counts of the recraft recipe
                                for (int j = 0; j < craftingRecipeIngredientsLength.get(0); j++) {
                                    // Each ingredient is lowered on its own, and only when enough
                                    // is held. Have 5 and need 2 becomes 3, while have 1 and need
                                    // 2 stays 1. The counts shown change only on the next repaint.
                                    if (ingredientsHave[0][j] >= ingredientsNeed[0][j]) {
                                        int tmpint = ingredientsHave[0][j] - ingredientsNeed[0][j];
                                        ingredientsHave[0][j] = tmpint;
                                    }
                                }

                                // After auto-create the window closes the same way it does after a
                                // normal create.
                                if (isViewVisible) {
                                    craftingPopupWindow.dismiss();
                                    craftingPopupWindow = null;
                                    isViewVisible = false;
                                }
                            }
                        });
                        // The button goes below recipe 0's ingredient rows and is followed by the
                        // closing separator.
                        game_crafting_table.addView(craftingPanelAutoCreateBtn);

                        TextView craftingPanelRecraft_text = new TextView(MyCommandReceiver.GetActiveActivity());
                        craftingPanelRecraft_text.setText("----" + MyCommandReceiver.GetStringById(R.string.craftingframe_craftingPanelRecraft_text) + "----");
                        craftingPanelRecraft_text.setTypeface(MyCommandReceiver.GetCurrentFont());
                        craftingPanelRecraft_text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        craftingPanelRecraft_text.setTextSize(12);
                        craftingPanelRecraft_text.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        game_crafting_table.addView(craftingPanelRecraft_text);
                    }

                    // A blank spacer separates recipes. The check i != recipeCount - 1 skips it
                    // after the last recipe, so with three recipes spacers follow indexes 0 and 1.
                    if (i != recipeCount-1) {
                        TextView craftingPanelSpace_text = new TextView(MyCommandReceiver.GetActiveActivity());
                        craftingPanelSpace_text.setText(" ");
                        craftingPanelSpace_text.setTypeface(MyCommandReceiver.GetCurrentFont());
                        craftingPanelSpace_text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        craftingPanelSpace_text.setTextSize(12);
                        game_crafting_table.addView(craftingPanelSpace_text);
                    }
                }

                ScrollView game_crafting_table_scroller = craftingView.findViewById(R.id.game_crafting_table_scroller);
                // The scroll position returns to the top after every rebuild.
                game_crafting_table_scroller.setScrollY(0);
            }
        });
    } // end of RepaintCrafting method


    /**
     * Re-reads the saved positions and moves the window to the pair for the current orientation,
     * and does nothing while isViewVisible is false. Unlike the show path, it does not post to the
     * UI thread itself and does not change the height.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        String savedCraftingLocationsString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_crafting_locations_key), "0,0,0,0");
        String[] locationStrArray;
        // initialize default values, in case we can't retrieve them from the preferences
        int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;
        // Uses the same parsing and all-zero fallback as the show path.
        try {
            locationStrArray = savedCraftingLocationsString.split(",");
            portraitX = Integer.parseInt(locationStrArray[0]);
            portraitY = Integer.parseInt(locationStrArray[1]);
            landscapeX = Integer.parseInt(locationStrArray[2]);
            landscapeY = Integer.parseInt(locationStrArray[3]);
        } catch (Exception e){
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }
        // The flag check comes before any use of craftingPopupWindow, which is null after every
        // dismissal in this class.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                craftingPopupWindow.update(landscapeX, landscapeY, -1, -1, true);
            }
            else {
                craftingPopupWindow.update(portraitX, portraitY, -1, -1, true);
            }
        }
    }

    /**
     * Rewrites only the current orientation's pair and keeps the other pair from the stored
     * string. With "10,20,30,40" stored and a new landscape position of (50,60), it saves
     * "10,20,50,60"; in portrait the same input saves "50,60,30,40".
     */
    public void saveWindowLocationPreference(boolean isLandscape, int mCurrentX, int mCurrentY) {
        String savedCraftingLocationsString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_crafting_locations_key), "0,0,0,0");
        String[] locationStrArray;
        // initialize default values, in case we can't retrieve them from the preferences
        int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;
        try {
            locationStrArray = savedCraftingLocationsString.split(",");
            portraitX = Integer.parseInt(locationStrArray[0]);
            portraitY = Integer.parseInt(locationStrArray[1]);
            landscapeX = Integer.parseInt(locationStrArray[2]);
            landscapeY = Integer.parseInt(locationStrArray[3]);
        } catch (Exception e){
            // If the stored string cannot be parsed, the pair being kept is saved as 0,0.
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }
        SharedPreferences.Editor mSharedPreferencesEditor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscape) {
            mSharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_crafting_locations_key), portraitX + "," + portraitY + "," + mCurrentX + "," + mCurrentY);
        }
        else {
            mSharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_crafting_locations_key), mCurrentX + "," + mCurrentY + "," + landscapeX + "," + landscapeY);
        }
        // apply() queues the write asynchronously. It is called on every drag move, and each later
        // write replaces the earlier one.
        mSharedPreferencesEditor.apply();
    }


    /*
        Long press section
     */

    private void ShowPopupMenuLongPress() {
        // wrapping the context to be inflated to change menu theme
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);

        // The icon touched last anchors the menu. Item ids 1 and 2 let the click listener choose
        // between identify and inspect.
        PopupMenu popupMenu = new PopupMenu(wrapper, mImageViewClicked);

        // Each item's id is also its order, so identify appears above inspect.
        popupMenu.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popupMenu.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));

        // The click listener and the font spans are attached after show() on the same menu object.
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 1:
                        // Identify posts "<identify text> '<name>'." to the chat list as a server
                        // line and also as a long toast. For an item named Iron Sword the message
                        // ends with "'Iron Sword'.".
                        String itemNameStr = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + craftingHolderName.get(mImageViewClickedNumber) + "'.";
                        GameActivity.commandReceiver.addToChatList("server", 0, itemNameStr);
                        GameActivity.ShowLongToast(itemNameStr);
                        return true;
                    case 2:
                        // Inspect opens the detail popup that matches the recipe result's type.
                        showCtrlPopup(mImageViewClickedNumber);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Each title is wrapped in a SpannableString with a CustomTypeFaceSpan over its full
        // length, so the menu uses the game's current font.
        for (int j = 0; j < popupMenu.getMenu().size(); j++) {
            MenuItem mi = popupMenu.getMenu().getItem(j);
            Typeface tf = MyCommandReceiver.GetCurrentFont();
            SpannableString mNewTitleFont = new SpannableString(mi.getTitle());
            mNewTitleFont.setSpan(new CustomTypeFaceSpan("" , tf, -1), 0 , mNewTitleFont.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(mNewTitleFont);
        }
    }

    /**
     * Picks the detail popup from craftingHolderWAIType: "W" for weapon, "A" for armor, "I" for
     * item; any other value shows nothing. In each branch an open popup of that kind is dismissed
     * first, a new one is shown on the game layout, and its fields are filled from the recipe's
     * lists at itemNumber.
     */
    private void showCtrlPopup(int itemNumber) {
        if (craftingHolderWAIType.get(itemNumber).equals("W")) {
            // Dismissal needs both the flag and a non-null window. The new popup is shown and the
            // flag set to true whether or not the dismissal ran.
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            final TextView game_popup_weapon_name = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // Rarity is parsed from its string and compared with the Rarity enum indices. A value
            // that matches none leaves the name color unchanged; a non-numeric value throws
            // NumberFormatException.
            if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.COMMON.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            final ImageView game_popup_weapon_imageview = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // ".png" and ".gif" load as in the table. An empty name clears the image to
            // transparent, and any other name leaves whatever image the view already had.
            if (craftingHolderFilename.get(itemNumber).endsWith(".png")) {
                game_popup_weapon_imageview.setImageBitmap(BitmapStore.get().getBitmap(craftingHolderFilename.get(itemNumber)));
            }
            else if (craftingHolderFilename.get(itemNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File (MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + craftingHolderFilename.get(itemNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_weapon_imageview);
            }
            else if (craftingHolderFilename.get(itemNumber).equals("")) {
                game_popup_weapon_imageview.setImageResource(android.R.color.transparent);
            }

            // The name is set after the color, so the rarity color applies to the text shown.
            game_popup_weapon_name.setText(craftingHolderName.get(itemNumber));

            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description)).setText(craftingHolderDescription.get(itemNumber));

            final TextView game_popup_weapon_required_strength = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            game_popup_weapon_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + craftingHolderRequiredStr.get(itemNumber));
            // Each requirement's color comes from GameActivity.getRequirementMetColor, which
            // compares the player's total stat with the required value and returns a color
            // resource id that GetColorById resolves.
            game_popup_weapon_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), craftingHolderRequiredStr.get(itemNumber))));

            final TextView game_popup_weapon_required_constitution = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            game_popup_weapon_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + craftingHolderRequiredCon.get(itemNumber));
            game_popup_weapon_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), craftingHolderRequiredCon.get(itemNumber))));

            final TextView game_popup_weapon_required_dexterity = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            game_popup_weapon_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + craftingHolderRequiredDex.get(itemNumber));
            game_popup_weapon_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), craftingHolderRequiredDex.get(itemNumber))));

            final TextView game_popup_weapon_required_intelligence = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            game_popup_weapon_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + craftingHolderRequiredInt.get(itemNumber));
            game_popup_weapon_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), craftingHolderRequiredInt.get(itemNumber))));

            final TextView game_popup_weapon_required_level = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            game_popup_weapon_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + craftingHolderRequiredLvl.get(itemNumber));
            // The player's level is read from CharacterPanel.lblLevelVal and converted to a string
            // for the same comparison.
            game_popup_weapon_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),craftingHolderRequiredLvl.get(itemNumber))));

            final TextView game_popup_weapon_required_skill = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            game_popup_weapon_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + craftingHolderRequiredSkill.get(itemNumber));
            // For weapons the skill requirement is checked against the weapon class. The armor and
            // item branches check it against the required skill type.
            game_popup_weapon_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(craftingHolderWeaponClass.get(itemNumber), craftingHolderRequiredSkill.get(itemNumber))));

            final TextView game_popup_weapon_weapon_type = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            game_popup_weapon_weapon_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + craftingHolderWeaponClass.get(itemNumber));

            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + craftingHolderHitMin.get(itemNumber));

            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + craftingHolderHitMax.get(itemNumber));

            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + craftingHolderSpeed.get(itemNumber));

            final TextView game_popup_weapon_damage_per_second = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);

            // Damage per second = (average hit + average elemental hit) / (speed / 1000). With
            // hits of 4–8, elemental hits of 2–4 and a speed of 1500, it is (6 + 3) / 1.5 = 6; a
            // speed of 2000 gives 4.5. All five values are parsed with Integer.parseInt.
            double damagePerSecondDouble = (((Integer.parseInt(craftingHolderHitMin.get(itemNumber)) + Integer.parseInt(craftingHolderHitMax.get(itemNumber))) / 2.0) + ((Integer.parseInt(craftingHolderEHitMin.get(itemNumber)) + Integer.parseInt(craftingHolderEHitMax.get(itemNumber))) / 2.0)) / (Integer.parseInt(craftingHolderSpeed.get(itemNumber)) / 1000.0);
            // "#.##" keeps at most two decimals and drops trailing zeros, so 6.0 prints "6", 4.5
            // prints "4.5" and 6.666… prints "6.67".
            DecimalFormat df = new DecimalFormat("#.##");
            game_popup_weapon_damage_per_second.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + df.format(damagePerSecondDouble));

            TextView game_popup_weapon_elemental_hit_minimum = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            // Elemental hit values and the elemental type are written as received, with no
            // coloring.
            game_popup_weapon_elemental_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + craftingHolderEHitMin.get(itemNumber));

            TextView game_popup_weapon_elemental_hit_maximum = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            game_popup_weapon_elemental_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + craftingHolderEHitMax.get(itemNumber));

            TextView game_popup_weapon_elemental_type = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            game_popup_weapon_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + craftingHolderElementalType.get(itemNumber));

            final TextView game_popup_weapon_health_increase = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            game_popup_weapon_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + craftingHolderHealthIncrease.get(itemNumber));
            // Bonus lines always show their value. Their color comes from
            // GameActivity.getBuffPresentColor applied to the same string.
            game_popup_weapon_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderHealthIncrease.get(itemNumber))));

            final TextView game_popup_weapon_mana_increase = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            game_popup_weapon_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + craftingHolderManaIncrease.get(itemNumber));
            game_popup_weapon_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderManaIncrease.get(itemNumber))));

            final TextView weaponpopup_skilltype_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            weaponpopup_skilltype_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + craftingHolderSkillType.get(itemNumber));
            weaponpopup_skilltype_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderSkillType.get(itemNumber))));

            final TextView weaponpopup_skill_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            weaponpopup_skill_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + craftingHolderSkillIncrease.get(itemNumber));
            weaponpopup_skill_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderSkillIncrease.get(itemNumber))));

            final TextView weaponpopup_strength_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            weaponpopup_strength_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + craftingHolderStrengthIncrease.get(itemNumber));
            weaponpopup_strength_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderStrengthIncrease.get(itemNumber))));

            final TextView weaponpopup_constitution_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            weaponpopup_constitution_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + craftingHolderConstitutionIncrease.get(itemNumber));
            weaponpopup_constitution_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderConstitutionIncrease.get(itemNumber))));

            final TextView weaponpopup_dexterity_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            weaponpopup_dexterity_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + craftingHolderDexterityIncrease.get(itemNumber));
            weaponpopup_dexterity_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderDexterityIncrease.get(itemNumber))));

            final TextView weaponpopup_intelligence_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            weaponpopup_intelligence_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + craftingHolderIntelligenceIncrease.get(itemNumber));
            weaponpopup_intelligence_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderIntelligenceIncrease.get(itemNumber))));

            final TextView weaponpopup_armor_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            weaponpopup_armor_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + craftingHolderArmorIncrease.get(itemNumber));
            weaponpopup_armor_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderArmorIncrease.get(itemNumber))));

            final TextView weaponpopup_elemental_armor_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            weaponpopup_elemental_armor_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + craftingHolderElementalArmorIncrease.get(itemNumber));
            weaponpopup_elemental_armor_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderElementalArmorIncrease.get(itemNumber))));

            final TextView weaponpopup_damage_increase_percent_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            weaponpopup_damage_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + craftingHolderDamageIncreasePercent.get(itemNumber));
            weaponpopup_damage_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderDamageIncreasePercent.get(itemNumber))));

            final TextView weaponpopup_elemental_damage_increase_percent_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            weaponpopup_elemental_damage_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + craftingHolderElementalDamageIncreasePercent.get(itemNumber));
            weaponpopup_elemental_damage_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderElementalDamageIncreasePercent.get(itemNumber))));

            final TextView weaponpopup_exp_increase_percent_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            weaponpopup_exp_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + craftingHolderExpIncreasePercent.get(itemNumber));
            weaponpopup_exp_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderExpIncreasePercent.get(itemNumber))));

            final TextView weaponpopup_gold_increase_percent_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            weaponpopup_gold_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + craftingHolderGoldIncreasePercent.get(itemNumber));
            weaponpopup_gold_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderGoldIncreasePercent.get(itemNumber))));

            final TextView weaponpopup_luck_increase_percent_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            weaponpopup_luck_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + craftingHolderLuckIncreasePercent.get(itemNumber));
            weaponpopup_luck_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderLuckIncreasePercent.get(itemNumber))));

            final TextView weaponpopup_light_modifier_percent_text = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            weaponpopup_light_modifier_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + craftingHolderLightModifierPercent.get(itemNumber));
            weaponpopup_light_modifier_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderLightModifierPercent.get(itemNumber))));
        }

        else if (craftingHolderWAIType.get(itemNumber).equals("A")) {
            // The armor popup follows the same dismiss-then-show sequence as the weapon branch.
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            // Armor uses its own popup view and string resources, but the same rarity, icon and
            // requirement color rules as the weapon branch.
            final TextView game_popup_armor_name = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.COMMON.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            game_popup_armor_name.setText(craftingHolderName.get(itemNumber));

            final ImageView game_popup_armor_imageview = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            if (craftingHolderFilename.get(itemNumber).endsWith(".png")) {
                game_popup_armor_imageview.setImageBitmap(BitmapStore.get().getBitmap(craftingHolderFilename.get(itemNumber)));
            }
            else if (craftingHolderFilename.get(itemNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File (MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + craftingHolderFilename.get(itemNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_armor_imageview);
            }
            else if (craftingHolderFilename.get(itemNumber).equals("")) {
                game_popup_armor_imageview.setImageResource(android.R.color.transparent);
            }
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description)).setText(craftingHolderDescription.get(itemNumber));

            final TextView game_popup_armor_required_strength = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            game_popup_armor_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + craftingHolderRequiredStr.get(itemNumber));
            // The stat requirements use the same player totals and color helper as the weapon
            // branch.
            game_popup_armor_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), craftingHolderRequiredStr.get(itemNumber))));

            final TextView game_popup_armor_required_constitution = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            game_popup_armor_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + craftingHolderRequiredCon.get(itemNumber));
            game_popup_armor_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), craftingHolderRequiredCon.get(itemNumber))));

            final TextView game_popup_armor_required_dexterity = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            game_popup_armor_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + craftingHolderRequiredDex.get(itemNumber));
            game_popup_armor_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), craftingHolderRequiredDex.get(itemNumber))));

            final TextView game_popup_armor_required_intelligence = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            game_popup_armor_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + craftingHolderRequiredInt.get(itemNumber));
            game_popup_armor_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), craftingHolderRequiredInt.get(itemNumber))));

            final TextView game_popup_armor_required_level = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            game_popup_armor_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + craftingHolderRequiredLvl.get(itemNumber));
            game_popup_armor_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),craftingHolderRequiredLvl.get(itemNumber))));

            final TextView game_popup_armor_required_skill = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            game_popup_armor_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + craftingHolderRequiredSkill.get(itemNumber));
            // Armor checks its skill requirement against the required skill type, not the weapon
            // class.
            game_popup_armor_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(craftingHolderRequiredSkillType.get(itemNumber), craftingHolderRequiredSkill.get(itemNumber))));

            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + craftingHolderRequiredSkillType.get(itemNumber));

            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + craftingHolderArmor.get(itemNumber));

            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + craftingHolderElementalType.get(itemNumber));

            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + craftingHolderElementalArmor.get(itemNumber));

            // Armor shows the same set of bonus lines as weapons, each colored by
            // getBuffPresentColor.
            final TextView game_popup_armor_health_increase = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            game_popup_armor_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + craftingHolderHealthIncrease.get(itemNumber));
            game_popup_armor_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderHealthIncrease.get(itemNumber))));

            final TextView game_popup_armor_mana_increase = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            game_popup_armor_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + craftingHolderManaIncrease.get(itemNumber));
            game_popup_armor_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderManaIncrease.get(itemNumber))));

            final TextView armorpopup_skilltype_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            armorpopup_skilltype_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + craftingHolderSkillType.get(itemNumber));
            armorpopup_skilltype_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderSkillType.get(itemNumber))));

            final TextView armorpopup_skill_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            armorpopup_skill_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + craftingHolderSkillIncrease.get(itemNumber));
            armorpopup_skill_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderSkillIncrease.get(itemNumber))));

            final TextView armorpopup_strength_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            armorpopup_strength_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + craftingHolderStrengthIncrease.get(itemNumber));
            armorpopup_strength_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderStrengthIncrease.get(itemNumber))));

            final TextView armorpopup_constitution_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            armorpopup_constitution_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + craftingHolderConstitutionIncrease.get(itemNumber));
            armorpopup_constitution_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderConstitutionIncrease.get(itemNumber))));

            final TextView armorpopup_dexterity_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            armorpopup_dexterity_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + craftingHolderDexterityIncrease.get(itemNumber));
            armorpopup_dexterity_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderDexterityIncrease.get(itemNumber))));

            final TextView armorpopup_intelligence_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            armorpopup_intelligence_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + craftingHolderIntelligenceIncrease.get(itemNumber));
            armorpopup_intelligence_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderIntelligenceIncrease.get(itemNumber))));

            final TextView armorpopup_armor_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            armorpopup_armor_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + craftingHolderArmorIncrease.get(itemNumber));
            armorpopup_armor_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderArmorIncrease.get(itemNumber))));

            final TextView armorpopup_elemental_armor_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            armorpopup_elemental_armor_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + craftingHolderElementalArmorIncrease.get(itemNumber));
            armorpopup_elemental_armor_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderElementalArmorIncrease.get(itemNumber))));

            final TextView armorpopup_damage_increase_percent_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            armorpopup_damage_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + craftingHolderDamageIncreasePercent.get(itemNumber));
            armorpopup_damage_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderDamageIncreasePercent.get(itemNumber))));

            final TextView armorpopup_elemental_damage_increase_percent_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            armorpopup_elemental_damage_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + craftingHolderElementalDamageIncreasePercent.get(itemNumber));
            armorpopup_elemental_damage_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderElementalDamageIncreasePercent.get(itemNumber))));

            final TextView armorpopup_exp_increase_percent_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            armorpopup_exp_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + craftingHolderExpIncreasePercent.get(itemNumber));
            armorpopup_exp_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderExpIncreasePercent.get(itemNumber))));

            final TextView armorpopup_gold_increase_percent_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            armorpopup_gold_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + craftingHolderGoldIncreasePercent.get(itemNumber));
            armorpopup_gold_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderGoldIncreasePercent.get(itemNumber))));

            final TextView armorpopup_luck_increase_percent_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            armorpopup_luck_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + craftingHolderLuckIncreasePercent.get(itemNumber));
            armorpopup_luck_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderLuckIncreasePercent.get(itemNumber))));

            final TextView armorpopup_light_modifier_percent_text = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            armorpopup_light_modifier_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + craftingHolderLightModifierPercent.get(itemNumber));
            armorpopup_light_modifier_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderLightModifierPercent.get(itemNumber))));
        }
        else if (craftingHolderWAIType.get(itemNumber).equals("I")) {
            // The item popup follows the same dismiss-then-show pattern. It adds a special case
            // for the required skill and a quantity line.
            if (PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null) {
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            final TextView game_popup_item_name = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.COMMON.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            }
            else if (Integer.parseInt(craftingHolderRarity.get(itemNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            game_popup_item_name.setText(craftingHolderName.get(itemNumber));

            // The icon rule is the same as in the other branches: png, gif, empty clears it,
            // anything else keeps the old image.
            final ImageView game_popup_item_imageview = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            if (craftingHolderFilename.get(itemNumber).endsWith(".png")) {
                game_popup_item_imageview.setImageBitmap(BitmapStore.get().getBitmap(craftingHolderFilename.get(itemNumber)));
            }
            else if (craftingHolderFilename.get(itemNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File (MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + craftingHolderFilename.get(itemNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_item_imageview);
            }
            else if (craftingHolderFilename.get(itemNumber).equals("")) {
                game_popup_item_imageview.setImageResource(android.R.color.transparent);
            }
            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description)).setText(craftingHolderDescription.get(itemNumber));

            final TextView game_popup_item_required_strength = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
            game_popup_item_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + craftingHolderRequiredStr.get(itemNumber));
            game_popup_item_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), craftingHolderRequiredStr.get(itemNumber))));

            final TextView game_popup_item_required_constitution = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
            game_popup_item_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + craftingHolderRequiredCon.get(itemNumber));
            game_popup_item_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), craftingHolderRequiredCon.get(itemNumber))));

            final TextView game_popup_item_required_dexterity = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
            game_popup_item_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + craftingHolderRequiredDex.get(itemNumber));
            game_popup_item_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), craftingHolderRequiredDex.get(itemNumber))));

            final TextView game_popup_item_required_intelligence = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
            game_popup_item_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + craftingHolderRequiredInt.get(itemNumber));
            game_popup_item_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), craftingHolderRequiredInt.get(itemNumber))));

            final TextView game_popup_item_required_level = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            game_popup_item_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + craftingHolderRequiredLvl.get(itemNumber));
            // The level requirement uses CharacterPanel.lblLevelVal as a string, as in the other
            // branches.
            game_popup_item_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),craftingHolderRequiredLvl.get(itemNumber))));

            // A required skill type of exactly "None" shows "-" in the light text color and skips
            // the skill check. Any other type shows the required skill, colored by
            // getSkillRequirementMetColor.
            if (craftingHolderRequiredSkillType.get(itemNumber).equals("None")) {
                TextView game_popup_item_required_skill = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                game_popup_item_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
                game_popup_item_required_skill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }
            else {
                final TextView game_popup_item_required_skill = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                game_popup_item_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + craftingHolderRequiredSkill.get(itemNumber));
                game_popup_item_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(craftingHolderRequiredSkillType.get(itemNumber), craftingHolderRequiredSkill.get(itemNumber))));
            }


            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + craftingHolderRequiredSkillType.get(itemNumber));


            // The item bonus lines match the weapon and armor ones, using the itempopup string
            // resources.
            final TextView game_popup_item_health_increase = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
            game_popup_item_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + craftingHolderHealthIncrease.get(itemNumber));
            game_popup_item_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderHealthIncrease.get(itemNumber))));

            final TextView game_popup_item_mana_increase = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
            game_popup_item_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + craftingHolderManaIncrease.get(itemNumber));
            game_popup_item_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderManaIncrease.get(itemNumber))));

            final TextView itempopup_skilltype_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
            itempopup_skilltype_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + craftingHolderSkillType.get(itemNumber));
            itempopup_skilltype_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderSkillType.get(itemNumber))));

            final TextView itempopup_skill_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
            itempopup_skill_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + craftingHolderSkillIncrease.get(itemNumber));
            itempopup_skill_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderSkillIncrease.get(itemNumber))));

            final TextView itempopup_strength_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
            itempopup_strength_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + craftingHolderStrengthIncrease.get(itemNumber));
            itempopup_strength_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderStrengthIncrease.get(itemNumber))));

            final TextView itempopup_constitution_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
            itempopup_constitution_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + craftingHolderConstitutionIncrease.get(itemNumber));
            itempopup_constitution_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderConstitutionIncrease.get(itemNumber))));

            final TextView itempopup_dexterity_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
            itempopup_dexterity_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + craftingHolderDexterityIncrease.get(itemNumber));
            itempopup_dexterity_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderDexterityIncrease.get(itemNumber))));

            final TextView itempopup_intelligence_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
            itempopup_intelligence_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + craftingHolderIntelligenceIncrease.get(itemNumber));
            itempopup_intelligence_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderIntelligenceIncrease.get(itemNumber))));

            final TextView itempopup_armor_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
            itempopup_armor_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + craftingHolderArmorIncrease.get(itemNumber));
            itempopup_armor_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderArmorIncrease.get(itemNumber))));

            final TextView itempopup_elemental_armor_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
            itempopup_elemental_armor_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + craftingHolderElementalArmorIncrease.get(itemNumber));
            itempopup_elemental_armor_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderElementalArmorIncrease.get(itemNumber))));

            final TextView itempopup_damage_increase_percent_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
            itempopup_damage_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + craftingHolderDamageIncreasePercent.get(itemNumber));
            itempopup_damage_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderDamageIncreasePercent.get(itemNumber))));

            final TextView itempopup_elemental_damage_increase_percent_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
            itempopup_elemental_damage_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + craftingHolderElementalDamageIncreasePercent.get(itemNumber));
            itempopup_elemental_damage_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderElementalDamageIncreasePercent.get(itemNumber))));

            final TextView itempopup_exp_increase_percent_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
            itempopup_exp_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + craftingHolderExpIncreasePercent.get(itemNumber));
            itempopup_exp_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderExpIncreasePercent.get(itemNumber))));

            final TextView itempopup_gold_increase_percent_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
            itempopup_gold_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + craftingHolderGoldIncreasePercent.get(itemNumber));
            itempopup_gold_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderGoldIncreasePercent.get(itemNumber))));

            final TextView itempopup_luck_increase_percent_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
            itempopup_luck_increase_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + craftingHolderLuckIncreasePercent.get(itemNumber));
            itempopup_luck_increase_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderLuckIncreasePercent.get(itemNumber))));

            final TextView itempopup_light_modifier_percent_text = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
            itempopup_light_modifier_percent_text.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + craftingHolderLightModifierPercent.get(itemNumber));
            itempopup_light_modifier_percent_text.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(craftingHolderLightModifierPercent.get(itemNumber))));

            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity)).setText(craftingHolderQuantity.get(itemNumber));
        }
    }
}
