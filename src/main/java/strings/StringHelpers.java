/*
 * Joins two strings; under Java's string concatenation a null operand becomes the text "null".
 */
package strings;

public final class StringHelpers {
    private StringHelpers() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
