/*
 * Image view that shades everything except a centered rectangle 80% of the view wide and 20% high.
 * On every pass, onDraw rebuilds the rectangle from the current size. It turns the rectangle into
 * a path with an inverse even-odd fill, so the path covers the area outside it, then clips the
 * canvas to that path and fills it with one color. Both paints are transparent, so their draw
 * passes leave no visible mark.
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

import br.com.selrino.gestor.R;

public class DrawRectImageView extends AppCompatImageView {

    private Paint mPaint;
    private Paint mSemiBlackPaint;

    private RectF mRect;
    private Path mPath;

    public DrawRectImageView(Context context, AttributeSet attributes) {
        super(context, attributes);
        init(context, attributes);
    }

    public DrawRectImageView(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        init(context, attributes);
    }

    private void init(Context context, AttributeSet attributes) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attributes, R.styleable.DrawRectImageView, 0 , 0);

        // The finally block recycles the styled attributes even if paint setup throws. No
        // attribute is read from them.
        try {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);

            mPaint.setColor(Color.TRANSPARENT);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(10);

            mPaint.setAlpha(0); // 0 Invisibility

            mSemiBlackPaint = new Paint();
            mSemiBlackPaint.setColor(Color.TRANSPARENT);
            mSemiBlackPaint.setStrokeWidth(10);

            mRect = new RectF();
            mPath = new Path();
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        // Example: a 1000 by 500 view gives an 800 by 100 rectangle at left 100, top 200, right
        // 900, bottom 300.
        float rectWidth = (float)(width * 0.8);
        float rectHeight = (float)(height * 0.2);
        float leftmost = (width - rectWidth) / 2;
        float topmost = (height - rectHeight) / 2;

        mRect.set(leftmost, /*left*/
                  topmost,  /*top*/
                  leftmost + rectWidth, /*right*/
                  topmost + rectHeight); /*bottom*/

        // The path is reset first, because onDraw runs repeatedly and would otherwise keep adding
        // rectangles.
        mPath.reset();

        /* inner rect draw */
        mPath.addRect(mRect, Path.Direction.CW);

        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        // surround the rect with color
        canvas.drawPath(mPath, mSemiBlackPaint);
        canvas.drawPath(mPath, mPaint);
        // Clipping to the inverse path limits the color fill below to the area outside the
        // rectangle, so the rectangle itself stays unshaded.
        canvas.clipPath(mPath);
        canvas.drawColor(Color.parseColor("#80000000"));
    }
}
