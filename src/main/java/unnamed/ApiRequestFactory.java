package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class ApiRequestFactory {
	private ApiRequestFactory() {}
	
	/**
	 * Each factory method returns a new task bound to the given activity and callback.
	 */
	public static NoticeRequestTask createLoginApiCall(Activity activity, MocaaListener.ApiListener cb)
	{
		NoticeRequestTask task = new NoticeRequestTask(activity, cb);
		return task;
	}
	
	public static ServiceRequestTask createUserApiCall(Activity activity, MocaaListener.ApiListener cb)
	{
		ServiceRequestTask task = new ServiceRequestTask(activity, cb);
		return task;
	}
	
	public static MaintenanceTask createServerApiCall(Activity activity, MocaaListener.ApiListener cb)
	{
		MaintenanceTask task = new MaintenanceTask(activity, cb);
		return task; 
	} 
	
}
