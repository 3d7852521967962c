package kd.bos.formplugin;

import static kd.bos.formplugin.TestData.openList;
import static kd.bos.formplugin.TestData.row;
import static kd.bos.formplugin.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.utils.LocalMemroyCacheUtil;

class FrontEndEntryTest {

    /**
     * Fixed language primary keys; the filter test expects them back as the combo item values.
     */
    private static final long ZH = 328738425610159104L;
    private static final long EN = 2L;
    /**
     * Maps a request path to its body. It is static and shared between the server thread and the
     * tests, and it is cleared before each test.
     */
    private static final Map<String, String> BUNDLES = new HashMap<>();
    private static HttpServer server;

    @BeforeAll
    static void serveBundles() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // An unknown path gives 404 with no body. A known path is sent as UTF-8 and its length is
        // counted in bytes, so "登录" is two characters but six bytes.
        server.createContext("/", exchange -> {
            String body = BUNDLES.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        RequestContext.get().setClientFullContextPath("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @BeforeEach
    void seedLanguages() {
        TestData.clear("bd_language", "cts_frontend_entry", "cts_rename_log");
        BUNDLES.clear();
        // The account id "acct" is the prefix of the cache keys acct_i18n_web and acct_i18n_login
        // that the revert and rename tests check.
        RequestContext.get().setAccountId("acct");
        RequestContext.get().setUserName("admin");
        save("bd_language", "id", ZH, "number", "zh_CN", "name", "中文", "enable", "1");
        save("bd_language", "id", EN, "number", "en_US", "name", "English", "enable", "1");
        // ja_JP is stored as disabled with "0"; the filter test expects only the two enabled
        // languages to be offered.
        save("bd_language", "id", 3L, "number", "ja_JP", "name", "日本語", "enable", "0");
    }

    private static long entry(long lang, String type, String number, String name, String newname) {
        return save("cts_frontend_entry", "langid", lang, "type", type, "number", number, "name", name, "newname", newname);
    }

    /**
     * Maps each number to "name/newname" for one language and type, so a null newname shows as
     * "保存/null". Collectors.toMap throws IllegalStateException on a repeated number, so these
     * checks also prove each number is stored only once.
     */
    private static Map<String, String> numberToNewname(long lang, String type) {
        return QueryServiceHelper.query("cts_frontend_entry", "number, name, newname",
                new QFilter("langid", "=", lang).and(new QFilter("type", "=", type)).toArray()).stream()
                .collect(Collectors.toMap(e -> e.getString("number"), e -> e.getString("name") + "/" + e.getString("newname")));
    }

    private static List<String> logs() {
        return QueryServiceHelper.query("cts_rename_log", "opname, opdesc, oldvalue, newvalue", new QFilter[0]).stream()
                .map(e -> e.getString("opname") + " " + e.getString("opdesc") + ": " + e.getString("oldvalue") + " -> " + e.getString("newvalue"))
                .collect(Collectors.toList());
    }

    /**
     * Opens the edit form from the list, sets newname and saves; the tests expect the returned
     * form to be closed after the save.
     */
    private static FormView renameInForm(FormView list, long id, String newname) {
        BaseShowParameter edit = new BaseShowParameter();
        edit.setFormId("cts_frontend_entry");
        edit.setPkId(id);
        list.showForm(edit);
        FormView form = list.getShownForm();
        form.getModel().getDataEntity().set("newname", newname);
        form.runOperation("save");
        return form;
    }

    /**
     * Only the zh_CN language is current. Its login bundle gives three numbers with the name 登录,
     * so login.gone is removed for zh_CN, login.button takes the name 登录, and the new login.new
     * row is added. Both take the newname "Sign in" from the stored 登录 entry. The web bundle adds
     * web.save with a null newname, and the en_US row stays unchanged. Two rows are shown, one for
     * 登录 and one for 保存, because same-name rows show once.
     */
    @Test
    void extractReconcilesBundlesWithStoredEntries() {
        entry(ZH, "login", "login.title", "登录", "Sign in");
        entry(ZH, "login", "login.gone", "消失", "");
        entry(ZH, "login", "login.button", "按钮", "");
        entry(EN, "login", "login.gone", "Gone", "");
        BUNDLES.put("/login/lang/zh_CN.json", "{\"login.title\":\"登录\",\"login.button\":\"登录\",\"login.new\":\"登录\"}");
        BUNDLES.put("/public/lang/zh_CN.json", "{\"web.save\":\"保存\"}");
        FormView list = openList("cts_frontend_entry");

        list.clickItem("btnupdate");

        Map<String, String> expected = new HashMap<>();
        expected.put("login.title", "登录/Sign in");
        expected.put("login.button", "登录/Sign in");
        expected.put("login.new", "登录/Sign in");
        assertEquals(expected, numberToNewname(ZH, "login"));
        assertEquals(Collections.singletonMap("web.save", "保存/null"), numberToNewname(ZH, "web"));
        assertEquals(Collections.singletonMap("login.gone", "Gone/"), numberToNewname(EN, "login"));
        assertEquals(Collections.singletonList("success: 抽取成功。"), list.getNotifications());
        assertEquals(2, list.<BillList>getControl("billlistap").getCount());
    }

    /**
     * A zh_CN web bundle that is not JSON, together with no login bundle at all, leaves the stored
     * rows unchanged and shows only the tip.
     */
    @Test
    void extractChangesNothingOnMissingOrBadBundles() {
        entry(ZH, "web", "web.save", "保存", "Keep");
        entry(EN, "web", "web.save", "Save", "");
        BUNDLES.put("/public/lang/zh_CN.json", "not json");
        FormView list = openList("cts_frontend_entry");

        list.clickItem("btnupdate");
        assertEquals(Collections.singletonMap("web.save", "保存/Keep"), numberToNewname(ZH, "web"));
        assertEquals(Collections.singletonList("tip: 该语言未抽取到词条。"), list.getNotifications());

        // A non-zh_CN web bundle is cut to its braces; without braces only the tip is shown.
        list.search(Collections.<String, Object>singletonMap("langid.id", EN));
        BUNDLES.put("/languages/en_US.json", "x();");
        list.clickItem("btnupdate");
        // Notifications build up across clicks, so the second tip sits at index 1 and the list
        // holds two entries.
        assertEquals("tip: 该语言未抽取到词条。", list.getNotifications().get(1));
        assertEquals(2, list.getNotifications().size());
        // Only the part from the first brace to the last brace is parsed, which here is the JSON
        // object inside x(...).
        BUNDLES.put("/languages/en_US.json", "x({\"web.close\":\"Close\"});");
        list.clickItem("btnupdate");
        assertEquals(Collections.singletonMap("web.close", "Close/null"), numberToNewname(EN, "web"));
    }

    @Test
    void revertClearsSameNameEntriesOfTheLanguageAndLogs() {
        long web = entry(ZH, "web", "web.save", "保存", "Keep");
        long login = entry(ZH, "login", "login.save", "保存", "Keep");
        long english = entry(EN, "web", "web.save", "保存", "Keep");
        long close = entry(ZH, "web", "web.close", "关闭", "");
        LocalMemroyCacheUtil.put("acct_i18n_web", "{}");
        LocalMemroyCacheUtil.put("acct_i18n_login", "{}");
        FormView list = openList("cts_frontend_entry");
        BillList billList = list.getControl("billlistap");

        // Only the close row is selected, and its newname is empty. Revert therefore stops with an
        // error and asks for no confirmation.
        billList.clickRows(close);
        list.clickItem("btnrevert");
        assertEquals(Collections.singletonList("error: 请选择新名称不为空的数据。"), list.getNotifications());
        assertNull(list.getConfirmMessage());

        // close is selected with web again but is skipped. After Yes, every zh_CN entry named 保存
        // is cleared in both the web and login types, while the en_US row keeps Keep. One log row
        // is written per name.
        billList.clickRows(web, close);
        list.clickItem("btnrevert");
        list.answerConfirm(MessageBoxResult.Yes);

        assertEquals("", row("cts_frontend_entry", web).getString("newname"));
        assertEquals("", row("cts_frontend_entry", login).getString("newname"));
        assertEquals("Keep", row("cts_frontend_entry", english).getString("newname"));
        assertEquals(Collections.singletonList("恢复 保存: Keep -> "), logs());
        // Revert removes the cached word maps of both types for the account, so the APIs rebuild
        // them.
        assertNull(LocalMemroyCacheUtil.get("acct_i18n_web"));
        assertNull(LocalMemroyCacheUtil.get("acct_i18n_login"));
        assertTrue(billList.getRows().stream().allMatch(e -> "".equals(e.getString("newname"))));
        assertTrue(list.getClientActions().get(0).startsWith("openUrl"));
    }

    @Test
    void logButtonOpensRenameLogInNewTab() {
        FormView list = openList("cts_frontend_entry");
        list.clickItem("btnlog");
        ListShowParameter shown = (ListShowParameter) list.getShownForm().getFormShowParameter();
        assertEquals("cts_rename_log", shown.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
    }

    @Test
    void languageFilterOffersEnabledLanguagesAndCachesTheSearchedOne() {
        entry(ZH, "web", "web.save", "保存", "");
        long english = entry(EN, "web", "web.save", "Save", "");
        FormView list = openList("cts_frontend_entry");
        BillList billList = list.getControl("billlistap");

        // The first filter column offers the enabled languages in the order they were stored, as
        // id=name pairs.
        List<String> choices = list.getFilterColumns().get(0).getComboItems().stream().map(c -> c.getValue() + "=" + c.getCaption())
                .collect(Collectors.toList());
        assertEquals(Arrays.asList(ZH + "=中文", EN + "=English"), choices);
        assertEquals(String.valueOf(ZH), list.getFilterColumns().get(0).getDefaultValue());
        assertEquals(String.valueOf(ZH), list.getPageCache().get("lanid"));
        assertEquals("保存", billList.getRows().get(0).getString("name"));
        assertEquals(Arrays.asList(ZH, EN), Arrays.stream(list.filterChoices("langid")).map(DynamicObject::getPkValue).collect(Collectors.toList()));

        // Searching with langid.id switches the language, updates the lanid page cache entry and
        // shows only that language's rows.
        list.search(Collections.<String, Object>singletonMap("langid.id", EN));
        assertEquals(String.valueOf(EN), list.getPageCache().get("lanid"));
        assertEquals(english, billList.getRows().get(0).getPkValue());
        assertEquals(1, billList.getCount());
    }

    /**
     * Four entries form three distinct name and newname pairs: 保存/Keep, 保存/"" and 关闭/"". The list
     * therefore counts 3 rows, and a page size of 2 shows 2 of them while the count stays 3.
     */
    @Test
    void listShowsSameNameAndNewnameOnceAndPagesThem() {
        entry(ZH, "web", "web.a", "保存", "Keep");
        entry(ZH, "login", "login.a", "保存", "Keep");
        entry(ZH, "web", "web.b", "保存", "");
        entry(ZH, "web", "web.c", "关闭", "");
        FormView list = openList("cts_frontend_entry");
        BillList billList = list.getControl("billlistap");
        assertEquals(3, billList.getCount());
        assertEquals(3, billList.getRows().size());

        billList.setPageSize(2);
        billList.refresh();
        assertEquals(3, billList.getCount());
        assertEquals(2, billList.getRows().size());
    }

    /**
     * Saving "Sign in" on the login entry copies it to the zh_CN web entry with the same name, but
     * not to the en_US one. It writes one log row, removes acct_i18n_web and sets the list's
     * status cache entry to modified.
     */
    @Test
    void savingNewnameLogsAndCopiesItToSameNameEntriesOfTheLanguage() {
        long first = entry(ZH, "login", "login.title", "登录", "");
        long second = entry(ZH, "web", "web.login", "登录", "");
        long english = entry(EN, "web", "web.login", "登录", "");
        LocalMemroyCacheUtil.put("acct_i18n_web", "{}");
        FormView list = openList("cts_frontend_entry");

        FormView form = renameInForm(list, first, "Sign in");

        assertEquals("Sign in", row("cts_frontend_entry", second).getString("newname"));
        assertEquals("", row("cts_frontend_entry", english).getString("newname"));
        assertEquals(Collections.singletonList("修改 登录:  -> Sign in"), logs());
        assertNull(LocalMemroyCacheUtil.get("acct_i18n_web"));
        assertEquals("modified", list.getPageCache().get("status"));
        assertTrue(form.isClosed());

        // Saving the same value again still closes the form and sets status, but adds no second
        // log row.
        list.getPageCache().remove("status");
        assertTrue(renameInForm(list, first, "Sign in").isClosed());
        assertEquals(1, logs().size());
        assertEquals("modified", list.getPageCache().get("status"));
    }

    /**
     * After a rename, closing asks whether to refresh. Yes queues openUrl and keeps the list open.
     * No closes the list with no client actions, and a later close shows no confirm message.
     */
    @Test
    void closingAfterARenameAsksToRefresh() {
        long id = entry(ZH, "web", "web.save", "保存", "");
        FormView list = openList("cts_frontend_entry");
        renameInForm(list, id, "Keep");

        list.close();
        assertFalse(list.isClosed());
        assertEquals("页面刷新后将生效，是否立即刷新？", list.getConfirmMessage());
        list.answerConfirm(MessageBoxResult.Yes);
        assertTrue(list.getClientActions().get(0).startsWith("openUrl"));
        assertFalse(list.isClosed());

        FormView other = openList("cts_frontend_entry");
        renameInForm(other, id, "Keep it");
        other.close();
        other.answerConfirm(MessageBoxResult.No);
        assertTrue(other.isClosed());
        assertTrue(other.getClientActions().isEmpty());
        other.close();
        assertNull(other.getConfirmMessage());
    }
}
