/* Stand-in for the Naver App Store IAP library: the failure kinds a helper call reports. */
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
    NEED_INSTALL_OR_UPDATE_APPSTORE("The Naver App Store must be installed or updated"),
    USER_NOT_LOGGED_IN("The user is not logged in to the Naver App Store"),
    SIGNATURE_VERIFICATION_ERROR("The purchase signature could not be verified"),
    PRODUCT_ALREADY_OWNED("The product is already owned"),
    PRODUCT_NOT_OWNED("The product is not owned"),
    PURCHASE_PROCESS_NOT_WORKED("The purchase process did not work"),
    NETWORK_ERROR("Network error");

    private final String errorDetails;

    NIAPHelperErrorType(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
