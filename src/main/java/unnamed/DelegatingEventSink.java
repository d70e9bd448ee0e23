/*
 * Forwards each event unchanged to the ActionDispatcher given at construction, calling its
 * dispatch with the same item and integer.
 */
package unnamed;

public final class DelegatingEventSink implements EventSink {

    public final ActionDispatcher dispatcher;

    public DelegatingEventSink(ActionDispatcher actionDispatcher) {
        this.dispatcher = actionDispatcher;
    }

    @Override
    public final void onEvent(SignatureItem signatureItem, int i) {
        this.dispatcher.dispatch(signatureItem, i);
    }
}
