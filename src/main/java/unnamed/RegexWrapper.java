/*
 * Holds a compiled Pattern and runs a search on a string, returning a BackendRequest built from
 * the matcher when there is a match.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A wrapper around a java regex
 *
 */
public final class RegexWrapper implements Serializable {
    public final Pattern pattern;

    /**
     * Constructor.
     *
     * @param pattern the pattern to compile
     */
    public RegexWrapper(String pattern) {
        // An invalid pattern throws PatternSyntaxException here, at construction.
        Pattern complied = Pattern.compile(pattern);
        this.pattern = complied;
    }

    public static BackendRequest find(RegexWrapper obj, String str) {
        Matcher matcher = obj.pattern.matcher(str);

        // find(0) resets the matcher and searches from the first character; a miss yields null
        // rather than a request.
        boolean result = matcher.find(0);
        if (!result) {
            return null;
        }
        return new BackendRequest(matcher, str);
    }

    @Override
    public final String toString() {
        String p = pattern.toString();
        return p;
    }
}
