/*
 * Shows a draggable chat popup over the game screen, fills it from a shared queue of styled chat
 * lines, and sends typed messages to the server as a request with a type prefix. ShowPopupChat
 * inflates the layout on the UI thread, sizes it from preferences for the current orientation,
 * places it at the saved position, wires the move and close buttons, then calls RepaintChat.
 * RepaintChat styles the views, wires the chat-type spinner, the editor and the send button, and
 * rebuilds the transcript. The popup position lives in one preference string of four
 * comma-separated integers, parsed the same way in three places. The static chatView,
 * chatPopupWindow, chatType and isViewVisible are shared state, and RepaintChat and sendChat need
 * chatView to be inflated first.
 */
package com.melvezo.windows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontChatSpinnerAdapter;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class ChatPanel {

    private static final String TAG = "ChatPanel";

    // views

    public static View chatView;

    /**
     * These starting values are overwritten from preferences on every ShowPopupChat. They are
     * passed through getDPFromPixels before becoming the popup size.
     */
    public static int chatPanelHeight = 370;
    public static int chatPanelWidth = 370;
    // list of spannablestringbuilder chat lines
    public static LinkedList<SpannableStringBuilder> chatListQueue = new LinkedList<SpannableStringBuilder>();
    /**
     * Holds the index of the selected chat type. In sendChat's mapping 0 is general, 1 whisper, 2
     * guild and 3 global, so the default 3 starts on global. RepaintChat restores it into the
     * spinner.
     */
    public static int chatType = 3;
    public static PopupWindow chatPopupWindow;
    private final float SCROLL_THRESHOLD = 10;
    private boolean isShortPress;
    /**
     * Only cleared here, on close. The close button and
     * MovePopupWindowToPrefAfterOrientationChange act only while it is true.
     */
    public static boolean isViewVisible;

    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;

    public ChatPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Chat Frame");


        GameActivity.LoggerWrite("d", TAG, "***END*** Chat Frame");
    }

    @SuppressLint("ClickableViewAccessibility")
    public void ShowPopupChat(final View finalView) {
        // All work is posted to the UI thread because it inflates views and shows a window, so the
        // caller may be on any thread.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {

            @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
            @Override
            public void run() {
                LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();

                chatView = layoutInflater.inflate(R.layout.window_chat, null);

                // set size
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // Each size has its own key per orientation. With nothing stored, landscape
                    // gives 370 high by 500 wide and portrait gives 400 high by 370 wide.
                    chatPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_heightlandscape_key), 370);
                } else {
                    chatPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_heightportrait_key), 400);
                }
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    chatPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_widthlandscape_key), 500);
                } else {
                    chatPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_widthportrait_key), 370);
                }

                int wDPI = ScreenUtils.getDPFromPixels(chatPanelWidth);
                int hDPI = ScreenUtils.getDPFromPixels(chatPanelHeight);

                // The popup is focusable from creation so the EditText inside can receive keyboard
                // input.
                chatPopupWindow = new PopupWindow(chatView, wDPI, hDPI, true);
                // INPUT_METHOD_NEEDED lets the soft keyboard show while this focusable popup is in
                // front.
                chatPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                chatPopupWindow.setOutsideTouchable(false);

                // A touch-modal value of false lets touches outside the popup's bounds reach the
                // windows beneath it, such as the game view, instead of being consumed.
                setPopupWindowTouchModal(chatPopupWindow, false);

                chatPopupWindow.setFocusable(true);

                // stored as "portraitX,portraitY,landscapeX,landscapeY"
                SharedPreferences pref = MyCommandReceiver.GetSharedPreferences();
                // The default "0,0,0,0" puts the popup at the top-left corner in both
                // orientations.
                String mPrefLocations = pref.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_chat_locations_key), "0,0,0,0");
                int portraitX = 0;
                int portraitY = 0;
                int landscapeX = 0;
                int landscapeY = 0;
                // A missing piece or a non-integer resets all four values, not just the bad one.
                // For example, "12,40" fails on pieces[2], so the portrait pair also becomes 0,0.
                try {
                    String[] pieces = mPrefLocations.split(",");
                    portraitX = Integer.parseInt(pieces[0]);
                    portraitY = Integer.parseInt(pieces[1]);
                    landscapeX = Integer.parseInt(pieces[2]);
                    landscapeY = Integer.parseInt(pieces[3]);
                } catch (Exception e) {
                    portraitX = 0;
                    portraitY = 0;
                    landscapeX = 0;
                    landscapeY = 0;
                }
                // With NO_GRAVITY, x and y are offsets from the top-left of the window that holds
                // finalView.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    chatPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, landscapeX, landscapeY);
                } else {
                    chatPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, portraitX, portraitY);
                }

                // The move button is the drag handle. Its listener keeps per-gesture state that
                // ACTION_DOWN sets and ACTION_MOVE reads.
                final ImageButton game_chat_move_button = chatView.findViewById(R.id.game_chat_move_button);
                game_chat_move_button.setOnTouchListener(new View.OnTouchListener() {

                    private int mCurrentX;
                    private int mCurrentY;
                    private int mLastTouchX;
                    private int mLastTouchY;
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    /*
                        As the user drags the popup, we receive a stream of MotionEvents:
                        - ACTION_DOWN marks the beginning of the stream. This is the user's 1st touch to the screen.
                        - ACTION_MOVE events are then received as the user moves their finger across the screen.
                        - ACTION_UP is received when the finger leaves the screen. This marks the end of the stream.
                     */

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // getActionMasked strips the pointer index, so a secondary finger's down
                        // or up event matches the cases below.
                        int maskedAction = event.getActionMasked();
                        switch (maskedAction) {
                            // Single finger touches.
                            case MotionEvent.ACTION_DOWN:
                                // This is the 1st touch, store the x/y touch locations.
                            case MotionEvent.ACTION_POINTER_1_DOWN:
                                // A non-primary pointer has broken through the touchpad.
                                mLastTouchX = (int) event.getX();
                                mLastTouchY = (int) event.getY();

                                // Raw coordinates are absolute on the screen, while getX and getY
                                // are relative to the button.
                                mCurrentX = (int) event.getRawX();
                                mCurrentY = (int) event.getRawY();

                                // Calculate the click location relative to the popup window.
                                int[] popupLocationOnScreen = new int[2];
                                chatView.getLocationOnScreen(popupLocationOnScreen);

                                int[] locationOfClickedViewOnScreen = new int[2];
                                game_chat_move_button.getLocationOnScreen(locationOfClickedViewOnScreen);

                                // This is the finger's offset from the popup's top-left corner.
                                // With the popup at screen x 100, the button at 340 and the touch
                                // 12 px into the button, it is 340-100+12 = 252. Subtracting it on
                                // move keeps the same point under the finger.
                                xLocationOfClickInsidePopup = locationOfClickedViewOnScreen[0] - popupLocationOnScreen[0] + mLastTouchX;
                                yLocationOfClickInsidePopup = locationOfClickedViewOnScreen[1] - popupLocationOnScreen[1] + mLastTouchY;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                mCurrentX = (int) event.getRawX();
                                mCurrentY = (int) event.getRawY();

                                // Offset between screen and window coordinates (e.g. the status bar).
                                int[] mapLocationOnScreen = new int[2];
                                // The map view measures the gap between screen and window
                                // coordinates, because update positions the popup in window
                                // coordinates. For example, a 24 px status bar gives yOffset 24.
                                GameActivity.mapImageView.getLocationOnScreen(mapLocationOnScreen);
                                int[] mapLocationInWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(mapLocationInWindow);
                                int xOffset = mapLocationOnScreen[0] - mapLocationInWindow[0];
                                int yOffset = mapLocationOnScreen[1] - mapLocationInWindow[1];

                                // Keep the popup inside the screen.
                                int newX = mCurrentX - xOffset - xLocationOfClickInsidePopup;
                                // Clamp to the screen, with the left edge first and then the
                                // right. With a screen width of 1080, a popup width of 600 and a
                                // computed newX of 700, 700+600 > 1080, so newX becomes 480. A
                                // popup wider than the screen ends with a negative x because the
                                // right clamp runs last.
                                if (newX < 0) {
                                    newX = 0;
                                }
                                if (newX + chatView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    newX = GameActivity.scrnsizePixels.x - chatView.getWidth();
                                }
                                int newY = mCurrentY - yOffset - yLocationOfClickInsidePopup;
                                // The same clamp applies vertically, with the top edge first and
                                // then the bottom, against scrnsizePixels.y.
                                if (newY < 0) {
                                    newY = 0;
                                }
                                if (newY + chatView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    newY = GameActivity.scrnsizePixels.y - chatView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + newX + "," + newY);
                                // Passing -1 for width and height keeps the current size. Force is
                                // true, so the window is updated even if the values look
                                // unchanged.
                                chatPopupWindow.update(newX, newY, -1, -1, true);
                                // The position is saved on every move event, so the last move of a
                                // drag is what persists. Each save rewrites the whole four-value
                                // string.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), newX, newY);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_POINTER_UP:
                                // Up and cancel only record the final raw position. The saved
                                // location already came from the last ACTION_MOVE.
                                mCurrentX = (int) event.getRawX();
                                mCurrentY = (int) event.getRawY();
                                break;
                            default:
                                break;
                        }

                        // Returning true consumes the whole gesture, which the button needs in
                        // order to keep receiving MOVE and UP events.
                        return true;
                    }
                });

                ImageButton game_chat_close_button = chatView.findViewById(R.id.game_chat_close_button);
                game_chat_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        int maskedAction = motionEvent.getActionMasked();
                        switch (maskedAction) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // The window is dismissed only while isViewVisible is true. After
                                // this chatPopupWindow is null, so other code that touches the
                                // window must check isViewVisible first, as
                                // MovePopupWindowToPrefAfterOrientationChange does.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    chatPopupWindow.dismiss();
                                    chatPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }

                });

                // set the popup window layout type through reflection
                Method method;
                // The search runs by name over the public methods. If no such method is exposed,
                // nothing happens, and an invocation failure is only printed.
                Method[] methods = PopupWindow.class.getMethods();
                for (Method m : methods) {
                    if (m.getName().equals("setWindowLayoutType")) {
                        method = m;
                        try {
                            method.invoke(chatPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // RepaintChat posts its own runnable, so it runs after this one finishes and the
                // inflated chatView is in place.
                RepaintChat();
            }
        });
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void RepaintChat() {
        // Everything is rebuilt on each call: adapter, listeners and transcript. Calling it again
        // redraws the current contents of chatListQueue with the current font preferences.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView chat_textview = chatView.findViewById(R.id.game_chat_chat_textview);
                chat_textview.setTypeface(MyCommandReceiver.GetCurrentFont());
                // ScrollingMovementMethod lets the TextView scroll its own text once the lines
                // overflow its height.
                chat_textview.setMovementMethod(new ScrollingMovementMethod());
                // The font size is stored as an int, with 9 as the default. setTextSize treats it
                // as sp, and the same size is applied to the edit field and the send button.
                float fontSize = (float) MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_font_size_key), 9);
                chat_textview.setTextSize(fontSize);

                final Spinner game_chat_chat_spinner = chatView.findViewById(R.id.game_chat_chat_spinner);

                game_chat_chat_spinner.setAdapter(new FontChatSpinnerAdapter(MyCommandReceiver.GetActiveActivity(), android.R.layout.simple_spinner_item,
                        Arrays.asList(MyCommandReceiver.GetActiveActivity().getResources().getStringArray(R.array.gameui_chat_types))));

                final EditText game_chat_chat_editText = chatView.findViewById(R.id.game_chat_chat_editText);
                game_chat_chat_editText.setTypeface(MyCommandReceiver.GetCurrentFont());
                game_chat_chat_editText.setTextSize(fontSize);

                // This restores the previous chat type. The listener below reads the item id, not
                // the position, so the adapter's ids must match the 0 to 3 type codes.
                game_chat_chat_spinner.setSelection(chatType);

                game_chat_chat_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int selectedId = (int) id;

                        chatType = selectedId;
                        // The choice is mirrored to the spinner in GameActivity's gameui so both
                        // controls show the same type.
                        Spinner gameui_chat_spinner = GameActivity.gameui.findViewById(R.id.gameui_chat_spinner);
                        gameui_chat_spinner.setSelection(chatType);

                        switch (selectedId) {
                            case 0:
                                game_chat_chat_editText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GENERAL));
                                break;
                            case 1:
                                game_chat_chat_editText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_WHISPER));
                                break;
                            case 2:
                                // When characterGuildSign equals "N", only a toast is shown and
                                // the text colour keeps its previous value. chatType has already
                                // been set to 2.
                                if (!GameActivity.characterGuildSign.equals("N")) {
                                    game_chat_chat_editText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GUILD));
                                } else {
                                    GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_guild_no_guild));
                                }
                                break;
                            case 3:
                                game_chat_chat_editText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GLOBAL));
                                break;
                            default:
                                game_chat_chat_editText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GENERAL));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                game_chat_chat_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    /*
                      Builtin actions: done = 6, next = 5, go = 2, none = 1, unspecified = 0, search = 3, send = 4
                     */

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Send is accepted, and so is 0 (unspecified), the value an Enter key
                        // press reports when there is no IME action.
                        if (actionId == EditorInfo.IME_ACTION_SEND
                                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        ) {
                            sendChat();
                            return true;
                        }
                        return false;
                    }
                });

                Button sendButton = chatView.findViewById(R.id.game_chat_send_button);
                sendButton.setTextSize(fontSize);
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendChat();
                    }
                });

                // The text is cleared and every queued line is appended again, with a newline only
                // between lines. Three lines a, b, c give "a\nb\nc", and an empty queue leaves the
                // view empty. append keeps each line's spans.
                chat_textview.setText("");

                int count = 0;
                Iterator<SpannableStringBuilder> iterator = chatListQueue.iterator();
                while (iterator.hasNext()) {
                    if (count != 0) {
                        chat_textview.append("\n");
                    }
                    chat_textview.append(iterator.next());
                    count++;
                }
            }
        });
    }
    /**
     * This touches views, so it must run on the UI thread. Both callers, the editor action and the
     * send button, run there.
     */
    public void sendChat() {
        EditText game_chat_chat_editText = chatView.findViewById(R.id.game_chat_chat_editText);
        String chatMessage = game_chat_chat_editText.getText().toString();
        // Empty input does nothing: the field, the focus and the keyboard stay as they are.
        if (!chatMessage.equals("")) {

            String request = "";
            Spinner game_chat_chat_spinner = chatView.findViewById(R.id.game_chat_chat_spinner);
            // The type comes from the spinner's current item id, not from chatType. For example,
            // id 1 and text "hi" give "whisperChat|hi".
            int spinnerValue = (int) game_chat_chat_spinner.getSelectedItemId();

            switch (spinnerValue) {
                case 0:
                    request = "generalChat|" + chatMessage;
                    break;
                case 1:
                    request = "whisperChat|" + chatMessage;
                    break;
                case 2:
                    // check if no guild
                    if (!GameActivity.characterGuildSign.equals("N")) {
                        request = "guildChat|" + chatMessage;
                    } else {
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_guild_no_guild));
                    }

                    break;
                case 3:
                    request = "globalChat|" + chatMessage;
                    break;
                default:
                    // Any id outside 0 to 3 leaves request empty, so only the log entry results.
                    GameActivity.LoggerWrite("e", TAG, "No chat spinner id value");
            }
            GameActivity.LoggerWrite("v", TAG, "chatMessage: " + chatMessage);
            GameActivity.LoggerWrite("v", TAG, "request: " + request);
            // Only a non-empty request is handed to SendToServerAsyncTask, which runs the send off
            // the UI thread.
            if (!request.equals("")) {
                new SendToServerAsyncTask().execute(request);
            }

            // For any non-empty input the field is cleared and the keyboard hidden, even when
            // nothing was sent.
            game_chat_chat_editText.setText("");
            game_chat_chat_editText.clearFocus();
            hideKeyboardFrom(MyCommandReceiver.GetActiveActivity(), chatView);
        }
    }

    /**
     * Moves a visible popup to the saved position for the current orientation. It parses the
     * stored string the same way ShowPopupChat does, so a corrupt string sends it to 0,0.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        SharedPreferences pref = MyCommandReceiver.GetSharedPreferences();
        String mPrefLocations = pref.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_chat_locations_key), "0,0,0,0");
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        try {
            String[] pieces = mPrefLocations.split(",");
            portraitX = Integer.parseInt(pieces[0]);
            portraitY = Integer.parseInt(pieces[1]);
            landscapeX = Integer.parseInt(pieces[2]);
            landscapeY = Integer.parseInt(pieces[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }
        // The guard matters because the close button sets chatPopupWindow to null along with
        // isViewVisible.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                chatPopupWindow.update(landscapeX, landscapeY, -1, -1, true);
            } else {
                chatPopupWindow.update(portraitX, portraitY, -1, -1, true);
            }
        }
    }

    /**
     * Reads the stored four values, replaces the pair for the given orientation and writes the
     * string back. For example, stored "10,20,30,40" with a landscape save of 55,66 becomes
     * "10,20,55,66". A corrupt stored string resets the other pair to 0,0.
     */
    public void saveWindowLocationPreference(boolean isLandscape, int xPos, int yPos) {
        SharedPreferences pref = MyCommandReceiver.GetSharedPreferences();
        String mPrefLocations = pref.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_chat_locations_key), "0,0,0,0");
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;

        try {
            String[] pieces = mPrefLocations.split(",");
            portraitX = Integer.parseInt(pieces[0]);
            portraitY = Integer.parseInt(pieces[1]);
            landscapeX = Integer.parseInt(pieces[2]);
            landscapeY = Integer.parseInt(pieces[3]);

        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }


        pref = MyCommandReceiver.GetSharedPreferences();

        SharedPreferences.Editor editor = pref.edit();

        if (isLandscape) {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_chat_locations_key), portraitX + "," + portraitY + "," + xPos + "," + yPos);
        } else {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_chat_locations_key), xPos + "," + yPos + "," + landscapeX + "," + landscapeY);
        }
        // apply writes asynchronously and does not report failure. This is called on every drag
        // move.
        editor.apply();
    }

    // calls the hidden PopupWindow.setTouchModal through reflection
    public static void setPopupWindowTouchModal(final PopupWindow popupWindow, final boolean touchModal) {
        // A null window is ignored without error.
        if(null == popupWindow) {
            return;
        }

        try {
            // getDeclaredMethod finds the method even if it is not public, and setAccessible
            // allows the call. Any failure is printed and swallowed, leaving the window's default
            // touch-modal behaviour.
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", new Class[]{boolean.class});
            method.setAccessible(true);
            method.invoke(popupWindow, new Object[]{Boolean.valueOf(touchModal)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboardFrom(Context context, View view) {
        // The keyboard is hidden for whatever window holds view's token. Flags 0 hides it however
        // it was shown.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
