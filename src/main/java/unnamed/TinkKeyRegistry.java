/*
 * Sets up three shared fields once, when the class loads, in this order: an nf0 built from b3, k1
 * and an f, then the call to a3.B(), then a q50 template for the Tink AesEaxKey type URL bound to
 * k1 as SYMMETRIC, and finally a new l2.
 */
package unnamed;

public abstract class TinkKeyRegistry {
  public static final q50 aesEaxKeyTemplate;
  public static final nf0 symmetricKeyManager;
  public static final l2 legacyKeyRegistry;

  static {
    Class<b3> clazz = b3.class;
    Class<k1> clazz0 = k1.class;
    f f = new f((byte) 14);
    symmetricKeyManager = new nf0(clazz, clazz0, f);
    a3.B();
    aesEaxKeyTemplate = new q50("type.googleapis.com/google.crypto.tink.AesEaxKey", k1.class,
        z30.SYMMETRIC);

    legacyKeyRegistry = new l2();
  }
}
