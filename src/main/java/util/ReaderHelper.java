package util;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public final class ReaderHelper {
    /**
     * Calls are made in this order on the given generator.
     */
    public static void writeNumberAndStartObjectField(JsonGenerator generator, int number, String fieldName) throws IOException {
        generator.writeNumber(number);
        generator.writeFieldName(fieldName);
        generator.writeStartObject();
    }
}
