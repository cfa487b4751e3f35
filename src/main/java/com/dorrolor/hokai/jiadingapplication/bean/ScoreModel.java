package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * One archive of a member's record (key) with its score (count); the entry keyed "用户积分总数" is the
 * total.
 */
public class ScoreModel {
    private String key;
    /**
     * The score is a string, so parse it before adding scores up.
     */
    private String count;
    private String archiveId;
    private String type;

    public ScoreModel() {
    }

    /**
     * Builds an entry on the client. type is left null, because this constructor never sets it.
     */
    public ScoreModel(String count, String key, String archiveId) {
        this.count = count;
        this.key = key;
        this.archiveId = archiveId;
    }

    public String getKey() {
        return key;
    }

    public String getCount() {
        return count;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public String getType() {
        return type;
    }
}
