/*
 * Orders contacts for the A-Z index by their stored firstletter and puts those with "#" or no
 * letter at the end. Ties are broken by the pinyin of the full name from CharacterParser.
 */
package com.dorrolor.hokai.jiadingapplication.contact;

import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序联系人，"#" 排在最后；同一字母内按姓名拼音排序
 */
public class PinyinComparator implements Comparator<UserInfo> {
    private final CharacterParser characterParser = CharacterParser.getInstance();

    @Override
    public int compare(UserInfo o1, UserInfo o2) {
        String l1 = letterOf(o1);
        String l2 = letterOf(o2);
        // For example, "B" against "#" returns -1, so B comes first; "A" against "C" uses plain
        // String order.
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            } else if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        return characterParser.getSelling(o1.getName()).compareTo(characterParser.getSelling(o2.getName()));
    }

    private static String letterOf(UserInfo user) {
        String letter = user.getFirstletter();
        // A null or empty firstletter counts as "#", so that user sorts after Z.
        return letter == null || letter.length() == 0 ? "#" : letter;
    }
}
