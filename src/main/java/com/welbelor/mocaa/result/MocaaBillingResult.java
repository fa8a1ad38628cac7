/*
 * Carries the outcome of a purchase: result code, store error code, product and transaction IDs,
 * developer payload, purchase JSON and an optional store object. Static factories build success,
 * SDK error and store error results. toJSON flattens a result to JSON, and
 * parseJsonForSuccessResult reads that shape back, rebuilding a Purchase from the store_data pair
 * of jsontext and signature. Only mStoreData is set after construction, through setStoreData, and
 * toJSON writes it out only when it is a Purchase.
 */
package com.welbelor.mocaa.result;

import android.text.TextUtils;
import android.util.Log;

import com.naver.android.appstore.iap.NIAPHelperException;
import com.naver.android.appstore.iap.Purchase;
import com.welbelor.mocaa.MocaaError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MOCAA 상품 결제 결과 정보.
 */
public class MocaaBillingResult
{
    /** JSON 키 - 상품ID */
    public static final String kJSON_KEY_PRODUCTID = "product_id";
    /** JSON 키 - 트랙젝션ID */
    public static final String kJSON_KEY_TRANSACTIONID = "transaction_id";
    /** 스토어 결제 정보. */
    public static final String kJSON_KEY_STORE_DATA = "store_data";
    /** JSON 키 - 구매 정보. */
    public static final String kJSON_KEY_PURCHASE_DATA = "purchase_data";

    /** JSON 키 - 에러 정보 */
    public static final String kJSON_KEY_ERROR_DESCRIPTION = "error_description";
    /** JSON 키 - 결과 코드. */
    public static final String kJSON_KEY_RESULT_CODE = "result_code";
    /** JSON 키 - 스토어 에러 코드. */
    public static final String kJSON_KEY_STORE_ERROR_CODE = "store_error_code";
    /**
     * These two keys name the fields of the store_data object. parseJsonForSuccessResult reads the
     * same strings as literals, so both places must change together.
     */
    protected static final String kJSON_KEY_NAVER_INAPP_JSONTEXT = "jsontext";
    protected static final String kJSON_KEY_NAVER_INAPP_SIGNATURE = "signature";
    public static final String kJSON_KEY_DEVELOPERPAYLOAD = "developer_payload";

    private final String mProductId;
    private final String mTransactionId;
    private String mDeveloperPayload;
    private final Object mErrorObject;
    private final int mBillingResultCode;
    private final int mStoreErrorCode;
    private final JSONObject mPurchaseData;

    /**
     * Not final and not set by any constructor; it stays null until setStoreData is called.
     */
    private Object mStoreData;

    /** 생성자. */
    private MocaaBillingResult(String productId, String transactionId, String developerPayload, int resultCode, JSONObject purchaseData, Object errorObj, int storeErrorCode)
    {
        mProductId = productId;
        mTransactionId = transactionId;
        mDeveloperPayload = developerPayload;
        mBillingResultCode = resultCode;
        mPurchaseData = purchaseData;
        mErrorObject = errorObj;
        mStoreErrorCode = storeErrorCode;
    }

    /**
     * 성공 JSON 데이터를 파싱하여 결과 객체를 생성.
     */
    public static MocaaBillingResult parseJsonForSuccessResult(String jsonText)
    {
        // Stays null when jsonText is not a JSON object, because the catch below swallows the
        // JSONException.
        MocaaBillingResult resultObject = null;
        try
        {
            JSONObject jsonObj = new JSONObject(jsonText);

            String productId = jsonObj.optString(kJSON_KEY_PRODUCTID);
            String transactionId = jsonObj.optString(kJSON_KEY_TRANSACTIONID);
            String developerPayload = jsonObj.optString(kJSON_KEY_DEVELOPERPAYLOAD);

            // optJSONObject yields null when the key is absent, holds JSONObject.NULL or holds a
            // non-object, so a success result may carry no purchase data.
            JSONObject purchaseData = jsonObj.optJSONObject(kJSON_KEY_PURCHASE_DATA);

            JSONObject storeData = jsonObj.optJSONObject(kJSON_KEY_STORE_DATA);

            // The result is built before the store data is read, so a later JSONException still
            // returns this success result, just without store data.
            resultObject = resultSuccessFromPruchaseData(productId, transactionId, developerPayload, purchaseData);
			
			if (null != storeData)
			{
				// getString throws when jsontext or signature is missing, which skips
				// setStoreData.
				String originalJson = storeData.getString("jsontext");
				String signature = storeData.getString("signature");
				Purchase purchase = null;
				try
				{
					// A parse failure is only printed; purchase stays null, and null is stored.
					purchase = Purchase.parseFromJson(originalJson, signature);
				}
				catch (NIAPHelperException e)
				{
					e.printStackTrace();
				}
				
				resultObject.setStoreData(purchase);
			}

        }
        catch (JSONException e)
        {
        }

        return resultObject;
    }

    /**
     * 에러 정보로부터 결과 객체를 생성.
     */
    public static MocaaBillingResult resultFromError(String productId, String transactionId, String developerPayload, int errorCode, Object errorObj)
    {
        // Non-store errors always carry store error code 0, which toResultDescription treats as no
        // store error.
        return new MocaaBillingResult(productId, transactionId, developerPayload, errorCode, null, errorObj, 0);
    }
    /**
     * 에러 코드로부터 결과 객체를 생성.
     */
    public static MocaaBillingResult resultFromErrorCode(String productId, String transactionId, String developerPayload, int errorCode)
    {
        return new MocaaBillingResult(productId, transactionId, developerPayload, errorCode, null, null, 0);
    }

    /**
     * 스토어 에러 정보로부터 결과 객체를 생성.
     */
    public static MocaaBillingResult resultFromStoreError(String productId, String transactionId, String developerPayload, int storeErrorCode, Object errorObj)
    {
        // The result code is fixed to SDK_BILLING_STORE_ERROR, and the store's own code goes to
        // mStoreErrorCode, so the two codes are read separately.
        return new MocaaBillingResult(productId, transactionId, developerPayload, MocaaError.SDK_BILLING_STORE_ERROR, null, errorObj, storeErrorCode);
    }

    /**
     * 스토어 에러 코드로부터 결과 객체를 생성.
     */
    public static MocaaBillingResult resultFromStoreErrorCode(String productId, String transactionId, String developerPayload, int storeErrorCode)
    {
        return new MocaaBillingResult(productId, transactionId, developerPayload, MocaaError.SDK_BILLING_STORE_ERROR, null, null, storeErrorCode);
    }

    /**
     * 성공 결과를 생성.
     */
    public static MocaaBillingResult resultSuccessFromPruchaseData(String productId, String transactionId, String developerPayload, JSONObject purchaseData)
    {
        return new MocaaBillingResult(productId, transactionId, developerPayload, MocaaError.NO_ERROR, purchaseData, null, 0);
    }

    /** 성공 결과 생성. */
    public static MocaaBillingResult resultSuccessFromPruchaseText(String productId, String transactionId, String developerPayload, String purchaseDataText)
    {
        try
        {
            // Text that is not a JSON object yields an SDK_PARSE_ERROR result that keeps the IDs
            // and payload but has no purchase data.
            JSONObject purchaseData = new JSONObject(purchaseDataText);
            return new MocaaBillingResult(productId, transactionId, developerPayload, MocaaError.NO_ERROR, purchaseData, null, 0);
        }
        catch (JSONException e)
        {
            return new MocaaBillingResult(productId, transactionId, developerPayload, MocaaError.SDK_PARSE_ERROR, null, null, 0);
        }
    }

    /**
     * Turns null into "" so that toJSON always writes a string for the ID and payload keys;
     * putting null into a JSONObject would remove the key instead.
     */
    private String toSafeString(String text)
    {
        if (text == null)
        {
            return "";
        }

        return text;
    }

    /**
     * 개발자 정보 반환.
     */
    public String getDeveloperPayload()
    {
        return mDeveloperPayload;
    }

    /**
     * 오류 정보를 텍스트로 반환.
     */
    public String getErrorDescription()
    {
        // An Exception gives its localized message, which may itself be null; any other object,
        // such as a raw error string, gives its toString().
        if (mErrorObject == null)
        {
            return "";
        }
        else if (mErrorObject instanceof Exception)
        {
            Exception e = (Exception)mErrorObject;
            return e.getLocalizedMessage();
        }
        else
        {
            return mErrorObject.toString();
        }
    }

    /**
     * 상품 ID.
     */
    public String getProductId()
    {
        return mProductId;
    }

    /**
     * 구매 정보를 반환.
     */
    public JSONObject getPurchaseData()
    {
        return mPurchaseData;
    }

    /**
     * 결과코드 반환.<br>
     * 성공 - 1 <br>
     * Json파싱에러 - 100104 <br>
     * 상점결제실패 - 100301 <br>
     */
    public int getResultCode()
    {
        return mBillingResultCode;
    }

    /**
     * 스토어에서 제공되는 실제 구매 정보를 가진 결과 객체를 반환.<br>
     * 사용할 수 없는 스토어 타입이거나 구매 완료 타입에 따라서 null을 반환할 수 있음.<br>
     */
    public Object getStoreData()
    {
        return mStoreData;
    }

    /**
     * 스토어 에러 코드 반환. 스토어 에러가 아닌 경우 0 반환.
     */
    public int getStoreErrorCode()
    {
        return mStoreErrorCode;
    }

	/**
	 * 거래 ID 반환.
	 */
    public String getTransactionId()
    {
        return mTransactionId;
    }

    /**
     * 성공 여부 반환.
     */
    public boolean isSuccess()
    {
        // Only NO_ERROR counts, so a store error result is a failure whatever its store error
        // code.
        return MocaaError.NO_ERROR == mBillingResultCode;
    }

    /**
     * 스토어 결과 데이터 설정.
     */
    public void setStoreData(Object storeData)
    {
        mStoreData = storeData;
    }

    /**
     * 결과 객체 정보를 JSON 객체로 반환.
     */
    public JSONObject toJSON()
    {
        JSONObject resultJson = null;

        try
        {
            resultJson = new JSONObject();

            // The keys match those parseJsonForSuccessResult reads, so a success result written
            // here parses back with the same IDs, payload, purchase data and, when set, Purchase.
            // The result code and error fields are not read back.
            resultJson.put(kJSON_KEY_RESULT_CODE, mBillingResultCode);
            resultJson.put(kJSON_KEY_STORE_ERROR_CODE, mStoreErrorCode);
            resultJson.put(kJSON_KEY_PRODUCTID, toSafeString(mProductId));
            resultJson.put(kJSON_KEY_TRANSACTIONID, toSafeString(mTransactionId));
            resultJson.put(kJSON_KEY_DEVELOPERPAYLOAD, toSafeString(mDeveloperPayload));

            if (mPurchaseData != null)
            {
                resultJson.put(kJSON_KEY_PURCHASE_DATA, mPurchaseData);
            }
            else
            {
                // JSONObject.NULL keeps the key present, and optJSONObject reads it back as null.
                resultJson.put(kJSON_KEY_PURCHASE_DATA, JSONObject.NULL);
            }

            if (mErrorObject != null)
            {
                resultJson.put(kJSON_KEY_ERROR_DESCRIPTION, mErrorObject.toString());
            }
            else
            {
                resultJson.put(kJSON_KEY_ERROR_DESCRIPTION, "");
            }

            // Only a Purchase is serialized, as its original JSON text and signature; any other
            // store object is written as JSONObject.NULL.
            if (mStoreData != null && mStoreData instanceof Purchase)
            {
                Purchase purchaseObj = (Purchase)mStoreData;
                String originalJson = purchaseObj.getOriginalPurchaseAsJsonText();
                String signature = purchaseObj.getSignature();
                JSONObject storeDataJson = new JSONObject();
                storeDataJson.put(kJSON_KEY_NAVER_INAPP_JSONTEXT, originalJson);
                storeDataJson.put(kJSON_KEY_NAVER_INAPP_SIGNATURE, signature);
                resultJson.put(kJSON_KEY_STORE_DATA, storeDataJson);
            }
            else
            {
                resultJson.put(kJSON_KEY_STORE_DATA, JSONObject.NULL);
            }
        }
        catch (JSONException e)
        {
            // On failure the error is logged and null is returned instead of a partial object.
            Log.e("MocaaBillingResult", e.getLocalizedMessage());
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

        sb.append(String.format("ResultCode:%d", mBillingResultCode)).append("\n");

        // Empty or null IDs and payload are left out of the text.
        if (!TextUtils.isEmpty(mProductId))
        {
            sb.append("ProductId:" + mProductId).append("\n");
        }

        if (!TextUtils.isEmpty(mTransactionId))
        {
            sb.append("TransactionId:" + mTransactionId).append("\n");
        }

        if (!TextUtils.isEmpty(mDeveloperPayload))
        {
            sb.append("DeveloperPayload:" + mDeveloperPayload).append("\n");
        }

        if (mErrorObject != null)
        {
            sb.append("<Error>").append("\n");
            sb.append(mErrorObject.toString()).append("\n");
        }

        // A zero store error code means no store error and is omitted.
        if (mStoreErrorCode != 0)
        {
            sb.append(String.format("StoreErrorCode:%d", mStoreErrorCode)).append("\n");
        }

        // Purchase data is printed, indented two spaces, only for a success result; if toString(2)
        // throws, the header remains with no body.
        if (MocaaError.NO_ERROR == mBillingResultCode && mPurchaseData != null)
        {
            try
            {
                sb.append("<PurchaseData>").append("\n");
                sb.append(mPurchaseData.toString(2));
            }
            catch (JSONException e)
            {
            }
        }

        return sb.toString();
    }
}
