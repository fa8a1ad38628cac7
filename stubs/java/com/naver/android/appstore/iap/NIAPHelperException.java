/* Stand-in for the Naver App Store IAP library: thrown when purchase data cannot be read. */
package com.naver.android.appstore.iap;

public class NIAPHelperException extends Exception {

    public NIAPHelperException(String message, Throwable cause) {
        super(message, cause);
    }
}
