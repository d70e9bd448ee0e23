/*
 * A one-argument function reference. It casts its argument to Throwable, which throws for any
 * other type, hands it to m on the bound ErrorHandler receiver, and returns tv0.a. The constructor
 * forwards all reference metadata to lt unchanged.
 */
package unnamed;

public final class ThrowableHandlerReference extends lt implements ks {
  @Override
  public final Object invoke(Object p0) {
    Throwable throwable = (Throwable) p0;
    ErrorHandler errorHandler = (ErrorHandler) this.receiver;

    errorHandler.m(throwable);
    return tv0.a;
  }

  public ThrowableHandlerReference(int arity, Object receiver, Class owner, String name, String signature,
      int flags) {
    super(arity, receiver, owner, name, signature, flags);
  }
}
