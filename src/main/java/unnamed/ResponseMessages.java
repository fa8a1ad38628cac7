/*
 * Fixed table from store response codes to readable messages. An instance initializer fills it
 * when PlayStoreBilling creates its single static copy. Codes 0 to 8 match the store constants in
 * PlayStoreBilling.
 */
package unnamed;

import java.util.HashMap;

class ResponseMessages extends HashMap<Integer, String> {

    {
        put(0, "Success");
        put(1, "User pressed back or canceled a dialog");
        put(2, "Network connection is down");
        put(3, "Billing API version is not supported for the type requested");
        put(4, "Requested product is not available for purchase");
        put(5, "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest");
        put(6, "Fatal error during the API action");
        put(7, "Failure to purchase since item is already owned");
        put(8, "Failure to consume since item is not owned");
        // 100 is this SDK's own code for a failed price lookup, RESULT_CURRENCY_ERROR.
        put(100, "Can not request PlayStore Product Currency");
    }
}
