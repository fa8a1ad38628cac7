/* Stand-in for the Naver App Store IAP library: payments are cancelled unless a test called NIAPHelper.setPaid(true); paid purchases stay owned until consumed. */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NIAPHelper {

    public interface OnInitializeFinishedListener {
        void onSuccess();
        void onFail(NIAPHelperErrorType errorType);
    }

    public interface RequestPaymentListener {
        void onSuccess(Purchase purchase);
        void onCancel();
        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetPurchasesListener {
        void onSuccess(List<Purchase> purchases);
        void onFail(NIAPHelperErrorType errorType);
    }

    public interface ConsumeListener {
        void onSuccess(Purchase purchase);
        void onFail(NIAPHelperErrorType errorType);
    }

    private static boolean paid;
    /** The store's record of bought and not yet consumed purchases. */
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Test-only: lets the next payments go through as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * The public key is ignored in this stub, so no purchase is ever checked against it. The real
     * helper uses this key to verify each purchase's signature, which is why the purchases made
     * here carry an empty signature without failing.
     */
    public NIAPHelper(Context context, String publicKey) {
    }

    public void initialize(final OnInitializeFinishedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void updateOrInstallAppstore(Activity activity) {
        // The stand-in store is always installed, so initialize never asks for this.
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Payments are answered without a store activity.
        return false;
    }

    public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode,
            final RequestPaymentListener listener) {
        Purchase purchase = null;
        if (paid) {
            try {
                JSONObject json = new JSONObject();
                json.put("paymentSeq", UUID.randomUUID().toString());
                json.put("productCode", productCode);
                json.put("developerPayload", developerPayload);
                // The stand-in holds no store key to sign with.
                purchase = new Purchase(json.toString(), "");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            synchronized (owned) {
                owned.add(purchase);
            }
        }
        final Purchase bought = purchase;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bought != null) {
                    listener.onSuccess(bought);
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public void getPurchasesAsync(final GetPurchasesListener listener) {
        final List<Purchase> purchases;
        synchronized (owned) {
            purchases = new ArrayList<Purchase>(owned);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(purchases);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        boolean removed = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getOriginalPurchaseAsJsonText().equals(purchase.getOriginalPurchaseAsJsonText())) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        final boolean consumed = removed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (consumed) {
                    listener.onSuccess(purchase);
                } else {
                    listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED);
                }
            }
        });
    }

    /**
     * Empty in this stub, because the stub binds to no store service. The real helper releases its
     * connection to the store here.
     */
    public void terminate() {
    }
}
