/*
 * Abstract flag-set base whose NONE constant is 0, assigned in a static block.
 */
package unnamed;

public abstract class DefaultFlags extends DefaultFlagsBase implements FlagSet {
    public static final int NONE;

    static {
        NONE = 0;
    }
}
