package cn.com.dravavex.magicdisplay.bean;

/**
 * 图片/动画项 (an image or animation in a list, with its picture and whether it is chosen)
 */
public class ImageAnimation {
    private int imageResource;
    private boolean checked;

    public int getImageResource() {
        return imageResource;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
