/* Stand-in for the Play Store billing service a device binds: purchases are cancelled unless a test called StandInBillingService.setPaid(true); paid purchases stay owned until consumed. */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {

    private static boolean paid;

    private final Context context;
    /** Bought and not yet consumed purchases, as their purchase data JSON. */
    private final ArrayList<String> owned = new ArrayList<String>();

    /** Test-only: lets the next purchases go through as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public StandInBillingService(Context context) {
        this.context = context;
    }

    private static Bundle response(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    /**
     * When paid, the purchase is made at once and the BUY_INTENT carries the purchase activity's
     * result extras: RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Unpaid calls answer response code 1 (user cancelled) at once with no BUY_INTENT. The
        // real Play service returns a buy intent and reports a cancel only from its purchase
        // screen.
        if (!paid) {
            return response(1);
        }
        String purchaseData;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", UUID.randomUUID().toString());
            json.put("productId", sku);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", UUID.randomUUID().toString());
            purchaseData = json.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        synchronized (owned) {
            owned.add(purchaseData);
        }
        Intent result = new Intent();
        result.putExtra("RESPONSE_CODE", 0);
        result.putExtra("INAPP_PURCHASE_DATA", purchaseData);
        // The stand-in holds no store key to sign with.
        result.putExtra("INAPP_DATA_SIGNATURE", "");
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> purchases = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        synchronized (owned) {
            for (String purchaseData : owned) {
                try {
                    skus.add(new JSONObject(purchaseData).getString("productId"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                purchases.add(purchaseData);
                signatures.add("");
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                JSONObject json = new JSONObject();
                // Every SKU gets the same fixed price of 1000 KRW and no productId, title or type,
                // unlike the real DETAILS_LIST entries.
                json.put("price", "1000");
                json.put("price_currency_code", "KRW");
                details.add(json.toString());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                try {
                    if (new JSONObject(owned.get(i)).getString("purchaseToken").equals(purchaseToken)) {
                        owned.remove(i);
                        return 0;
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return 8;
    }
}
