/*
 * Sorts people by the pinyin of their group name and then by the pinyin of their own name.
 * getSelling turns a null group or name into "", so such people sort before all others.
 */
package com.dorrolor.hokai.jiadingapplication.contact;

import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;

import java.util.Comparator;

/**
 * 工作机构人员排序：先按所在分组（contactname）的拼音，同组内按姓名拼音
 */
public class WorkComparator implements Comparator<UserInfo> {
    private final CharacterParser characterParser = CharacterParser.getInstance();

    @Override
    public int compare(UserInfo o1, UserInfo o2) {
        int byGroup = characterParser.getSelling(o1.getContactname())
                .compareTo(characterParser.getSelling(o2.getContactname()));
        // Only a tie on the group falls through to comparing names.
        if (byGroup != 0) {
            return byGroup;
        }
        return characterParser.getSelling(o1.getName()).compareTo(characterParser.getSelling(o2.getName()));
    }
}
