/*
 * Bound no-argument function returning its receiver's simple class name; a null receiver throws
 * NullPointerException on invoke.
 */
package unnamed;

public final class ReceiverSimpleNameFunction extends BoundReference implements NoArgFunction {
    public ReceiverSimpleNameFunction(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }

    @Override // unnamed.NoArgFunction
    public final Object invoke() {
        Object obj = this.receiver;
        return obj.getClass().getSimpleName();
    }
}
