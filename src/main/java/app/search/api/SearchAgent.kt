package app.search.api

/**
 * A search agent tied to an annotation layer. A null query unbinds it.
 */
interface SearchAgent {
    /**
     * Nullable, so Java callers may also pass null to unbind.
     */
    fun setQuery(query: TextQuery?)
}
