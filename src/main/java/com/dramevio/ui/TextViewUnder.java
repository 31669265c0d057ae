/*
 * A TextView, offering only the two-argument constructor, that draws a 6 px black line along its
 * bottom edge on top of the normal text. Its flag starts true, so the line shows by default.
 */
package com.dramevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dramevio.activity.R;

public class TextViewUnder extends TextView {
    private Context mContext;
    private boolean flag = true;

    public TextViewUnder(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flag) {
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(mContext, R.color.black));
            paint.setAntiAlias(true);//设置画笔抗锯齿
            paint.setStrokeWidth(6);
            // Using y = getHeight() places the stroke's centre on the bottom edge.
            canvas.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight(), paint);
        }
    }

    /**
     * Returns the new value without invalidating the view, so the line changes at the next redraw.
     */
    public boolean setTv(boolean falg) {
        this.flag = falg;
        return flag;
    }
}
