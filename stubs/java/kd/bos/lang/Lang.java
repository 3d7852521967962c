// Stands in for the host platform: the language of the current user (zh_CN until set).
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US;

    private static volatile Lang current = zh_CN;

    public static Lang get() {
        return current;
    }

    public static void set(Lang lang) {
        current = lang;
    }
}
