/*
 * Lays out the first MAX_SHOW adapter items as a centred stack of cards. Every layout pass scraps
 * all views, then re-adds the visible ones from the deepest up, shrinking each by SCALE_GAP and
 * moving it by TRANS_Y_GAP per level. Position 0 is added last, so it is drawn on top.
 */
package cn.com.dravavex.magicdisplay.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 把所有子View从父View中移除，并放入到Recycler中
        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();
        // 如果没有item，直接返回
        if (itemCount < 1) return;

        // 显示的item数设置（MAX_SHOW）
        int bottomPosition;
        // With 2 items bottomPosition is 1; with 10 it is MAX_SHOW - 1 = 3, so at most four cards
        // exist.
        if(itemCount < CardConfig.MAX_SHOW){
            bottomPosition = itemCount - 1;
        }else{
            bottomPosition = CardConfig.MAX_SHOW - 1;
        }

        for (int position = bottomPosition; position >= 0; position --) {
            // 根据position(顺序索引)获得view（子布局） ,从recycler中取出 子view（条目view）都有相应的索引（位置position）
            View view = recycler.getViewForPosition(position);
            // 把view测量一下
            measureChildWithMargins(view, 0, 0);
            // 在自身界面的中心
            int width = getWidth() - getDecoratedMeasuredWidth(view);
            int height = getHeight() - getDecoratedMeasuredHeight(view);
            // Centring example: a parent 1080 px wide and a card 900 px wide give left 90 and
            // right 990.
            int left = width / 2;
            int top = height / 2;
            int right = width / 2 + getDecoratedMeasuredWidth(view);
            int bottom = height / 2 + getDecoratedMeasuredHeight(view);
            // 放置到父控件中
            layoutDecoratedWithMargins(view, left, top, right, bottom);

            // 设置缩放
            float scale = 1 - CardConfig.SCALE_GAP * position  ;
            // Position 3 gets scale 1 - 0.08 * 3 = 0.76 and translationY -75 * 3 = -225 px, so
            // deeper cards peek out above the top one.
            view.setScaleX(scale);
            view.setScaleY(scale);
                // Y方向的偏移量（translationY）:设置偏移量（translationY）
                view.setTranslationY(CardConfig.TRANS_Y_GAP * position);

            addView(view);
        }
    }
}
