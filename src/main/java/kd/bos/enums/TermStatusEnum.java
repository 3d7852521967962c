/*
 * Status of a term word or of a term word component. REPLACED and PARTIAL_REPLACED carry a
 * custom name; DEFAULT is shown as blank.
 */
package kd.bos.enums;

/**
 * 多语术语状态
 */
public enum TermStatusEnum {

    DEFAULT(0),

    REPLACED(3),

    PARTIAL_REPLACED(4);

    private final int code;

    TermStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
