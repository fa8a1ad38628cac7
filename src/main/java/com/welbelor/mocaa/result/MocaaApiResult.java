package com.welbelor.mocaa.result;

import com.welbelor.mocaa.MocaaError;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MOCAA API 실행 결과 정보.
 */
public class MocaaApiResult
{
    private JSONObject mServerResponse;
    private int mApiResultCode;
    private Object mErrorObject;
    
    /** 생성자 */
    private MocaaApiResult(int resultCode, JSONObject response, Object errorObj)
    {
        mApiResultCode = resultCode;
        mServerResponse = response;
        mErrorObject = errorObj;
    }

    /**
     * 에러 정보로부터 결과 객체를 생성.
     */
    public static MocaaApiResult resultFromError(int resultCode, Object errorObj)
    {
        return new MocaaApiResult(resultCode, null, errorObj);
    }

    /**
     * 에러코드로부터 결과 객체를 생성.
     */
    public static MocaaApiResult resultFromErrorCode(int resultCode)
    {
        return resultFromError(resultCode, null);
    }

    /**
     * http요청 결과 정보로부터 결과 객체를 생성.
     */
    public static MocaaApiResult resultFromHttpResult(int httpStatusCode, String responseBody, Exception ex)
    {
        // The exception is checked first, so a failed request reports 100105 whatever the status
        // code.
        if (null != ex)
        {
            return new MocaaApiResult(MocaaError.SDK_NETWORK_ERROR, null, ex);
        }
        else if (HttpURLConnection.HTTP_OK != httpStatusCode)
        {
            // Any status other than exactly 200, including other 2xx codes, gives 100102 with the
            // status kept as the error object.
            return new MocaaApiResult(MocaaError.SDK_INVALID_HTTPSTATUS, null, httpStatusCode);
        }
        else
        {
            try
            {
                // A null (read as empty) or non-object body throws JSONException here and becomes
                // 100104, keeping the raw body as the error.
                JSONObject json = new JSONObject(responseBody == null ? "" : responseBody);
                return new MocaaApiResult(MocaaError.NO_ERROR, json, null);
            }
            catch (JSONException e)
            {
                return new MocaaApiResult(MocaaError.SDK_PARSE_ERROR, null, responseBody);
            }
        }
    }

    /** 
     * 오류정보 텍스트를 반환.
     */
    public String getErrorDescription()
    {
        if (mErrorObject == null)
        {
            return "";
        }
        else if (mErrorObject instanceof Exception)
        {
            Exception e = (Exception)mErrorObject;
            // May be null when the exception carries no message.
            return e.getLocalizedMessage();
        }
        else
        {
            return mErrorObject.toString();
        }
    }

    /**
     * 서버 응답 정보 JSON 반환.
     */
    public JSONObject getResponse()
    {
        return mServerResponse;
    }

    /**
     * 서버 통신 자체의 API 결과 코드. (return_code값과는 별개)<br>
     * 성공 = 1<br>
     * 정의되지 않은 http 에러시 = 100102<br>
     * 네트워크 에러등등 예외발생시  = 100105<br>
     * 결과데이터 JSON파싱 에러 = 100104<br>
     *
     * @return    API 결과 코드.
     */
    public int getResultCode()
    {
        return mApiResultCode;
    }

    /**
     * 서버 반환 코드.
     */
    public int getServerReturnCode()
    {
        if (mServerResponse != null)
        {
            // Gives 0 when the key is absent or not numeric, the same as when there is no response
            // at all.
            return mServerResponse.optInt("return_code");
        }
        else
        {
            return 0;
        }
    }

    /**
     * 성공 여부를 반환.
     */
    public boolean isSuccess()
    {
        // Only 1 means success; it reflects the transport and parse result, not the server's
        // return_code.
        return (MocaaError.NO_ERROR == mApiResultCode);
    }

    /**
     * 결과 정보를 JSON 객체로 변환.
     */
    public JSONObject toJSON()
    {
        JSONObject resultJson = null;

        try
        {
            resultJson = new JSONObject();

            resultJson.put("ResultCode", mApiResultCode);

            if (mServerResponse != null)
            {
                // Missing parts are written as empty strings so the keys are always present.
                resultJson.put("Response", mServerResponse);
            }
            else
            {
                resultJson.put("Response", "");
            }

            if (mErrorObject != null)
            {
                resultJson.put("ErrorDescription", mErrorObject.toString());
            }
            else
            {
                resultJson.put("ErrorDescription", "");
            }
        }
        catch (JSONException e)
        {
            resultJson = null;
        }

        return resultJson;
    }

    /**
     * 결과 상세 내용을 텍스트로 반환.
     */
    public String toResultDescription()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("ResultCode:%d", mApiResultCode));
        sb.append("\n");

        // The response is printed only on success, indented by two spaces.
        if (MocaaError.NO_ERROR == mApiResultCode && mServerResponse != null)
        {
            sb.append("<Response>").append("\n");
            try
            {
                sb.append(mServerResponse.toString(2));
            }
            catch (JSONException e)
            {
            }

            sb.append("\n");
        }

        if (mErrorObject != null)
        {
            sb.append("<Error>").append("\n");
            sb.append(mErrorObject.toString());
        }

        return sb.toString();
    }
}
