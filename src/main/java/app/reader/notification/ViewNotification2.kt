package app.reader.notification

import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReaderViewOptions
import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Notifications for the reader view. Each one is written to and parsed from JSON under its own type name.
 */
sealed class ViewNotification2(type: String) : NativeMessage(type) {
    /**
     * Field order within the object does not matter to parse, since every property is looked up by
     * name; writeTo only needs to emit the same names that parse asks for.
     */
    class AddCustomCss(val css: String) : ViewNotification2(type = "IViewAddCustomCssNotification") {
        companion object {
            fun parse(node: q_2): AddCustomCss {
                val css: String = (node.A("css") ?: throw IOException("JsonParser: Property missing when parsing AddCustomCss: 'css'")).w()

                return AddCustomCss(
                    css = css
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("css")
            generator.e1(this.css)
        }
    }

    /**
     * mediaQueryRule is the only truly optional field in this family. parse treats an absent key
     * as null, and writeTo leaves the key out when the value is null. The html-style fields below
     * work differently: their key must always be present.
     */
    class AddRenderer(val configuration: Renderer, val mediaQueryRule: String?) :
        ViewNotification2(type = "IViewAddRendererNotification") {
        companion object {
            fun parse(node: q_2): AddRenderer {
                // The nested configuration must be an object whose "type" string picks the
                // concrete Renderer parser. A non-object value or an unrecognised type raises
                // IOException rather than falling back to a default.
                val configuration = node.A("configuration")?.let {
                    if (it is q_2) {
                        val subtype = it.A("type")!!.w()

                        // This subtype list is repeated in SetRendererOptions.parse. A new
                        // Renderer kind has to be added to both lists, or one notification will
                        // reject a type the other accepts.
                        when (subtype) {
                            "STACK" -> {
                                Renderer.Stack.parse(it)
                            }
                            "FLIP_BOOK" -> {
                                Renderer.FlipBook.parse(it)
                            }
                            "SINGLE_DOCUMENT_SCROLL" -> {
                                Renderer.SingleDocumentScroll.parse(it)
                            }
                            "SPREAD_SWIPE" -> {
                                Renderer.SpreadSwipe.parse(it)
                            }
                            "SINGLE_PAGE_SWIPE" -> {
                                Renderer.SinglePageSwipe.parse(it)
                            }
                            else -> {
                                throw IOException("JsonParser: Unknown subtype value when parsing RendererConfiguration: '$subtype'")
                            }
                        }
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing RendererConfiguration. Actual: $it")
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing AddRenderer: 'configuration'")
                // A missing mediaQueryRule is not an error. It simply yields null, which matches
                // writeTo skipping the key.
                val mediaQueryRule = node.A("mediaQueryRule")?.w()

                return AddRenderer(
                    configuration = configuration,
                    mediaQueryRule = mediaQueryRule
                )
            }
        }

        /**
         * super.writeTo runs first so the inherited message fields come before this notification's
         * own fields. Every override below keeps that order.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("configuration")
            // The a1/y0 pair brackets the renderer's own fields, so what is written here has the
            // same nested-object shape that parse checks for with `it is q_2`.
            generator.a1()
            this.configuration.writeTo(generator)
            generator.y0()
            this.mediaQueryRule?.let {
                generator.B0("mediaQueryRule")
                generator.e1(it)
            }
        }
    }

    /**
     * Has no payload, so parse ignores the node entirely and only the inherited fields are
     * written.
     */
    class ClearContentSelection() : ViewNotification2(type = "IViewClearContentSelectionNotification") {
        companion object {
            fun parse(node: q_2): ClearContentSelection {
                return ClearContentSelection()
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)

        }
    }

    class CreateAnnotationLayer(val layerId: Int) :
        ViewNotification2(type = "IViewCreateAnnotationLayerNotification") {
        companion object {
            fun parse(node: q_2): CreateAnnotationLayer {
                val layerId = node.A("layerId")?.r() ?: throw IOException("JsonParser: Property missing when parsing CreateAnnotationLayer: 'layerId'")

                return CreateAnnotationLayer(
                    layerId = layerId
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("layerId")
            generator.G0(this.layerId)
        }
    }

    class DestroyAnnotationLayer(val layerId: Int) :
        ViewNotification2(type = "IViewDestroyAnnotationLayerNotification") {
        companion object {
            fun parse(node: q_2): DestroyAnnotationLayer {
                val layerId = node.A("layerId")?.r() ?: throw IOException("JsonParser: Property missing when parsing DestroyAnnotationLayer: 'layerId'")

                return DestroyAnnotationLayer(
                    layerId = layerId
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("layerId")
            generator.G0(this.layerId)
        }
    }

    class Refresh(val forced: Boolean) : ViewNotification2(type = "IViewRefreshNotification") {
        companion object {
            fun parse(node: q_2): Refresh {
                val forced = node.A("forced")?.j() ?: throw IOException("JsonParser: Property missing when parsing Refresh: 'forced'")

                return Refresh(
                    forced = forced
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("forced")
            generator.v0(this.forced)
        }
    }

    class RemoveRenderer(val rendererId: Int) : ViewNotification2(type = "IViewRemoveRendererNotification") {
        companion object {
            fun parse(node: q_2): RemoveRenderer {
                val rendererId = node.A("rendererId")?.r() ?: throw IOException("JsonParser: Property missing when parsing RemoveRenderer: 'rendererId'")

                return RemoveRenderer(
                    rendererId = rendererId
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("rendererId")
            generator.G0(this.rendererId)
        }
    }

    class SetActiveRenderer(val rendererId: Int?) :
        ViewNotification2(type = "IViewSetActiveRendererNotification") {
        companion object {
            fun parse(node: q_2): SetActiveRenderer {
                // The key is required even when the value is null. An absent key throws, while a
                // present node for which E() is true becomes null. Absence and null are therefore
                // distinct states on the wire.
                val rendererId = (node.A("rendererId") ?: throw IOException("JsonParser: Property missing when parsing SetActiveRenderer: 'rendererId'")).let {
                    if (it.E()) null else it.r()
                }

                return SetActiveRenderer(
                    rendererId = rendererId
                )
            }
        }

        /**
         * On null, the key is still emitted through D0 instead of being skipped. This keeps the
         * output parseable by parse above, which rejects a missing "rendererId".
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            this.rendererId?.let {
                generator.B0("rendererId")
                generator.G0(it)
            } ?: generator.D0("rendererId")
        }
    }

    /**
     * An empty JSON array is accepted and gives an empty list. Only a missing key is an error.
     */
    class SetAllowedGestureTypes(val allowedGestureTypes: List<ReaderViewGestureType>) :
        ViewNotification2(type = "IViewSetAllowedGestureTypesNotification") {
        companion object {
            fun parse(node: q_2): SetAllowedGestureTypes {
                // Each element goes straight to ReaderViewGestureType.parse, with no object check
                // here, unlike SetReaderDocuments. Whatever shape that parser expects is what
                // writeTo's per-element writeTo must produce.
                val allowedGestureTypes = node.A("allowedGestureTypes")?.map {
                    ReaderViewGestureType.parse(it)
                } ?: throw IOException("JsonParser: Property missing when parsing SetAllowedGestureTypes: 'allowedGestureTypes'")

                return SetAllowedGestureTypes(
                    allowedGestureTypes = allowedGestureTypes
                )
            }
        }

        /**
         * The W0/x0 pair brackets the list. Elements are written by their own writeTo with no
         * a1/y0 wrapping, in contrast with SetReaderDocuments.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("allowedGestureTypes")
            generator.W0()
            this.allowedGestureTypes.forEach { it.writeTo(generator) }
            generator.x0()
        }
    }

    class SetContentDocumentEventHandlersEnabled(val enabled: Boolean) :
        ViewNotification2(type = "IViewSetContentDocumentEventHandlersEnabledNotification") {
        companion object {
            fun parse(node: q_2): SetContentDocumentEventHandlersEnabled {
                val enabled = node.A("enabled")?.j() ?: throw IOException("JsonParser: Property missing when parsing SetContentDocumentEventHandlersEnabled: 'enabled'")

                return SetContentDocumentEventHandlersEnabled(
                    enabled = enabled
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("enabled")
            generator.v0(this.enabled)
        }
    }

    /**
     * Like the other SetContentOn* notifications, html is nullable but its key is mandatory.
     * Sending null is different from omitting the key, which fails parsing.
     */
    class SetContentOnActiveRendererMissing(val html: String?) :
        ViewNotification2(type = "IViewSetContentOnActiveRendererMissingNotification") {
        companion object {
            fun parse(node: q_2): SetContentOnActiveRendererMissing {
                // An absent key throws. A present node for which E() is true maps to null, and
                // anything else is read as the string.
                val html = (node.A("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnActiveRendererMissing: 'html'")).let {
                    if (it.E()) null else it.w()
                }

                return SetContentOnActiveRendererMissing(
                    html = html
                )
            }
        }

        /**
         * On null the key is written through D0, so a round trip through parse still finds "html".
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            this.html?.let {
                generator.B0("html")
                generator.e1(it)
            } ?: generator.D0("html")
        }
    }

    class SetContentOnEmptyPage(val html: String?) :
        ViewNotification2(type = "IViewSetContentOnEmptyPageNotification") {
        companion object {
            fun parse(node: q_2): SetContentOnEmptyPage {
                val html = (node.A("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnEmptyPage: 'html'")).let {
                    if (it.E()) null else it.w()
                }

                return SetContentOnEmptyPage(
                    html = html
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            this.html?.let {
                generator.B0("html")
                generator.e1(it)
            } ?: generator.D0("html")
        }
    }

    class SetContentOnLicenseGracePeriodExpired(val html: String?) :
        ViewNotification2(type = "IViewSetContentOnLicenseGracePeriodExpiredNotification") {
        companion object {
            fun parse(node: q_2): SetContentOnLicenseGracePeriodExpired {
                val html = (node.A("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnLicenseGracePeriodExpired: 'html'")).let {
                    if (it.E()) null else it.w()
                }

                return SetContentOnLicenseGracePeriodExpired(
                    html = html
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            this.html?.let {
                generator.B0("html")
                generator.e1(it)
            } ?: generator.D0("html")
        }
    }

    /**
     * Both keys are required independently. Either one may be null, but a message that omits
     * buttonText fails even when html is present.
     */
    class SetContentOnLoadError(val html: String?, val buttonText: String?) :
        ViewNotification2(type = "IViewSetContentOnLoadErrorNotification") {
        companion object {
            fun parse(node: q_2): SetContentOnLoadError {
                val html = (node.A("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnLoadError: 'html'")).let {
                    if (it.E()) null else it.w()
                }
                val buttonText = (node.A("buttonText") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnLoadError: 'buttonText'")).let {
                    if (it.E()) null else it.w()
                }

                return SetContentOnLoadError(
                    html = html,
                    buttonText = buttonText
                )
            }
        }

        /**
         * html and buttonText are each written on their own, so any combination of null and
         * non-null values round-trips.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            this.html?.let {
                generator.B0("html")
                generator.e1(it)
            } ?: generator.D0("html")
            this.buttonText?.let {
                generator.B0("buttonText")
                generator.e1(it)
            } ?: generator.D0("buttonText")
        }
    }

    class SetContentOnLoading(val html: String?) :
        ViewNotification2(type = "IViewSetContentOnLoadingNotification") {
        companion object {
            fun parse(node: q_2): SetContentOnLoading {
                val html = (node.A("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnLoading: 'html'")).let {
                    if (it.E()) null else it.w()
                }

                return SetContentOnLoading(
                    html = html
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            this.html?.let {
                generator.B0("html")
                generator.e1(it)
            } ?: generator.D0("html")
        }
    }

    class SetContentSelectionEnabled(val enabled: Boolean) :
        ViewNotification2(type = "IViewSetContentSelectionEnabledNotification") {
        companion object {
            fun parse(node: q_2): SetContentSelectionEnabled {
                val enabled = node.A("enabled")?.j() ?: throw IOException("JsonParser: Property missing when parsing SetContentSelectionEnabled: 'enabled'")

                return SetContentSelectionEnabled(
                    enabled = enabled
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("enabled")
            generator.v0(this.enabled)
        }
    }

    /**
     * All four margins are required. parse adds no range check, so zero or negative values pass
     * through unchanged.
     */
    class SetMargins(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int
    ) : ViewNotification2(type = "IViewSetMarginsNotification") {
        companion object {
            fun parse(node: q_2): SetMargins {
                val left = node.A("left")?.r() ?: throw IOException("JsonParser: Property missing when parsing SetMargins: 'left'")
                val top = node.A("top")?.r() ?: throw IOException("JsonParser: Property missing when parsing SetMargins: 'top'")
                val right = node.A("right")?.r() ?: throw IOException("JsonParser: Property missing when parsing SetMargins: 'right'")
                val bottom = node.A("bottom")?.r() ?: throw IOException("JsonParser: Property missing when parsing SetMargins: 'bottom'")

                return SetMargins(
                    left = left,
                    top = top,
                    right = right,
                    bottom = bottom
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("left")
            generator.G0(this.left)
            generator.B0("top")
            generator.G0(this.top)
            generator.B0("right")
            generator.G0(this.right)
            generator.B0("bottom")
            generator.G0(this.bottom)
        }
    }

    class SetReaderDocuments(val readerPublicationDocumentIndexes: List<ReaderPublicationDocumentIndexes>) :
        ViewNotification2(type = "IViewSetReaderDocumentsNotification") {
        companion object {
            fun parse(node: q_2): SetReaderDocuments {
                // Every element must be an object. One non-object entry fails the whole list with
                // IOException instead of being skipped.
                val readerPublicationDocumentIndexes = node.A("readerPublicationDocumentIndexes")?.map {
                    if (it is q_2) {
                        ReaderPublicationDocumentIndexes.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReaderPublicationDocumentIndexes. Actual: $it")
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing SetReaderDocuments: 'readerPublicationDocumentIndexes'")

                return SetReaderDocuments(
                    readerPublicationDocumentIndexes = readerPublicationDocumentIndexes
                )
            }
        }

        /**
         * Unlike the gesture list, each element here is wrapped in its own a1/y0 pair, which
         * matches the per-element object check in parse.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("readerPublicationDocumentIndexes")
            generator.W0()
            this.readerPublicationDocumentIndexes.forEach {
                generator.a1()
                it.writeTo(generator)
                generator.y0()
            }
            generator.x0()
        }
    }

    class SetRefreshOnResizeEnabled(val enabled: Boolean) :
        ViewNotification2(type = "IViewSetRefreshOnResizeEnabledNotification") {
        companion object {
            fun parse(node: q_2): SetRefreshOnResizeEnabled {
                val enabled = node.A("enabled")?.j() ?: throw IOException("JsonParser: Property missing when parsing SetRefreshOnResizeEnabled: 'enabled'")

                return SetRefreshOnResizeEnabled(
                    enabled = enabled
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("enabled")
            generator.v0(this.enabled)
        }
    }

    /**
     * The configuration parsing is the same as AddRenderer's but without mediaQueryRule, so the
     * two dispatch tables must be kept in step.
     */
    class SetRendererOptions(val configuration: Renderer) :
        ViewNotification2(type = "IViewSetRendererOptionsNotification") {
        companion object {
            fun parse(node: q_2): SetRendererOptions {
                // A missing configuration key and a non-object value both raise IOException. An
                // unknown "type" raises one that names the subtype.
                val configuration = node.A("configuration")?.let {
                    if (it is q_2) {
                        val subtype = it.A("type")!!.w()

                        when (subtype) {
                            "STACK" -> {
                                Renderer.Stack.parse(it)
                            }
                            "FLIP_BOOK" -> {
                                Renderer.FlipBook.parse(it)
                            }
                            "SINGLE_DOCUMENT_SCROLL" -> {
                                Renderer.SingleDocumentScroll.parse(it)
                            }
                            "SPREAD_SWIPE" -> {
                                Renderer.SpreadSwipe.parse(it)
                            }
                            "SINGLE_PAGE_SWIPE" -> {
                                Renderer.SinglePageSwipe.parse(it)
                            }
                            else -> {
                                throw IOException("JsonParser: Unknown subtype value when parsing RendererConfiguration: '$subtype'")
                            }
                        }
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing RendererConfiguration. Actual: $it")
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing SetRendererOptions: 'configuration'")

                return SetRendererOptions(
                    configuration = configuration
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("configuration")
            generator.a1()
            this.configuration.writeTo(generator)
            generator.y0()
        }
    }

    /**
     * Carries no fields, so the node is ignored and only the inherited fields are written.
     */
    class SetResponsive() : ViewNotification2(type = "IViewSetResponsiveNotification") {
        companion object {
            fun parse(node: q_2): SetResponsive {
                return SetResponsive()
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)

        }
    }

    /**
     * playerId follows the required-but-nullable rule: the key must be present, and null is sent
     * explicitly through D0.
     */
    class SetSyncMediaPlayer(val playerId: Int?) :
        ViewNotification2(type = "IViewSetSyncMediaPlayerNotification") {
        companion object {
            fun parse(node: q_2): SetSyncMediaPlayer {
                // An absent key throws. A node for which E() is true gives null, so a client can
                // clear the player only by sending the key with that value.
                val playerId = (node.A("playerId") ?: throw IOException("JsonParser: Property missing when parsing SetSyncMediaPlayer: 'playerId'")).let {
                    if (it.E()) null else it.r()
                }

                return SetSyncMediaPlayer(
                    playerId = playerId
                )
            }
        }

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            this.playerId?.let {
                generator.B0("playerId")
                generator.G0(it)
            } ?: generator.D0("playerId")
        }
    }

    class SetViewOptions(val options: ReaderViewOptions) :
        ViewNotification2(type = "IViewSetViewOptionsNotification") {
        companion object {
            fun parse(node: q_2): SetViewOptions {
                // options must be a JSON object. Any other value raises IOException naming
                // ReaderViewOptions.
                val options = node.A("options")?.let {
                    if (it is q_2) {
                        ReaderViewOptions.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReaderViewOptions. Actual: $it")
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing SetViewOptions: 'options'")

                return SetViewOptions(
                    options = options
                )
            }
        }

        /**
         * Serialisation here calls options.write inside the a1/y0 pair, which gives the
         * nested-object shape that parse checks for.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("options")
            generator.a1()
            this.options.write(generator)
            generator.y0()
        }
    }

    /**
     * Subclasses call this before writing their own fields, so the message type and any other
     * inherited fields always lead the object.
     */
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }
}
