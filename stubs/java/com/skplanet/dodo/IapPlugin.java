/* Stand-in for the T store IAP plugin: payments fail (onError) unless a test called IapPlugin.setPaid(true); paid products stay owned until a subtract_points command consumes them. */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {

    public interface RequestCallback {
        void onResponse(IapResponse response);
        void onError(String requestId, String errorCode, String errorMessage);
    }

    private static boolean paid;
    /** The store's record of bought products not yet consumed, product id to count. */
    private static final Map<String, Integer> owned = new LinkedHashMap<String, Integer>();
    private static int lastRequestId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Test-only: lets the next payments go through as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public void exit() {
    }

    /** The request is the form text appid=..&product_id=..&product_name=..&tid=..&bpinfo=.. */
    public Bundle sendPaymentRequest(String request, RequestCallback callback) {
        String requestId = nextRequestId();
        // Without setPaid(true) every payment ends in onError with code -1 and no payment screen
        // is shown. The real plugin shows one so the user can pay.
        if (!paid) {
            answerError(callback, requestId, "-1", "user cancelled the payment");
            return requestBundle(requestId);
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            for (String pair : request.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        String productId = params.get("product_id");
        try {
            JSONObject product = new JSONObject();
            product.put("id", productId);
            // Every product comes back priced 1000.0 with validity 1, whatever product_id names.
            // The real store reports the product's own registered values.
            product.put("price", 1000.0);
            product.put("validity", 1);
            JSONObject result = new JSONObject();
            result.put("code", "0000");
            result.put("txid", UUID.randomUUID().toString());
            // The stand-in holds no store key to sign a receipt with: the receipt is an id of its own.
            result.put("receipt", UUID.randomUUID().toString());
            result.put("product", new JSONArray().put(product));
            synchronized (owned) {
                Integer count = owned.get(productId);
                owned.put(productId, count == null ? 1 : count + 1);
            }
            answer(callback, new JSONObject().put("result", result));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return requestBundle(requestId);
    }

    /** The request is the JSON text {method, param{appid, action, product_id[]}}. */
    public Bundle sendCommandRequest(String request, RequestCallback callback) {
        String requestId = nextRequestId();
        try {
            JSONObject command = new JSONObject(request);
            String method = command.getString("method");
            JSONObject param = command.optJSONObject("param");
            JSONObject result = new JSONObject();
            if (method.equals("request_purchase_history")) {
                JSONArray products = new JSONArray();
                synchronized (owned) {
                    for (Map.Entry<String, Integer> entry : owned.entrySet()) {
                        products.put(new JSONObject().put("id", entry.getKey()).put("validity", entry.getValue()));
                    }
                }
                if (products.length() == 0) {
                    result.put("code", "3001").put("message", "no purchase history");
                } else {
                    result.put("code", "0000").put("product", products);
                }
            } else if (method.equals("change_product_properties") && param != null
                    && "subtract_points".equals(param.optString("action"))) {
                JSONArray productIds = param.optJSONArray("product_id");
                boolean allOwned = productIds != null;
                synchronized (owned) {
                    for (int i = 0; productIds != null && i < productIds.length(); i++) {
                        String productId = productIds.getString(i);
                        Integer count = owned.get(productId);
                        if (count == null) {
                            allOwned = false;
                        } else if (count == 1) {
                            owned.remove(productId);
                        } else {
                            owned.put(productId, count - 1);
                        }
                    }
                }
                if (allOwned) {
                    result.put("code", "0000");
                } else {
                    result.put("code", "3001").put("message", "no purchase history");
                }
            } else {
                answerError(callback, requestId, "-1", "unsupported command " + method);
                return requestBundle(requestId);
            }
            answer(callback, new JSONObject().put("result", result));
        } catch (JSONException e) {
            answerError(callback, requestId, "-1", "malformed command: " + e.getMessage());
        }
        return requestBundle(requestId);
    }

    private static synchronized String nextRequestId() {
        return "req-" + (++lastRequestId);
    }

    private static Bundle requestBundle(String requestId) {
        Bundle bundle = new Bundle();
        bundle.putString("req.id", requestId);
        return bundle;
    }

    private void answer(final RequestCallback callback, JSONObject response) {
        final IapResponse iapResponse = new IapResponse(response.toString());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(iapResponse);
            }
        });
    }

    private void answerError(final RequestCallback callback, final String requestId, final String errorCode,
            final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(requestId, errorCode, errorMessage);
            }
        });
    }
}
