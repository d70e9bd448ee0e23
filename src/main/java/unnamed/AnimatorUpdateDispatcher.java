/*
 * Routes each animation frame to a static helper chosen by mode, passing the stored target and the
 * animator: mode 0 goes to a DeterminateDrawable helper, 1 to a DrawerLayout helper, and any other
 * value to a ClippableRoundedCornerLayout helper. The target must have the type its mode expects,
 * or the cast throws ClassCastException on the first update.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;
import com.google.android.material.progressindicator.DeterminateDrawable;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final byte mode;
    public final Object target;

    public AnimatorUpdateDispatcher(Object obj, byte mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                DeterminateDrawable.b((DeterminateDrawable) this.target, valueAnimator);
                break;
            case 1:
                DrawerLayoutUtils.a((DrawerLayout) this.target, valueAnimator);
                break;
            default:
                MaterialMainContainerBackHelper.b((ClippableRoundedCornerLayout) this.target, valueAnimator);
                break;
        }
    }
}
