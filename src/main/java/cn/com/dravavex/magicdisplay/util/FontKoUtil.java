/*
 * Turns the first character of a string into an 18-byte 12×12 bitmap, stored column by column, for
 * Korean syllables. getWordStock asks getUnicodeData for a 16×12 row-major glyph read from a
 * bitmap font asset. That glyph is 24 bytes, two per row. getConvertData then regroups it by
 * column and packs it. isKOLanuage tests the same U+AC00–U+D7FF range that getUnicodeData maps
 * into the asset, and any failure along the way yields null.
 */
package cn.com.dravavex.magicdisplay.util;

import android.content.Context;

import cn.com.dravavex.magicdisplay.MainApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FontKoUtil {
    /**
     * 获取16进制的数据
     */
    public static byte[] getWordStock(String text) {
        try {
            byte[] hexF = null;
            int[] resolution = getResolution();
            // getResolution reports a width of 12, but the asset stores rows 16 pixels wide, so
            // the width is widened to 16 for reading; the height stays 12.
            int width = resolution[0], height = 12;
            if (width == 12) {
                width = 16;
            }
            // Only the first character is used, and an empty string throws, so null is returned.
            hexF = getUnicodeData(width, height, String.valueOf(text.charAt(0)));


            hexF = getConvertData(hexF);

            return hexF;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The input is 12 rows of two bytes: the left 8 pixels, then the right 8. The first pass
     * builds 12 columns of two bytes each. The first byte holds rows 0–7, with row 0 in bit 7. The
     * second holds rows 8–11 in its high nibble. For i below 16, the column i/2 comes from the
     * left bytes. For i from 16, columns 8–11 come from the right bytes, so pixels 12–15 of each
     * row are not used.
     */
    private static byte[] getConvertData(byte[] unicodeData) {
        //按列重新排列点阵数据
        byte[] realData = new byte[24];
        int realLength = 24;
        for (int i = 0; i < realLength; i++) {
            realData[i] = 0x00;
            if (i < 8 * 2) {
                if (i % 2 == 0) {
                    for (int j = 0; j < 8; j++) {
                        realData[i] |= +((unicodeData[j * 2] >> (7 - (i / 2)) & 0x1) << (7 - j));
                    }
                } else {
                    for (int j = 8; j < 12; j++) {
                        realData[i] |= +((unicodeData[j * 2] >> (7 - (i / 2)) & 0x1) << (15 - j));
                    }
                }
            } else {
                if (i % 2 == 0) {
                    for (int j = 0; j < 8; j++) {
                        realData[i] |= +((unicodeData[j * 2 + 1] >> (7 - ((i - 8 * 2) / 2)) & 0x1) << (7 - j));
                    }
                } else {
                    for (int j = 8; j < 12; j++) {
                        realData[i] |= +((unicodeData[j * 2 + 1] >> (7 - ((i - 8 * 2) / 2)) & 0x1) << (15 - j));
                    }
                }
            }
        }


        // 12 columns × 12 rows = 144 bits = 18 bytes, so each pair of columns (4 bytes) shrinks to
        // 3.
        int newLength = 24 * 12 / 16;
        byte[] newData = new byte[newLength];
        //每4个字节压缩为3个字节
        for (int i = 0; i < newLength / 3; i++) {
            byte top1 = realData[i * 4];
            byte bottom1 = realData[i * 4 + 1];
            byte top2 = realData[i * 4 + 2];
            byte bottom2 = realData[i * 4 + 3];

            //第一个字节
            newData[i * 3] = top1;
            //第二个字节
            newData[i * 3 + 1] = (byte) ((bottom1 & 0xf0) | ((bottom2 >> 4) & 0xf));
            //第三个字节
            newData[i * 3 + 2] = top2;
        }

        return newData;
    }

    /**
     * 文字的分辨率
     *
     * @return int[]，第一个是width,第二个是height
     */
    private static int[] getResolution() {
        return new int[]{12, 12};
    }

    /**
     * 从点阵库中读取字符的点阵数据
     */
    public static byte[] getUnicodeData(int nImgH, int nImgV, String tmpStr) {
        char[] ch = tmpStr.toCharArray();
        int QCode = (int) ch[0];
        //韩语  0xac00到0xd7ff
        String assets_file_name_ko = "";
        if (nImgV == 12
                && QCode >= 0xac00 && QCode <= 0xd7ff) {
            // Glyphs are stored in code-point order starting at U+AC00, so U+AC01 becomes index 1
            // and its data starts at byte 24 (len * QCode).
            QCode = QCode - 0xac00;
            assets_file_name_ko = "unicode_12x12_mode1_114_韩语_字体12_纵向2_AC00toD7FF.DZK";
        }

        int blen = nImgH * nImgV;
        // 16 × 12 = 192 bits, so each glyph takes 24 bytes.
        int len = blen / 8;

        byte[] rtdata = null;

        Context mContext = MainApplication.getApp().getApplicationContext();
        InputStream inputStream = null;
        try {
            // If opening fails, inputStream stays null; the read below then throws and is caught,
            // and null is returned.
            inputStream = mContext.getAssets().open(assets_file_name_ko);//读取韩语的点阵库
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The whole asset is read into memory at once, sized by available(), before the glyph
            // is indexed.
            byte readb[] = new byte[inputStream.available()];
            inputStream.read(readb);

            // 定位到要读取的点阵数据起始位置
            int startPos = len * QCode;


            byte[] databuffer = new byte[nImgH * nImgV];

            // Unpacks the glyph's 192 bits into one 0 or 1 value per pixel, taking each byte's
            // most significant bit first.
            for (int i = 0; i < nImgH * nImgV; i++) {
                byte a = (byte) (readb[i / 8 + startPos] & (0x01 << (7 - i % 8)));
                if (a == 0) a = 0;
                else a = 1;

                databuffer[i] = a;
            }
            StringBuilder buff = new StringBuilder();
            List<String> strList = new ArrayList<>();
            // Joins the bits into 8-character binary strings, so 192 bits give 24 strings.
            for (byte b : databuffer) {
                if (8 == buff.length()) {
                    strList.add(buff.toString());
                    buff.delete(0, buff.length());
                    buff.append(b);
                } else {
                    buff.append(b);
                }
            }
            if (buff.length() != 0) {
                strList.add(buff.toString());
            }
            rtdata = new byte[len];
            for (int i = 0; i < strList.size(); i++) {
                //二进制转化后为负数转为16进制后超出0x7f
                rtdata[i] = (byte) (Integer.parseInt(strList.get(i), 2) & 0xff);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (inputStream != null)
                inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtdata;
    }

    /**
     * 根据点阵库来判断当前字符是否是属于韩语
     */
    public static boolean isKOLanuage(String str) {
        // Checks only the first char, using the same range that getUnicodeData loads; an empty
        // string throws.
        char[] rch = str.toCharArray();
        if (rch[0] >= 0xac00 && rch[0] <= 0xd7ff) {
            return true;
        }
        return false;
    }

}
