/*
 * Call-state codes 0, 1 and 2 in the same scheme Agreement.getCallPhone describes for status, plus
 * one key string.
 */
package cn.com.dravavex.magicdisplay.data;

/**
 * Model 常量
 * Model constant
 */

public class Constant {

    //拨打电话状态
    public static final int CALL_PHONE_HANG_UP=0;
    public static final int CALL_PHONE_INCOMING=1;
    public static final int CALL_PHONE_ANSWER=2;

    public static final String IS_FLASH="isflash";
}
