package com.welbelor.mocaa.result;

import com.welbelor.mocaa.MocaaError;

/**
 * MOCAA 인증 결과 정보.
 */
public class MocaaAuthResult {
    private int mAuthResultCode;
    private Object mErrorObject;

    /**
     * 생성자.
     */
    private MocaaAuthResult(int authResultCode, Object errorObj) {
        mAuthResultCode = authResultCode;
        mErrorObject = errorObj;
    }

    /**
     * 오류 정보로부터 인증 결과 객체를 생성.
     */
    public static MocaaAuthResult resultFromError(int errorCode, Object errorObj) {
        return new MocaaAuthResult(errorCode, errorObj);
    }

    /**
     * 오류 코드로부터 인증 결과 객체를 생성.
     */
    public static MocaaAuthResult resultFromErrorCode(int errorCode) {
        return resultFromError(errorCode, null);
    }

    /**
     * 성공 결과 생성.
     */
    public static MocaaAuthResult resultFromSuccess() {
        // Success is code 1 with no error object, the same path as an error result.
        return resultFromError(MocaaError.NO_ERROR, null);
    }

    /**
     * 인증 결과 코드.
     * <br>
     * 성공 : 1<br>
     *
     * @return    인증 결과 코드.
     */
    public int getAuthResultCode() {
        return mAuthResultCode;
    }

    /**
     * 오류 정보 반환.
     */
    public Object getErrorObject() {
        return mErrorObject;
    }

    /**
     * 결과 상세 내용을 텍스트로 반환.
     */
    public String toResultDescription() {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("ResultCode:%d", mAuthResultCode));
        sb.append("\n");

        // Unlike the API result, a newline follows the error text here.
        if (mErrorObject != null) {
            sb.append("<Error>").append("\n");
            sb.append(mErrorObject.toString());
            sb.append("\n");
        }

        return sb.toString();
    }
}
