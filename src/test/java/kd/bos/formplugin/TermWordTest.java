/*
 * Exercises the term word page: a term list (billlistap) whose selection fills a component list
 * (billlistap1), a component editor opened from a hyperlink, and the preset detail list. seedTerms
 * gives 保存 five components: a replaced and a not replaced one with the same text under HR, one
 * under FI, a 保存单据 one and a disabled one. It gives 删除 a single component. Tests then check which
 * component rows are shown, the status each one shows, and the JSON the page keeps in its page
 * cache.
 */
package kd.bos.formplugin;

import static kd.bos.formplugin.TestData.openList;
import static kd.bos.formplugin.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

class TermWordTest {

    /**
     * Ids of the seeded rows. They are reassigned before each test because the tables are cleared
     * and seeded again.
     */
    private long hr;
    private long fi;
    private long saveWord;
    private long deleteWord;
    private long replaced;
    private long notReplaced;
    private long otherApp;
    private long bill;
    private long delete;

    @BeforeEach
    void seedTerms() {
        TestData.clear("bd_app", "bd_cloud", "cts_termword", "cts_termwordcomp", "cts_termword_preset", "cts_term_preset_detail");
        hr = save("bd_app", "name", "HR");
        fi = save("bd_app", "name", "FI");
        saveWord = save("cts_termword", "termword", "保存", "termwordcust", "Keep", "wordstatus", "3", "enable", "1");
        deleteWord = save("cts_termword", "termword", "删除", "wordstatus", "0", "enable", "1");
        replaced = comp(saveWord, hr, "保存", "Keep", "3", "1");
        notReplaced = comp(saveWord, hr, "保存", "", "0", "1");
        otherApp = comp(saveWord, fi, "保存", "", "0", "1");
        bill = comp(saveWord, hr, "保存单据", "Keep bill", "3", "1");
        comp(saveWord, hr, "保存", "Disabled", "3", "0");
        delete = comp(deleteWord, hr, "删除", "", "0", "1");
    }

    /**
     * lanid, key, category and subjectid are filled so that the cached component JSON carries
     * every field; key repeats wordcomp.
     */
    private static long comp(long word, long app, String wordcomp, String cust, String status, String enable) {
        return save("cts_termwordcomp", "wordid", word, "appid", app, "wordcomp", wordcomp, "wordcompcust", cust,
                "wordstatus", status, "enable", enable, "lanid", "zh_CN", "key", wordcomp, "category", "c", "subjectid", "s");
    }

    /**
     * Renders each row as "id:wordstatus", so a blank status shows as "id:".
     */
    private static List<String> shown(BillList list) {
        return list.getRows().stream().map(e -> e.getPkValue() + ":" + e.getString("wordstatus")).collect(Collectors.toList());
    }

    @Test
    void clickingATermShowsItsMergedComponents() {
        FormView page = openList("cts_termword");
        page.<BillList>getControl("billlistap").clickRows(saveWord);

        BillList comps = page.getControl("billlistap1");
        // The disabled component is left out. The replaced and not replaced HR components of 保存
        // share one row that keeps the replaced id and shows status 4, PARTIAL_REPLACED. The FI
        // component shows a blank status.
        assertEquals(Arrays.asList(otherApp + ":", bill + ":3", replaced + ":4"), shown(comps));
        assertEquals("[" + saveWord + "]", page.getPageCache().get("pkIds"));
        // partial_replaced_id maps the id of each not replaced member of a merged group to the
        // group's custom name, here Keep.
        assertEquals(Collections.singletonMap(String.valueOf(notReplaced), "Keep"),
                SerializationUtils.fromJsonString(page.getPageCache().get("partial_replaced_id"), Map.class));
        // The merged row's id is the page cache key of its group. The group holds both members,
        // with the replaced member first.
        List<?> group = SerializationUtils.fromJsonString(page.getPageCache().get(String.valueOf(replaced)), List.class);
        assertEquals(2, group.size());
        assertEquals("Keep", ((Map<?, ?>) group.get(0)).get("wordcompcust"));
        assertEquals(String.valueOf(hr), ((Map<?, ?>) group.get(0)).get("appid"));
    }

    @Test
    void componentListFiltersSortsRegroupsAndClears() {
        FormView page = openList("cts_termword");
        BillList terms = page.getControl("billlistap");
        BillList comps = page.getControl("billlistap1");

        // Two terms give four rows: three for 保存 and one for 删除. The 删除 row must be first or last,
        // because each term's rows stay together.
        terms.clickRows(deleteWord, saveWord);
        List<String> rows = shown(comps);
        assertEquals(4, rows.size());
        int deleteAt = rows.indexOf(delete + ":");
        assertTrue(deleteAt == 0 || deleteAt == 3, "rows of one term stay together: " + rows);

        // Sorting by status descending puts the merged row (4) before the FI row, whose blank
        // status counts as 0; the filter removes the 保存单据 row.
        comps.setOrderBy("wordstatus desc");
        comps.getFilters().add(new QFilter("wordcomp", "=", "保存"));
        comps.refresh();
        assertEquals(Arrays.asList(replaced + ":4", otherApp + ":"), shown(comps));

        comps.getFilters().add(new QFilter("wordstatus", "in", Collections.singletonList("4")));
        comps.refresh();
        assertEquals(Collections.singletonList(replaced + ":4"), shown(comps));

        // Clicking a component row leaves the component list unchanged.
        comps.clickRows(replaced);
        assertEquals(Collections.singletonList(replaced + ":4"), shown(comps));

        // An empty term selection empties the component list and removes pkIds from the page
        // cache.
        terms.clickRows();
        assertTrue(comps.getRows().isEmpty());
        assertNull(page.getPageCache().get("pkIds"));
    }

    @Test
    void componentHyperlinkOpensEditorWhoseCloseRefreshesBothLists() {
        FormView page = openList("cts_termword");
        page.<BillList>getControl("billlistap").clickRows(saveWord);
        BillList comps = page.getControl("billlistap1");

        // The hyperlink opens cts_termwordcomp_form modally in edit status on the clicked
        // component.
        comps.clickHyperLink(bill);
        FormView editor = page.getShownForm();
        BaseShowParameter parameter = (BaseShowParameter) editor.getFormShowParameter();
        assertEquals("cts_termwordcomp_form", parameter.getFormId());
        assertEquals(OperationStatus.EDIT, parameter.getStatus());
        assertEquals(ShowType.Modal, parameter.getOpenStyle().getShowType());
        assertEquals(bill, editor.getModel().getDataEntity().getPkValue());

        editor.getModel().getDataEntity().set("wordcompcust", "");
        editor.getModel().getDataEntity().set("wordstatus", "0");
        // A new term is saved before the editor closes, so the term count of 3 shows that closing
        // the editor reloads the term list as well as the component list.
        save("cts_termword", "termword", "关闭", "enable", "1");
        editor.runOperation("save");
        editor.close();
        assertTrue(shown(comps).contains(bill + ":"));
        assertEquals(3, page.<BillList>getControl("billlistap").getCount());
    }

    @Test
    void componentColumnsAreLeftAlignedAndOrderableWhenBlank() {
        FormView page = openList("cts_termword");
        List<?> columns = page.<BillList>getControl("billlistap1").getListColumns();
        assertTrue(columns.size() > 1);
        for (Object column : columns) {
            assertEquals("left", ((ListColumn) column).getTextAlign());
            assertTrue(((ListColumn) column).isBlankFieldCanOrderAndFilter());
        }
    }

    /**
     * Only the IntlTermWordRefreshDataCallBack callback reloads the term list; any other callback
     * name leaves the count at 2.
     */
    @Test
    void onlyTheRefreshCallbackReloadsTheTermList() {
        FormView page = openList("cts_termword");
        save("cts_termword", "termword", "关闭", "enable", "1");
        page.clientCallBack("SomethingElse");
        assertEquals(2, page.<BillList>getControl("billlistap").getCount());
        page.clientCallBack("IntlTermWordRefreshDataCallBack");
        assertEquals(3, page.<BillList>getControl("billlistap").getCount());
    }

    /**
     * The test expects Keep for the preset's 保存 detail, so neither the disabled term's Off nor the
     * other cloud's Other is taken. The 删除 detail, whose term has status 0, gets a null custom
     * name and isreplaced false.
     */
    @Test
    void presetDetailsShowCustomNamesOfReplacedTermsInThePresetsClouds() {
        long cloud = save("bd_cloud", "name", "Base");
        long otherCloud = save("bd_cloud", "name", "Other");
        save("cts_termword", "termword", "保存", "termwordcust", "Keep", "wordstatus", "3", "enable", "1", "cloudid", cloud);
        save("cts_termword", "termword", "保存", "termwordcust", "Keep", "wordstatus", "4", "enable", "1", "cloudid", cloud);
        save("cts_termword", "termword", "保存", "termwordcust", "Other", "wordstatus", "3", "enable", "1", "cloudid", otherCloud);
        save("cts_termword", "termword", "保存", "termwordcust", "Off", "wordstatus", "3", "enable", "0", "cloudid", cloud);
        save("cts_termword", "termword", "删除", "termwordcust", "Gone", "wordstatus", "0", "enable", "1", "cloudid", cloud);
        long otherPreset = save("cts_termword_preset", "clouds", Collections.singletonList(Collections.singletonMap("fbasedataid", cloud)));
        save("cts_term_preset_detail", "termpresetid", otherPreset, "oldname", "删除", "isreplaced", true);
        long preset = save("cts_termword_preset", "clouds", Collections.singletonList(Collections.singletonMap("fbasedataid", cloud)));
        save("cts_term_preset_detail", "termpresetid", preset, "oldname", "保存", "isreplaced", true);
        save("cts_term_preset_detail", "termpresetid", preset, "oldname", "删除", "isreplaced", true);

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("cts_term_preset_detail");
        parameter.setCustomParam("termpresetid", preset);
        // The list also shows the other preset's detail, in its first row, which stays as stored.
        DynamicObjectCollection rows = FormView.open(parameter).<BillList>getControl("billlistap").getRows();
        assertEquals(Arrays.asList(null, true), Arrays.asList(rows.get(0).get("customname"), rows.get(0).get("isreplaced")));
        assertEquals(Arrays.asList("Keep", true), Arrays.asList(rows.get(1).get("customname"), rows.get(1).get("isreplaced")));
        assertEquals(Arrays.asList(null, false), Arrays.asList(rows.get(2).get("customname"), rows.get(2).get("isreplaced")));

        // Without the termpresetid parameter, the preset's 删除 detail keeps its stored values.
        rows = openList("cts_term_preset_detail").<BillList>getControl("billlistap").getRows();
        assertEquals(Arrays.asList(null, true), Arrays.asList(rows.get(2).get("customname"), rows.get(2).get("isreplaced")));
    }
}
