package unnamed;

import android.app.job.JobInfo;
import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.List;

/**
 * Static wrappers that forward each argument unchanged to the matching platform builder setter,
 * adding no checks.
 */
public abstract class BuilderHelpers {
    public static void applyTraceTag(JobInfo.Builder builder, String str) {
        builder.setTraceTag(str);
    }
    public static void applyBoundingRects(WindowInsets.Builder builder, int i, List<Rect> list) {
        builder.setBoundingRects(i, list);
    }
    public static void applyBoundingRectsIgnoringVisibility(WindowInsets.Builder builder, int i, List<Rect> list) {
        builder.setBoundingRectsIgnoringVisibility(i, list);
    }

}
