package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class KeyedApiCallFactory {
	
	/**
	 * apiHash and category go to the task unchanged.
	 */
	public static BinaryUploadTask createKeyedApiCall(Activity activity, String apiHash, String category, MocaaListener.ApiListener cb) {
		BinaryUploadTask task = new BinaryUploadTask(activity, apiHash, category, cb);
		return task;
	}
}
