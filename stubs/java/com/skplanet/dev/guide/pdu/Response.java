/* Stand-in for the T store IAP PDU classes: a store answer, plain fields that Gson reads from {result{code, message, product[{id, validity}]}}. */
package com.skplanet.dev.guide.pdu;

import java.util.List;

public class Response {

    public Result result;

    public static class Result {
        public String code;
        public String message;
        public List<Product> product;
    }

    public static class Product {
        public String id;
        public int validity;
    }
}
