/*
 * Carries one asynchronous HTTP exchange: execute stores the callback and starts an
 * HttpRequestTask, which on a background thread logs the request, writes the body through
 * encryptBody, reads and decrypts the reply, and fills the package-private responseCode, response
 * and exception fields before notifyCallback hands them to the callback. Device-key encryption
 * applies in both directions unless setIgnoreEncryption(true) is called before execute.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpRequest {
	private static final String TAG = "WZRequest";
	/**
	 * Constant true, so request and response logging always runs.
	 */
	final static boolean DEBUG = true;
	private ResponseCallback callback;
	String response;
	Exception exception;
	int responseCode;
	
	private boolean ignoreEncryption = false;
	
	public interface ResponseCallback {
		/** responseCode는 HTTP 응답 코드
		 * response는 서버에서 받은 결과 데이터
		 * exception은 내부 예외. 정상인 경우, null이 전달된다.
		 */
		public void onResult(int responseCode, String response, Exception exception);
	}
	
	/**
	 * Each header's values are joined with a trailing separator, e.g. values a and b log as "a, b,
	 * ".
	 */
	void logRequest(HttpURLConnection conn, String data) {
		if(DEBUG) {
			PlatformLog.debug(TAG, "Server Address:" + conn.getURL().toString());
			PlatformLog.debug(TAG, "HttpMethod:" + conn.getRequestMethod());
			Map<String, List<String>> headers = conn.getRequestProperties();
			Set<String> keys = headers.keySet();
			Iterator<String> i = keys.iterator();
			for (; i.hasNext();) {
				String key = i.next();
				List<String> values = headers.get(key);
				StringBuilder builder = new StringBuilder();
				for (String s : values)
					builder.append(s + ", ");
				PlatformLog.debug(TAG, "HttpProperty[" + key + "] = " + builder.toString());
			}
			PlatformLog.debug(TAG, ">>> Send Data");
			PlatformLog.debug(TAG, data);
			PlatformLog.debug(TAG, "<<< Send Data");
		}
	}
	
	void logReceivedData(String data) {
		if(DEBUG) {
			PlatformLog.debug(TAG, ">>> Received Data");
			if (data != null) {
				PlatformLog.debug(TAG, data);
			} else {
				PlatformLog.debug(TAG, "<null>");
			}
			PlatformLog.debug(TAG, "<<< Received Data");
		}
	}
	
	public void execute(HttpURLConnection conn, String requestBody, ResponseCallback callback) {
		this.callback = callback;
		
		try {
			HttpRequestTask task = new HttpRequestTask(this, conn, requestBody);
			// Runs asynchronously; the callback fires later through notifyCallback, not before
			// execute returns.
			task.execute(new Void[0]);
		} catch (Exception e) {
			exception = e;
		}
	}
	
	void notifyCallback() {
		this.callback.onResult(responseCode, response, exception);
	}
	
	byte[] encryptBody(String body) {
		
		try { 
			// The flag is read here on the task's background thread, so it has to be set before
			// execute.
			if(getIgnoreEncryption()) {
				PlatformLog.debug(TAG, "Ignored Body Encrypt");
				return body.getBytes("utf-8");
			} else {
				PlatformLog.debug(TAG, "Encrypt HttpBody");
				// The encrypted string, not the raw body, is what gets UTF-8 encoded and written.
				return CryptoUtil.encryptWithDeviceKey(body)
						.getBytes("utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			throw HttpRequest.<RuntimeException>sneakyThrow(e);
		}
		
	}
	
	String decryptBody(String body) {
		if(getIgnoreEncryption()) {
			PlatformLog.debug(TAG, "Ignored Body Decrypt");
			return body;
		} else {
			PlatformLog.debug(TAG, "Decrypt HttpBody");
			// Applied to the whole response text after every line has been read.
			return CryptoUtil.decryptWithDeviceKey(body);
		}
		
	}

	public void setIgnoreEncryption(boolean shouldIgnore) {
		this.ignoreEncryption = shouldIgnore;
	}

	public boolean getIgnoreEncryption() {
		return this.ignoreEncryption;
	}

	// 검사 예외를 감싸지 않고 그대로 다시 던진다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
