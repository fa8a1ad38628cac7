/*
 * Groups the string constants used for configuration: ConfigKey holds the setting names, and
 * ConfigValue holds values grouped by server mode, store type and region. All of them are
 * compile-time constants, so callers inline them, and a changed string reaches them only after
 * they are rebuilt.
 */
package com.welbelor.mocaa.client;

public class MocaaSetting
{
    // 설정키
    public class ConfigKey
    {
        /**
         * Each key string equals its constant name without the leading k; for example, kCLIENT_ID
         * is "CLIENT_ID".
         */
        public static final String kSTORE_TYPE = "STORE_TYPE";
        public static final String kSERVER_MODE = "SERVER_MODE";
        public static final String kMOCAA_REGION = "MOCAA_REGION";
        public static final String kSERVICE_CODE = "SERVICE_CODE";
        public static final String kCLIENT_ID = "CLIENT_ID";
        public static final String kCLIENT_SECRET = "CLIENT_SECRET";        
        public static final String kAPP_VERSION = "APP_VERSION";
        public static final String kWELBELOR_CLIENT_ID = "WELBELOR_CLIENT_ID";
        public static final String kWELBELOR_CLIENT_SECRET = "WELBELOR_CLIENT_SECRET";
        public static final String kWELBELOR_CLIENT_CALLBACK_URL = "WELBELOR_CLIENT_CALLBACK_URL";
        public static final String kNAVER_CLIENT_CALLBACK_URL = "NAVER_CLIENT_CALLBACK_URL";
        public static final String kNAVER_CLIENT_SECRET = "NAVER_CLIENT_SECRET";
        public static final String kNAVER_CLIENT_ID = "NAVER_CLIENT_ID";
        public static final String kNAVER_CLIENT_NAME = "NAVER_CLIENT_NAME";
        public static final String kGOOGLE_CLIENT_ID = "GOOGLE_CLIENT_ID";
        public static final String kNSTORE_PUBLIC_KEY = "NSTORE_PUBLIC_KEY";
        public static final String kTSTORE_APP_ID = "TSTORE_APP_ID";
        public static final String kPUSH_SENDER_ID = "PUSH_SENDER_ID";
        public static final String kPUSH_WAKE_UP_DURATION_TIME = "PUSH_WAKE_UP_DURATION_TIME";
    }   

    // 설정값
    public class ConfigValue
    {
    	// 서버 모드
        public static final String kSERVERMODE_DEV = "SERVER_DEV";
        /**
         * Server mode values keep a SERVER_ prefix, so kSERVERMODE_ALPHA is "SERVER_ALPHA", not
         * "ALPHA".
         */
        public static final String kSERVERMODE_ALPHA = "SERVER_ALPHA";
        public static final String kSERVERMODE_LIVE = "SERVER_LIVE";
        
        // 스토어 타입
        public static final String kSTORETYPE_GOOGLEPLAY = "playstore";
        /**
         * Store types are lowercase, unlike the other values, so an exact comparison with "NSTORE"
         * would not match kSTORETYPE_NSTORE.
         */
        public static final String kSTORETYPE_NSTORE = "nstore";
        public static final String kSTORETYPE_OLLEHSTORE = "ollehstore";
        public static final String kSTORETYPE_TSTORE = "tstore";
        
        // 모카 존
        public static final String kMOCAA_REGION_KR = "KR";
        /**
         * Region values are short uppercase codes.
         */
        public static final String kMOCAA_REGION_EU = "EU";
        public static final String kMOCAA_REGION_EDGE = "EDGE";
    }
}
