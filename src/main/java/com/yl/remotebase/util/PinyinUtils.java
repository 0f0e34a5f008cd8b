package com.yl.remotebase.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具
 */
public class PinyinUtils {

    /**
     * 获取拼音首字母(大写),例如 格力 得到 GL, TCL 得到 TCL。
     * A name whose initials do not start with a letter A-Z gets the prefix "zzzzz", so it sorts
     * last and is listed under "#".
     */
    public static String getPinYinSzm(String chineseName) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder szm = new StringBuilder();
        try {
            for (char c : chineseName.toCharArray()) {
                // Gives no reading for a letter, digit or sign. A character with several readings
                // uses the first one listed.
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pinyin != null && pinyin.length > 0) {
                    //汉字取拼音首字母
                    szm.append(pinyin[0].charAt(0));
                } else {
                    //字母数字原样保留
                    szm.append(Character.toUpperCase(c));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On failure the initials gathered so far are still used.
            e.printStackTrace();
        }
        // Example: "3号" gives "3H", which is returned as "zzzzz3H". An empty name gives "zzzzz".
        if (szm.length() == 0 || szm.charAt(0) < 'A' || szm.charAt(0) > 'Z') {
            return "zzzzz" + szm;
        }
        return szm.toString();
    }
}
