/*
 * Animator update listener that passes the stored Protection and the current ValueAnimator to one
 * of two static Protection methods, chosen by kind.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.core.view.insets.Protection;

public final class ProtectionAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final Protection protection;

    public ProtectionAnimationListener(Protection protection, byte kind) {
        this.kind = kind;
        this.protection = protection;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        byte kind = this.kind;
        Protection protection = this.protection;

        // Kind 0 calls b; every other value, not only 1, calls a.
        switch (kind) {
            case 0:
                Protection.b(protection, animation);
                return;
            default:
                Protection.a(protection, animation);
        }
    }
}
