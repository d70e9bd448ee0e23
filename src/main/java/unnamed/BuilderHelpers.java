/*
 * Static wrappers that forward to JobInfo.Builder.setTraceTag and to WindowInsets.Builder's
 * setBoundingRects and setBoundingRectsIgnoringVisibility, passing the type mask and rectangle
 * list through unchanged.
 */
package unnamed;

import android.app.job.JobInfo;
import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.List;

public abstract class BuilderHelpers {
    public static void applyTraceTag(JobInfo.Builder builder, String traceTag) {
        builder.setTraceTag(traceTag);
    }
    public static void applyBoundingRects(WindowInsets.Builder builder, int typeMask, List<Rect> rects) {
        builder.setBoundingRects(typeMask, rects);
    }
    public static void applyBoundingRectsIgnoringVisibility(WindowInsets.Builder builder, int typeMask, List<Rect> rects) {
        builder.setBoundingRectsIgnoringVisibility(typeMask, rects);
    }

}
