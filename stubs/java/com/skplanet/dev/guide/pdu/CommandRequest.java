/* Stand-in for the T store IAP PDU classes: a command request, plain fields that Gson writes as {method, param{appid, action, product_id[]}}. */
package com.skplanet.dev.guide.pdu;

public class CommandRequest {

    public String method;
    public Parameter param;

    public static CommandRequest makeRequest(String method, Parameter param) {
        CommandRequest request = new CommandRequest();
        request.method = method;
        request.param = param;
        return request;
    }

    public static class Parameter {
        public String appid;
        public String action;
        public String[] product_id;

        public static Parameter makeParam(String appid, String... productIds) {
            Parameter param = new Parameter();
            param.appid = appid;
            param.product_id = productIds;
            return param;
        }

        public static Parameter makeParam(String appid, String action, String... productIds) {
            Parameter param = makeParam(appid, productIds);
            param.action = action;
            return param;
        }
    }
}
