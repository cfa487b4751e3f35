/*
 * Holds one serializable record pairing a count, one ContactBean and a list of UserInfo, with
 * plain getters and setters and a toString that prints all three fields.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;
import java.util.List;

public class AttendInfo implements Serializable {
    /**
     * Plain int, so it reads 0 when never set; it is stored on its own and is not derived from the
     * size of mapSon.
     */
    private int countSon;
    private ContactBean keySon;
    private List<UserInfo> mapSon;

    public int getCountSon() {
        return countSon;
    }

    public void setCountSon(int countSon) {
        this.countSon = countSon;
    }

    public ContactBean getKeySon() {
        return keySon;
    }

    public void setKeySon(ContactBean keySon) {
        this.keySon = keySon;
    }

    public List<UserInfo> getMapSon() {
        return mapSon;
    }

    public void setMapSon(List<UserInfo> mapSon) {
        this.mapSon = mapSon;
    }

    @Override
    public String toString() {
        return "AttendInfo{" +
                "countSon=" + countSon +
                ", keySon='" + keySon + '\'' +
                ", mapSon=" + mapSon +
                '}';
    }
}
