package unnamed;

/**
 * Null을 ""으로 변경하기 위한 유틸리티.
 */
public class StringUtil {
    private static final String EMPTY = "";

    StringUtil() {
        // Not meant to be instantiated
    }

    /**
     * Returns the value unchanged unless it is null, in which case an empty string.
     */
    public static String nullToEmpty(String value) {
        return (value == null) ? EMPTY : value;
    }
}
