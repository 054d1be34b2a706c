/*
 * Stand-in for the PhotoView library (com.github.chrisbanes:PhotoView), which no registry serves,
 * written for this app. The app only uses the view type (two image-detail layouts, filled by
 * Glide), so this is just a zoomable ImageView: the picture is fitted and centred, pinch zooms it
 * between 1x and 3x around the fingers, a double tap zooms to 2x at the tapped point or back to
 * 1x, and a drag moves the zoomed picture without letting its edges leave the view.
 */
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fits the drawable into the view, centred. Rebuilt whenever the drawable or the size changes.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after mBaseMatrix.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Keeps the resulting scale within MIN_SCALE and MAX_SCALE.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                if (scale < DOUBLE_TAP_SCALE) {
                    zoomBy(DOUBLE_TAP_SCALE / scale, e.getX(), e.getY());
                } else {
                    mSuppMatrix.reset();
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });

        resetMatrices();
    }

    /**
     * The picture is always placed through the image matrix, so other scale types are ignored.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * A new picture starts fitted and unzoomed. The super constructor may call this before the
     * matrices exist.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mGestureDetector != null) {
            resetMatrices();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrices();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void resetMatrices() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();

        Drawable drawable = getDrawable();
        int viewWidth = getContentWidth();
        int viewHeight = getContentHeight();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Focus is in view coordinates; ImageView draws the matrix inside the padding.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        mSuppMatrix.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Keeps the picture in view, then shows it. Along each axis a picture smaller than the view is
     * centred, and a larger one may not leave a gap at either edge.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(mDisplayRect);

            float dx = boundsCorrection(mDisplayRect.left, mDisplayRect.right, getContentWidth());
            float dy = boundsCorrection(mDisplayRect.top, mDisplayRect.bottom, getContentHeight());
            mSuppMatrix.postTranslate(dx, dy);
        }

        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private static float boundsCorrection(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
