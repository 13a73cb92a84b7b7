/*
 * Holds the fields of one record as mutable properties, each with a plain getter and setter and no
 * checks, conversions or links between fields. A caller gets back exactly what it set, and null
 * for any object field never set. The values are strings except for two int timestamps-by-name
 * (add_time, about_add_time) and two string lists (img, href).
 */
package cn.com.dravavex.magicdisplay.bean;

import java.util.List;

public class AdBean {

    private String app_name;
    private String decives;
    private String businesses_name;
    private String position;
    /**
     * click_num and access_num are held as strings. Any counting or comparison needs parsing by
     * the caller, and a non-numeric value would only fail at that point.
     */
    private String click_num;
    private String access_num;
    /**
     * Unlike most fields this is a primitive int, so an unset value reads as 0 rather than null.
     */
    private int add_time;
    private String company_name;
    private String explanation;
    private String tel;
    private String address;
    private String email;
    private String about_img;
    private String about_href;
    /**
     * Also a primitive int that defaults to 0 when never set.
     */
    private int about_add_time;
    /**
     * img and href are independent lists. Nothing here keeps their sizes equal or pairs an image
     * with a link by index, so code that zips them must check lengths itself.
     */
    private List<String> img;
    private List<String> href;
    private String logo;
    private String type;
    private String code_img;
    private String about_backgrounp_img;

    /**
     * Declared apart from the other fields but stored and read the same way, with null until set.
     */
    private String app_ad_id;

    public String getApp_ad_id() {
        return app_ad_id;
    }

    public void setApp_ad_id(String app_ad_id) {
        this.app_ad_id = app_ad_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getDecives() {
        return decives;
    }

    public void setDecives(String decives) {
        this.decives = decives;
    }

    public String getBusinesses_name() {
        return businesses_name;
    }

    public void setBusinesses_name(String businesses_name) {
        this.businesses_name = businesses_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getAccess_num() {
        return access_num;
    }

    public void setAccess_num(String access_num) {
        this.access_num = access_num;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    /**
     * The setter comes before its getter here; the order has no effect on behaviour.
     */
    public void setAbout_add_time(int about_add_time) {
        this.about_add_time = about_add_time;
    }

    public int getAbout_add_time() {
        return about_add_time;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbout_img() {
        return about_img;
    }

    public void setAbout_img(String about_img) {
        this.about_img = about_img;
    }

    public String getAbout_href() {
        return about_href;
    }

    public void setAbout_href(String about_href) {
        this.about_href = about_href;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode_img() {
        return code_img;
    }

    public void setCode_img(String code_img) {
        this.code_img = code_img;
    }

    public String getAbout_backgrounp_img() {
        return about_backgrounp_img;
    }

    public void setAbout_backgrounp_img(String about_backgrounp_img) {
        this.about_backgrounp_img = about_backgrounp_img;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<String> getImg() {
        return img;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getImg.
     */
    public void setImg(List<String> img) {
        this.img = img;
    }

    public List<String> getHref() {
        return href;
    }

    /**
     * Like setImg, this keeps the given list reference, so the caller and this object share one
     * list.
     */
    public void setHref(List<String> href) {
        this.href = href;
    }
}
