package cn.com.dravavex.magicdisplay.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import cn.com.dravavex.magicdisplay.util.FontUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

public class Text1456 {
    private final static String TAG = Text1456.class.getSimpleName();
    /**
     * Opaque white, so alpha is 0xFF. getCharBitmapPointCheckData keeps only pixels whose ARGB int
     * is negative, which needs an alpha of at least 128. A colour with lower alpha here would
     * leave every rendered fallback glyph blank.
     */
    private static int textColor = Color.parseColor("#ffffff");

    /**
     * Builds the stream in two passes. The first resolves every char to its byte block and sums
     * the lengths; the second copies the blocks into one exactly sized array at a running offset.
     * For example, 'A' followed by a char absent from the switch gives 14 + 28 = 42 bytes, with
     * the second block starting at offset 14. An empty string yields an empty array, and a null
     * string throws NullPointerException at toCharArray.
     */
    public static byte[] getStringBytes(String str) throws UnsupportedEncodingException {
        List<byte[]> charDatas = new LinkedList<>();
        int size = 0;
        // Works per UTF-16 char, so a character outside the Basic Multilingual Plane arrives as
        // two surrogate halves, each sent down the bitmap path on its own.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            byte[] charData = getCharDataByFont(ch);
            // A null from the table lookup means the char has no hard-coded glyph.
            // getCharDataByBitmap always returns a new 28-byte array, so charData is non-null when
            // its length is read below.
            if (charData == null) {
                charData = getCharDataByBitmap(ch);
            }
            charDatas.add(charData);
            size += charData.length;
        }

        byte[] bytes = new byte[size];
        int offset = 0;
        for (int i = 0; i < charDatas.size(); i++) {
            byte[] data = charDatas.get(i);
            // Blocks are copied in list order, which is the input's char order, so block k starts
            // at the sum of the lengths of blocks 0 to k-1 and the last copy ends exactly at size.
            System.arraycopy(data, 0, bytes, offset, data.length);
            offset += data.length;
        }
        return bytes;
    }

    /**
     * Fallback for chars without a table entry: draw, threshold, pack. The result is always 28
     * bytes, because getCharBitmap makes a 14-pixel-wide bitmap and getCharData writes two bytes
     * per column into a fixed 28-byte array.
     */
    private static byte[] getCharDataByBitmap(char ch) {
        Bitmap charBitmap = getCharBitmap(ch);
        byte[][] charCheckData = getCharBitmapPointCheckData(charBitmap);
        byte[] bytes = getCharData(charCheckData);
        return bytes;
    }

    /**
     * Draws one char into a new 14 by 14 ARGB_8888 bitmap, using the typeface
     * FontUtil.getTypeface1456 returns. The text size is 1.036 × 14 ≈ 14.5 px, slightly larger
     * than the cell. With CENTER alignment, the x of 6 is the glyph's horizontal centre, not its
     * left edge. The baseline sits at 14 × 5.39 / 6 ≈ 12.58, leaving about 1.4 px below it, and
     * any part of the glyph beyond the canvas is clipped.
     */
    private static Bitmap getCharBitmap(char ch) {
        // This cell size fixes both grid dimensions downstream. getCharData maps only rows 0 to 13
        // and has room for only 14 columns, so the two values must change together.
        int size = 14;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize((float) (1.036d * size));
        paint.setColor(textColor);
        Typeface typeFace = FontUtil.getTypeface1456();
        paint.setTypeface(typeFace);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(ch), 6, (float) (size * 5.39d / 6), paint);
        return bitmap;
    }

    /**
     * Thresholds the bitmap into a grid indexed [x][y], so the outer array holds columns, which is
     * the shape getCharData walks column by column.
     */
    private static byte[][] getCharBitmapPointCheckData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Java zero-fills new arrays, so only lit cells need to be written.
        byte[][] charCheckData = new byte[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                // getPixel returns a packed ARGB int whose sign bit is the top bit of alpha. A
                // negative value therefore means alpha of 128 or more, whatever the colour
                // channels hold, and anti-aliased edge pixels below that stay 0.
                if (pixel < 0) {
                    charCheckData[x][y] = 1;
                }
            }
        }
        return charCheckData;
    }

    /**
     * Packs each column i of the grid into charData[2i] and charData[2i+1]. Rows 0 to 7 go into
     * the first byte, with row 0 as the most significant bit (0x80) down to row 7 as 0x01. Rows 8
     * to 13 go into the second byte, from 0x80 down to 0x04, so its two lowest bits are always 0.
     * For example, a column with rows 0, 7 and 9 lit gives 0x81 (-127) and 0x40 (64).
     */
    private static byte[] getCharData(byte[][] charCheckData) {
        // 28 = 14 columns × 2 bytes, matching the 14-pixel cell from getCharBitmap. Columns never
        // visited stay zero.
        byte[] charData = new byte[28];
        for (int i = 0; i < charCheckData.length; i++) {
            byte[] datas = charCheckData[i];
            byte b = 0;
            byte b2 = 0;
            // j walks y from top to bottom, so it is the row number within the column; rows past
            // 13 match no case and are dropped.
            for (int j = 0; j < datas.length; j++) {
                byte data = datas[j];
                if (data == 1) {
                    switch (j) {
                        case 0:
                            // 0xFFFFFF80 is the int form of byte 0x80; the cast keeps only its low
                            // eight bits, so it sets the same single bit as 0x80.
                            b = (byte) (b | 0xFFFFFF80);
                            break;
                        case 1:
                            b = (byte) (b | 0x00000040);
                            break;
                        case 2:
                            b = (byte) (b | 0x00000020);
                            break;
                        case 3:
                            b = (byte) (b | 0x00000010);
                            break;
                        case 4:
                            b = (byte) (b | 0x00000008);
                            break;
                        case 5:
                            b = (byte) (b | 0x00000004);
                            break;
                        case 6:
                            b = (byte) (b | 0x00000002);
                            break;
                        case 7:
                            b = (byte) (b | 0x00000001);
                            break;
                        case 8:
                            // Row 8 starts the second byte, again at its top bit.
                            b2 = (byte) (b2 | 0xFFFFFF80);
                            break;
                        case 9:
                            b2 = (byte) (b2 | 0x00000040);
                            break;
                        case 10:
                            b2 = (byte) (b2 | 0x00000020);
                            break;
                        case 11:
                            b2 = (byte) (b2 | 0x00000010);
                            break;
                        case 12:
                            b2 = (byte) (b2 | 0x00000008);
                            break;
                        case 13:
                            b2 = (byte) (b2 | 0x00000004);
                            break;
                    }
                }
            }
            // Index i × 2 assumes no more than 14 columns; a 15th would index past the 28-byte
            // array and throw ArrayIndexOutOfBoundsException.
            charData[i * 2] = b;
            charData[i * 2 + 1] = b2;
        }

        return charData;
    }

    /**
     * Looks up a hard-coded glyph by exact char value, so matching is case-sensitive and each
     * accented form is its own case. Any char not listed returns null, and getStringBytes then
     * falls back to rendering. Each method called here builds a new array on every call, so a
     * caller that modifies the result does not affect later lookups.
     */
    private static byte[] getCharDataByFont(char ch) {
        switch (ch) {
            // Accented capitals and small letters map straight to their own tables, with no split
            // into base letter plus mark; accented letters not listed here go to the bitmap path.
            case 'Á':
                return get_pt_Á();
            case 'Ã':
                return get_pt_Ã();
            case 'À':
                return get_pt_À();
            case 'Â':
                return get_pt_Â();
            case 'Ç':
                return get_pt_Ç();
            case 'É':
                return get_pt_É();
            case 'È':
                return get_pt_È();
            case 'Ê':
                return get_pt_Ê();
            case 'Ì':
                return get_pt_Ì();
            case 'Í':
                return get_pt_Í();
            case 'Î':
                return get_pt_Î();
            case 'Ò':
                return get_pt_Ò();
            case 'Ó':
                return get_pt_Ó();
            case 'Ô':
                return get_pt_Ô();
            case 'Õ':
                return get_pt_Õ();
            case 'Ú':
                return get_pt_Ú();
            case 'Ù':
                return get_pt_Ù();
            case 'Û':
                return get_pt_Û();
            case 'à':
                return get_pt_à();
            case 'á':
                return get_pt_á();
            case 'ã':
                return get_pt_ã();
            case 'ç':
                return get_pt_ç();
            case 'ê':
                return get_pt_ê();
            case 'é':
                return get_pt_é();
            case 'ó':
                return get_pt_ó();
            case 'õ':
                return get_pt_õ();
            case 'í':
                return get_pt_í();
            case 'ú':
                return get_pt_ú();
            // Each case returns at once, so the switch needs no break statements and no case can
            // fall into the next.
            case 'A':
                return get_A();
            case 'B':
                return get_B();
            case 'C':
                return get_C();
            case 'D':
                return get_D();
            case 'E':
                return get_E();
            case 'F':
                return get_F();
            case 'G':
                return get_G();
            case 'H':
                return get_H();
            case 'I':
                return get_I();
            case 'J':
                return get_J();
            case 'K':
                return get_K();
            case 'L':
                return get_L();
            case 'M':
                return get_M();
            case 'N':
                return get_N();
            case 'O':
                return get_O();
            case 'P':
                return get_P();
            case 'Q':
                return get_Q();
            case 'R':
                return get_R();
            case 'S':
                return get_S();
            case 'T':
                return get_T();
            case 'U':
                return get_U();
            case 'V':
                return get_V();
            case 'W':
                return get_W();
            case 'X':
                return get_X();
            case 'Y':
                return get_Y();
            case 'Z':
                return get_Z();
            case '0':
                return get_0();
            case '1':
                return get_1();
            case '2':
                return get_2();
            case '3':
                return get_3();
            case '4':
                return get_4();
            case '5':
                return get_5();
            case '6':
                return get_6();
            case '7':
                return get_7();
            case '8':
                return get_8();
            case '9':
                return get_9();
            case 'a':
                return get_a();
            case 'b':
                return get_b();
            case 'c':
                return get_c();
            case 'd':
                return get_d();
            case 'e':
                return get_e();
            case 'f':
                return get_f();
            case 'g':
                return get_g();
            case 'h':
                return get_h();
            case 'i':
                return get_i();
            case 'j':
                return get_j();
            case 'k':
                return get_k();
            case 'l':
                return get_l();
            case 'm':
                return get_m();
            case 'n':
                return get_n();
            case 'o':
                return get_o();
            case 'p':
                return get_p();
            case 'q':
                return get_q();
            case 'r':
                return get_r();
            case 's':
                return get_s();
            case 't':
                return get_t();
            case 'u':
                return get_u();
            case 'v':
                return get_v();
            case 'w':
                return get_w();
            case 'x':
                return get_x();
            case 'y':
                return get_y();
            case 'z':
                return get_z();
            case '<':
                return get_left();
            case '>':
                return get_right();
            case ',':
                return get_comma();
            case '.':
                return get_period();
            case ';':
                return get_fenhao();
            case ':':
                return get_maohao();
            case '\'':
                return get_suoxiehao();
            case '"':
                return get_shuangsuoxiehao();
            case '[':
                return get_zuozhongkuohao();
            case ']':
                return get_youzhongkuohao();
            case '{':
                return get_zuodakuohao();
            case '}':
                return get_youdakuohao();
            case '|':
                return get_shuxian();
            case '\\':
                return get_fanxiegang();
            case '/':
                return get_xiegang();
            case '?':
                return get_question();
            case '~':
                return get_pozhehao();
            case '`':
                return get_piedian();
            case '!':
                return get_exclamation();
            case '@':
                return get_xiaolaoshu();
            case '#':
                return get_jinghao();
            case '$':
                return get_meiyuanfuhao();
            // Written as a Unicode escape. Its table is the only one of 28 bytes, twice the size
            // of the rest, so this char takes the same space in the output as a rendered fallback
            // glyph.
            case '\uFFE5':
                return get_renminbifuhao();
            case '%':
                return get_baifenbi();
            case '^':
                return get_yunsuanfuhao();
            case '&':
                return get_yufuhao();
            case '*':
                return get_xinghao();
            case '(':
                return get_zuokuohao();
            case ')':
                return get_youkuohao();
            case '-':
                return get_dash();
            case '_':
                return get_xiahuaxian();
            case '+':
                return get_add();
            case '=':
                return get_equal();
            // Space has a table of zeros rather than reaching the default, so it adds 14 blank
            // bytes instead of a rendered 28-byte cell.
            case ' ':
                return get_space();
            // null is the signal getStringBytes checks before switching to the bitmap path.
            default:
                return null;
        }
    }

    /**
     * Each table method returns a new 14-byte array, which getStringBytes copies into the output
     * unchanged.
     */
    private static byte[] get_pt_Á() {
        return new byte[]{0, 0, 1, -16, 78, -128, -80, -128, 14, -128, 1, -16, 0, 0};
    }

    private static byte[] get_pt_Ã() {
        return new byte[]{65, -16, -114, -128, -80, -128, 78, -128, 65, -16, -128, 0, 0, 0};
    }

    private static byte[] get_pt_À() {
        return new byte[]{0, 0, 1, -16, 14, -128, -80, -128, 78, -128, 1, -16, 0, 0};
    }

    private static byte[] get_pt_Â() {
        return new byte[]{0, 0, 1, -16, 70, -128, -104, -128, 70, -128, 1, -16, 0, 0};
    }

    private static byte[] get_pt_Ç() {
        return new byte[]{15, -64, 16, 36, 32, 20, 32, 24, 16, 32, 8, 64, 0, 0};
    }

    private static byte[] get_pt_É() {
        return new byte[]{63, -16, 34, 16, 98, 16, -94, 16, 34, 16, 34, 16, 0, 0};
    }

    private static byte[] get_pt_È() {
        return new byte[]{63, -16, 34, 16, -94, 16, 98, 16, 34, 16, 34, 16, 0, 0};
    }

    private static byte[] get_pt_Ê() {
        return new byte[]{63, -16, 98, 16, -94, 16, 98, 16, 34, 16, 34, 16, 0, 0};
    }

    private static byte[] get_pt_Ì() {
        return new byte[]{0, 0, 0, 0, -65, -16, 64, 0, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_pt_Í() {
        return new byte[]{0, 0, 0, 0, 64, 0, -65, -16, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_pt_Î() {
        return new byte[]{0, 0, 0, 0, 64, 0, -65, -16, 64, 0, 0, 0, 0, 0};
    }

    private static byte[] get_pt_Ò() {
        return new byte[]{15, -32, 16, 16, -96, 8, 96, 8, 16, 16, 15, -32, 0, 0};
    }

    private static byte[] get_pt_Ó() {
        return new byte[]{15, -32, 16, 16, 96, 8, -96, 8, 16, 16, 15, -32, 0, 0};
    }

    private static byte[] get_pt_Ô() {
        return new byte[]{15, -32, 80, 16, -96, 8, 96, 8, 16, 16, 15, -32, 0, 0};
    }

    private static byte[] get_pt_Õ() {
        return new byte[]{79, -32, -112, 16, -96, 8, 96, 8, 80, 16, -113, -32, 0, 0};
    }

    private static byte[] get_pt_Ú() {
        return new byte[]{63, -32, 0, 16, 64, 16, -128, 16, 0, 16, 63, -32, 0, 0};
    }

    private static byte[] get_pt_Ù() {
        return new byte[]{63, -32, 0, 16, -128, 16, 64, 16, 0, 16, 63, -32, 0, 0};
    }

    private static byte[] get_pt_Û() {
        return new byte[]{63, -32, 64, 16, -128, 16, 64, 16, 0, 16, 63, -32, 0, 0};
    }

    private static byte[] get_pt_à() {
        return new byte[]{4, 96, 72, -112, 41, 16, 9, 16, 7, -32, 0, 16, 0, 0};
    }

    private static byte[] get_pt_á() {
        return new byte[]{4, 96, 8, -112, 41, 16, 73, 16, 7, -32, 0, 16, 0, 0};
    }

    private static byte[] get_pt_ã() {
        return new byte[]{36, 96, 72, -112, 73, 16, 41, 16, 39, -32, 64, 16, 0, 0};
    }

    private static byte[] get_pt_ç() {
        return new byte[]{3, -64, 4, 32, 8, 20, 8, 20, 8, 24, 4, 32, 0, 0};
    }

    private static byte[] get_pt_ê() {
        return new byte[]{3, -64, 5, 32, 41, 16, 73, 16, 37, 16, 3, 32, 0, 0};
    }

    private static byte[] get_pt_é() {
        return new byte[]{3, -64, 5, 32, 41, 16, 73, 16, 5, 16, 3, 32, 0, 0};
    }

    private static byte[] get_pt_ó() {
        return new byte[]{3, -64, 4, 32, 40, 16, 72, 16, 4, 32, 3, -64, 0, 0};
    }

    private static byte[] get_pt_õ() {
        return new byte[]{35, -64, 68, 32, 72, 16, 40, 16, 36, 32, 67, -64, 0, 0};
    }

    private static byte[] get_pt_í() {
        return new byte[]{0, 0, 0, 0, 32, 0, 79, -16, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_pt_ú() {
        return new byte[]{0, 0, 15, -32, 0, 16, 32, 16, 64, 32, 15, -16, 0, 0};
    }

    private static byte[] get_A() {
        return new byte[]{0, 0, 1, -16, 14, -128, 112, -128, 14, -128, 1, -16, 0, 0};
    }

    private static byte[] get_B() {
        return new byte[]{127, -16, 66, 16, 66, 16, 66, 16, 66, 16, 61, -32, 0, 0};
    }

    private static byte[] get_C() {
        return new byte[]{31, -64, 32, 32, 64, 16, 64, 16, 64, 16, 48, 96, 0, 0};
    }

    private static byte[] get_D() {
        return new byte[]{127, -16, 64, 16, 64, 16, 64, 16, 32, 32, 31, -64, 0, 0};
    }

    private static byte[] get_E() {
        return new byte[]{127, -16, 66, 16, 66, 16, 66, 16, 66, 16, 66, 16, 0, 0};
    }

    private static byte[] get_F() {
        return new byte[]{127, -16, 66, 0, 66, 0, 66, 0, 66, 0, 64, 0, 0, 0};
    }

    private static byte[] get_G() {
        return new byte[]{31, -64, 32, 32, 64, 16, 66, 16, 66, 32, 51, -16, 0, 0};
    }

    private static byte[] get_H() {
        return new byte[]{127, -16, 2, 0, 2, 0, 2, 0, 2, 0, 127, -16, 0, 0};
    }

    private static byte[] get_I() {
        return new byte[]{0, 0, 0, 0, 0, 0, 127, -16, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_J() {
        return new byte[]{0, 0, 0, 96, 0, 16, 0, 16, 127, -32, 0, 0, 0, 0};
    }

    private static byte[] get_K() {
        return new byte[]{127, -16, 1, 0, 6, 0, 11, 0, 48, -64, 64, 48, 0, 0};
    }

    private static byte[] get_L() {
        return new byte[]{127, -16, 0, 16, 0, 16, 0, 16, 0, 16, 0, 16, 0, 0};
    }

    private static byte[] get_M() {
        return new byte[]{0, 0, 127, -16, 28, 0, 3, -128, 28, 0, 127, -16, 0, 0};
    }

    private static byte[] get_N() {
        return new byte[]{127, -16, 24, 0, 6, 0, 1, -128, 0, 96, 127, -16, 0, 0};
    }

    private static byte[] get_O() {
        return new byte[]{31, -64, 32, 32, 64, 16, 64, 16, 32, 32, 31, -64, 0, 0};
    }

    private static byte[] get_P() {
        return new byte[]{127, -16, 66, 0, 66, 0, 66, 0, 66, 0, 60, 0, 0, 0};
    }

    private static byte[] get_Q() {
        return new byte[]{31, -64, 32, 32, 64, 16, 64, 80, 32, 48, 31, -24, 0, 0};
    }

    private static byte[] get_R() {
        return new byte[]{127, -16, 66, 0, 66, 0, 66, 0, 66, 0, 61, -16, 0, 0};
    }

    private static byte[] get_S() {
        return new byte[]{56, 96, 68, 16, 66, 16, 66, 16, 65, 16, 48, -32, 0, 0};
    }

    private static byte[] get_T() {
        return new byte[]{0, 0, 64, 0, 64, 0, 127, -16, 64, 0, 64, 0, 0, 0};
    }

    private static byte[] get_U() {
        return new byte[]{127, -32, 0, 16, 0, 16, 0, 16, 0, 16, 127, -32, 0, 0};
    }

    private static byte[] get_V() {
        return new byte[]{0, 0, 120, 0, 7, -128, 0, 112, 7, -128, 120, 0, 0, 0};
    }

    private static byte[] get_W() {
        return new byte[]{0, 0, 127, 0, 0, -16, 127, 0, 0, -16, 127, 0, 0, 0};
    }

    private static byte[] get_X() {
        return new byte[]{0, 0, 96, 48, 24, -64, 7, 0, 24, -64, 96, 48, 0, 0};
    }

    private static byte[] get_Y() {
        return new byte[]{0, 0, 120, 0, 6, 0, 1, -16, 6, 0, 120, 0, 0, 0};
    }

    private static byte[] get_Z() {
        return new byte[]{64, 16, 64, 112, 65, -112, 70, 16, 88, 16, 96, 16, 0, 0};
    }

    private static byte[] get_0() {
        return new byte[]{63, -32, 64, 16, 64, 16, 64, 16, 64, 16, 63, -32, 0, 0};
    }

    private static byte[] get_1() {
        return new byte[]{0, 0, 0, 0, 32, 0, 127, -16, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_2() {
        return new byte[]{48, 112, 64, -112, 65, 16, 66, 16, 68, 16, 56, 16, 0, 0};
    }

    private static byte[] get_3() {
        return new byte[]{48, 96, 64, 16, 68, 16, 68, 16, 68, 16, 59, -32, 0, 0};
    }

    private static byte[] get_4() {
        return new byte[]{0, -64, 3, 64, 12, 64, 48, 64, 127, -16, 0, 64, 0, 0};
    }

    private static byte[] get_5() {
        return new byte[]{126, 96, 68, 16, 68, 16, 68, 16, 68, 16, 67, -32, 0, 0};
    }

    private static byte[] get_6() {
        return new byte[]{63, -32, 68, 16, 68, 16, 68, 16, 68, 16, 35, -32, 0, 0};
    }

    private static byte[] get_7() {
        return new byte[]{64, 0, 64, 0, 64, -16, 71, 0, 88, 0, 96, 0, 0, 0};
    }

    private static byte[] get_8() {
        return new byte[]{61, -32, 66, 16, 66, 16, 66, 16, 66, 16, 61, -32, 0, 0};
    }

    private static byte[] get_9() {
        return new byte[]{62, 32, 65, 16, 65, 16, 65, 16, 65, 16, 63, -32, 0, 0};
    }

    private static byte[] get_a() {
        return new byte[]{4, -32, 9, 16, 9, 16, 9, 32, 7, -16, 0, 16, 0, 0};
    }

    private static byte[] get_b() {
        return new byte[]{127, -16, 4, 32, 8, 16, 8, 16, 4, 32, 3, -64, 0, 0};
    }

    private static byte[] get_c() {
        return new byte[]{3, -64, 4, 32, 8, 16, 8, 16, 8, 16, 4, 32, 0, 0};
    }

    private static byte[] get_d() {
        return new byte[]{3, -64, 4, 32, 8, 16, 8, 16, 4, 32, 127, -16, 0, 0};
    }

    private static byte[] get_e() {
        return new byte[]{7, -32, 9, 16, 9, 16, 9, 16, 9, 16, 7, 32, 0, 0};
    }

    private static byte[] get_f() {
        return new byte[]{0, 0, 8, 0, 63, -16, 72, 0, 72, 0, 0, 0, 0, 0};
    }

    private static byte[] get_g() {
        return new byte[]{7, -112, 8, 72, 8, 72, 8, 72, 8, 72, 15, -16, 0, 0};
    }

    private static byte[] get_h() {
        return new byte[]{127, -16, 8, 0, 8, 0, 8, 0, 8, 0, 7, -16, 0, 0};
    }

    private static byte[] get_i() {
        return new byte[]{0, 0, 0, 0, 0, 0, 111, -16, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_j() {
        return new byte[]{0, 0, 0, 0, 0, 8, 0, 8, 111, -16, 0, 0, 0, 0};
    }

    private static byte[] get_k() {
        return new byte[]{127, -16, 0, -128, 1, -128, 2, 64, 4, 32, 8, 16, 0, 0};
    }

    private static byte[] get_l() {
        return new byte[]{0, 0, 0, 0, 0, 0, 127, -16, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_m() {
        return new byte[]{0, 0, 15, -16, 8, 0, 7, -16, 8, 0, 7, -16, 0, 0};
    }

    private static byte[] get_n() {
        return new byte[]{0, 0, 15, -16, 8, 0, 8, 0, 8, 0, 7, -16, 0, 0};
    }

    private static byte[] get_o() {
        return new byte[]{3, -64, 4, 32, 8, 16, 8, 16, 4, 32, 3, -64, 0, 0};
    }

    private static byte[] get_p() {
        return new byte[]{15, -8, 4, 32, 8, 16, 8, 16, 4, 32, 3, -64, 0, 0};
    }

    private static byte[] get_q() {
        return new byte[]{3, -64, 4, 32, 8, 16, 8, 16, 4, 32, 15, -8, 0, 0};
    }

    private static byte[] get_r() {
        return new byte[]{0, 0, 15, -16, 4, 0, 8, 0, 8, 0, 0, 0, 0, 0};
    }

    private static byte[] get_s() {
        return new byte[]{6, 32, 9, 16, 9, 16, 8, -112, 8, -112, 4, 96, 0, 0};
    }

    private static byte[] get_t() {
        return new byte[]{0, 0, 8, 0, 63, -32, 8, 16, 8, 16, 0, 0, 0, 0};
    }

    private static byte[] get_u() {
        return new byte[]{15, -32, 0, 16, 0, 16, 0, 16, 0, 16, 15, -16, 0, 0};
    }

    private static byte[] get_v() {
        return new byte[]{0, 0, 15, 0, 0, -64, 0, 48, 0, -64, 15, 0, 0, 0};
    }

    private static byte[] get_w() {
        return new byte[]{0, 0, 15, -128, 0, 112, 15, -128, 0, 112, 15, -128, 0, 0};
    }

    private static byte[] get_x() {
        return new byte[]{8, 16, 6, 96, 1, -128, 1, -128, 6, 96, 8, 16, 0, 0};
    }

    private static byte[] get_y() {
        return new byte[]{12, 8, 3, -120, 0, 112, 0, -64, 3, 0, 12, 0, 0, 0};
    }

    private static byte[] get_z() {
        return new byte[]{8, 48, 8, 80, 8, -112, 9, 16, 10, 16, 12, 16, 0, 0};
    }

    private static byte[] get_left() {
        return new byte[]{2, 0, 2, 0, 5, 0, 5, 0, 8, -128, 8, -128, 0, 0};
    }

    private static byte[] get_right() {
        return new byte[]{8, -128, 8, -128, 5, 0, 5, 0, 2, 0, 2, 0, 0, 0};
    }

    private static byte[] get_comma() {
        return new byte[]{0, 0, 0, 0, 0, 8, 0, 48, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_period() {
        return new byte[]{0, 0, 0, 0, 0, 0, 0, 48, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_fenhao() {
        return new byte[]{0, 0, 0, 0, 0, 16, 24, -32, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_maohao() {
        return new byte[]{0, 0, 0, 0, 0, 0, 24, -64, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_suoxiehao() {
        return new byte[]{0, 0, 0, 0, 80, 0, 96, 0, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_shuangsuoxiehao() {
        return new byte[]{0, 0, 0, 0, 112, 0, 0, 0, 112, 0, 0, 0, 0, 0};
    }

    private static byte[] get_zuozhongkuohao() {
        return new byte[]{0, 0, 0, 0, -1, -8, -128, 8, -128, 8, 0, 0, 0, 0};
    }

    private static byte[] get_youzhongkuohao() {
        return new byte[]{0, 0, 0, 0, -128, 8, -128, 8, -1, -8, 0, 0, 0, 0};
    }

    private static byte[] get_zuodakuohao() {
        return new byte[]{0, 0, 2, 0, 2, 0, 125, -16, -128, 8, -128, 8, 0, 0};
    }

    private static byte[] get_youdakuohao() {
        return new byte[]{0, 0, -128, 8, -128, 8, 125, -16, 2, 0, 2, 0, 0, 0};
    }

    private static byte[] get_shuxian() {
        return new byte[]{0, 0, 0, 0, 0, 0, -1, -8, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_fanxiegang() {
        return new byte[]{0, 0, -64, 0, 56, 0, 7, 0, 0, -32, 0, 24, 0, 0};
    }

    private static byte[] get_xiegang() {
        return new byte[]{0, 0, 0, 24, 0, -32, 7, 0, 56, 0, -64, 0, 0, 0};
    }

    private static byte[] get_question() {
        return new byte[]{0, 0, 48, 0, 64, 0, 67, -80, 68, 0, 56, 0, 0, 0};
    }

    private static byte[] get_pozhehao() {
        return new byte[]{0, 0, 32, 0, 64, 0, 64, 0, 32, 0, 64, 0, 0, 0};
    }

    private static byte[] get_piedian() {
        return new byte[]{0, 0, 0, 0, 64, 0, 32, 0, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_exclamation() {
        return new byte[]{0, 0, 0, 0, 0, 0, 127, -80, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_xiaolaoshu() {
        return new byte[]{31, -32, 39, -112, 72, 72, 79, -120, 32, 72, 31, -112, 0, 0};
    }

    private static byte[] get_jinghao() {
        return new byte[]{0, -128, 8, -16, 15, -128, 120, -16, 15, -128, 120, -128, 0, 0};
    }

    private static byte[] get_meiyuanfuhao() {
        return new byte[]{0, 0, 60, 96, 66, 16, -1, -8, 66, 16, 49, -32, 0, 0};
    }

    /**
     * Unlike every other table here, this one has 28 bytes, the same length getCharData produces
     * for a rendered char.
     */
    private static byte[] get_renminbifuhao() {
        return new byte[]{0, 0, 65, 0, 97, 0, 57, 0, 15, -32, 7, -32, 25, 0, 97, 0, 65, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] get_baifenbi() {
        return new byte[]{48, 48, 72, -64, 51, 0, 12, 96, 48, -112, 64, 96, 0, 0};
    }

    private static byte[] get_yunsuanfuhao() {
        return new byte[]{0, 0, 16, 0, 32, 0, 64, 0, 32, 0, 16, 0, 0, 0};
    }

    private static byte[] get_yufuhao() {
        return new byte[]{1, -32, 58, 16, 70, 16, 69, -96, 56, 64, 1, -80, 0, 0};
    }

    private static byte[] get_xinghao() {
        return new byte[]{0, 0, 4, -128, 3, 0, 14, 0, 3, 0, 4, -128, 0, 0};
    }

    private static byte[] get_zuokuohao() {
        return new byte[]{0, 0, 0, 0, 31, -64, 96, 48, -128, 8, 0, 0, 0, 0};
    }

    private static byte[] get_youkuohao() {
        return new byte[]{0, 0, 0, 0, -128, 8, 96, 48, 31, -64, 0, 0, 0, 0};
    }

    private static byte[] get_dash() {
        return new byte[]{0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 0, 0, 0, 0};
    }

    private static byte[] get_xiahuaxian() {
        return new byte[]{2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 0, 0};
    }

    private static byte[] get_add() {
        return new byte[]{0, 0, 2, 0, 2, 0, 31, -64, 2, 0, 2, 0, 0, 0};
    }

    private static byte[] get_equal() {
        return new byte[]{5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 0, 0};
    }

    /**
     * Fourteen zero bytes, so a space takes up output length but lights nothing.
     */
    private static byte[] get_space() {
        return new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
}
