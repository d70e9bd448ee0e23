/*
 * Picks one MaterialDynamicColors accessor, using a selector fixed at construction, and applies it
 * to the DynamicScheme passed to apply. Each instance holds one selector and can be handed to code
 * that expects a plain Function. The scheme is therefore supplied later by the caller, while the
 * choice of accessor never changes for that instance.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class ColorSchemeFunction implements Function {
  /**
   * A selector from 0 to 28 picks a specific accessor. Any other value, including a negative one,
   * falls to the default branch.
   */
  public final byte selector;

  public ColorSchemeFunction(final byte selector) {
    this.selector = selector;
  }

  @Override
  public final Object apply(final Object value) {
    byte selector = this.selector;
    // The argument must be a DynamicScheme, or the cast throws ClassCastException; a null passes
    // the cast unchanged.
    DynamicScheme scheme = (DynamicScheme)value;
    switch (selector) {
      case 0:
        return MaterialDynamicColors.x1(scheme);
      case 1:
        return MaterialDynamicColors.R0(scheme);
      case 2:
        return MaterialDynamicColors.E0(scheme);
      case 3:
        return MaterialDynamicColors.h1(scheme);
      case 4:
        return MaterialDynamicColors.p(scheme);
      case 5:
        return MaterialDynamicColors.y(scheme);
      case 6:
        return MaterialDynamicColors.M1(scheme);
      case 7:
        return MaterialDynamicColors.n1(scheme);
      case 8:
        return MaterialDynamicColors.k1(scheme);
      case 9:
        return MaterialDynamicColors.N0(scheme);
      case 10:
        return MaterialDynamicColors.i1(scheme);
      case 11:
        return MaterialDynamicColors.j1(scheme);
      case 12:
        return MaterialDynamicColors.z(scheme);
      case 13:
        return MaterialDynamicColors.J0(scheme);
      case 14:
        return MaterialDynamicColors.O0(scheme);
      case 15:
        return MaterialDynamicColors.U0(scheme);
      case 16:
        return MaterialDynamicColors.T(scheme);
      case 17:
        return MaterialDynamicColors.U1(scheme);
      case 18:
        return MaterialDynamicColors.W(scheme);
      case 19:
        return MaterialDynamicColors.q(scheme);
      case 20:
        return MaterialDynamicColors.C1(scheme);
      case 21:
        return MaterialDynamicColors.e0(scheme);
      case 22:
        return MaterialDynamicColors.l0(scheme);
      case 23:
        return MaterialDynamicColors.v0(scheme);
      case 24:
        return MaterialDynamicColors.N(scheme);
      case 25:
        return MaterialDynamicColors.y0(scheme);
      case 26:
        return MaterialDynamicColors.r0(scheme);
      case 27:
        return MaterialDynamicColors.b1(scheme);
      case 28:
        return MaterialDynamicColors.K0(scheme);
      // For example, selectors 29, 100 and -1 all land here and get the result of
      // MaterialDynamicColors.D.
      default:
        return MaterialDynamicColors.D(scheme);
    }
  }
}
