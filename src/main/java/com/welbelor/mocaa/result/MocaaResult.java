/*
 * Pairs an integer result code with an optional error object and renders both as text or JSON. It
 * offers a shared Success constant and factories for codes and exceptions. A result counts as
 * success only when its code equals MocaaError.NO_ERROR.
 */
package com.welbelor.mocaa.result;

import com.welbelor.mocaa.MocaaError;

import org.json.JSONException;
import org.json.JSONObject;

public class MocaaResult {
	protected int mResultCode;
	protected Object mErrorObject;

	public static final MocaaResult Success = new MocaaResult(MocaaError.NO_ERROR, null);

	protected MocaaResult(final int resultCode, final Object error) {
		mResultCode = resultCode;
		mErrorObject = error;
	}

	public static MocaaResult resultFromError(final int resultCode, final Object error) {
		return new MocaaResult(resultCode, error);
	}

	public static MocaaResult resultFromErrorCode(final int resultCode) {
		return MocaaResult.resultFromError(resultCode, null);
	}

	public static MocaaResult resultFromException(final Exception ex) {
		// Every exception is reported under SDK_INTERNAL_EXCEPTION, whatever its type.
		return new MocaaResult(MocaaError.SDK_INTERNAL_EXCEPTION, ex);
	}

	/**
	 * A null error gives an empty string, an Exception gives its localized message, and any other
	 * object gives its toString().
	 */
	public String getErrorDescription() {
		if (null == mErrorObject) {
			return "";
		}

		if (mErrorObject instanceof Exception) {
			return ((Exception) mErrorObject).getLocalizedMessage();
		}

		return mErrorObject.toString();
	}

	public int getResultCode() {
		return mResultCode;
	}

	public boolean isSuccess() {
		return (MocaaError.NO_ERROR == mResultCode);
	}

	/**
	 * Returns null instead of throwing if a put fails; with no error object, ErrorDescription is
	 * written as an empty string.
	 */
	public JSONObject toJSON() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("ResultCode", getResultCode());
			json.put("ErrorDescription", getErrorDescription());
		} catch (JSONException e) {
			json = null;
		}

		return json;
	}

	/**
	 * Unlike getErrorDescription, this uses toString() for exceptions too; code 5 with no error
	 * gives "ResultCode:5" and a newline.
	 */
	public String toResultDescription() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("ResultCode:%d", mResultCode));
		builder.append("\n");
		if (null != mErrorObject) {
			builder.append("<Error>\n");
			builder.append(mErrorObject.toString());
		}
		return builder.toString();
	}
}
