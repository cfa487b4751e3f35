package com.dorrolor.hokai.jiadingapplication.http;

/**
 * One form field of a request. Two parts are equal when their keys are, so MyParams keeps one value
 * per key.
 */
public class Part1 {
    private final String key;
    private final String value;

    /**
     * The value plays no part in equality: two parts with the same key and different values are
     * equal.
     */
    public Part1(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Part1)) return false;
        Part1 other = (Part1) o;
        return key == null ? other.key == null : key.equals(other.key);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0 and equals only another null key, matching equals.
        return key == null ? 0 : key.hashCode();
    }
}
