/*
 * Builder over a MessageValue that returns its stored default instance and implements clone by
 * delegating to cloneBuilder.
 */
package unnamed;

public final class DefaultCloneable extends MessageBuilder implements MessageSource {
    public DefaultCloneable(MessageValue obj) {
        super(obj);
    }

    @Override
    public final MessageValue getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }
}
