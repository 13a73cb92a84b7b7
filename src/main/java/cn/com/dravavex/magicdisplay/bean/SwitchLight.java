/*
 * Holds the display's off-timer as it reports it: a name, whether the timer is set, and its hour
 * and minute. toString prints all four for logging.
 */
package cn.com.dravavex.magicdisplay.bean;

/**
 * 定时关屏设置 (the display's off-timer as it reports it: SBHD)
 */
public class SwitchLight {
    private String name;
    private boolean isSetting;
    /**
     * hour and min are stored as given; nothing here checks their range.
     */
    private int hour;
    private int min;

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsSetting() {
        return isSetting;
    }

    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    @Override
    public String toString() {
        return "SwitchLight{name='" + name + "', isSetting=" + isSetting + ", hour=" + hour + ", min=" + min + '}';
    }
}
