/*
 * Holds the JSON key strings for request and response bodies. The values are the literal names
 * sent on the wire, so editing a value changes what is sent or looked up. The request bodies built
 * by the tasks here use SERVICE_CODE, STORE_TYPE, GAME_ACCOUNT_NO, PARAMS and CLIENT_IP.
 */
package unnamed;

/**
 * API 요청/응답시 사용되는 key들을 정의합니다.
 */
class ParamKeys {
    /**
     * Device and client descriptors, all in lowercase snake_case.
     */
    public static final String DEVICE_TOKEN = "device_token";
    public static final String UUID = "uuid";
    public static final String SERVICE_CODE = "service_code";
    public static final String OS_TYPE = "os_type";
    public static final String TIME_ZONE = "time_zone";
    public static final String LANGUAGE = "language";
    public static final String COUNTRY = "country";
    public static final String DEVICE_MODEL = "device_model";
    public static final String DEVICE_TIME = "device_time";
    public static final String OS_VERSION = "os_version";
    public static final String SDK_VERSION = "sdk_version";
    public static final String APP_VERSION = "app_version";
    public static final String PARAMS = "params";
    public static final String CLIENT_IP = "client_ip";
    public static final String PARTNER_CODE = "partner_code";
    public static final String PARTNER_USER_ID = "partner_user_id";
    public static final String EMAIL = "email";
    public static final String PUSH_NO = "push_no";
    public static final String LOCAL_TIME = "local_time";
    public static final String RETURN_CODE = "return_code";
    public static final String MEMO = "memo";
    public static final String GAME_ACCOUNT_NO = "game_account_no";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String STORE_TYPE = "store_type";
    public static final String STORE_PRODUCT_ID = "store_product_id";
    public static final String RECEIPT_DATA = "receipt_data";
    public static final String SIGNATURE = "signature";
    /**
     * Token keys: access token, refresh token and expires_in.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String EXPIRES_IN = "expires_in";
    public static final String PRIMARY_CODE = "primary_code";
    public static final String SECONDARY_CODE = "secondary_code";
    public static final String CONTENT = "content";
    public static final String TOTAL_COUNT = "total_count";
    public static final String ITEMS = "items";
    /**
     * These item keys are capitalised, unlike the rest, so they must match that exact casing.
     * ITEM_STORE_PRODUCT_ID differs from STORE_PRODUCT_ID only in casing and separator.
     */
    public static final String PRODUCT_NO = "ProductNo";
    public static final String ITEM_STORE_PRODUCT_ID = "StoreProductID";
    public static final String PRODUCT_NAME = "ProductName";
    public static final String CURRENCY = "Currency";
    public static final String PRICE = "Price";
    public static final String CONTAINER = "container";

    public static final String FILE_NAME = "file_name";
    public static final String DATA = "data";

    public static final String URL = "url";
    public static final String NOTICE_URL = "notice_url";
    public static final String EVENT_URL = "event_url";
    public static final String CS_URL = "cs_url";
    public static final String FAQ_URL = "faq_url";
    public static final String COUPON_URL = "coupon_url";

    /**
     * The key "maintenance" is a separate string from the /contents/maintenance endpoint path in
     * ApiUrls.
     */
    public static final String MAINTENANCE = "maintenance";
    public static final String IS_OPEN = "is_open";
    public static final String MESSAGE = "message";

    /**
     * Banner keys; this class does not fix the value format for START_DATE and END_DATE.
     */
    public static final String BANNER_ID = "banner_id";
    public static final String BANNER_TYPE = "banner_type";
    public static final String BANNER_CODE = "banner_code";
    public static final String BANNER_NAME = "banner_name";
    public static final String EVENT_TYPE = "event_type";
    public static final String LINK = "link";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String IS_CLOSE_CHECKBOX = "is_close_checkbox";

    /**
     * The NEW_ keys sit beside the unprefixed partner keys, so one body can carry both the old and
     * the new partner values.
     */
    public static final String PRIORITY = "priority";
    public static final String PIN_ID = "pin_id";
    public static final String NEW_PARTNER_CODE = "new_partner_code";
    public static final String NEW_PARTNER_USER_ID = "new_partner_user_id";
    public static final String PARTNER_USER_TOKEN = "partner_user_token";
    public static final String NEW_PARTNER_USER_TOKEN = "new_partner_user_token";
    public static final String TAG = "tag";
    public static final String PNS_TYPE = "pns_type";

    public static final String PUSH_NOTIFICATION = "push_notification";
    public static final String GCM = "gcm";

    /**
     * Auth provider names; two of them include the welbelor prefix in their value.
     */
    public static final String KR_AUTH = "welbelor_kr_auth";
    public static final String GLOBAL_AUTH = "welbelor_global_auth";
    public static final String NAVER_AUTH = "naver_auth";
    public static final String GOOGLE_PLUS_AUTH = "google_plus_auth";

    /**
     * Holds only key names for client credentials, not the credentials themselves.
     */
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String CLIENT_CALLBACK_URL = "client_callback_url";

    public static final String CLIENT_NAME = "client_name";
    public static final String T_STORE = "t_store";
    public static final String N_STORE = "n_store";
    public static final String APP_ID = "app_id";
    public static final String INAPP_KEY = "inapp_key";

    /**
     * Keys grouped by name with the Google Play game service endpoints in ApiUrls.
     */
    public static final String PLAYER_ID = "player_id";
    public static final String AUTH_CODE = "auth_code";
    public static final String GOOGLE_PLAY_GAME_SERVICE = "google_play_game_service";
}
