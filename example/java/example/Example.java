/*
 * The host's part in one short run: seeds a little data, opens the plug-ins' pages through the
 * stand-in host, clicks as a user would and prints what the plug-ins computed.
 */
package example;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.formplugin.SendFrontEndWordsPlugin;
import kd.bos.formplugin.SendLoginFrontEndWordsPlugin;
import kd.bos.helper.MetadataReaderHelper;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.aggregator.ApiAggregatePostProcessor;
import kd.bos.portal.aggregator.ApiDefinition;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Runs the demo as one fixed sequence: main seeds two languages, serves files from example/web
 * over a loopback HTTP server, and points the request context at that server. It then runs the
 * front-end entry, term word and metadata scenarios, and the finally block stops the server even
 * if a scenario throws.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // save takes alternating field names and values; both languages are stored as enabled with
        // "1", and each is given an explicit id.
        save("bd_language", "id", 328738425610159104L, "number", "zh_CN", "name", "中文", "enable", "1");
        save("bd_language", "id", 2L, "number", "en_US", "name", "English", "enable", "1");
        // A relative path resolves against the working directory, so the run must start in the
        // folder that contains example/web.
        Path web = Paths.get("example", "web");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request path loses its leading slash and is resolved under web, so a request for
            // /login/lang/zh_CN.json reads example/web/login/lang/zh_CN.json.
            Path file = web.resolve(exchange.getRequestURI().getPath().substring(1));
            // A missing file and an empty file both give an empty body, so both end up as a 404.
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A length of -1 tells the HTTP server that no body follows; otherwise the exact byte
            // count is sent with status 200.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            // Closing the response stream in try-with-resources completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The user, account and context path must be set before any plug-in runs. The path ends in
        // '/', which matches the handler stripping the leading slash from each request path.
        RequestContext context = RequestContext.get();
        context.setCurrUserId(1L);
        context.setUserName("admin");
        context.setAccountId("demo");
        context.setClientFullContextPath("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
        try {
            // The scenarios run in order and share the stored rows, so a later step sees the data
            // that earlier steps left behind.
            frontEndEntries();
            termWords();
            metadata();
        } finally {
            server.stop(0);
        }
    }

    /**
     * Drives the front-end entry list as a user would: extract entries from the served bundles,
     * rename 登录 in the edit form, close the list and confirm, call both word APIs, then revert the
     * rename.
     */
    private static void frontEndEntries() {
        ListShowParameter entries = new ListShowParameter();
        entries.setBillFormId("cts_frontend_entry");
        FormView list = FormView.open(entries);
        BillList billList = list.getControl("billlistap");
        // btnupdate reads the language bundles through the context path set in main; the printed
        // notifications show whether anything was extracted.
        list.clickItem("btnupdate");
        System.out.println("Extract: " + list.getNotifications() + ", " + billList.getCount() + " rows shown");
        billList.getRows().forEach(row -> System.out.println("  " + row.getString("name") + " -> " + row.getString("newname")));

        // get() throws NoSuchElementException when no shown row is named 登录, so this step depends
        // on the served bundles containing that name.
        DynamicObject login = billList.getRows().stream().filter(row -> "登录".equals(row.getString("name"))).findFirst().get();
        BaseShowParameter edit = new BaseShowParameter();
        edit.setFormId("cts_frontend_entry");
        edit.setPkId(login.getPkValue());
        // showForm opens the edit form on top of the list, and getShownForm returns that child
        // form so it can be edited.
        list.showForm(edit);
        FormView form = list.getShownForm();
        form.getModel().getDataEntity().set("newname", "Sign in");
        // Saving a new name writes a rename log row and closes the form, which the next print
        // shows.
        form.runOperation("save");
        System.out.println("Rename 登录 -> Sign in: form closed " + form.isClosed() + ", log " + log());
        // Closing after a rename does not close the list at once. It raises a confirm message, and
        // answering Yes queues a client action instead.
        list.close();
        System.out.println("Close list: " + list.getConfirmMessage());
        list.answerConfirm(MessageBoxResult.Yes);
        System.out.println("  Yes -> client actions " + list.getClientActions());
        System.out.println("Web words API: " + invoke(new SendFrontEndWordsPlugin()));
        System.out.println("Login words API: " + invoke(new SendLoginFrontEndWordsPlugin()));

        // The row must be selected before btnrevert, because revert acts on the selected rows and
        // asks for confirmation, which Yes answers.
        billList.clickRows(login.getPkValue());
        list.clickItem("btnrevert");
        list.answerConfirm(MessageBoxResult.Yes);
        System.out.println("Revert: log " + log());
        billList.getRows().forEach(row -> System.out.println("  " + row.getString("name") + " -> " + row.getString("newname")));
    }

    /**
     * Seeds apps, a cloud, two terms and four components of 保存, selects 保存 in the term list and
     * prints the merged components and the partial_replaced_id cache entry. It then lists the
     * details of a preset that covers the cloud.
     */
    private static void termWords() {
        long hr = save("bd_app", "name", "HR");
        long fi = save("bd_app", "name", "FI");
        long cloud = save("bd_cloud", "name", "Base");
        // The wordstatus strings are TermStatusEnum codes: "3" is REPLACED and "0" is DEFAULT.
        long saveWord = save("cts_termword", "termword", "保存", "termwordcust", "Keep", "wordstatus", "3", "enable", "1", "cloudid", cloud);
        save("cts_termword", "termword", "删除", "wordstatus", "0", "enable", "1", "cloudid", cloud);
        // This component and the one on the next line share the term, the HR app and the text 保存,
        // but only this one is replaced with a custom name.
        long replaced = save("cts_termwordcomp", "wordid", saveWord, "appid", hr, "wordcomp", "保存", "wordcompcust", "Keep", "wordstatus", "3", "enable", "1");
        long notReplaced = save("cts_termwordcomp", "wordid", saveWord, "appid", hr, "wordcomp", "保存", "wordcompcust", "", "wordstatus", "0", "enable", "1");
        save("cts_termwordcomp", "wordid", saveWord, "appid", fi, "wordcomp", "保存", "wordcompcust", "", "wordstatus", "0", "enable", "1");
        save("cts_termwordcomp", "wordid", saveWord, "appid", hr, "wordcomp", "保存单据", "wordcompcust", "Keep bill", "wordstatus", "3", "enable", "1");

        ListShowParameter terms = new ListShowParameter();
        terms.setBillFormId("cts_termword");
        FormView list = FormView.open(terms);
        // Selecting a term row fills the second list, billlistap1, with that term's components.
        list.<BillList>getControl("billlistap").clickRows(saveWord);
        System.out.println("Components of 保存 (" + replaced + " replaced, " + notReplaced + " not):");
        list.<BillList>getControl("billlistap1").getRows().forEach(row -> System.out.println("  " + row.getPkValue() + " "
                + row.getString("wordcomp") + " app " + row.getString("appid") + " status '" + row.getString("wordstatus") + "'"));
        System.out.println("  partial_replaced_id " + list.getPageCache().get("partial_replaced_id"));

        // clouds is a multi-valued field, so it is given as a list of maps, each holding its base
        // data id under fbasedataid.
        long preset = save("cts_termword_preset", "clouds", Collections.singletonList(Collections.singletonMap("fbasedataid", cloud)));
        save("cts_term_preset_detail", "termpresetid", preset, "oldname", "保存", "isreplaced", true);
        save("cts_term_preset_detail", "termpresetid", preset, "oldname", "删除", "isreplaced", true);
        ListShowParameter details = new ListShowParameter();
        details.setBillFormId("cts_term_preset_detail");
        // The termpresetid custom parameter tells the detail list which preset's clouds to use.
        details.setCustomParam("termpresetid", preset);
        System.out.println("Preset details:");
        FormView.open(details).<BillList>getControl("billlistap").getRows().forEach(row -> System.out.println("  "
                + row.getString("oldname") + " customname " + row.getString("customname") + " isreplaced " + row.get("isreplaced")));
    }

    /**
     * Writes four form design rows straight into the meta database: f2 extends f1, f3 extends f2,
     * and f1 and f4 have an empty parent. It then reads the form metadata for zh_CN with the word
     * 列表, the parent map and the ids of bos_list, and prints all three.
     */
    private static void metadata() {
        String insert = "insert into T_META_FORMDESIGN (FID, FNUMBER, FDATA, FPARENTID) values (?, ?, ?, ?)";
        DB.execute(DBRoute.meta, insert, new Object[]{"f1", "bos_list", "列表", ""});
        DB.execute(DBRoute.meta, insert, new Object[]{"f2", "bos_list_ext", "列表扩展", "f1"});
        DB.execute(DBRoute.meta, insert, new Object[]{"f3", "bos_list_ext2", "列表扩展2", "f2"});
        DB.execute(DBRoute.meta, insert, new Object[]{"f4", "bos_other", "其他", ""});
        Map<String, String> forms = MetadataReaderHelper.getAllFormMeta("zh_CN", Collections.singleton("列表"), new ArrayList<>(Arrays.asList("bos_list", "bos_other")));
        Map<String, Set<String>> parents = MetadataReaderHelper.getFormParentIdMap();
        System.out.println("Form metadata " + forms + ", parents " + parents + ", ids of bos_list "
                + MetadataReaderHelper.getMetaIdsByNumbersAndWords(forms, parents, Arrays.asList("bos_list")));
    }

    /**
     * Follows the aggregator's call order: beforInvoke first, then the payload is read from
     * getData, then afaterCompletion.
     */
    private static Object invoke(ApiAggregatePostProcessor processor) {
        ApiDefinition definition = new ApiDefinition();
        processor.beforInvoke(definition);
        Object payload = processor.getData().getPlayload();
        processor.afaterCompletion(definition);
        return payload;
    }

    private static String log() {
        StringBuilder log = new StringBuilder();
        // An empty QFilter array means no filter, so every cts_rename_log row is appended as
        // "[opname opdesc: old -> new]".
        QueryServiceHelper.query("cts_rename_log", "opname, opdesc, oldvalue, newvalue", new QFilter[0]).forEach(row -> log.append("[")
                .append(row.getString("opname")).append(" ").append(row.getString("opdesc")).append(": ")
                .append(row.getString("oldvalue")).append(" -> ").append(row.getString("newvalue")).append("]"));
        return log.toString();
    }

    /**
     * fieldsAndValues alternates names and values. An odd length throws
     * ArrayIndexOutOfBoundsException at i + 1, and a name that is not a String throws
     * ClassCastException.
     */
    private static long save(String entity, Object... fieldsAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        // id is read after the save, so a row seeded without an explicit id returns the id that
        // the save assigned it.
        return row.getLong("id");
    }
}
