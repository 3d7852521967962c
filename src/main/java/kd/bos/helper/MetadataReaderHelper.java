/*
 * Reads form and entity design metadata from the meta database to find metadata ids by number.
 * getAllFormMeta and getAllEntityMeta gather FID→FNUMBER for rows whose FNUMBER is in the given
 * list and whose FDATA holds one of the term words, from the main design table and from its
 * multi-language table for one locale.
 * getFormParentIdMap and getEntityParentIdMap map each parent id to every descendant id.
 * getMetaIdsByNumbersAndWords combines the two: it picks ids whose number is requested and adds
 * all their descendants. All queries use DBRoute.meta, and checked exceptions from result sets are
 * rethrown unwrapped.
 */
package kd.bos.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;

public class MetadataReaderHelper {


    /**
     * result is FID→FNUMBER and parentIdMap is parent→descendants. Because getParentIdMap has
     * already expanded every set, one lookup per chosen id is enough. For example, with
     * numbers=[n1], result {A:n1, X:n2} and parentIdMap {A:{B,C}}, the return value is {A,B,C}.
     */
    public static Set<String> getMetaIdsByNumbersAndWords(Map<String, String> result, Map<String, Set<String>> parentIdMap, List<String> numbers) {

        Set<String> set = new HashSet<>();
        result.forEach((k, v) -> {
            if (numbers.contains(v)) {
                set.add(k);
            }
        });

        Set<String> child = new HashSet<>();
        parentIdMap.forEach((k, v) -> {
            if (set.contains(k)) {
                child.addAll(v);
            }
        });

        set.addAll(child);

        return set;
    }


    //查询指定编码的表单元数据及其多语言记录，返回 FID 与 FNUMBER 的映射
    public static Map<String, String> getAllFormMeta(String lanNum, Set<String> termWords, List<String> numbers) {
        String designSql = "select FID,FNUMBER,FDATA,FPARENTID from T_META_FORMDESIGN where FNUMBER in (%s)";
        String localeSql = "select FID,FNUMBER,FDATA from T_META_FORMDESIGN_L where FNUMBER in (%s) and FLOCALEID = ?";
        return getAllMeta(lanNum, designSql, localeSql, termWords, numbers);
    }


    //查询指定编码的实体元数据及其多语言记录，返回 FID 与 FNUMBER 的映射
    public static Map<String, String> getAllEntityMeta(String lanNum, Set<String> termWords, List<String> numbers) {
        String designSql = "select FID,FNUMBER,FDATA,FPARENTID from T_META_ENTITYDESIGN where FNUMBER in (%s)";
        String localeSql = "select FID,FNUMBER,FDATA from T_META_ENTITYDESIGN_L where FNUMBER in (%s) and FLOCALEID = ?";
        return getAllMeta(lanNum, designSql, localeSql, termWords, numbers);
    }


    /**
     * With a null set, every parent's set is widened to all its descendants, e.g. A→{B} and B→{C}
     * becomes A→{B,C}. With a set, it returns the descendants of those ids and widens their
     * entries along the way. The recursion keeps no visited set, so it ends only when the parent
     * links form no cycle.
     */
    private static Set<String> getChildren(Map<String, Set<String>> parentIdMap, Set<String> set) {
        Set<String> descendants = new HashSet<>();
        if (set == null) {
            parentIdMap.forEach((k, v) -> {
                v.addAll(getChildren(parentIdMap, v));
            });
        } else {
            set.forEach(v -> {
                Set<String> children = parentIdMap.get(v);
                if (children != null) {
                    children.addAll(getChildren(parentIdMap, children));
                    descendants.addAll(children);
                }
            });
        }
        return descendants;
    }

    private static Map<String, String> getAllMeta(String lanNum, String designSql, String localeSql, Set<String> termWords, List<String> numbers) {
        // One placeholder per number, e.g. three numbers give "?,?,?", and both statements use the
        // same count.
        String placeholders = String.join(",", Collections.nCopies(numbers.size(), "?"));
        designSql = String.format(designSql, placeholders);
        localeSql = String.format(localeSql, placeholders);
        Map<String, String> result = new HashMap<>();

        ResultSetHandler<String> handler = rs -> {
            try {
                while (rs.next()) {
                    String fid = rs.getString(1);
                    String fnumber = rs.getString(2);
                    String fdata = rs.getString(3);

                    if (fdata != null && !"zh_CN".equals(lanNum)) {
                        fdata = fdata.toUpperCase(Locale.ROOT);
                    }

                    // A row is recorded only when its FDATA contains one of termWords, ignoring
                    // case outside zh_CN. The map is keyed by FID, so a locale row with the same
                    // FID as a main row replaces it with its own FNUMBER.
                    for (String term : termWords) {
                        if (!"zh_CN".equals(lanNum)) {
                            term = term.toUpperCase(Locale.ROOT);
                        }
                        if (fdata != null && fdata.contains(term)) {
                            result.put(fid, fnumber);
                        }
                    }
                }
                return null;
            } catch (Throwable ex) {
                // Any Throwable from reading the result set, including a checked SQLException,
                // propagates as is rather than wrapped.
                throw sneakyThrow(ex);
            }
        };

        DB.query(DBRoute.meta, designSql, numbers.toArray(), handler);
        // The first query runs before this append, so its parameters match its placeholders. The
        // locale is then appended as the value for FLOCALEID. This changes the caller's list,
        // which must therefore be mutable and afterward also contains lanNum.
        numbers.add(lanNum);
        DB.query(DBRoute.meta, localeSql, numbers.toArray(), handler);

        return result;
    }

    public static Map<String, Set<String>> getFormParentIdMap() {
        String sql = "select FID,FPARENTID from T_META_FORMDESIGN ";
        return getParentIdMap(sql);
    }


    public static Map<String, Set<String>> getEntityParentIdMap() {
        String sql = "select FID,FPARENTID from T_META_ENTITYDESIGN";
        return getParentIdMap(sql);
    }


    /**
     * Rows with a blank parent id are skipped, so top-level metadata appears only as a parent key,
     * never as a child. After loading, the sets are widened to all descendants.
     */
    private static Map<String, Set<String>> getParentIdMap(String sql) {
        Map<String, Set<String>> parentIdMap = new HashMap<>();
        ResultSetHandler<String> handler = rs -> {
            try {
                while (rs.next()) {
                    String fid = rs.getString(1);
                    String parentId = rs.getString(2);

                    if (StringUtils.isNotBlank(parentId)) {
                        Set<String> set = parentIdMap.get(parentId);
                        if (set == null) {
                            set = new HashSet<>();
                        }
                        set.add(fid);
                        parentIdMap.put(parentId, set);
                    }
                }
                return null;
            } catch (Throwable ex) {
                throw sneakyThrow(ex);
            }
        };

        DB.query(DBRoute.meta, sql, new Object[]{}, handler);
        if (!parentIdMap.isEmpty()) {
            getChildren(parentIdMap, null);
        }

        return parentIdMap;
    }

    //不包装，直接抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so any Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(ex) so the compiler
        // sees the lambda always returning or throwing.
        throw (T) thrown;
    }
}
