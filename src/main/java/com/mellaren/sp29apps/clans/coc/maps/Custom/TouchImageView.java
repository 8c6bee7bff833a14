package com.mellaren.sp29apps.clans.coc.maps.Custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that the user can pinch to zoom, from the fitted size up to four times it.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first pinch starts from the matrix that fits the image to the view.
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the fitted matrix first keeps the image where it was; switching to
                    // MATRIX alone would drop that fit.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The new zoom is clamped to 1..MAX_ZOOM and factor is only what remains to apply:
                // at zoom 3.5 a pinch of 1.5 gives min(4, 5.25) = 4, so factor is 4 / 3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // The matrix accumulates every scale, so zoom must be updated with the same factor
                // to keep matching it.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true even for ACTION_DOWN makes the view receive the rest of the gesture,
        // which the detector needs.
        return true;
    }
}
