/* Stand-in for the Naver App Store IAP library: one purchase, kept as its JSON text and signature. */
package com.naver.android.appstore.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String productCode;
    private final String developerPayload;

    public static Purchase parseFromJson(String originalJson, String signature) throws NIAPHelperException {
        try {
            return new Purchase(originalJson, signature);
        } catch (JSONException e) {
            throw new NIAPHelperException("Purchase JSON cannot be parsed", e);
        }
    }

    Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.productCode = json.getString("productCode");
        this.developerPayload = json.getString("developerPayload");
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalPurchaseAsJsonText() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
