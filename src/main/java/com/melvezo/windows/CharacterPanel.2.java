package com.melvezo.windows;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.AllegienceSeekBar;
import com.melvezo.helpers.AllegienceSeekBarProgressItem;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Popup panel with the character's fourteen equipment slots, the four stat-increase buttons and
 * the allegiance bar. It is also a drag source: items dragged out of a slot can be dropped on the
 * backpack, account bank, bank, another character slot, the actions bar or a nearby ground tile.
 * Drag state is kept in static fields on MapImageView, which several panels share, so any field
 * set here must be reset when the drag ends.
 */
public class CharacterPanel {

    /**
     * Replaced each time ShowPopupCharacter runs and set to null by the close button. Callers must
     * check for null before using it.
     */
    public static PopupWindow characterPopupWindow;
    public static View characterView;
    public static AllegienceSeekBar seekbar;
    /**
     * Indexed by character slot 0..13, in the order used by the hit tests below: head, chest,
     * gloves, pants, boots, necklace, ring1, ring2, belt, left hand, right hand, costume, mount,
     * pet. An empty string means the slot is empty. Every entry starts as null and must be filled
     * before the first touch on a slot, because the touch-down check calls equals on it.
     */
    public static String[] characterHolderFilename = new String[14];
    public static String[] characterHolderName = new String[14];
    /**
     * Quantities are parsed with Integer.parseInt when a drag starts, so an occupied slot must
     * hold a decimal number here.
     */
    public static String[] characterHolderQuantity = new String[14];
    /**
     * Holds the one stat currently picked: "Strength", "Constitution", "Dexterity",
     * "Intelligence", or "" for none. The accept button matches these exact strings. This field is
     * static, so it outlives any one popup view.
     */
    public static String clickedStatValue = "";
    public static boolean isViewVisible = false;
    /**
     * True from a touch-down on an occupied slot until the finger moves more than 10 px or lifts.
     * While it is true, a release counts as a tap rather than a drag.
     */
    private boolean isShortPress;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    final Handler handler;
    Runnable mLongPressed;

    /**
     * Builds and shows a fresh character popup anchored to finalView, then wires all of its touch
     * handling. The whole body runs on the UI thread, because it inflates views and shows a
     * window.
     */
    public void ShowPopupCharacter(final View finalView){
        // Views may only be created and shown on the UI thread, so the work is posted there,
        // whichever thread called this method.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Clear the stat choice, so a selection left from an earlier popup does not arm
                // the accept button in this new view.
                clickedStatValue = "";
                LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();
                characterView = layoutInflater.inflate(R.layout.window_character, null);

                //fixed width of 390
                int width = ScreenUtils.getDPFromPixels(390);
                // Only the width is fixed; the height follows the layout's content.
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // create a focusable PopupWindow with the given layout and size
                characterPopupWindow = new PopupWindow(characterView, width, height, true);

                // The constructor is given focusable=true, but focus is switched off two lines
                // down. With a non-focusable popup and outside touches disabled, touches outside
                // the panel still reach the game window behind it.
                characterPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                characterPopupWindow.setOutsideTouchable(false);
                characterPopupWindow.setFocusable(false);

                //get saved character popup window location
                String windowLocationString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_character_locations_key), "0,0,0,0");
                int x1 = 0;
                int y1 = 0;
                int x2 = 0;
                int y2 = 0;
                // The preference holds "x1,y1,x2,y2": the portrait position first, then the
                // landscape position. Its default is "0,0,0,0", the top left corner. A string with
                // fewer than four parts, or a part that is not a number, is caught here so that
                // the panel still opens.
                try {
                    String[] windowLocationStringArray = windowLocationString.split(",");
                    x1 = Integer.parseInt(windowLocationStringArray[0]); //default is top left
                    y1 = Integer.parseInt(windowLocationStringArray[1]); //default is top left
                    x2 = Integer.parseInt(windowLocationStringArray[2]); //default is top left
                    y2 = Integer.parseInt(windowLocationStringArray[3]); //default is top left
                } catch (Exception ex) {
                    x1 = 0;
                    y1 = 0;
                    x2 = 0;
                }

                //show the window
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // The landscape position comes from the last two numbers. Portrait uses the
                    // first two.
                    characterPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x2, y2);
                } else {
                    characterPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x1, y1);
                }

                // Drag handle for moving the whole popup. On touch-down it records where the
                // finger sits inside the popup. Each move then places the popup so that the same
                // point stays under the finger.
                final ImageButton game_character_move_button = (ImageButton) characterView.findViewById(R.id.game_character_move_button);
                game_character_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int xLocationOfClickInsidePopup, yLocationOfClickInsidePopup;
                    private int startX, startY;
                    private int rawCurrentX, rawCurrentY;
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // These coordinates are relative to the touched button, not to the
                                // popup or the screen.
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locationOfPopupWindow = new int[2];
                                characterView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                int[] locationOfMoveButton = new int[2];
                                game_character_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // The finger's offset inside the popup is the button's offset in
                                // the popup plus the touch position in the button. Example: popup
                                // at (100,200), button at (340,210), touch at (12,8) inside the
                                // button gives an offset of (252,18).
                                xLocationOfClickInsidePopup = (xLocationOfMoveButton - xLocationOfPopupWindow)+startX;
                                yLocationOfClickInsidePopup = (yLocationOfMoveButton - yLocationOfPopupWindow)+startY;

                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfMoveButton: "+xLocationOfMoveButton+","+yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfPopupWindow: "+xLocationOfPopupWindow+","+yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v","CharacterPanel","start: "+startX+","+startY);
                                GameActivity.LoggerWrite("v","CharacterPanel","LocationOfClickInsidePopup: "+xLocationOfClickInsidePopup+","+yLocationOfClickInsidePopup);

                                break;
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // The map view's screen position minus its window position gives
                                // where the game window starts on screen, for example below a
                                // status bar. PopupWindow positions are window-relative, so the
                                // raw screen position is shifted by that amount and by the grab
                                // offset. Example: raw (500,400), map on screen at (0,60), in
                                // window at (0,0), offset (252,18): the popup goes to (248,322).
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
                                if (xLocationOfMapImageViewInWindow < 0){ //outside left edge
                                    x = 0;
                                }

                                if (xLocationOfMapImageViewInWindow + characterView.getWidth() > GameActivity.scrnsizePixels.x){ //outside right edge
                                    x = GameActivity.scrnsizePixels.x - characterView.getWidth();
                                }

                                if (yLocationOfMapImageViewInWindow < 0){ //outside top edge
                                    y = 0;
                                }

                                if (yLocationOfMapImageViewInWindow + characterView.getHeight() > GameActivity.scrnsizePixels.y){ //outside bottom edge
                                    y = GameActivity.scrnsizePixels.y - characterView.getHeight();
                                }

                                GameActivity.LoggerWrite("v","CharacterPanel","mCurrent: "+x+","+y);

                                // Width and height of -1 keep the popup's current size. Only the
                                // position changes.
                                characterPopupWindow.update(x, y, -1, -1, true);

                                // The position is saved on every move event, under the current
                                // orientation, so portrait and landscape each keep their own last
                                // position. Releasing the finger saves nothing extra.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), x, y);

                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_POINTER_UP:
                                // The release only records the last raw point. The position was
                                // already applied and saved by the final move event.
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                        }
                        return true;
                    }
                });

                //Close Button Listener
                ImageButton game_character_close_button = (ImageButton) characterView.findViewById(R.id.game_character_close_button);
                // Acts on release only. Returning true for every event keeps the whole gesture on
                // this button.
                game_character_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // The guard makes a second release after closing do nothing. This
                                // matters because characterPopupWindow is null by then.
                                if (isViewVisible) {
                                    // click sound
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                    characterPopupWindow.dismiss();
                                    characterPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                // The four stat buttons act as a single-choice toggle. Picking one hides the other
                // three and shows accept. Pressing the picked one again restores all four and
                // hides accept. Because the others are hidden, two stats can never be picked at
                // once.
                final ImageButton game_character_button_strength_increase = (ImageButton) characterView.findViewById(R.id.game_character_button_strength_increase);
                final ImageButton game_character_button_constitution_increase = (ImageButton) characterView.findViewById(R.id.game_character_button_constitution_increase);
                final ImageButton game_character_button_dexterity_increase = (ImageButton) characterView.findViewById(R.id.game_character_button_dexterity_increase);
                final ImageButton game_character_button_intelligence_increase = (ImageButton) characterView.findViewById(R.id.game_character_button_intelligence_increase);
                final ImageButton game_character_button_stat_increase_accept = (ImageButton) characterView.findViewById(R.id.game_character_button_stat_increase_accept);

                //Strength Increase Button Listener
                game_character_button_strength_increase.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Only the release acts. Down and move events are still consumed by
                        // returning true, so the button keeps receiving the rest of the gesture.
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // click sound
                                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                //if nothing was clicked
                                if (clickedStatValue.equals("")) {
                                    // This string must match one of the four names the accept
                                    // button checks. Any other value would be sent nowhere.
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

                                // Sends a pipe-separated command naming the picked stat. With no
                                // stat picked, nothing matches and nothing is sent.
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
                                // Clears the choice after sending, so a second press on accept
                                // cannot send the same increase again.
                                clickedStatValue = "";

                                //disable accept button
                                game_character_button_stat_increase_accept.setVisibility(View.INVISIBLE);
                                break;
                        }
                        return true;
                    }
                });

                // The allegiance bar is drawn as eleven colored spans, from the criminal color at
                // the start to the holy color at the end. The order of the items added below is
                // the order the spans appear.
                seekbar = (AllegienceSeekBar) characterView.findViewById(R.id.game_character_allegience_seekbar);
                seekbar.setMax(24000);
                ArrayList<AllegienceSeekBarProgressItem> progressItemList = new ArrayList<AllegienceSeekBarProgressItem>();
                // span 1
                AllegienceSeekBarProgressItem mProgressItem = new AllegienceSeekBarProgressItem();
                // Eleven equal spans of 100/11 each: 11 × 9.090909 ≈ 99.99999, so together they
                // fill the bar. If a span is added or removed, every value must change to 100
                // divided by the new count.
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

                // The spans are handed over only after all eleven are in the list. The invalidate
                // redraws the bar with them.
                seekbar.initData(progressItemList);
                seekbar.invalidate();

                RelativeLayout game_character_relativelayout = (RelativeLayout) characterView.findViewById(R.id.game_character_relativelayout);
                // Handles dragging items out of the character's equipment slots. The gesture goes
                // touch-down on an occupied slot, then moves, then release or cancel. A release
                // without a move counts as a tap.
                game_character_relativelayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(final View view, final MotionEvent event) {
                        // Masking the action with ACTION_MASK has the same effect as
                        // getActionMasked. Pointer-down and pointer-up events fall through
                        // unhandled.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            // A drag begins only once a press armed on an occupied slot has moved
                            // more than 10 px on either axis from where it started. Smaller moves,
                            // and moves with no armed press, are swallowed. Once a drag is
                            // running, every move goes through.
                            case MotionEvent.ACTION_MOVE:
                                // only start dragging once a short press has moved far enough, or keep an ongoing drag
                                if (!MapImageView.draggingItem && !(isShortPress && ( (Math.abs(MapImageView.startX-event.getX()) > 10) || (Math.abs(MapImageView.startY-event.getY()) > 10) ))){
                                    return true;
                                }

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
                                    // The first qualifying move opens the drag image with the
                                    // dragged item's file. Later moves only repaint it.
                                    GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
                                }else{
                                    DragPanel.RepaintDrag();
                                }

                                GameActivity.LoggerWrite("v","CharacterPanel","dragging raw x,y: "+event.getRawX()+","+event.getRawY());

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

                                // Half a tile is subtracted on each axis so the drag image is
                                // centred under the finger. Example: tile 64, raw (300,500),
                                // window starting at (0,60): the image goes to (268,408).
                                int x = MapImageView.rawCurrentX - (xLocationOfMapImageViewOnScreen-xLocationOfMapImageViewInWindow) - (int) (MapImageView.dpTileSize / 2);
                                int y = MapImageView.rawCurrentY - (yLocationOfMapImageViewOnScreen-yLocationOfMapImageViewInWindow) - (int) (MapImageView.dpTileSize / 2);
                                GameActivity.dragPanel.MoveDrag(x,y);

                                // Setting draggingItem makes later moves skip the threshold test.
                                // Clearing isShortPress means the release is treated as a drop,
                                // not a tap.
                                MapImageView.draggingItem = true;
                                isShortPress = false;

                                return true; // indicate event was handled
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // remove longpressed finished handler
                                handler.removeCallbacks(mLongPressed);

                                // Removing the long-press callback here, and on the first drag
                                // move, means it fires only if the finger stays within 10 px for
                                // 400 ms without lifting.
                                MapImageView.currentX = (int) event.getX();
                                MapImageView.currentY = (int) event.getY();

                                MapImageView.rawCurrentX = (int) event.getRawX();
                                MapImageView.rawCurrentY = (int) event.getRawY();

                                //drag item
                                if (isShortPress) {
                                    // A tap with no drag sends the item to the backpack with slot
                                    // -1. This is the same command used when the item is dropped
                                    // on the character's own tile.
                                    GameActivity.LoggerWrite("v","CharacterPanel","shortpress ");

                                    // drop the item on the server
                                    new SendToServerAsyncTask().execute("characterMoveOrDropItem|"+MapImageView.startCharacterSlot+"|backpack|-1|"+MapImageView.dragItemAmt);

                                    isShortPress = false;
                                }else if (MapImageView.draggingItem) {

                                    GameActivity.LoggerWrite("v","CharacterPanel","release drag ");
                                    // The drop target is chosen in this order: backpack, account
                                    // bank, bank, this character panel, actions bar, then the map.
                                    // If visible panels overlap at the release point, the first
                                    // one in this order wins.
                                    MapImageView.draggingItem = false;
                                    GameActivity.LoggerWrite("v","CharacterPanel","MapImageView.startXY: "+ MapImageView.startX+","+ MapImageView.startY);
                                    GameActivity.LoggerWrite("v","CharacterPanel","MapImageView.currentXY: "+ MapImageView.currentX+","+ MapImageView.currentY);
                                    GameActivity.LoggerWrite("v","CharacterPanel","MapImageView.rawStartXY: "+ MapImageView.rawStartX+","+ MapImageView.rawStartY);
                                    GameActivity.LoggerWrite("v","CharacterPanel","MapImageView.rawCurrentXY: "+ MapImageView.rawCurrentX+","+ MapImageView.rawCurrentY);

                                    // endBackpackSlot is reset to -1 at the end of every release.
                                    // After an earlier release, a drop on the backpack frame that
                                    // hits none of slots 0..15 therefore sends -1.
                                    if (BackpackPanel.isViewVisible && ScreenUtils.isWithinView(BackpackPanel.backpackView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)){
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
                                        // The slot index found here is relative to the tab that is
                                        // showing. It is offset by 64 per tab before sending.
                                        // Example: tab 2, slot 5 becomes 2 × 64 + 5 = 133.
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
                                            // A drop on the panel but outside all 64 slots cancels
                                            // the drag. The drag image is moved off screen and the
                                            // slot fields are reset. Returning here skips both the
                                            // command and the common cleanup at the end.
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
                                        // This follows the same rules as the account bank: 64
                                        // slots per tab, offset by the current tab, and a miss
                                        // cancels without sending anything.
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

                                        // Slot numbers 0..13 here must match the touch-down
                                        // mapping and the indices of the characterHolder arrays.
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

                                        // If the point hits no action slot, slot keeps its default
                                        // of 0, and the item is registered to the first slot of
                                        // the current page.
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

                                        int[] mapImageViewLocation = new int[2];
                                        GameActivity.mapImageView.getLocationOnScreen(mapImageViewLocation);
                                        int xLocationOfMapImageView = mapImageViewLocation[0];
                                        int yLocationOfMapImageView = mapImageViewLocation[1];

                                        GameActivity.LoggerWrite("v", "CharacterPanel","x/yLocationOfMapImageView: "+xLocationOfMapImageView+","+yLocationOfMapImageView);

                                        // The raw point is converted to a local tile index.
                                        // Subtract the map's screen position and half of the area
                                        // outside the game, then divide by the tile size and round
                                        // down. Example: raw x 500, map at 0, outside half 20,
                                        // tile 48: floor(480 / 48) = tile 10.
                                        int tileX = (int) Math.floor((MapImageView.rawCurrentX - xLocationOfMapImageView - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
                                        int tileY = (int) Math.floor((MapImageView.rawCurrentY - yLocationOfMapImageView - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);

                                        String localCoords = tileX+","+tileY;
                                        // localToGlobalCoords takes and returns an "x,y" string.
                                        // The result must have two integer parts, or the parse
                                        // below throws.
                                        String globalCoords = GameActivity.localToGlobalCoords(localCoords);
                                        GameActivity.LoggerWrite("v", "CharacterPanel","localCoords: "+localCoords+"          globalCoords: "+globalCoords);
                                        String[] globalCoordList = globalCoords.split(",");

                                        tileX = Integer.parseInt(globalCoordList[0]);
                                        tileY = Integer.parseInt(globalCoordList[1]);

                                        //dropped on the character's own tile: move the item into the backpack
                                        if (tileX == GameActivity.characterX && tileY == GameActivity.characterY) {
                                            // Dropping on the character's own tile moves the item
                                            // to the backpack. This happens only if there is a
                                            // free slot or a stack whose name matches. Otherwise
                                            // nothing is sent.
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

                                    // Every drop that reaches this point ends the same way. The
                                    // drag image moves off screen to (-200,-200), its file is
                                    // cleared, and every start and end slot goes back to -1, so
                                    // the next drag does not inherit old targets.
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

                                // These locals shadow the fields of the same names. They are
                                // copied into the fields only when the touched slot holds an item.
                                ImageView mImageViewClicked = null;
                                int mImageViewClickedNumber = -1;

                                // The fourteen slot views are tested in order against the raw
                                // screen point. The first hit sets both the view and its index
                                // 0..13.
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
                                    // Touches on empty slots, or outside any slot, leave the
                                    // previous field values in place and arm nothing.
                                    CharacterPanel.this.mImageViewClicked = mImageViewClicked;
                                    CharacterPanel.this.mImageViewClickedNumber = mImageViewClickedNumber;

                                    // Arms the tap-or-drag decision. The following move or release
                                    // reads this flag.
                                    isShortPress = true;

                                    MapImageView.startCharacterSlot = mImageViewClickedNumber;

                                    MapImageView.startX = (int) event.getX();
                                    MapImageView.startY = (int) event.getY();

                                    MapImageView.currentX = (int) event.getX();
                                    MapImageView.currentY = (int) event.getY();

                                    MapImageView.rawStartX = (int) event.getRawX();
                                    MapImageView.rawStartY = (int) event.getRawY();

                                    MapImageView.rawCurrentX = (int) event.getRawX();
                                    MapImageView.rawCurrentY = (int) event.getRawY();

                                    // The item's file, amount and name are copied now, so the drop
                                    // commands send what was in the slot when the press began.
                                    MapImageView.draggingItemFilename = characterHolderFilename[MapImageView.startCharacterSlot];
                                    MapImageView.dragItemAmt = Integer.parseInt(characterHolderQuantity[MapImageView.startCharacterSlot]);
                                    MapImageView.dragItemName = characterHolderName[MapImageView.startCharacterSlot];

                                    // start the long press timer (400 ms)
                                    handler.postDelayed(mLongPressed, 400);
                                }
                                break;

                        }
                        // Every event is consumed, so touches on the panel body never reach views
                        // beneath it.
                        return true; // indicate event was handled

                    }

                });

                //set the popup window layout type to 10 through reflection
                Method[] methods = PopupWindow.class.getMethods();
                // The method is found by name through reflection. If the platform has no
                // setWindowLayoutType, the loop finds nothing and the popup keeps its default
                // type. This runs after the popup has already been shown.
                for (Method method : methods) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            // A failed invoke is only printed. The panel stays open either way.
                            method.invoke(characterPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                // Runs last, once the view, listeners and seek bar all exist.
                RepaintCharacter();

            }
        });

    }

}
