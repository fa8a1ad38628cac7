package unnamed;

/**
 * Joins the added pairs as "key=value&key=value" in the order they were added; values are not
 * encoded.
 */
public class ParamBuilder {
    private final StringBuilder params = new StringBuilder();

    public void add(String key, String value) {
        // "&" goes only between pairs: no builder gives a leading one, and an empty builder gives
        // "".
        if (params.length() > 0)
            params.append("&");
        // A null key or value is written as "null".
        params.append(key).append("=").append(value);
    }

    public String build() {
        return params.toString();
    }
}
