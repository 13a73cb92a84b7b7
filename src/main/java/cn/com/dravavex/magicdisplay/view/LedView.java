/*
 * A grid of LedItemView cells that the user paints or erases by dragging, and that converts to and
 * from a flat byte array. init adds widthCount × heightCount children in column-major order, with
 * child index = column × heightCount + row. onMeasure derives a square cell size from the width
 * alone, and onLayout places each child by that index, so the grid may be taller than the view and
 * is scrolled by up to moveMax. dispatchTouchEvent maps a move position back to the same index,
 * changes that cell according to mode and reports it to LedListener. getData and setData hold one
 * byte per child, and the real-time methods pack a single row of getData's array into a 16-byte
 * buffer of bit flags.
 */
package cn.com.dravavex.magicdisplay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dravavex.magicdisplay.util.LogUtil;

public class LedView extends ViewGroup {
    private final static String TAG = "LedView";

    /**
     * Read only by getData and the real-time methods; onLayout ignores orientation, so the grid on
     * screen does not rotate.
     */
    public final static int ORIENTATION_PORTRAIT = 0;
    public final static int ORIENTATION_LANDSCAPE = 1;

    /**
     * MODE_NO, and any value other than MODE_PAINT or MODE_ERASER, makes touch moves change
     * nothing.
     */
    public final static int MODE_NO = 0;
    public final static int MODE_PAINT = 1;
    public final static int MODE_ERASER = 2;

    /** 宽度格数 */
    private int widthCount = 5;
    /** 高度格数 */
    private int heightCount = 10;
    /**
     * moveMax is how far the grid extends below the visible height. With heightCount 10, cells of
     * 216 px and a view height of 1800, it is 2160 - 1800 = 360. It is negative when the whole
     * grid fits.
     */
    int widthSize;
    int heightSize;
    int moveMax;

    /** 点作为格子的空闲 */
    private int pointMargin = 1;
    /** 点的直径 */
    private int pointLength;
    /** 点的总长度 */
    private int pointAllLength;
    //偏移量
    private int offset;
    // 多余的宽度
    private int xMore;

    //未选中颜色
    private int unSelectedColor = Color.rgb(255, 255, 255);

    //选中颜色
    private int selectedColor = Color.rgb(255, 255, 255);

    //模式
    private int mode;
    //方向
    private int orientation;

    //是否消耗触摸事件
    private boolean isDispatchTouch=true;

    private LedListener ledListener;

    /**
     * No constructor creates cells; the grid stays empty until init is called.
     */
    public LedView(Context context) {
        super(context);
    }

    public LedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are numbered down each column first. With heightCount 10, i = 23 gives column 2 and
     * row 3. Cells are appended to any existing children, so a rebuild needs removeAllChildView
     * first. widthCount must be non-zero before the next measure, because onMeasure divides by it.
     */
    public void init(int widthCount, int heightCount) {
        this.widthCount = widthCount;
        this.heightCount = heightCount;
        int i = 0;
        while (i < widthCount * heightCount) {
            LedItemView imageView = new LedItemView(getContext());
            imageView.setViewNumber(i);
            int columnNumber = i / heightCount;
            int rowNumber = i % heightCount;
            imageView.setColumnNumber(columnNumber);
            imageView.setRowNumber(rowNumber);
            imageView.setPaint(unSelectedColor);
            imageView.postInvalidate();
            addView(imageView );
            i++;
        }
    }
    /**
     * Same as the init above, except that kewRatio is passed to every cell's setPaint together
     * with the unselected colour.
     */
    public void init(int widthCount, int heightCount ,float kewRatio) {
        this.widthCount = widthCount;
        this.heightCount = heightCount;
        int i = 0;
        while (i < widthCount * heightCount) {
            LedItemView imageView = new LedItemView(getContext());
            imageView.setViewNumber(i);
            int columnNumber = i / heightCount;
            int rowNumber = i % heightCount;
            imageView.setColumnNumber(columnNumber);
            imageView.setRowNumber(rowNumber);
            imageView.setPaint(unSelectedColor,kewRatio);
            imageView.postInvalidate();
            addView(imageView );
            i++;
        }
    }

    /**
     * The child count is captured before the loop and index 0 is removed each time. Removing a
     * view shifts the rest down, so a rising index would skip every other child.
     */
    public void removeAllChildView() {
        int childCount = getChildCount();
        if (childCount>0) {
            for (int i = 0; i < childCount ; i++) {
                removeViewAt(0);
            }
        }
    }

    /**
     * The cell size comes from the width only, and the spec mode is ignored. Example: width 1083
     * and widthCount 5 give pointAllLength 216, leftover xMore 3, offset 1 and, with margin 1,
     * pointLength 214. measureChildren runs first, but onLayout sets the children's bounds itself.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        xMore = widthSize % widthCount;
        pointAllLength = widthSize / widthCount;
        pointLength = pointAllLength - pointMargin * 2;
        offset = xMore / 2;
        moveMax = heightCount * pointAllLength - heightSize;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * heightSize + moveMax reduces to heightCount × pointAllLength, the full height of the grid in
     * pixels.
     */
    public int getHeightSize() {
        return heightSize + moveMax;
    }

    /**
     * The parent bounds l, t, r and b are not used; each child's position follows from its index
     * alone. Example: j = 23, heightCount 10, cell 216, margin 1, offset 1 gives left 2×216+1+1 =
     * 434 and top 3×216+1 = 649, with a square side of 214.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 获得所有的子View
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View view = getChildAt(j);
            int childLeft = j / heightCount * pointAllLength + pointMargin + offset; //如果格子非常大，但是需要格子都集中到一起，这个位置可以设置一个值。
            int childTop = j % heightCount * pointAllLength + pointMargin;
            view.layout(childLeft, childTop, childLeft + pointLength, childTop + pointLength);
        }
    }

    /**
     * super is never called, so the cells themselves receive no touch events; the grid handles
     * every touch here. Only ACTION_MOVE changes cells, so a tap without movement paints nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        // Adding the scroll offset turns the touch into grid coordinates, so rows hidden above the
        // top are counted. The bounds test below compares the same sum, so it still checks only
        // the visible height.
        float y = getScrollY() + event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (x < 0 || x > widthSize || y < 0 || y > (getScrollY() + heightSize)) {
                    return true;
                }
                LogUtil.d("x:" + x + " widthSize:" + widthSize + " y:" + y + " heightSize:" + heightSize + "　pointAllLength：" + pointAllLength + " offset:" + offset);
                // Rows have no vertical offset; only columns are shifted by the centring offset.
                int row = (int)(y / pointAllLength);
                int column = (int)((x - offset) / pointAllLength);
                LogUtil.d(row + "行" + column + "列");
                // Uses the same column-major numbering as init. Example: offset 1, cell 216, x
                // 500, y 700 gives column 499/216 = 2 and row 3, so child 23. A touch left of
                // offset gives a small negative value that the int cast truncates to column 0.
                int childNumber = column * heightCount + row;
                // Touches in the leftover width on the right compute a column past the last one,
                // and touches below the last row a row past it; both are dropped here.
                if (row < heightCount && childNumber >= 0 && childNumber < getChildCount()) {
                    LedItemView childView = (LedItemView) getChildAt(childNumber);
                    // The early returns skip the listener, so it fires only when a cell actually
                    // changes. Dragging over an already painted cell does not report it again, and
                    // these returns yield true whatever isDispatchTouch holds.
                    switch (mode) {
                        case MODE_PAINT:
                            if (childView.isChecked()) {
                                return true;
                            }
                            childView.setChecked(true);
                            childView.setPaint(selectedColor);
                            childView.postInvalidate();
                            break;
                        case MODE_ERASER:
                            if (!childView.isChecked()) {
                                return true;
                            }
                            childView.setChecked(false);
                            childView.setPaint(unSelectedColor);
                            childView.postInvalidate();
                            break;
                        default:
                            return true;
                    }
                    // The listener receives the child index, then the column, then the row, then
                    // the new checked state.
                    if(ledListener!=null){
                        ledListener.onItemSelect(childView.getViewNumber(),childView.getColumnNumber(),childView.getRowNumber(),childView.isChecked());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return isDispatchTouch;
    }

    /**
     * Unlike a touch, this does not call LedListener. The same holds for setItemSelected,
     * setItemSelect and setData.
     */
    public void clearSelected() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            LedItemView childView = (LedItemView) getChildAt(i);
            childView.setChecked(false);
            childView.setPaint(unSelectedColor);
            childView.postInvalidate();
        }
    }

    /**
     * Indices outside the child range are ignored. The index uses the same column-major order as
     * init.
     */
    public void setItemSelected (int viewId, boolean selected){
        if (viewId>=0&&viewId<getChildCount())
        {
            LedItemView childView = (LedItemView)getChildAt(viewId);

            if (selected) {
                childView.setChecked(true);
                childView.setPaint(selectedColor);
                childView.postInvalidate();
            } else {
                childView.setChecked(false);
                childView.setPaint(unSelectedColor);
                childView.postInvalidate();
            }
        }
    }


    /**
     * 以当前方向的点阵为源，按目标方向输出数据
     */
    public byte[] getData(int targetOrientation) {
        // Each entry is 1 for a checked child and 0 otherwise. An orientation or target value
        // other than the two constants leaves the array all zero.
        int childCount = getChildCount();
        byte[] datas = new byte[childCount];
        switch (orientation) {
            case ORIENTATION_PORTRAIT:
                switch (targetOrientation) {
                    case ORIENTATION_PORTRAIT:
                        for (int i = 0; i < childCount; i++) {
                            LedItemView childView = (LedItemView) getChildAt(i);
                            if (childView.isChecked()) {
                                datas[i] = 1;
                            }
                        }
                        break;
                    case ORIENTATION_LANDSCAPE:
                        LogUtil.d("横屏数据childCount:" + childCount);
                        // Example with widthCount 5 and heightCount 10: j = 23 gives j/heightCount
                        // = 2 and j%heightCount = 3, so the mark goes to 3×5 + (5-2-1) = 17. Each
                        // group of widthCount outputs comes from one value of j%heightCount, in
                        // reverse order of j/heightCount.
                        for (int j = 0; j < childCount; j++) {
                            LedItemView childView = (LedItemView) getChildAt(j);
                            if (childView.isChecked()) {
                                int row = j / heightCount;
                                int column = j % heightCount;
                                datas[column * widthCount + (widthCount - row - 1)] = 1;
                            }
                        }
                        break;
                }
                break;
            case ORIENTATION_LANDSCAPE:
                switch (targetOrientation) {
                    case ORIENTATION_PORTRAIT:
                        // Example with widthCount 5 and heightCount 10: j = 23 gives 2 and 3, so
                        // the mark goes to (10-3-1)×5 + 2 = 32. Indices stay in range only while
                        // the child count equals widthCount × heightCount.
                        for (int j = 0; j < childCount; j++) {
                            LedItemView childView = (LedItemView) getChildAt(j);
                            if (childView.isChecked()) {
                                int row = j / heightCount;
                                int column = j % heightCount;
                                datas[(heightCount - column - 1) * widthCount + row] = 1;
                            }
                        }
                        break;
                    case ORIENTATION_LANDSCAPE:
                        for (int i = 0; i < childCount; i++) {
                            LedItemView childView = (LedItemView) getChildAt(i);
                            if (childView.isChecked()) {
                                datas[i] = 1;
                            }
                        }
                        break;
                }
                break;
        }
        return datas;
    }

    /**
     * Nothing changes if data is null or its length differs from the child count. No rotation is
     * applied, so getData(getOrientation()) fed back in restores the same cells. Any byte other
     * than 1 clears its cell.
     */
    public void setData(byte[] data) {
        if (data == null) {
            return;
        }

        int loop = data.length;
        int childCount = getChildCount();

        if (loop != childCount) {
            return;
        }

        for (int i = 0; i < loop; i++) {
            LedItemView ledItemView = (LedItemView) getChildAt(i);
            if (data[i] == 1) {
                ledItemView.setChecked(true);
                ledItemView.setPaint(selectedColor);
            } else {
                ledItemView.setChecked(false);
                ledItemView.setPaint(unSelectedColor);
            }
            ledItemView.postInvalidate();
        }
    }
    /**
     * Same as setData above, but keyRatio is passed to every cell's setPaint together with the
     * colour.
     */
    public void setData(byte[] data,float keyRatio) {
        if (data == null) {
            return;
        }

        int loop = data.length;
        int childCount = getChildCount();

        if (loop != childCount) {
            return;
        }

        for (int i = 0; i < loop; i++) {
            LedItemView ledItemView = (LedItemView) getChildAt(i);
            if (data[i] == 1) {
                ledItemView.setChecked(true);
                ledItemView.setPaint(selectedColor,keyRatio);
            } else {
                ledItemView.setChecked(false);
                ledItemView.setPaint(unSelectedColor,keyRatio);
            }
            ledItemView.postInvalidate();
        }
    }

    public int getWidthCount() {
        return widthCount;
    }

    public int getHeightCount() {
        return heightCount;
    }

    /**
     * Takes effect at the next measure. pointLength is pointAllLength - 2 × margin, so a margin of
     * half the cell or more gives cells of zero or negative size.
     */
    public void setPointMargin(int pointMargin) {
        this.pointMargin = pointMargin;
    }

    /**
     * Negative when the whole grid fits inside the measured height; valid only after a measure
     * pass.
     */
    public int getMoveMax() {
        return moveMax;
    }

    //================================自定义的颜色=====================================================

	public void setUnSelectedColor(int unSelectedColor) {
		this.unSelectedColor = unSelectedColor;
	}

	/**
	 * Cells already selected keep their old colour until they are painted again.
	 */
	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Changes only how getData and the real-time methods read the cells; nothing is redrawn or
     * laid out again.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public LedListener getLedListener() {
        return ledListener;
    }

    public void setLedListener(LedListener ledListener) {
        this.ledListener = ledListener;
    }

    /**
     * Called only from dispatchTouchEvent, after a cell has changed state.
     */
    public interface LedListener{
        public void onItemSelect(int viewNumber, int rolNumber, int lineNumber, boolean isSelect);
    }

	/**
	 * Has the same effect as setItemSelected, and out-of-range indices are ignored in the same
	 * way.
	 */
	public  void setItemSelect(int itemNumber,boolean isSelect){

		if(itemNumber<0||itemNumber>=getChildCount()){return;}

		LedItemView childView = (LedItemView) getChildAt(itemNumber);
		childView.setChecked(isSelect);

		if (isSelect){
			childView.setPaint(selectedColor);
			childView.postInvalidate();
		} else{
			childView.setPaint(unSelectedColor);
			childView.postInvalidate();
		}
	}

    public void setDispatchTouch(boolean dispatchTouch) {
        isDispatchTouch = dispatchTouch;
    }

    /**
     * The first argument receives the 0 or 1 flag computed by the get*RealTime callback methods,
     * and the second the 16-byte buffer.
     */
    public interface RealTimeDataListener{
        void onRealTimeData(int shenZhiType, byte[] datas);
    }

    private RealTimeDataListener realTimeDataListener;

    public RealTimeDataListener getRealTimeDataListener() {
        return realTimeDataListener;
    }

    public void setRealTimeDataListener(RealTimeDataListener realTimeDataListener) {
        this.realTimeDataListener = realTimeDataListener;
    }

    /**
     * 1248 and 12480 both go to get1248RealTime, 1664 to get1664RealTime, and every other value to
     * get536RealTime. The result goes to the listener passed in, not to the stored one.
     */
    public void getRealTime(int realtype, boolean isColor, int field, RealTimeDataListener iRealTimeData){

        switch (realtype){
            case 1248:
                get1248RealTime(isColor,field,iRealTimeData);
                break;
            case 12480:
                get1248RealTime(isColor,field,iRealTimeData);
                break;
            case 1664:
                get1664RealTime(isColor,field,iRealTimeData);
                break;
            default:
                get536RealTime(isColor,field,iRealTimeData);
                break;
        }

    }

    /**
     * Byte 0 is 3 and byte 1 is the field, reduced by 48 with flag 1 when isColor is set and field
     * is at least 48. Bytes 2 and 3 mark the checked cells whose index % heightCount equals field,
     * and the rest stay zero. The (byte) cast wraps fields above 127, so 200 becomes -56.
     */
    public void get1248RealTime(boolean isColor,int field,RealTimeDataListener iRealTimeData){


        byte[] sendData = new byte[16];
        sendData[0] = 3;
        int isForColor = 0;
        if (isColor){
            if(48<=field){
                isForColor = 1;
                sendData[1] = (byte)(field-48);
            }else {
                sendData[1] = (byte)field;
            }
        }else {
            sendData[1] = (byte)field;
        }

        byte[] ledData = getData(orientation);
        for(int ledDataNumber = 0;ledDataNumber<ledData.length;ledDataNumber++)
        {
            // Uses getData in the view's own orientation, so ledDataNumber / heightCount is the
            // column of the grid's child order.
            int line = ledDataNumber/heightCount;
            int row = ledDataNumber%heightCount;
            if (row==field)
            {

                if(ledData[ledDataNumber]==1)
                {
                    // Columns 0-3 set bits 4-7 of byte 3, and columns 4-11 set bits 0-7 of byte 2.
                    // Example: heightCount 10, field 2, checked child 12 gives column 1, so byte 3
                    // |= 0x20. Columns from 12 on are not recorded.
                    switch(line)
                    {
                        case 0:
                            sendData[3] |= 0x10;
                            break;
                        case 1:
                            sendData[3] |= 0x20;
                            break;
                        case 2:
                            sendData[3] |= 0x40;
                            break;
                        case 3:
                            sendData[3] |= (byte)0x80;
                            break;
                        case 4:
                            sendData[2] |= 0x01;
                            break;
                        case 5:
                            sendData[2] |= 0x02;
                            break;
                        case 6:
                            sendData[2] |= 0x04;
                            break;
                        case 7:
                            sendData[2] |= 0x08;
                            break;
                        case 8:
                            sendData[2] |= 0x10;
                            break;
                        case 9:
                            sendData[2] |= 0x20;
                            break;
                        case 10:
                            sendData[2] |= 0x40;
                            break;
                        case 11:
                            sendData[2] |= (byte)0x80;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (iRealTimeData!=null)
            iRealTimeData.onRealTimeData(isForColor,sendData);

    }

    /**
     * Same frame as get1248RealTime, but with a threshold of 36 and only five columns, packed into
     * the low five bits of byte 2.
     */
    public void get536RealTime(boolean isColor,int field,RealTimeDataListener iRealTimeData){


        byte[] sendData = new byte[16];
        sendData[0] = 3;
        int isForColor = 0;
        if (isColor){
            if(36<=field){
                isForColor = 1;
                sendData[1] = (byte)(field-36);
            }else {
                sendData[1] = (byte)field;
            }
        }else {
            sendData[1] = (byte)field;
        }

        byte[] ledData = getData(orientation);
        for(int ledDataNumber = 0;ledDataNumber<ledData.length;ledDataNumber++)
        {
            int line = ledDataNumber/heightCount;
            int row = ledDataNumber%heightCount;
            if (row==field)
            {

                if(ledData[ledDataNumber]==1)
                {
                    // Columns 0-4 map to bits 0-4 of byte 2, and byte 3 stays zero. Example: a
                    // checked cell in column 3 of the selected row sets 0x08.
                    switch(line)
                    {
                        case 0:
                            sendData[2] |= 0x01;
                            break;
                        case 1:
                            sendData[2] |= 0x02;
                            break;
                        case 2:
                            sendData[2] |= 0x04;
                            break;
                        case 3:
                            sendData[2] |= 0x08;
                            break;
                        case 4:
                            sendData[2] |= 0x10;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (iRealTimeData!=null)
            iRealTimeData.onRealTimeData(isForColor,sendData);

    }

    /**
     * Returns the frame instead of calling a listener, and never splits off a colour flag, so byte
     * 1 is field as given.
     */
    public byte[] getRealTime(int field){

        byte[] sendData = new byte[16];
        sendData[0] = 3;
        sendData[1] = (byte)field;

        byte[] ledData = getData(orientation);
        for(int ledDataNumber = 0;ledDataNumber<ledData.length;ledDataNumber++)
        {
            int rolNumber = ledDataNumber/heightCount;
            int lineNumber = ledDataNumber%heightCount;
            if (lineNumber==field)
            {

                if(ledData[ledDataNumber]==1)
                {
                    // Columns 0-5 set bits 2-7 of byte 3, and columns 6-13 set bits 0-7 of byte 2.
                    // Bits 0 and 1 of byte 3 are never set here.
                    switch(rolNumber)
                    {
                        case 0:
                            sendData[3] |= 0x04;
                            break;
                        case 1:
                            sendData[3] |= 0x08;
                            break;
                        case 2:
                            sendData[3] |= 0x10;
                            break;
                        case 3:
                            sendData[3] |= 0x20;
                            break;
                        case 4:
                            sendData[3] |= 0x40;
                            break;
                        case 5:
                            sendData[3] |= (byte)0x80;
                            break;
                        case 6:
                            sendData[2] |= 0x01;
                            break;
                        case 7:
                            sendData[2] |= 0x02;
                            break;
                        case 8:
                            sendData[2] |= 0x04;
                            break;
                        case 9:
                            sendData[2] |= 0x08;
                            break;
                        case 10:
                            sendData[2] |= 0x10;
                            break;
                        case 11:
                            sendData[2] |= 0x20;
                            break;
                        case 12:
                            sendData[2] |= 0x40;
                            break;
                        case 13:
                            sendData[2] |= (byte)0x80;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return sendData;
    }

    /**
     * Same frame as get1248RealTime, but with a threshold of 64 and sixteen columns across bytes 3
     * and 2.
     */
    public void get1664RealTime(boolean isColor,int field,RealTimeDataListener iRealTimeData){


        byte[] sendData = new byte[16];
        sendData[0] = 3;
        int isForColor = 0;
        if (isColor){
            if(64<=field){
                isForColor = 1;
                sendData[1] = (byte)(field-64);
            }else {
                sendData[1] = (byte)field;
            }
        }else {
            sendData[1] = (byte)field;
        }

        byte[] ledData = getData(orientation);
        for(int ledDataNumber = 0;ledDataNumber<ledData.length;ledDataNumber++)
        {
            int line = ledDataNumber/heightCount;
            int row = ledDataNumber%heightCount;
            if (row==field)
            {

                if(ledData[ledDataNumber]==1)
                {
                    // Columns 0-7 set bits 0-7 of byte 3, and columns 8-15 set bits 0-7 of byte 2.
                    // Example: a checked cell in column 9 of the selected row sets byte 2 |= 0x02.
                    switch(line)
                    {
                        case 0:
                            sendData[3] |= 0x01;
                            break;
                        case 1:
                            sendData[3] |= 0x02;
                            break;
                        case 2:
                            sendData[3] |= 0x04;
                            break;
                        case 3:
                            sendData[3] |= 0x08;
                            break;
                        case 4:
                            sendData[3] |= 0x10;
                            break;
                        case 5:
                            sendData[3] |= 0x20;
                            break;
                        case 6:
                            sendData[3] |= 0x40;
                            break;
                        case 7:
                            sendData[3] |= (byte)0x80;
                            break;
                        case 8:
                            sendData[2] |= 0x01;
                            break;
                        case 9:
                            sendData[2] |= 0x02;
                            break;
                        case 10:
                            sendData[2] |= 0x04;
                            break;
                        case 11:
                            sendData[2] |= 0x08;
                            break;
                        case 12:
                            sendData[2] |= 0x10;
                            break;
                        case 13:
                            sendData[2] |= 0x20;
                            break;
                        case 14:
                            sendData[2] |= 0x40;
                            break;
                        case 15:
                            sendData[2] |= (byte)0x80;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (iRealTimeData!=null)
            iRealTimeData.onRealTimeData(isForColor,sendData);

    }

    /**
     * Despite the shared name, this packs exactly as getRealTime(int): columns 0-13 go to bits 2-7
     * of byte 3 and then byte 2. The sixteen-column layout of the callback variant is not used.
     */
    public byte[] get1664RealTime(int field) {
        byte[] sendData = new byte[16];
        sendData[0] = 3;
        sendData[1] = (byte) field;

        byte[] ledData = getData(orientation);
        for (int ledDataNumber = 0; ledDataNumber < ledData.length; ledDataNumber++) {
            int rolNumber = ledDataNumber / heightCount;
            int lineNumber = ledDataNumber % heightCount;
            if (lineNumber == field) {
                if (ledData[ledDataNumber] == 1) {
                    switch (rolNumber) {
                        case 0:
                            sendData[3] |= 0x04;
                            break;
                        case 1:
                            sendData[3] |= 0x08;
                            break;
                        case 2:
                            sendData[3] |= 0x10;
                            break;
                        case 3:
                            sendData[3] |= 0x20;
                            break;
                        case 4:
                            sendData[3] |= 0x40;
                            break;
                        case 5:
                            sendData[3] |= (byte) 0x80;
                            break;
                        case 6:
                            sendData[2] |= 0x01;
                            break;
                        case 7:
                            sendData[2] |= 0x02;
                            break;
                        case 8:
                            sendData[2] |= 0x04;
                            break;
                        case 9:
                            sendData[2] |= 0x08;
                            break;
                        case 10:
                            sendData[2] |= 0x10;
                            break;
                        case 11:
                            sendData[2] |= 0x20;
                            break;
                        case 12:
                            sendData[2] |= 0x40;
                            break;
                        case 13:
                            sendData[2] |= (byte) 0x80;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return sendData;
    }
}
