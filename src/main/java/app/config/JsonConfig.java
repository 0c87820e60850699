/*
 * Holds one Jackson JsonFactory and one ObjectMapper. Both are created once in the static
 * initializer when the class is first used, and every caller shares the same two instances.
 */
package app.config;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class JsonConfig {
    public static final JsonFactory jsonFactory;
    public static final ObjectMapper objectMapper;

    static {
        jsonFactory = new JsonFactory();
        // Unknown properties are ignored.
        objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
