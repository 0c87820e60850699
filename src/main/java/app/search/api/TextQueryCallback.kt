package app.search.api

/**
 * A search session tied to an annotation layer. A null query unbinds it.
 */
interface TextQueryCallback {
    fun onSessionReady(query: SearchSession?)
}
