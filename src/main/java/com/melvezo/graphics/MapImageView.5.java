package com.melvezo.graphics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.FontNumberPicker;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map view state shared through static fields. Tiles are identified by "x,y" strings in the hash
 * tables.
 */
public class MapImageView extends AppCompatImageView {

    public static int dpTileSize;
    public static int centerTileX;
    public static int centerTileY;

    //Hashtables to hold map objects
    public static final ConcurrentHashMap<String, String> playersHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> mobHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> npcHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> lootHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> tradeskillHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> corpseHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> plantingHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> mapObjectHashTable = new ConcurrentHashMap<String, String>();

    //Used to store the starting x and y coordinate
    public static int globalStartX = -1;
    /**
     * -1 marks that no start tile has been recorded yet.
     */
    public static int globalStartY = -1;
    //Used to store item data when dragging a loot item in the map
    public static String dragItemEntityId = "";
    /**
     * -1 until a loot item is dragged. Its value sets the split picker's maximum.
     */
    public static int dragItemAmt = -1;
    public static String dragItemName = "";
    public static int imageViewCount = 100;
    public static int tmpImageViewsCount = 0;
    public static final ArrayList<ImageView> tmpImageViewPool = new ArrayList<ImageView >();

    //Shared state of invalidateRecursiveMapAndObjects
    static View child_invalidateRecursiveMapAndObjects = null;
    static int count_invalidateRecursiveMapAndObjects = 0;
    static int i_invalidateRecursiveMapAndObjects = 0;

    Context wrapper_ShowPopupMenuLongPress;
    int localX_ShowPopupMenuLongPress;
    int localY_ShowPopupMenuLongPress;
    boolean imageViewOnThisTile_ShowPopupMenuLongPress;
    ImageView tmp_ShowPopupMenuLongPress;
    boolean lootOnThisTile_ShowPopupMenuLongPress;
    String key_ShowPopupMenuLongPress;
    String[] splitKey_ShowPopupMenuLongPress;
    PopupMenu menu_ShowPopupMenuLongPress;
    int i_ShowPopupMenuLongPress;
    int i2_ShowPopupMenuLongPress;
    MenuItem mi_ShowPopupMenuLongPress;
    Typeface font_ShowPopupMenuLongPress;
    SpannableString mNewTitle_ShowPopupMenuLongPress;

    private void ShowPopupMenuLongPress() {

        wrapper_ShowPopupMenuLongPress = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);

        //Determine where the menu should be based on globalStartX and centerX (i.e. characterX)
        localX_ShowPopupMenuLongPress = centerTileX + ((globalStartX - GameActivity.characterX.shortValue()) * dpTileSize);
        localY_ShowPopupMenuLongPress = centerTileY + ((globalStartY - GameActivity.characterY.shortValue()) * dpTileSize);

        //First determine if there is an imageview on the localX and localY coordinate if
        //globalStartX and globalStartY. If there is not one, then there are no nearby
        //imageviews to long press, so do nothing. If there is one, then there is something
        //nearby to long press and show the popup menu. The tmp imageview is needed to
        //anchor the popup menu.
        imageViewOnThisTile_ShowPopupMenuLongPress = false;
        tmp_ShowPopupMenuLongPress = new ImageView(MyCommandReceiver.GetActiveActivity());
        for (ImageView iv : tmpImageViewPool) {
            // A pool view only matches if it sits exactly on the computed tile origin, because the
            // float position is compared with == against the int. The menu needs a matched view as
            // its anchor and is skipped otherwise.
            if (iv.getX() == localX_ShowPopupMenuLongPress && iv.getY() == localY_ShowPopupMenuLongPress) {
                tmp_ShowPopupMenuLongPress = iv;
                imageViewOnThisTile_ShowPopupMenuLongPress = true;
                break;
            }
        }

        lootOnThisTile_ShowPopupMenuLongPress = false;
        for (Map.Entry<String, String> entry : lootHashTable.entrySet()) {
            key_ShowPopupMenuLongPress = entry.getKey();
            if (key_ShowPopupMenuLongPress.contains("-")) {
                splitKey_ShowPopupMenuLongPress = key_ShowPopupMenuLongPress.split("-");
                // Loot keys have the form "x,y-..." and the part before the first "-" is the tile.
                // Keys without "-" are never taken as loot on this tile.
                if (splitKey_ShowPopupMenuLongPress[0].equals(globalStartX + "," + globalStartY)) {
                    lootOnThisTile_ShowPopupMenuLongPress = true;
                    break;
                }
            }
        }

        if (imageViewOnThisTile_ShowPopupMenuLongPress) {
            // Identify is item 1 and split is item 2. These ids must stay in step with the click
            // listener below.
            menu_ShowPopupMenuLongPress = new PopupMenu(wrapper_ShowPopupMenuLongPress, tmp_ShowPopupMenuLongPress, Gravity.CENTER);
            menu_ShowPopupMenuLongPress.getMenu().add(0, 1, 1, MyCommandReceiver.GetStringById(R.string.myclient_identify_title));
            // Split is offered only when the tile holds loot.
            if (lootOnThisTile_ShowPopupMenuLongPress) {
                menu_ShowPopupMenuLongPress.getMenu().add(0, 2, 2, MyCommandReceiver.GetStringById(R.string.myclient_split_title));
            }
            menu_ShowPopupMenuLongPress.show();

            // The listener is attached after show(), which still works because clicks arrive
            // later.
            menu_ShowPopupMenuLongPress.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The clicked id is kept in an instance field, so it holds the last choice
                    // made.
                    i_ShowPopupMenuLongPress = item.getItemId();

                    if (i_ShowPopupMenuLongPress == 1) {
                        printClickedSpot(globalStartX + "," + globalStartY);
                        return true;
                    } else if (i_ShowPopupMenuLongPress == 2) {
                        ShowPopupWindowSplit();
                        return true;
                    }
                    return false;
                }
            });

            // The font is read once and then shared by every item.
            font_ShowPopupMenuLongPress = MyCommandReceiver.GetCurrentFont();

            //Loop over the menu items and change their styling so they match the app's style
            for (i2_ShowPopupMenuLongPress = 0; i2_ShowPopupMenuLongPress < menu_ShowPopupMenuLongPress.getMenu().size(); i2_ShowPopupMenuLongPress++) {
                mi_ShowPopupMenuLongPress = menu_ShowPopupMenuLongPress.getMenu().getItem(i2_ShowPopupMenuLongPress);
                mNewTitle_ShowPopupMenuLongPress = new SpannableString(mi_ShowPopupMenuLongPress.getTitle());
                mNewTitle_ShowPopupMenuLongPress.setSpan(new CustomTypeFaceSpan("", font_ShowPopupMenuLongPress, -1), 0, mNewTitle_ShowPopupMenuLongPress.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mi_ShowPopupMenuLongPress.setTitle(mNewTitle_ShowPopupMenuLongPress);
            }
        }
    }

    private void printClickedSpot(String clickedSpot) {

        //First split locations by the comma to determine which X Y coordinate the user clicked on
        //and if this click was on the player's coordinates then display player details
        String[] splitClick = clickedSpot.split(",");
        // clickedSpot must be "x,y" with two integers, or parseInt throws.
        int splitX = Integer.parseInt(splitClick[0]);
        int splitY = Integer.parseInt(splitClick[1]);

        // The player's own tile is checked first, so nothing else standing on it is ever reported.
        if (splitX == GameActivity.characterX.shortValue() && splitY == GameActivity.characterY.shortValue()) {
            String displineAreaText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" +  GameActivity.characterName + "' (" + GameActivity.characterHealth + ")";
            GameActivity.commandReceiver.addToChatList("server", 0, displineAreaText );
            GameActivity.ShowLongToast(displineAreaText);
        } else {
            //Check everything that occupies the clicked tile
            boolean mobOnThisTile = false;
            boolean npcOnThisTile = false;
            boolean corpseOnThisTile = false;
            boolean plantingOnThisTile = false;
            boolean tradeskillOnThisTile = false;
            boolean mapObjectOnThisTile = false;
            boolean playerOnThisTile = false;
            Map<String, String> testLootHashTable = new HashMap<String, String>();
            String corpseIndex = "";
            String playerName = "";
            String key;
            String value;
            String[] stringArray;
            String[] clcikedLootStringArray;
            String valueWithAmounts;
            String valueWithAmountsConcat = "";
            String strippedValueWithAmounts;
            String applyGuildStyle = "N";

            // Mobs, NPCs, plantings, tradeskills and map objects are keyed directly by "x,y", so a
            // single lookup suffices.
            if (mobHashTable.containsKey(clickedSpot)) {
                mobOnThisTile = true;
            }
            if (npcHashTable.containsKey(clickedSpot)) {
                npcOnThisTile = true;
            }
            if (plantingHashTable.containsKey(clickedSpot)) {
                plantingOnThisTile = true;
            }
            if (tradeskillHashTable.containsKey(clickedSpot)) {
                tradeskillOnThisTile = true;
            }
            if (mapObjectHashTable.containsKey(clickedSpot)) {
                mapObjectOnThisTile = true;
            }

            // Player entries keyed with "," or "-" are skipped, so only name keys count. Their
            // pipe-separated value holds the "x,y" tile at index 0 and the guild text at index 4,
            // where "N" means none. Only the first player found on the tile is reported.
            for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
                key = entry.getKey();
                if (key.contains(",") || key.contains("-")) {
                    continue;
                }
                value = entry.getValue();
                stringArray = value.split("\\|");
                if(clickedSpot.equals(stringArray[0])) {
                    playerOnThisTile = true;
                    playerName = key;
                    applyGuildStyle = stringArray[4];
                    break;
                }
            }

            // Every loot entry on the tile is collected, not just the first.
            for (Map.Entry<String, String> entry : lootHashTable.entrySet()) {
                key = entry.getKey();
                if (key.contains("-")) {
                    clcikedLootStringArray = key.split("-");
                    if (clcikedLootStringArray[0].equals(clickedSpot)) {
                        testLootHashTable.put(key, entry.getValue());
                    }
                }
            }

            for (Map.Entry<String, String> entry : corpseHashTable.entrySet()) {
                key = entry.getKey();
                if (key.contains("-")) {
                    stringArray = key.split("-");
                    if (stringArray[0].equals(clickedSpot)) {
                        corpseOnThisTile = true;
                        // The text after the first "-" in the first matching corpse key is shown
                        // as the corpse index.
                        corpseIndex = stringArray[1];
                        break;
                    }
                }
            }

            // The loot listing is shown only when no mob, NPC, map object, player or corpse is on
            // the tile. Plantings and tradeskills do not block it, so loot wins over them.
            if (mobOnThisTile == false && !npcOnThisTile && !mapObjectOnThisTile && !playerOnThisTile && !corpseOnThisTile && !testLootHashTable.isEmpty()) {
                for (Map.Entry<String, String> tmpEntry : testLootHashTable.entrySet()) {
                    key = tmpEntry.getKey();
                    stringArray = key.split("-");
                    valueWithAmounts = tmpEntry.getValue();
                    clcikedLootStringArray = valueWithAmounts.split("\\|");
                    value = clcikedLootStringArray[0];
                    // The loot value is pipe-separated with the count at index 1 and the
                    // abbreviation at index 2. A count that is not an integer throws here.
                    int itemCount = Integer.parseInt(clcikedLootStringArray[1]);
                    String amtStr = GameActivity.thousandsCommasNumberFormatter.format(itemCount);
                    String itemAbbrev = clcikedLootStringArray[2];
                    String cost = clcikedLootStringArray[3];
                    valueWithAmountsConcat = valueWithAmountsConcat + " (" + amtStr + ") '" + itemAbbrev + ", ";
                }

                // Each entry adds " (amt) 'abbrev, ", so the last two characters drop the trailing
                // ", ". The string is never empty here because testLootHashTable is not empty. One
                // entry of 1000 "sw" gives " (1,000) 'sw", and the full text ends "'.".
                strippedValueWithAmounts = valueWithAmountsConcat.substring(0, valueWithAmountsConcat.length() - 2);
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + strippedValueWithAmounts + "'.";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
                return;
            }

            // When several kinds share a tile, only one is reported, in this order: mob, NPC,
            // planting, tradeskill, map object, player, corpse.
            if (mobOnThisTile) {
                stringArray = mobHashTable.get(clickedSpot).split("\\|");
                // Mob values give the name at index 2, health at 3 and level at 4.
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[2] + "'. (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_level) + " " + stringArray[4] + ") (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_health) + " " + stringArray[3] + ")";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (npcOnThisTile) {
                stringArray = npcHashTable.get(clickedSpot).split("\\|");
                // NPC values give the name at 2, health at 3 and level at 5.
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[2] + "'. (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_level) + " " + stringArray[5] + ") (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_health) + " " + stringArray[3] + ")";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (plantingOnThisTile) {
                stringArray = plantingHashTable.get(clickedSpot).split("\\|");
                // Planting values give the name at 1 and extra text at 3.
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[1] + "'. (" + stringArray[3] + ")";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (tradeskillOnThisTile) {
                stringArray = tradeskillHashTable.get(clickedSpot).split("\\|");
                // Tradeskill values give the name at 2 and the type at 3.
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[2] + "'. (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_type) + " " + stringArray[3] + ")";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (mapObjectOnThisTile) {
                stringArray = mapObjectHashTable.get(clickedSpot).split("\\|");
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[1] + "'.";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (playerOnThisTile) {
                String clickedText;
                if (applyGuildStyle.equals("N")) {
                    clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + playerName + "'.";
                } else {
                    clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " (" + applyGuildStyle + ") '" + playerName + "'.";
                }
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
                // Only a player identify also notifies the server, using the name taken from the
                // player key.
                new SendToServerAsyncTask().execute("ctrlClickOnMap|" + playerName);
            } else if (corpseOnThisTile) {
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_corpse_text) + " '" + corpseIndex + "'.";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            }
        }
    }

    private void ShowPopupWindowSplit() {

        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(),R.style.JayTheme_ModalDialog);

        // Get the layout inflater
        LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
        // Inflated without a parent, because the dialog supplies its container.
        View promptView = inflater.inflate(R.layout.number_picker_split_dialog, null);
        builderFinal.setView(promptView);

        final FontNumberPicker numberPicker = promptView.findViewById(R.id.dialog_number_picker);
        // The picker runs from 1 to the dragged amount and starts at the full amount.
        numberPicker.setMaxValue(dragItemAmt);
        numberPicker.setMinValue(1);
        numberPicker.setValue(dragItemAmt);
        // Without wrapping, scrolling past 1 does not jump to the maximum.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });

        //A custom title is used so the title's font and size match the style of the app
        TextView tvTitle = new TextView(MyCommandReceiver.GetActiveActivity());
        tvTitle.setText(MyCommandReceiver.GetStringById(R.string.split_title));
        tvTitle.setTypeface(MyCommandReceiver.GetCurrentFont(),Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), tvTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        tvTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        tvTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

        builderFinal.setCustomTitle(tvTitle);
        builderFinal.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + dragItemAmt + ") " + dragItemName);
        // The dialog can only be closed with its buttons.
        builderFinal.setCancelable(false);

        builderFinal.setPositiveButton(
                R.string.split_ok_button,
                (dialog, id) -> {
                    // An empty entity id sends nothing. The request key "x,y-id" uses the same
                    // form as the loot keys.
                    if (!dragItemEntityId.equals("")) {
                        //Ask the server to move the number picker amount of the ground item into the backpack
                        new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + MapImageView.globalStartX + "," + MapImageView.globalStartY + "-" + dragItemEntityId + "|backpack|-1|" + numberPicker.getValue());
                    }
                }
        );
        builderFinal.setNegativeButton(
                R.string.split_cancel_button,
                (dialog, id) -> dialog.cancel()
        );

        //Create and show the dialog on the UI thread
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Create the AlertDialog
                AlertDialog dialog = builderFinal.create();
                // The message and button views are looked up only after show(), and each is
                // checked for null before its font is set.
                dialog.show();
                Typeface font = MyCommandReceiver.GetCurrentFont();
                TextView message = dialog.getWindow().findViewById(android.R.id.message);
                Button btnPositive = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button btnNegative = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                //NOTE: No need to change the title's font since we create it as a TextView object
                //and set its font directly.
                if (message != null) {
                    message.setTypeface(font);
                }
                if (btnPositive != null) {
                    btnPositive.setTypeface(font);
                }
                if (btnNegative != null) {
                    btnNegative.setTypeface(font);
                }
            }
        });
    }

    public static void invalidateRecursiveMapAndObjects(ViewGroup viewGroup) {
        // The child field is reassigned before every use, so its overwrite by the recursive call
        // does not affect this loop.
        count_invalidateRecursiveMapAndObjects = viewGroup.getChildCount();
        //Local copies, since the recursive calls overwrite the shared static fields
        int count = count_invalidateRecursiveMapAndObjects;
        for (int index = 0; index < count; ++index) {
            i_invalidateRecursiveMapAndObjects = index;
            child_invalidateRecursiveMapAndObjects = viewGroup.getChildAt(index);
            if (child_invalidateRecursiveMapAndObjects instanceof ViewGroup) {
                invalidateRecursiveMapAndObjects((ViewGroup) child_invalidateRecursiveMapAndObjects);
            } else {
                child_invalidateRecursiveMapAndObjects.invalidate();
            }
        }
    }

    public static int getTmpImageViewsCount() {
        // Cycles through 1 up to imageViewCount - 1, then wraps to 0. With 100 the results are 1,
        // 2, ..., 99, 0, 1, and so on, always within 0..99.
        if (tmpImageViewsCount < imageViewCount - 1) {
            tmpImageViewsCount++;
        } else {
            tmpImageViewsCount = 0;
        }
        return tmpImageViewsCount;
    }
}
