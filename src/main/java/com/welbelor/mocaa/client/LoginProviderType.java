/*
 * Maps each login provider to a key name and a code string, and turns either form back into a
 * constant through parse. NULL is the fallback for empty, "NULL" or unrecognised input, so parse
 * never returns null.
 */
package com.welbelor.mocaa.client;

import android.text.TextUtils;
import android.util.Log;

/**
 * 로그인 타입
 */
public enum LoginProviderType {
    NULL("", ""),
    /**
     * Key names equal the constant names, but codes do not follow declaration order (FACEBOOK,
     * declared fifth, has PTN002), so ordinal() cannot stand in for the code.
     */
    WELBELOR("WELBELOR", "PTN001"),
    NAVER("NAVER", "PTN003"),
    GOOGLE_PLUS("GOOGLE_PLUS", "PTN004"),
    FACEBOOK("FACEBOOK", "PTN002"),
    KAKAO("KAKAO", "PTN006"),
    TWITTER("TWITTER", "PTN005"),
    WELBELOR_CBT("WELBELOR_CBT", "PTN000"),
    WELBELOR_GLOBAL("WELBELOR_GLOBAL", "PTN008"),
    GUEST("GUEST", "PTN007");

    private String mLoginTypeKeyName;
    private String mLoginTypeCodeName;

    LoginProviderType(String loginTypeKeyName, String loginTypeCodeName) {
        mLoginTypeKeyName = loginTypeKeyName;
        mLoginTypeCodeName = loginTypeCodeName;
    }

    /**
     * 문자열에서 변환.
     */
    public static LoginProviderType parse(String value) {
        LoginProviderType result = NULL;
        // Calling equals on the literal keeps a null value from throwing; matching is exact and
        // case-sensitive, so "PTN006" gives KAKAO but "kakao" does not.
        if ("WELBELOR".equals(value) || "PTN001".equals(value)) {
            result = WELBELOR;
        } else if ("NAVER".equals(value) || "PTN003".equals(value)) {
            result = NAVER;
        } else if ("GOOGLE_PLUS".equals(value) || "PTN004".equals(value)) {
            result = GOOGLE_PLUS;
        } else if ("FACEBOOK".equals(value) || "PTN002".equals(value)) {
            result = FACEBOOK;
        } else if ("KAKAO".equals(value) || "PTN006".equals(value)) {
            result = KAKAO;
        } else if ("TWITTER".equals(value) || "PTN005".equals(value)) {
            result = TWITTER;
        } else if ("WELBELOR_CBT".equals(value) || "PTN000".equals(value)) {
            result = WELBELOR_CBT;
        } else if ("WELBELOR_GLOBAL".equals(value) || "PTN008".equals(value)) {
            result = WELBELOR_GLOBAL;
        } else if ("GUEST".equals(value) || "PTN007".equals(value)) {
            result = GUEST;
        } else if (TextUtils.isEmpty(value) || value.equals("NULL")) {
            result = NULL;
        } else {
            // Unknown text is logged with the value as the message, and NULL is still returned.
            Log.e("LoginProviderType.parse can't convert string", value);
        }
        return result;
    }

    /**
     * 로그인 타입에 대한 코드명을 반환.
     */
    public String getLoginTypeCodeName() {
        return mLoginTypeCodeName;
    }

    /**
     * 로그인 타입에 대한 키명을 반환.
     */
    public String getLoginTypeKeyName() {
        return mLoginTypeKeyName;
    }
}
