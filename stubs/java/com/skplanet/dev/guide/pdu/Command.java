/* Stand-in for the T store IAP PDU classes: the command methods a command request names. */
package com.skplanet.dev.guide.pdu;

public enum Command {
    request_product_info,
    change_product_properties,
    request_purchase_history,
    whole_auth_item,
    check_purchasability,
    auth_item,
    item_use,
    monthly_withdraw;

    public String method() {
        return name();
    }
}
