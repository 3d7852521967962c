/*
 * Serves the per-account table of web front-end replacement words as an aggregated API response.
 * getData first looks for a JSON string in the local memory cache under the account id plus
 * "_i18n_web". On a miss it locks this instance, checks the cache again and queries
 * cts_frontend_entry rows of type web whose newname is neither an empty string nor a single space.
 * It then builds a map of language number to (entry number to newname), stores it as JSON and
 * caches it. The JSON is parsed back into a Map for the payload, and the before/after hooks do
 * nothing.
 */
package kd.bos.formplugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.aggregator.ApiAggregatePostProcessor;
import kd.bos.portal.aggregator.ApiDefinition;
import kd.bos.portal.aggregator.GeneralResponse;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.utils.LocalMemroyCacheUtil;

//从数据库查出前端替换词词条，然后缓存到本地
public class SendFrontEndWordsPlugin implements ApiAggregatePostProcessor {

    @Override
    public void beforInvoke(ApiDefinition apiDefinition) {

    }

    @Override
    public void afaterCompletion(ApiDefinition apiDefinition) {

    }

    @Override
    public GeneralResponse<String> getData() {

        String accountId = RequestContext.get().getAccountId();
        // The key holds the account id, so each account caches its own JSON, and the value is
        // always stored as a String.
        Object obj = LocalMemroyCacheUtil.get(accountId+"_i18n_web");
        String result = null;
        //如果不存在才去查询
        if(obj ==null){
            // The lock is on this plugin instance, so it only serializes callers that share this
            // object. Threads that waited here re-read the cache below, so only the first of them
            // runs the query.
            synchronized (this){  // 加锁 锁当前对象
                obj = LocalMemroyCacheUtil.get(accountId+"_i18n_web");
                if(obj == null){
                    QFilter[] qFilters = new QFilter[]{
                            new QFilter("newname", "!=", ""), //过滤值不为空的设置词条才返回给前端
                            new QFilter("newname", "!=", " "),//过滤空格
                            new QFilter("type", "=", "web")
                    };


                    DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("cts_frontend_entry", "id,number, name, newname, langid.id,langid.number", qFilters);

                    // Groups rows by language, e.g. rows (zh_CN, a), (en_US, b) and (zh_CN, c)
                    // become zh_CN→[a,c] and en_US→[b].
                    Map<String, List<DynamicObject>> byLanguage = dynamicObjects.stream().collect(Collectors.groupingBy(t -> t.getString("langid.number")));

                    Map<String, Map<String, String>> outerMap = new HashMap<>();

                    byLanguage.forEach((k,v) -> {
                        HashMap<String,String> coreMap = new HashMap<>();
                        v.forEach(t ->{
                            // If two rows in one language share a number, the later row's newname
                            // overwrites the earlier one.
                            coreMap.put(t.getString("number"),t.getString("newname"));
                        });
                        outerMap.put(k,coreMap);
                    });
                    // When no row matches, outerMap is empty and "{}" is cached, so later calls
                    // return an empty table without querying again.
                    result = SerializationUtils.toJsonString(outerMap);
                    //存储到缓存中
                    LocalMemroyCacheUtil.put(accountId+"_i18n_web",result);
                }else {
                    result = (String)LocalMemroyCacheUtil.get(accountId+"_i18n_web");
                }
            }
        }else{
            result = (String)obj;
        }

        // The payload is the Map parsed from the cached JSON, not the JSON string itself. The
        // raw-type cast on the next line lets it be set although the response is declared with
        // String.
        GeneralResponse<String> response = new GeneralResponse<String>();
        response.setCode("200");
        response.setKey("extendedLangInfo");
        ((GeneralResponse) response).setPlayload( SerializationUtils.fromJsonString(result, Map.class));
        return response;
    }
}
