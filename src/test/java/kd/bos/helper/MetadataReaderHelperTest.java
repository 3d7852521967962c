/*
 * Checks MetadataReaderHelper against the meta database. One setup run empties the form and entity
 * design tables and their _L locale tables, then fills both kinds with the same rows, so the same
 * expectations serve form and entity lookups. One test checks which ids come back for requested
 * numbers, a locale and search words. The other checks the parent maps and the id lookup that
 * widens to descendants.
 */
package kd.bos.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

class MetadataReaderHelperTest {

    @BeforeAll
    static void insertDesigns() {
        for (String table : new String[]{"FORM", "ENTITY"}) {
            // Each DB call opens its own connection, and the default H2 URL keeps the in-memory
            // database alive for the JVM, so without these deletes rows left from earlier runs in
            // the same JVM would remain and change the results.
            DB.execute(DBRoute.meta, "delete from T_META_" + table + "DESIGN", new Object[0]);
            DB.execute(DBRoute.meta, "delete from T_META_" + table + "DESIGN_L", new Object[0]);
            String insert = "insert into T_META_" + table + "DESIGN (FID, FNUMBER, FDATA, FPARENTID) values (?, ?, ?, ?)";
            // Row a has a blank parent and d a null one, and the expected parent map holds neither
            // of them as a child. Row b hangs under a, and c hangs under b.
            DB.execute(DBRoute.meta, insert, new Object[]{"a", "bill", "单据", " "});
            DB.execute(DBRoute.meta, insert, new Object[]{"b", "bill_ext", "单据扩展", "a"});
            DB.execute(DBRoute.meta, insert, new Object[]{"c", "bill_ext2", "单据扩展2", "b"});
            DB.execute(DBRoute.meta, insert, new Object[]{"d", "other", "其他", null});
            String insertL = "insert into T_META_" + table + "DESIGN_L (FID, FNUMBER, FDATA, FLOCALEID) values (?, ?, ?, ?)";
            DB.execute(DBRoute.meta, insertL, new Object[]{"l1", "other", "Other", "en_US"});
            DB.execute(DBRoute.meta, insertL, new Object[]{"l2", "other", "其他", "zh_CN"});
        }
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    void metaOfRequestedNumbersHoldingATermWordComesFromDesignAndLocaleTables() {
        List<String> numbers = new ArrayList<>(Arrays.asList("bill", "other"));
        // In en_US the word other gives only the en_US locale row l1. In zh_CN the word 其他 is the
        // text of both design row d and locale row l2, both numbered other, while bill's text 单据
        // does not hold it. An empty word set gives an empty map.
        assertEquals(map("l1", "other"),
                MetadataReaderHelper.getAllFormMeta("en_US", Collections.singleton("other"), numbers));
        assertEquals(map("d", "other", "l2", "other"),
                MetadataReaderHelper.getAllEntityMeta("zh_CN", Collections.singleton("其他"), new ArrayList<>(Arrays.asList("bill", "other"))));
        assertTrue(MetadataReaderHelper.getAllFormMeta("zh_CN", Collections.<String>emptySet(), new ArrayList<>(Arrays.asList("bill"))).isEmpty());
    }

    @Test
    void parentsMapToAllDescendantsAndIdsIncludeThem() {
        Map<String, Set<String>> parents = MetadataReaderHelper.getFormParentIdMap();
        Map<String, Set<String>> expected = new HashMap<>();
        expected.put("a", new HashSet<>(Arrays.asList("b", "c")));
        expected.put("b", Collections.singleton("c"));
        assertEquals(expected, parents);
        assertEquals(expected, MetadataReaderHelper.getEntityParentIdMap());
        // Asking for number bill gives id a, and the parent map adds its descendants b and c. Row
        // d is numbered other, so it stays out.
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), MetadataReaderHelper.getMetaIdsByNumbersAndWords(
                map("a", "bill", "d", "other"), parents, Collections.singletonList("bill")));
    }
}
