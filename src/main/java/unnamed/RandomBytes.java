/*
 * Returns n bytes filled from the calling thread's SecureRandom in secureRandomHolder. An n of 0
 * gives an empty array, and a negative n throws NegativeArraySizeException.
 */
package unnamed;

import java.security.SecureRandom;

public abstract class RandomBytes {
    public static final SecureRandomThreadLocal secureRandomHolder = new SecureRandomThreadLocal((byte) 7);

    public static byte[] randomBytes(int n) {
        byte[] bArr = new byte[n];
        SecureRandom random = (SecureRandom) secureRandomHolder.get();

        random
                .nextBytes(bArr);
        return bArr;
    }
}
