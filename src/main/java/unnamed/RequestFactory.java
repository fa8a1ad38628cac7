package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

/**
 * Static factories only; method names do not match the tasks they build. The caller starts each
 * task.
 */
public class RequestFactory {

    private RequestFactory() {
	}
	
	public static DeleteDeviceByTagTask createSessionRequest(Activity activity, String tag, MocaaListener.ApiListener listener)
    {
        return new DeleteDeviceByTagTask(activity, tag, listener);
    }
	
	public static DeviceRegisterTask createProfileRequest(Activity activity, MocaaListener.ApiListener listener)
    {
        return new DeviceRegisterTask(activity, listener);
    }

    public static DeviceUpdateTask createArticleRequest(Activity activity, int id, String value, MocaaListener.ApiListener listener)
    {
        return new DeviceUpdateTask(activity, id, value, listener);
    }

    /**
     * The int is passed on as the push number taken from a notification intent.
     */
    public static PushRegisterRequestTask createItemListRequest(Activity activity, int updated, MocaaListener.ApiListener listener)
    {
        return new PushRegisterRequestTask(activity, updated, listener);
    }
	
	public static DeleteDeviceByUuidTask createLogoutRequest(Activity activity, MocaaListener.ApiListener listener)
    {
        return new DeleteDeviceByUuidTask(activity, listener);
    }
	
	
	public static TagRegisterTask createNamedRequest(Activity activity, String tag, MocaaListener.ApiListener listener)
    {
        return new TagRegisterTask(activity, tag, listener);
    }

    public static DeleteTagTask createSupportRequest(Activity activity, String key, MocaaListener.ApiListener listener)
    {
        return new DeleteTagTask(activity, key, listener);
    }
}
