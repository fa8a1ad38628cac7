package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class ApiRequestFactory {
	private ApiRequestFactory() {}
	
	/**
	 * Each factory method returns a new task bound to the given activity and callback.
	 */
	public static NoticeRequestTask createNoticeRequestTask(Activity activity, MocaaListener.ApiListener cb)
	{
		NoticeRequestTask task = new NoticeRequestTask(activity, cb);
		return task;
	}
	
	public static ServiceRequestTask createServiceRequestTask(Activity activity, MocaaListener.ApiListener cb)
	{
		ServiceRequestTask task = new ServiceRequestTask(activity, cb);
		return task;
	}
	
	public static MaintenanceTask createMaintenanceTask(Activity activity, MocaaListener.ApiListener cb)
	{
		MaintenanceTask task = new MaintenanceTask(activity, cb);
		return task; 
	} 
	
}
