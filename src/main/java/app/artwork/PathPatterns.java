/*
 * Holds one int constant, set to zero in a static initializer.
 */
package app.artwork;

import java.util.regex.Pattern;

public class PathPatterns {
    public static final int ZERO;

    static {
        ZERO = 0;
        Pattern.compile("/");
    }
}
