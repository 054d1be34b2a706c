/*
 * Image view that shades everything outside a fixed 800 by 800 pixel square centered in the view,
 * and outlines the square with a 10-pixel stroke. init picks the stroke color from layout
 * attributes, or a green default when the view is built in code. onDraw re-centers the square on
 * every pass, strokes the inverse path, clips to it and fills the outside with one color.
 */
package br.com.selrino.gestor.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import br.com.selrino.gestor.R;

public class DrawRectImageViewTwo extends AppCompatImageView {

    private Paint mPaint;
    private Paint mSemiBlackPaint;

    private RectF mRect;
    private Path mPath;

    private int mCustomColor;

    public DrawRectImageViewTwo(Context context) {
        super(context);
        init(null);
    }

    public DrawRectImageViewTwo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public DrawRectImageViewTwo(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        init(attributeSet);
    }

    public void init(AttributeSet attributeSet) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.TRANSPARENT);

        mRect = new RectF();
        mPath = new Path();

        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attributeSet, R.styleable.DrawRectImageViewTwo);
            // The color comes from the first attribute of the styleable. If the layout leaves it
            // unset, zxing_transparent is used, unlike the colorGreen default of the code-only
            // constructor.
            mCustomColor =
                    typedArray.getColor(0, ContextCompat.getColor(getContext(), R.color.zxing_transparent));
            typedArray.recycle();
        } else {
            mCustomColor = ContextCompat.getColor(getContext(), R.color.colorGreen);
        }

        mPaint.setColor(mCustomColor);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        // setAlpha runs after setColor, so it replaces the alpha of the chosen color. The outline
        // is always drawn at alpha 100 out of 255.
        mPaint.setAlpha(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cy = getHeight() / 2;
        int cx = getWidth() / 2;

        // Example: a 1080 by 1920 view gives the center 540, 960 and the square 140, 560, 940,
        // 1360. A view narrower than 800 pixels puts the left edge below zero.
        mRect.set(cx - 400, cy - 400, cx + 400, cy + 400);

        mPath.reset();

        mPath.addRect(mRect, Path.Direction.CW);

        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        canvas.drawPath(mPath, mSemiBlackPaint);
        canvas.drawPath(mPath, mPaint);

        // The clip follows the inverse fill, so the color below covers only the area outside the
        // square.
        canvas.clipPath(mPath);
        canvas.drawColor(Color.parseColor("#80000000"));
    }
}
