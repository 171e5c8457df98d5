package com.melvezo.melvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.CorpsePanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.DialogPanel;
import com.melvezo.windows.EnchantingPanel;
import com.melvezo.windows.GuildCreatePanel;
import com.melvezo.windows.MailboxPanel;
import com.melvezo.windows.ReadPanel;
import com.melvezo.windows.ShopPanel;
import com.melvezo.windows.ShopTradesPanel;
import com.melvezo.windows.TradePanel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {

    public static Short mapWidth;
    public static DateFormat utcDateFormat    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static DateFormat localDateFormat  = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public static final Short POPUP_WINDOW_TITLE_LEFT_PADDING;
    public static final Short POPUP_WINDOW_TITLE_TOP_PADDING;
    public static final Short POPUP_WINDOW_TITLE_RIGHT_PADDING;
    public static final Short POPUP_WINDOW_TITLE_BOTTOM_PADDING;
    public static final Short POPUP_WINDOW_TITLE_FONT_SIZE;

    public static Short xTiles;
    public static Short yTiles;
    public static Short characterX;
    public static Short characterY;

    private void ShowPopupWindow_FilesLocked(final String strTitle, final String strMessage, final String strLeftButton, final String strRightButton) {
        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(this, R.style.JayTheme_ModalDialog);

        //Set Title
        TextView titleView = new TextView(this);
        titleView.setText(strTitle);
        titleView.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);

        ScreenUtils.setDPPadding(this,titleView,POPUP_WINDOW_TITLE_LEFT_PADDING, POPUP_WINDOW_TITLE_TOP_PADDING, POPUP_WINDOW_TITLE_RIGHT_PADDING, POPUP_WINDOW_TITLE_BOTTOM_PADDING);

        titleView.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE);
        titleView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builderFinal.setCustomTitle(titleView);

        //Set Message
        builderFinal.setMessage(strMessage);

        //Set cancelable to false
        builderFinal.setCancelable(false);

        //Set Buttons
        builderFinal.setPositiveButton(strLeftButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The process is ended after finishing every activity in the task, so nothing in
                // it keeps running once the user confirms.
                MyCommandReceiver.GetActiveActivity().finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // "n" means a single-button dialog. strRightButton must not be null.
        if (!strRightButton.equals("n")) {
            builderFinal.setNegativeButton(strRightButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // This only closes the dialog; the app keeps running.
                    dialog.cancel();
                }
            });
        }
        // The dialog is created and shown on the UI thread, so this method may be called from
        // other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertTmp = builderFinal.create();
                alertTmp.show();

                //Set Message Font
                Typeface tempTypeface = MyCommandReceiver.GetCurrentFont();
                TextView tempTextView1 = alertTmp.getWindow().findViewById(android.R.id.message);
                if (tempTextView1 != null) {
                    tempTextView1.setTypeface(tempTypeface);
                }
                //Set Button Font
                Button tempButton01 = alertTmp.getWindow().findViewById(android.R.id.button1);
                Button tempButton02 = alertTmp.getWindow().findViewById(android.R.id.button2);
                if (tempButton01 != null) {
                    tempButton01.setTypeface(tempTypeface);
                }
                if (tempButton02 != null) {
                    tempButton02.setTypeface(tempTypeface);
                }
            }
        });
    }

    public static boolean isCorpseOnCoords(String strGlobalCoords)
    {
        //Loop thru list
        for (Map.Entry<String, String> entry : MapImageView.corpseHashTable.entrySet())
        {
            //Holds current tile coords
            String myKey    = entry.getKey();
            // Each key must have at least three "-" separated parts and an integer third part, or
            // parseInt or the array index throws. Only the first part is compared, so
            // strGlobalCoords has to match that part exactly.
            String[] arKey  = myKey.split("-");
            String strX     = arKey[0];
            String strY     = arKey[1];
            int    intTile  = Integer.parseInt(arKey[2]);
            if(strX.equals(strGlobalCoords)) {
                return true;
            }
        }
        return false;
    }

    public static String localToGlobalCoords(String strLocalCoords)
    {
        // Input must be "x,y" in screen tiles. A part that is missing or not numeric throws.
        // characterX/Y and xTiles/yTiles must already be set, because a null Short fails on
        // unboxing.
        String[] arLocalCoords      = strLocalCoords.split(",");
        int intLocalX               = Integer.parseInt(arLocalCoords[0]);
        int intGlobalX              = characterX;
        int intLocalY               = Integer.parseInt(arLocalCoords[1]);
        int intGlobalY              = characterY;

        ///////////////////////////////////
        //On right handside of player
        ///////////////////////////////////
        if(intLocalX >= (xTiles / 2) &&
                intLocalY >= (yTiles / 2))
        {
            // Every branch reduces to global = character + (local - half), with half = tiles / 2
            // in integer division. With xTiles 15 (half 7) and characterX 100, local x 10 gives
            // 103 and local x 2 gives 95. The four branches together cover every local position.
            intGlobalX = (intLocalX > (xTiles / 2)) ? intGlobalX + (intLocalX - (xTiles / 2)) : intGlobalX + 0;
            intGlobalY = (intLocalY > (yTiles / 2)) ? intGlobalY + (intLocalY - (yTiles / 2)) : intGlobalY + 0;
        }
        else if(intLocalX >= (xTiles / 2) &&
                intLocalY <  (yTiles / 2))
        {
            intGlobalX = (intLocalX > (xTiles / 2)) ? intGlobalX + (intLocalX - (xTiles / 2)) : intGlobalX + 0;
            intGlobalY = (intLocalY < (yTiles / 2)) ? intGlobalY + (intLocalY - (yTiles / 2)) : intGlobalY + 0;
        }
        ///////////////////////////////////
        //On left handside of player
        ///////////////////////////////////
        else if(intLocalX <= (xTiles / 2) &&
                intLocalY <= (yTiles / 2))
        {
            intGlobalX = (intLocalX < (xTiles / 2)) ? intGlobalX + (intLocalX - (xTiles / 2)) : intGlobalX + 0;
            intGlobalY = (intLocalY < (yTiles / 2)) ? intGlobalY + (intLocalY - (yTiles / 2)) : intGlobalY + 0;
        }
        else if(intLocalX < (xTiles / 2) &&
                intLocalY > (yTiles / 2))
        {
            intGlobalX = (intLocalX < (xTiles / 2)) ? intGlobalX + (intLocalX - (xTiles / 2)) : intGlobalX + 0;
            intGlobalY = (intLocalY > (yTiles / 2)) ? intGlobalY + (intLocalY - (yTiles / 2)) : intGlobalY + 0;
        }

        return intGlobalX + "," + intGlobalY;
    }

    public static int globalCoordsToCount(int intGlobalX, int intGlobalY)
    {
        // Row-major tile index. With mapWidth 200, (5,3) gives 5 + 3*200 = 605. mapWidth must be
        // set before any call.
        return intGlobalX + intGlobalY * (int)mapWidth;
    }

    public static int globalCoordsToCount(String strGlobalCoords)
    {
        String[] tempStrings = strGlobalCoords.split(",");
        return Integer.parseInt(tempStrings[0]) + Integer.parseInt(tempStrings[1]) * (int)mapWidth;
    }

    private static String countToGlobalCoords(int intTileCount)
    {
        // This is the inverse of globalCoordsToCount: 605 with mapWidth 200 gives "5,3". A
        // mapWidth of zero throws ArithmeticException.
        return (intTileCount % mapWidth) + "," + (intTileCount / mapWidth);
    }

    public static String getLocalFromUTCDate(String strUTCDate)
    {
        // A 1970 value, or the epoch shown five hours behind UTC, means no date and shows "-".
        // Strings shorter than four characters throw here.
        if(strUTCDate.substring(0, 4).equals("1970") || strUTCDate.startsWith("1969-12-31 19:00:00")) {
            return "-";
        }
        Date tempDate; //yyyy-MM-dd HH:mm:ss.SSS
        try {
            tempDate = utcDateFormat.parse(strUTCDate);
        }
        catch(java.lang.Exception e) {
            LoggerWrite("e", "GameActivity", "Unable to parse date: " + e.getMessage());
            // When parsing fails, the raw text is shown unchanged rather than failing the caller.
            return strUTCDate;
        }

        return localDateFormat.format(tempDate);
    }

    public static void closeWindowsForWalkingOrDeath()
    {
        // Popup windows may only be dismissed on the UI thread.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {

                //Reset crafting vars an stop auto process
                CraftingPanel.autoCraftOn               = false;
                CraftingPanel.autoCraftSendToServerCall = "";
                CraftingPanel.autoGatherSendToServerCall= "";

                // A panel is only reset when its flag is set and its window exists. If the flag is
                // set but the window is null, the flag stays true.
                if(AccountBankPanel.isViewVisible)
                {
                    if (AccountBankPanel.accountBankPopupWindow != null)
                    {
                        AccountBankPanel.accountBankPopupWindow.dismiss();
                        AccountBankPanel.accountBankPopupWindow = null;
                        AccountBankPanel.isViewVisible = false;
                    }
                }

                if(BankPanel.isViewVisible){
                    if(BankPanel.bankPopupWindow != null)
                    {
                        BankPanel.bankPopupWindow.dismiss();
                        BankPanel.bankPopupWindow   = null;
                        BankPanel.isViewVisible     = false;
                    }
                }
                if(ShopPanel.isViewVisible){
                    if(ShopPanel.shopPopupWindow != null)
                    {
                        ShopPanel.shopPopupWindow.dismiss();
                        ShopPanel.shopPopupWindow   = null;
                        ShopPanel.isViewVisible     = false;
                    }
                }

                if(ShopTradesPanel.isViewVisible){
                    if(ShopTradesPanel.shopTradesPopupWindow != null)
                    {
                        ShopTradesPanel.shopTradesPopupWindow.dismiss();
                        ShopTradesPanel.shopTradesPopupWindow   = null;
                        ShopTradesPanel.isViewVisible           = false;
                    }
                }

                if(CraftingPanel.isViewVisible){
                    if(CraftingPanel.craftingPopupWindow != null)
                    {
                        CraftingPanel.craftingPopupWindow.dismiss();
                        CraftingPanel.craftingPopupWindow   = null;
                        CraftingPanel.isViewVisible         = false;
                    }
                }

                if(EnchantingPanel.isViewVisible){
                    if(EnchantingPanel.enchantingPopupWindow != null)
                    {
                        EnchantingPanel.enchantingPopupWindow.dismiss();
                        EnchantingPanel.enchantingPopupWindow   = null;
                        EnchantingPanel.isViewVisible           = false;
                    }
                }

                if(DialogPanel.isViewVisible){
                    if(DialogPanel.dialogPopupWindow != null)
                    {
                        DialogPanel.dialogPopupWindow.dismiss();
                        DialogPanel.dialogPopupWindow   = null;
                        DialogPanel.isViewVisible       = false;
                    }
                }

                if(ReadPanel.isViewVisible){
                    if(ReadPanel.readPopupWindow != null)
                    {
                        ReadPanel.readPopupWindow.dismiss();
                        ReadPanel.readPopupWindow       = null;
                        ReadPanel.isViewVisible         = false;
                    }
                }

                if(GuildCreatePanel.isViewVisible){
                    if(GuildCreatePanel.guildCreatePopupWindow != null)
                    {
                        GuildCreatePanel.guildCreatePopupWindow.dismiss();
                        GuildCreatePanel.guildCreatePopupWindow = null;
                        GuildCreatePanel.isViewVisible          = false;
                    }
                }

                if(MailboxPanel.isViewVisible){
                    if(MailboxPanel.mailboxPopupWindow != null)
                    {
                        MailboxPanel.mailboxPopupWindow.dismiss();
                        MailboxPanel.mailboxPopupWindow = null;
                        MailboxPanel.isViewVisible      = false;
                    }
                }

                if(TradePanel.isViewVisible){
                    if(TradePanel.tradePopupWindow!= null)
                    {
                        TradePanel.tradePopupWindow.dismiss();
                        TradePanel.tradePopupWindow = null;
                        TradePanel.isViewVisible    = false;
                    }
                }

                //Corpse panels
                for (Map.Entry<String, CorpsePanel> entry : CorpsePanel.corpsePanelsHolder.entrySet())
                {
                    String      myKey               = entry.getKey();
                    CorpsePanel tempCorpsePanel     = entry.getValue();

                    if(tempCorpsePanel.isViewVisible){
                        if(tempCorpsePanel.corpsePopupWindow != null)
                        {
                            // The view is dropped along with the window. The entry itself stays in
                            // corpsePanelsHolder.
                            tempCorpsePanel.corpseView          = null;
                            tempCorpsePanel.corpsePopupWindow.dismiss();
                            tempCorpsePanel.corpsePopupWindow   = null;
                            tempCorpsePanel.isViewVisible       = false;
                        }
                    }
                }
            }
        });
    }

    public static boolean isBackpackSlotAvailible()
    {
        // The backpack has 16 slots, and an empty type string marks a free one. Both holder arrays
        // need at least 16 non-null entries.
        for(int outerLoop = 0; outerLoop < 16; outerLoop++)
        {
            if(BackpackPanel.backpackHolderWAIType[outerLoop].equals("")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBackpackSlotMatch(String strScrollName)
    {
        for(int outerLoop = 0; outerLoop < 16; outerLoop++)
        {
            // A match needs the same name in a slot whose type is "I".
            if(BackpackPanel.backpackHolderName[outerLoop].equals(strScrollName) &&
                    BackpackPanel.backpackHolderWAIType[outerLoop].equals("I"))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isNextToPlayer(int intCurrentX, int intCurrentY) {
        // The int operands make characterX/Y unbox, so the comparison is by value. This is true
        // for the eight surrounding tiles and false for the player's own tile.
        if(intCurrentX != characterX || intCurrentY != characterY) {
            if((((intCurrentX - 1 == characterX) || (intCurrentX == characterX) || (intCurrentX + 1 == characterX))) &&
                    (((intCurrentY - 1 == characterY) || (intCurrentY == characterY) || (intCurrentY + 1 == characterY)))
            )
            {
                return true;
            }
        }
        return false;
    }
}
