/*
 * Converts Chinese characters to toneless pinyin with pinyin4j, one character at a time. The
 * constructor fixes the output format, and getStringPinYin calls getCharPinYin for each character.
 * The most recent lookup result is held in a field shared by all calls on the same object.
 */
package com.veltato.motor.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class JdPickerPinYinUtils {
    private String pinyin[];
    //	汉语拼音输出格式
    private HanyuPinyinOutputFormat format = null;

    //	定义拼音输出的格式：不带声调
    public JdPickerPinYinUtils() {
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyin = null;
    }

    /**
     * 获取汉字的拼音
     */
    public String getCharPinYin(char c) {
        try {
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // pinyin4j yields null for a character with no pinyin reading. For a character with
        // several readings, only the first is returned.
        return pinyin == null ? null : pinyin[0];
    }

    /**
     * 获取汉字字符串的拼音
     */
    public String getStringPinYin(String str) {
        StringBuffer buffer = new StringBuffer();
        // For example, "北京A" becomes "beijingA".
        for (int i = 0; i < str.length(); i++) {
            String pinyinStr = getCharPinYin(str.charAt(i));
            if (pinyinStr == null) {
//           无拼音时保留原字符
                buffer.append(str.charAt(i));
            } else {
                buffer.append(pinyinStr);
            }
        }
        return buffer.toString();
    }
}
