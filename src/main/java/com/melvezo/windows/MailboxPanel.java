/*
 * Builds and runs a floating mailbox popup over the game screen. ShowPopupMailbox inflates the
 * window and places it at a position stored per orientation in shared preferences. It then wires
 * the drag, close and tab controls and calls RepaintMailbox, which fills the list from the static
 * mailboxHolder lists and mailCount. Each row's open button sends a mailDetails request and
 * records the row in mailboxSelectedNumber, while showCtrlPopup renders the open* fields and gift
 * slots into the separate details popup and sends mailClaimGift requests. The position is one
 * preference string of four integers, portrait x,y then landscape x,y, which the drag handler
 * rewrites and MovePopupWindowToPrefAfterOrientationChange reads back. All mail data is held in
 * static fields, so every instance shares one copy.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontTextView;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;

public class MailboxPanel {

    private static final String TAG = "MailboxPanel";

    /*Social Mail*/
    // array to hold mail details, the first number of array corresponding to the nth mail
    public static ArrayList<String> mailboxHolderId;
    /**
     * Parallel to mailboxHolderId: index i of each list describes the same mail. RepaintMailbox
     * reads indexes 0 to mailCount-1 of all four lists, so each must hold at least mailCount
     * entries. Type codes ul, ol, up, op and ep pick an icon; any other code gets the missing-art
     * image.
     */
    public static ArrayList<String> mailboxHolderType;
    public static ArrayList<String> mailboxHolderSubject;
    /**
     * Shown as the row's date text exactly as stored; unlike openReceievedTime, no conversion is
     * done here.
     */
    public static ArrayList<String> mailboxHolderDate;

    /**
     * These are the parallel gift slots of the mail that is currently open. showCtrlPopup always
     * reads slots 0 to 3 of a package, so its lists need four entries. A name of "-1" marks an
     * empty slot; empty lists (a letter) or "-1" in slot 0 hide the whole gift table.
     */
    public static ArrayList<String> openGivesHolderName;
    /**
     * Read per slot: a name ending in .png loads from BitmapStore, a .gif name loads through Glide
     * from the MelveZo folder in the external files directory, and an empty name shows missing
     * art. Any other name leaves the layout's icon in place.
     */
    public static ArrayList<String> openGivesHolderFilename;
    /**
     * Put into the quantity cell as plain text, with no parsing.
     */
    public static ArrayList<String> openGivesHolderQuantity;
    /**
     * "y" shows the claimed text and disables the button, and "n" shows the claim text and
     * attaches a click listener. Any other value leaves the button with its layout text and no
     * listener.
     */
    public static ArrayList<String> openGivesHolderTaken;

    /**
     * Stays -1 until an open button is clicked, then holds that row's index into the mailboxHolder
     * lists.
     */
    public static int mailboxSelectedNumber = -1;
    /**
     * The open* fields are read, not written, by this class; openMailType uses the same type codes
     * as mailboxHolderType.
     */
    public static String openMailId = "";
    public static String openMailType = "";
    public static String openSenderName = "";
    public static String openSubject = "";
    public static String openBody = "";
    /**
     * showCtrlPopup passes this to Timestamp.valueOf, which needs the form yyyy-[m]m-[d]d
     * hh:mm:ss[.f...] and throws IllegalArgumentException on anything else, including an empty
     * string.
     */
    public static String openReceievedTime = "";

    private boolean isShortPress;
    private final float SCROLL_THRESHOLD = 10;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;

    final Handler handler = new Handler();

    /**
     * 0 shows the mail list and 1 shows the banner over an empty table; any other value leaves
     * both tables empty. It is also passed to getTabAt when the window opens, so it must be a
     * valid tab index.
     */
    public static int currentMailboxTab;
    /**
     * Number of rows RepaintMailbox draws; zero or a negative count shows the no-mail message
     * instead.
     */
    public static int mailCount;

    public boolean needToSetmCurrentXY = true;

    /**
     * Set to null when the close button dismisses the window, so any later use must check for null
     * first.
     */
    public static PopupWindow mailboxPopupWindow;
    /**
     * A new view is inflated on each ShowPopupMailbox call; RepaintMailbox looks up its tables
     * here, so the window must have been shown at least once before a repaint.
     */
    public static View mailboxView;
    private ViewOverlay overlay;
    /**
     * Overwritten from preferences each time the window is shown; 300 is only the starting value.
     */
    public static int MailboxPanelHeight = 300;
    /**
     * Gates the close button and MovePopupWindowToPrefAfterOrientationChange; the close button
     * sets it back to false.
     */
    public static boolean isViewVisible;
    /**
     * One drawable is kept so RepaintMailbox can remove the same instance it added when the tab
     * changes.
     */
    private OverlayBannerDrawable bannerDrawable;

    /**
     * Creates the banner from a string resource and replaces all eight static lists with new empty
     * ones, so building another panel drops any mail data stored before.
     */
    public MailboxPanel() {

        bannerDrawable = new OverlayBannerDrawable(MyCommandReceiver.GetStringById(R.string.coming_soon_overlay_text));

        GameActivity.LoggerWrite("d", TAG, "**START** Mailbox Frame");
        mailboxHolderId = new ArrayList<>();
        mailboxHolderType = new ArrayList<>();
        mailboxHolderSubject = new ArrayList<>();
        mailboxHolderDate = new ArrayList<>();
        openGivesHolderName = new ArrayList<>();
        openGivesHolderFilename = new ArrayList<>();
        openGivesHolderQuantity = new ArrayList<>();
        openGivesHolderTaken = new ArrayList<>();

        GameActivity.LoggerWrite("d", TAG, "***END*** Mailbox Frame");
    }

    //Show the Mailbox panel
    public void ShowPopupMailbox(final View finalView) {
        // All view work is posted to the UI thread, so this method returns before the window
        // exists and mailboxPopupWindow may still be null right after the call.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {

                        // Inflated with a null root, so the layout's own root layout params are
                        // not applied; the popup's width and height below decide the size.
                        mailboxView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_mailbox, null);

                        if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                            // The stored height comes from a separate key per orientation,
                            // defaulting to 300 in landscape and 400 in portrait.
                            MailboxPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_mailbox_heightlandscape_key), 300);
                        } else {
                            MailboxPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_mailbox_heightportrait_key), 400);
                        }

                        // The stored value passes through ScreenUtils.getDPFromPixels before it
                        // becomes the popup height; the width wraps its content.
                        int HeightPanelHeightInDP = ScreenUtils.getDPFromPixels(MailboxPanelHeight);

                        // create the popup window

                        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        int height = HeightPanelHeightInDP;
                        boolean focusable = true;
                        mailboxPopupWindow = new PopupWindow(mailboxView, width, height, focusable);

                        mailboxPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                        mailboxPopupWindow.setOutsideTouchable(false);
                        // The constructor received focusable=true, but this clears it before
                        // showAtLocation, so the window is shown non-focusable.
                        mailboxPopupWindow.setFocusable(false);

                        //load the preferences for use in showing the popup
                        String locationPreference = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailbox_locations_key), "0,0,0,0");
                        int locationPortraitX = 0;
                        int locationPortraitY = 0;
                        int locationLandscapeX = 0;
                        int locationLandscapeY = 0;

                        try {
                            // Example: "10,20,300,40" gives portrait (10,20) and landscape
                            // (300,40). Fewer than four fields or a non-number throws, and the
                            // catch sets all four to 0, so one bad field resets both orientations.
                            String[] locationArray = locationPreference.split(",");
                            locationPortraitX = Integer.parseInt(locationArray[0]);
                            locationPortraitY = Integer.parseInt(locationArray[1]);
                            locationLandscapeX = Integer.parseInt(locationArray[2]);
                            locationLandscapeY = Integer.parseInt(locationArray[3]);
                        } catch (Exception e) {
                            // default to zero
                            locationPortraitX = 0;
                            locationPortraitY = 0;
                            locationLandscapeX = 0;
                            locationLandscapeY = 0;
                        }

                        if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                            // With Gravity.NO_GRAVITY the x and y are offsets from the top-left of
                            // the window that finalView belongs to.
                            mailboxPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, locationLandscapeX, locationLandscapeY);
                        } else {
                            mailboxPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, locationPortraitX, locationPortraitY);
                        }

                        // Find the move button and make it draggable
                        final ImageButton game_mailbox_move_button = (ImageButton) mailboxView.findViewById(R.id.game_mailbox_move_button);
                        // One listener instance handles the whole gesture, so the fields below
                        // carry values from ACTION_DOWN into each later ACTION_MOVE.
                        game_mailbox_move_button.setOnTouchListener(new View.OnTouchListener() {

                            private int startX; // x of event start
                            private int startY; // y of event start
                            private int rawCurrentX; // x as it is changing
                            private int rawCurrentY; // y as it is changing
                            private int xLocationOfClickInsidePopup; // used to keep the drag working as intended
                            private int yLocationOfClickInsidePopup; // used to keep the drag working as intended

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getActionMasked()) {
                                    case MotionEvent.ACTION_DOWN:
                                    case MotionEvent.ACTION_POINTER_DOWN:

                                        // getX and getY are relative to the move button, while
                                        // getRawX and getRawY are screen coordinates.
                                        startX = (int) event.getX();
                                        startY = (int) event.getY();

                                        rawCurrentX = (int) event.getRawX();
                                        rawCurrentY = (int) event.getRawY();

                                        //Find the location of the popup window
                                        int locationOfPopupWindow[] = new int[2];
                                        mailboxView.getLocationOnScreen(locationOfPopupWindow);
                                        int locationXOfPopupWindow = locationOfPopupWindow[0];
                                        int locationYOfPopupWindow = locationOfPopupWindow[1];

                                        //Find the location of the button
                                        int locationOfMoveButton[] = new int[2];
                                        game_mailbox_move_button.getLocationOnScreen(locationOfMoveButton);
                                        int locationXOfMoveButton = locationOfMoveButton[0];
                                        int locationYOfMoveButton = locationOfMoveButton[1];

                                        //Calculate xLocationOfClickInsidePopup and yLocationOfClickInsidePopup
                                        //so that the popup locations can be determined more accurately
                                        xLocationOfClickInsidePopup = locationXOfMoveButton - locationXOfPopupWindow + startX;
                                        yLocationOfClickInsidePopup = locationYOfMoveButton - locationYOfPopupWindow + startY;

                                        GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + locationXOfMoveButton + "," + locationYOfMoveButton);
                                        GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + locationXOfPopupWindow + "," + locationYOfPopupWindow);
                                        GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                        GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                                        break;
                                    case MotionEvent.ACTION_MOVE:

                                        rawCurrentX = (int) event.getRawX();
                                        rawCurrentY = (int) event.getRawY();

                                        //Find the location of the mapImageView
                                        int[] absoluteLocationOfMap = new int[2];
                                        GameActivity.mapImageView.getLocationOnScreen(absoluteLocationOfMap);
                                        int xLocationOfMapImageview = absoluteLocationOfMap[0];
                                        int yLocationOfMapImageview = absoluteLocationOfMap[1];

                                        int[] relativeLocationOfMap = new int[2];
                                        GameActivity.mapImageView.getLocationInWindow(relativeLocationOfMap);
                                        int xLocationOfMapImageviewRelative = relativeLocationOfMap[0];
                                        int yLocationOfMapImageviewRelative = relativeLocationOfMap[1];

                                        //This is done so the view can be dragable and still support absolute locations
                                        int yOffsetOfWindow = yLocationOfMapImageview - yLocationOfMapImageviewRelative;

                                        GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageview + "," + yLocationOfMapImageview);
                                        GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageviewRelative + "," + yLocationOfMapImageviewRelative);

                                        // Example: raw x 500, map screen and window x both 0, and
                                        // a click offset of 62 give 500-0-62 = 438. The result is
                                        // then held at 0 or more, and pulled back so the popup's
                                        // right edge stays within scrnsizePixels.x.
                                        int mCurrentX = rawCurrentX - (xLocationOfMapImageview - xLocationOfMapImageviewRelative) - xLocationOfClickInsidePopup;
                                        if (mCurrentX < 0) mCurrentX = 0;

                                        if (mCurrentX + mailboxView.getWidth() > GameActivity.scrnsizePixels.x)
                                            mCurrentX = GameActivity.scrnsizePixels.x - mailboxView.getWidth();

                                        // Same steps for y. Example: raw y 300, window offset 80
                                        // and click offset 20 give 200, which is then held between
                                        // 0 and the screen height minus the popup height.
                                        int mCurrentY = rawCurrentY - yOffsetOfWindow - yLocationOfClickInsidePopup;
                                        if (mCurrentY < 0) mCurrentY = 0;

                                        if (mCurrentY + mailboxView.getHeight() > GameActivity.scrnsizePixels.y)
                                            mCurrentY = GameActivity.scrnsizePixels.y - mailboxView.getHeight();

                                        GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
                                        // Width and height of -1 keep the current size, and
                                        // force=true applies the new position straight away.
                                        mailboxPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                        //Save the new location for the current orientation
                                        if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                                            saveWindowLocationPreference(true, mCurrentX, mCurrentY);
                                        else
                                            saveWindowLocationPreference(false, mCurrentX, mCurrentY);

                                        break;
                                    case MotionEvent.ACTION_POINTER_UP:
                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_CANCEL:

                                        // Release only records the final coordinates; nothing is
                                        // saved here because each move has already been saved.
                                        rawCurrentX = (int) event.getRawX();
                                        rawCurrentY = (int) event.getRawY();

                                        break;
                                }
                                // Always returning true consumes every event, so the button keeps
                                // receiving the rest of the gesture after ACTION_DOWN.
                                return true;
                            }
                        });

                        // Let's try to make the close button work
                        ImageButton game_mailbox_close_button = (ImageButton) mailboxView.findViewById(R.id.game_mailbox_close_button);
                        game_mailbox_close_button.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent Event) {

                                // Only a finger lifting closes the window; down and move events on
                                // this button are consumed and do nothing.
                                int motionEventEnum = Event.getActionMasked();

                                if (motionEventEnum == Event.ACTION_UP ||
                                        motionEventEnum == Event.ACTION_POINTER_UP) {

                                    if (isViewVisible) {

                                        GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);

                                        // The window is dismissed and the static reference cleared
                                        // together, so later code cannot act on a window that is
                                        // no longer shown.
                                        mailboxPopupWindow.dismiss();
                                        mailboxPopupWindow = null;
                                        isViewVisible = false;
                                    }
                                }
                                return true;
                            }
                        });

                        TabLayout game_mailbox_tablayout = (TabLayout) mailboxView.findViewById(R.id.game_mailbox_tablayout);
                        GameActivity.setFontForContainer(game_mailbox_tablayout);

                        // Restores the last chosen tab. The listener is added after this call, so
                        // this select does not repaint; the repaint at the end of the method fills
                        // the table instead.
                        game_mailbox_tablayout.getTabAt(currentMailboxTab).select();

                        game_mailbox_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {

                                // Only positions 0 and 1 change the tab and repaint; any other
                                // position is ignored and keeps the previous content.
                                if (game_mailbox_tablayout.getSelectedTabPosition() == 0) {
                                    currentMailboxTab = 0;
                                    RepaintMailbox();
                                } else if (game_mailbox_tablayout.getSelectedTabPosition() == 1) {
                                    currentMailboxTab = 1;
                                    RepaintMailbox();
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });

                        // set the popup's window layout type through reflection
                        Method[] methods = PopupWindow.class.getMethods();
                        // Looks up setWindowLayoutType among PopupWindow's public methods by name
                        // and calls the first match with the value 10. Any exception from the call
                        // is printed and ignored, and the loop stops after the first match.
                        for (Method method : methods) {
                            if (method.getName().equals("setWindowLayoutType")) {
                                try {
                                    method.invoke(mailboxPopupWindow, 10);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }

                        // First fill of the table for the tab selected above; this needs
                        // mailboxView, which is set at the start of this Runnable.
                        RepaintMailbox();
                    }
                }
        );
    }

    //Put the correcttools in the mailbox frame
    public void RepaintMailbox() {
        // Posted to the UI thread like ShowPopupMailbox. The mailboxView read inside belongs to
        // the last window shown, so the repaint runs whether or not that window is still visible.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        LayoutInflater myLayoutInflater = MyCommandReceiver.GetLayoutInflater();

                        GameActivity.LoggerWrite("v", TAG, "currentMailboxTab: " + currentMailboxTab);

                        ScrollView game_mailbox_table_scroller = (ScrollView) mailboxView.findViewById(R.id.game_mailbox_table_scroller);
                        TableLayout game_mailbox_table_header = (TableLayout) mailboxView.findViewById(R.id.game_mailbox_table_header);
                        // Both the header and body tables are cleared on each repaint, so
                        // switching tabs or repainting never stacks rows.
                        game_mailbox_table_header.removeAllViews();

                        TableLayout game_mailbox_table = (TableLayout) mailboxView.findViewById(R.id.game_mailbox_table);
                        game_mailbox_table.removeAllViews();

                        overlay = game_mailbox_table_scroller.getOverlay();
                        // The banner is removed first so the tab 1 branch adds at most one copy,
                        // and tab 0 shows the list without it.
                        overlay.remove(bannerDrawable);

                        if (currentMailboxTab == 0) {

                            TableRow row = (TableRow) myLayoutInflater.inflate(R.layout.window_mailbox_header, null);
                            game_mailbox_table_header.addView(row);

                            if (mailCount > 0) {

                                // Reads index i of all four mailboxHolder lists, so each of them
                                // must hold at least mailCount entries or get() throws.
                                for (int i = 0; i < mailCount; i++) {
                                    TableRow mailboxEntryRow = (TableRow) myLayoutInflater.inflate(R.layout.window_mailbox_row, null);
                                    mailboxEntryRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                                    mailboxEntryRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                                    String currentMailboxItemTypeCode = mailboxHolderType.get(i);
                                    String currentMailboxItemIconName = "";
                                    // Known codes map to a PNG path; an unknown code leaves the
                                    // name empty, and the empty-name branch below then shows
                                    // missing art.
                                    if (currentMailboxItemTypeCode.equals("ul"))
                                        currentMailboxItemIconName = "res/images/gui/gui_mailbox_unopened_letter.png";
                                    else if (currentMailboxItemTypeCode.equals("ol"))
                                        currentMailboxItemIconName = "res/images/gui/gui_mailbox_opened_letter.png";
                                    else if (currentMailboxItemTypeCode.equals("up"))
                                        currentMailboxItemIconName = "res/images/gui/gui_mailbox_unopened_package.png";
                                    else if (currentMailboxItemTypeCode.equals("op"))
                                        currentMailboxItemIconName = "res/images/gui/gui_mailbox_opened_package.png";
                                    else if (currentMailboxItemTypeCode.equals("ep"))
                                        currentMailboxItemIconName = "res/images/gui/gui_mailbox_empty_package.png";

                                    ImageView game_mailbox_row_icon_imageview = (ImageView) mailboxEntryRow.findViewById(R.id.game_mailbox_row_icon_imageview);

                                    // The check order matters: extension checks come before the
                                    // empty check, and a name matching no branch leaves the
                                    // layout's icon unchanged.
                                    if (currentMailboxItemIconName.endsWith(".png")) {
                                        game_mailbox_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(currentMailboxItemIconName));

                                    } else if (currentMailboxItemIconName.endsWith(".gif")) {
                                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + currentMailboxItemIconName)).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(game_mailbox_row_icon_imageview);

                                    } else if (currentMailboxItemIconName.equals("")) {
                                        game_mailbox_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                                    }

                                    TextView game_mailbox_row_subject_label = (TextView) mailboxEntryRow.findViewById(R.id.game_mailbox_row_subject_value);
                                    game_mailbox_row_subject_label.setText(mailboxHolderSubject.get(i));

                                    TextView game_mailbox_row_receivedate_label = (TextView) mailboxEntryRow.findViewById(R.id.game_mailbox_row_receivedate_value);
                                    game_mailbox_row_receivedate_label.setText(mailboxHolderDate.get(i));

                                    Button game_mailbox_row_open_button = (Button) mailboxEntryRow.findViewById(R.id.game_mailbox_row_open_button);
                                    game_mailbox_row_open_button.setText(MyCommandReceiver.GetStringById(R.string.mailboxframe_mailbox_openbtn_text));

                                    // i changes each iteration, so a final copy is captured for
                                    // the click listener.
                                    final int index=i;
                                    mailboxEntryRow.findViewById(R.id.game_mailbox_row_open_button).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The id is read from mailboxHolderId when the button
                                            // is clicked, not when the row was drawn, so the list
                                            // must still line up with the rows then.
                                            new SendToServerAsyncTask().execute("mailDetails|" + mailboxHolderId.get(index));
                                            GameActivity.LoggerWrite("v", TAG, "click open button: "+index);
                                            // This is to remember the index of the btn in question
                                            mailboxSelectedNumber = index;
                                        }
                                    });

                                    game_mailbox_table.addView(mailboxEntryRow);
                                }

                            } else {
                                // Built in code rather than inflated, and given the current font,
                                // centered 12-size text and the light theme color to match the
                                // rows.
                                FontTextView noMailTextView = new FontTextView(MyCommandReceiver.GetActiveActivity());
                                noMailTextView.setText(MyCommandReceiver.GetStringById(R.string.mailboxframe_mailbox_nomail_text));
                                noMailTextView.setTypeface(MyCommandReceiver.GetCurrentFont());
                                noMailTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                noMailTextView.setTextSize(12);
                                noMailTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                                game_mailbox_table.addView(noMailTextView);
                            }
                        } else if (currentMailboxTab == 1) {
                            // Tab 1 gets only the banner overlay on top of the cleared, empty
                            // table.
                            overlay = game_mailbox_table_scroller.getOverlay();
                            overlay.add(bannerDrawable);
                        }

                        // Returns the scroller to the top, so a repaint or tab switch never keeps
                        // the old scroll offset.
                        game_mailbox_table_scroller.setScrollY(0);

                    }
                }
        );
    }

    /**
     * This method, when called, will fix the location of the Panel to the users preference.
     * All data has already been stored in shared preferences. This method just pulls the
     * appropriate data and updates the newly orientated popup window
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {

        //load the preferences for use in showing the popup
        String locationPreference = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailbox_locations_key), "0,0,0,0");
        int locationPortraitX = 0;
        int locationPortraitY = 0;
        int locationLandscapeX = 0;
        int locationLandscapeY = 0;

        // Parsed the same way as in ShowPopupMailbox: any malformed or short string puts both
        // saved positions back to (0,0).
        try {
            String[] locationArray = locationPreference.split(",");
            locationPortraitX = Integer.parseInt(locationArray[0]);
            locationPortraitY = Integer.parseInt(locationArray[1]);
            locationLandscapeX = Integer.parseInt(locationArray[2]);
            locationLandscapeY = Integer.parseInt(locationArray[3]);
        } catch (Exception e) {
            // default to zero
            locationPortraitX = 0;
            locationPortraitY = 0;
            locationLandscapeX = 0;
            locationLandscapeY = 0;
        }

        // Nothing happens unless isViewVisible is true; the update keeps the window's size and
        // moves it to the position saved for the current orientation.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                mailboxPopupWindow.update(locationLandscapeX, locationLandscapeY, -1, -1, true);
            } else {
                mailboxPopupWindow.update(locationPortraitX, locationPortraitY, -1, -1, true);
            }
        }
    }

    /**
     * Saves the window location for one orientation
     * without interfering with the other
     *
     * @param isInLandscape
     * @param x
     * @param y
     */
    public void saveWindowLocationPreference(boolean isInLandscape, int x, int y) {
        //load the preferences for use in showing the popup
        String locationPreference = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailbox_locations_key), "0,0,0,0");
        // The stored string is read first so the orientation not being saved keeps its values when
        // the string is rewritten.
        int locationPortraitX = 0;
        int locationPortraitY = 0;
        int locationLandscapeX = 0;
        int locationLandscapeY = 0;

        // Example: stored "10,20,300,40" and a landscape save of (50,60) write "10,20,50,60". If
        // the stored string fails to parse, the other orientation is written as 0,0.
        try {
            String[] locationArray = locationPreference.split(",");
            locationPortraitX = Integer.parseInt(locationArray[0]);
            locationPortraitY = Integer.parseInt(locationArray[1]);
            locationLandscapeX = Integer.parseInt(locationArray[2]);
            locationLandscapeY = Integer.parseInt(locationArray[3]);
        } catch (Exception e) {
            // default to zero
            locationPortraitX = 0;
            locationPortraitY = 0;
            locationLandscapeX = 0;
            locationLandscapeY = 0;
        }

        //Save the location
        SharedPreferences.Editor editorWindowLocation = MyCommandReceiver.GetSharedPreferences().edit();
        if (isInLandscape) {
            // leave portrait location untouched, change the x,y for landscape
            editorWindowLocation.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailbox_locations_key), locationPortraitX + "," + locationPortraitY + "," + x + "," + y);
        } else {
            // change the x,y for portrait, leave landscape location untouched
            editorWindowLocation.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailbox_locations_key), x + "," + y + "," + locationLandscapeX + "," + locationLandscapeY);
        }
        // apply() saves asynchronously, and the drag handler calls this on every move.
        editorWindowLocation.apply();
    }

    /**
     * This touches views directly and does not post to the UI thread, so it must be called on the
     * UI thread. It requires the open* fields, openReceievedTime in Timestamp format, and four
     * entries in each gift list of a package. mailIndex must still be a valid index into
     * mailboxHolderId when a claim button is clicked.
     */
    public void showCtrlPopup(final int mailIndex) {
        // Used below to inflate the gift header and rows into the details table.
        LayoutInflater myLayoutInflater = MyCommandReceiver.GetLayoutInflater();

        //In case the popup window is not dismissed
        if (PopupMailboxDetailsPanel.isViewVisible) {
            // Any details window still shown is dismissed and cleared before a new one is built,
            // so two never stay on screen together.
            if (PopupMailboxDetailsPanel.popupMailboxDetailsPopupWindow != null) {
                PopupMailboxDetailsPanel.popupMailboxDetailsPopupWindow.dismiss();
                PopupMailboxDetailsPanel.popupMailboxDetailsPopupWindow = null;
                PopupMailboxDetailsPanel.isViewVisible = false;
            }
        }

        // Refresh Popup
        GameActivity.popupMailboxDetailsPanel.ShowPopupPopupMailboxDetails(GameActivity.gameActivityRelativeLayout);
        // Set here after the call rather than relied on from it, so the next call will find and
        // dismiss this window.
        PopupMailboxDetailsPanel.isViewVisible = true;

        // Uses the same code-to-icon mapping as the list, but an unknown code gives a transparent
        // image here instead of missing art.
        String currentMailIconName = "";
        if (openMailType.equals("ul"))
            currentMailIconName = "res/images/gui/gui_mailbox_unopened_letter.png";
        else if (openMailType.equals("ol"))
            currentMailIconName = "res/images/gui/gui_mailbox_opened_letter.png";
        else if (openMailType.equals("up"))
            currentMailIconName = "res/images/gui/gui_mailbox_unopened_package.png";
        else if (openMailType.equals("op"))
            currentMailIconName = "res/images/gui/gui_mailbox_opened_package.png";
        else if (openMailType.equals("ep"))
            currentMailIconName = "res/images/gui/gui_mailbox_empty_package.png";

        // Every view below is looked up in popupMailboxDetailsView, so that field must hold the
        // details layout when this line runs.
        ImageView window_popup_mailboxdetails_imageview = (ImageView) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_imageview);

        if (currentMailIconName.endsWith(".png")) {
            window_popup_mailboxdetails_imageview.setImageBitmap(BitmapStore.get().getBitmap(currentMailIconName));

        } else if (currentMailIconName.endsWith(".gif")) {
            GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + currentMailIconName)).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(window_popup_mailboxdetails_imageview);

        } else if (currentMailIconName.equals("")) {
            window_popup_mailboxdetails_imageview.setImageResource(android.R.color.transparent);
        }

        TextView window_popup_mailboxdetails_subject = (TextView) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_subject);
        window_popup_mailboxdetails_subject.setText(openSubject);

        TextView window_popup_mailboxdetails_sender_text = (TextView) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_sender_text);
        window_popup_mailboxdetails_sender_text.setText(openSenderName);

        // The received time is parsed and printed again in Timestamp's standard form, with a
        // fractional part of at least ".0", before local conversion. A badly formed string throws
        // here, before the body and gifts are filled in.
        Timestamp timestampp = Timestamp.valueOf(openReceievedTime);

        TextView window_popup_mailboxdetails_datetime_text = (TextView) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_datetime_text);
        window_popup_mailboxdetails_datetime_text.setText(GameActivity.getLocalFromUTCDate(timestampp.toString()));

        TextView window_popup_mailboxdetails_body_text = (TextView) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_body_text);
        window_popup_mailboxdetails_body_text.setText(openBody);

        TextView window_popup_mailboxdetails_nogives_text = (TextView) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_nogives_text);
        TableLayout window_popup_mailboxdetails_gives_table = (TableLayout) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_gives_table);

        // A letter has no gift slots. Otherwise only slot 0 decides whether the table is shown at
        // all. Every slot is then checked again, so gaps in later slots are skipped.
        if (!openGivesHolderName.isEmpty() && !openGivesHolderName.get(0).equals("-1")) {
            window_popup_mailboxdetails_nogives_text.setVisibility(View.GONE);
            // The table is cleared each time, so opening another mail replaces the old gift rows.
            window_popup_mailboxdetails_gives_table.removeAllViews();
            window_popup_mailboxdetails_gives_table.setVisibility(View.VISIBLE);

            TableRow row = (TableRow) myLayoutInflater.inflate(R.layout.window_popup_mailboxdetails_gives_header, null);
            window_popup_mailboxdetails_gives_table.addView(row);

            // Slots 0 to 3 are read from all four gift lists, so a package with fewer than four
            // entries in any list throws IndexOutOfBoundsException.
            for (int i = 0; i < 4; i++) {

                if (!openGivesHolderName.get(i).equals("-1")) {
                    TableRow mailboxEntryGivesRow = (TableRow) myLayoutInflater.inflate(R.layout.window_popup_mailboxdetails_gives_row, null);
                    mailboxEntryGivesRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                    mailboxEntryGivesRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                    ImageView window_popup_mailboxdetails_gives_row_icon_imageview = (ImageView) mailboxEntryGivesRow.findViewById(R.id.window_popup_mailboxdetails_gives_row_icon_imageview);

                    // Same icon rules as the mail list: PNG from BitmapStore, GIF through Glide at
                    // 32 converted by getDPFromPixels, and an empty name gives missing art.
                    if (openGivesHolderFilename.get(i).endsWith(".png")) {
                        window_popup_mailboxdetails_gives_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(openGivesHolderFilename.get(i)));

                    } else if (openGivesHolderFilename.get(i).endsWith(".gif")) {
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + openGivesHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(window_popup_mailboxdetails_gives_row_icon_imageview);

                    } else if (openGivesHolderFilename.get(i).equals("")) {
                        window_popup_mailboxdetails_gives_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                    }

                    TextView window_popup_mailboxdetails_gives_row_quantity = (TextView) mailboxEntryGivesRow.findViewById(R.id.window_popup_mailboxdetails_gives_row_quantity);
                    window_popup_mailboxdetails_gives_row_quantity.setText(openGivesHolderQuantity.get(i));

                    TextView window_popup_mailboxdetails_gives_row_name = (TextView) mailboxEntryGivesRow.findViewById(R.id.window_popup_mailboxdetails_gives_row_name);
                    window_popup_mailboxdetails_gives_row_name.setText(openGivesHolderName.get(i));

                    Button window_popup_mailboxdetails_gives_row_claim = (Button) mailboxEntryGivesRow.findViewById(R.id.window_popup_mailboxdetails_gives_row_claim);

                    // Only "y" and "n" set the button. A claimed slot is disabled, and an
                    // unclaimed one gets a listener that sends the claim.
                    if (openGivesHolderTaken.get(i).equals("y")) {
                        window_popup_mailboxdetails_gives_row_claim.setText(MyCommandReceiver.GetStringById(R.string.mailboxframe_details_claimedbtn_text));
                        window_popup_mailboxdetails_gives_row_claim.setEnabled(false);

                    } else if (openGivesHolderTaken.get(i).equals("n")) {
                        window_popup_mailboxdetails_gives_row_claim.setText(MyCommandReceiver.GetStringById(R.string.mailboxframe_details_claimbtn_text));

                        // The slot number is captured because the server request names the slot,
                        // not the gift.
                        final int index=i;
                        window_popup_mailboxdetails_gives_row_claim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The mail id is looked up through mailIndex at click time.
                                // Example: mail id "42" and slot 2 send "mailClaimGift|42|2".
                                final String mailID = mailboxHolderId.get(mailIndex);
                                new SendToServerAsyncTask().execute("mailClaimGift|" + mailID + "|" +index);
                                GameActivity.LoggerWrite("v", TAG, "click claim gift button: "+index+" on mail: "+mailID);
                            }
                        });
                    }

                    window_popup_mailboxdetails_gives_table.addView(mailboxEntryGivesRow);
                }
            }

        } else {
            // With no gift slots, or an empty slot 0, the table is cleared and hidden and only the
            // no-gifts text is shown.
            window_popup_mailboxdetails_nogives_text.setVisibility(View.VISIBLE);
            window_popup_mailboxdetails_gives_table.removeAllViews();
            window_popup_mailboxdetails_gives_table.setVisibility(View.GONE);
        }
    }
}
