/*
 * Shows one corpse's loot as a draggable popup of CORPSE_SLOTS_AMT image slots, driven by parallel
 * per-slot string arrays that this class only initialises to empty strings. ShowPopupCorpse builds
 * the window on the UI thread at the position saved for the current orientation, wires the move,
 * close and slot listeners, then calls RepaintCorpse to draw the slots. A quick tap on a filled
 * slot sends a lootItem request when the corpse is next to the player. A 400 ms hold opens an
 * identify/inspect menu, and inspect fills a weapon, armor or item panel through showCtrlPopup.
 * Window positions live in shared preferences as four comma-separated integers.
 */
package com.melvezo.windows;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GameActivity.Rarity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;

import static com.melvezo.melvezo.GameActivity.LoggerWrite;
import static com.melvezo.melvezo.GameActivity.ShowLongToast;
import static com.melvezo.melvezo.GameActivity.commandReceiver;
import static com.melvezo.melvezo.GameActivity.getBuffPresentColor;
import static com.melvezo.melvezo.GameActivity.getPlusResource;
import static com.melvezo.melvezo.GameActivity.getRequirementMetColor;
import static com.melvezo.melvezo.GameActivity.isNextToPlayer;
import static com.melvezo.melvezo.GameActivity.mapImageView;
import static com.melvezo.melvezo.GameActivity.playSoundOrMusic;
import static com.melvezo.melvezo.GameActivity.popupArmorPanel;
import static com.melvezo.melvezo.GameActivity.popupItemPanel;
import static com.melvezo.melvezo.GameActivity.popupWeaponPanel;
import static com.melvezo.melvezo.GameActivity.scrnsizePixels;
import static com.melvezo.melvezo.GameActivity.thousandsCommasNumberFormatter;
import static com.melvezo.melvezo.MyCommandReceiver.GetActiveActivity;
import static com.melvezo.melvezo.MyCommandReceiver.GetColorById;
import static com.melvezo.melvezo.MyCommandReceiver.GetCurrentFont;
import static com.melvezo.melvezo.MyCommandReceiver.GetDrawableById;
import static com.melvezo.melvezo.MyCommandReceiver.GetLayoutInflater;
import static com.melvezo.melvezo.MyCommandReceiver.GetSharedPreferences;
import static com.melvezo.melvezo.MyCommandReceiver.GetStringById;

/**
 * Each instance holds one corpse's identity, its loot as parallel arrays indexed 0 to
 * CORPSE_SLOTS_AMT - 1, and the popup view and window that show them. Slot index i means the same
 * slot in every holder array, in the hit test of the slot touch listener and in the view id table
 * of RepaintCorpse. Changing the slot count or the order of slots means changing all three
 * together.
 */
public class CorpsePanel {
  private static final String TAG = "CorpsePanel";
  /**
   * Shown as the popup title by RepaintCorpse. It is also the second field of the
   * stopWatchingCorpse and lootItem messages, so it has to be set before the window is shown or
   * tapped.
   */
  public String corpseName;
  public String corpseGender;
  public String corpseRace;
  /**
   * Expected as "x,y". The slot listener splits it on commas and parses the first two pieces as
   * integers for the adjacency check. The whole string is also sent unchanged in the loot request.
   * A value with fewer than two pieces or a non-integer piece makes a short tap throw.
   */
  public String corpseCoords;
  /**
   * Sent as the fourth field of the lootItem message, between the corpse name and the slot index.
   */
  public int corpseId;
  public String corpseDecomposeState;
  /**
   * Gates the close button and MovePopupWindowToPrefAfterOrientationChange. This class only ever
   * sets it to false (on close), so until something else sets it true the close button does
   * nothing and orientation changes do not move the window.
   */
  public boolean isViewVisible = false;
  private final float SCROLL_THRESHOLD = 10;
  /**
   * Slot ImageView under the finger when the last press was armed. It is the anchor of the
   * long-press PopupMenu, so it must be set before mLongPressed can run, which the arming order
   * guarantees.
   */
  private ImageView mImageViewClicked;
  /**
   * Index 0 to 19 of the slot armed by the last press. The loot request, the long-press menu and
   * showCtrlPopup all read it, so they act on the slot pressed last, not the one under the finger
   * now.
   */
  private int mImageViewClickedNumber;
  /**
   * True from an armed press until either the long-press runnable fires or the release is handled.
   * The release sends a loot request only while it is still true, which is what separates a tap
   * from a hold.
   */
  private boolean isShortPress;
  /**
   * new Handler() binds to the Looper of the thread that builds the instance, so that thread needs
   * a Looper. mLongPressed is posted to and runs on that thread.
   */
  final Handler handler = new Handler();
  /**
   * Size of every holder array and bound of every slot loop. It matches the slot views
   * game_corpse_slot_0 to game_corpse_slot_19 used in the hit test and in RepaintCorpse.
   */
  public static final int CORPSE_SLOTS_AMT = 20;
  /**
   * Static, so a single map is shared by every CorpsePanel instance; entries are keyed by a
   * String.
   */
  public static HashMap<String, CorpsePanel> corpsePanelsHolder = new HashMap<>();
  public boolean needToSetmCurrentXY = true;
  /**
   * Posted 400 ms after a press is armed and removed on release. If it runs first, it clears
   * isShortPress so the coming release does not loot, then opens the identify/inspect menu
   * anchored on the pressed slot.
   */
  Runnable mLongPressed = new Runnable() {
    public void run() {
      LoggerWrite("i", TAG, "Long press!");
      isShortPress = false;
      ShowPopupMenuLongPress();
    }
  };
  /**
   * Root of the inflated window_corpse layout. It stays null until the ShowPopupCorpse runnable
   * has run, and RepaintCorpse looks up views on it without a null check, so repainting has to
   * come after showing.
   */
  public View corpseView;
  /**
   * Replaced on each ShowPopupCorpse call and set to null by the close button.
   * MovePopupWindowToPrefAfterOrientationChange calls update on it only when isViewVisible is
   * true.
   */
  public PopupWindow corpsePopupWindow;

  // Corpse loot variable holders
  public String[] corpseHolderWAIType;
  /**
   * An empty string marks an empty slot. A name ending in .png is drawn from BitmapStore, one
   * ending in .gif is loaded by Glide from the app's external files. An empty name also keeps a
   * press from being armed and keeps identify from producing a message.
   */
  public String[] corpseHolderFilename;
  public String[] corpseHolderName;
  /**
   * Stored as a number in text form. showCtrlPopup parses it with Integer.parseInt and compares it
   * with Rarity index values to pick the title colour, so a non-numeric value throws there.
   */
  public String[] corpseHolderRarity;
  public String[] corpseHolderDescription;
  /**
   * The required-stat strings are passed as text to getRequirementMetColor, together with the
   * character's totals, to colour each requirement line in the detail popups.
   */
  public String[] corpseHolderRequiredStr;
  public String[] corpseHolderRequiredCon;
  public String[] corpseHolderRequiredDex;
  public String[] corpseHolderRequiredInt;
  public String[] corpseHolderRequiredLvl;
  public String[] corpseHolderRequiredSkill;
  public String[] corpseHolderRequiredSkillType;
  public String[] corpseHolderWeaponClass;
  public String[] corpseHolderArmor;
  public String[] corpseHolderElementalType;
  public String[] corpseHolderElementalArmor;
  /**
   * Hit, elemental hit and speed values are parsed as integers when a weapon is inspected to work
   * out the damage-per-second line, so for weapons they must be numeric text.
   */
  public String[] corpseHolderHitMin;
  public String[] corpseHolderHitMax;
  public String[] corpseHolderSpeed;
  public String[] corpseHolderEHitMin;
  public String[] corpseHolderEHitMax;
  public String[] corpseHolderDuration;
  public String[] corpseHolderHealthIncrease;
  public String[] corpseHolderManaIncrease;
  public String[] corpseHolderSkillType;
  public String[] corpseHolderSkillIncrease;
  public String[] corpseHolderStrengthIncrease;
  public String[] corpseHolderConstitutionIncrease;
  public String[] corpseHolderDexterityIncrease;
  public String[] corpseHolderIntelligenceIncrease;
  public String[] corpseHolderArmorIncrease;
  public String[] corpseHolderElementalArmorIncrease;
  public String[] corpseHolderDamageIncreasePercent;
  public String[] corpseHolderElementalDamageIncreasePercent;
  public String[] corpseHolderExpIncreasePercent;
  public String[] corpseHolderGoldIncreasePercent;
  public String[] corpseHolderLuckIncreasePercent;
  public String[] corpseHolderLightModifierPercent;
  /**
   * Parsed with Integer.parseInt for "I" entries, both when identifying and in the item popup, so
   * item quantities must be numeric text.
   */
  public String[] corpseHolderQuantity;
  /**
   * Looter and lootee use the text "no" for no entry. If either one is anything other than "no",
   * the slot background is drawn with the still-looted flag set.
   */
  public String[] corpseHolderLooter;
  public String[] corpseHolderLootee;
  /**
   * "0" means no plus: identify then leaves out the "+N" part, and the detail popups blank the
   * plus label and use the light text colour.
   */
  public String[] corpseHolderPlus;

  /**
   * Allocates every holder array at CORPSE_SLOTS_AMT and fills it with empty strings. The rest of
   * the class calls equals and endsWith on these entries without null checks, so a slot that was
   * never filled must read as "" and not null. A fresh panel therefore shows every slot as empty.
   */
  public CorpsePanel() {
    LoggerWrite("d", TAG, "**START** Corpse Frame");

    corpseHolderWAIType = new String[CORPSE_SLOTS_AMT];
    corpseHolderFilename = new String[CORPSE_SLOTS_AMT];
    corpseHolderName = new String[CORPSE_SLOTS_AMT];
    corpseHolderRarity = new String[CORPSE_SLOTS_AMT];
    corpseHolderDescription = new String[CORPSE_SLOTS_AMT];
    corpseHolderRequiredStr = new String[CORPSE_SLOTS_AMT];
    corpseHolderRequiredCon = new String[CORPSE_SLOTS_AMT];
    corpseHolderRequiredDex = new String[CORPSE_SLOTS_AMT];
    corpseHolderRequiredInt = new String[CORPSE_SLOTS_AMT];
    corpseHolderRequiredLvl = new String[CORPSE_SLOTS_AMT];
    corpseHolderRequiredSkill = new String[CORPSE_SLOTS_AMT];
    corpseHolderRequiredSkillType = new String[CORPSE_SLOTS_AMT];
    corpseHolderWeaponClass = new String[CORPSE_SLOTS_AMT];
    corpseHolderArmor = new String[CORPSE_SLOTS_AMT];
    corpseHolderElementalType = new String[CORPSE_SLOTS_AMT];
    corpseHolderElementalArmor = new String[CORPSE_SLOTS_AMT];
    corpseHolderHitMin = new String[CORPSE_SLOTS_AMT];
    corpseHolderHitMax = new String[CORPSE_SLOTS_AMT];
    corpseHolderSpeed = new String[CORPSE_SLOTS_AMT];
    corpseHolderEHitMin = new String[CORPSE_SLOTS_AMT];
    corpseHolderEHitMax = new String[CORPSE_SLOTS_AMT];
    corpseHolderDuration = new String[CORPSE_SLOTS_AMT];
    corpseHolderHealthIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderManaIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderSkillType = new String[CORPSE_SLOTS_AMT];
    corpseHolderSkillIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderStrengthIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderConstitutionIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderDexterityIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderIntelligenceIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderArmorIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderElementalArmorIncrease = new String[CORPSE_SLOTS_AMT];
    corpseHolderDamageIncreasePercent = new String[CORPSE_SLOTS_AMT];
    corpseHolderElementalDamageIncreasePercent = new String[CORPSE_SLOTS_AMT];
    corpseHolderExpIncreasePercent = new String[CORPSE_SLOTS_AMT];
    corpseHolderGoldIncreasePercent = new String[CORPSE_SLOTS_AMT];
    corpseHolderLuckIncreasePercent = new String[CORPSE_SLOTS_AMT];
    corpseHolderLightModifierPercent = new String[CORPSE_SLOTS_AMT];
    corpseHolderQuantity = new String[CORPSE_SLOTS_AMT];
    corpseHolderLooter = new String[CORPSE_SLOTS_AMT];
    corpseHolderLootee = new String[CORPSE_SLOTS_AMT];
    corpseHolderPlus = new String[CORPSE_SLOTS_AMT];
    // Walks every slot index once, so every array ends up with the same length and no null
    // entries.
    for (int i = 0; i < CORPSE_SLOTS_AMT; i++) {
      corpseHolderWAIType[i] = "";
      corpseHolderFilename[i] = "";
      corpseHolderName[i] = "";
      corpseHolderRarity[i] = "";
      corpseHolderDescription[i] = "";
      corpseHolderRequiredStr[i] = "";
      corpseHolderRequiredCon[i] = "";
      corpseHolderRequiredDex[i] = "";
      corpseHolderRequiredInt[i] = "";
      corpseHolderRequiredLvl[i] = "";
      corpseHolderRequiredSkill[i] = "";
      corpseHolderRequiredSkillType[i] = "";
      corpseHolderWeaponClass[i] = "";
      corpseHolderArmor[i] = "";
      corpseHolderElementalType[i] = "";
      corpseHolderElementalArmor[i] = "";
      corpseHolderHitMin[i] = "";
      corpseHolderHitMax[i] = "";
      corpseHolderSpeed[i] = "";
      corpseHolderEHitMin[i] = "";
      corpseHolderEHitMax[i] = "";
      corpseHolderDuration[i] = "";
      corpseHolderHealthIncrease[i] = "";
      corpseHolderManaIncrease[i] = "";
      corpseHolderSkillType[i] = "";
      corpseHolderSkillIncrease[i] = "";
      corpseHolderStrengthIncrease[i] = "";
      corpseHolderConstitutionIncrease[i] = "";
      corpseHolderDexterityIncrease[i] = "";
      corpseHolderIntelligenceIncrease[i] = "";
      corpseHolderArmorIncrease[i] = "";
      corpseHolderElementalArmorIncrease[i] = "";
      corpseHolderDamageIncreasePercent[i] = "";
      corpseHolderElementalDamageIncreasePercent[i] = "";
      corpseHolderExpIncreasePercent[i] = "";
      corpseHolderGoldIncreasePercent[i] = "";
      corpseHolderLuckIncreasePercent[i] = "";
      corpseHolderLightModifierPercent[i] = "";
      corpseHolderQuantity[i] = "";
      corpseHolderLooter[i] = "";
      corpseHolderLootee[i] = "";
      corpseHolderPlus[i] = "";
    }
    LoggerWrite("d", TAG, "***END*** Corpse Frame");
  }

  /**
   * Builds a new popup for this corpse and shows it over finalView, whose only job is to supply
   * the window token. All view work runs inside runOnUiThread, so this method may be called from
   * any thread. Each call inflates a new layout and window and overwrites corpseView and
   * corpsePopupWindow with them. It ends by calling RepaintCorpse, so the holder arrays and
   * corpseName should be filled before calling.
   */
  public void ShowPopupCorpse(final View finalView) {
    // The activity is fetched once and used only to run the body on its UI thread; the body itself
    // calls GetActiveActivity again where it needs a context.
    final Activity activity = GetActiveActivity();
    activity.runOnUiThread(new Runnable() {
      public void run() {
        LayoutInflater layoutInflater = GetLayoutInflater();
        // inflate the custom popup layout
        corpseView = layoutInflater.inflate(R.layout.window_corpse, null);
        // create the popup window
        corpsePopupWindow =
          new PopupWindow(corpseView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The window ends up non-focusable even though the constructor asked for focus, because
        // setFocusable(false) comes later and overrides it. Outside touches are not set to dismiss
        // it, so it closes only through the close button.
        corpsePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        corpsePopupWindow.setOutsideTouchable(false);
        corpsePopupWindow.setFocusable(false);
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        SharedPreferences prefs = GetSharedPreferences();
        // Defaults used when the saved position text is missing or cannot be read; all four are
        // zero, meaning the top-left corner.
        int portraitDefaultX = 0;
        int portraitDefaultY = 0;
        int landscapeDefaultX = 0;
        int landscapeDefaultY = 0;
        // The stored text lists portrait x, portrait y, landscape x and landscape y separated by
        // commas. The default joins to "0,0,0,0". For example, "10,20,30,40" puts the window at
        // (10,20) in portrait and (30,40) in landscape.
        String corpsePanelLocations = prefs.getString(GetActiveActivity().getString(R.string.pref_userinterface_corpse_locations_key), "0,0,0," +
          "0");
        int portraitLocX = portraitDefaultX;
        int portraitLocY = portraitDefaultY;
        int landscapeLocX = landscapeDefaultX;
        int landscapeLocY = landscapeDefaultY;
        // Any failure while parsing resets all four values together. That includes a string with
        // fewer than four pieces (array index out of range) or a piece that is not an integer. One
        // bad entry therefore never leaves a half-read position.
        try {
          String[] pieces = corpsePanelLocations.split(",");
          portraitLocX = Integer.parseInt(pieces[0]);
          portraitLocY = Integer.parseInt(pieces[1]);
          landscapeLocX = Integer.parseInt(pieces[2]);
          landscapeLocY = Integer.parseInt(pieces[3]);
        } catch (Exception parseEx) {
          // reset all locations to defaults
          portraitLocX = portraitDefaultX;
          portraitLocY = portraitDefaultY;
          landscapeLocX = landscapeDefaultX;
          landscapeLocY = landscapeDefaultY;
        }
        // Only the pair for the current orientation is used; the other pair stays saved for the
        // next rotation.
        if (ScreenUtils.isInLandscapeOrientation(GetActiveActivity())) {
          corpsePopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, landscapeLocX, landscapeLocY);
        } else {
          corpsePopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, portraitLocX, portraitLocY);
        }

        // The move and close buttons are looked up on the new corpseView, so each inflated layout
        // gets its own listeners.
        ImageButton game_corpse_move_button = corpseView.findViewById(R.id.game_corpse_move_button);
        ImageButton game_corpse_close_button = corpseView.findViewById(R.id.game_corpse_close_button);

        // Dragging the popup window by its move button
        game_corpse_move_button.setOnTouchListener(new View.OnTouchListener() {
          // Touch position inside the move button from getX/getY, so relative to the button and
          // not to the screen.
          private int startX;
          private int startY;
          // Latest raw screen position of the finger, refreshed on every handled action.
          private int rawCurrentX;
          private int rawCurrentY;

          // Offset of the touch point inside the popup, so the window keeps its position relative to the finger while dragging
          private int xLocationOfClickInsidePopup;
          private int yLocationOfClickInsidePopup;

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
              // A second finger going down is treated like a new grab and recomputes the offset
              // from that event.
              case MotionEvent.ACTION_DOWN:
              case MotionEvent.ACTION_POINTER_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                rawCurrentX = (int) event.getRawX();
                rawCurrentY = (int) event.getRawY();
                int[] locationOfMoveButton = new int[2];
                int[] locationOfPopupWindow = new int[2];
                corpseView.getLocationOnScreen(locationOfPopupWindow);
                int xOfPopupWindow = locationOfPopupWindow[0];
                int yOfPopupWindow = locationOfPopupWindow[1];
                game_corpse_move_button.getLocationOnScreen(locationOfMoveButton);
                int xOfMoveButton = locationOfMoveButton[0];
                int yOfMoveButton = locationOfMoveButton[1];
                // The offset adds the button's position inside the popup to the touch position
                // inside the button. For example, popup at screen (500,200), button at (510,220)
                // and touch at (6,8) in the button give an offset of (16,28).
                xLocationOfClickInsidePopup = (xOfMoveButton - xOfPopupWindow) + startX;
                yLocationOfClickInsidePopup = (yOfMoveButton - yOfPopupWindow) + startY;

                LoggerWrite("v", TAG, "LocationOfMoveButton: " + xOfMoveButton + "," + yOfMoveButton);
                LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xOfPopupWindow + "," + yOfPopupWindow);
                LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                break;
              // Release and cancel only record the last raw position. They neither move the window
              // nor save it, because every move step already did both.
              case MotionEvent.ACTION_UP:
              case MotionEvent.ACTION_CANCEL:
              case MotionEvent.ACTION_POINTER_UP:
                rawCurrentX = (int) event.getRawX();
                rawCurrentY = (int) event.getRawY();
                break;
              // Every move step recomputes the target position, updates the window and saves it.
              case MotionEvent.ACTION_MOVE:
                rawCurrentX = (int) event.getRawX();
                rawCurrentY = (int) event.getRawY();

                int[] locationOfMapImageView =new int[2];
                // The map view's screen position minus its window position is how far the app
                // window sits from the screen origin. That difference turns raw screen coordinates
                // into the window coordinates that update() expects.
                mapImageView.getLocationOnScreen(locationOfMapImageView);
                int xMapImageViewOfPopupWindow = locationOfMapImageView[0];
                int yMapImageViewOfPopupWindow = locationOfMapImageView[1];

                int[] LocationOfMapImageViewInWindow =new int[2];
                mapImageView.getLocationInWindow(LocationOfMapImageViewInWindow);
                int xMapImageViewInWindow = LocationOfMapImageViewInWindow[0];
                int yMapImageViewInWindow = LocationOfMapImageViewInWindow[1];
                LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xMapImageViewOfPopupWindow + "," + yMapImageViewOfPopupWindow);
                LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xMapImageViewInWindow  + "," + yMapImageViewInWindow);

                // Calculate the gap between the actual screen height and what is inside the window, as the popup window is
                // relative only to this viewport
                int gapHeight = yMapImageViewOfPopupWindow-yMapImageViewInWindow;

                // Example: the map is at screen x 0 and window x 0, the raw x is 300 and the
                // offset is 16, so the target x is 300 - 0 - 16 = 284. The checks below keep the
                // window on screen: with a 400 px wide popup on a 1080 px screen, a target of 1030
                // is pulled back to 680.
                int mCurrentX = (rawCurrentX-(xMapImageViewOfPopupWindow-xMapImageViewInWindow)) - xLocationOfClickInsidePopup;
                // Negative targets are pinned to 0 first, then the right edge is checked. On a
                // screen narrower than the popup, the second check wins and the result can be
                // negative.
                if (mCurrentX < 0) {
                  mCurrentX = 0;
                }
                if(mCurrentX + corpseView.getWidth() > scrnsizePixels.x) {
                  mCurrentX = scrnsizePixels.x - corpseView.getWidth();
                }

                // Example: the map is at screen y 75 and window y 0, so gapHeight is 75. A raw y
                // of 500 and an offset of 28 give 500 - 75 - 28 = 397. The clamping then keeps the
                // popup within scrnsizePixels.y.
                int mCurrentY = rawCurrentY - gapHeight - yLocationOfClickInsidePopup;
                if (mCurrentY < 0) {
                  mCurrentY = 0;
                }
                if (mCurrentY + corpseView.getHeight() > scrnsizePixels.y) {
                  mCurrentY = scrnsizePixels.y - corpseView.getHeight();
                }

                LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
                // A width and height of -1 keep the window's current size, so only its position
                // changes. The final true forces the update.
                corpsePopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                // Saves on every move event, not only at the end of the drag. This keeps the saved
                // position current even if the release is never delivered to this listener.
                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(GetActiveActivity()), mCurrentX, mCurrentY);
                break;
            }
            // Returning true for every action keeps the rest of the gesture coming to this button,
            // which the drag needs.
            return true;
          }
        });
        // Closes the panel on release, and only while isViewVisible is true. Down and move events
        // are consumed without effect, so dragging a finger off the button and releasing still
        // counts.
        game_corpse_close_button.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
              case MotionEvent.ACTION_DOWN:
              case MotionEvent.ACTION_POINTER_DOWN:
                break;
              case MotionEvent.ACTION_UP:
              case MotionEvent.ACTION_POINTER_UP:
                // The flag check stops a second release from sending a second stop message or
                // calling dismiss on a window reference that is already null.
                if (isViewVisible) {
                  // Stop looking at corpse on server
                  new SendToServerAsyncTask().execute("stopWatchingCorpse" + "|" + corpseName);
                  // The stop message goes out before the sound plays and the window is dismissed;
                  // it is sent asynchronously, so closing does not wait for the server.
                  playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                  corpsePopupWindow.dismiss();
                  // Clearing the reference and the flag together keeps
                  // MovePopupWindowToPrefAfterOrientationChange from calling update on the
                  // dismissed window.
                  corpsePopupWindow = null;
                  isViewVisible = false;
                }
                break;
              case MotionEvent.ACTION_MOVE:
                break;
            }
            return true;
          }
        });
        // Handles touches on the loot grid. A press on a filled slot is armed for either a tap or
        // a hold: the tap sends the loot request on release, and the hold lets mLongPressed open
        // the menu. Slots are found by testing raw screen coordinates against each slot view, not
        // through listeners on the slots themselves.
        corpseView.setOnTouchListener(new View.OnTouchListener() {
          public boolean onTouch(View v, MotionEvent event) {
            ImageView imgv = null;
            int clickedLocationNumber = -1;
            // Masking with ACTION_MASK removes the pointer index bits, so a down event from any
            // pointer compares equal to ACTION_DOWN here only when it is the first pointer.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
              case MotionEvent.ACTION_DOWN:
                LoggerWrite("v", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());
                // Slots are tested in order 0 to 19 and the first one containing the raw point
                // wins, so overlapping slot bounds always resolve to the lower index.
                if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_0), (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_0);
                  clickedLocationNumber = 0;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_1),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_1);
                  clickedLocationNumber = 1;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_2),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_2);
                  clickedLocationNumber = 2;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_3),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_3);
                  clickedLocationNumber = 3;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_4),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_4);
                  clickedLocationNumber = 4;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_5),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_5);
                  clickedLocationNumber = 5;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_6),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_6);
                  clickedLocationNumber = 6;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_7),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_7);
                  clickedLocationNumber = 7;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_8),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_8);
                  clickedLocationNumber = 8;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_9),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_9);
                  clickedLocationNumber = 9;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_10),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_10);
                  clickedLocationNumber = 10;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_11),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_11);
                  clickedLocationNumber = 11;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_12),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_12);
                  clickedLocationNumber = 12;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_13),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_13);
                  clickedLocationNumber = 13;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_14),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_14);
                  clickedLocationNumber = 14;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_15),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_15);
                  clickedLocationNumber = 15;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_16),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_16);
                  clickedLocationNumber = 16;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_17),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_17);
                  clickedLocationNumber = 17;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_18),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_18);
                  clickedLocationNumber = 18;
                } else if (ScreenUtils.isWithinView(corpseView.findViewById(R.id.game_corpse_slot_19),
                  (int) event.getRawX(), (int) event.getRawY())) {
                  imgv = corpseView.findViewById(R.id.game_corpse_slot_19);
                  clickedLocationNumber = 19;
                } else { //didn't touch anything
                  // A touch outside every slot leaves the clicked slot, its index and isShortPress
                  // unchanged, so nothing is armed.
                  break;
                }

                // If no image present then break too here
                if (clickedLocationNumber != -1 && !corpseHolderFilename[clickedLocationNumber].equals("")) {
                  mImageViewClicked = imgv;
                  mImageViewClickedNumber = clickedLocationNumber;
                  isShortPress = true;
                  // If the finger is still down 400 ms later, mLongPressed runs on the handler's
                  // thread and turns the gesture into a long press.
                  handler.postDelayed(mLongPressed, 400);
                }
                break;
              // Cancel is handled exactly like release, so a short touch that the system cancels
              // still counts as a tap and can send a loot request.
              case MotionEvent.ACTION_UP:
              case MotionEvent.ACTION_CANCEL:
                // Removing the pending runnable first ensures a release inside 400 ms never opens
                // the menu as well.
                handler.removeCallbacks(mLongPressed);
                // Still true only when the long press did not fire, so this branch is the tap
                // path.
                if (isShortPress) {
                  LoggerWrite("v", TAG, "shortpress ");
                  // This is what happens when you normal click on a corpse's inventory item slot
                  if (!corpseHolderWAIType[mImageViewClickedNumber].equals("")) {
                    // Example: corpseCoords "12,7" gives corpseX 12 and corpseY 7 for the
                    // adjacency check.
                    String[] pieces = corpseCoords.split(",");
                    int corpseX = Integer.parseInt(pieces[0]);
                    int corpseY = Integer.parseInt(pieces[1]);
                    // Only allow looting if a tile is next to us
                    if (isNextToPlayer(corpseX, corpseY)) {
                      // The request joins the fields with "|". For example, coords "12,7", name
                      // "Goblin", id 42 and slot 3 give "lootItem|12,7|Goblin|42|3". When the
                      // corpse is not adjacent, nothing is sent and the tap has no visible effect.
                      new SendToServerAsyncTask().execute("lootItem" + "|" + corpseCoords + "|" + corpseName + "|" + corpseId + "|" +
                        mImageViewClickedNumber);
                    }
                  }
                  // Reset so the next release without a fresh armed press does not loot again.
                  isShortPress = false;
                } else { //long press cancel
                  // After a long press this checks MapImageView.draggingItem, but both outcomes
                  // lead to the same break, so nothing else happens on that release.
                  if (MapImageView.draggingItem) {
                    // do nothing
                    break;
                  }
                }
                break;
              case MotionEvent.ACTION_MOVE:
                // just because of the long press
                break;
            }
            // Consuming every action keeps the down, move and up events of one gesture all coming
            // to this view, which the tap/hold logic needs.
            return true;
          }
        });
        // Set the popup window's layout type through reflection
        Method[] methods = PopupWindow.class.getMethods();
        // Scans the public methods of PopupWindow for the first one named setWindowLayoutType and
        // calls it once with 10 on this window. Any failure from invoke is printed and ignored, so
        // the window stays shown even if the call does not work. The loop stops after the first
        // match.
        for (Method method : methods) {
          if(method.getName().equals("setWindowLayoutType")) {
            try {
              method.invoke(corpsePopupWindow, 10);
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          }
        }
        // Called last so the slots are drawn into the view that was just inflated. Because this
        // code is already on the UI thread, the runOnUiThread inside RepaintCorpse runs the
        // repaint at once.
        RepaintCorpse();
      }
    });
  }
  /**
   * Redraws the title and every slot from the holder arrays on the UI thread, so it can be called
   * from any thread after new loot data arrives. It needs corpseView from an earlier
   * ShowPopupCorpse; before that, the first findViewById fails on null.
   */
  public void RepaintCorpse() {
    final Activity activity = GetActiveActivity();
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // The title is set from corpseName on every repaint, so a changed name shows up the next
        // time the panel is repainted.
        TextView game_corpse_text_title = corpseView.findViewById(R.id.game_corpse_title_text);
        game_corpse_text_title.setText(corpseName);
        // Maps each slot index to its view id; position i here must be slot i in the holder arrays
        // and in the touch hit test.
        int[] myImageViewList = {
          R.id.game_corpse_slot_0, R.id.game_corpse_slot_1, R.id.game_corpse_slot_2, R.id.game_corpse_slot_3, R.id.game_corpse_slot_4,
          R.id.game_corpse_slot_5, R.id.game_corpse_slot_6, R.id.game_corpse_slot_7, R.id.game_corpse_slot_8, R.id.game_corpse_slot_9,
          R.id.game_corpse_slot_10, R.id.game_corpse_slot_11, R.id.game_corpse_slot_12, R.id.game_corpse_slot_13, R.id.game_corpse_slot_14,
          R.id.game_corpse_slot_15, R.id.game_corpse_slot_16, R.id.game_corpse_slot_17, R.id.game_corpse_slot_18, R.id.game_corpse_slot_19};
        // Each slot is repainted fully from its own entries, so a slot emptied in the arrays goes
        // back to transparent on the next repaint.
        for (int i = 0; i < CORPSE_SLOTS_AMT; i++) {
          ImageView imgv = corpseView.findViewById(myImageViewList[i]);
          // The image is chosen by file name suffix. A name that is neither empty nor .png nor
          // .gif leaves the slot's current image unchanged.
          if (corpseHolderFilename[i].endsWith(".png")) {
            imgv.setImageBitmap(BitmapStore.get().getBitmap(corpseHolderFilename[i]));
          } else if (corpseHolderFilename[i].endsWith(".gif")) {
            // GIFs load from getExternalFilesDir(null) + "/MelveZo/" + filename and are sized by
            // ScreenUtils.getDPFromPixels(32) in both dimensions. Glide loads them asynchronously,
            // so the image can appear after this loop has finished.
            GlideApp.with(GetActiveActivity()).load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" +
              corpseHolderFilename[i])).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(imgv);
          } else if (corpseHolderFilename[i].equals("")) {
            // An empty name clears the slot to transparent so the image of a looted item does not
            // linger.
            imgv.setImageResource(android.R.color.transparent);
          }
          // Only update plus items
          if (corpseHolderWAIType[i].equals("W") || corpseHolderWAIType[i].equals("A")) {
            // Only "W" and "A" slots get the plus-based background. The looted flag is true as
            // soon as either the looter or the lootee entry is not "no".
            boolean itemStillLooted = false;
            // If it has looter/lootee information
            if (!corpseHolderLooter[i].equals("no") ||
              !corpseHolderLootee[i].equals("no")) {
              itemStillLooted = true;
            }
            // The background comes from getPlusResource with the slot's plus text and the looted
            // flag, so the frame reflects both the plus level and looted state.
            imgv.setBackgroundResource(GameActivity.getPlusResource(corpseHolderPlus[i], itemStillLooted, false));
          } else {
            // Items, and slots with no type including empty ones, get the plain bordered_stuff
            // frame.
            imgv.setBackground(GetDrawableById(R.drawable.bordered_stuff));
          }
        }
      }
    });
  }

  /**
   * Moves an open panel to the position saved for the orientation now in effect, read fresh from
   * preferences. It does not post to the UI thread itself, so the caller has to be on it. When
   * isViewVisible is false it only reads the preferences and changes nothing.
   */
  public void MovePopupWindowToPrefAfterOrientationChange() {
    SharedPreferences prefs = GetSharedPreferences();
    int portraitLocX = 0;
    int portraitLocY = 0;
    int landscapeLocX = 0;
    int landscapeLocY = 0;
    // The same four-integer text that ShowPopupCorpse and saveWindowLocationPreference use,
    // portrait pair first, defaulting to all zeros.
    String posString = prefs.getString(GetActiveActivity().getString(R.string.pref_userinterface_corpse_locations_key), "0,0,0," +
      "0");
    // As in ShowPopupCorpse, any bad or short entry resets all four values to zero, so the window
    // goes to the top-left corner.
    try {
      String[] pieces = posString.split(",");
      portraitLocX = Integer.parseInt(pieces[0]);
      portraitLocY = Integer.parseInt(pieces[1]);
      landscapeLocX = Integer.parseInt(pieces[2]);
      landscapeLocY = Integer.parseInt(pieces[3]);
    } catch (Exception parseEx) {
      // reset all locations to defaults
      portraitLocX = 0;
      portraitLocY = 0;
      landscapeLocX = 0;
      landscapeLocY = 0;
    }
    // Checked after parsing, so the parse runs even when the panel is closed, but update is only
    // called on a window believed to be showing.
    if (isViewVisible) {
      if (ScreenUtils.isInLandscapeOrientation(GetActiveActivity())) {
        // A width and height of -1 keep the current size; only the position moves to the stored
        // landscape or portrait pair.
        corpsePopupWindow.update(landscapeLocX, landscapeLocY, -1, -1, true);
      } else {
        corpsePopupWindow.update(portraitLocX, portraitLocY, -1, -1, true);
      }
    }
  }

  /**
   * Saves the position for one orientation and keeps the stored pair for the other. It reads the
   * current text, replaces the half that belongs to the given orientation and writes it back. The
   * drag handler calls it on every move step.
   */
  public void saveWindowLocationPreference(final boolean landscape, int mCurrentX, int mCurrentY) {
    SharedPreferences prefs = GetSharedPreferences();
    int portraitLocX = 0;
    int portraitLocY = 0;
    int landscapeLocX = 0;
    int landscapeLocY = 0;
    // The current stored value is read first because the other orientation's pair has to be
    // written back unchanged.
    String posString = prefs.getString(GetActiveActivity().getString(R.string.pref_userinterface_corpse_locations_key), "0,0,0," +
      "0");
    // If the stored text cannot be parsed, both pairs fall back to zero, so saving one orientation
    // here also resets the other to (0,0).
    try {
      String[] pieces = posString.split(",");
      portraitLocX = Integer.parseInt(pieces[0]);
      portraitLocY = Integer.parseInt(pieces[1]);
      landscapeLocX = Integer.parseInt(pieces[2]);
      landscapeLocY = Integer.parseInt(pieces[3]);
    } catch (Exception parseEx) {
      // reset all locations to defaults
      portraitLocX = 0;
      portraitLocY = 0;
      landscapeLocX = 0;
      landscapeLocY = 0;
    }
    SharedPreferences.Editor editor = GetSharedPreferences().edit();
    // Example: stored "10,20,30,40", saving landscape at (100,200) writes "10,20,100,200", while
    // saving portrait at (100,200) writes "100,200,30,40".
    if (landscape) {
      editor.putString(GetActiveActivity().getString(R.string.pref_userinterface_corpse_locations_key), portraitLocX + "," +
        portraitLocY + "," + mCurrentX + "," + mCurrentY);
    } else {
      editor.putString(GetActiveActivity().getString(R.string.pref_userinterface_corpse_locations_key), mCurrentX + "," + mCurrentY + "," +
        landscapeLocX + "," + landscapeLocY);
    }
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // frequent calls during a drag do not block the UI thread.
    editor.apply();
  }

  /**
   * Shows the identify/inspect menu for the slot stored in mImageViewClicked and
   * mImageViewClickedNumber. It is run by mLongPressed, so it acts on the slot from the last armed
   * press. Identify writes a line to chat and a toast; inspect opens the matching detail popup
   * through showCtrlPopup.
   */
  private void ShowPopupMenuLongPress() {
    // Wrapping the activity with the JayTheme_PopupMenu style gives the menu that theme without
    // changing the activity's own theme.
    Context wrapper = new ContextThemeWrapper(GetActiveActivity(), R.style.JayTheme_PopupMenu);
    // Anchoring on the pressed slot view makes the menu open next to that slot.
    PopupMenu popup = new PopupMenu(wrapper, mImageViewClicked);
    // Item ids 1 and 2 are the values the click listener switches on; changing them here means
    // changing the cases as well.
    popup.getMenu().add(Menu.NONE, 1, 1, GetActiveActivity().getString(R.string.myclient_identify_title));
    popup.getMenu().add(Menu.NONE, 2, 2, GetActiveActivity().getString(R.string.myclient_inspect_title));
    // The listener and the font titles are applied after show(), on the menu object that is
    // already showing.
    popup.show();
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      public boolean onMenuItemClick(MenuItem menuItemClicked) {
        // Every slot number takes the same branch, so the action depends only on which menu item
        // was chosen.
        switch (mImageViewClickedNumber) {
          case 20:
          default:
            switch (menuItemClicked.getItemId()) {
              case 1:
                // Is there an item image at this spot?
                if (!corpseHolderFilename[mImageViewClickedNumber].equals("")) {
                  // The message is built in parts. It starts with the identify text and a space.
                  // Items add their quantity in brackets, and weapons and armor with a plus other
                  // than "0" add "+N". The message ends with the quoted name and a full stop.
                  String identifyMessage = GetStringById(R.string.myclient_identify_text) + " ";
                  // Only "I" entries show a quantity, because only they are assumed to hold
                  // numeric quantity text.
                  if (corpseHolderWAIType[mImageViewClickedNumber].equals("I")) {
                    // Integer.parseInt throws on empty or non-numeric quantity text; the value is
                    // then formatted with thousandsCommasNumberFormatter.
                    int quantWithCommas = Integer.parseInt(corpseHolderQuantity[mImageViewClickedNumber]);
                    identifyMessage += "(" + thousandsCommasNumberFormatter.format(quantWithCommas) + ") ";
                  } else if (corpseHolderWAIType[mImageViewClickedNumber].equals("W") ||
                    corpseHolderWAIType[mImageViewClickedNumber].equals("A")) {
                    // A plus of "0" is left out. Example: plus "3" and name "Sword" give the
                    // identify text, then " +3 'Sword'.".
                    if (!corpseHolderPlus[mImageViewClickedNumber].equals("0")) {
                      identifyMessage += "+" + corpseHolderPlus[mImageViewClickedNumber] + " ";
                    }
                  }
                  identifyMessage += "'" + corpseHolderName[mImageViewClickedNumber] + "'.";
                  // The same text goes to the chat list under "server" and to a long toast, so it
                  // stays visible in chat after the toast fades.
                  commandReceiver.addToChatList("server", 0, identifyMessage);
                  ShowLongToast(identifyMessage);
                }
                // Returning true marks the click as handled even when the slot had no image and
                // nothing was shown.
                return true;
              // Inspect opens the detail popup for the same slot the menu was opened on.
              case 2:
                // Show item popup
                showCtrlPopup(mImageViewClickedNumber);
                return true;
            }
            // Ids other than 1 and 2 return false, leaving the click unhandled.
            return false;
        }
      }
    });
    // Apply the current font to each menu item
    for (int i = 0; i < popup.getMenu().size(); i++) {
      // Each menu title is wrapped in a SpannableString carrying a CustomTypeFaceSpan with the
      // current font, so the menu uses the same font as the rest of the game's interface.
      MenuItem mi = popup.getMenu().getItem(i);
      Typeface chosenTypefaceFont = GetCurrentFont();
      SpannableString mNewTitle = new SpannableString(mi.getTitle());
      // The span covers the whole title, from index 0 to its length.
      mNewTitle.setSpan(new CustomTypeFaceSpan("", chosenTypefaceFont, -1), 0, mNewTitle.length(), 18);
      mi.setTitle(mNewTitle);
    }
  }

  // Show corpse item popup panel
  public void showCtrlPopup(int chosenItemNumber) {
    // Fills the shared weapon, armor or item detail popup from slot chosenItemNumber, picked by
    // its type text "W", "A" or "I". Any other type, including an empty slot, does nothing. It
    // touches views directly, so it must run on the UI thread, as it does when called from the
    // menu listener. For each type, an open popup is closed first so the show call builds a fresh
    // one.
    if (corpseHolderWAIType[chosenItemNumber].equals("W")) {
      // If triggered from a click of this class and popup is already visible, then close and reopen
      if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
        // The open window is dismissed and its static reference and flag are cleared before
        // showing again. Otherwise the old window would stay on screen behind the new one.
        PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
        PopupWeaponPanel.popupWeaponPopupWindow = null;
        PopupWeaponPanel.isViewVisible = false;
      }
      // Actually create and show popup
      popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
      // The visible flag is set here, after the show call, and every field below is looked up on
      // PopupWeaponPanel.popupWeaponView. That view therefore has to be ready as soon as
      // ShowPopupPopupWeapon returns.
      PopupWeaponPanel.isViewVisible = true;
      TextView game_popup_weapon_textview_title = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
      // The rarity text is parsed once per comparison. A value matching none of the four Rarity
      // indexes leaves the title colour as the layout set it.
      if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.COMMON.index()) {
        game_popup_weapon_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.UNCOMMON.index()) {
        game_popup_weapon_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.RARE.index()) {
        game_popup_weapon_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.UBER.index()) {
        game_popup_weapon_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
      }
      // The weapon image follows the same suffix rules as RepaintCorpse: .png from BitmapStore,
      // .gif through Glide from the MelveZo folder, and an empty name becomes transparent.
      ImageView game_popup_weapon_imageview = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
      if (corpseHolderFilename[chosenItemNumber].endsWith(".png")) {
        game_popup_weapon_imageview.setImageBitmap(BitmapStore.get().getBitmap(corpseHolderFilename[chosenItemNumber]));
      } else if (corpseHolderFilename[chosenItemNumber].endsWith(".gif")) {
        GlideApp.with(GetActiveActivity()).load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" +
          corpseHolderFilename[chosenItemNumber])).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
          .into(game_popup_weapon_imageview);
      } else if (corpseHolderFilename[chosenItemNumber].equals("")) {
        game_popup_weapon_imageview.setImageResource(android.R.color.transparent);
      }
      game_popup_weapon_textview_title.setText(corpseHolderName[chosenItemNumber]);
      TextView game_popup_weapon_description =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
      game_popup_weapon_description.setText(corpseHolderDescription[chosenItemNumber]);
      TextView game_popup_weapon_required_strength =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
      game_popup_weapon_required_strength
        .setText(GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + corpseHolderRequiredStr[chosenItemNumber]);
      // Each requirement line is coloured by getRequirementMetColor, which receives the
      // character's total from CharacterPanel and the required value as text.
      game_popup_weapon_required_strength.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(),
        corpseHolderRequiredStr[chosenItemNumber])));
      TextView game_popup_weapon_required_constitution =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
      game_popup_weapon_required_constitution.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) +
        " " + corpseHolderRequiredCon[chosenItemNumber]);
      game_popup_weapon_required_constitution.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(),
        corpseHolderRequiredCon[chosenItemNumber])));
      TextView game_popup_weapon_required_dexterity = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
      game_popup_weapon_required_dexterity
        .setText(GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + corpseHolderRequiredDex[chosenItemNumber]);
      game_popup_weapon_required_dexterity.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(),
        corpseHolderRequiredDex[chosenItemNumber])));
      TextView game_popup_weapon_required_intelligence =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
      game_popup_weapon_required_intelligence.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) +
        " " + corpseHolderRequiredInt[chosenItemNumber]);
      game_popup_weapon_required_intelligence.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(),
        corpseHolderRequiredInt[chosenItemNumber])));
      TextView game_popup_weapon_required_level = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
      game_popup_weapon_required_level
        .setText(GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + corpseHolderRequiredLvl[chosenItemNumber]);
      // Level is compared as text too, using String.valueOf(CharacterPanel.lblLevelVal) as the
      // character's side.
      game_popup_weapon_required_level.setTextColor(GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),
        corpseHolderRequiredLvl[chosenItemNumber])));
      TextView game_popup_weapon_required_skill = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
      game_popup_weapon_required_skill
        .setText(GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + corpseHolderRequiredSkill[chosenItemNumber]);
      // For weapons, the skill requirement colour is keyed on the weapon class; the armor and item
      // popups use the required skill type instead.
      game_popup_weapon_required_skill.setTextColor(GetColorById(GameActivity.getSkillRequirementMetColor(corpseHolderWeaponClass[chosenItemNumber],
        corpseHolderRequiredSkill[chosenItemNumber])));
      TextView game_popup_weapon_weapon_type = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
      game_popup_weapon_weapon_type
        .setText(GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + corpseHolderWeaponClass[chosenItemNumber]);
      TextView game_popup_weapon_hit_minimum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
      game_popup_weapon_hit_minimum
        .setText(GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + corpseHolderHitMin[chosenItemNumber]);
      TextView game_popup_weapon_hit_maximum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
      game_popup_weapon_hit_maximum
        .setText(GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + corpseHolderHitMax[chosenItemNumber]);
      TextView game_popup_weapon_speed = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
      game_popup_weapon_speed
        .setText(GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + corpseHolderSpeed[chosenItemNumber]);
      TextView game_popup_weapon_damage_per_second = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
      // Average hit plus average elemental hit, divided by speed over 1000. Example: hits 4–8
      // average 6 and elemental hits 2–4 average 3, giving 9. With speed 1500 that is 9 / 1.5 = 6,
      // and with speed 1200 it is 7.5. Every one of the five fields must be integer text, or
      // parseInt throws.
      double DPS = (((double) (Integer.parseInt(corpseHolderHitMin[chosenItemNumber]) + Integer.parseInt(corpseHolderHitMax[chosenItemNumber])) / 2) + (((double) (Integer.parseInt(corpseHolderEHitMin[chosenItemNumber]) + Integer.parseInt(corpseHolderEHitMax[chosenItemNumber])) / 2))) / ((double) (Integer.parseInt(corpseHolderSpeed[chosenItemNumber]) / (double) 1000));
      // "#.##" shows at most two decimals and drops trailing zeros, so 6.0 prints as "6" and
      // 6.666… as "6.67".
      DecimalFormat df = new DecimalFormat("#.##");
      game_popup_weapon_damage_per_second.setText(
        GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + df.format(DPS));
      TextView game_popup_weapon_elemental_hit_minimum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
      game_popup_weapon_elemental_hit_minimum.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " +
        corpseHolderEHitMin[chosenItemNumber]);
      TextView game_popup_weapon_elemental_hit_maximum = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
      game_popup_weapon_elemental_hit_maximum.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " +
        corpseHolderEHitMax[chosenItemNumber]);

      TextView game_popup_weapon_elemental_type = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
      game_popup_weapon_elemental_type
        .setText(GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + corpseHolderElementalType[chosenItemNumber]);
      TextView game_popup_weapon_health_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
      game_popup_weapon_health_increase.setText(GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " +
        corpseHolderHealthIncrease[chosenItemNumber]);
      // Bonus lines are coloured by getBuffPresentColor from the bonus text alone, so they do not
      // depend on the character's stats.
      game_popup_weapon_health_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderHealthIncrease[chosenItemNumber])));
      TextView game_popup_weapon_mana_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
      game_popup_weapon_mana_increase.setText(
        GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + corpseHolderManaIncrease[chosenItemNumber]);
      game_popup_weapon_mana_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderManaIncrease[chosenItemNumber])));
      TextView game_popup_weapon_skilltype = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
      game_popup_weapon_skilltype.setText(
        GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + corpseHolderSkillType[chosenItemNumber]);
      game_popup_weapon_skilltype.setTextColor(GetColorById(getBuffPresentColor(corpseHolderSkillType[chosenItemNumber])));
      TextView game_popup_weapon_skill_increase = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
      game_popup_weapon_skill_increase.setText(
        GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + corpseHolderSkillIncrease[chosenItemNumber]);
      game_popup_weapon_skill_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderSkillIncrease[chosenItemNumber])));
      TextView game_popup_weapon_strength = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
      game_popup_weapon_strength.setText(
        GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + corpseHolderStrengthIncrease[chosenItemNumber]);
      game_popup_weapon_strength
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderStrengthIncrease[chosenItemNumber])));
      TextView game_popup_weapon_constitution =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
      game_popup_weapon_constitution.setText(GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " +
        corpseHolderConstitutionIncrease[chosenItemNumber]);
      game_popup_weapon_constitution.setTextColor(GetColorById(getBuffPresentColor(corpseHolderConstitutionIncrease[chosenItemNumber])));
      TextView game_popup_weapon_dexterity = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
      game_popup_weapon_dexterity.setText(
        GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + corpseHolderDexterityIncrease[chosenItemNumber]);
      game_popup_weapon_dexterity.setTextColor(GetColorById(getBuffPresentColor(corpseHolderDexterityIncrease[chosenItemNumber])));
      TextView game_popup_weapon_intelligence =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
      game_popup_weapon_intelligence.setText(GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " +
        corpseHolderIntelligenceIncrease[chosenItemNumber]);
      game_popup_weapon_intelligence
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderIntelligenceIncrease[chosenItemNumber])));
      TextView game_popup_weapon_armor = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
      game_popup_weapon_armor.setText(
        GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + corpseHolderArmorIncrease[chosenItemNumber]);
      game_popup_weapon_armor.setTextColor(GetColorById(getBuffPresentColor(corpseHolderArmorIncrease[chosenItemNumber])));
      TextView game_popup_weapon_elemental_armor_increase =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
      game_popup_weapon_elemental_armor_increase.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " +
        corpseHolderElementalArmorIncrease[chosenItemNumber]);
      game_popup_weapon_elemental_armor_increase
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderElementalArmorIncrease[chosenItemNumber])));
      TextView game_popup_weapon_damage_increase_percent =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
      game_popup_weapon_damage_increase_percent.setText(GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) +
        " " + corpseHolderDamageIncreasePercent[chosenItemNumber]);
      game_popup_weapon_damage_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderDamageIncreasePercent[chosenItemNumber])));
      TextView game_popup_weapon_elemental_damage_increase_percent =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
      game_popup_weapon_elemental_damage_increase_percent
        .setText(GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " +
          corpseHolderElementalDamageIncreasePercent[chosenItemNumber]);
      game_popup_weapon_elemental_damage_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderElementalDamageIncreasePercent[chosenItemNumber])));
      TextView game_popup_weapon_exp_increase_percent =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
      game_popup_weapon_exp_increase_percent.setText(
        GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + corpseHolderExpIncreasePercent[chosenItemNumber]);
      game_popup_weapon_exp_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderExpIncreasePercent[chosenItemNumber])));
      TextView game_popup_weapon_gold_increase_percent =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
      game_popup_weapon_gold_increase_percent.setText(GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) +
        " " + corpseHolderGoldIncreasePercent[chosenItemNumber]);
      game_popup_weapon_gold_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderGoldIncreasePercent[chosenItemNumber])));
      TextView game_popup_weapon_luck_increase_percent =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
      game_popup_weapon_luck_increase_percent.setText(
        GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + corpseHolderLuckIncreasePercent[chosenItemNumber]);
      game_popup_weapon_luck_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderLuckIncreasePercent[chosenItemNumber])));
      TextView game_popup_weapon_light_modifier_percent =
        PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
      game_popup_weapon_light_modifier_percent.setText(GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) +
        " " + corpseHolderLightModifierPercent[chosenItemNumber]);
      game_popup_weapon_light_modifier_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderLightModifierPercent[chosenItemNumber])));
      TextView game_popup_weapon_lootee = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
      game_popup_weapon_lootee.setText(GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + corpseHolderLootee[chosenItemNumber]);
      // Looter and lootee lines take their colour from getLootedWAColor, called with each value's
      // own text.
      game_popup_weapon_lootee.setTextColor(GetColorById(GameActivity.getLootedWAColor(corpseHolderLootee[chosenItemNumber])));
      TextView game_popup_weapon_looter = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
      game_popup_weapon_looter.setText(GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + corpseHolderLooter[chosenItemNumber]);
      game_popup_weapon_looter.setTextColor(GetColorById(GameActivity.getLootedWAColor(corpseHolderLooter[chosenItemNumber])));
      // Only update plus items
      if (corpseHolderWAIType[chosenItemNumber].equals("W") || corpseHolderWAIType[chosenItemNumber].equals("A")) {
        // Same still-looted rule as in RepaintCorpse: the flag is set when either the looter or
        // the lootee entry is not "no". It picks the background of the detail image.
        boolean itemStillLooted = false;
        // If it has looter/lootee information
        if (!corpseHolderLooter[chosenItemNumber].equals("no") ||
          !corpseHolderLootee[chosenItemNumber].equals("no")) {
          itemStillLooted = true;
        }
        // The detail image gets the same plus-based background resource as the slot in the grid,
        // so both show the same frame.
        game_popup_weapon_imageview.setBackgroundResource(getPlusResource(corpseHolderPlus[chosenItemNumber], itemStillLooted, false));
      } else {
        game_popup_weapon_imageview.setBackground(GetDrawableById(R.drawable.bordered_stuff));
      }
      TextView game_popup_weapon_plus = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
      // With no plus, the plus label is blanked and the damage lines go back to the light text
      // colour. Resetting matters because the popup's views may still carry the plus colour from
      // an earlier weapon.
      if (corpseHolderPlus[chosenItemNumber].equals("0")) {
        game_popup_weapon_plus.setText("");
        game_popup_weapon_plus.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        game_popup_weapon_hit_minimum.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        game_popup_weapon_hit_maximum.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        game_popup_weapon_elemental_hit_minimum.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        game_popup_weapon_elemental_hit_maximum.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
      } else {
        game_popup_weapon_plus.setText("+" + corpseHolderPlus[chosenItemNumber]);
        // Color weapon damage by plus level
        int plusColor = GetColorById(GameActivity.getPlusColor(corpseHolderPlus[chosenItemNumber]));
        // One colour from getPlusColor is shared by the "+N" label and all four damage lines, so
        // they always match.
        game_popup_weapon_plus.setTextColor(plusColor);
        game_popup_weapon_hit_minimum.setTextColor(plusColor);
        game_popup_weapon_hit_maximum.setTextColor(plusColor);
        game_popup_weapon_elemental_hit_minimum.setTextColor(plusColor);
        game_popup_weapon_elemental_hit_maximum.setTextColor(plusColor);
      }
    } else if (corpseHolderWAIType[chosenItemNumber].equals("A")) {
      // If trigerred from a click of this class and popup is already visible, then close and reopen
      if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
        // Same close-then-reopen order as for weapons, applied to the static armor popup window
        // and flag.
        PopupArmorPanel.popupArmorPopupWindow.dismiss();
        PopupArmorPanel.popupArmorPopupWindow = null;
        PopupArmorPanel.isViewVisible = false;
      }
      // Actually create and show popup
      popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
      // All armor fields below are read from PopupArmorPanel.popupArmorView, which has to be ready
      // right after ShowPopupPopupArmor returns.
      PopupArmorPanel.isViewVisible = true;
      TextView game_popup_armor_textview_title = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
      // Title colour by rarity index, with the same rule as the weapon popup: no match leaves the
      // layout colour.
      if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.COMMON.index()) {
        game_popup_armor_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.UNCOMMON.index()) {
        game_popup_armor_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.RARE.index()) {
        game_popup_armor_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.UBER.index()) {
        game_popup_armor_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
      }
      // Unlike the weapon path, the armor title text is set after its colour; the order does not
      // affect the result.
      game_popup_armor_textview_title.setText(corpseHolderName[chosenItemNumber]);
      ImageView game_popup_armor_imageview = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
      if (corpseHolderFilename[chosenItemNumber].endsWith(".png")) {
        game_popup_armor_imageview.setImageBitmap(BitmapStore.get().getBitmap(corpseHolderFilename[chosenItemNumber]));
      } else if (corpseHolderFilename[chosenItemNumber].endsWith(".gif")) {
        GlideApp.with(GetActiveActivity()).load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" +
          corpseHolderFilename[chosenItemNumber])).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
          .into(game_popup_armor_imageview);
      } else if (corpseHolderFilename[chosenItemNumber].equals("")) {
        game_popup_armor_imageview.setImageResource(android.R.color.transparent);
      }
      TextView game_popup_armor_description = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
      game_popup_armor_description.setText(corpseHolderDescription[chosenItemNumber]);
      TextView game_popup_armor_required_strength = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
      game_popup_armor_required_strength.setText(GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " +
        corpseHolderRequiredStr[chosenItemNumber]);
      // Armor requirement lines use the same total-versus-required colouring as weapons, one line
      // per stat.
      game_popup_armor_required_strength.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(),
        corpseHolderRequiredStr[chosenItemNumber])));
      TextView game_popup_armor_required_constitution =
        PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
      game_popup_armor_required_constitution.setText(GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " +
        corpseHolderRequiredCon[chosenItemNumber]);
      game_popup_armor_required_constitution.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(),
        corpseHolderRequiredCon[chosenItemNumber])));
      TextView game_popup_armor_required_dexterity = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
      game_popup_armor_required_dexterity
        .setText(GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + corpseHolderRequiredDex[chosenItemNumber]);
      game_popup_armor_required_dexterity.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(),
        corpseHolderRequiredDex[chosenItemNumber])));
      TextView game_popup_armor_required_intelligence =
        PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
      game_popup_armor_required_intelligence.setText(GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " +
        corpseHolderRequiredInt[chosenItemNumber]);
      game_popup_armor_required_intelligence.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(),
        corpseHolderRequiredInt[chosenItemNumber])));
      TextView game_popup_armor_required_level = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
      game_popup_armor_required_level
        .setText(GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + corpseHolderRequiredLvl[chosenItemNumber]);
      // Level requirement is compared through the level value turned into text, as in the other
      // two popups.
      game_popup_armor_required_level.setTextColor(GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),
        corpseHolderRequiredLvl[chosenItemNumber])));
      TextView game_popup_armor_required_skill = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
      game_popup_armor_required_skill
        .setText(GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + corpseHolderRequiredSkill[chosenItemNumber]);
      // The armor skill requirement colour is keyed on the required skill type, and that type is
      // shown on its own line below.
      game_popup_armor_required_skill.setTextColor(GetColorById(GameActivity.getSkillRequirementMetColor(corpseHolderRequiredSkillType[chosenItemNumber],
        corpseHolderRequiredSkill[chosenItemNumber])));
      TextView game_popup_armor_required_skilltype = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
      game_popup_armor_required_skilltype
        .setText(GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + corpseHolderRequiredSkillType[chosenItemNumber]);
      // The base armor and elemental armor lines are kept in variables because the plus colour is
      // applied to them further down.
      TextView game_popup_armor_armor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
      game_popup_armor_armor
        .setText(GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + corpseHolderArmor[chosenItemNumber]);
      TextView game_popup_armor_elemental_type = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
      game_popup_armor_elemental_type
        .setText(GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + corpseHolderElementalType[chosenItemNumber]);
      TextView game_popup_armor_elemental_armor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
      game_popup_armor_elemental_armor
        .setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + corpseHolderElementalArmor[chosenItemNumber]);
      TextView game_popup_armor_health_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
      game_popup_armor_health_increase.setText(
        GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + corpseHolderHealthIncrease[chosenItemNumber]);
      game_popup_armor_health_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderHealthIncrease[chosenItemNumber])));
      TextView game_popup_armor_mana_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
      game_popup_armor_mana_increase
        .setText(GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + corpseHolderManaIncrease[chosenItemNumber]);
      game_popup_armor_mana_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderManaIncrease[chosenItemNumber])));
      TextView game_popup_armor_skilltype = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
      game_popup_armor_skilltype
        .setText(GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + corpseHolderSkillType[chosenItemNumber]);
      game_popup_armor_skilltype.setTextColor(GetColorById(getBuffPresentColor(corpseHolderSkillType[chosenItemNumber])));
      TextView game_popup_armor_skill_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
      game_popup_armor_skill_increase
        .setText(GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + corpseHolderSkillIncrease[chosenItemNumber]);
      game_popup_armor_skill_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderSkillIncrease[chosenItemNumber])));
      TextView game_popup_armor_strength = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
      game_popup_armor_strength
        .setText(GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + corpseHolderStrengthIncrease[chosenItemNumber]);
      game_popup_armor_strength.setTextColor(GetColorById(getBuffPresentColor(corpseHolderStrengthIncrease[chosenItemNumber])));
      TextView game_popup_armor_constitution = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
      game_popup_armor_constitution.setText(
        GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + corpseHolderConstitutionIncrease[chosenItemNumber]);
      game_popup_armor_constitution.setTextColor(GetColorById(getBuffPresentColor(corpseHolderConstitutionIncrease[chosenItemNumber])));
      TextView game_popup_armor_dexterity = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
      game_popup_armor_dexterity
        .setText(GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + corpseHolderDexterityIncrease[chosenItemNumber]);
      game_popup_armor_dexterity.setTextColor(GetColorById(getBuffPresentColor(corpseHolderDexterityIncrease[chosenItemNumber])));
      TextView game_popup_armor_intelligence = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
      game_popup_armor_intelligence.setText(
        GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + corpseHolderIntelligenceIncrease[chosenItemNumber]);
      game_popup_armor_intelligence
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderIntelligenceIncrease[chosenItemNumber])));
      TextView game_popup_armor_armor_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
      game_popup_armor_armor_increase
        .setText(GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + corpseHolderArmorIncrease[chosenItemNumber]);
      game_popup_armor_armor_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderArmorIncrease[chosenItemNumber])));
      TextView game_popup_armor_elemental_armor_increase = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
      game_popup_armor_elemental_armor_increase.setText(
        GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + corpseHolderElementalArmorIncrease[chosenItemNumber]);
      game_popup_armor_elemental_armor_increase
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderElementalArmorIncrease[chosenItemNumber])));
      TextView game_popup_armor_damage_increase_percent =
        PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
      game_popup_armor_damage_increase_percent.setText(
        GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + corpseHolderDamageIncreasePercent[chosenItemNumber]);
      game_popup_armor_damage_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderDamageIncreasePercent[chosenItemNumber])));
      TextView game_popup_armor_elemental_damage_increase_percent =
        PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
      game_popup_armor_elemental_damage_increase_percent
        .setText(GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " +
          corpseHolderElementalDamageIncreasePercent[chosenItemNumber]);
      game_popup_armor_elemental_damage_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderElementalDamageIncreasePercent[chosenItemNumber])));
      TextView game_popup_armor_exp_increase_percent =
        PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
      game_popup_armor_exp_increase_percent
        .setText(GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + corpseHolderExpIncreasePercent[chosenItemNumber]);
      game_popup_armor_exp_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderExpIncreasePercent[chosenItemNumber])));
      TextView game_popup_armor_gold_increase_percent =
        PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
      game_popup_armor_gold_increase_percent
        .setText(GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + corpseHolderGoldIncreasePercent[chosenItemNumber]);
      game_popup_armor_gold_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderGoldIncreasePercent[chosenItemNumber])));
      TextView game_popup_armor_luck_increase_percent =
        PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
      game_popup_armor_luck_increase_percent
        .setText(GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + corpseHolderLuckIncreasePercent[chosenItemNumber]);
      game_popup_armor_luck_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderLuckIncreasePercent[chosenItemNumber])));
      TextView game_popup_armor_light_modifier_percent =
        PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
      game_popup_armor_light_modifier_percent
        .setText(GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + corpseHolderLightModifierPercent[chosenItemNumber]);
      game_popup_armor_light_modifier_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderLightModifierPercent[chosenItemNumber])));
      TextView game_popup_armor_lootee = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
      game_popup_armor_lootee.setText(GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + corpseHolderLootee[chosenItemNumber]);
      game_popup_armor_lootee.setTextColor(GetColorById(GameActivity.getLootedWAColor(corpseHolderLootee[chosenItemNumber])));
      TextView game_popup_armor_looter = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
      game_popup_armor_looter.setText(GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + corpseHolderLooter[chosenItemNumber]);
      game_popup_armor_looter.setTextColor(GetColorById(GameActivity.getLootedWAColor(corpseHolderLooter[chosenItemNumber])));
      // Only update plus items
      if (corpseHolderWAIType[chosenItemNumber].equals("W") || corpseHolderWAIType[chosenItemNumber].equals("A")) {
        boolean itemStillLooted = false;
        // If it has looter/lootee information
        if (!corpseHolderLooter[chosenItemNumber].equals("no") ||
          !corpseHolderLootee[chosenItemNumber].equals("no")) {
          itemStillLooted = true;
        }
        // Same still-looted background rule as the weapon popup, applied to the armor image.
        game_popup_armor_imageview.setBackgroundResource(getPlusResource(corpseHolderPlus[chosenItemNumber], itemStillLooted, false));
      } else {
        game_popup_armor_imageview.setBackground(GetDrawableById(R.drawable.bordered_stuff));
      }
      TextView game_popup_armor_plus = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
      // With no plus, the label is blanked and the armor values go back to the light colour,
      // clearing any plus colour left from an earlier armor.
      if (corpseHolderPlus[chosenItemNumber].equals("0")) {
        game_popup_armor_plus.setText("");
        game_popup_armor_plus.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        game_popup_armor_armor.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        game_popup_armor_elemental_armor.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
      } else {
        game_popup_armor_plus.setText("+" + corpseHolderPlus[chosenItemNumber]);
        // Color armor values by plus level
        int plusColor = GetColorById(GameActivity.getPlusColor(corpseHolderPlus[chosenItemNumber]));
        game_popup_armor_plus.setTextColor(plusColor);
        // The plus colour is shared by the "+N" label and both armor value lines.
        game_popup_armor_armor.setTextColor(plusColor);
        game_popup_armor_elemental_armor.setTextColor(plusColor);
      }
    } else if (corpseHolderWAIType[chosenItemNumber].equals("I")) {
      // If triggerd from a click of this class and popup is already visible, then close and reopen
      if (PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null) {
        // Same close-then-reopen order for the item popup's static window and flag.
        PopupItemPanel.popupItemPopupWindow.dismiss();
        PopupItemPanel.popupItemPopupWindow = null;
        PopupItemPanel.isViewVisible = false;
      }
      // Actually create and show popup
      popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
      // The item fields below are read from PopupItemPanel.popupItemView right after
      // ShowPopupPopupItem returns.
      PopupItemPanel.isViewVisible = true;
      TextView game_popup_item_textview_title = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
      // Item title colour uses the same rarity index rule as weapons and armor.
      if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.COMMON.index()) {
        game_popup_item_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.UNCOMMON.index()) {
        game_popup_item_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.RARE.index()) {
        game_popup_item_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
      } else if (Integer.parseInt(corpseHolderRarity[chosenItemNumber]) == Rarity.UBER.index()) {
        game_popup_item_textview_title.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
      }
      game_popup_item_textview_title.setText(corpseHolderName[chosenItemNumber]);
      ImageView game_popup_item_imageview = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
      if (corpseHolderFilename[chosenItemNumber].endsWith(".png")) {
        game_popup_item_imageview.setImageBitmap(BitmapStore.get().getBitmap(corpseHolderFilename[chosenItemNumber]));
      } else if (corpseHolderFilename[chosenItemNumber].endsWith(".gif")) {
        GlideApp.with(GetActiveActivity()).load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" +
          corpseHolderFilename[chosenItemNumber])).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
          .into(game_popup_item_imageview);
      } else if (corpseHolderFilename[chosenItemNumber].equals("")) {
        game_popup_item_imageview.setImageResource(android.R.color.transparent);
      }
      TextView game_popup_item_quantity = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
      // Format quantity with thousands commas
      int quantWithCommas = Integer.parseInt(corpseHolderQuantity[chosenItemNumber]);
      // Example: quantity text "1500" is parsed to 1500, formatted with
      // thousandsCommasNumberFormatter and wrapped in brackets. Non-numeric text throws from
      // parseInt before anything is shown.
      game_popup_item_quantity.setText("(" + thousandsCommasNumberFormatter.format(quantWithCommas) + ")");
      TextView game_popup_item_description = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
      game_popup_item_description.setText(corpseHolderDescription[chosenItemNumber]);
      TextView game_popup_item_required_strength = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
      game_popup_item_required_strength
        .setText(GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + corpseHolderRequiredStr[chosenItemNumber]);
      game_popup_item_required_strength.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(),
        corpseHolderRequiredStr[chosenItemNumber])));
      TextView game_popup_item_required_constitution =
        PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
      game_popup_item_required_constitution.setText(GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " +
        corpseHolderRequiredCon[chosenItemNumber]);
      game_popup_item_required_constitution.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(),
        corpseHolderRequiredCon[chosenItemNumber])));
      TextView game_popup_item_required_dexterity = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
      game_popup_item_required_dexterity
        .setText(GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + corpseHolderRequiredDex[chosenItemNumber]);
      game_popup_item_required_dexterity.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(),
        corpseHolderRequiredDex[chosenItemNumber])));
      TextView game_popup_item_required_intelligence =
        PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
      game_popup_item_required_intelligence.setText(GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " +
        corpseHolderRequiredInt[chosenItemNumber]);
      game_popup_item_required_intelligence.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(),
        corpseHolderRequiredInt[chosenItemNumber])));
      TextView game_popup_item_required_level = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
      game_popup_item_required_level
        .setText(GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + corpseHolderRequiredLvl[chosenItemNumber]);
      game_popup_item_required_level.setTextColor(GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),
        corpseHolderRequiredLvl[chosenItemNumber])));
      // When the required skill type is exactly "None", the skill line shows "-" in the light
      // colour and skips the skill check. Any other type goes through getSkillRequirementMetColor.
      if (corpseHolderRequiredSkillType[chosenItemNumber].equals("None")) {
        TextView game_popup_item_required_skill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
        game_popup_item_required_skill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
        game_popup_item_required_skill.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
      } else {
        TextView game_popup_item_required_skill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
        game_popup_item_required_skill
          .setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + corpseHolderRequiredSkill[chosenItemNumber]);
        game_popup_item_required_skill.setTextColor(GetColorById(GameActivity.getSkillRequirementMetColor(corpseHolderRequiredSkillType[chosenItemNumber],
          corpseHolderRequiredSkill[chosenItemNumber])));
      }
      // The required skill type line is always filled, including the "None" case, so that text
      // still appears on its own line.
      TextView game_popup_item_required_skilltype = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
      game_popup_item_required_skilltype
        .setText(GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + corpseHolderRequiredSkillType[chosenItemNumber]);
      // Item bonus lines follow the same text-plus-presence-colour pattern as the weapon and armor
      // popups.
      TextView game_popup_item_health_increase = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
      game_popup_item_health_increase.setText(
        GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + corpseHolderHealthIncrease[chosenItemNumber]);
      game_popup_item_health_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderHealthIncrease[chosenItemNumber])));
      TextView game_popup_item_mana_increase = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
      game_popup_item_mana_increase
        .setText(GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + corpseHolderManaIncrease[chosenItemNumber]);
      game_popup_item_mana_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderManaIncrease[chosenItemNumber])));
      TextView game_popup_item_skilltype = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
      game_popup_item_skilltype
        .setText(GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + corpseHolderSkillType[chosenItemNumber]);
      game_popup_item_skilltype.setTextColor(GetColorById(getBuffPresentColor(corpseHolderSkillType[chosenItemNumber])));
      TextView game_popup_item_skill_increase = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
      game_popup_item_skill_increase
        .setText(GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + corpseHolderSkillIncrease[chosenItemNumber]);
      game_popup_item_skill_increase.setTextColor(GetColorById(getBuffPresentColor(corpseHolderSkillIncrease[chosenItemNumber])));
      TextView game_popup_item_strength = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
      game_popup_item_strength
        .setText(GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + corpseHolderStrengthIncrease[chosenItemNumber]);
      game_popup_item_strength.setTextColor(GetColorById(getBuffPresentColor(corpseHolderStrengthIncrease[chosenItemNumber])));
      TextView game_popup_item_constitution = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
      game_popup_item_constitution.setText(
        GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + corpseHolderConstitutionIncrease[chosenItemNumber]);
      game_popup_item_constitution.setTextColor(GetColorById(getBuffPresentColor(corpseHolderConstitutionIncrease[chosenItemNumber])));
      TextView game_popup_item_dexterity = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
      game_popup_item_dexterity
        .setText(GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + corpseHolderDexterityIncrease[chosenItemNumber]);
      game_popup_item_dexterity.setTextColor(GetColorById(getBuffPresentColor(corpseHolderDexterityIncrease[chosenItemNumber])));
      TextView game_popup_item_intelligence = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
      game_popup_item_intelligence.setText(
        GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + corpseHolderIntelligenceIncrease[chosenItemNumber]);
      game_popup_item_intelligence
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderIntelligenceIncrease[chosenItemNumber])));
      TextView game_popup_item_armor = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
      game_popup_item_armor
        .setText(GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + corpseHolderArmorIncrease[chosenItemNumber]);
      game_popup_item_armor.setTextColor(GetColorById(getBuffPresentColor(corpseHolderArmorIncrease[chosenItemNumber])));
      TextView game_popup_item_elemental_armor_increase = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
      game_popup_item_elemental_armor_increase.setText(
        GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + corpseHolderElementalArmorIncrease[chosenItemNumber]);
      game_popup_item_elemental_armor_increase
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderElementalArmorIncrease[chosenItemNumber])));
      TextView game_popup_item_damage_increase_percent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
      game_popup_item_damage_increase_percent.setText(
        GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + corpseHolderDamageIncreasePercent[chosenItemNumber]);
      game_popup_item_damage_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderDamageIncreasePercent[chosenItemNumber])));
      TextView game_popup_item_elemental_damage_increase_percent =
        PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
      game_popup_item_elemental_damage_increase_percent
        .setText(GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " +
          corpseHolderElementalDamageIncreasePercent[chosenItemNumber]);
      game_popup_item_elemental_damage_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderElementalDamageIncreasePercent[chosenItemNumber])));
      TextView game_popup_item_exp_increase_percent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
      game_popup_item_exp_increase_percent
        .setText(GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + corpseHolderExpIncreasePercent[chosenItemNumber]);
      game_popup_item_exp_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderExpIncreasePercent[chosenItemNumber])));
      TextView game_popup_item_gold_increase_percent =
        PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
      game_popup_item_gold_increase_percent
        .setText(GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + corpseHolderGoldIncreasePercent[chosenItemNumber]);
      game_popup_item_gold_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderGoldIncreasePercent[chosenItemNumber])));
      TextView game_popup_item_luck_increase_percent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
      game_popup_item_luck_increase_percent
        .setText(GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + corpseHolderLuckIncreasePercent[chosenItemNumber]);
      game_popup_item_luck_increase_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderLuckIncreasePercent[chosenItemNumber])));
      TextView game_popup_item_light_modifier_percent =
        PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
      game_popup_item_light_modifier_percent
        .setText(GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + corpseHolderLightModifierPercent[chosenItemNumber]);
      // The item popup ends with the light modifier line; unlike the other two popups, it sets no
      // plus label, no looter or lootee lines and no background.
      game_popup_item_light_modifier_percent
        .setTextColor(GetColorById(getBuffPresentColor(corpseHolderLightModifierPercent[chosenItemNumber])));
    }
  }
}
