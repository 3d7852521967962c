// Stands in for the host platform: the definition of an aggregated API.
package kd.bos.portal.aggregator;

public class ApiDefinition {
}
