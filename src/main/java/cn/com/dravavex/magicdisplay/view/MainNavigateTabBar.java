/*
 * Lays out a row of equally wide tab icons and, on a tap, shows that tab's fragment in
 * R.id.tab_content while hiding the others. Fragments are created on first selection and found
 * again by the tab's title as their fragment tag, so after a restart the restored fragments are
 * reused rather than added twice. The default tab must be set, by setmDefaultSelectedTab or
 * onRestoreInstanceState, before addTab is called, since addTab selects a tab the moment its
 * number matches.
 */
package cn.com.dravavex.magicdisplay.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dravavex.magicdisplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏: one tab per page, in the order added; a tab is known by its title ("0", "1", ...),
 * and its page, a fragment, is shown in the layout's R.id.tab_content. A tab added with no
 * fragment is an empty slot. The selected tab is kept across a restart of the activity.
 */
public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {
    private static final String KEY_SELECTED = "MainNavigateTabBar.selected";
    private final List<Tab> tabs = new ArrayList<>();
    private int mDefaultSelectedTab;
    /**
     * Stays -1 until a tab has been selected; onSaveInstanceState stores it and
     * onRestoreInstanceState ignores a stored -1.
     */
    private int currentSelectedTab = -1;

    public static class TabParam {
        final int iconResId;
        final int selectedIconResId;
        final String title;

        public TabParam(int iconResId, int selectedIconResId, String title) {
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
            this.title = title;
        }
    }

    private static class Tab {
        Class<?> fragmentClass;
        TabParam param;
        ImageView icon;
        int tag;
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setmDefaultSelectedTab(int tab) {
        mDefaultSelectedTab = tab;
    }

    public int getCurrentSelectedTab() {
        return currentSelectedTab;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SELECTED, currentSelectedTab);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getInt(KEY_SELECTED, -1) >= 0) {
            mDefaultSelectedTab = savedInstanceState.getInt(KEY_SELECTED);
        }
    }

    public void addTab(Class<?> fragmentClass, TabParam param) {
        Tab tab = new Tab();
        tab.fragmentClass = fragmentClass;
        tab.param = param;
        // The title must be a whole number; anything else throws NumberFormatException.
        tab.tag = Integer.parseInt(param.title);
        tab.icon = new ImageView(getContext());
        tab.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (param.iconResId != 0) tab.icon.setImageResource(param.iconResId);
        // Without a fragment class the icon gets no click listener and is never selected.
        if (fragmentClass != null) {
            tab.icon.setTag(tab);
            tab.icon.setOnClickListener(this);
        }
        // Width 0 with weight 1 splits the bar's width evenly among the icons.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER;
        addView(tab.icon, params);
        tabs.add(tab);
        // Only the tabs added so far are shown or hidden: with default 1, adding tabs 0, 1 and 2
        // selects tab 1 while tab 2 does not exist yet.
        if (tab.tag == mDefaultSelectedTab && fragmentClass != null) select(tab);
    }

    @Override
    public void onClick(View v) {
        select((Tab) v.getTag());
    }

    private void select(Tab selected) {
        // The context must be a FragmentActivity, or this cast fails.
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Tab tab : tabs) {
            if (tab.fragmentClass == null) continue;
            boolean show = tab == selected;
            tab.icon.setImageResource(show ? tab.param.selectedIconResId : tab.param.iconResId);
            Fragment fragment = manager.findFragmentByTag(tab.param.title);
            if (show && fragment == null) {
                fragment = Fragment.instantiate(getContext(), tab.fragmentClass.getName());
                transaction.add(R.id.tab_content, fragment, tab.param.title);
            } else if (show) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Commits even after the activity's state was saved, where commit would throw; the change
        // may then be lost on restart.
        transaction.commitAllowingStateLoss();
        currentSelectedTab = selected.tag;
    }
}
