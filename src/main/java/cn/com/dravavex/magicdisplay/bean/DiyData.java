/*
 * Carries one row of the DIY_DATA table: an optional id, an image URL, raw image bytes, a link
 * flag and an int image type. DiyDataDao builds it through the five-argument constructor when
 * reading rows and through the setters when refreshing an entity. After an insert it writes the
 * new row id back with setDiyId.
 */
package cn.com.dravavex.magicdisplay.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 涂鸦类，于greendao数据库一一对应
 */
public class DiyData implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -3139325922167935911L;
    /**
     * A boxed Long, so null can mean not yet stored. DiyDataDao.hasKey tests for null, and
     * bindValues leaves the id unbound so the table's AUTOINCREMENT assigns one.
     */
    private Long diyId;
    private String imgUrl;//url地址
    private byte[] data;
    private boolean isLink;
    private int imageType;


    public DiyData() {
        super();
    }

    public DiyData(Long diyId, String url, byte[] data, boolean isLink, int imageType) {
        this.diyId = diyId;
        this.imgUrl = url;
        this.data = data;
        this.isLink = isLink;
        this.imageType = imageType;
    }

    /**
     * Leaves diyId null, the form used for a new record before it is inserted.
     */
    public DiyData(String url, byte[] data, boolean isLink, int imageType) {
        this.imgUrl = url;
        this.data = data;
        this.isLink = isLink;
        this.imageType = imageType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String url) {
        this.imgUrl = url;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * isLink and getIsLink return the same field. The DAO uses getIsLink and setIsLink.
     */
    public boolean isLink() {
        return isLink;
    }

    public void setLink(boolean link) {
        isLink = link;
    }

    public Long getDiyId() {
        return diyId;
    }

    /**
     * Taking a primitive long, this overload is the one chosen when updateKeyAfterInsert passes
     * its long rowId.
     */
    public void setDiyId(long diyId) {
        this.diyId = diyId;
    }

    public boolean getIsLink() {
        return this.isLink;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }

    /**
     * Taking a boxed Long, this overload receives the nullable expression in
     * DiyDataDao.readEntity, so a null id can be restored.
     */
    public void setDiyId(Long diyId) {
        this.diyId = diyId;
    }

    public int getImageType() {
        return this.imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    @Override
    public String toString() {
        // Prints every byte of data through Arrays.toString (or "null"), so the output grows with
        // the size of the stored image.
        return "DiyData{" +
                "diyId=" + diyId +
                ", imgUrl='" + imgUrl + '\'' +
                ", data=" + Arrays.toString(data) +
                ", isLink=" + isLink +
                ", imageType=" + imageType +
                '}';
    }
}
