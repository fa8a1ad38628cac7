/*
 * Owns the single active billing store: a store type string selects which subclass to build,
 * setStore or setStoreWithListener swaps it in after releasing the previous one, and activity
 * lifecycle and purchase calls are forwarded to it. The lifecycle forwards skip silently when no
 * store is set, but purchase, requestUnconsumed and handlePurchaseResult call the store directly,
 * so a store must be set before any of them.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

public class BillingStoreManager { 
	private final MocaaCore sdk;
	private BillingStore currentStore;
	public BillingStoreManager(MocaaCore sdk) {
		this.sdk = sdk;
	}

	/**
	 * Maps the type string to a store: a null storeType fails on equals with NullPointerException,
	 * an unlisted string throws "Invalid StoreType", and "ollehstore" throws too, so only three
	 * strings yield a store.
	 */
	private BillingStore createStore(String storeType) {
		BillingStore store;
		if (storeType.equals("playstore")) {
			store = this.createPlayStore();
		} else if (storeType.equals("nstore")) {
			store = this.createNstore();
		} else if (storeType.equals("tstore")) {
			store = this.createTstore();
		} else if (storeType.equals("ollehstore")) {
			store = this.createUnsupportedStore();
		} else {
			throw new RuntimeException("Invalid StoreType:" + storeType);
		}

		return store;
	}


	private BillingStore createPlayStore() {
		return new PlayStoreBilling();
	}
	
	private BillingStore createNstore() {
		// The key must sit under NSTORE_PUBLIC_KEY in a nested bundle named "nstore"; the nested
		// bundle or the key being absent throws the same error.
		Bundle nStore = this.sdk.getConfig().getBundle("nstore");
		if(nStore == null) {
			throw new RuntimeException("Can't find Naver Public Key");
		}
		
		String nStorePublicKey = nStore.getString("NSTORE_PUBLIC_KEY");
		if(nStorePublicKey == null) {
			throw new RuntimeException("Can't find Naver Public Key");
		}
		return new NStoreBilling(nStorePublicKey);
	}


	private BillingStore createUnsupportedStore() {
		throw new RuntimeException("Not Support Store!"); 
	}

	private BillingStore createTstore() {
		ClientConfig clientConfig = this.sdk.getConfig();
		Bundle tStore = clientConfig.getBundle("tstore");
		if(tStore == null) {
			throw new RuntimeException("Can't find TStore AppId");
		}
		String appId = tStore.getString("TSTORE_APP_ID");
		if(appId == null) {
			throw new RuntimeException("Can't find TStore AppId");
		}

		// The second argument is false only when the server mode is exactly "SERVER_LIVE"; any
		// other mode string gives true.
		return new TStoreBilling(appId, !clientConfig.getServerMode().equals("SERVER_LIVE"));
		 
	}


	public void setStore(Activity activity, String storeType) {
		// Keeps the current store when its type already matches, so repeated calls with the same
		// type neither release nor reinitialize it; otherwise the old store is released before the
		// new one is created and initialized.
		if (this.currentStore == null || !this.currentStore.getStoreType().equals(storeType)) {
			if(this.currentStore != null) {
				this.currentStore.release(activity);
				this.currentStore = null;
			}
			this.currentStore = this.createStore(storeType);
			this.currentStore.initialize(activity);
		}
	}
	
	/**
	 * Unlike setStore, always replaces the store even when the type matches, and calls onStoreSet
	 * with the listener instead of initialize.
	 */
	public void setStoreWithListener(Activity activity, String storeType, MocaaListener.SetBillingStoreListener listener) {
		if(this.currentStore != null) {
			this.currentStore.release(activity);
			this.currentStore = null;
		}
		this.currentStore = this.createStore(storeType);
		this.currentStore.onStoreSet(activity, listener);
	}
	
	public BillingStore getStore()
	{
		return this.currentStore;
	}

	public void initialize(Activity activity)
	{
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if(currentStore != null) {
			currentStore.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void purchase(Activity activity, String productId, String transactionId, String payload,
			MocaaListener.PurchaseListener listener) {
		// Requires a current store; with none set, or after release, this throws
		// NullPointerException.
		this.currentStore.purchase(activity, productId, transactionId, payload, listener);
	}

	public void onStart(Activity activity)
	{
		if(currentStore != null) {
			currentStore.onStart(activity);
		}
	}


	public void onResume(Activity activity)
	{
		if(currentStore != null) {
			currentStore.onResume(activity);
		}
	}

	public void onPause(Activity activity)
	{
		if(currentStore != null) {
			currentStore.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		if(currentStore != null) {
			currentStore.onStop(activity);
		}
	}

	/**
	 * The released store is dropped, so a later setStore makes and initializes a new one.
	 */
	public void release(Activity activity) {
		if(currentStore != null) {
			currentStore.release(activity);
			currentStore = null;
		}
	}

	public void requestUnconsumed(Activity activity, MocaaListener.UnconsumedListener listener) {
		// Same precondition as purchase: a store must have been set and not since released.
		currentStore.requestUnconsumed(activity, listener);
	}

	public void handlePurchaseResult(Activity activity, MocaaBillingResult result, MocaaListener.PurchaseListener callback) {
		currentStore.onPurchaseResult(activity, result, callback);
	}
}
