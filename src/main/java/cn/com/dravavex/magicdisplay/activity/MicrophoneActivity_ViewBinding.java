/*
 * Butter Knife binding for MicrophoneActivity. The constructor finds the visualizer, microphone
 * and close views in the source view, assigns the first two to the activity's fields, and routes
 * clicks on all three to onViewClicked through DebouncingOnClickListener. unbind clears those
 * fields and listeners, and a second call throws IllegalStateException.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.view.AudioFx.BaseVisualizerView;

/**
 * 麦克风界面的视图绑定
 */
public class MicrophoneActivity_ViewBinding implements Unbinder {
  private MicrophoneActivity target;

  private View baseVisualizerviewView;

  private View ivMicrophoneView;

  private View ivCloseView;

  @UiThread
  public MicrophoneActivity_ViewBinding(MicrophoneActivity target) {
    // This form binds against the window's decor view, so the activity's content view must already
    // be set when it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MicrophoneActivity_ViewBinding(final MicrophoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The quoted text names the field and method in
    // that error message.
    view = Utils.findRequiredView(source, R.id.baseVisualizerview, "field 'baseVisualizerView' and method 'onViewClicked'");
    target.baseVisualizerView = Utils.castView(view, R.id.baseVisualizerview, "field 'baseVisualizerView'", BaseVisualizerView.class);
    baseVisualizerviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_microphone, "field 'ivMicrophone' and method 'onViewClicked'");
    target.ivMicrophone = Utils.castView(view, R.id.iv_microphone, "field 'ivMicrophone'", ImageView.class);
    ivMicrophoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // iv_close is not assigned to any activity field. Only its view is kept, so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MicrophoneActivity target = this.target;
    // Setting target to null right after this check is what makes a second unbind throw instead of
    // clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseVisualizerView = null;
    target.ivMicrophone = null;

    baseVisualizerviewView.setOnClickListener(null);
    baseVisualizerviewView = null;
    ivMicrophoneView.setOnClickListener(null);
    ivMicrophoneView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
