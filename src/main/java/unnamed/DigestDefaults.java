/*
 * Shared constants for digest operations: a converter, built once at class load, that maps the
 * three SHA-2 HashAlgorithm values to DigestTypes, plus empty and one-zero byte arrays.
 */
package unnamed;

public abstract class DigestDefaults implements DigestOperation {
    public static final EnumConverter sha2Digests;

    static {
        EnumConverterBuilder sha2DigestBuilder = EnumConverter.builder();
        sha2DigestBuilder.add(HashAlgorithm.SHA256, DigestTypes.SHA256);
        sha2DigestBuilder.add(HashAlgorithm.SHA384, DigestTypes.SHA384);
        sha2DigestBuilder.add(HashAlgorithm.SHA512, DigestTypes.SHA512);
        sha2Digests = sha2DigestBuilder.build();
    }

    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final byte[] SINGLE_ZERO_BYTE = new byte[]{ 0 };
}
