package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class KeyedApiCallFactory {
	
	/**
	 * fileName and data go to the task unchanged.
	 */
	public static BinaryUploadTask createBinaryUploadTask(Activity activity, String fileName, String data, MocaaListener.ApiListener cb) {
		return new BinaryUploadTask(activity, fileName, data, cb);
	}
}
