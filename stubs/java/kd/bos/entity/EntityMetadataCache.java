// Stands in for the host platform: the metadata of entities and pages, read from metadata.json.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class EntityMetadataCache {

    private static final JsonNode METADATA = read();

    private static JsonNode read() {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata.json")) {
            return new ObjectMapper().readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MainEntityType getDataEntityType(String name) {
        Map<String, String> refs = new HashMap<>();
        getMeta(name).path("refs").fields().forEachRemaining(e -> refs.put(e.getKey(), e.getValue().asText()));
        return new MainEntityType(name, refs);
    }

    /**
     * The metadata of an entity or form id; a missing node when it has none.
     */
    public static JsonNode getMeta(String id) {
        return METADATA.path(id);
    }
}
