package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * Holds a list of ScoreModel under data; null when the list is absent.
 */
public class ScoreBean extends RootBean {

    private List<ScoreModel> data;



    public List<ScoreModel> getData() {
        return data;
    }

    public void setData(List<ScoreModel> data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "ScoreBean{" +
                "data=" + data +
                '}';
    }
}
