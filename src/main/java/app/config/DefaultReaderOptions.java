/*
 * Builds a fresh ReaderViewStateData on each call. Its two list arguments are empty, its nullable
 * slots are null, and its boolean arguments are false except for three passed as true.
 */
package app.config;

import com.telnetro.readingsystem.base.ReaderViewStateData;
import com.telnetro.readingsystem.base.VisiblePageData;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DefaultReaderOptions {

    public static final ReaderViewStateData createDefaultViewState() {
        // Kotlin's emptyList returns a read-only empty list, so code that receives this state
        // cannot add to either list.
        final List allowedEventLocatorActions = CollectionsKt.emptyList();

        final List<VisiblePageData> visiblePages = CollectionsKt.emptyList();

        return new ReaderViewStateData(
                null,
                null,
                null,
                allowedEventLocatorActions,
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                null,
                null,
                true,
                true,
                null,
                false,
                visiblePages,
                null);
    }
}
