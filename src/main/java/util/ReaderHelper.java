package util;

import o.c.a.b.g;

public final class ReaderHelper {
    /**
     * Calls are made in this order on the given reader.
     */
    public static void configure(g jsonReader, int bookSpineAmount, String currentBookJSON) {
        jsonReader.G0(bookSpineAmount);
        jsonReader.B0(currentBookJSON);
        jsonReader.a1();
    }
}
