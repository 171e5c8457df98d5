package com.melvezo.windows;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
 * Bank window state is kept in static fields, so every BankPanel instance shares the same window,
 * tab and holder arrays. Each holder array is indexed as currentBankTab * 64 + slot, in step with
 * the others.
 */
public class BankPanel {
    public static View bankView;
    public static PopupWindow bankPopupWindow;
    public static boolean isViewVisible;
    public static int currentBankTab;
    public static String[] bankHolderFilename;
    public static String[] bankHolderWAIType;
    public static String[] bankHolderPlus;
    public static String[] bankHolderLootee;
    public static String[] bankHolderLooter;
    public static String[] bankHolderName;
    public static String[] bankHolderQuantity;
    public static boolean bank1Unlock, bank2Unlock, bank3Unlock;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    private ViewOverlay overlay;
    private OverlayBannerDrawable bannerDrawable;

    /**
     * Posts the redraw to the UI thread, so it may be called from any thread. It reads the holder
     * arrays when the runnable runs, not when this method is called.
     */
    public void RepaintBank() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                //overlay banner for locked tabs
                final TableLayout tableLayout = (TableLayout) bankView.findViewById(R.id.game_bank_table);
                overlay = tableLayout.getOverlay();
                bannerDrawable = new OverlayBannerDrawable();
                // The banner over the slot table marks the current tab as locked. Tab 0 never
                // shows it.
                if (((BankPanel.currentBankTab == 0) && !isBankTabUnlocked(0))
                        || ((BankPanel.currentBankTab == 1) && !isBankTabUnlocked(1))
                        || ((BankPanel.currentBankTab == 2) && !isBankTabUnlocked(2))
                        || ((BankPanel.currentBankTab == 3) && !isBankTabUnlocked(3))) {
                    overlay.add(bannerDrawable);
                } else {
                    overlay.remove(bannerDrawable);
                }

                final int[] bank_slots = new int[]{
                        R.id.game_bank_slot_0,
                        R.id.game_bank_slot_1,
                        R.id.game_bank_slot_2,
                        R.id.game_bank_slot_3,
                        R.id.game_bank_slot_4,
                        R.id.game_bank_slot_5,
                        R.id.game_bank_slot_6,
                        R.id.game_bank_slot_7,
                        R.id.game_bank_slot_8,
                        R.id.game_bank_slot_9,
                        R.id.game_bank_slot_10,
                        R.id.game_bank_slot_11,
                        R.id.game_bank_slot_12,
                        R.id.game_bank_slot_13,
                        R.id.game_bank_slot_14,
                        R.id.game_bank_slot_15,
                        R.id.game_bank_slot_16,
                        R.id.game_bank_slot_17,
                        R.id.game_bank_slot_18,
                        R.id.game_bank_slot_19,
                        R.id.game_bank_slot_20,
                        R.id.game_bank_slot_21,
                        R.id.game_bank_slot_22,
                        R.id.game_bank_slot_23,
                        R.id.game_bank_slot_24,
                        R.id.game_bank_slot_25,
                        R.id.game_bank_slot_26,
                        R.id.game_bank_slot_27,
                        R.id.game_bank_slot_28,
                        R.id.game_bank_slot_29,
                        R.id.game_bank_slot_30,
                        R.id.game_bank_slot_31,
                        R.id.game_bank_slot_32,
                        R.id.game_bank_slot_33,
                        R.id.game_bank_slot_34,
                        R.id.game_bank_slot_35,
                        R.id.game_bank_slot_36,
                        R.id.game_bank_slot_37,
                        R.id.game_bank_slot_38,
                        R.id.game_bank_slot_39,
                        R.id.game_bank_slot_40,
                        R.id.game_bank_slot_41,
                        R.id.game_bank_slot_42,
                        R.id.game_bank_slot_43,
                        R.id.game_bank_slot_44,
                        R.id.game_bank_slot_45,
                        R.id.game_bank_slot_46,
                        R.id.game_bank_slot_47,
                        R.id.game_bank_slot_48,
                        R.id.game_bank_slot_49,
                        R.id.game_bank_slot_50,
                        R.id.game_bank_slot_51,
                        R.id.game_bank_slot_52,
                        R.id.game_bank_slot_53,
                        R.id.game_bank_slot_54,
                        R.id.game_bank_slot_55,
                        R.id.game_bank_slot_56,
                        R.id.game_bank_slot_57,
                        R.id.game_bank_slot_58,
                        R.id.game_bank_slot_59,
                        R.id.game_bank_slot_60,
                        R.id.game_bank_slot_61,
                        R.id.game_bank_slot_62,
                        R.id.game_bank_slot_63
                };

                for (int i = 0; i < bank_slots.length; i++) {
                    ImageView imageView = (ImageView) bankView.findViewById(bank_slots[i]);
                    // Converts the on-screen slot into a holder index. For example, tab 2, slot 5
                    // gives 133. The holder arrays must hold at least 64 * (currentBankTab + 1)
                    // entries.
                    int j = (64 * BankPanel.currentBankTab) + i;

                    // A filename that ends in neither .png nor .gif and is not empty leaves the
                    // slot's current image in place.
                    if (BankPanel.bankHolderFilename[j].endsWith(".png")) {
                        Bitmap bitmap = BitmapStore.get().getBitmap(BankPanel.bankHolderFilename[j]);
                        imageView.setImageBitmap(bitmap);
                    } else if (BankPanel.bankHolderFilename[j].endsWith(".gif")) {
                        // Gifs are loaded from disk under the app's external files dir in
                        // MelveZo/ and scaled to 32 by 32 for the slot.
                        File file = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + BankPanel.bankHolderFilename[j]);
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(file)
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(imageView);
                    } else if (BankPanel.bankHolderFilename[j].equals("")) {
                        // An empty filename clears the slot image so an item shown there before
                        // does not remain.
                        imageView.setImageResource(android.R.color.transparent);
                    }

                    //weapons and armor get a plus/loot background, everything else the plain border
                    if (BankPanel.bankHolderWAIType[j].equals("W") || BankPanel.bankHolderWAIType[j].equals("A")) {
                        // Loot counts as taken unless both the looter and the lootee are exactly
                        // "no".
                        boolean lootTaken = true;
                        if (bankHolderLooter[j].equals("no") && bankHolderLootee[j].equals("no")) {
                            lootTaken = false;
                        }

                        int resourceId = GameActivity.getPlusResource(BankPanel.bankHolderPlus[j], lootTaken, false);
                        imageView.setBackgroundResource(resourceId);
                    } else {
                        // Everything that is not a weapon or armor, including empty slots, gets
                        // the plain border.
                        imageView.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                }
            }
        });
    }

    public void MovePopupWindowToPrefAfterOrientationChange() {
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
        // The stored value is "portraitX,portraitY,landscapeX,landscapeY", for example
        // "10,20,300,40". When nothing is stored, it defaults to "0,0,0,0".
        String savedXYLocation =  sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), "0,0,0,0");
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        // Fewer than four parts or a non-numeric part throws, and the catch then resets all four
        // values to 0.
        try {
            String parts[] = savedXYLocation.split(",");
            portraitX = Integer.parseInt(parts[0]);
            portraitY = Integer.parseInt(parts[1]);
            landscapeX = Integer.parseInt(parts[2]);
            landscapeY = Integer.parseInt(parts[3]);
        }
        catch (Exception ex) {
            //malformed preference, fall back to the origin
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        // The window is only moved while shown. When hidden, the saved location is simply left for
        // later.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                //set landscape window location
                bankPopupWindow.update(landscapeX, landscapeY, -1, -1, true);
            } else {
                //set portrait window location
                bankPopupWindow.update(portraitX, portraitY, -1, -1, true);
            }
        }
    }

    /**
     * Reads the stored string first so the other orientation's pair is written back unchanged. For
     * example, with "10,20,300,40" stored, saving a landscape position of 5,6 gives "10,20,5,6".
     */
    public void saveWindowLocationPreference(boolean isLandscape, int x, int y) {
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
        String savedXYLocation =  sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), "0,0,0,0");
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        try {
            String parts[] = savedXYLocation.split(",");
            portraitX = Integer.parseInt(parts[0]);
            portraitY = Integer.parseInt(parts[1]);
            landscapeX = Integer.parseInt(parts[2]);
            landscapeY = Integer.parseInt(parts[3]);
        }
        catch (Exception ex) {
            //malformed preference, fall back to the origin
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscape) {
            //saving landscape x,y values, keep current portrait values
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), portraitX + "," + portraitY + "," + x + "," + y);
        } else {
            //saving portrait x,y values, keep current landscape values
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), x + "," + y + "," + landscapeX + "," + landscapeY);
        }
        // apply() writes the preference in the background and does not report failure.
        editor.apply();
    }

    private void ShowPopupMenuLongPress() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, mImageViewClicked);
        popup.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popup.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        popup.getMenu().add(Menu.NONE, 3, 3, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_split_title));
        // Split needs a free slot in the current tab to put the new stack in, and a stack of
        // exactly 1 can't be divided. A quantity that is not a number throws here, before the menu
        // is shown.
        if(getNextOpenBankSlot() == -1 || Integer.parseInt(bankHolderQuantity[mImageViewClickedNumber]) == 1) {
            // Index 2 is the third item added above, which is split.
            popup.getMenu().getItem(2).setEnabled(false); //split is disabled
        }
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1: //identify
                        {
                            MapImageView.endBankSlot = mImageViewClickedNumber;

                            String itemName = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
                            // Only "I" items show a quantity, with thousands commas, so 12345
                            // becomes "(12,345)". Weapons and armor show their plus instead,
                            // unless it is "0".
                            if(bankHolderWAIType[mImageViewClickedNumber].equals("I")) {
                                int quantity = Integer.parseInt(bankHolderQuantity[mImageViewClickedNumber]);
                                itemName += "(" + GameActivity.thousandsCommasNumberFormatter.format(quantity) + ") ";
                            } else if(bankHolderWAIType[mImageViewClickedNumber].equals("W") || bankHolderWAIType[mImageViewClickedNumber].equals("A")) {
                                //append any + amounts
                                if(!bankHolderPlus[mImageViewClickedNumber].equals("0")) {
                                    itemName += "+" + bankHolderPlus[mImageViewClickedNumber] + " ";
                                }
                            }
                            itemName += "'" + bankHolderName[mImageViewClickedNumber] + "'.";
                            //show this in chat box
                            GameActivity.commandReceiver.addToChatList("server", 0, itemName);
                            GameActivity.ShowLongToast(itemName);
                            return true;
                        }

                        case 2: //inspect
                        {
                            showCtrlPopup(mImageViewClickedNumber);
                            return true;
                        }

                        case 3: //split
                        {
                            ShowPopupWindowSplit();
                            return true;
                        }

                    default:
                        return false;
                }
            }
        });

        // Menu titles are rebuilt as spans so the whole text uses the game font instead of the
        // theme font.
        for (int c = 0; c < popup.getMenu().size(); c++) {
            MenuItem menuItem = popup.getMenu().getItem(c);
            Typeface font = MyCommandReceiver.GetCurrentFont();
            SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
            mNewTitle.setSpan(new CustomTypeFaceSpan("" , font, -1), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            menuItem.setTitle(mNewTitle);
        }
    }

    private void ShowPopupWindowSplit() {
        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);
        View view = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.number_picker_split_dialog, null);
        builderFinal.setView(view);
        final FontNumberPicker numberPicker = (FontNumberPicker) view.findViewById(R.id.dialog_number_picker);
        // The picker runs from 1 to the dragged stack size and starts at the full amount.
        numberPicker.setMaxValue(MapImageView.dragItemAmt);
        numberPicker.setMinValue(1);
        numberPicker.setValue(MapImageView.dragItemAmt);
        // Wrapping is turned off so scrolling below 1 can't jump to the full amount.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                GameActivity.LoggerWrite("v", "BankPanel", "onValueChange: ");
            }
        });

        final TextView titleText = new TextView(MyCommandReceiver.GetActiveActivity());
        titleText.setText(MyCommandReceiver.GetStringById(R.string.split_title));
        titleText.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), titleText, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        titleText.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        titleText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builderFinal.setCustomTitle(titleText);
        builderFinal.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + MapImageView.dragItemAmt + ") " + MapImageView.dragItemName);
        // Not cancelable, so the dialog only closes through OK or Cancel.
        builderFinal.setCancelable(false);

        builderFinal.setPositiveButton(R.string.split_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GameActivity.LoggerWrite("v", "BankPanel", "onClick: " + numberPicker.getValue());
                        GameActivity.LoggerWrite("v", "BankPanel", "getNextOpenBankSlot(): " + getNextOpenBankSlot());
                        // The message format is bankMoveOrDropItem|fromSlot|bank|toSlot|amount.
                        // The target slot is looked up again when OK is pressed, so it reflects
                        // the holder arrays at that moment.
                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|" + "bank" + "|" + getNextOpenBankSlot() + "|" + numberPicker.getValue());
                    }
                });

        builderFinal.setNegativeButton(R.string.split_cancel_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // The dialog is created and shown on the UI thread. Fonts are set after show() because the
        // message and button views are only found in the window after that call.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alert11 = builderFinal.create();
                alert11.show();
                Typeface gameFont = MyCommandReceiver.GetCurrentFont();
                TextView textView = (TextView) alert11.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) alert11.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) alert11.getWindow().findViewById(android.R.id.button2);
                // Each view is checked for null because the window may not contain it.
                if (textView != null) {
                    textView.setTypeface(gameFont);
                }

                if (button1 != null) {
                    button1.setTypeface(gameFont);
                }

                if (button2 != null) {
                    button2.setTypeface(gameFont);
                }
            }
        });
    }

    /**
     * Returns the absolute holder index, not the position within the tab. For example, the first
     * empty slot at position 3 of tab 1 gives 67. A slot counts as empty when its WAI type is "",
     * and -1 means all 64 slots of the current tab are taken.
     */
    public int getNextOpenBankSlot() {
        //finds the next open bank slot
        for(int i = 0; i < 64; i++) {
            if(bankHolderWAIType[(BankPanel.currentBankTab*64) + i].equals("")) {
                return i + (BankPanel.currentBankTab * 64);
            }
        }
        return -1;
    }

    /**
     * Tab 0 is always unlocked. Tabs 1 to 3 follow their flags, and any other tab number is logged
     * as an error and treated as locked.
     */
    public static boolean isBankTabUnlocked(int nTab) {
        if (nTab == 0) {
            return true;
        } else if (nTab == 1) {
            return bank1Unlock;
        } else if (nTab == 2) {
            return bank2Unlock;
        } else if (nTab == 3) {
            return bank3Unlock;
        } else {
            GameActivity.LoggerWrite("e", "BankPanel", "Unknown bank tab: " + nTab);
        }

        return false;
    }

}
