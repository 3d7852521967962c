/*
 * Checks the two word API plug-ins, which answer the non-blank newnames of front-end entries of
 * one type, grouped as language number to (entry number to newname). invoke runs each plug-in in
 * the same before, data, after order used by the portal aggregator. Each test starts with the
 * account "api", both of its cache keys cleared and fresh entries, so the first answer is built
 * from stored rows and later answers come from the local memory cache.
 */
package kd.bos.formplugin;

import static kd.bos.formplugin.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.portal.aggregator.ApiAggregatePostProcessor;
import kd.bos.portal.aggregator.ApiDefinition;
import kd.bos.portal.aggregator.GeneralResponse;
import kd.bos.utils.LocalMemroyCacheUtil;

class FrontEndWordsApiTest {

    @BeforeEach
    void seedEntries() {
        TestData.clear("bd_language", "cts_frontend_entry");
        RequestContext.get().setAccountId("api");
        // Cache keys are built as account id plus _i18n_web or _i18n_login, so clearing them here
        // forces each test to rebuild from the stored rows.
        LocalMemroyCacheUtil.clear("api_i18n_web");
        LocalMemroyCacheUtil.clear("api_i18n_login");
        long zh = save("bd_language", "number", "zh_CN", "enable", "1");
        long en = save("bd_language", "number", "en_US", "enable", "1");
        save("cts_frontend_entry", "langid", zh, "type", "web", "number", "web.save", "newname", "Keep");
        save("cts_frontend_entry", "langid", zh, "type", "web", "number", "web.close", "newname", "");
        // A newname of a single space counts as blank and, like the empty one above, is expected
        // to be left out of the answer.
        save("cts_frontend_entry", "langid", zh, "type", "web", "number", "web.open", "newname", " ");
        save("cts_frontend_entry", "langid", en, "type", "web", "number", "web.save", "newname", "Save it");
        save("cts_frontend_entry", "langid", zh, "type", "login", "number", "login.title", "newname", "Sign in");
    }

    private static GeneralResponse<String> invoke(ApiAggregatePostProcessor processor) {
        ApiDefinition definition = new ApiDefinition();
        processor.beforInvoke(definition);
        GeneralResponse<String> response = processor.getData();
        processor.afaterCompletion(definition);
        return response;
    }

    private static Map<String, Object> words(String lang, String number, String newname) {
        return Collections.<String, Object>singletonMap(lang, Collections.singletonMap(number, newname));
    }

    @Test
    void webWordsApiAnswersWebNewnamesPerLanguageFromTheCache() {
        // Only web rows with a non-blank newname appear, so web.close and web.open are missing and
        // the login entry is absent.
        GeneralResponse<String> response = invoke(new SendFrontEndWordsPlugin());
        assertEquals("200", response.getCode());
        assertEquals("extendedLangInfo", response.getKey());
        Map<String, Object> expected = new HashMap<>(words("zh_CN", "web.save", "Keep"));
        expected.putAll(words("en_US", "web.save", "Save it"));
        assertEquals(expected, response.getPlayload());

        // With the table emptied, the same map still comes back from the cache, and only clearing
        // the cache key gives an empty answer.
        TestData.clear("cts_frontend_entry");
        assertEquals(expected, invoke(new SendFrontEndWordsPlugin()).getPlayload());
        LocalMemroyCacheUtil.clear("api_i18n_web");
        assertEquals(Collections.emptyMap(), invoke(new SendFrontEndWordsPlugin()).getPlayload());
    }

    @Test
    void loginWordsApiAnswersLoginNewnamesOnly() {
        GeneralResponse<String> response = invoke(new SendLoginFrontEndWordsPlugin());
        assertEquals("extendedLangInfo", response.getKey());
        assertEquals(words("zh_CN", "login.title", "Sign in"), response.getPlayload());
        // The cache holds the answer as a JSON string keyed by language.
        assertEquals("{\"zh_CN\":{\"login.title\":\"Sign in\"}}", LocalMemroyCacheUtil.get("api_i18n_login"));
    }
}
