package com.torletia.simplemoonphasecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import unnamed.ZoomTouchListener;

// A custom ZoomLayout class for the lunar details within the day cells
// for applying pinch-to-zoom and panning capabilities

public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    public static final int NONE = 0;
    public int touchCount = 1;

    public float zoomScale = 1f;
    /**
     * 0 means there is no previous factor, so onScale applies the next factor unconditionally.
     */
    public float lastScaleFactor = 0f;
    public final float maxScale;
    public final float minScale;
    public float lastTouchX = 0f;
    public float lastTouchY = 0f;
    public float translationX = 0f;
    public float translationY = 0f;
    public float lastFocusX = 0f;
    public float lastFocusY = 0f;
    public boolean isPanning = false;
    public long lastEventTime = System.currentTimeMillis();
    public boolean isDragging = false;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Determine if the device is a tablet using a boolean resource
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Set different maxScale and minScale values for tablets and smartphones
        if (isTablet) {
            // Set the maxScale and minScale for tablet devices
            maxScale = 1.45f;
            minScale = 1.0f;
        } else {
            // Set the default maxScale and minScale for smartphones
            maxScale = 1.55f;
            minScale = 1.0f;
        }

        // Initialize the ScaleGestureDetector to handle zoom gestures
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, this);

        // Touch events are handled by a listener that also feeds the scale detector
        setOnTouchListener(new ZoomTouchListener(this, scaleGestureDetector));
    }



    /**
     * Needs at least one child, because getChildAt(0) returns null on an empty layout. Only the
     * first child is transformed.
     */
    public void applyTransform() {
        getChildAt(0).setScaleX(zoomScale);
        getChildAt(0).setScaleY(zoomScale);
        getChildAt(0).setTranslationX(translationX);
        getChildAt(0).setTranslationY(translationY);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on to deliver onScale for this gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        // A factor whose sign differs from the previous one is dropped and resets the reference to
        // 0, so the following factor is applied.
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            zoomScale *= scaleFactor;
            // Clamps to [minScale, maxScale], e.g. on a phone 1.5 * 1.1 = 1.65 becomes 1.55.
            zoomScale = Math.min(zoomScale, maxScale);
            zoomScale = Math.max(minScale, zoomScale);
            lastScaleFactor = scaleFactor;
        } else {
            lastScaleFactor = 0;
        }

        // Marking the event handled makes the next factor relative to this event rather than
        // accumulated.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }
}
