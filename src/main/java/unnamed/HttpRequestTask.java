/*
 * Background worker for HttpRequest: doInBackground sends the encrypted body over the given
 * connection and returns the decrypted reply text, and onPostExecute passes that text to the
 * owner, which then calls the response callback. All outcome state lives on the owner; on failure
 * the returned text is null and the owner's exception field is set.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

class HttpRequestTask extends AsyncTask {
	final HttpRequest owner;
	
	private final HttpURLConnection connection;
	private final String body;
	
	HttpRequestTask(HttpRequest owner, HttpURLConnection connection, String body) {
		this.owner = owner;
		this.connection = connection;
		this.body = body;
	}
	
	protected String executeRequest(Void... params) {
		String result = null;
		
		try {
			this.owner.logRequest(this.connection, this.body);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			
			out.write(this.owner.encryptBody(this.body));
			out.flush();
			
			// 응답 읽기
			this.owner.responseCode = connection.getResponseCode();
			InputStream in = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			// Lines are appended without separators, so a reply of "a" and "b" on two lines
			// becomes "ab" before decryption.
			for (;;) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}
			result = sb.toString();
			result = this.owner.decryptBody(result);
			out.close();
			in.close();
			isr.close();
			br.close();
			
		} catch (Exception e) {
			this.owner.exception = e;
			try {
				// Tries to still record the HTTP status, e.g. when getInputStream threw because
				// the server answered with an error status; a second failure is ignored.
				owner.responseCode = connection.getResponseCode();
			} catch (Exception e2) {
			}
		}
		
		return result;
	}
	
	protected void handleResponse(String result) {
		this.owner.logReceivedData(result);
		
		this.owner.response = result;
		this.owner.notifyCallback();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because HttpRequest.execute passes a Void[] as the varargs array.
		return this.executeRequest((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResponse((String) result);
	}
}
