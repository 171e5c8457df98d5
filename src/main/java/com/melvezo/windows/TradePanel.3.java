package com.melvezo.windows;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;

/**
 * Static state for the trade window, with your side and their side held in parallel arrays indexed
 * by slot 0 to 15. Flags count as set only when they equal "Y"; any other value reads as not set.
 */
public class TradePanel {
    public static String traderName = "";
    public static String[] tradeYourHolderWAIType;
    public static String[] tradeYourHolderName;
    public static String[] tradeYourHolderQuantity;
    public static String[] tradeYourHolderPlus;
    public static String[] tradeYourHolderFilename;
    public static String[] tradeYourHolderLooter;
    public static String[] tradeYourHolderLootee;
    public static String yourLockFlag;
    public static String yourAcceptFlag;
    public static String yourBackpackFullFlag;
    public static String yourOverweightFlag;
    public static boolean[] tradeYourSlotOffered;

    public static String[] tradeTheirHolderWAIType;
    public static String[] tradeTheirHolderName;
    public static String[] tradeTheirHolderQuantity;
    public static String[] tradeTheirHolderPlus;
    public static String[] tradeTheirHolderFilename;
    public static String[] tradeTheirHolderLooter;
    public static String[] tradeTheirHolderLootee;
    public static String theirLockFlag;
    public static String theirAcceptFlag;
    public static String theirBackpackFullFlag;
    public static String theirOverweightFlag;
    public static boolean[] tradeTheirSlotOffered;

    public static PopupWindow tradePopupWindow;
    public static View tradeView;
    public static boolean isViewVisible;
    /**
     * "Y" means the long-pressed slot is on your side and "T" means theirs. Any other value makes
     * both menu actions do nothing.
     */
    public static String yourOrTheirClick = "";
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;

    /**
     * Every slot array on both sides must hold at least 16 non-null entries, and every flag must
     * be non-null, before this is called. tradeView must already be inflated. The work is posted
     * to the UI thread because it touches views.
     */
    public void RepaintTrade() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tradingwithTextView = tradeView.findViewById(R.id.game_trade_tradingwith_text);
                tradingwithTextView.setText(MyCommandReceiver.GetStringById(R.string.tradeframe_tradingwith_text) + " " +
                        traderName);

                // The position in this array is the slot index used into the tradeYour arrays.
                final int[] yourHolderIDs = { R.id.game_trade_your_slot_0, R.id.game_trade_your_slot_1, R.id.game_trade_your_slot_2, R.id.game_trade_your_slot_3,
                        R.id.game_trade_your_slot_4, R.id.game_trade_your_slot_5, R.id.game_trade_your_slot_6, R.id.game_trade_your_slot_7,
                        R.id.game_trade_your_slot_8, R.id.game_trade_your_slot_9, R.id.game_trade_your_slot_10, R.id.game_trade_your_slot_11,
                        R.id.game_trade_your_slot_12, R.id.game_trade_your_slot_13, R.id.game_trade_your_slot_14, R.id.game_trade_your_slot_15
                };

                for (int thisYourHolder = 0; thisYourHolder < 16; thisYourHolder++) {
                    ImageView yourHolder = tradeView.findViewById(yourHolderIDs[thisYourHolder]);

                    // A name ending in neither ".png" nor ".gif" and not empty leaves the slot's
                    // image as it was from the previous repaint.
                    if (tradeYourHolderFilename[thisYourHolder].endsWith(".png")) {
                        yourHolder.setImageBitmap(BitmapStore.get().getBitmap(tradeYourHolderFilename[thisYourHolder]));
                    } else if (tradeYourHolderFilename[thisYourHolder].endsWith(".gif")) {
                        // GIFs are loaded through Glide from the app's external files directory
                        // under "MelveZo". They are sized to 32 passed through
                        // ScreenUtils.getDPFromPixels on both axes.
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeYourHolderFilename[thisYourHolder])).
                                override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).
                                into(yourHolder);
                    } else if (tradeYourHolderFilename[thisYourHolder].equals("")) {
                        yourHolder.setImageResource(android.R.color.transparent);
                    }

                    // An occupied slot's background is chosen by GameActivity.getPlusResource from
                    // its plus value, lootable state and offered state. Empty slots get the plain
                    // border.
                    if (!tradeYourHolderFilename[thisYourHolder].equals("")) {
                        boolean offeredInTradeTemp = tradeYourSlotOffered[thisYourHolder];

                        boolean lootableTemp = false;
                        // Only types "W" and "A" can show as lootable. Any looter or lootee value
                        // other than "no" marks them so.
                        if (tradeYourHolderWAIType[thisYourHolder].equals("W") || tradeYourHolderWAIType[thisYourHolder].equals("A")) {
                            if (!tradeYourHolderLooter[thisYourHolder].equals("no") || !tradeYourHolderLootee[thisYourHolder].equals("no")) {
                                lootableTemp = true;
                            }
                        }
                        yourHolder.setBackgroundResource(GameActivity.getPlusResource(tradeYourHolderPlus[thisYourHolder], lootableTemp, offeredInTradeTemp));
                    } else {
                        yourHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                }

                // The position in this array is the slot index used into the tradeTheir arrays.
                final int[] theirHolderIDs = { R.id.game_trade_their_slot_0, R.id.game_trade_their_slot_1, R.id.game_trade_their_slot_2, R.id.game_trade_their_slot_3,
                        R.id.game_trade_their_slot_4, R.id.game_trade_their_slot_5, R.id.game_trade_their_slot_6, R.id.game_trade_their_slot_7,
                        R.id.game_trade_their_slot_8, R.id.game_trade_their_slot_9, R.id.game_trade_their_slot_10, R.id.game_trade_their_slot_11,
                        R.id.game_trade_their_slot_12, R.id.game_trade_their_slot_13, R.id.game_trade_their_slot_14, R.id.game_trade_their_slot_15
                };

                for (int thisTheirHolder = 0; thisTheirHolder < 16; thisTheirHolder++) {
                    ImageView theirHolder = tradeView.findViewById(theirHolderIDs[thisTheirHolder]);

                    if (tradeTheirHolderFilename[thisTheirHolder].endsWith(".png")) {
                        theirHolder.setImageBitmap(BitmapStore.get().getBitmap(tradeTheirHolderFilename[thisTheirHolder]));
                        theirHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff_green_border));
                    } else if (tradeTheirHolderFilename[thisTheirHolder].endsWith(".gif")) {
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeTheirHolderFilename[thisTheirHolder])).
                                override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).
                                into(theirHolder);
                        theirHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff_green_border));
                    } else if (tradeTheirHolderFilename[thisTheirHolder].equals("")) {
                        theirHolder.setImageResource(android.R.color.transparent);
                        theirHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }

                    // This block runs after the per-extension backgrounds above, so for every slot
                    // the background set here is the one that remains.
                    if (!tradeTheirHolderFilename[thisTheirHolder].equals("")) {
                        boolean offeredInTradeTemp = tradeTheirSlotOffered[thisTheirHolder];

                        boolean lootableTemp = false;
                        if (tradeTheirHolderWAIType[thisTheirHolder].equals("W") || tradeTheirHolderWAIType[thisTheirHolder].equals("A")) {
                            if (!tradeTheirHolderLooter[thisTheirHolder].equals("no") || !tradeTheirHolderLootee[thisTheirHolder].equals("no")) {
                                lootableTemp = true;
                            }
                        }
                        theirHolder.setBackgroundResource(GameActivity.getPlusResource(tradeTheirHolderPlus[thisTheirHolder], lootableTemp, offeredInTradeTemp));
                    } else {
                        theirHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                }

                // This runs on every repaint, so each repaint while a flag stays "Y" posts another
                // chat line and another long toast.
                if (yourBackpackFullFlag.equals("Y")) {
                    String backpackFullStringTemp = MyCommandReceiver.GetStringById(R.string.tradeframe_status_yourbackpackfull_text);
                    GameActivity.commandReceiver.addToChatList("server", 0, backpackFullStringTemp);
                    GameActivity.ShowLongToast(backpackFullStringTemp);
                }
                if (theirBackpackFullFlag.equals("Y")) {
                    String backpackFullStringTemp = MyCommandReceiver.GetStringById(R.string.tradeframe_status_theirbackpackfull_text);
                    GameActivity.commandReceiver.addToChatList("server", 0, backpackFullStringTemp);
                    GameActivity.ShowLongToast(backpackFullStringTemp);
                }

                if (yourOverweightFlag.equals("Y")) {
                    String yourOverweightTemp = MyCommandReceiver.GetStringById(R.string.tradeframe_status_youroverweight_text);
                    GameActivity.commandReceiver.addToChatList("server", 0, yourOverweightTemp);
                    GameActivity.ShowLongToast(yourOverweightTemp);
                }
                if (theirOverweightFlag.equals("Y")) {
                    String yourOverweightTemp = MyCommandReceiver.GetStringById(R.string.tradeframe_status_theiroverweight_text);
                    GameActivity.commandReceiver.addToChatList("server", 0, yourOverweightTemp);
                    GameActivity.ShowLongToast(yourOverweightTemp);
                }

                Button yourLockButton = tradeView.findViewById(R.id.game_trade_yourlock_button);
                Button yourAcceptButton = tradeView.findViewById(R.id.game_trade_youraccept_button);
                Button theirLockButton = tradeView.findViewById(R.id.game_trade_theirlock_button);
                Button theirAcceptButton = tradeView.findViewById(R.id.game_trade_theiraccept_button);

                // The lock request is wired up only while you are unlocked and none of the four
                // backpack-full or overweight flags is "Y". Whether the server accepts the lock is
                // left to the server's reply.
                if (!yourLockFlag.equals("Y") && !yourBackpackFullFlag.equals("Y") && !theirBackpackFullFlag.equals("Y") && !yourOverweightFlag.equals("Y") && !theirOverweightFlag.equals("Y")) {
                    yourLockButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendToServerAsyncTask myTask = new SendToServerAsyncTask();
                            // Commands are pipe-separated strings sent off the UI thread by
                            // SendToServerAsyncTask.
                            String stringToServerTemp = "lockTrade|y";
                            myTask.execute(stringToServerTemp);
                        }
                    });
                }

                // A locked side is drawn in the plain gray style and an unlocked side in blue with
                // green text.
                if (yourLockFlag.equals("Y")) {
                    yourLockButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    yourLockButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                } else {
                    yourLockButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button_blue));
                    yourLockButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                }

                if (theirLockFlag.equals("Y")) {
                    theirLockButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    theirLockButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                } else {
                    theirLockButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button_blue));
                    theirLockButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                }

                // Both accept buttons become clickable only once both sides are locked. Their text
                // colour set here is overwritten by the accept-flag styling further down, which
                // runs last, so that later block decides the final colour.
                if (yourLockFlag.equals("Y") && theirLockFlag.equals("Y")) {
                    yourAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                    theirAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                    yourAcceptButton.setEnabled(true);
                    theirAcceptButton.setEnabled(true);
                } else {
                    yourAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                    theirAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                    yourAcceptButton.setEnabled(false);
                    theirAcceptButton.setEnabled(false);
                }

                // Same gating as the lock listener, keyed on your accept flag instead. The
                // setEnabled call above still decides whether a click reaches this listener.
                if (!yourAcceptFlag.equals("Y") && !yourBackpackFullFlag.equals("Y") && !theirBackpackFullFlag.equals("Y") && !yourOverweightFlag.equals("Y") && !theirOverweightFlag.equals("Y")) {
                    yourAcceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendToServerAsyncTask myTask = new SendToServerAsyncTask();
                            String stringToServerTemp = "finalizeTrade|y";
                            myTask.execute(stringToServerTemp);
                        }
                    });
                }

                // The accept-flag styling runs after the lock-state colouring, so the accept flag
                // decides the accept buttons' final look.
                if (yourAcceptFlag.equals("Y")) {
                    yourAcceptButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    yourAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                } else {
                    yourAcceptButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button_blue));
                    yourAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                }

                if (theirAcceptFlag.equals("Y")) {
                    theirAcceptButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    theirAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                } else {
                    theirAcceptButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button_blue));
                    theirAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                }
            }
        });
    }

    /**
     * This does nothing unless the window is visible. The saved position for the current
     * orientation is applied with full-size width and height, and the final true forces the
     * update.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        String sharedPreferenceTradeFrameCoordinatesTemp;
        final SharedPreferences mySharedPreferences = MyCommandReceiver.GetSharedPreferences();
        // The stored value has the form "portraitX,portraitY,landscapeX,landscapeY". The default
        // is "0,0,0,0" when nothing has been saved.
        sharedPreferenceTradeFrameCoordinatesTemp = mySharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), "0,0,0,0");

        String[] preferenceStringArray;
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        // Fewer than four parts or any non-integer part fails the whole parse. Parts after the
        // fourth are ignored. "10,20,300,40" gives portrait (10,20) and landscape (300,40).
        try {
            preferenceStringArray = sharedPreferenceTradeFrameCoordinatesTemp.split(",");
            portraitX = Integer.parseInt(preferenceStringArray[0]);
            portraitY = Integer.parseInt(preferenceStringArray[1]);
            landscapeX = Integer.parseInt(preferenceStringArray[2]);
            landscapeY = Integer.parseInt(preferenceStringArray[3]);
        } catch (Exception e) {
            // Any unreadable part resets all coordinates to '0'
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                tradePopupWindow.update(landscapeX, landscapeY, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

            } else {
                tradePopupWindow.update(portraitX, portraitY, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            }
        }
    }

    /**
     * Reads the full four-part value first so that the other orientation's pair survives the
     * rewrite.
     */
    public void saveWindowLocationPreference(boolean isLandscapeOrientation, int x, int y) {
        String sharedPreferenceTradeFrameCoordinatesTemp;
        SharedPreferences mySharedPreferences = MyCommandReceiver.GetSharedPreferences();
        sharedPreferenceTradeFrameCoordinatesTemp = mySharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), "0,0,0,0");

        String[] preferenceStringArray;
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        try {
            preferenceStringArray = sharedPreferenceTradeFrameCoordinatesTemp.split(",");
            portraitX = Integer.parseInt(preferenceStringArray[0]);
            portraitY = Integer.parseInt(preferenceStringArray[1]);
            landscapeX = Integer.parseInt(preferenceStringArray[2]);
            landscapeY = Integer.parseInt(preferenceStringArray[3]);
        } catch (Exception e) {
            // Any unreadable part resets all coordinates to '0'
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        SharedPreferences.Editor mySharedPreferencesEditor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscapeOrientation) {
            // Only the current orientation's pair is replaced and the other pair is carried over.
            // For example, stored "10,20,300,40" saved in landscape at (50,60) becomes
            // "10,20,50,60". If the stored value was unreadable, the carried pair is written as
            // 0,0.
            mySharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), portraitX + "," + portraitY + "," + x + "," + y);
        } else {
            mySharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), x + "," + y + "," + landscapeX + "," + landscapeY);
        }
        // apply() writes asynchronously. The in-memory preference value changes immediately.
        mySharedPreferencesEditor.apply();
    }

    /**
     * mImageViewClicked anchors the menu, and mImageViewClickedNumber is the slot index, in the
     * range 0 to 15. Both must be set before this is called, along with yourOrTheirClick. Item id
     * 1 is Identify and item id 2 is Inspect.
     */
    private void ShowPopupMenuLongPress() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        PopupMenu measurementsPopupMenu = new PopupMenu(wrapper, mImageViewClicked);
        measurementsPopupMenu.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        measurementsPopupMenu.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        measurementsPopupMenu.show();
        measurementsPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Recognised ids return true even when the slot is empty and nothing happens.
                // Unknown ids return false.
                switch (item.getItemId()) {
                    case 1:
                        if (yourOrTheirClick.equals("Y")) {
                            if (!tradeYourHolderFilename[mImageViewClickedNumber].equals("")) {
                                String sendFabricateTextTemp;
                                sendFabricateTextTemp = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";

                                // Stackables of type "I" are shown with their quantity in
                                // thousands-comma form; "1234" becomes "(1,234) ". The quantity
                                // must be an integer string, or parseInt throws here.
                                if (tradeYourHolderWAIType[mImageViewClickedNumber].equals("I")) {
                                    int tempQuantity = Integer.parseInt(tradeYourHolderQuantity[mImageViewClickedNumber]);
                                    sendFabricateTextTemp += "(" + GameActivity.thousandsCommasNumberFormatter.format(tempQuantity) + ") ";
                                } else if (tradeYourHolderWAIType[mImageViewClickedNumber].equals("W") || tradeYourHolderWAIType[mImageViewClickedNumber].equals("A")) {
                                    // A weapon or armour with a plus value other than "0" gets a
                                    // prefix such as "+3 ". The item name then follows in single
                                    // quotes with a closing full stop.
                                    if (!tradeYourHolderPlus[mImageViewClickedNumber].equals("0")) {
                                        sendFabricateTextTemp += "+" + tradeYourHolderPlus[mImageViewClickedNumber] + " ";
                                    }
                                }
                                sendFabricateTextTemp += "'" + tradeYourHolderName[mImageViewClickedNumber] + "'.";

                                GameActivity.commandReceiver.addToChatList("server", 0, sendFabricateTextTemp);
                                GameActivity.ShowLongToast(sendFabricateTextTemp);
                            }
                        } else if (yourOrTheirClick.equals("T")) {
                            if (!tradeTheirHolderFilename[mImageViewClickedNumber].equals("")) {
                                String sendFabricateTextTemp;
                                sendFabricateTextTemp = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";

                                if (tradeTheirHolderWAIType[mImageViewClickedNumber].equals("I")) {
                                    int tempQuantity = Integer.parseInt(tradeTheirHolderQuantity[mImageViewClickedNumber]);
                                    sendFabricateTextTemp += "(" + GameActivity.thousandsCommasNumberFormatter.format(tempQuantity) + ") ";
                                } else if (tradeTheirHolderWAIType[mImageViewClickedNumber].equals("W") || tradeTheirHolderWAIType[mImageViewClickedNumber].equals("A")) {
                                    if (!tradeTheirHolderPlus[mImageViewClickedNumber].equals("0")) {
                                        sendFabricateTextTemp += "+" + tradeTheirHolderPlus[mImageViewClickedNumber] + " ";
                                    }
                                }
                                sendFabricateTextTemp += "'" + tradeTheirHolderName[mImageViewClickedNumber] + "'.";

                                GameActivity.commandReceiver.addToChatList("server", 0, sendFabricateTextTemp);
                                GameActivity.ShowLongToast(sendFabricateTextTemp);
                            }
                        }

                        return true;
                    case 2:
                        // Inspect opens only for occupied slots, using the side chosen by
                        // yourOrTheirClick.
                        if (yourOrTheirClick.equals("Y")) {
                            if (!tradeYourHolderFilename[mImageViewClickedNumber].equals("")) {
                                showYourCtrlPopup(mImageViewClickedNumber);
                            }
                        } else if (yourOrTheirClick.equals("T")) {
                            if (!tradeTheirHolderFilename[mImageViewClickedNumber].equals("")) {
                                showTheirCtrlPopup(mImageViewClickedNumber);
                            }
                        }

                        return true;
                }
                return false;
            }
        });

        // Each menu title is rewrapped in a span that applies the current game font over its full
        // length.
        for (int popupMenuIndex = 0; popupMenuIndex < measurementsPopupMenu.getMenu().size(); popupMenuIndex++) {
            MenuItem mi = measurementsPopupMenu.getMenu().getItem(popupMenuIndex);

            Typeface CurrentFont = MyCommandReceiver.GetCurrentFont();
            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            mNewTitle.setSpan(new CustomTypeFaceSpan("", CurrentFont, -1), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(mNewTitle);
        }
    }
}
