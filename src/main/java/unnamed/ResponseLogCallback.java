/*
 * Receives the store's reply to a request whose outcome is only examined here and passed nowhere
 * else. A null or empty response returns at once. Otherwise the body is parsed and its result code
 * compared with "0000", and store errors are formatted into a description string.
 */
package unnamed;

import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

class ResponseLogCallback implements IapPlugin.RequestCallback {
	final TStoreBilling store;
	
	ResponseLogCallback(final TStoreBilling store) {
		super();
		this.store = store;
	}

	@Override
	public void onError(final String command, final String errorCode, final String errorMessage) {
		final String errorDescription = String.format("StoreErrorCode:%s, Message:%s", errorCode, errorMessage);
		
	}

	@Override
	public void onResponse(final IapResponse response) {
		if (response == null || response.getContentLength() == 0)
		{
			return;
		}

		// Parsing runs only when the body is non-empty.
		final Response responseMessage = JsonConverters.getDefault().fetchResponse(response.getContentToString());

		if (!responseMessage.result.code.equals("0000"))
		{
			final String errorDescription = String.format("StoreErrorCode:%s, Message:%s", responseMessage.result.code, responseMessage.result.message);
		}
	}
}
