/*
 * Turns a swipe of the top card in any of the four directions into moving its item to the end of
 * the list, and animates the stack while the card is dragged. onChildDraw measures the drag
 * distance against half the RecyclerView width, capped at 1. It then tilts and shrinks the dragged
 * card and grows and lifts the cards under it toward the next level, so when onSwiped reorders the
 * list and notifies the adapter the stack already has its new shape. Drag-to-reorder is off
 * because the drag flags passed to the constructor are 0.
 */
package cn.com.dravavex.magicdisplay.activity.main;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import java.util.List;

public class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {
    private final static String TAG = "ItemTouchCallback";
    private List<Item> itemList;
    private CardAdapter cardAdapter;
    private RecyclerView recyclerView;
    public ItemTouchCallback(RecyclerView recyclerView,List<Item> data, CardAdapter adapter) {
        // 让itemTouchHelper监听上、下、左、右四个方向的滑动

        super(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.recyclerView = recyclerView;
        this.itemList = data;
        this.cardAdapter = adapter;
    }

    /**
     * The item leaves its layout position and is appended, so the next card becomes position 0 and
     * the swiped one becomes the deepest.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 把划走的item移到列表最后
        Item m = itemList.remove(viewHolder.getLayoutPosition());
        // list移除完之后，同时会把该index对应的item也移除，最后索引为最底层
        itemList.add(m);
        // 恢复旋转
        viewHolder.itemView.setRotation(0);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // 计算比率
        double ratio = Math.sqrt(dX * dX + dY * dY) / (getThreshold());
        Log.e(TAG, "fraction: " + ratio );
        if(1 < ratio){
            ratio = 1;
        }
        // i为item的层数坐标值，越大item的层数越少，最上层为childcount-1
        int childcount = recyclerView.getChildCount();
        for (int i = childcount; i > 0; i--) {
            View view = recyclerView.getChildAt(i - 1);
            // 当前是前几个的
            if (viewHolder.getLayoutPosition() != 0) {
                // 如果当前需要刷新，则刷新列表
                if (!viewHolder.isRecyclable()) {
                    cardAdapter.notifyDataSetChanged();
                }
            }else{
                if(i == childcount){ // 最上层，对刚刚划走的进行旋转倾斜
                    // Rotation is not capped: dX 250 at threshold 500 tilts 7.5 degrees, and dX
                    // 1000 tilts 30.
                    view.setRotation((dX / getThreshold()) * CardConfig.MAX_ROTATION);
                    float offpos = childcount - i;
                    view.setScaleX((float) (1 - CardConfig.SCALE_GAP * offpos - CardConfig.MIN_SCALE * ratio));
                    view.setScaleY((float) (1 - CardConfig.SCALE_GAP * offpos - CardConfig.MIN_SCALE * ratio));
                }else{
                    float offpos = childcount - i;
                    // With ratio 1 the card one level down reaches scale 1 and translation 0,
                    // exactly the top card's resting state.
                    view.setScaleX((float) (1 - CardConfig.SCALE_GAP * offpos + CardConfig.SCALE_GAP * ratio));
                    view.setScaleY((float) (1 - CardConfig.SCALE_GAP * offpos + CardConfig.SCALE_GAP * ratio));
                    view.setTranslationY((float) (CardConfig.TRANS_Y_GAP * offpos - CardConfig.TRANS_Y_GAP * ratio));
                }
            }
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        return true;
    }

    // 设置滑动删除的距离
    private float getThreshold() {
        // 取控件宽度的一半作为阈值
        return recyclerView.getWidth() * 0.5f;
    }
}
