/*
 * Sizes an ImageView to keep a recorded height-to-width ratio. Once setInitSize has stored two
 * positive sizes, onMeasure takes the width offered by the parent and derives the height from it.
 * Otherwise the normal ImageView measuring applies.
 */
package com.brivitia.onlineclasses.activity.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 按记录的原始宽高比，根据测量宽度计算高度的ImageView
 */
public class ScaleImageView extends ImageView {
    private int initWidth;
    private int initHeight;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitSize(int width, int height) {
        initWidth = width;
        initHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (initWidth > 0 && initHeight > 0) {
            int finalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // The float cast avoids integer division. For example, 400×300 gives a rate of 0.75,
            // so a width of 1080 gives a height of 810. A width size of 0 falls back to the height
            // spec's size.
            float rate = (float) initHeight / initWidth;
            int finalHeight = finalWidth > 0 ? (int) (finalWidth * rate) : measureHeight;
            this.setMeasuredDimension(finalWidth, finalHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
