/*
 * A Function subtype that adds no methods of its own.
 */
package unnamed;

import java.util.function.Function;

public interface ValueMapper extends Function {}
