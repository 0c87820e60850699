package app.search.api

import com.telnetro.readingsystem.base.AnnotationFactory
import com.telnetro.readingsystem.base.TextSearchQueryOptions

/**
 * Text search of an engine: text queries, and search sessions that show the results of a query as
 * highlights on an annotation layer.
 */
interface TextSearchApi {
    fun createSession(annotationLayer: AnnotationFactory): TextQueryCallback

    fun createTextQuery(query: String, options: TextSearchQueryOptions = TextSearchQueryOptions()): SearchSession
}
