// Stands in for the host platform: resource texts; the text given is the one shown.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
