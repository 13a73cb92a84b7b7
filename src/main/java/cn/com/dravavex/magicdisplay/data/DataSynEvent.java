/*
 * Carries two int codes between classes as an event. The constructor takes which first and action
 * second, the reverse of the field order.
 */
package cn.com.dravavex.magicdisplay.data;

/**
 * 同步显示接口，其他类事件通知
 */

public class DataSynEvent {

    private int action;//0:保存退出  1:发送

    private int which;//0:左  1：中 2：右

    public DataSynEvent(int which, int action){
        this.which = which;
        this.action = action;
    }

    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
