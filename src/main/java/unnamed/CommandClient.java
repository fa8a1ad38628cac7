/*
 * Turns billing commands into encoded strings without sending anything. Each method pairs a method
 * name from the Command enum with parameters from CommandRequest.Parameter.makeParam and wraps
 * them with CommandRequest.makeRequest. It then returns what the PduClient chosen at construction
 * produces from encodeCommand. The converter is the only state, and it is fixed once the instance
 * is built.
 */
package unnamed;

import com.skplanet.dev.guide.pdu.Command;
import com.skplanet.dev.guide.pdu.CommandRequest;

public final class CommandClient {
    /**
     * Looked up by name through JsonConverters and used by every encode call.
     */
    private final PduClient client;

    public CommandClient() {
        // Same as passing "gson" to the other constructor.
        this.client = JsonConverters.get("gson");
    }

    public CommandClient(String jsonConverter) {
        this.client = JsonConverters.get(jsonConverter);
    }

    public final String getProductInfo(String appId) {
        CommandRequest request = CommandRequest.makeRequest(Command.request_product_info.method(),
                CommandRequest.Parameter.makeParam(appId));

        return client.encodeCommand(request);
    }

    /**
     * The action applies to every product id given.
     */
    public final String changeProductProperties(String appId, String action, String... productIds) {
        // The action sits between the app id and the product ids, so one action string covers
        // every id in the varargs.
        CommandRequest request = CommandRequest.makeRequest(Command.change_product_properties.method(),
                CommandRequest.Parameter.makeParam(appId, action, productIds));

        return client.encodeCommand(request);
    }

    /**
     * The app id is required; the product ids are optional.
     */
    public final String requestPurchaseHistory(String appId, String... productIds) {
        // When no product ids are given, the varargs arrive as an empty array, and makeParam
        // receives the app id plus that empty array.
        CommandRequest request = CommandRequest.makeRequest(Command.request_purchase_history.method(),
                CommandRequest.Parameter.makeParam(appId, productIds));

        return client.encodeCommand(request);
    }

    public final String getWholeAuthItem(String appId) {
        CommandRequest request = CommandRequest.makeRequest(Command.whole_auth_item.method(),
                CommandRequest.Parameter.makeParam(appId));

        return client.encodeCommand(request);
    }

    public final String checkPurchasability(String appId, String... productIds) {

        // Uses the same app-id-plus-product-ids shape as requestPurchaseHistory; only the Command
        // constant differs, here and in the methods below.
        CommandRequest request = CommandRequest.makeRequest(Command.check_purchasability.method(),
                CommandRequest.Parameter.makeParam(appId, productIds));

        return client.encodeCommand(request);
    }

    public final String requestAuthItem(String appId, String... productIds) {

        CommandRequest request = CommandRequest.makeRequest(Command.auth_item.method(),
                CommandRequest.Parameter.makeParam(appId, productIds));

        return client.encodeCommand(request);
    }

    public final String useItem(String appId, String... productIds) {

        CommandRequest request = CommandRequest.makeRequest(Command.item_use.method(),
                CommandRequest.Parameter.makeParam(appId, productIds));

        return client.encodeCommand(request);
    }

    public final String withdrawMonthly(String appId, String... productIds) {

        CommandRequest request = CommandRequest.makeRequest(Command.monthly_withdraw.method(),
                CommandRequest.Parameter.makeParam(appId, productIds));

        return client.encodeCommand(request);
    }
}
