/*
 * Trims whitespace from any CharSequence and finds a substring in it, testing characters with
 * Character.isWhitespace and matching with String.regionMatches.
 */
package text;

public final class TextHelpers {
    private TextHelpers() {
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        // The second loop stops at start, so an all-whitespace text ends with start equal to end
        // and gives an empty subsequence.
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** Where string first stands in text at or after startIndex, or -1. */
    public static int indexOf(int startIndex, CharSequence text, String string, boolean ignoreCase) {
        String haystack = text.toString();
        // A negative startIndex is read as 0, and the bound is the last index where string still
        // fits. An empty string matches at the clamped start: startIndex 3 in "abc" returns 3,
        // while startIndex 5 returns -1.
        for (int i = Math.max(startIndex, 0); i <= haystack.length() - string.length(); i++) {
            if (haystack.regionMatches(ignoreCase, i, string, 0, string.length())) {
                return i;
            }
        }
        return -1;
    }
}
