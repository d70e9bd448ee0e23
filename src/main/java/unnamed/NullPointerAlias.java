/*
 * A final NullPointerException subtype with no added state or behaviour.
 */
package unnamed;

public final class NullPointerAlias extends NullPointerException {
}
