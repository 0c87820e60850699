package app.search.api

import com.telnetro.readingsystem.base.AnnotationFactory
import com.telnetro.readingsystem.base.TextSearchQueryOptions

/**
 * Text search of an engine: text queries, and search agents that show the results of a query as
 * highlights on an annotation layer.
 */
interface TextSearchApi {
    fun createSearchAgent(annotationLayer: AnnotationFactory): SearchAgent

    /**
     * The options default applies only to Kotlin callers; Java callers must pass options
     * explicitly.
     */
    fun createTextQuery(query: String, options: TextSearchQueryOptions = TextSearchQueryOptions()): TextQuery
}
