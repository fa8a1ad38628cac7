/*
 * Wraps construction of a ProductTask, passing the given activity and API listener straight
 * through to it.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class ApiCallFactory {
	
	public static ProductTask createApiCall(Activity activity, MocaaListener.ApiListener cb) {
		return new ProductTask(activity, cb);
	}
}
