// Stands in for the host platform: a post-processor of an aggregated API; the host calls beforInvoke, getData, afaterCompletion.
package kd.bos.portal.aggregator;

public interface ApiAggregatePostProcessor {

    void beforInvoke(ApiDefinition apiDefinition);

    GeneralResponse<String> getData();

    void afaterCompletion(ApiDefinition apiDefinition);
}
