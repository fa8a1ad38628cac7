/*
 * Connects the billing object to the bound store service. On connect it wraps the binder as the
 * billing interface, stores it in client.service and reports success once to the waiting set-store
 * listener. On disconnect it clears the service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.welbelor.mocaa.result.MocaaResult;

class BillingServiceConnection implements ServiceConnection {
    final PlayStoreBilling client;

    BillingServiceConnection(PlayStoreBilling client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.service = IInAppBillingService.Stub.asInterface(service);
        if (client.setBillingStoreListener != null) {
            client.setBillingStoreListener.onResult(MocaaResult.Success);
        }
        // Clearing the listener keeps a later reconnect from reporting to the same listener a
        // second time.
        client.setBillingStoreListener = null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared on disconnect; the binding stays until release() unbinds it.
        client.service = null;
    }
}
