// Stands in for the host platform: answers about languages from the stored bd_language rows.
package kd.bos.util;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataUtil {

    private static final String BD_LANGUAGE = "bd_language";

    public static String getLangNumByLanId(String lanId) {
        DynamicObjectCollection rows = QueryServiceHelper.query(BD_LANGUAGE, "number", new QFilter("id", QCP.equals, lanId).toArray());
        return rows.isEmpty() ? null : rows.get(0).getString("number");
    }

    public static String getLangIdByLanNum(String lanNum) {
        DynamicObjectCollection rows = QueryServiceHelper.query(BD_LANGUAGE, "id", new QFilter("number", QCP.equals, lanNum).toArray());
        return rows.isEmpty() ? null : rows.get(0).getString("id");
    }

    /**
     * Id -> name of the enabled languages.
     */
    public static Map<String, String> getEnabledLanguage() {
        Map<String, String> languages = new LinkedHashMap<>();
        QueryServiceHelper.query(BD_LANGUAGE, "id, name", new QFilter("enable", QCP.equals, "1").toArray())
                .forEach(row -> languages.put(row.getString("id"), row.getString("name")));
        return languages;
    }
}
