/*
 * Passes the given vt delegate to rt, returns the inherited field a from a(), and routes clone()
 * through d_3().
 */
package unnamed;

public final class DelegatingValueHolder extends rt implements la0 {
  @Override
  public final vt a() {
    return a;
  }

  @Override
  public final Object clone() {
    return d_3();
  }

  public DelegatingValueHolder(vt delegate) {
    super(delegate);
  }
}
