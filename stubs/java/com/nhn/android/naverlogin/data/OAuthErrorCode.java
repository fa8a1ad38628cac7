/* Stand-in for the Naver login SDK: the error codes of the last login attempt. */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE,
    CLIENT_USER_CANCEL
}
