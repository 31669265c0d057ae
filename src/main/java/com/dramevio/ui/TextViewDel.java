/*
 * A TextView, offering only the two-argument constructor, that can draw a 3 px orange line through
 * its vertical middle on top of the normal text, giving a struck-through look. The line is off
 * until setTv(true) is called.
 */
package com.dramevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dramevio.activity.R;

public class TextViewDel extends TextView {
    private Context mContext;
    private boolean flag;

    public TextViewDel(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flag) {
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(mContext, R.color.orange));
            paint.setAntiAlias(true);//设置画笔抗锯齿
            paint.setStrokeWidth(3);
            canvas.drawLine(0, this.getHeight() / 2, this.getWidth(), this.getHeight() / 2, paint);
        }
    }

    /**
     * Returns the new value and does not invalidate the view, so the change shows at the next
     * redraw.
     */
    public boolean setTv(boolean falg) {
        this.flag = falg;
        return flag;
    }
}
