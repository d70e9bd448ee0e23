/*
 * Pairs a name with the item list it is given, storing that list reference as passed; EMPTY is the
 * constant 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedItemList {
  public static final int EMPTY;
  public final String name;
  public final List items;

  static {
    EMPTY = 0;
    Collections.unmodifiableList(new ArrayList<>());
  }

  public NamedItemList(String name, List items) {
    this.name = name;
    this.items = items;
  }
}
