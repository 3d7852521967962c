/*
 * Returns the per-account table of login-page replacement words in the same shape and by the same
 * steps as the web variant, but with its own cache entry and row type. getData checks the local
 * memory cache under the account id plus "_i18n_login". On a miss it takes the instance lock and
 * checks again, then queries cts_frontend_entry rows of type login whose newname is not "" or " ".
 * It groups them by langid.number into a map of entry number to newname, caches the JSON form and
 * returns it parsed as the extendedLangInfo payload with code 200.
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
public class SendLoginFrontEndWordsPlugin implements ApiAggregatePostProcessor {

    @Override
    public void beforInvoke(ApiDefinition apiDefinition) {

    }

    @Override
    public void afaterCompletion(ApiDefinition apiDefinition) {

    }

    @Override
    public GeneralResponse<String> getData() {
        String accountId = RequestContext.get().getAccountId();

        // This key differs from the web key only by its suffix, so login and web words are cached
        // separately and one can be filled while the other is empty.
        Object obj = LocalMemroyCacheUtil.get(accountId+"_i18n_login");
       String result = null;
        //如果不存在才去查询
        if(obj ==null) {
            // A cache hit inside the lock means another caller filled the entry while this one
            // waited, and the else branch reads that value instead of querying.
            synchronized(this) {

                obj = LocalMemroyCacheUtil.get(accountId + "_i18n_login");
                //需要双重判断推出
                if(obj ==null){
                    QFilter[] qFilters = new QFilter[]{
                            new QFilter("newname", "!=", ""), //过滤值不为空的设置词条才返回给前端
                            new QFilter("newname", "!=", " "),//过滤空格
                            new QFilter("type", "=", "login")
                    };


                    // langid.id is not selected here, since only langid.number is used, for
                    // grouping.
                    DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("cts_frontend_entry", "id,number, name, newname, langid.number", qFilters);

                    Map<String, List<DynamicObject>> byLanguage = dynamicObjects.stream().collect(Collectors.groupingBy(t -> t.getString("langid.number")));

                    Map<String, Map<String, String>> outerMap = new HashMap<>();

                    byLanguage.forEach((k,v) -> {
                        HashMap<String,String> coreMap = new HashMap<>();
                        v.forEach(t ->{
                            // Keys are entry numbers, and duplicates within one language keep the
                            // last row read.
                            coreMap.put(t.getString("number"),t.getString("newname"));
                        });
                        outerMap.put(k,coreMap);
                    });
                    // An empty result serializes to "{}" and is cached like any other value, so
                    // the query runs at most once per account until the cache entry is removed.
                    result = SerializationUtils.toJsonString(outerMap);
                    //存储到缓存中
                    LocalMemroyCacheUtil.put(accountId+"_i18n_login",result);
                }else {
                    result = (String)LocalMemroyCacheUtil.get(accountId+"_i18n_login");
                }
            }
        }else {
            result = (String)obj;
        }

        // Parsing the JSON on every call means the returned Map is built per request rather than
        // handed out from the cache.
        GeneralResponse<String> response = new GeneralResponse<String>();
        response.setCode("200");
        response.setKey("extendedLangInfo");
        ((GeneralResponse) response).setPlayload( SerializationUtils.fromJsonString(result, Map.class));
        return response;
    }
}
