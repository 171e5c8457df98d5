/*
 * Wraps the Play Billing client for consumable in-app products. The constructor builds the client
 * and starts connecting. When setup reports OK, it queries owned purchases and the details of the
 * given product ids, and hands both to the listener. launchBillingFLow opens the purchase screen
 * for a chosen product. The results come back to the purchases-updated listener, which consumes
 * each purchased item and reports it only after the consume succeeds; it also shows toasts and
 * chat messages for disconnects and failures. endConnection ends a ready client and clears the
 * field, so no other method may be called after it.
 */
package com.melvezo.helpers;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.HashMap;
import java.util.List;

public class IAPHelper {

    private static final String TAG = "IAPHelper";

    /**
     * Must be an Activity, because launchBillingFLow casts it to one.
     */
    private Context context;
    /**
     * Receives purchase and product-detail results; when null, all three callbacks are skipped.
     */
    private IAPHelperListener IAPHelperListener;
    private BillingClient mBillingClient;
    /**
     * Product ids whose details are requested after each successful connection setup.
     */
    private List<String> skuList;

    public interface IAPHelperListener {
        void onPurchasehistoryResponse(List<Purchase> queryPurchases);
        void onPurchaseCompleted(Purchase purchase);
        void onSkuListResponse(HashMap<String, SkuDetails> skuDetailsHashMap);

    }

    public IAPHelper( Context context, IAPHelperListener iapHelperListener,List<String> Skulist){
        this.context = context;
        IAPHelperListener = iapHelperListener;
        skuList = Skulist;

        //START BILLINGCLIENT
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(getPurchaseUpdatedListener())
                .build();

        // A newly built client is not connected yet, so this branch normally runs. The queries
        // wait for the asynchronous setup callback rather than running here.
        if(!mBillingClient.isReady()) {
            GameActivity.LoggerWrite("i",TAG, "IAP: BillingClient: Start connection...");
            startConnection();
        }
    }


    private void startConnection() {
        GameActivity.LoggerWrite("i",TAG,"IAP: startConnection");

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                GameActivity.LoggerWrite("i",TAG,"IAP: onBillingSetupFinished: " + billingResult.getResponseCode());

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                  // Owned purchases are read first and product details are requested second. Both
                  // need a connected client, which is why they run only after an OK setup result.
                  getPurchasedItems();

                   getSKUDetails(skuList);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged here; reconnection happens from the
                // purchases-updated listener when it receives SERVICE_DISCONNECTED.
                GameActivity.LoggerWrite("i",TAG,"IAP: onBillingServiceDisconnected");
            }
        });
    }



    public void getPurchasedItems(){
        GameActivity.LoggerWrite("i",TAG,"IAP: getPurchasedItems");

        // A synchronous query of INAPP purchases, so the listener receives the list before this
        // method returns.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if(IAPHelperListener != null){
            IAPHelperListener.onPurchasehistoryResponse(purchasesResult.getPurchasesList());
        }
    }

    public void getSKUDetails(List<String> SkuList){
        GameActivity.LoggerWrite("i",TAG,"IAP: getSKUDetails");
        GameActivity.LoggerWrite("i",TAG,"IAP: getSKUDetails: skuList: " + SkuList);

        // Keyed by product id, so callers can look up the SkuDetails that launchBillingFLow needs.
        // For example, ids [a, b] with both found give a two-entry map.
        HashMap <String, SkuDetails> skuDetailsHashMap = new HashMap<String, SkuDetails>();

        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(SkuList).build();

        mBillingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // On a non-OK result or a null list the listener hears nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){

                    for(SkuDetails item: list ){
                        GameActivity.LoggerWrite("d",TAG,"IAP: getSKUDetails: skuDetails: " + item);

                        skuDetailsHashMap.put(item.getSku(), item);
                    }

                    if(IAPHelperListener != null){
                        IAPHelperListener.onSkuListResponse(skuDetailsHashMap);
                    }
                }
            }
        });
    }

    public void launchBillingFLow(SkuDetails skuDetails) {
        GameActivity.LoggerWrite("i",TAG,"IAP: launchBillingFLow");
        GameActivity.LoggerWrite("i",TAG,"IAP: launchBillingFLow: skuDetails: " + skuDetails);

        // When the client is not ready, the request is dropped with no reconnection and no
        // listener call.
        if(mBillingClient.isReady()){
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

            mBillingClient.launchBillingFlow((Activity) context, billingFlowParams);
        }
    }


    private PurchasesUpdatedListener getPurchaseUpdatedListener() {
        GameActivity.LoggerWrite("i",TAG,"IAP: getPurchaseUpdatedListener");

        return (billingResult, list) -> {

            int responseCode = billingResult.getResponseCode();

            // This pending notice runs for every update, before the response code is checked, so
            // it also appears for cancellations and failures.
            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_pending));
            GameActivity.commandReceiver.addToChatList("server", 0, MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_pending));

            //response OK / success
            if(responseCode == BillingClient.BillingResponseCode.OK && list != null){
                GameActivity.LoggerWrite("i",TAG,"IAP: getPurchaseUpdatedListener: purchase completed");

                for(Purchase pur: list){
                    // Only PURCHASED items are consumed; PENDING and other states are just logged
                    // and are not reported to the listener.
                    if(pur.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        consumePurchase(pur);
                    }else{
                        GameActivity.LoggerWrite("i",TAG,"IAP: getPurchaseUpdatedListener: purchase not in purchased state: " + pur.getPurchaseState());
                    }
                }
                //response cancelled
            }else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                GameActivity.LoggerWrite("i",TAG,"IAP: getPurchaseUpdatedListener: user cancelled");

                //response disconnected
            }else if(responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
                GameActivity.LoggerWrite("i",TAG,"IAP: getPurchaseUpdatedListener: service disconnected");
                GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_disconnected));
                GameActivity.commandReceiver.addToChatList("server", 0, MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_disconnected));

                // Once setup succeeds, reconnecting also reruns the owned-purchase and
                // product-detail queries.
                startConnection();

                //response already purchased
            }else if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                GameActivity.LoggerWrite("i",TAG,"IAP: getPurchaseUpdatedListener: item owned already");

                // Re-reads owned purchases so the listener can see the item that blocked this
                // purchase.
                getPurchasedItems();

                GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_lastpurchasefailure));
                GameActivity.commandReceiver.addToChatList("server", 0, MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_lastpurchasefailure));

                //Any other responses are considered failure
            }else{
                GameActivity.LoggerWrite("i",TAG,"IAP: getPurchaseUpdatedListener: responseCode: " + responseCode);

                GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_failure));
                GameActivity.commandReceiver.addToChatList("server", 0, MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_failure));

            }
        };

    }


    public void consumePurchase(Purchase purchase) {
        GameActivity.LoggerWrite("i",TAG,"IAP: consumePurchase");
        GameActivity.LoggerWrite("i",TAG,"IAP: consumePurchase: purchase: " + purchase);

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Consuming makes the product buyable again. The listener hears of the purchase only on
        // OK; a failed consume is only logged and the item stays owned.
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    GameActivity.LoggerWrite("i",TAG,"IAP: consumePurchase: purchase consumed successfully");

                    if(IAPHelperListener != null){
                        IAPHelperListener.onPurchaseCompleted(purchase);
                    }
                }else{
                    GameActivity.LoggerWrite("i",TAG,"IAP: consumePurchase: issue consuming purchase");
                }
            }
        });
    }

    public void endConnection(){
        GameActivity.LoggerWrite("i",TAG,"IAP: endConnection");

        // Only a ready client is ended and nulled; a client that is not ready stays in the field.
        if(mBillingClient != null && mBillingClient.isReady()){
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

}
