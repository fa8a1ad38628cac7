/*
 * Consumes one purchase token on a worker thread, for purchases that requestUnconsumed drops
 * because they have no usable transaction id, and yields true only when the store answers
 * RESULT_OK. A RemoteException is logged and yields false.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

class AutoConsumeTask extends AsyncTask<Void, Void, Boolean> {

    final PlayStoreBilling billing;
    private final String token;

    AutoConsumeTask(PlayStoreBilling helper, String token) {
        billing = helper;
        this.token = token;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            int response = billing.service.consumePurchase(PlayStoreBilling.BILLING_API_VERSION, billing.packageName, token);
            // Any other store code, such as 8 for an item not owned, yields false without logging
            // anything.
            return response == PlayStoreBilling.RESULT_OK;
        } catch (RemoteException e) {
            Log.e("autoConsumeProduct", e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
