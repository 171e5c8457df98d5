package com.melvezo.windows;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.FontNumberPicker;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;

/**
 * All panel state is static and shared. currentAccountBankTab selects which 64-slot block of the
 * holder arrays is shown and edited.
 */
public class AccountBankPanel {

    /**
     * MovePopupWindowToPrefAfterOrientationChange only repositions the popup while this is true.
     */
    public static boolean isViewVisible = false;
    public static PopupWindow accountBankPopupWindow;
    public static View accountBankView;
    public static int currentAccountBankTab = 0;
    public static boolean accountBank1Unlock = false;
    public static boolean accountBank2Unlock = false;
    public static boolean accountBank3Unlock = false;
    /**
     * The holder arrays are parallel and flat: every tab's 64 slots sit one after another, so an
     * entry lives at tab * 64 + slot. For example, tab 2 slot 5 is index 133. All arrays must
     * cover every tab that currentAccountBankTab can hold.
     */
    public static String[] accountBankHolderFilename;
    public static String[] accountBankHolderName;
    public static String[] accountBankHolderWAIType;
    public static String[] accountBankHolderLooter;
    public static String[] accountBankHolderLootee;
    public static String[] accountBankHolderPlus;
    public static String[] accountBankHolderQuantity;

    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;

    private ViewOverlay overlay;
    private OverlayBannerDrawable bannerDrawable;

    /**
     * The work is posted to the UI thread. Tab, unlock flags and holder arrays are therefore read
     * when the runnable runs, not when this method is called.
     */
    public void RepaintAccountBank() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TableLayout accountBankTableLayout = accountBankView.findViewById(R.id.game_account_bank_table);

                // Locking, show not unlocked banner
                overlay = accountBankTableLayout.getOverlay();
                // Reuse the same banner so that a previously added one can be removed again
                if (bannerDrawable == null) {
                    bannerDrawable = new OverlayBannerDrawable();
                }
                // Tab 0 is always unlocked, so its clause never adds the banner. A tab outside 0
                // to 3 matches no clause, so the banner is removed.
                if ((currentAccountBankTab == 0 && !isAccountBankTabUnlocked(0)) ||
                        (currentAccountBankTab == 1 && !isAccountBankTabUnlocked(1)) ||
                        (currentAccountBankTab == 2 && !isAccountBankTabUnlocked(2)) ||
                        (currentAccountBankTab == 3 && !isAccountBankTabUnlocked(3))) {
                    overlay.add(bannerDrawable);
                } else {
                    overlay.remove(bannerDrawable);
                }

                int[] gridSlotArray = new int[]{
                        R.id.game_account_bank_slot_0,
                        R.id.game_account_bank_slot_1,
                        R.id.game_account_bank_slot_2,
                        R.id.game_account_bank_slot_3,
                        R.id.game_account_bank_slot_4,
                        R.id.game_account_bank_slot_5,
                        R.id.game_account_bank_slot_6,
                        R.id.game_account_bank_slot_7,
                        R.id.game_account_bank_slot_8,
                        R.id.game_account_bank_slot_9,
                        R.id.game_account_bank_slot_10,
                        R.id.game_account_bank_slot_11,
                        R.id.game_account_bank_slot_12,
                        R.id.game_account_bank_slot_13,
                        R.id.game_account_bank_slot_14,
                        R.id.game_account_bank_slot_15,
                        R.id.game_account_bank_slot_16,
                        R.id.game_account_bank_slot_17,
                        R.id.game_account_bank_slot_18,
                        R.id.game_account_bank_slot_19,
                        R.id.game_account_bank_slot_20,
                        R.id.game_account_bank_slot_21,
                        R.id.game_account_bank_slot_22,
                        R.id.game_account_bank_slot_23,
                        R.id.game_account_bank_slot_24,
                        R.id.game_account_bank_slot_25,
                        R.id.game_account_bank_slot_26,
                        R.id.game_account_bank_slot_27,
                        R.id.game_account_bank_slot_28,
                        R.id.game_account_bank_slot_29,
                        R.id.game_account_bank_slot_30,
                        R.id.game_account_bank_slot_31,
                        R.id.game_account_bank_slot_32,
                        R.id.game_account_bank_slot_33,
                        R.id.game_account_bank_slot_34,
                        R.id.game_account_bank_slot_35,
                        R.id.game_account_bank_slot_36,
                        R.id.game_account_bank_slot_37,
                        R.id.game_account_bank_slot_38,
                        R.id.game_account_bank_slot_39,
                        R.id.game_account_bank_slot_40,
                        R.id.game_account_bank_slot_41,
                        R.id.game_account_bank_slot_42,
                        R.id.game_account_bank_slot_43,
                        R.id.game_account_bank_slot_44,
                        R.id.game_account_bank_slot_45,
                        R.id.game_account_bank_slot_46,
                        R.id.game_account_bank_slot_47,
                        R.id.game_account_bank_slot_48,
                        R.id.game_account_bank_slot_49,
                        R.id.game_account_bank_slot_50,
                        R.id.game_account_bank_slot_51,
                        R.id.game_account_bank_slot_52,
                        R.id.game_account_bank_slot_53,
                        R.id.game_account_bank_slot_54,
                        R.id.game_account_bank_slot_55,
                        R.id.game_account_bank_slot_56,
                        R.id.game_account_bank_slot_57,
                        R.id.game_account_bank_slot_58,
                        R.id.game_account_bank_slot_59,
                        R.id.game_account_bank_slot_60,
                        R.id.game_account_bank_slot_61,
                        R.id.game_account_bank_slot_62,
                        R.id.game_account_bank_slot_63,
                };

                // 64 matches both the number of grid slot ids and the per-tab stride used to
                // offset into the holder arrays.
                for (int x = 0; x < 64; x++) {
                    ImageView accountBankSlot = accountBankView.findViewById(gridSlotArray[x]);

                    // AccountBank holder arrays have entries for ALL account bank tabs, so find offset position
                    int currentAccountBankSlot = (currentAccountBankTab * 64) + x;

                    // Only .png, .gif and "" are handled. Any other filename leaves the slot
                    // showing whatever image it had before, which may come from another tab since
                    // the same 64 views are reused.
                    if (accountBankHolderFilename[currentAccountBankSlot].endsWith(".png")) {
                        accountBankSlot.setImageBitmap(BitmapStore.get().getBitmap(accountBankHolderFilename[currentAccountBankSlot]));
                    } else if (accountBankHolderFilename[currentAccountBankSlot].endsWith(".gif")) {
                        // GIF slots load from the MelveZo folder under the app's external
                        // files directory. They are sized to 32 via ScreenUtils.getDPFromPixels.
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + accountBankHolderFilename[currentAccountBankSlot]))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(accountBankSlot);
                    } else if (accountBankHolderFilename[currentAccountBankSlot].equals("")) {
                        accountBankSlot.setImageResource(android.R.color.transparent);
                    }

                    // Set background plus based where item is in a weapon, armor, or other group
                    if (accountBankHolderWAIType[currentAccountBankSlot].equals("W") || accountBankHolderWAIType[currentAccountBankSlot].equals("A")) {
                        // check to see if item has a looter or lootee set
                        boolean droppable = false;
                        // An item counts as droppable unless both its looter and its lootee are
                        // exactly "no".
                        if (!accountBankHolderLooter[currentAccountBankSlot].equals("no") || !accountBankHolderLootee[currentAccountBankSlot].equals("no")) {
                            droppable = true;
                        }
                        // Set the resource string (+0,+1,+2,etc)
                        accountBankSlot.setBackgroundResource(GameActivity.getPlusResource(accountBankHolderPlus[currentAccountBankSlot], droppable, false));
                    } else {
                        // Every type other than "W" or "A", including "I" and an empty slot, gets
                        // the plain bordered background.
                        accountBankSlot.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                }
            }
        });
    }

    /**
     * Any parse failure resets all four coordinates to 0. Causes include fewer than four fields or
     * a non-numeric field. The window is only moved while it is visible.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();

        // Format preference string like this: "portraitX,portraitY,landscapeX,landscapeY"
        String preferenceString = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), "0,0,0,0");
        String preferenceStringArray[];

        int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;

        try {
            preferenceStringArray = preferenceString.split(",");
            portraitX  = Integer.parseInt(preferenceStringArray[0]);
            portraitY  = Integer.parseInt(preferenceStringArray[1]);
            landscapeX = Integer.parseInt(preferenceStringArray[2]);
            landscapeY = Integer.parseInt(preferenceStringArray[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        if (isViewVisible) {
            // Width and height of -1 leave the popup's current size unchanged; only the position
            // moves.
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                accountBankPopupWindow.update(landscapeX, landscapeY, -1, -1, true);
            else
                accountBankPopupWindow.update(portraitX, portraitY, -1, -1, true);
        }
    }

    /**
     * Only one orientation's pair is replaced. The other pair is kept from the stored string, or
     * reset to 0 if that string can't be parsed into four integers.
     */
    public void saveWindowLocationPreference(boolean isPortrait, int x, int y) {

        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();

        // Format preference string like this: "portraitX,portraitY,landscapeX,landscapeY"
        String preferenceString = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), "0,0,0,0");
        String preferenceStringArray[];

        int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;

        try {
            preferenceStringArray = preferenceString.split(",");
            portraitX  = Integer.parseInt(preferenceStringArray[0]);
            portraitY  = Integer.parseInt(preferenceStringArray[1]);
            landscapeX = Integer.parseInt(preferenceStringArray[2]);
            landscapeY = Integer.parseInt(preferenceStringArray[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        SharedPreferences.Editor preferencesEditor = MyCommandReceiver.GetSharedPreferences().edit();

        if (isPortrait) {
            preferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), portraitX + "," + portraitY + "," + x + "," + y);
        } else {
            preferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), x + "," + y + "," + landscapeX + "," + landscapeY);
        }
        // apply() writes in the background, so a read right after this call may still see the old
        // string.
        preferencesEditor.apply();
    }

    //-----------------------------------------------------------------------------------------
    // Handles the call to populate the PopupMenu
    private void ShowPopupMenuLongPress() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, mImageViewClicked);

        // Item ids 1 to 3 are what the click listener dispatches on. The Split disable below uses
        // getItem(2), so it depends on Split being added third.
        popup.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popup.getMenu().add(Menu.NONE, 2,  2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        popup.getMenu().add(Menu.NONE, 3,    3, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_split_title));

        // If all account bank slots are taken, or the stack size is 1, then disable the split button
        if (getNextOpenAccountBankSlot() == -1 || Integer.parseInt(accountBankHolderQuantity[mImageViewClickedNumber]) == 1)
            popup.getMenu().getItem(2).setEnabled(false);

        popup.show();

        // The listener is set after show(), which still works because clicks can only arrive after
        // the menu is on screen.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Identify records the clicked slot as MapImageView.endAccountBankSlot and then
                // builds the message. For an item of type "I" with 1500 in its stack, the message
                // gets "(1,500) ". For "W" or "A" it gets "+N", unless the plus is "0".
                if (item.getItemId() == 1) {
                    //-----------------------------------------------------------------------------------------
                    MapImageView.endAccountBankSlot = mImageViewClickedNumber;
                    // Quantity must be numeric for "I" items; parseInt throws on anything else.
                    String appendToMessage = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
                    if (accountBankHolderWAIType[mImageViewClickedNumber].equals("I")) {
                        int stackSize = Integer.parseInt(accountBankHolderQuantity[mImageViewClickedNumber]);
                        appendToMessage += "(" + GameActivity.thousandsCommasNumberFormatter.format(stackSize) + ") ";
                    } else if ((accountBankHolderWAIType[mImageViewClickedNumber].equals("W") || accountBankHolderWAIType[mImageViewClickedNumber].equals("A")) && !accountBankHolderPlus[mImageViewClickedNumber].equals("0")) {
                        appendToMessage += "+" + accountBankHolderPlus[mImageViewClickedNumber] + " ";
                    }
                    appendToMessage += "'" + accountBankHolderName[mImageViewClickedNumber] + "'.";
                    GameActivity.commandReceiver.addToChatList("server", 0, appendToMessage);
                    GameActivity.ShowLongToast(appendToMessage);
                    //-----------------------------------------------------------------------------------------
                } else if (item.getItemId() == 2) {
                    //-----------------------------------------------------------------------------------------
                    showCtrlPopup(mImageViewClickedNumber);
                    //-----------------------------------------------------------------------------------------

                } else if (item.getItemId() == 3) {
                    //-----------------------------------------------------------------------------------------
                    ShowPopupWindowSplit();
                    //-----------------------------------------------------------------------------------------
                } else
                    return false;

                // Only ids 1 to 3 are reported as handled; anything else returns false above.
                return true;
            }
        });

        // populate/set the popup menu text at runtime
        for (int c = 0; c < popup.getMenu().size(); c++) {
            // Each menu title is rebuilt as a span in the current game font, because PopupMenu has
            // no font setting of its own.
            MenuItem item = popup.getMenu().getItem(c);
            Typeface font = MyCommandReceiver.GetCurrentFont();

            SpannableString mNewTitle = new SpannableString(item.getTitle());
            // The span covers the whole title, 0 to length.
            mNewTitle.setSpan(new CustomTypeFaceSpan("", font, -1), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(mNewTitle);
        }
    }

    //-----------------------------------------------------------------------------------------
    // Presents a spinner/number picker for choosing how many items to split off the main stack
    private void ShowPopupWindowSplit() {
        AlertDialog.Builder builderFinal = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);

        View numberPickerView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.number_picker_split_dialog, null);
        builderFinal.setView(numberPickerView);

        FontNumberPicker numberPicker = (FontNumberPicker) numberPickerView.findViewById(R.id.dialog_number_picker);

        // The picker runs from 1 to MapImageView.dragItemAmt and starts at the maximum, so
        // pressing OK straight away splits off the whole amount.
        numberPicker.setMaxValue(MapImageView.dragItemAmt);
        numberPicker.setMinValue(1);
        numberPicker.setValue(MapImageView.dragItemAmt);
        numberPicker.setWrapSelectorWheel(false);

        // The change listener only logs; the chosen amount is read from the picker when OK is
        // pressed.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                GameActivity.LoggerWrite("v", "AccountBankPanel", "onValueChange: ");
            }
        });

        TextView dialogTitle = new TextView(MyCommandReceiver.GetActiveActivity());
        dialogTitle.setText(MyCommandReceiver.GetStringById(R.string.split_title));
        dialogTitle.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), dialogTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        dialogTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        dialogTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builderFinal.setCustomTitle(dialogTitle);

        // Setup dialog buttons, text, etc
        builderFinal.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + MapImageView.dragItemAmt + ") " + MapImageView.dragItemName);
        // Not cancelable, so only the OK or Cancel buttons close the dialog.
        builderFinal.setCancelable(false);
        // The destination is looked up again when OK is pressed, so it is -1 if the tab filled up
        // while the dialog was open. The source slot comes from MapImageView.startAccountBankSlot,
        // not from the clicked slot field.
        builderFinal.setPositiveButton(R.string.split_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameActivity.LoggerWrite("v", "AccountBankPanel", "onClick: " + numberPicker.getValue());

                GameActivity.LoggerWrite("v", "AccountBankPanel", "getNextOpenAccountBankSlot(): " + getNextOpenAccountBankSlot());

                // now send the split data to the server
                new SendToServerAsyncTask().execute("accountBankMoveOrDropItem|" + MapImageView.startAccountBankSlot + "|accountBank|" + getNextOpenAccountBankSlot() + "|" + numberPicker.getValue());
            }
        });
        builderFinal.setNegativeButton(R.string.split_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog.Builder builder = builderFinal;
        // The dialog is created and shown on the UI thread. The font is set after show() because
        // the message and button views only exist once it is showing.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = builder.create();
                dialog.show();
                Typeface font = MyCommandReceiver.GetCurrentFont();
                TextView messageText = dialog.getWindow().findViewById(android.R.id.message);
                Button positiveButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button negativeButton = (Button) dialog.getWindow().findViewById(android.R.id.button2);

                // Each view is checked for null before its font is set, since the message and
                // button views may not be present.
                if (messageText != null) {
                    messageText.setTypeface(font);
                }

                if (positiveButton != null) {
                    positiveButton.setTypeface(font);
                }

                if (negativeButton != null) {
                    negativeButton.setTypeface(font);
                }
            }
        });
    }

    /**
     * Returns a global index into the holder arrays, not a grid position from 0 to 63. For
     * example, on tab 1 with the first empty slot at grid position 3, the result is 67. A slot
     * counts as empty when its WAI type is "". The result is -1 when all 64 slots of the current
     * tab are filled.
     */
    public int getNextOpenAccountBankSlot() {
        for (int x = 0; x < 64; x++)
            if (accountBankHolderWAIType[(currentAccountBankTab * 64) + x].equals(""))
                return x + (currentAccountBankTab * 64);
        return -1;
    }

    /**
     * Tab 0 is always open. Tabs 1 to 3 follow their unlock flags. Any other value is logged as an
     * error and treated as locked.
     */
    public static boolean isAccountBankTabUnlocked(int tab) {
        if (tab == 0)
            return true;
        else if (tab == 1)
            return accountBank1Unlock;
        else if (tab == 2)
            return accountBank2Unlock;
        else if (tab == 3)
            return accountBank3Unlock;
        else {
            GameActivity.LoggerWrite("e", "AccountBankPanel", "Unknown accountBankTab tab: " + tab);
            return false;
        }
    }
}
