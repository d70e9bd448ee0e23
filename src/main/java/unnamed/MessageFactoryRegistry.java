/*
 * A composite factory that asks its factories in array order and delegates to the first one that
 * supports the message class.
 */
package unnamed;

public final class MessageFactoryRegistry implements MessageFactory {
  /**
   * Must be assigned before use, because a null array makes both methods throw
   * NullPointerException when reading its length.
   */
  public MessageFactory[] factories;

  @Override
  public final MessageInfo findFactory(Class messageType) {
    MessageFactory[] allFactories;
    int count = (allFactories = this.factories).length;

    for (int index = 0; index < count; ++index) {
      MessageFactory factory = allFactories[index];
      if (factory.supports(messageType)) {
        return factory.findFactory(messageType);
      }
    }

    String typeName = messageType.getName();
    // When no factory matches, the class name is reported through RegistryErrors.fail, and null is
    // returned if that call returns.
    RegistryErrors.fail("No factory is available for message type: ".concat(typeName));
    return null;
  }

  @Override
  public final boolean supports(Class messageType) {
    MessageFactory[] allFactories;
    int count = (allFactories = this.factories).length;

    for (int index = 0; index < count; ++index) {
      MessageFactory factory = allFactories[index];
      if (factory.supports(messageType)) {
        return true;
      }
    }

    return false;
  }
}
