/*
 * Sorting shared by the term word list data providers.
 */
package kd.bos.common.builder;

import java.util.Comparator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.enums.TermStatusEnum;

public interface FilterAndSortBuilder {

    /**
     * Orders rows by their shown wordstatus as a number; a blank status counts as DEFAULT.
     */
    default Comparator<DynamicObject> compStatusComparator(boolean isDesc) {
        Comparator<DynamicObject> comparator = Comparator.comparingInt((DynamicObject e) -> {
            String wordStatus = e.getString("wordstatus");
            return StringUtils.isBlank(wordStatus) ? TermStatusEnum.DEFAULT.getCode() : Integer.parseInt(wordStatus);
        });
        return isDesc ? comparator.reversed() : comparator;
    }
}
