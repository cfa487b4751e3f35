/*
 * An ImageView drawn with a matrix built from two parts. baseMatrix fits the drawable, centred,
 * into the padded view, and suppMatrix holds the user's zoom and pan on top of it. Gestures only
 * change suppMatrix, and every change goes through applyMatrix. applyMatrix first corrects the
 * translation in checkBounds, then sets base followed by supp as the image matrix. A new drawable
 * or a new view size rebuilds the base and drops the user's transform. Touch handling stays off
 * until enable is called; before that the view behaves like a plain ImageView.
 */
package com.dorrolor.hokai.jiadingapplication.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * 可缩放的图片：图片按比例居中显示；enable() 之后可双指缩放、拖动、双击放大/还原。
 * 缩放范围为居中显示大小的 1 到 4 倍，拖动不会把图片拖出边界。
 */
public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * 图片按比例居中的矩阵
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * 用户缩放/拖动的矩阵
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix holding base followed by supp; checkBounds and applyMatrix both reuse it.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch rectangle for the drawable's current bounds in the view.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch buffer for reading suppMatrix in getScale.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private boolean zoomEnabled;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX is the scale type under which setImageMatrix takes effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor is skipped so that the matrix stays finite.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // 限制在最小与最大倍数之间
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                // The factor is recomputed from the clamped target. At scale 3.5, a factor of 1.5
                // would give 5.25, which is clamped to 4, so 4 / 3.5 ≈ 1.14 is applied.
                factor = target / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets onTouchEvent report the gesture as handled, so the
                // view keeps receiving the rest of it.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops the two-finger movement of a pinch from also panning. scaleDetector is fed
                // first in onTouchEvent, so this flag is current here.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX and distanceY are the old position minus the new one, so they are
                // negated to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // 放大后拖动时不让外层（如 ViewPager）抢走事件
                ViewParent parent = getParent();
                // At scale 1 the parent may still take the swipe, for example so that a pager can
                // change pages.
                if (parent != null && getScale() > MIN_SCALE) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击：原大时放大到 2 倍，否则还原
                float scale = getScale();
                // Below 2 it zooms to 2 about the tap point; at 2 or more it returns to 1.
                // Example: from scale 3, the factor applied is 1 / 3.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap timeout and is passed on as
                // a normal click.
                return performClick();
            }
        });
    }

    /**
     * 打开手势缩放
     */
    public void enable() {
        zoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to scale.
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // Both detectors see every event; scaleDetector goes first so its progress state is up to
        // date for onScroll.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so any resize, including the first layout, rebuilds it
        // and drops the zoom.
        resetMatrix();
    }

    /**
     * 图片按比例缩放到视图内并居中，去掉用户的缩放
     */
    private void resetMatrix() {
        // 父类构造时就可能调用 setImageDrawable，那时矩阵还没有创建
        if (suppMatrix == null) {
            return;
        }
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or with a drawable that has no intrinsic size, the base stays identity
        // until the next reset.
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly until the image fits entirely inside, then centres it.
            // Example: a 400 x 200 image in a 1000 x 1000 area is scaled by 2.5 to 1000 x 500 and
            // moved 250 down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 先把位置限制在边界内，再设给 ImageView
     */
    private void applyMatrix() {
        // Bounds are corrected first, so the matrix handed to the ImageView already keeps the
        // image in place.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * 图片比视图小的方向上居中，比视图大的方向上不留空白
     */
    private void checkBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's intrinsic rectangle to where it currently lands in the view.
        drawMatrix.mapRect(displayRect);

        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (displayRect.height() <= viewHeight) {
            // An image shorter than the view is moved so that its top sits at half the spare
            // height.
            dy = (viewHeight - displayRect.height()) / 2 - displayRect.top;
        } else if (displayRect.top > 0) {
            dy = -displayRect.top;
        } else if (displayRect.bottom < viewHeight) {
            dy = viewHeight - displayRect.bottom;
        }
        if (displayRect.width() <= viewWidth) {
            dx = (viewWidth - displayRect.width()) / 2 - displayRect.left;
        } else if (displayRect.left > 0) {
            // An image wider than the view has gaps at its edges closed. Example: a 2000-wide
            // image with its left edge at 100 in a 1000-wide view gets dx = -100.
            dx = -displayRect.left;
        } else if (displayRect.right < viewWidth) {
            dx = viewWidth - displayRect.right;
        }
        // Only suppMatrix is moved; applyMatrix then rebuilds drawMatrix with the corrected
        // translation.
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * 当前相对于居中显示的缩放倍数
     */
    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // The length of suppMatrix's first column, which equals its x scale because only scales
        // and translations are applied to it; 1 means the fitted size.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }
}
