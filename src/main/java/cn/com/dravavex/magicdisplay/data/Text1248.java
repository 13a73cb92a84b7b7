/*
 * Turns a string into one byte stream of per-character dot-matrix data, 12 rows high.
 * getStringBytes goes through the characters in order and handles each one by the first path that
 * applies. Characters accepted by FontKoUtil.isKOLanuage get their bytes from
 * FontKoUtil.getWordStock. Characters with a built-in 12-byte table are packed to 9 bytes through
 * getConvertByte and combinByte. Any other character is drawn into a 12x12 bitmap, and its lit
 * pixels are packed to 18 bytes by getCharData. Both packers emit three bytes per pair of columns:
 * the first column's top eight rows, then a byte whose high nibble holds the first column's rows
 * 8-11 and whose low nibble holds the second column's, then the second column's top eight rows.
 */
package cn.com.dravavex.magicdisplay.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.com.dravavex.magicdisplay.util.FontKoUtil;
import cn.com.dravavex.magicdisplay.util.FontUtil;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/**
 * Every method is static, and the only value read across calls is textColor, which is used while
 * drawing fallback glyphs.
 */
public class Text1248 {
    private static final String TAG = "Text1248";
    /**
     * parseColor of a six-digit string sets alpha to 0xFF, so painted pixels come out as negative
     * ints, which is exactly what getCharBitmapPointCheckData tests for. A paint color with alpha
     * below 0x80 drawn onto the transparent bitmap would leave every pixel reading as unlit.
     */
    private static int textColor = Color.parseColor("#FFFFFF");


    /**
     * Chunk sizes differ by path: 9 bytes for a table hit, 18 for the bitmap fallback, and
     * whatever getWordStock returns for characters that isKOLanuage accepts. Take two characters
     * that isKOLanuage rejects: 'A' has a table (9 bytes) and '€' has none (18 bytes), so "A€"
     * gives a 27-byte result. An empty string gives a zero-length array. Input is split into
     * UTF-16 chars, so a supplementary character is handled as two separate surrogate chars.
     */
    public static byte[] getStringBytes(String text) throws UnsupportedEncodingException {
        // Chunks are held until the loop ends because the total length is only known once every
        // character has been converted.
        List<byte[]> bytesList = new LinkedList<>();
        int lengthAll = 0;
        char[] textChars = text.toCharArray();
        for (int i = 0; i < textChars.length; i++) {
            byte[] charData;
            char c = textChars[i];
            // Each char is wrapped in a one-character string because the FontKoUtil check and
            // lookup both take strings.
            if (FontKoUtil.isKOLanuage(String.valueOf(c))) {
                //韩文字节
                LogUtil.d("是韩文");
                charData=FontKoUtil.getWordStock(String.valueOf(c));
            } else {
                LogUtil.d("不是韩文");
                //英文字节，方式一：固定字体
                charData = getCharDataByFont(c);
                //英文字节，方式二: 画图取点
                if (charData == null) {
                    // Only characters with no built-in table reach this path, and it returns the
                    // 18-byte array from getCharData.
                    charData = getCharDataByBitmap(c);
                }
            }
            bytesList.add(charData);
            // Adding each length right after storing the chunk keeps lengthAll equal to the sum of
            // all chunk sizes, so the output array below has no slack.
            lengthAll += charData.length;
        }
        byte[] allStringBytes = new byte[lengthAll];
        // addFrom is the write offset into the result. With chunk sizes 9 and 18, the second chunk
        // starts at 9 and addFrom ends at 27, which equals the array length.
        int addFrom = 0;
        for (int i = 0; i < bytesList.size(); i++) {
            byte[] data = bytesList.get(i);
            System.arraycopy(data, 0, allStringBytes, addFrom, data.length);
            addFrom += data.length;
        }
        return allStringBytes;
    }


    /**
     * The bitmap fallback runs in three steps: draw the char, turn the pixels into an on/off grid,
     * then pack that grid into 18 bytes.
     */
    private static byte[] getCharDataByBitmap(char c) {
        return getCharData(getCharBitmapPointCheckData(getCharBitmap(c)));
    }

    /**
     * The new ARGB_8888 bitmap starts with every pixel fully transparent (value 0), so only pixels
     * touched by drawText can change. A text size of 12 matches the bitmap height in pixels.
     */
    private static Bitmap getCharBitmap(char c) {
        //画布/坐标系，bitmap 12x12
        Bitmap charBitMap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        // The canvas draws straight into charBitMap, so the drawText call below fills the bitmap
        // that is returned.
        Canvas charBitmapCanvas = new Canvas(charBitMap);
        Paint paint = new Paint();
        paint.setTextSize(12);
        paint.setColor(textColor);
        paint.setTypeface(FontUtil.getTypeface1248());
        paint.setStyle(Paint.Style.FILL);
        // CENTER alignment makes the x given to drawText the horizontal middle of the text: 1 + 5
        // = 6, the middle of a 12-pixel width. The baseline y is 12 * 5.3 / 6 - 1 = 10.6 - 1 =
        // 9.6, which leaves rows 10 and 11 below the baseline. Anything drawn outside the 12x12
        // area is clipped.
        paint.setTextAlign(Paint.Align.CENTER);
        //画文字
        charBitmapCanvas.drawText(String.valueOf(c), 1 + 5, (float) (12 * 5.3 / 6) - 1, paint);
        return charBitMap;
    }

    //根据字体，获取 12x12 字图像像素是否亮点
    private static byte[][] getCharBitmapPointCheckData(Bitmap charBitMap) {
        // The grid size follows the bitmap, which is 12x12 on the path shown here. getCharData's
        // 18-byte buffer fits at most 12 columns.
        int width = charBitMap.getWidth();
        int height = charBitMap.getHeight();
        // Indexed [column][row], x first; getCharData relies on this order to read the grid one
        // column at a time. Java zero-fills the array, so any pixel that is not marked stays 0
        // (off).
        byte[][] pointCheckData = new byte[width][height];
        //判断照亮点或者为空的状态
        for (int w = 0; w < width; w++) {
            for (int h = 0; h < height; h++) {
                // getPixel returns the pixel as a packed ARGB int, with alpha in the top byte.
                int pixelColor = charBitMap.getPixel(w, h);
                // The int is negative exactly when alpha is 0x80 or more, whatever the RGB part.
                // Opaque white 0xFFFFFFFF is -1 and counts as lit. The transparent background
                // 0x00000000 is 0, and an edge pixel with alpha 0x7F is positive, so both stay
                // off.
                if (pixelColor < 0) {// 白色
                    pointCheckData[w][h] = 1;
                }
            }
        }
        return pointCheckData;
    }


    //根据 bitmap 中亮点的状态，获取点阵数据格式
    private static byte[] getCharData(byte[][] pointCheckData) {
        /************根据拿到像素点数组组建点阵数据**************/
        byte[] data = new byte[18];
        // This is the shared bottom byte of a column pair. The first column fills its high nibble
        // and the second fills its low nibble, so it must carry over between the two iterations of
        // a pair.
        byte f0Temp = 0x00;
        // Holds the top eight rows of the first column of the current pair, with row 0 in the most
        // significant bit.
        byte f1Temp = 0x00;
        // Advances by 3 for each finished pair; 12 columns make 6 pairs and fill data[0..17]
        // exactly. More than 12 columns would run past the 18-byte array. An odd last column is
        // collected but never written out.
        int dataIndex = 0;
        // Columns are read left to right, so the output holds the pairs in order from the left
        // edge.
        for (int c = 0; c < pointCheckData.length; c++) {
            //是否为双数列
            boolean isColumsDouble = c % 2 == 0 ? false : true;
            byte[] rawsData = pointCheckData[c];
            // For the first column of a pair, bits are only gathered; nothing is written until the
            // partner column has been read.
            if (!isColumsDouble) {//单数列只收集数据
                //1、收集数据
                for (int r = 0; r < rawsData.length; r++) {
                    if (rawsData[r] == 1) {
                        // Rows 0-7 set bit 7 - r of f1Temp, so row 0 gives 0x80 and row 7 gives
                        // 0x01. Rows above 11 match no case and are ignored.
                        switch (r) {
                            case 0:
                                f1Temp = (byte) (0x80 | f1Temp);
                                break;
                            case 1:
                                f1Temp = (byte) (0x40 | f1Temp);
                                break;
                            case 2:
                                f1Temp = (byte) (0x20 | f1Temp);
                                break;
                            case 3:
                                f1Temp = (byte) (0x10 | f1Temp);
                                break;
                            case 4:
                                f1Temp = (byte) (0x08 | f1Temp);
                                break;
                            case 5:
                                f1Temp = (byte) (0x04 | f1Temp);
                                break;
                            case 6:
                                f1Temp = (byte) (0x02 | f1Temp);
                                break;
                            case 7:
                                f1Temp = (byte) (0x01 | f1Temp);
                                break;

                            // Rows 8-11 of the first column go into the high nibble of f0Temp,
                            // from 0x80 for row 8 down to 0x10 for row 11.
                            case 8:
                                f0Temp = (byte) (0x80 | f0Temp);
                                break;
                            case 9:
                                f0Temp = (byte) (0x40 | f0Temp);
                                break;
                            case 10:
                                f0Temp = (byte) (0x20 | f0Temp);
                                break;
                            case 11:
                                f0Temp = (byte) (0x10 | f0Temp);
                                break;

                        }
                    }
                }
            } else {//双数列要合并上一个单数列，写出 3 字节
                // Top byte of the second column. It is fresh for each pair because it is written
                // out at the end of this same branch.
                byte f1Temp2 = 0x00;
                //1、收集数据
                for (int r = 0; r < rawsData.length; r++) {
                    if (rawsData[r] == 1) {
                        switch (r) {
                            case 0:
                                f1Temp2 = (byte) (0x80 | f1Temp2);
                                break;
                            case 1:
                                f1Temp2 = (byte) (0x40 | f1Temp2);
                                break;
                            case 2:
                                f1Temp2 = (byte) (0x20 | f1Temp2);
                                break;
                            case 3:
                                f1Temp2 = (byte) (0x10 | f1Temp2);
                                break;
                            case 4:
                                f1Temp2 = (byte) (0x08 | f1Temp2);
                                break;
                            case 5:
                                f1Temp2 = (byte) (0x04 | f1Temp2);
                                break;
                            case 6:
                                f1Temp2 = (byte) (0x02 | f1Temp2);
                                break;
                            case 7:
                                f1Temp2 = (byte) (0x01 | f1Temp2);
                                break;

                            // Rows 8-11 of the second column go into the low nibble, from 0x08 for
                            // row 8 down to 0x01 for row 11, so they never collide with the first
                            // column's bits in f0Temp.
                            case 8:
                                f0Temp = (byte) (0x08 | f0Temp);
                                break;
                            case 9:
                                f0Temp = (byte) (0x04 | f0Temp);
                                break;
                            case 10:
                                f0Temp = (byte) (0x02 | f0Temp);
                                break;
                            case 11:
                                f0Temp = (byte) (0x01 | f0Temp);
                                break;

                        }
                    }
                }
                // Each pair is written as first-column top, shared bottom byte, second-column top,
                // the same order getConvertByte builds for table glyphs. Example: if column 0 is
                // lit at rows 0 and 9 and column 1 only at row 11, then f1Temp = 0x80, f0Temp =
                // 0x40 | 0x01 = 0x41 and f1Temp2 = 0x00, written as 0x80, 0x41, 0x00.
                data[dataIndex++] = f1Temp;
                data[dataIndex++] = f0Temp;
                data[dataIndex++] = f1Temp2;

                //重置，准备下一对列
                f1Temp = 0x00;
                // Bits are only ever ORed in, so f1Temp and f0Temp must both be cleared here;
                // otherwise this pair's bits would leak into the next pair.
                f0Temp = 0x00;
            }
        }
        return data;
    }

    //根据字库，获取 12x12 字图像
    private static byte[] getCharDataByFont(char character) {
        // Stays null for any char not matched below, which sends getStringBytes to the bitmap
        // path. Matching is exact and case-sensitive, so 'a' and 'A' have separate tables, and
        // characters such as accented letters or full-width forms fall through.
        byte[] charData = null;
        /*********  A  B  C  D  E  F  G  H
                 I  J  K  L  M  N  O  P
                 Q  R  S  T  U  V  W  X
                 Y  Z**********/
        if (character == 'A') {
            charData = get_A();
        } else if (character == 'B') {
            charData = get_B();
        } else if (character == 'C') {
            charData = get_C();
        } else if (character == 'D') {
            charData = get_D();
        } else if (character == 'E') {
            charData = get_E();
        } else if (character == 'F') {
            charData = get_F();
        } else if (character == 'G') {
            charData = get_G();
        } else if (character == 'H') {
            charData = get_H();
        } else if (character == 'I') {
            charData = get_I();
        } else if (character == 'J') {
            charData = get_J();
        } else if (character == 'K') {
            charData = get_K();
        } else if (character == 'L') {
            charData = get_L();
        } else if (character == 'M') {
            charData = get_M();
        } else if (character == 'N') {
            charData = get_N();
        } else if (character == 'O') {
            charData = get_O();
        } else if (character == 'P') {
            charData = get_P();
        } else if (character == 'Q') {
            charData = get_Q();
        } else if (character == 'R') {
            charData = get_R();
        } else if (character == 'S') {
            charData = get_S();
        } else if (character == 'T') {
            charData = get_T();
        } else if (character == 'U') {
            charData = get_U();
        } else if (character == 'V') {
            charData = get_V();
        } else if (character == 'W') {
            charData = get_W();
        } else if (character == 'X') {
            charData = get_X();
        } else if (character == 'Y') {
            charData = get_Y();
        } else if (character == 'Z') {
            charData = get_Z();
        } else if (character == '0') {
            charData = get_0();
        } else if (character == '1') {
            charData = get_1();
        } else if (character == '2') {
            charData = get_2();
        } else if (character == '3') {
            charData = get_3();
        } else if (character == '4') {
            charData = get_4();
        } else if (character == '5') {
            charData = get_5();
        } else if (character == '6') {
            charData = get_6();
        } else if (character == '7') {
            charData = get_7();
        } else if (character == '8') {
            charData = get_8();
        } else if (character == '9') {
            charData = get_9();
        } else if (character == 'a') {
            charData = get_a();
        } else if (character == 'b') {
            charData = get_b();
        } else if (character == 'c') {
            charData = get_c();
        } else if (character == 'd') {
            charData = get_d();
        } else if (character == 'e') {
            charData = get_e();
        } else if (character == 'f') {
            charData = get_f();
        } else if (character == 'g') {
            charData = get_g();
        } else if (character == 'h') {
            charData = get_h();
        } else if (character == 'i') {
            charData = get_i();
        } else if (character == 'j') {
            charData = get_j();
        } else if (character == 'k') {
            charData = get_k();
        } else if (character == 'l') {
            charData = get_l();
        } else if (character == 'm') {
            charData = get_m();
        } else if (character == 'n') {
            charData = get_n();
        } else if (character == 'o') {
            charData = get_o();
        } else if (character == 'p') {
            charData = get_p();
        } else if (character == 'q') {
            charData = get_q();
        } else if (character == 'r') {
            charData = get_r();
        } else if (character == 's') {
            charData = get_s();
        } else if (character == 't') {
            charData = get_t();
        } else if (character == 'u') {
            charData = get_u();
        } else if (character == 'v') {
            charData = get_v();
        } else if (character == 'w') {
            charData = get_w();
        } else if (character == 'x') {
            charData = get_x();
        } else if (character == 'y') {
            charData = get_y();
        } else if (character == 'z') {
            charData = get_z();
        }//特殊符号
        else if (character == '<') {//小于号
            charData = get_left();
        } else if (character == '>') {//大于号
            charData = get_right();
        } else if (character == ',') {//逗号
            charData = get_comma();
        } else if (character == '.') {//句号
            charData = get_period();
        } else if (character == ';') {//分号
            charData = get_fenhao();
        } else if (character == ':') {//冒号
            charData = get_maohao();
        } else if (character == '\'') {//单引号
            charData = get_suoxiehao();
        } else if (character == '\"') {//双引号
            charData = get_shuangsuoxiehao();
        } else if (character == '[') {//左中括号
            charData = get_zuozhongkuohao();
        }  else if (character == ']') {//右中括号
            charData = get_youzhongkuohao();
        } else if (character == '{') {//左大括号
            charData = get_zuodakuohao();
        }  else if (character == '}') {//右大括号
            charData = get_youdakuohao();
        }  else if (character == '|') {//竖线
            charData = get_shuxian();
        } else if (character == '\\') {//反斜杠
            charData = get_fanxiegang();
        } else if (character == '/') {//斜杠
            charData = get_xiegang();
        } else if (character == '?') {//问号
            charData = get_question();
        } else if (character == '~') {//波浪号
            charData = get_pozhehao();
        } else if (character == '`') {//反引号
            charData = get_piedian();
        } else if (character == '!') {//感叹号
            charData = get_exclamation();
        } else if (character == '@') {//@
            charData = get_xiaolaoshu();
        } else if (character == '#') {//井号
            charData = get_jinghao();
        } else if (character == '$') {//美元符号
            charData = get_meiyuanfuhao();
        } else if (character == '%') {//百分比%
            charData = get_baifenbi();
        } else if (character == '^') {//运算符号^
            charData = get_yunsuanfuhao();
        } else if (character == '&') {//与符号&
            charData = get_yufuhao();
        } else if (character == '*') {//星号*
            charData = get_xinghao();
        } else if (character == '(') {//左括号
            charData = get_zuokuohao();
        } else if (character == ')') {//右括号
            charData = get_youkuohao();
        } else if (character == '-') {//-
            charData = get_dash();
        } else if (character == '_') {//_下划线
            charData = get_xiahuaxian();
        } else if (character == '+') {//加号：+
            charData = get_add();
        } else if (character == '=') {//等号：=
            charData = get_equal();
        } else if (character == ' ') {//空格
            // A space maps to an all-zero table, so it costs 9 bytes instead of the 18 the bitmap
            // path would produce.
            charData = get_space();
        }


        // Only table hits are converted; each 12-byte table is packed into the 9-byte column-pair
        // format shared with getCharData.
        if (charData != null) {
            charData = getConvertByte(charData);
        }

        return charData;
    }

    /**
     * 将 e4 的高4位移到低4位，与 f4 合并成一个字节
     **/
    private static byte combinByte(byte f4, byte e4) {
        //e4 不管是高4位还是低4位都需变成低4位
        //f4 低四位保证为空，才方便填充 e4
        int f1 = e4 & 0x000000FF;
        // This moves e4's high nibble into the low nibble and ORs it under f4. Example: f4 = 0xC0
        // and e4 = 0x40 give x1 = 0x04 and a result of 0xC4. e4's low nibble is shifted out and
        // lost, and any low-nibble bits already in f4 stay in the result.
        byte x1 = (byte) (f1 >> 4);
        // Runs once per call, so each table character logs three times.
        LogUtil.d("x1:" + x1);
        return (byte) (f4 | x1);
    }


    //将12字节数据，转成9字节数据
    private static byte[] getConvertByte(byte[] oldData) {
        // Java zero-fills the new array, so the early return below gives nine zero bytes.
        byte[] newData = new byte[9];
        // A null or too-short input is not reported as an error; it just gives the blank 9-byte
        // result. Bytes after index 11 are never read.
        if (oldData == null || oldData.length < 12) {
            return newData;
        }
        int newDataIndex = 0;


        // Each of the three passes turns two table columns into one 3-byte group, taking the top
        // bytes from indices 2i and 2i+1 and the bottom nibbles from 6+2i and 7+2i. Example for i
        // = 0 with old[0] = 0x1F, old[1] = 0x20, old[6] = 0x80, old[7] = 0x40: the output is 0x1F,
        // 0x80 | 0x04 = 0x84, 0x20.
        for (int i = 0; i < 3; i++) {
            // Read against getCharData's packing, old[k] for k = 0-5 holds the top eight rows of
            // column k, and the high nibble of old[6+k] holds its rows 8-11. A table therefore
            // covers 6 columns, while a bitmap glyph covers 12.
            byte f0 = oldData[0 + (i * 2)];
            byte f4 = oldData[6 + (i * 2)];
            byte e4 = oldData[7 + (i * 2)];
            byte e0 = oldData[1 + (i * 2)];

            // The group start is recomputed from i on every pass, so the increment after the last
            // write of a pass has no effect.
            newDataIndex = i * 3;
            newData[newDataIndex] = f0;
            newDataIndex++;
            newData[newDataIndex] = combinByte(f4, e4);
            newDataIndex++;
            newData[newDataIndex] = e0;
        }

        return newData;
    }






    /**************************** 单个纯数字图形数据 [0-9]******************************/
    //  0
    private static byte[] get_0() {
        // Each table method builds a new array on every call. Values above 0x7F need the (byte)
        // cast because byte is signed: (byte) 0x80 is stored as -128 but keeps its top bit when
        // packed. This table holds the same bytes as get_O, so '0' and 'O' produce identical
        // output.
        byte[] vList = new byte[]{0x1F, 0x20, 0x20, 0x20, 0x1F, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    //  1
    private static byte[] get_1() {
        byte[] vList = new byte[]{0x00, 0x10, 0x3F, 0x00, 0x00, 0x00, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, 0x00};
        return vList;
    }

    //  2
    private static byte[] get_2() {
        byte[] vList = new byte[]{0x18, 0x21, 0x22, 0x24, 0x18, 0x00, (byte) 0xC0, 0x40, 0x40, 0x40, 0x40, 0x00};
        return vList;
    }

    //  3
    private static byte[] get_3() {
        byte[] vList = new byte[]{0x10, 0x20, 0x24, 0x24, 0x1B, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    //  4
    private static byte[] get_4() {
        byte[] vList = new byte[]{0x02, 0x0D, 0x11, 0x3F, 0x01, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x40, 0x00};
        return vList;
    }

    //  5
    private static byte[] get_5() {
        byte[] vList = new byte[]{0x3C, 0x24, 0x24, 0x24, 0x23, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    //  6
    private static byte[] get_6() {
        byte[] vList = new byte[]{0x1F, 0x24, 0x24, 0x34, 0x03, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    //  7
    private static byte[] get_7() {
        byte[] vList = new byte[]{0x30, 0x20, 0x27, 0x38, 0x20, 0x00, 0x00, 0x00, (byte) 0xC0, 0x00, 0x00, 0x00};
        return vList;
    }

    //  8
    private static byte[] get_8() {
        byte[] vList = new byte[]{0x1B, 0x24, 0x24, 0x24, 0x1B, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    //  9
    private static byte[] get_9() {
        byte[] vList = new byte[]{0x1C, 0x22, 0x22, 0x22, 0x1F, 0x00, 0x00, (byte) 0xC0, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    /**************************** 单个纯字母图形数据[a-z]******************************/
    private static byte[] get_a() {
        byte[] vList = new byte[]{0x00, 0x02, 0x05, 0x05, 0x03, 0x00, 0x00, (byte) 0x80, 0x40, 0x40, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_b() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x04, 0x04, 0x03, 0x00, 0x00, (byte) 0xC0, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    private static byte[] get_c() {
        byte[] vList = new byte[]{0x00, 0x03, 0x04, 0x04, 0x06, 0x00, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, 0x00};
        return vList;
    }

    private static byte[] get_d() {
        byte[] vList = new byte[]{0x00, 0x03, 0x04, 0x24, 0x3F, 0x00, 0x00, (byte) 0x80, 0x40, 0x40, (byte) 0xC0, 0x40};
        return vList;
    }


    private static byte[] get_e() {
        byte[] vList = new byte[]{0x00, 0x03, 0x05, 0x05, 0x03, 0x00, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, 0x00};
        return vList;
    }


    private static byte[] get_f() {
        byte[] vList = new byte[]{0x00, 0x04, 0x1F, 0x24, 0x24, 0x20, 0x00, 0x40, (byte) 0xC0, 0x40, 0x40, 0x00};
        return vList;
    }


    private static byte[] get_g() {
        byte[] vList = new byte[]{0x00, 0x02, 0x05, 0x05, 0x06, 0x04, 0x00, (byte) 0xE0, 0x50, 0x50, 0x50, 0x20};
        return vList;
    }

    private static byte[] get_h() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x04, 0x04, 0x03, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_i() {
        byte[] vList = new byte[]{0x00, 0x04, 0x27, 0x00, 0x00, 0x00, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_j() {
        byte[] vList = new byte[]{0x00, 0x00, 0x04, 0x27, 0x00, 0x00, 0x10, 0x10, 0x10, (byte) 0xE0, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_k() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x01, 0x07, 0x04, 0x04, 0x40, (byte) 0xC0, 0x40, 0x00, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_l() {
        byte[] vList = new byte[]{0x20, 0x20, 0x3F, 0x00, 0x00, 0x00, 0x40, 0x40, (byte) 0xC0, 0x40, 0x40, 0x00};
        return vList;
    }

    private static byte[] get_m() {
        byte[] vList = new byte[]{0x07, 0x04, 0x07, 0x04, 0x03, 0x00, (byte) 0xC0, 0x00, (byte) 0xC0, 0x00, (byte) 0xC0, 0x00};
        return vList;
    }

    private static byte[] get_n() {
        byte[] vList = new byte[]{0x04, 0x07, 0x04, 0x04, 0x03, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_o() {
        byte[] vList = new byte[]{0x00, 0x03, 0x04, 0x04, 0x03, 0x00, 0x00, (byte) 0x80, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    private static byte[] get_p() {
        byte[] vList = new byte[]{0x04, 0x07, 0x04, 0x04, 0x03, 0x00, 0x10, (byte) 0xF0, 0x50, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    private static byte[] get_q() {
        byte[] vList = new byte[]{0x00, 0x03, 0x04, 0x04, 0x07, 0x00, 0x00, (byte) 0x80, 0x40, 0x50, (byte) 0xF0, 0x10};
        return vList;
    }

    private static byte[] get_r() {
        byte[] vList = new byte[]{0x04, 0x07, 0x02, 0x04, 0x04, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_s() {
        byte[] vList = new byte[]{0x00, 0x06, 0x05, 0x05, 0x04, 0x00, 0x00, 0x40, 0x40, 0x40, (byte) 0xC0, 0x00};
        return vList;
    }


    private static byte[] get_t() {
        byte[] vList = new byte[]{0x00, 0x04, 0x1F, 0x04, 0x00, 0x00, 0x00, 0x00, (byte) 0x80, 0x40, 0x40, 0x00};
        return vList;
    }

    private static byte[] get_u() {
        byte[] vList = new byte[]{0x04, 0x07, 0x00, 0x04, 0x07, 0x00, 0x00, (byte) 0x80, 0x40, 0x40, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_v() {
        byte[] vList = new byte[]{0x04, 0x07, 0x04, 0x01, 0x06, 0x04, 0x00, 0x00, (byte) 0xC0, (byte) 0x80, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_w() {
        byte[] vList = new byte[]{0x06, 0x01, 0x07, 0x01, 0x06, 0x00, 0x00, (byte) 0xC0, 0x00, (byte) 0xC0, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_x() {
        byte[] vList = new byte[]{0x04, 0x06, 0x01, 0x06, 0x04, 0x00, 0x40, (byte) 0xC0, 0x00, (byte) 0xC0, 0x40, 0x00};
        return vList;
    }

    private static byte[] get_y() {
        byte[] vList = new byte[]{0x04, 0x07, 0x04, 0x01, 0x06, 0x04, 0x10, 0x10, (byte) 0xE0, (byte) 0x80, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_z() {
        byte[] vList = new byte[]{0x00, 0x04, 0x05, 0x06, 0x04, 0x00, 0x00, 0x40, (byte) 0xC0, 0x40, 0x40, 0x00};
        return vList;
    }

    private static byte[] get_A() {
        byte[] vList = new byte[]{0x00, 0x07, 0x39, 0x0F, 0x01, 0x00, 0x40, (byte) 0xC0, 0x00, 0x00, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_B() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x24, 0x24, 0x1B, 0x00, 0x40, (byte) 0xC0, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    private static byte[] get_C() {
        byte[] vList = new byte[]{0x1F, 0x20, 0x20, 0x20, 0x30, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    private static byte[] get_D() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x20, 0x20, 0x1F, 0x00, 0x40, (byte) 0xC0, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }


    private static byte[] get_E() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x24, 0x2E, 0x30, 0x00, 0x40, (byte) 0xC0, 0x40, 0x40, (byte) 0xC0, 0x00};
        return vList;
    }


    /**
     * The first nine bytes match get_E; only indices 9 and 10 differ, and those feed the middle
     * byte of the second and third groups.
     */
    private static byte[] get_F() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x24, 0x2E, 0x30, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, 0x00, 0x00};
        return vList;
    }


    private static byte[] get_G() {
        byte[] vList = new byte[]{0x0F, 0x10, 0x20, 0x22, 0x33, 0x02, 0x00, (byte) 0x80, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    private static byte[] get_H() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x04, 0x04, 0x3F, 0x20, 0x40, (byte) 0xC0, 0x00, 0x00, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_I() {
        byte[] vList = new byte[]{0x20, 0x20, 0x3F, 0x20, 0x20, 0x00, 0x40, 0x40, (byte) 0xC0, 0x40, 0x40, 0x00};
        return vList;
    }

    private static byte[] get_J() {
        byte[] vList = new byte[]{0x00, 0x20, 0x20, 0x3F, 0x20, 0x20, 0x60, 0x20, 0x20, (byte) 0xC0, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_K() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x24, 0x0B, 0x30, 0x20, 0x40, (byte) 0xC0, 0x40, 0x00, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_L() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x20, 0x00, 0x00, 0x00, 0x40, (byte) 0xC0, 0x40, 0x40, 0x40, (byte) 0xC0};
        return vList;
    }

    private static byte[] get_M() {
        byte[] vList = new byte[]{0x3F, 0x3C, 0x03, 0x3C, 0x3F, 0x00, (byte) 0xC0, 0x00, (byte) 0xC0, 0x00, (byte) 0xC0, 0x00};
        return vList;
    }

    private static byte[] get_N() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x0C, 0x23, 0x3F, 0x20, 0x40, (byte) 0xC0, 0x40, 0x00, (byte) 0xC0, 0x00};
        return vList;
    }

    private static byte[] get_O() {
        byte[] vList = new byte[]{0x1F, 0x20, 0x20, 0x20, 0x1F, 0x00, (byte) 0x80, 0x40, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    private static byte[] get_P() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x24, 0x24, 0x18, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_Q() {
        byte[] vList = new byte[]{0x1F, 0x21, 0x21, 0x20, 0x1F, 0x00, (byte) 0x80, 0x40, 0x40, (byte) 0xE0, (byte) 0xA0, 0x00};
        return vList;
    }

    private static byte[] get_R() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x24, 0x26, 0x19, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, (byte) 0xC0, 0x40};
        return vList;
    }

    private static byte[] get_S() {
        byte[] vList = new byte[]{0x18, 0x24, 0x24, 0x22, 0x31, 0x00, (byte) 0xC0, 0x40, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }


    private static byte[] get_T() {
        byte[] vList = new byte[]{0x30, 0x20, 0x3F, 0x20, 0x30, 0x00, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, 0x00};
        return vList;
    }


    private static byte[] get_U() {
        byte[] vList = new byte[]{0x20, 0x3F, 0x00, 0x00, 0x3F, 0x20, 0x00, (byte) 0x80, 0x40, 0x40, (byte) 0x80, 0x00};
        return vList;
    }

    private static byte[] get_V() {
        byte[] vList = new byte[]{0x20, 0x3E, 0x01, 0x07, 0x38, 0x20, 0x00, 0x00, (byte) 0xC0, 0x00, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_W() {
        byte[] vList = new byte[]{0x38, 0x07, 0x3C, 0x07, 0x38, 0x00, 0x00, (byte) 0xC0, 0x00, (byte) 0xC0, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_X() {
        byte[] vList = new byte[]{0x20, 0x39, 0x06, 0x39, 0x20, 0x00, 0x40, (byte) 0xC0, 0x00, (byte) 0xC0, 0x40, 0x00};
        return vList;
    }

    private static byte[] get_Y() {
        byte[] vList = new byte[]{0x20, 0x38, 0x07, 0x38, 0x20, 0x00, 0x00, 0x40, (byte) 0xC0, 0x40, 0x00, 0x00};
        return vList;
    }

    private static byte[] get_Z() {
        byte[] vList = new byte[]{0x30, 0x21, 0x26, 0x38, 0x20, 0x00, 0x40, (byte) 0xC0, 0x40, 0x40, (byte) 0xC0, 0x00};
        return vList;
    }

    private static byte[] get_left() {
        byte[] vList = new byte[]{0x00, 0x04, 0x0A, 0x11, 0x20, 0x40, 0x00, 0x00, 0x00, 0x00, (byte) 0x80, 0x40};
        return vList;
    }

    private static byte[] get_right() {
        byte[] vList = new byte[]{0x00, 0x40, 0x20, 0x11, 0x0A, 0x04, 0x00, 0x40, (byte) 0x80, 0x00, 0x00, 0x00};
        return vList;
    }

    //逗号
    private static byte[] get_comma() {
        // Worked trace: pass 0 reads old[0] = 0x00, combines old[6] = 0x10 with old[7] = 0x60 into
        // 0x10 | 0x06 = 0x16, then reads old[1] = 0x00. The later passes see only zeros, so the
        // output is 0x00, 0x16, 0x00 followed by six zero bytes.
        byte[] vList = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x10, 0x60, 0x00, 0x00, 0x00, 0x00};
        return vList;
    }

    //句号
    private static byte[] get_period() {
        byte[] vList = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x40, 0x00, 0x00, 0x00, 0x00};
        return vList;
    }

    //分号
    private static byte[] get_fenhao() {
        byte[] vList = new byte[]{0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x60, 0x00, 0x00, 0x00};
        return vList;
    }

    //冒号
    private static byte[] get_maohao() {
        byte[] vList = new byte[]{0x00, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x40, 0x00, 0x00, 0x00};
        return vList;
    }


    //单引号
    private static byte[] get_suoxiehao() {
        byte[] vList = new byte[]{0x10, 0x60, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        return vList;
    }

    //双引号
    private static byte[] get_shuangsuoxiehao() {
        byte[] vList = new byte[]{0x00, 0x30, 0x40, 0x30, 0x40, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        return vList;
    }

    //中括号
    private static byte[] get_zuozhongkuohao() {
        byte[] vList = new byte[]{0x00, 0x00, 0x7f, 0x40, 0x40, 0x00, 0x00, 0x00, (byte) 0xe0, 0x20, 0x20, 0x00};
        return vList;
    }
    private static byte[] get_youzhongkuohao() {
        byte[] vList = new byte[]{0x00, 0x40, 0x40, 0x7f, 0x00, 0x00, 0x00, 0x20, 0x20, (byte) 0xe0, 0x00, 0x00};
        return vList;
    }
    //大括号
    private static byte[] get_zuodakuohao() {
        // Java reads integer literals with a leading zero, like 00 here, as octal. 00 and 000 are
        // zero and 01 is one, but a value written as 010 would mean eight, not ten.
        byte[] vList = new byte[]{0x00, 0x00, 0x04, 0x7b, 0x40, 0x00, 0x00, 0x00,  00, (byte) 0xe0, 0x20, 0x00};
        return vList;
    }
    private static byte[] get_youdakuohao() {
        byte[] vList = new byte[]{0x00, 0x40, 0x7b, 0x04, 0x00, 0x00, 0x00, 0x20, (byte) 0xe0, 0x00, 0x00, 0x00};
        return vList;
    }

    //竖线
    private static byte[] get_shuxian() {
        // Index 3 is read as e0 in pass 1, so all eight top bits of that column come through. 0xf0
        // at index 9 is read as e4 and shifted to 0x0F in the middle byte of that group.
        byte[] vList = new byte[]{0x00, 0x00, 0x00, (byte)0xFF, 0x00, 0x00, 0x00, 0x00, 00, (byte) 0xf0, 00, 00};
        return vList;
    }

    //反斜杠
    private static byte[] get_fanxiegang() {
        byte[] vList = new byte[]{0x00, 0x70, 0x0C, 0x03, 0x00, 0x00, 0x00, 0x00, 00, (byte) 0x80, 0x40, 00};
        return vList;
    }

    //斜杠
    private static byte[] get_xiegang() {
        byte[] vList = new byte[]{0x00, 0x01, 0x06, 0x38, 0x40, 0x00, 0x20, (byte)0xC0, 00, 00, 00, 00};
        return vList;
    }

    //问号
    private static byte[] get_question() {
        byte[] vList = new byte[]{0x18, 0x20, 0x23, 0x24, 0x18, 00, 00, 00, 0x40, 00, 00, 00};
        return vList;
    }

    //波浪号
    private static byte[] get_pozhehao() {
        byte[] vList = new byte[]{0x40, (byte)0x80, 0x40, 0x20, 0x20, 0x40, 0x00, 00, 00, 00, 00, 00};
        return vList;
    }

    //上单点
    private static byte[] get_piedian() {
        byte[] vList = new byte[]{0x00, 0x00, 0x40, 0x00, 0x00, 0x00, 0x00, 00, 00, 00, 00, 00};
        return vList;
    }

    //感叹号
    private static byte[] get_exclamation() {
        byte[] vList = new byte[]{0x00, 0x00, 0x3F, 0x00, 0x00, 0x00, 0x00, 00, 0x40, 00, 00, 00};
        return vList;
    }

    //@
    private static byte[] get_xiaolaoshu() {
        byte[] vList = new byte[]{0x1F, 0x20, 0x27, 0x29, 0x1F, 00, (byte)0x80, 0x40, 0x40, 0x40, 0x40, 00};
        return vList;
    }

    //井号
    private static byte[] get_jinghao() {
        byte[] vList = new byte[]{0x09, 0x0B, 0x3D, 0x0B, 0x3D, 0x09, 00, (byte)0xC0,  0x00, (byte)0xC0,  00, 00};
        return vList;
    }

    //美元符号
    private static byte[] get_meiyuanfuhao() {
        byte[] vList = new byte[]{0x18, 0x24, 0x7f, 0x22, 0x31, 00, (byte)0xc0, 0x40,  (byte)0xe0, 0x40,  (byte)0x80, 00};
        return vList;
    }
    //百分比
    private static byte[] get_baifenbi() {
        // The 01 at index 5 is an octal literal equal to 0x01, and (byte)0x24 has the same value
        // with or without its cast.
        byte[] vList = new byte[]{0x18, (byte)0x24, 0x1b, 0x0d, 0x32, 01, 00, (byte)0xc0,0x00,(byte)0x80, 0x40, (byte)0x80};
        return vList;
    }
    //运算符号^
    private static byte[] get_yunsuanfuhao() {
        byte[] vList = new byte[]{0x00, 0x20,0x40, 0x20, 00, 00,00, 00, 00, 00,00,00};
        return vList;
    }
    //与符号&
    private static byte[] get_yufuhao() {
        byte[] vList = new byte[]{0x03, 0x1c,0x27, 0x1c,0x07,00,(byte)0x80, 0x40,0x40, (byte)0x80,0x40,0x40};
        return vList;
    }
    //星号*
    private static byte[] get_xinghao() {
        // 000 here is octal zero, the same value as 0x00.
        byte[] vList = new byte[]{0x09, 0x06,0x1f, 0x06,0x09,00,(byte)0x00, 0x00,(byte)0x80, 000,00,00};
        return vList;
    }

    //左括号
    private static byte[] get_zuokuohao() {
        byte[] vList = new byte[]{0x00, 0x00,0x00, 0x1f, 0x20,0x40,0x00, 0x00,00,(byte)0x80, 0x40,0x20};
        return vList;
    }
    //右括号
    private static byte[] get_youkuohao() {
        byte[] vList = new byte[]{0x00, 0x40,0x20, 0x1f, 0x00,0x00,0x00, 0x20,0x40,(byte)0x80, 0x00,0x00};
        return vList;
    }

    //dash
    private static byte[] get_dash() {
        byte[] vList = new byte[]{0x04, 0x04,0x04, 0x04, 0x04,0x00,0x00, 0x00,0x00,0x00, 0x00,0x00};
        return vList;
    }
    //_下划线
    private static byte[] get_xiahuaxian() {
        // Every bottom byte is 0x10. At offsets 6, 8 and 10 it stays in the high nibble; at
        // offsets 7, 9 and 11 combinByte shifts it to 0x01, so each packed middle byte is 0x11.
        byte[] vList = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 00, 0x10, 0x10, 0x10, 0x10, 0x10, 0x10} ;
        return vList;
    }
    //加号：+
    private static byte[] get_add() {
        byte[] vList = new byte[]{0x04, 0x04, 0x3f, 0x04, 0x04,00,00, 00,(byte) 0x80,000,00,00} ;
        return vList;
    }
    //等号
    private static byte[] get_equal() {
        byte[] vList = new byte[]{0x09, 0x09, 0x09, 0x09, 0x09, 00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00} ;
        return vList;
    }
    //空格
    private static byte[] get_space() {
        // All twelve bytes are zero, so getConvertByte returns nine zero bytes, the same as its
        // result for invalid input.
        byte[] vList = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00} ;
        return vList;
    }


}
