/*
 * Supplies MessageInfo for any message class that the factory reports it supports.
 */
package unnamed;

public interface MessageFactory {
  MessageInfo findFactory(Class messageType);

  boolean supports(Class messageType);
}
