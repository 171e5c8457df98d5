package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.helpers.NumberPickerHorizontal;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.PremiumShopPanel;
import com.melvezo.windows.ShopPanel;
import com.melvezo.windows.ShopTradesPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The shopkeeper's shop, the trader's trades, the premium shop and diamonds bought in the store. The shopkeeper stands
 * on 92,48 and the trader on 86,48; their wares are the replies file's Iron Sword, Leather Vest and Health Potion.
 */
public class ShopTest extends AppTest {
    private static final String COINS = "res/images/item/item_gold_coins.png";
    private static final String MIGHT = "res/images/item/item_potion_might.png";
    private static final String DIAMONDS = "res/images/item/item_diamonds.png";

    /** The records of the backpack in the replies file. */
    private static final String BACKPACK_SWORD_RECORD = "W|Iron Sword|A plain iron blade.|iron_sword.png|0|40|5|10|0|0|0|1|0|None|Sword|0|0|3|7|1500"
            + "|None|0|0|0|0|0|None|0|1|0|0|0|0|0|0|0|0|0|0|0";
    private static final String BACKPACK_VEST_RECORD = "A|Leather Vest|Stiff boiled leather.|leather_vest.png|1|30|8|0|12|0|0|5|0|None|Chest|0|0"
            + "|None|0|6|0|10|0|None|0|0|1|0|0|0|0|0|0|0|0|0|0";
    private static final String BACKPACK_POTION_RECORD = "I|Health Potion|Restores 25 health.|health_potion.png|0|10|1|0|0|0|0|1|0|None|None|0|25|0"
            + "|None|0|0|0|0|0|0|0|0|0|0|0|0|0";

    @Before
    public void firstPages() {
        // the tabs the shops open on are kept in static fields, which outlive one test here
        ShopPanel.currentShopTab = 0;
        PremiumShopPanel.currentPremiumShopTab = 0;
    }

    @After
    public void unpaidStore() {
        // the billing stand-in answers unpaid outside the one test that pays
        BillingClient.testPurchase = null;
    }

    /** The shopkeeper and the trader, two squares from Hero. */
    private void shopkeepers() throws Exception {
        server.send("Hero-updateEntityLocations@mobs|0|npcs|2|92,48|20|banker.png|Shopkeeper|100,100|N|10"
                + "|86,48|21|banker.png|Trader|100,100|N|10|loot|0|tradeskills|0|corpses|0|plantings|0");
        waitFor("the shopkeepers", () -> MapImageView.npcHashTable.containsKey("92,48") && MapImageView.npcHashTable.containsKey("86,48"));
    }

    /** Waits until the client has sent the message once more than before, and the answer is handled. */
    private void sent(String message, int before) throws Exception {
        waitFor(message, () -> count(message) > before);
        settled();
    }

    private List<String> sentSince(int before, String command) {
        return server.received().subList(before, server.received().size()).stream().filter(m -> m.contains("@" + command))
                .collect(Collectors.toList());
    }

    /** The file of the art an image view shows, "" for none. */
    private static String art(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return "";
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        for (String file : List.of(SWORD, VEST, POTION, COINS, MIGHT, DIAMONDS)) {
            if (BitmapStore.get().getBitmap(file) == shown) return file;
        }
        return "other art";
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<View> rows(View panel, int tableId) {
        ViewGroup table = (ViewGroup) panel.findViewById(tableId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) rows.add(table.getChildAt(i));
        return rows;
    }

    /** A row of a shop table: icon art, name, price and total; "-" for a cell the row lacks. */
    private static String shown(View row, int icon, int name, int price, int total) {
        return art(row.findViewById(icon)) + " " + text(row, name) + " " + text(row, price) + " " + (total == 0 ? "-" : text(row, total));
    }

    /** The + (1) or - (-1) of a quantity picker, pressed the given number of times. */
    private static void press(NumberPickerHorizontal picker, int step, int times) {
        for (int i = 0; i < times; i++) tap(picker.getChildAt(step > 0 ? 2 : 0));
    }

    // the shop

    private static List<View> shopRows() {
        return rows(ShopPanel.shopView, R.id.game_shop_table);
    }

    private static List<String> shopShown() {
        return shopRows().stream().map(row -> shown(row, R.id.game_shop_row_icon_imageview, R.id.game_shop_row_name_value,
                R.id.game_shop_row_price_value, R.id.game_shop_row_total_value) + " " + text(row, R.id.game_shop_row_action_value))
                .collect(Collectors.toList());
    }

    private static NumberPickerHorizontal shopPicker(int row) {
        return shopRows().get(row).findViewById(R.id.game_shop_row_quantity_value);
    }

    private static void shopAction(int row) {
        tap(shopRows().get(row).findViewById(R.id.game_shop_row_action_value));
    }

    /** A double tap on the shopkeeper opens his shop on its buy tab. */
    private void openShop() throws Exception {
        shopkeepers();
        tapSquare(92, 48);
        sent("Hero@doubleClickOnMap|92,48", 0);
        waitFor("the shop", () -> ShopPanel.isViewVisible && ShopPanel.shopPopupWindow != null && ShopPanel.shopPopupWindow.isShowing()
                && shopRows().size() == 3);
    }

    /** The sell tab asks for the backpack's items and lists them. */
    private void sellTab(int rows) throws Exception {
        int before = count("Hero@shopSellWindow");
        ((TabLayout) ShopPanel.shopView.findViewById(R.id.game_shop_tablayout)).getTabAt(1).view.performClick();
        sent("Hero@shopSellWindow", before);
        waitFor("the sell tab", () -> ShopPanel.currentShopTab == 1 && shopRows().size() == rows
                && !text(shopRows().get(0), R.id.game_shop_row_action_value).equals(text(R.string.shopframe_buy_button_buy_text)));
    }

    @Test
    public void aShopkeepersShopSellsItsRowsAtTheirPricesInThePickersQuantityAndRefusesWhatHeroCannotAfford() throws Exception {
        played();
        openShop();
        String buy = text(R.string.shopframe_buy_button_buy_text);
        assertEquals(List.of(SWORD + " Iron Sword 40 40 " + buy, VEST + " Leather Vest 30 30 " + buy, POTION + " Health Potion 10 10 " + buy),
                shopShown());
        // a weapon or armour is bought one at a time; potions up to 99
        press(shopPicker(0), 1, 1);
        assertEquals(1, shopPicker(0).getValue());
        press(shopPicker(2), 1, 2);
        assertEquals(POTION + " Health Potion 10 30 " + buy, shopShown().get(2));

        // the potions are bought, and the backpack the client then asks for holds 8
        server.reply("backpackWindow", "{name}-backpackWindow@40-37-32|" + BACKPACK_SWORD_RECORD + "|1|no|no|0|" + BACKPACK_VEST_RECORD + "|1|no|no|0|"
                + BACKPACK_POTION_RECORD + "|8" + "|-1".repeat(13));
        int backpacks = count("Hero@backpackWindow");
        shopAction(2);
        sent("Hero@shopBuyWindowPurchase|2|3", 0);
        assertTrue(chat().contains("You bought 3 Health Potion."));
        sent("Hero@backpackWindow", backpacks);
        assertEquals("Health Potion", BackpackPanel.backpackHolderName[2]);
        assertEquals("8", BackpackPanel.backpackHolderQuantity[2]);

        // the sword costs more gold than Hero has: the reason, and no new backpack
        int before = server.received().size();
        shopAction(0);
        sent("Hero@shopBuyWindowPurchase|0|1", 0);
        assertEquals(text(R.string.shopframe_failure_notenough), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), sentSince(before, "backpackWindow"));
        assertFalse(chat().contains("You bought 1 Iron Sword."));
    }

    @Test
    public void theSellTabListsTheBackpacksItemsAndASaleSendsTheItemsBackpackSlotAndRefreshesTheList() throws Exception {
        played();
        openShop();
        sellTab(3);
        String sell = text(R.string.shopframe_sell_button_sell_text);
        assertEquals(List.of(SWORD + " Iron Sword 40 40 " + sell, VEST + " Leather Vest 30 30 " + sell, POTION + " Health Potion 10 10 " + sell),
                shopShown());
        // no more potions can be sold than the 5 Hero has
        press(shopPicker(2), 1, 6);
        assertEquals(5, shopPicker(2).getValue());
        assertEquals(POTION + " Health Potion 10 50 " + sell, shopShown().get(2));

        // the sword is sold; the backpack and then the sell list come again, without it
        server.reply("shopSellWindow", "{name}-shopSellWindow@40-37-32|2|1|1|" + BACKPACK_VEST_RECORD + "|no|no|0|2|5|" + BACKPACK_POTION_RECORD);
        int backpacks = count("Hero@backpackWindow");
        shopAction(0);
        sent("Hero@shopSellWindowSale|0|1", 0);
        assertTrue(chat().contains("You sold 1 Iron Sword."));
        sent("Hero@backpackWindow", backpacks);
        sent("Hero@shopSellWindow", 1);
        waitFor("the list without the sword", () -> shopRows().size() == 2);
        assertEquals(List.of(VEST + " Leather Vest 30 30 " + sell, POTION + " Health Potion 10 10 " + sell), shopShown());

        // the potions are now the second row but still in slot 2 of the backpack; they are gone
        press(shopPicker(1), 1, 1);
        shopAction(1);
        sent("Hero@shopSellWindowSale|2|2", 0);
        assertEquals(text(R.string.shopframe_failure_noitem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedShopTellsItsReasonAnUnaskedPremiumShopStaysShutALootedWeaponCannotBeSoldAndNoneBuysNothing() throws Exception {
        played();
        // a premium shop window nobody asked for opens nothing
        server.send("Hero-premiumShopBuyWindow@40-37-32|6|0|0|0|0|0|0");
        // a shopkeeper whose shop is closed to Hero: the reason
        server.send("Hero-shopBuyWindow@false|gmonly");
        waitFor("the reason", () -> "Only game masters may trade at this shop.".equals(ShadowToast.getTextOfLatestToast()));
        settled();
        assertFalse(PremiumShopPanel.isViewVisible);
        assertNull(PremiumShopPanel.premiumShopPopupWindow);
        assertFalse(ShopPanel.isViewVisible);
        assertNull(ShopPanel.shopPopupWindow);

        openShop();
        // the potions' picker down to 0: Buy sends nothing
        press(shopPicker(2), -1, 1);
        assertEquals(POTION + " Health Potion 10 0 " + text(R.string.shopframe_buy_button_buy_text), shopShown().get(2));
        int before = server.received().size();
        shopAction(2);
        settled();
        assertEquals(List.of(), sentSince(before, "shopBuyWindowPurchase"));

        // a sword Mira looted: its row says so and cannot be sold
        server.reply("shopSellWindow", "{name}-shopSellWindow@40-37-32|1|0|1|" + BACKPACK_SWORD_RECORD + "|Mira|no|0");
        sellTab(1);
        View looted = shopRows().get(0).findViewById(R.id.game_shop_row_action_value);
        assertEquals(text(R.string.shopframe_sell_button_looted_text), ((TextView) looted).getText().toString());
        assertFalse(looted.isEnabled());
        shopAction(0);
        settled();
        assertEquals(List.of(), sentSince(before, "shopSellWindowSale"));

        // the close button
        tap(ShopPanel.shopView.findViewById(R.id.game_shop_close_button));
        assertFalse(ShopPanel.isViewVisible);
        assertNull(ShopPanel.shopPopupWindow);
    }

    // the trader

    private static List<View> tradeRows() {
        return rows(ShopTradesPanel.shopTradesView, R.id.game_shoptrades_table);
    }

    private void trade(int row) {
        tap(tradeRows().get(row).findViewById(R.id.game_shoptrades_row_trade_value));
    }

    @Test
    public void theTradersRowsShowTheirCurrencyAndATradeIsDoneOrRefused() throws Exception {
        played();
        shopkeepers();
        tapSquare(86, 48);
        sent("Hero@doubleClickOnMap|86,48", 0);
        waitFor("the trades", () -> ShopTradesPanel.isViewVisible && ShopTradesPanel.shopTradesPopupWindow != null
                && ShopTradesPanel.shopTradesPopupWindow.isShowing() && tradeRows().size() == 2);
        // each row: the item, and the price in its currency with the currency's art
        assertEquals(List.of(SWORD + " Iron Sword 20 - " + COINS, POTION + " Health Potion 1 - " + MIGHT), tradeRows().stream()
                .map(row -> shown(row, R.id.game_shoptrades_row_icon_imageview, R.id.game_shoptrades_row_name_value,
                        R.id.game_shoptrades_row_price_value, 0) + " " + art(row.findViewById(R.id.game_shoptrades_row_price_icon)))
                .collect(Collectors.toList()));
        assertEquals(List.of("Gold coins", "Potion of Might"), ShopTradesPanel.shopTradesCurrencyName);

        int backpacks = count("Hero@backpackWindow");
        trade(0);
        sent("Hero@shopTradesWindowTrade|0", 0);
        assertTrue(chat().contains("You traded for Iron Sword."));
        sent("Hero@backpackWindow", backpacks);
        // Hero has no Potion of Might
        trade(1);
        sent("Hero@shopTradesWindowTrade|1", 0);
        assertEquals(text(R.string.shopframe_failure_notenough), ShadowToast.getTextOfLatestToast());
        assertFalse(chat().contains("You traded for Health Potion."));
    }

    // the premium shop

    private static View premiumButton() {
        return GameActivity.gameui.findViewById(R.id.gameui_premiumshop_button);
    }

    /** Plays with the Premium shop button on the game bar (a favourite) and taps it: the shop opens on its diamonds. */
    private GameActivity openPremiumShop() throws Exception {
        prefs().edit().putBoolean(text(R.string.pref_userinterface_premiumshop_favorite_key), true).commit();
        GameActivity game = played();
        assertEquals(View.VISIBLE, premiumButton().getVisibility());
        tap(premiumButton());
        sent("Hero@premiumShopBuyWindow", 0);
        waitFor("the premium shop", () -> PremiumShopPanel.isViewVisible && PremiumShopPanel.premiumShopPopupWindow != null
                && PremiumShopPanel.premiumShopPopupWindow.isShowing()
                && PremiumShopPanel.premiumShopView.findViewById(R.id.window_premiumshop_iap_22_diamonds_linearlayout) != null);
        return game;
    }

    private static void premiumTab(int tab) {
        ((TabLayout) PremiumShopPanel.premiumShopView.findViewById(R.id.game_premiumshop_tablayout)).getTabAt(tab).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> premiumRows() {
        return rows(PremiumShopPanel.premiumShopView, R.id.game_premiumshop_table);
    }

    @Test
    public void thePremiumShopButtonShowsItsPagesBuysWithDiamondsAndLinksThePurchasePolicy() throws Exception {
        GameActivity game = openPremiumShop();
        // the store's diamond packs, by their titles (the stand-in gives no prices)
        assertEquals("get 22 diamonds", text(PremiumShopPanel.premiumShopView, R.id.window_premiumshop_iap_22_diamonds_title_text));
        assertEquals("get 580 diamonds", text(PremiumShopPanel.premiumShopView, R.id.window_premiumshop_iap_580_diamonds_title_text));

        // the first page: the potion and the vest for diamonds
        premiumTab(1);
        assertEquals(List.of(POTION + " Health Potion 5 5 " + DIAMONDS, VEST + " Leather Vest 40 40 " + DIAMONDS), premiumRows().stream()
                .map(row -> shown(row, R.id.game_premiumshop_table_row_icon_imageview, R.id.game_premiumshop_table_row_name_value,
                        R.id.game_premiumshop_table_row_price_value, R.id.game_premiumshop_table_row_total_value) + " "
                        + art(row.findViewById(R.id.game_premiumshop_table_row_price_icon)))
                .collect(Collectors.toList()));
        NumberPickerHorizontal potions = premiumRows().get(0).findViewById(R.id.game_premiumshop_table_row_quantity_value);
        assertFalse(premiumRows().get(1).findViewById(R.id.game_premiumshop_table_row_quantity_value).isEnabled());
        press(potions, 1, 2);
        assertEquals("15", text(premiumRows().get(0), R.id.game_premiumshop_table_row_total_value));
        int backpacks = count("Hero@backpackWindow");
        tap(premiumRows().get(0).findViewById(R.id.game_premiumshop_table_row_buy_value));
        sent("Hero@premiumShopBuyWindowPurchase|0|0|3", 0);
        assertTrue(chat().contains("You bought 3 Health Potion."));
        sent("Hero@backpackWindow", backpacks);
        // the vest costs more diamonds than Hero has
        tap(premiumRows().get(1).findViewById(R.id.game_premiumshop_table_row_buy_value));
        sent("Hero@premiumShopBuyWindowPurchase|0|1|1", 0);
        assertEquals(text(R.string.shopframe_failure_notenough), ShadowToast.getTextOfLatestToast());

        // the second page holds the sword; the fourth is empty
        premiumTab(2);
        assertEquals(List.of("Iron Sword"), premiumRows().stream().map(row -> text(row, R.id.game_premiumshop_table_row_name_value))
                .collect(Collectors.toList()));
        premiumTab(4);
        assertEquals(List.of(text(R.string.premiumshopframe_noitems_text)), premiumRows().stream()
                .map(row -> ((TextView) row).getText().toString()).collect(Collectors.toList()));

        // the purchase policy opens in the browser
        premiumTab(0);
        tap(PremiumShopPanel.premiumShopView.findViewById(R.id.window_premiumshop_iap_policy_text));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.game-studio.example/purchase-policy", intent.getDataString());

        // a second tap of the button closes the shop
        tap(premiumButton());
        assertFalse(PremiumShopPanel.isViewVisible);
        assertNull(PremiumShopPanel.premiumShopPopupWindow);
    }

    // diamonds from the store

    private void buy22Diamonds() {
        tap(PremiumShopPanel.premiumShopView.findViewById(R.id.window_premiumshop_iap_22_diamonds_linearlayout));
    }

    @Test
    public void aDiamondPackTheStoreLeavesUnpaidIsPendingAndNothingGoesToTheServer() throws Exception {
        openPremiumShop();
        int toasts = ShadowToast.shownToastCount();
        buy22Diamonds();
        waitFor("the pending toast", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(text(R.string.premiumshopframe_inapppayments_pending), ShadowToast.getTextOfLatestToast());
        settled();
        assertTrue(chat().contains(text(R.string.premiumshopframe_inapppayments_pending)));
        assertFalse(chat().contains(text(R.string.premiumshopframe_inapppayments_success)));
        assertTrue(server.received().stream().noneMatch(m -> m.contains("@androidPurchase")));
    }

    @Test
    public void aPaidDiamondPackIsConsumedAndTheServerToldItsOrderAndPrice() throws Exception {
        openPremiumShop();
        // the store stand-in's test hook: the user pays for the pack
        BillingClient.testPurchase = new Purchase("GPA.3312-0042-7788", "get_22_diamonds", 1765987200000L, "token-22",
                Purchase.PurchaseState.PURCHASED);
        buy22Diamonds();
        sent("Hero@androidPurchase|GPA.3312-0042-7788|get_22_diamonds|1765987200000|token-22|$4.99", 0);
        assertEquals(text(R.string.premiumshopframe_inapppayments_success), ShadowToast.getTextOfLatestToast());
        List<String> chat = chat();
        int pending = chat.lastIndexOf(text(R.string.premiumshopframe_inapppayments_pending));
        assertTrue(pending >= 0 && pending < chat.lastIndexOf(text(R.string.premiumshopframe_inapppayments_success)));
        assertEquals(1, server.received().stream().filter(m -> m.contains("@androidPurchase")).count());
    }
}
