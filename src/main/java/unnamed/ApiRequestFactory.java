/*
 * Static helpers that each construct one kind of request task (notice, service or maintenance)
 * from the same activity and API listener pair.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class ApiRequestFactory {
	/**
	 * Private so the class is used only through its static methods.
	 */
	private ApiRequestFactory() {}
	
	public static NoticeRequestTask createNoticeRequestTask(Activity activity, MocaaListener.ApiListener cb)
	{
		return new NoticeRequestTask(activity, cb);
	}
	
	public static ServiceRequestTask createServiceRequestTask(Activity activity, MocaaListener.ApiListener cb)
	{
		return new ServiceRequestTask(activity, cb);
	}
	
	public static MaintenanceTask createMaintenanceTask(Activity activity, MocaaListener.ApiListener cb)
	{
		return new MaintenanceTask(activity, cb);
	} 
	
}
