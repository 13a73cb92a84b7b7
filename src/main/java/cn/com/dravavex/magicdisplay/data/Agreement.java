/*
 * Builds the command packets sent to the display and parses its decoded replies. Most builders
 * return a 16-byte array laid out as a count of the meaningful bytes that follow, then a fixed
 * tag, then parameters, then zero padding; getTypeCommand returns only six bytes. The usual flow
 * is to build a packet, pass it through getEncryptData and write it, then run a reply through
 * getDecodeData before parseType, getTimerLight or getLight read it. The parsers compare bytes
 * from index 1 onward and skip the count byte at index 0.
 */
package cn.com.dravavex.magicdisplay.data;

import cn.com.dravavex.magicdisplay.bean.SwitchLight;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import csh.tiro.cc.aes;

/**
 * 魔牌
 * 通信协议
 */

public class Agreement {

    /**
     * The three DIY commands share one tag and differ only in the byte at index 6: 1 enters, 0
     * exits, and 2 saves and exits.
     */
    public static byte[] getEnterDiyCommand(){
        LogUtil.d("得到进入DIY同步显示模式命令数据");
        return new byte[] { 6, 83, 77, 86, 69, 87, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public static byte[] getExitDiyCommand(){
        LogUtil.d("到退出DIY同步显示模式命令数据");
        return new byte[] { 6, 83, 77, 86, 69, 87, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public static byte[] getExitDiyAndSaveCommand(){
        LogUtil.d("得到DIY保存并退出模式命令数据");
        return new byte[] { 6, 83, 77, 86, 69, 87, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public static byte[] getStopRhythmCommand(){
        LogUtil.d("得到停止律动命令数据");
        return new byte[] { 5, 83, 84, 79, 80, 82, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    /**
     * Only 1 and 2 produce a packet. Any other value returns null, so callers must check before
     * encrypting or sending.
     */
    public static byte[] getWhichCommand(int which){
        if (which == 1) {
            return new byte[] { 8, 76, 69, 68, 70, 73, 82, 83, 84, 0, 0, 0, 0, 0, 0, 0 };
        } else if (which == 2) {
            return new byte[] { 9, 76, 69, 68, 83, 69, 67, 79, 78, 68, 0, 0, 0, 0, 0, 0 };
        }
        return null;
    }

    //来电状态 0:挂断  1:来电  2:接听
    public static byte[] getCallPhone(int status,int time){
        LogUtil.e("status:" + status + " time:" + time);
        // status and time are each cast to one byte, so larger values wrap; for example, time 300
        // is sent as 44. The status values follow the same 0/1/2 scheme as Constant's CALL_PHONE_*
        // codes.
        return new byte[] { 6, 67, 65, 76, 76, (byte) status, (byte) time, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public static int parseType(byte[] value) {
        // A null reply gives -1, the same result as an unrecognised one.
        if(value==null){
            return -1;
        }

        // This outer test reads indexes 1 to 5 before any length check, so value must hold at
        // least six bytes.
        if (value[1] == 83 && value[2] == 84 && value[3] == 89 && value[4] == 80
                && value[5] == 69) {
            LogUtil.d("长度：" + value.length);

            // Order matters here. Each N-suffixed form is tested before its shorter prefix,
            // because a reply matching STYPE5X36N also matches STYPE5X36 and would otherwise
            // return 536 instead of 5360; the same holds for 12480 before 1248. Each code joins
            // the two size numbers, and the N variant appends a 0.
            if (value.length >= 11 && value[1] == 83 && value[2] == 84
                    && value[3] == 89 && value[4] == 80 && value[5] == 69
                    && value[6] == 53 && value[7] == 88 && value[8] == 51
                    && value[9] == 54 && value[10] == 78) {
                // STYPE5X36N
                return 5360;
            } else if (value.length >= 10 && value[1] == 83 && value[2] == 84
                    && value[3] == 89 && value[4] == 80 && value[5] == 69
                    && value[6] == 53 && value[7] == 88 && value[8] == 51
                    && value[9] == 54) {
                // STYPE5X36
                return 536;
            } else if (value.length >= 12 && value[1] == 83 && value[2] == 84
                    && value[3] == 89 && value[4] == 80 && value[5] == 69
                    && value[6] == 49 && value[7] == 50 && value[8] == 88
                    && value[9] == 52 && value[10] == 56 && value[11] == 78) {
                // STYPE12X48N
                return 12480;
            } else if (value.length >= 11 && value[1] == 83 && value[2] == 84
                    && value[3] == 89 && value[4] == 80 && value[5] == 69
                    && value[6] == 49 && value[7] == 50 && value[8] == 88
                    && value[9] == 52 && value[10] == 56) {
                // STYPE12X48
                return 1248;
            } else if (value.length >= 11 && value[1] == 83 && value[2] == 84
                    && value[3] == 89 && value[4] == 80 && value[5] == 69
                    && value[6] == 49 && value[7] == 52 && value[8] == 88
                    && value[9] == 53 && value[10] == 54) {
                // STYPE14X56
                return 1456;
            } else if (value.length >= 11 && value[1] == 83 && value[2] == 84
                    && value[3] == 89 && value[4] == 80 && value[5] == 69
                    && value[6] == 49 && value[7] == 54 && value[8] == 88
                    && value[9] == 54 && value[10] == 52) {
                // STYPE16X64
                return 1664;
            }
        }
        return -1;
    }


    /**
     * Only six bytes long, unlike the other commands, and it carries no parameter. The reply it
     * asks for is what parseType reads.
     */
    public static byte[] getTypeCommand(){
        return new byte[] { 5, 83, 84, 89, 80, 69 };
    }

    /**
     * The on and off packets differ in their count byte as well as in their payload, 5 versus 6
     * bytes.
     */
    public static byte[] getLightSwitch(boolean isOpen){
        if(isOpen){
            return new byte[]{5, 76, 69, 68, 79,78, 0,0,0,0,0,0,0,0,0,0};
        }else{
            return new byte[]{6, 76, 69, 68, 79,70, 70,0,0,0,0,0,0,0,0,0};
        }
    }

    public static byte[] getFlashLight(boolean isOpen){
        if(isOpen){
            return new byte[]{7,76, 73, 71, 72, 84,79,78,0,0,0,0,0,0,0,0};
        }else{
            return new byte[]{8,76, 73, 71, 72, 84,79,70,70,0,0,0,0,0,0,0};
        }
    }

    /**
     * getScreenCommand, getRpCommand, getContentCommand and the roll commands share one tag and
     * choose a mode by the byte at index 5: 1, 7, the caller's value, 9, 8, 3 or 4.
     */
    public static byte[] getScreenCommand(){
        return new byte[] { 5, 77, 79, 68, 69, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }


    public static byte[] getFlashingScreenCommand(int second){
        // The seconds value is split big-endian into indexes 6 and 7; for example, 300 is sent as
        // 1 then 44.
        byte[] secondArray = int2Bytes(second);
        return new byte[] { 7, 77, 79, 68, 69, 2,  secondArray[0] ,  secondArray[1], 0, 0, 0, 0, 0, 0, 0, 0 };
    }


    /**
     * getPositiveCommand, getInversionCommand and getEvert return identical bytes.
     */
    public static byte[] getPositiveCommand(){
        return new byte[] { 5, 69, 86, 69, 82, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public static byte[] getInversionCommand(){
        return new byte[] { 5, 69, 86, 69, 82, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public static byte[] getRpCommand(){
        return new byte[] { 5, 77, 79, 68, 69, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public static byte[] getEvert(){
        return new byte[] { 5, 69, 86, 69, 82, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    /**
     * level is cast to one byte, so only 0 to 255 arrive unchanged; for example, 256 becomes 0.
     */
    public static byte[] getSpeed(int level){
        byte speed = (byte) level;
        LogUtil.e("speed:" + speed);
        return new byte[] { 6, 83, 80, 69, 69, 68,  speed, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    /**
     * Produces the same bytes as getLightCommand for the same level.
     */
    public static byte[] getLight(int level){
        byte light = (byte) level;
        LogUtil.e("speed:" + light);
        return new byte[] { 6, 76, 73, 71, 72, 84,   light, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    /**
     * The index goes at position 5, directly after the tag, with a count byte of 5.
     */
    public static byte[] getImageCommand(int index){
        byte indexByte = (byte) index;
        LogUtil.e("speed:" + indexByte);
        return new byte[] { 5, 65, 78, 73, 77,  indexByte, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    /**
     * hour, minute and second go into indexes 5, 6 and 7 as single bytes, in that order.
     */
    public static byte[] getTimeCommand(int hour,int min,int second){
        byte hourByte = (byte) hour;
        LogUtil.e("hour:" + hourByte + " min:" + min + " second:" + second);
        return new byte[] { 7, 84, 73, 77, 69, hourByte,  (byte) min,  (byte) second, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    /**
     * Requests the timer setting, which arrives in the reply that getTimerLight parses.
     */
    public static byte[] readTimerLight(){
        return new byte[] { 4, 83, 84, 83, 67, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * The high byte is value / 256 and the low byte is value % 256; for example, 1000 gives 3 and
     * 232. Values of 65536 or more wrap in the high byte.
     */
    public static byte[] int2Bytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] =(byte) (value / 256);
        bytes[1] =(byte)( value % 256);
        return bytes;
    }

    /**
     * The same array is passed as both input and output and then returned, so afterwards the
     * caller's buffer holds the encrypted bytes. Copy the buffer first if the plain bytes are
     * still needed.
     */
    public static byte[] getEncryptData(byte[] data){
        aes.cipher(data, data);
        return data;
    }

    /**
     * Decrypts the buffer given, so the caller's array holds the decoded bytes afterwards.
     */
    public static byte[] getDecodeData(byte[] data) {
        aes.invCipher(data, data);
        return data;
    }

    public static SwitchLight getTimerLight(byte[] decodeBytes){
        // Needs more than 8 bytes and the four-byte tag at indexes 1 to 4; anything else returns
        // null. A nonzero byte at index 5 means a timer is set, and indexes 6 and 7 give the hour
        // and minute as signed bytes.
        if(decodeBytes!=null && decodeBytes.length>8 && decodeBytes[1] == 83 && decodeBytes[2] == 66
                && decodeBytes[3] == 72 && decodeBytes[4] == 68){
            LogUtil.d("SBHD");
            SwitchLight switchLight = new SwitchLight();
            switchLight.setName("SBHD");
            if(decodeBytes[5]==0){
                switchLight.setIsSetting(false);
            }else{
                switchLight.setIsSetting(true);
            }
            switchLight.setHour(decodeBytes[6]);
            switchLight.setMin(decodeBytes[7]);
            LogUtil.d("====switchLight:" + switchLight.toString());
            return switchLight;
        }
        return null;
    }

    public static String getLight(byte[] decodeBytes){
        // Returns an empty string, never null, for null, short or unmatched input. The two matches
        // share indexes 1 to 4 and are told apart by index 5.
        if(decodeBytes!=null && decodeBytes.length>8){
            if (decodeBytes[1] == 76 && decodeBytes[2] == 69 && decodeBytes[3] == 68 && decodeBytes[4] == 79 && decodeBytes[5] == 78) {
               return "LEDON";
            } else if (decodeBytes[1] == 76 && decodeBytes[2] == 69
                    && decodeBytes[3] == 68 && decodeBytes[4] == 79
                    && decodeBytes[5] == 70) {
                return "LEDOFF";
            }
        }
        return "";
    }

    /**
     *
     * @param close  true:开启  false:关闭
     * @param hour  时钟
     * @param min   分钟
     */
    public static byte[] getTimerLightSwitch(boolean close,int hour,int min){
        // A true flag puts 1 at index 5 and false puts 0. The hour and minute follow as single
        // bytes.
        if(close){
            //开
            return new byte[] { 7, 83, 67, 72, 68, (byte) 1, (byte) hour, (byte) min,  0, 0, 0, 0, 0, 0, 0, 0 };
        }else{
            return new byte[] { 7, 83, 67, 72, 68, (byte) 0, (byte) hour, (byte) min,  0, 0, 0, 0, 0, 0, 0, 0 };
        }


    }

    /**
     * 左右翻转
     * @param level 值    0:关闭  1:开启
     */
    public static byte[] getConnectRollToLeftCommand(int level){
        // Left uses mode byte 9 and right uses 8, with level at index 6 in both.
        return new byte[] { 6, 77, 79, 68, 69, 9,  (byte) level, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public static byte[] getConnectRollToRightCommand(int level){
        return new byte[] { 6, 77, 79, 68, 69, 8,  (byte) level, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    //内容   0:DIY  1:文字  2:节气
    public static byte[] getContentCommand(int value){
        // value becomes the mode byte itself, so getContentCommand(1) produces exactly the same
        // bytes as getScreenCommand.
        return new byte[] { 5,77, 79, 68, 69, (byte) value, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    //屏幕亮度
    public static byte[] getLightCommand(int value){
        return new byte[] { 6, 76, 73, 71, 72, 84, ( byte ) value, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    //屏幕移动      1：上  2: 下  3：左  4：右
    public static byte[] getRollToLeftCommand(int value){
        // Mode 3 is paired with mode 4 in getRollToRightCommand, and the direction value goes at
        // index 6.
        return new byte[] { 6, 77, 79, 68, 69, 3, ( byte ) value, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    public static byte[] getRollToRightCommand(int value){
        return new byte[] { 6, 77, 79, 68, 69, 4, ( byte ) value, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

}
