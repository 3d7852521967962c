/*
 * One term word component, as cached in the page cache (as JSON) for the row that shows its group.
 */
package kd.bos.entity;

/**
 * 多语组件
 */
public class TermWordCompEntity {

    /**
     * Primary key of the component row.
     */
    private long id;

    private String lanid;

    /**
     * Kept as a String, so in the cached JSON the app id is text; TermWordTest compares it with
     * String.valueOf of the app id.
     */
    private String appid;

    /**
     * Holds the string form of a TermStatusEnum code such as "3"; a blank value counts as DEFAULT
     * when sorted.
     */
    private String wordstatus;

    private String subjectid;

    private String category;

    /**
     * The tests seed key with the same text as wordcomp.
     */
    private String key;

    /**
     * Id of the cts_termword row that owns this component.
     */
    private long wordid;

    private String wordcomp;

    /**
     * Custom name of the component; it is empty when the component has not been replaced.
     */
    private String wordcompcust;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLanid() {
        return lanid;
    }

    public void setLanid(String lanid) {
        this.lanid = lanid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getWordstatus() {
        return wordstatus;
    }

    public void setWordstatus(String wordstatus) {
        this.wordstatus = wordstatus;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getWordid() {
        return wordid;
    }

    public void setWordid(long wordid) {
        this.wordid = wordid;
    }

    public String getWordcomp() {
        return wordcomp;
    }

    public void setWordcomp(String wordcomp) {
        this.wordcomp = wordcomp;
    }

    public String getWordcompcust() {
        return wordcompcust;
    }

    public void setWordcompcust(String wordcompcust) {
        this.wordcompcust = wordcompcust;
    }
}
