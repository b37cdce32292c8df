/*
 * Fades a view in by animating its alpha from 0 to 1. It animates the given view if there is one,
 * and otherwise the parent layout.
 */
package app.ui.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FadeAnimator {

    @NotNull
    public static final FadeAnimator INSTANCE = new FadeAnimator();

    /**
     * The fadeIn methods are static; no other instance can be made.
     */
    private FadeAnimator() { }

    // Fades in with the default duration of 400 ms.
    public static void fadeIn(
            @Nullable View view,
            @Nullable ConstraintLayout parent
    ) {
        // Delegates with the fixed duration of 400 ms.
        fadeIn(view, parent, 400L);
    }

    public static void fadeIn(
            @Nullable View view,
            @Nullable ConstraintLayout parent,
            long durationMs
    ) {
        // Stays null when both arguments are null, so the call then does nothing.
        ObjectAnimator animator = null;
        if (view != null) {
            // The view takes precedence, and the parent is ignored whenever view is non-null.
            // Starting from 0 makes the target transparent at once before it fades up.
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1).setDuration(durationMs);
        } else if (parent != null) {
            animator = ObjectAnimator.ofFloat(parent, View.ALPHA, 0, 1).setDuration(durationMs);
        }
        if (animator != null) {
            animator.start();
        }
    }

}
