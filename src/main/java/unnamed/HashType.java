package unnamed;

/**
 * Instances compare by identity, since equals is not overridden. Use the constants rather than new
 * instances.
 */
public final class HashType {

    public final String name;

    public HashType(String name) {
        this.name = name;
    }

    /**
     * The SHA256 hash algorithm.
     */
    public static final HashType SHA256 = new HashType("SHA256");

    /**
     * The SHA384 hash algorithm.
     */
    public static final HashType SHA384 = new HashType("SHA384");

    /**
     * The SHA512 hash algorithm.
     */
    public static final HashType SHA512 = new HashType("SHA512");

    @Override
    public final String toString() {
        return name;
    }
}
