package cn.com.dravavex.magicdisplay.activity.main;

/**
 * 主页菜单卡片 (a card of the main menu: which page it opens and its picture)
 */
public class Item {
    private int which;
    private int imageResoure;

    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    public int getImageResoure() {
        return imageResoure;
    }

    public void setImageResoure(int imageResoure) {
        this.imageResoure = imageResoure;
    }
}
