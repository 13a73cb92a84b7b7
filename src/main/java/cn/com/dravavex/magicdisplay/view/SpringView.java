/*
 * Turns a pull on a hanging picture into a spring animation. Child 0 is a vertical line, child 1
 * is an image hung at the line's lower end, and child 2 only sets the pull distance, pullHeight.
 * onMeasure and onLayout size the view and fix the rest point and the trigger point.
 * dispatchTouchEvent then drags both views down between those two points. On release,
 * springAnimator eases both views back to translationY 0. The Listener hears when the pull starts,
 * when the spring ends and when the trigger point was passed.
 */
package cn.com.dravavex.magicdisplay.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SpringView extends ViewGroup{

    /**
     * Filled from children 0 and 1 on the first onLayout; moveView and the animators need them
     * set.
     */
    ImageView lineView;
    ImageView imageView;
    int lineViewYOffSet;//连接线距离离屏幕顶端的的距离

    /**
     * Measured heights saved in onLayout; moveView uses them to place each view relative to the
     * touch y.
     */
    int lineViewHeight;
    int imageViewHeight;

    //记录要拉动的高度
    int pullHeight;

    //移动的中心点
    int currentY;
    //移动的x偏移量
    int imageViwXOffSet;

    //移动的开始点
    int imageViewCenterPointBeginY;
    //移动的执行点
    int imageViewCenterPointExecuteY;
    //控制imageViewCenterPointExecuteY的值
    int imageViewCenterPointExecuteYParent = 50;

    boolean isFromStart;//记录是否在指定的范围内开始touch事件的

    boolean isCanPull = true; //控制是否能拉动

    boolean isPull;//是否拉动了

    /**
     * Set once a drag passes imageViewCenterPointExecuteY and cleared only in execute(), so
     * further drags are ignored until the spring-back ends.
     */
    boolean isExecut;//是否执行具体操作

    Listener listener;

    public SpringView(Context context) {
        super(context);
    }
    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量所有子视图
        measureChildren(widthMeasureSpec,heightMeasureSpec);

        int tempWidth = 0;
        int tempHeight = 0;
        View lineView = this.getChildAt(0);
        View imageView = this.getChildAt(1);
        View errorView = this.getChildAt(2);

        if(lineView != null){
            tempHeight += lineView.getMeasuredHeight()-lineViewYOffSet;
        }

        if (imageView != null){
            tempWidth += imageView.getMeasuredWidth();
            tempHeight += imageView.getMeasuredHeight()/2;
        }

        if (errorView != null){
            pullHeight = errorView.getMeasuredHeight();
            tempHeight += errorView.getMeasuredHeight();
        }
        setMeasuredDimension(tempWidth,tempHeight);
    }

    /**
     * Each layout pass resets currentY and imageViewCenterPointBeginY to the line height. Any
     * setter that feeds these values takes effect only on the next layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int parentWidth = this.getMeasuredWidth();

        if(lineView == null){
            lineView = (ImageView)this.getChildAt(0);
        }
        if(imageView == null){
            imageView = (ImageView)this.getChildAt(1);
        }
        if(lineView != null){
            int lineViewWidth = lineView.getMeasuredWidth();
            int lineViewHeight = lineView.getMeasuredHeight();
            int lineViewXOffset = (parentWidth-lineViewWidth)/2;

            // The line is centred horizontally, and its bottom edge at rest is the image's centre
            // point.
            lineView.layout(lineViewXOffset,0,lineViewWidth+lineViewXOffset,lineViewHeight+lineViewYOffSet);

            this.lineViewHeight = lineViewHeight;

            currentY = lineViewHeight;
            imageViewCenterPointBeginY = lineViewHeight;
        }

        if (imageView != null){

            int imageViewWidth = imageView.getMeasuredWidth();
            int imageViewHeight = imageView.getMeasuredHeight();

            // The image is laid out at x 0, centred on the line's bottom, so the image width sets
            // the view width.
            imageView.layout(0,currentY - imageViewHeight/2,imageViewWidth,currentY+imageViewHeight/2);
            this.imageViewHeight = imageViewHeight;

            // The trigger point is a percentage of pullHeight below the start. Example: start 300,
            // pullHeight 200 and the default 50 give 400.
            imageViewCenterPointExecuteY = imageViewCenterPointBeginY + pullHeight*imageViewCenterPointExecuteYParent/100;
        }

    }

    /**
     * Every event is consumed and super is never called, so children get no touch events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float y = event.getY();

        if(action == MotionEvent.ACTION_DOWN){

            // A pull only counts if the finger goes down at or above the image's bottom edge.
            if(y <= imageViewCenterPointBeginY+imageViewHeight/2)
            {
                isFromStart = true;//是从触摸点开始
            }
        }else if(action == MotionEvent.ACTION_MOVE) {

            if (isCanPull) {//判断是不是能移动事件

                //从指定范围内开始为true,否则为false
                if(isFromStart == true){

                    // After the trigger point is reached, moves are swallowed until execute()
                    // clears the flag.
                    if(isExecut){ //为true时不再接受拉动,直到执行完相关操作
                        return true;
                    }

                    //拉动的范围:触摸点不高于起点view的顶部
                    if((imageViewCenterPointBeginY-imageViewHeight/2) <= y ){
                        // Set on every move at or below the image's top, so onPringStart can fire
                        // many times during one drag.
                        isPull = true;//已经拉动过了
                        if(listener!=null){
                            listener.onPringStart(this);
                        }
                    }

                    // The touch y is clamped to the range from begin to execute. Example: begin
                    // 300, execute 400. y 350 moves to 350, while y 450 stops at 400 and sets
                    // isExecut.
                    if(y <= imageViewCenterPointBeginY){
                        currentY = imageViewCenterPointBeginY;
                    }else {//代表超过了起点

                        //判断是否超过了固定的点
                        if (imageViewCenterPointExecuteY < y) {
                            //表示超过下拉执行的点了.
                            isExecut = true;
                            currentY = imageViewCenterPointExecuteY;
                        } else {
                            currentY = (int) y;
                        }
                    }

                    //控制移动
                    moveView(currentY);

                }

            } else {//控制是不能移动事件,如果是不能移动事件的话,就直接拦截,下面的事件就没有了,只要放开了,就会恢复正常状态
                // With pulling disabled, moves are consumed without moving anything, but down and
                // up are still handled.
                return true;
            }

        }else if(action == MotionEvent.ACTION_UP){
            if(isFromStart){

                //是否是真实的下拉

                if(isPull){
                    //添加弹簧效果
                    springAnimator(currentY);
                }
                //松开之后,重置,如果继续能弹簧执行相关动作,必须重新按下才能继续下拉
                isFromStart = false;
                isPull = false;

            }
        }

        // Returning true keeps this view the receiver of the rest of the gesture.
        return true;

    }

    //移动过程
    private void moveView( float y){
        //imageView 与lineView的位置关系
        lineView.setY(y-lineViewHeight);
        // setY turns into a translationY equal to the offset from the laid-out spot: y minus begin
        // for the image, and the same for the line, which is laid out at top 0. This is why both
        // animators spring back to 0.
        imageView.setY(y-imageViewHeight/2);
    }

    //松开手后的弹簧效果
    private void springAnimator( int y ){

        // Both views share one interpolator and a 500 ms duration so that they move together.
        Interpolator interpolator = new SpringInterpolator();
        lineAnimator(lineView,500,interpolator);
        imageAnimator(imageView, 500, interpolator);

    }

    /**
     * Only this animator reports events, so the image animation has no callbacks.
     */
    private void lineAnimator(View view, long duration, Interpolator interpolator){
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0).setDuration(duration);
        translationY.setInterpolator(interpolator);
        translationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                // When the fraction reaches 1 after a pull past the trigger point, onExecute
                // fires; execute() then clears the flag, so it fires once per pull.
                if(animatedFraction >= 1 && isExecut){
                    //控制执行操作
                    execute();
                }
            }
        });
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onPringEnd runs after each spring-back, whether or not the trigger point was
                // reached.
                if(listener!=null){
                    listener.onPringEnd(SpringView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        translationY.start();
    }

    /**
     * Moves the image back to rest while it rocks between plus and minus 5 degrees and ends at 0.
     * The set passes its duration and interpolator to both animations.
     */
    private void imageAnimator( View view , long duration ,  Interpolator interpolator ){

        // y轴平移
        final ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);

        // 旋转动画
        final ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0, 5, -5, 5, -5, 5, -5, 5, -5, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);// 持续时间
        //弹簧效果
        animatorSet.setInterpolator(interpolator);
        animatorSet.play(translationY).with(rotation);
        animatorSet.start();
    }

    //重要方法,执行相关操作
    private void execute(){
        if(listener!=null){
            listener.onExecute(this);
        }
        // Clearing the flag lets the next drag pull the views again.
        this.isExecut = false;
    }

    ObjectAnimator imageRotationAnimator;
    //手动执行图片的反复旋转
    public void executeImageRotationAnimator( boolean is , int repeatCount ){

        // Any running spin is cancelled first, so passing false only stops it.
        if(imageRotationAnimator != null ){
            imageRotationAnimator.cancel();
            imageRotationAnimator = null;
        }

        // Spins 0 to 360 degrees every 500 ms at a steady rate, repeated repeatCount more times.
        if(is){
            imageRotationAnimator = ObjectAnimator.ofFloat(imageView,"rotation",0,360);
            imageRotationAnimator.setRepeatCount(repeatCount);
            imageRotationAnimator.setInterpolator(new LinearInterpolator());
            imageRotationAnimator.setDuration(500);
            imageRotationAnimator.start();
        }
    }

    //设置执行点的父对象 例如60,就是60%的pullHeight
    public void setImageViewCenterPointExecuteYParent(int imageViewCenterPointExecuteYParent) {
        // Read only in onLayout, so it takes effect after the next layout pass.
        this.imageViewCenterPointExecuteYParent = imageViewCenterPointExecuteYParent;
    }

    //设置lineView距离屏幕顶部的位置
    public void setLineViewYOffSet(int lineViewYOffSet) {
        // Used in both onMeasure and onLayout. The setter does not request layout itself.
        this.lineViewYOffSet = lineViewYOffSet;
    }

    public boolean isCanPull() {
        return isCanPull;
    }

    public void setCanPull(boolean canPull) {
        this.isCanPull = canPull;
    }

    public void setImageViewBackgroundResource( int resid ){
        // imageView is only assigned in onLayout; before the first layout pass the child itself
        // is used.
        (imageView != null ? imageView : getChildAt(1)).setBackgroundResource(resid);
    }

    /**
     * A null listener is allowed; every callback site checks for it.
     */
    public void setListener(Listener listener){
        this.listener = listener;
    }

    //弹簧结束前的一些回调
    public interface Listener{

        /**
         * Called on each move event that counts as a pull.
         */
        void onPringStart(View view);

        void onPringEnd(View view);

        /**
         * Called once the spring-back ends, and only after a pull past the trigger point.
         */
        void onExecute(View view);
    }

    public void onDestroy(){

    }

    public void onHide(){

    }
}
