/*
 * Base class for the tab pages. onCreateView inflates the layout a subclass names, then calls
 * initView, initData and setListener in that order, so views exist before data fills them and
 * listeners go on last. onLazyLoad runs at most once, the first time the page is both resumed and
 * not hidden; this is checked on resume and again each time the page is shown.
 */
package cn.com.dravavex.magicdisplay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签页基类: inflates setLayoutResouceId(), then runs initView, initData and setListener; onLazyLoad
 * runs once, the first time the page is shown.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity mActivity;
    private View rootView;
    private boolean loaded;

    protected abstract int setLayoutResouceId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void onLazyLoad();

    protected void setListener() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be attached to an Activity, as this cast requires.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setLayoutResouceId(), container, false);
        initView();
        initData(savedInstanceState);
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) lazyLoad();
    }

    private void lazyLoad() {
        // The rootView check keeps onLazyLoad from running before the views exist; loaded is set
        // first so the call never repeats.
        if (!loaded && rootView != null && !isHidden() && isResumed()) {
            loaded = true;
            onLazyLoad();
        }
    }

    protected View findViewById(int id) {
        // Valid only after onCreateView has set rootView.
        return rootView.findViewById(id);
    }
}
