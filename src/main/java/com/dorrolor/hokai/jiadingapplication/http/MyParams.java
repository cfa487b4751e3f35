/*
 * Collects form fields as ordered key/value parts, keeping one entry for each part as judged by
 * Part1 equality. It renders them as a key=value string joined with &. OkHttpHelper reads params
 * directly to build request bodies.
 */
package com.dorrolor.hokai.jiadingapplication.http;

import com.dorrolor.hokai.jiadingapplication.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyParams {
    public final List<Part1> params=new ArrayList<Part1>();
    public MyParams addFormDataPart(String key,String value) {
        // A null value is stored as an empty string, so the field is still sent, with no value.
        if(value==null){
            value="";
        }
        Part1 part1=new Part1(key,value);
        // A new part with a non-empty key is appended. An equal existing part is removed and
        // re-added, which moves it to the end with the new value. A new part with an empty key is
        // dropped.
        if(!StringUtils.isEmpty(key)&&!params.contains(part1)){
            params.add(part1);
        }else if(params.contains(part1)){
            //更新原有的值
            params.remove(part1);
            params.add(part1);
        }
        return this;
    }

    /**
     * A null Object becomes the text "null" through String.valueOf, not an empty value.
     */
    public void addFormDataPart(String key, Object value){
        addFormDataPart(key,String.valueOf(value));
    }
    public void addFormDataPart(String key, int value){
        addFormDataPart(key,String.valueOf(value));
    }
    public void addFormDataPart(String key, long value){
        addFormDataPart(key,String.valueOf(value));
    }
    public void addFormDataPart(String key, float value){
        addFormDataPart(key,String.valueOf(value));
    }
    public void addFormDataPart(String key, double value){
        addFormDataPart(key,String.valueOf(value));
    }
    public void addFormDataPart(String key, boolean value){
        addFormDataPart(key,String.valueOf(value));
    }
    public void clear(){
        params.clear();
    }

    @Override
    public String toString() {
        //userId=10000&key=value...
        StringBuilder sb=new StringBuilder();
        for(Part1 p:params){
            String key=p.getKey();
            String value=p.getValue();
            // The separator goes before every part except the first, so parts a=1 and b=2 give
            // "a=1&b=2".
            if(sb.length()>0){
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }
}
