// Stands in for the host platform: the answer of an aggregated API.
package kd.bos.portal.aggregator;

public class GeneralResponse<T> {

    private String code;
    private String key;
    private T playload;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getPlayload() {
        return playload;
    }

    public void setPlayload(T playload) {
        this.playload = playload;
    }
}
