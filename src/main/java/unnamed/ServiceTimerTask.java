/*
 * Timer task that, when it fires, calls GcmIntentService.releaseWakeLockOf for the service it was
 * built with.
 */
package unnamed;

import com.welbelor.mocaa.GcmIntentService;

import java.util.TimerTask;

public class ServiceTimerTask extends TimerTask {
	final GcmIntentService service;
	
	public ServiceTimerTask(final GcmIntentService serviceParam) {
		super();
		this.service = serviceParam;
	}

	@Override
	public void run() {
		GcmIntentService.releaseWakeLockOf(this.service);
	}
}
