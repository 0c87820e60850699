package app.config;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class JsonConfig {
    /**
     * Raw factory for streaming parse and write, with no data binding.
     */
    public static final JsonFactory mapper;
    public static final ObjectMapper strictMapper;

    static {
        mapper = new JsonFactory();
        // Unknown properties are ignored, despite the field name.
        strictMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
