package cn.com.dravavex.magicdisplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 一个LED点 (one dot of a LedView: its number, column and row, whether it is lit, and the colour
 * it is drawn in, as a round dot filling ratio of its cell)
 */
public class LedItemView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratio = 0.8f;
    private int viewNumber;
    private int columnNumber;
    private int rowNumber;
    private boolean checked;

    public LedItemView(Context context) {
        super(context);
    }

    public void setPaint(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    public void setPaint(int color, float ratio) {
        this.ratio = ratio;
        setPaint(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f * ratio;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    public int getViewNumber() {
        return viewNumber;
    }

    public void setViewNumber(int viewNumber) {
        this.viewNumber = viewNumber;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
