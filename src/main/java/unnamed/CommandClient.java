package unnamed;

import com.skplanet.dev.guide.pdu.Command;
import com.skplanet.dev.guide.pdu.CommandRequest;

/**
 * Builds encoded command request strings through a PduClient picked by converter name; every
 * method returns the encoded text and sends nothing.
 */
public final class CommandClient {
    private final PduClient client;

    /**
     * Uses the "gson" converter when none is named.
     */
    public CommandClient() {
        this.client = JsonConverters.get("gson");
    }

    public CommandClient(String jsonConverter) {
        this.client = JsonConverters.get(jsonConverter);
    }

    public final String getProductInfo(String productCode) {
        CommandRequest request = CommandRequest.makeRequest(Command.request_product_info.method(),
                CommandRequest.Parameter.makeParam(productCode));

        return client.encodeCommand(request);
    }

    /**
     * The first key is required and any further keys follow it in the same parameter.
     */
    public final String changeProductProperties(String productCode, String key, String... moreKeys) {
        CommandRequest request = CommandRequest.makeRequest(Command.change_product_properties.method(),
                CommandRequest.Parameter.makeParam(productCode, key, moreKeys));

        return client.encodeCommand(request);
    }

    /**
     * At least one member number is required; the varargs carry any extra ones.
     */
    public final String requestPurchaseHistory(String memberNo, String... moreMemberNos) {
        CommandRequest request = CommandRequest.makeRequest(Command.request_purchase_history.method(),
                CommandRequest.Parameter.makeParam(memberNo, moreMemberNos));

        return client.encodeCommand(request);
    }

    public final String getWholeAuthItem(String memberNo) {
        CommandRequest request = CommandRequest.makeRequest(Command.whole_auth_item.method(),
                CommandRequest.Parameter.makeParam(memberNo));

        return client.encodeCommand(request);
    }

    /**
     * Same shape as requestPurchaseHistory, but under the check_purchasability command.
     */
    public final String checkPurchasability(String memberNo, String... moreMemberNo) {

        CommandRequest request = CommandRequest.makeRequest(Command.check_purchasability.method(),
                CommandRequest.Parameter.makeParam(memberNo, moreMemberNo));

        return client.encodeCommand(request);
    }

    public final String requestAuthItem(String memberNo, String... moreMemberNo) {

        CommandRequest request = CommandRequest.makeRequest(Command.auth_item.method(),
                CommandRequest.Parameter.makeParam(memberNo, moreMemberNo));

        return client.encodeCommand(request);
    }

    public final String useItem(String memberNo, String... moreMemberNo) {

        CommandRequest request = CommandRequest.makeRequest(Command.item_use.method(),
                CommandRequest.Parameter.makeParam(memberNo, moreMemberNo));

        return client.encodeCommand(request);
    }

    public final String withdrawMonthly(String memberNo, String... moreMemberNo) {

        CommandRequest request = CommandRequest.makeRequest(Command.monthly_withdraw.method(),
                CommandRequest.Parameter.makeParam(memberNo, moreMemberNo));

        return client.encodeCommand(request);
    }
}
