// Stand-in for the contrarywind WheelView in this project's Robolectric host: shows the selected item between its neighbours; a swipe or a tap on the upper/lower half moves it.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private float mItemHeight;
    private int mInitPosition;
    private int mCurrent;
    private float mDownY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = 36 * density;
    }

    public void setInitPosition(int initPosition) {
        mInitPosition = initPosition;
        if (mAdapter != null) {
            mCurrent = clamp(initPosition);
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setItemHeight(float itemHeight) {
        mItemHeight = itemHeight;
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrent = clamp(mInitPosition);
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int clamp(int index) {
        int count = mAdapter.getItemsCount();
        return count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
    }

    private int indexAt(int offset) {
        int count = mAdapter.getItemsCount();
        int index = mCurrent + offset;
        if (mCyclic && count > 0) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void moveBy(int steps) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0 || steps == 0) {
            return;
        }
        int index = mCyclic ? indexAt(steps) : clamp(mCurrent + steps);
        if (index == mCurrent) {
            return;
        }
        mCurrent = index;
        invalidate();
        if (mListener != null) {
            mListener.onItemSelected(mCurrent);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                if (Math.abs(dy) > mItemHeight / 2) {
                    // The wheel jumps straight to the new row with no fling or scroll animation,
                    // unlike the library. A swipe moves by the drag rounded to whole rows: dy =
                    // -80 px with 36 px rows gives Math.round(-2.22) = -2, so moveBy(2) moves two
                    // rows on.
                    moveBy(-Math.round(dy / mItemHeight));
                } else {
                    moveBy(event.getY() < getHeight() / 2f ? -1 : 1);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        mPaint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        int half = (int) Math.ceil(getHeight() / mItemHeight / 2);
        for (int offset = -half; offset <= half; offset++) {
            int index = indexAt(offset);
            if (index < 0) {
                continue;
            }
            mPaint.setColor(offset == 0 ? 0xFF2A2A2A : 0xFFA8A8A8);
            float baseline = centerY + offset * mItemHeight - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), x, baseline, mPaint);
        }
    }
}
