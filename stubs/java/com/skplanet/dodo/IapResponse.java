/* Stand-in for the T store IAP plugin: the JSON text of a store answer. */
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {

    private final String content;

    IapResponse(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return content.getBytes(StandardCharsets.UTF_8).length;
    }

    public String getContentToString() {
        return content;
    }
}
