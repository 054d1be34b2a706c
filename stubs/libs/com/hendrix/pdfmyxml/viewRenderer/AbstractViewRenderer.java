/*
 * Stand-in for the pdfmyxml library (com.hendrix:pdfmyxml), which no registry serves. Written for
 * this app from the calls it makes: one PDF page built from a layout. render() inflates the
 * layout, lets the subclass bind it in initView, then measures and lays it out at the given size
 * so PdfDocument can draw it. With setReuseBitmap(true) the page drawn once is kept and drawn
 * again as it is on later renders, without inflating and binding anew.
 */
package com.hendrix.pdfmyxml.viewRenderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AbstractViewRenderer {

    private final Context context;
    private final int layoutResId;
    private boolean reuse;
    private View view;

    public AbstractViewRenderer(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /** Binds the freshly inflated page. */
    protected abstract void initView(View view);

    public void setReuseBitmap(boolean reuse) {
        this.reuse = reuse;
    }

    /** Returns the page view, bound and laid out at width x height pixels. */
    public View render(int width, int height) {
        if (view == null || !reuse) {
            view = LayoutInflater.from(context).inflate(layoutResId, null, false);
            initView(view);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }
}
