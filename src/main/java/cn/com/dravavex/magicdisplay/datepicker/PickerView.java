/*
 * Draws up to five rows centred on the selected index, shifted by a pixel offset that follows the
 * finger during a drag. On release, the drag is rounded to whole rows, or a short tap moves one
 * row by which half was touched. moveBy then sets the new index, sets offset so the rows appear
 * where they were, and animates offset back to zero. With looping the index wraps around; without
 * it, the index stops at the ends. The listener is told of each selection at once, before any
 * animation ends.
 */
package cn.com.dravavex.magicdisplay.datepicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: a vertical wheel of texts. Dragging moves it by whole rows, a tap above or below the
 * middle moves one row; the row left in the middle is selected and reported to the listener.
 */
public class PickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> dataList = new ArrayList<>();
    /**
     * One row is twice the text size: 18sp at a scaledDensity of 2 gives 36 px text and 72 px
     * rows.
     */
    private final float rowHeight;
    private int selected;
    /**
     * Pixels the rows are drawn away from rest; a positive value moves them down.
     */
    private float offset;
    private float downY;
    private boolean canScrollLoop = true;
    private boolean canShowAnim = true;
    private ValueAnimator animator;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        rowHeight = paint.getTextSize() * 2;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setDataList(List<String> list) {
        // When the list passed in is dataList itself, clearing it first would leave nothing to
        // copy back.
        if (list != dataList) {
            dataList.clear();
            dataList.addAll(list);
        }
        // The selection returns to the first entry whenever the data is replaced; the listener is
        // not told.
        selected = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < dataList.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        this.canScrollLoop = canScrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    public void onDestroy() {
        onSelectListener = null;
        if (animator != null) animator.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no entries, touches are ignored, so moveBy never takes a modulo of size 0.
        if (dataList.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float moved = event.getY() - downY;
                // Dragging down selects earlier entries. With 72 px rows, a drag of +100 px gives
                // round(1.39) = 1, so rows = -1.
                int rows = -Math.round(moved / rowHeight);
                // A move under a quarter row (18 px with 72 px rows) counts as a tap: the upper
                // half selects the previous entry and the lower half the next.
                if (rows == 0 && Math.abs(moved) < rowHeight / 4) {
                    rows = event.getY() < getHeight() / 2f ? -1 : 1;
                }
                moveBy(rows);
                return true;
            default:
                return false;
        }
    }

    private void moveBy(int rows) {
        int size = dataList.size();
        int target = selected + rows;
        // When looping, the index wraps, e.g. size 10 and target -1 give ((-1 % 10) + 10) % 10 =
        // 9. Without looping it is clamped to 0..size-1.
        target = canScrollLoop ? ((target % size) + size) % size : Math.max(0, Math.min(size - 1, target));
        // Keeps the picture still at the switch. After a drag up of one row (offset -72, rows 1),
        // from is -72 + 72 = 0. After a tap, from starts one row away and slides in.
        float from = offset + (target - selected) * rowHeight;
        selected = target;
        offset = 0;
        // Without animation the rows jump straight to rest.
        if (canShowAnim) {
            animator = ValueAnimator.ofFloat(from, 0);
            animator.addUpdateListener(animation -> {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            invalidate();
        }
        // Called right away, not when the animation ends.
        if (onSelectListener != null) onSelectListener.onSelect(this, dataList.get(selected));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // The selected row plus two above and two below.
        for (int row = -2; row <= 2; row++) {
            int index = selected + row;
            if (canScrollLoop && !dataList.isEmpty()) index = ((index % dataList.size()) + dataList.size()) % dataList.size();
            if (index < 0 || index >= dataList.size()) continue;
            paint.setColor(row == 0 ? Color.parseColor("#01C9FD") : Color.GRAY);
            // Subtracting half of descent + ascent centres the text vertically on the row's line.
            float y = middle + row * rowHeight + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(index), getWidth() / 2f, y, paint);
        }
    }
}
