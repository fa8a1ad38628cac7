/*
 * Each method passes its arguments unchanged to the constructor of the matching push task and
 * returns it unstarted. MocaaCore uses these for device registration, update and deletion, tag
 * registration and deletion, and push-open reports, and calls start itself.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

/**
 * Static factories only, one for each push task. The caller starts each task.
 */
public class RequestFactory {

    private RequestFactory() {
	}
	
	public static DeleteDeviceByTagTask createDeleteDeviceByTagTask(Activity activity, String tag, MocaaListener.ApiListener listener)
    {
        return new DeleteDeviceByTagTask(activity, tag, listener);
    }
	
	public static DeviceRegisterTask createDeviceRegisterTask(Activity activity, MocaaListener.ApiListener listener)
    {
        return new DeviceRegisterTask(activity, listener);
    }

    /**
     * gameAccountNo and pinId come from the caller, not from the values MocaaCore stores.
     */
    public static DeviceUpdateTask createDeviceUpdateTask(Activity activity, int gameAccountNo, String pinId, MocaaListener.ApiListener listener)
    {
        return new DeviceUpdateTask(activity, gameAccountNo, pinId, listener);
    }

    /**
     * pushNo is the non-zero push_no that handlePushIntent reads from the notification extra
     * bundle.
     */
    public static PushRegisterRequestTask createPushRegisterRequestTask(Activity activity, int pushNo, MocaaListener.ApiListener listener)
    {
        return new PushRegisterRequestTask(activity, pushNo, listener);
    }
	
	public static DeleteDeviceByUuidTask createDeleteDeviceByUuidTask(Activity activity, MocaaListener.ApiListener listener)
    {
        return new DeleteDeviceByUuidTask(activity, listener);
    }
	
	
	public static TagRegisterTask createTagRegisterTask(Activity activity, String tag, MocaaListener.ApiListener listener)
    {
        return new TagRegisterTask(activity, tag, listener);
    }

    public static DeleteTagTask createDeleteTagTask(Activity activity, String tag, MocaaListener.ApiListener listener)
    {
        return new DeleteTagTask(activity, tag, listener);
    }
}
