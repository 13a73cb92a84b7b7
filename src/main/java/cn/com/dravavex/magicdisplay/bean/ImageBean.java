/*
 * Groups three int values, imgRes, imgResSmall and imgDesc, with accessors and no other logic.
 */
package cn.com.dravavex.magicdisplay.bean;

public class ImageBean {

    private int imgRes;
    private int imgDesc;
    private int imgResSmall;

    /**
     * The argument order is imgRes, imgResSmall, imgDesc, which differs from the field order, so
     * callers must pass the small value second.
     */
    public ImageBean(int imgRes, int imgResSmall, int imgDesc) {
        this.imgRes = imgRes;
        this.imgResSmall = imgResSmall;
        this.imgDesc = imgDesc;
    }

    /**
     * Leaves imgResSmall at its default of 0.
     */
    public ImageBean(int imgRes, int imgDesc) {
        this.imgRes = imgRes;
        this.imgDesc = imgDesc;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(int imgDesc) {
        this.imgDesc = imgDesc;
    }

    public int getImgResSmall() {
        return imgResSmall;
    }

    public void setImgResSmall(int imgResSmall) {
        this.imgResSmall = imgResSmall;
    }
}
