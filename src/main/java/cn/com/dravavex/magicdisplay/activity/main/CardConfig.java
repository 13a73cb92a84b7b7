/*
 * Stacking constants read by CardLayoutManager and ItemTouchCallback; they are static but not
 * final, so a change affects every later layout and drag.
 */
package cn.com.dravavex.magicdisplay.activity.main;

public class CardConfig {
    // 初始化的层叠位移
    public static int TRANS_Y_GAP = -75;
    // 每层叠加x缩小的尺寸比例
    public static float SCALE_GAP = 0.08f;
    // 每层叠加最大的旋转角度
    public static int MAX_ROTATION = 15;
    // 显示多少层
    public static int MAX_SHOW = 4;
    // 滑动时最上层卡片的最大缩小量
    public static float MIN_SCALE = 0.25f;
}
