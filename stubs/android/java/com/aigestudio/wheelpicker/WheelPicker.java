/*
 * Releasing a drag snaps at once to the nearest whole row, with no fling, inertia or scroll
 * animation, unlike the AigeStudio WheelPicker, which flings and settles with a scroller.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the AigeStudio WheelPicker view (cn.aigestudio.wheelpicker:WheelPicker 1.1.x, not served by
 * Maven Central). Only the members the app calls (XActivity_WheelPicker, JiaoHuoRQActivity,
 * XActivity_ChineseAreaAddress).
 * <p>
 * A vertical wheel: shows the items with the selected one in the middle row. Dragging up/down moves the
 * selection by whole rows, tapping a row above/below the middle selects that row; a changed selection is
 * reported to {@link OnItemSelectedListener}. setData / setSelectedItemPosition only set, they do not report.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    /**
     * Five visible rows are fixed here, while the library lets the count be set.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;

    private List data = new ArrayList();
    private int selectedPosition;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemTextSize;
    private int itemTextColor = Color.parseColor("#888888");
    private int selectedItemTextColor = Color.BLACK;
    private boolean atmospheric, curtain, indicator, curved, cyclic;
    private int curtainColor = Color.parseColor("#11000000");
    private int indicatorColor = Color.parseColor("#22000000");
    private int indicatorSize = 1;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private int dragOffset;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedPosition > this.data.size() - 1) {
            selectedPosition = Math.max(0, this.data.size() - 1);
        }
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** 非选中项渐隐 */
    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    /** 选中行的背景(幕布) */
    public void setCurtain(boolean curtain) {
        this.curtain = curtain;
        invalidate();
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    /** 选中行上下两条线 */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** 线高, 像素 */
    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    /** 离中间越远字越小 */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** 循环显示 */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    /** 字号, 像素 */
    public void setItemTextSize(int size) {
        itemTextSize = size;
        requestLayout();
        invalidate();
    }

    private int itemHeight() {
        return itemTextSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(itemTextSize);
        float maxTextWidth = 0;
        for (Object item : data) {
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize((int) maxTextWidth + itemTextSize * 2, widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEM_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        if (curtain) {
            paint.setColor(curtainColor);
            canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY - h / 2f + indicatorSize, paint);
            canvas.drawRect(0, centerY + h / 2f - indicatorSize, getWidth(), centerY + h / 2f, paint);
        }
        int size = data.size();
        if (size == 0) {
            return;
        }
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedPosition + i;
            if (cyclic) {
                index = Math.floorMod(index, size);
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * h + dragOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * half));
            // Curved only shrinks the text with distance from the middle here, whereas the library
            // draws the wheel as a rotated 3D cylinder.
            paint.setTextSize(curved ? itemTextSize * (1f - 0.25f * distance) : itemTextSize);
            paint.setColor(Math.abs(y - centerY) < h / 2f ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                paint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            }
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    dragOffset = (int) dy;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int steps;
                if (dragging) {
                    steps = -Math.round(dragOffset / (float) itemHeight());
                } else {
                    steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    performClick();
                }
                dragOffset = 0;
                moveBy(steps);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
        }
        return true;
    }

    private void moveBy(int steps) {
        int size = data.size();
        int target = selectedPosition + steps;
        target = cyclic ? Math.floorMod(target, size) : Math.max(0, Math.min(target, size - 1));
        boolean changed = target != selectedPosition;
        selectedPosition = target;
        invalidate();
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(target), target);
        }
    }
}
