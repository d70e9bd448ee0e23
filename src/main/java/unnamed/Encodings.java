/*
 * Shared UTF-8 Charset constant, looked up once when the class loads.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class Encodings {
    public static final Charset UTF8 = Charset.forName("UTF-8");
}
