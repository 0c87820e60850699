package util;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public final class ReaderHelper {
    /**
     * Calls are made in this order on the given reader.
     */
    public static void configure(JsonGenerator jsonReader, int bookSpineAmount, String currentBookJSON) throws IOException {
        jsonReader.writeNumber(bookSpineAmount);
        jsonReader.writeFieldName(currentBookJSON);
        jsonReader.writeStartObject();
    }
}
