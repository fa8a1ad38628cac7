package com.welbelor.mocaa.result;

import com.welbelor.mocaa.MocaaError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 쿠폰 입력 결과 정보.
 */
public class MocaaCouponResult extends MocaaResult {
    private final JSONObject mCouponResultJson;

    /**
     * 생성자.
     */
    protected MocaaCouponResult(int resultCode, Object errorObj, JSONObject couponResultJson) {
        // Result code and error object are kept in MocaaResult.
        super(resultCode, errorObj);
        mCouponResultJson = couponResultJson;
    }

    /**
     * 에러 코드로부터 쿠폰 결과 객체를 생성.
     */
    public static MocaaCouponResult couponResultFromErrorCode(int errorCode) {
        // The couponResultFrom variants return the subclass type; the plain variants return the base type.
        return new MocaaCouponResult(errorCode, null, null);
    }

    /**
     * 에러 코드로부터 결과 객체를 생성.
     */
    public static MocaaResult resultFromErrorCode(int errorCode) {
        return couponResultFromErrorCode(errorCode);
    }

    /**
     * 예외 정보로부터 쿠폰 결과 객체를 생성.
     */
    public static MocaaCouponResult couponResultFromException(Exception ex) {
        // Exceptions always map to code -1.
        return new MocaaCouponResult(MocaaError.SDK_INTERNAL_ERROR, ex, null);
    }

    /**
     * 예외 정보로부터 결과 객체를 생성.
     */
    public static MocaaResult resultFromException(Exception ex) {
        return couponResultFromException(ex);
    }

    /**
     * json객체로부터 쿠폰 결과 객체를 생성.
     */
    public static MocaaCouponResult resultFromJSONObject(JSONObject response) {
        return new MocaaCouponResult(MocaaError.NO_ERROR, null, response);
    }

    public JSONObject getResponse() {
        return mCouponResultJson;
    }

    /**
     * MocaaCouponResult 를 JSONObject로 변환.
     * {"ResultCode":0,"ErrorDescription":"","Response": response json}
     */
    @Override
    public JSONObject toJSON() {
        JSONObject resultJson = null;

        try {
            resultJson = new JSONObject();

            resultJson.put("ResultCode", getResultCode());
            resultJson.put("ErrorDescription", getErrorDescription());
            // With no response, put with null removes the key, so Response is missing from the
            // JSON.
            resultJson.put("Response", mCouponResultJson);
        } catch (JSONException e) {
            resultJson = null;
        }

        return resultJson;
    }

    /**
     * 결과 상세 내용을 텍스트로 반환.
     */
    @Override
    public String toResultDescription() {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("ResultCode:%d", mResultCode));
        sb.append("\n");

        if (mErrorObject != null) {
            sb.append("<Error>").append("\n");
            sb.append(mErrorObject.toString());
        }

        // This newline is written even without an error, so a blank line can follow the result
        // code.
        sb.append("\n");

        if (mCouponResultJson != null) {
            sb.append("<Response>").append("\n");
            sb.append(mCouponResultJson.toString());
        }

        return sb.toString();
    }

}
