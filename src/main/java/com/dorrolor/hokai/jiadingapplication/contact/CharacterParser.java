/*
 * Converts Chinese text to lowercase toneless pinyin for sorting and search, using one pinyin4j
 * output format that is built once in the private constructor. getSelling and getFirstZi both walk
 * the string one char at a time through convert. convert returns null for chars below U+3000 and
 * for chars pinyin4j has no reading for. The two methods differ only in keeping the whole syllable
 * or just its first letter, and in how they treat chars with no reading.
 */
package com.dorrolor.hokai.jiadingapplication.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于通讯录按 A-Z 排序和拼音搜索。
 * 多音字取第一个读音；不是汉字的字符原样保留。
 */
public class CharacterParser {
    /**
     * Created eagerly when the class loads; after construction the shared format is only read.
     */
    private static CharacterParser characterParser = new CharacterParser();
    private final HanyuPinyinOutputFormat format;

    public static CharacterParser getInstance() {
        return characterParser;
    }

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so the reading lü comes out as "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 整句转成拼音（小写、无声调），如 "张三" -> "zhangsan"
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String pinyin = convert(c);
            // Chars with no reading are kept as they are, case included, so "A张" gives "Azhang".
            buffer.append(pinyin == null ? String.valueOf(c) : pinyin);
        }
        return buffer.toString();
    }

    /**
     * 每个字的拼音首字母（小写），如 "张三" -> "zs"
     */
    public String getFirstZi(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String pinyin = convert(c);
            if (pinyin != null && pinyin.length() > 0) {
                buffer.append(pinyin.charAt(0));
            } else {
                // Unlike getSelling, this lowercases chars that have no reading, so "A张" gives
                // "az".
                buffer.append(Character.toLowerCase(c));
            }
        }
        return buffer.toString();
    }

    /**
     * 单个汉字的拼音；不是汉字返回 null
     */
    private String convert(char c) {
        // Everything below U+3000, including ASCII and Latin letters, skips the pinyin4j lookup.
        if (c < 0x3000) {
            return null;
        }
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0) {
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A bad format combination is only logged, and the char is then treated as having no
            // reading.
            e.printStackTrace();
        }
        return null;
    }
}
