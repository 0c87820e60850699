/*
 * Defines the reader view commands as subclasses of one sealed class. Each pairs a companion
 * parse, which builds an instance from a Jackson ObjectNode, with a writeTo, which streams the
 * same fields to a JsonGenerator. parse looks keys up by name and throws IOException when a
 * required key is absent, so the order of fields on the wire does not matter. Every writeTo calls
 * super.writeTo first, which runs the sealed class's writeTo and then NativeMessage's, and only
 * then adds its own name/value pairs. writeTo never opens or closes the enclosing object, so the
 * caller must already have started one. Every nullable field except mediaQueryRule must be present
 * and carries an explicit JSON null.
 */
package app.reader.notification

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReaderViewOptions
import java.io.IOException

/**
 * Commands sent to the reader view. Each one is written to and parsed from JSON under its own type name.
 */
sealed class ViewCommandNotification(type: String) : NativeMessage(type) {
    /**
     * Carries one required CSS string, written as a plain JSON string after the base fields.
     */
    class AddCustomCss(val css: String) : ViewCommandNotification(type = "IViewAddCustomCssNotification") {
        companion object {
            fun parse(node: ObjectNode): AddCustomCss {
                // The missing-key check looks at the node, not at its value. A present JSON null
                // therefore reaches asText and becomes the text null instead of failing, and a
                // number such as 5 becomes the text 5.
                val css: String = (node.get("css") ?: throw IOException("JsonParser: Property missing when parsing AddCustomCss: 'css'")).asText()

                return AddCustomCss(
                    css = css
                )
            }
        }

        /**
         * parse reads css back by name, so moving this field before or after others would not
         * break the round trip.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("css")
            generator.writeString(this.css)
        }
    }

    /**
     * Pairs a Renderer configuration with an optional media query rule. The configuration travels
     * as a nested object whose type key chooses which Renderer subclass parse builds.
     */
    class AddRenderer(val configuration: Renderer, val mediaQueryRule: String?) :
        ViewCommandNotification(type = "IViewAddRendererNotification") {
        companion object {
            fun parse(node: ObjectNode): AddRenderer {
                // The configuration key must be present and must hold an object. A string or array
                // fails with the Expected an object error, and a missing key falls through to the
                // elvis throw at the end.
                val configuration = node.get("configuration")?.let {
                    if (it is ObjectNode) {
                        // The !! means a configuration object with no type key stops with a
                        // NullPointerException, not an IOException. A numeric type such as 1 is
                        // read as the text 1 and ends in the else branch.
                        val subtype = it.get("type")!!.asText()

                        // Matching is exact and case-sensitive. {"type":"STACK"} goes to
                        // Renderer.Stack.parse, while "stack" or "GRID" throws the unknown subtype
                        // IOException. Each branch receives the whole configuration node, type key
                        // included.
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
                                // SetRendererOptions.parse holds its own copy of this switch, so a
                                // new renderer kind needs a branch in both places to be accepted
                                // by both commands.
                                throw IOException("JsonParser: Unknown subtype value when parsing RendererConfiguration: '$subtype'")
                            }
                        }
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing RendererConfiguration. Actual: $it")
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing AddRenderer: 'configuration'")
                // mediaQueryRule is the one nullable field that may be absent: a missing key
                // simply gives null. A present JSON null goes through asText and yields the text
                // null, not a Kotlin null.
                val mediaQueryRule = node.get("mediaQueryRule")?.asText()

                return AddRenderer(
                    configuration = configuration,
                    mediaQueryRule = mediaQueryRule
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("configuration")
            // The writeStartObject/writeEndObject pair brackets the renderer's own fields, so what is written here has the
            // same nested-object shape that parse checks for with `it is ObjectNode`.
            generator.writeStartObject()
            this.configuration.writeTo(generator)
            generator.writeEndObject()
            // When mediaQueryRule is null the key is left out entirely, which parse accepts. This
            // differs from the html, id and buttonText fields below, which always write their key.
            this.mediaQueryRule?.let {
                generator.writeFieldName("mediaQueryRule")
                generator.writeString(it)
            }
        }
    }

    /**
     * Has no fields, so the command is identified only by its type name.
     */
    class ClearContentSelection() : ViewCommandNotification(type = "IViewClearContentSelectionNotification") {
        companion object {
            /**
             * The node is never read, so any keys it carries are ignored.
             */
            fun parse(node: ObjectNode): ClearContentSelection {
                return ClearContentSelection()
            }
        }

        /**
         * Only the base fields are written, so the output holds exactly what the sealed parent and
         * NativeMessage emit.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

        }
    }

    /**
     * Carries the id of an annotation layer, written as a JSON number.
     */
    class CreateAnnotationLayer(val layerId: Int) :
        ViewCommandNotification(type = "IViewCreateAnnotationLayerNotification") {
        companion object {
            fun parse(node: ObjectNode): CreateAnnotationLayer {
                // asInt does not reject non-numbers. A JSON null or the text abc gives 0, the text
                // 7 gives 7 and 3.9 truncates to 3. Only a missing key throws.
                val layerId = node.get("layerId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing CreateAnnotationLayer: 'layerId'")

                return CreateAnnotationLayer(
                    layerId = layerId
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)
        }
    }

    class DestroyAnnotationLayer(val layerId: Int) :
        ViewCommandNotification(type = "IViewDestroyAnnotationLayerNotification") {
        companion object {
            fun parse(node: ObjectNode): DestroyAnnotationLayer {
                // Follows the same rules as CreateAnnotationLayer.parse: only a missing key
                // throws, and non-numeric values fall back to 0.
                val layerId = node.get("layerId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing DestroyAnnotationLayer: 'layerId'")

                return DestroyAnnotationLayer(
                    layerId = layerId
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)
        }
    }

    /**
     * Carries one boolean flag, written as a JSON boolean literal.
     */
    class Refresh(val forced: Boolean) : ViewCommandNotification(type = "IViewRefreshNotification") {
        companion object {
            fun parse(node: ObjectNode): Refresh {
                // asBoolean accepts more than true and false. The text true gives true, a nonzero
                // number gives true, and null or any other text gives false. Only a missing key
                // throws.
                val forced = node.get("forced")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing Refresh: 'forced'")

                return Refresh(
                    forced = forced
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("forced")
            generator.writeBoolean(this.forced)
        }
    }

    /**
     * Names one renderer by its integer id.
     */
    class RemoveRenderer(val rendererId: Int) : ViewCommandNotification(type = "IViewRemoveRendererNotification") {
        companion object {
            fun parse(node: ObjectNode): RemoveRenderer {
                // Uses the same asInt rules as the layer ids, so a non-numeric value becomes 0
                // instead of being rejected.
                val rendererId = node.get("rendererId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing RemoveRenderer: 'rendererId'")

                return RemoveRenderer(
                    rendererId = rendererId
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("rendererId")
            generator.writeNumber(this.rendererId)
        }
    }

    class SetActiveRenderer(val rendererId: Int?) :
        ViewCommandNotification(type = "IViewSetActiveRendererNotification") {
        companion object {
            fun parse(node: ObjectNode): SetActiveRenderer {
                // The key is required even when the value is null. An absent key throws, while a
                // present node for which isNull is true becomes null. Absence and null are therefore
                // distinct states on the wire.
                val rendererId = (node.get("rendererId") ?: throw IOException("JsonParser: Property missing when parsing SetActiveRenderer: 'rendererId'")).let {
                    // With {"rendererId":4} this gives 4 and with {"rendererId":null} it gives
                    // null. A text value goes through asInt, so "x" gives 0.
                    if (it.isNull) null else it.asInt()
                }

                return SetActiveRenderer(
                    rendererId = rendererId
                )
            }
        }

        /**
         * On null, the key is still emitted through writeNullField instead of being skipped. This keeps the
         * output parseable by parse above, which rejects a missing "rendererId".
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // The elvis branch runs only when rendererId is null. The let block ends in
            // writeNumber, which returns Unit rather than null, so a set id never writes both
            // forms.
            this.rendererId?.let {
                generator.writeFieldName("rendererId")
                generator.writeNumber(it)
            } ?: generator.writeNullField("rendererId")
        }
    }

    class SetAllowedGestureTypes(val allowedGestureTypes: List<ReaderViewGestureType>) :
        ViewCommandNotification(type = "IViewSetAllowedGestureTypesNotification") {
        companion object {
            fun parse(node: ObjectNode): SetAllowedGestureTypes {
                // map iterates the node's elements. An array yields one gesture type per element,
                // in order, and an object yields its field values. A scalar yields nothing, so it
                // gives an empty list instead of an error. Elements go to
                // ReaderViewGestureType.parse with no object check here.
                val allowedGestureTypes = node.get("allowedGestureTypes")?.map {
                    ReaderViewGestureType.parse(it)
                } ?: throw IOException("JsonParser: Property missing when parsing SetAllowedGestureTypes: 'allowedGestureTypes'")

                return SetAllowedGestureTypes(
                    allowedGestureTypes = allowedGestureTypes
                )
            }
        }

        /**
         * The writeStartArray/writeEndArray pair brackets the list. Elements are written by their own writeTo with no
         * writeStartObject/writeEndObject wrapping, in contrast with SetReaderDocuments.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("allowedGestureTypes")
            generator.writeStartArray()
            this.allowedGestureTypes.forEach { it.writeTo(generator) }
            generator.writeEndArray()
        }
    }

    /**
     * Carries one boolean that is written and read like Refresh.forced.
     */
    class SetContentDocumentEventHandlersEnabled(val enabled: Boolean) :
        ViewCommandNotification(type = "IViewSetContentDocumentEventHandlersEnabledNotification") {
        companion object {
            fun parse(node: ObjectNode): SetContentDocumentEventHandlersEnabled {
                // Follows the same asBoolean rules as Refresh: only a missing key throws, and
                // non-boolean values are coerced.
                val enabled = node.get("enabled")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing SetContentDocumentEventHandlersEnabled: 'enabled'")

                return SetContentDocumentEventHandlersEnabled(
                    enabled = enabled
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("enabled")
            generator.writeBoolean(this.enabled)
        }
    }

    class SetContentOnActiveRendererMissing(val html: String?) :
        ViewCommandNotification(type = "IViewSetContentOnActiveRendererMissingNotification") {
        companion object {
            fun parse(node: ObjectNode): SetContentOnActiveRendererMissing {
                // An absent key throws. A present node for which isNull is true maps to null, and
                // anything else is read as the string.
                val html = (node.get("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnActiveRendererMissing: 'html'")).let {
                    // {"html":"<p>none</p>"} keeps the markup as text, and {"html":null} gives
                    // null. A number such as 0 becomes the text 0 through asText.
                    if (it.isNull) null else it.asText()
                }

                return SetContentOnActiveRendererMissing(
                    html = html
                )
            }
        }

        /**
         * On null the key is written through writeNullField, so a round trip through parse still finds "html".
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            this.html?.let {
                generator.writeFieldName("html")
                generator.writeString(it)
            } ?: generator.writeNullField("html")
        }
    }

    /**
     * Holds the HTML for an empty page as a string that may be null.
     */
    class SetContentOnEmptyPage(val html: String?) :
        ViewCommandNotification(type = "IViewSetContentOnEmptyPageNotification") {
        companion object {
            fun parse(node: ObjectNode): SetContentOnEmptyPage {
                // Follows the required-but-nullable rule: a missing html key throws, while an
                // explicit JSON null gives null.
                val html = (node.get("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnEmptyPage: 'html'")).let {
                    if (it.isNull) null else it.asText()
                }

                return SetContentOnEmptyPage(
                    html = html
                )
            }
        }

        /**
         * The html key is written in both cases, as a string or as an explicit null, so the output
         * always passes the presence check in parse.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            this.html?.let {
                generator.writeFieldName("html")
                generator.writeString(it)
            } ?: generator.writeNullField("html")
        }
    }

    /**
     * Holds the HTML for the expired grace period case as a string that may be null.
     */
    class SetContentOnLicenseGracePeriodExpired(val html: String?) :
        ViewCommandNotification(type = "IViewSetContentOnLicenseGracePeriodExpiredNotification") {
        companion object {
            fun parse(node: ObjectNode): SetContentOnLicenseGracePeriodExpired {
                // Follows the same presence rule as the other html commands: absence throws, and
                // an explicit null gives null.
                val html = (node.get("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnLicenseGracePeriodExpired: 'html'")).let {
                    if (it.isNull) null else it.asText()
                }

                return SetContentOnLicenseGracePeriodExpired(
                    html = html
                )
            }
        }

        /**
         * The key is always written, so a null html round-trips as null and not as a missing key.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            this.html?.let {
                generator.writeFieldName("html")
                generator.writeString(it)
            } ?: generator.writeNullField("html")
        }
    }

    /**
     * Holds two independent strings that may each be null: the error HTML and the button text.
     */
    class SetContentOnLoadError(val html: String?, val buttonText: String?) :
        ViewCommandNotification(type = "IViewSetContentOnLoadErrorNotification") {
        companion object {
            fun parse(node: ObjectNode): SetContentOnLoadError {
                // html is checked before buttonText, so when both are absent the error names html.
                // Each key is judged on its own, so one may be null while the other carries text.
                val html = (node.get("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnLoadError: 'html'")).let {
                    if (it.isNull) null else it.asText()
                }
                val buttonText = (node.get("buttonText") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnLoadError: 'buttonText'")).let {
                    if (it.isNull) null else it.asText()
                }

                return SetContentOnLoadError(
                    html = html,
                    buttonText = buttonText
                )
            }
        }

        /**
         * Both fields are always written, each as a string or an explicit null. All four
         * combinations of null and text pass the presence checks in parse.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            this.html?.let {
                generator.writeFieldName("html")
                generator.writeString(it)
            } ?: generator.writeNullField("html")
            this.buttonText?.let {
                generator.writeFieldName("buttonText")
                generator.writeString(it)
            } ?: generator.writeNullField("buttonText")
        }
    }

    /**
     * Holds the HTML for the loading state as a string that may be null.
     */
    class SetContentOnLoading(val html: String?) :
        ViewCommandNotification(type = "IViewSetContentOnLoadingNotification") {
        companion object {
            fun parse(node: ObjectNode): SetContentOnLoading {
                // Follows the same presence rule as the other html commands: absence throws, and a
                // JSON null gives null.
                val html = (node.get("html") ?: throw IOException("JsonParser: Property missing when parsing SetContentOnLoading: 'html'")).let {
                    if (it.isNull) null else it.asText()
                }

                return SetContentOnLoading(
                    html = html
                )
            }
        }

        /**
         * An explicit null is written when html is null, so parse can tell it apart from a missing
         * key.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            this.html?.let {
                generator.writeFieldName("html")
                generator.writeString(it)
            } ?: generator.writeNullField("html")
        }
    }

    /**
     * Carries one boolean, handled like the other enabled flags.
     */
    class SetContentSelectionEnabled(val enabled: Boolean) :
        ViewCommandNotification(type = "IViewSetContentSelectionEnabledNotification") {
        companion object {
            fun parse(node: ObjectNode): SetContentSelectionEnabled {
                // Follows the same asBoolean rules as Refresh: only a missing key throws.
                val enabled = node.get("enabled")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing SetContentSelectionEnabled: 'enabled'")

                return SetContentSelectionEnabled(
                    enabled = enabled
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("enabled")
            generator.writeBoolean(this.enabled)
        }
    }

    /**
     * Holds four integer margins, each required on the wire.
     */
    class SetMargins(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int
    ) : ViewCommandNotification(type = "IViewSetMarginsNotification") {
        companion object {
            fun parse(node: ObjectNode): SetMargins {
                // The keys are checked in the order left, top, right, bottom, and the first
                // missing one names the error. For example,
                // {"left":8,"top":0,"right":8,"bottom":16} gives SetMargins(8, 0, 8, 16). A null
                // or text value gives 0 through asInt.
                val left = node.get("left")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SetMargins: 'left'")
                val top = node.get("top")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SetMargins: 'top'")
                val right = node.get("right")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SetMargins: 'right'")
                val bottom = node.get("bottom")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SetMargins: 'bottom'")

                return SetMargins(
                    left = left,
                    top = top,
                    right = right,
                    bottom = bottom
                )
            }
        }

        /**
         * Fields are written in constructor order. parse reads them by name, so reordering these
         * calls would not break reading.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("left")
            generator.writeNumber(this.left)
            generator.writeFieldName("top")
            generator.writeNumber(this.top)
            generator.writeFieldName("right")
            generator.writeNumber(this.right)
            generator.writeFieldName("bottom")
            generator.writeNumber(this.bottom)
        }
    }

    /**
     * Carries a list of ReaderPublicationDocumentIndexes, each sent as its own JSON object.
     */
    class SetReaderDocuments(val readerPublicationDocumentIndexes: List<ReaderPublicationDocumentIndexes>) :
        ViewCommandNotification(type = "IViewSetReaderDocumentsNotification") {
        companion object {
            fun parse(node: ObjectNode): SetReaderDocuments {
                // Unlike the gesture list, every element must be an object, and the first
                // non-object stops the whole parse. A scalar under the key still gives an empty
                // list, because iterating a scalar yields no elements.
                val readerPublicationDocumentIndexes = node.get("readerPublicationDocumentIndexes")?.map {
                    if (it is ObjectNode) {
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
         * Unlike the gesture list, each element here is wrapped in its own writeStartObject/writeEndObject pair, which
         * matches the per-element object check in parse.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("readerPublicationDocumentIndexes")
            generator.writeStartArray()
            this.readerPublicationDocumentIndexes.forEach {
                generator.writeStartObject()
                it.writeTo(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }
    }

    /**
     * Carries one boolean, handled like the other enabled flags.
     */
    class SetRefreshOnResizeEnabled(val enabled: Boolean) :
        ViewCommandNotification(type = "IViewSetRefreshOnResizeEnabledNotification") {
        companion object {
            fun parse(node: ObjectNode): SetRefreshOnResizeEnabled {
                // Follows the same asBoolean rules as Refresh: only a missing key throws.
                val enabled = node.get("enabled")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing SetRefreshOnResizeEnabled: 'enabled'")

                return SetRefreshOnResizeEnabled(
                    enabled = enabled
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("enabled")
            generator.writeBoolean(this.enabled)
        }
    }

    /**
     * Replaces a renderer configuration without a media query rule, so its only payload is the
     * nested configuration object.
     */
    class SetRendererOptions(val configuration: Renderer) :
        ViewCommandNotification(type = "IViewSetRendererOptionsNotification") {
        companion object {
            fun parse(node: ObjectNode): SetRendererOptions {
                // Uses the same five-way type switch as AddRenderer.parse, with the same
                // NullPointerException when type is missing. Only the missing-configuration
                // message differs.
                val configuration = node.get("configuration")?.let {
                    if (it is ObjectNode) {
                        val subtype = it.get("type")!!.asText()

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

        /**
         * There is no optional field here, so the output is always the base fields followed by one
         * nested configuration object.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("configuration")
            generator.writeStartObject()
            this.configuration.writeTo(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Has no fields; like ClearContentSelection, only its type name distinguishes it.
     */
    class SetResponsive() : ViewCommandNotification(type = "IViewSetResponsiveNotification") {
        companion object {
            /**
             * Ignores the node, so any keys sent with this command are dropped.
             */
            fun parse(node: ObjectNode): SetResponsive {
                return SetResponsive()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

        }
    }

    /**
     * playerId follows the required-but-nullable rule: the key must be present, and null is sent
     * explicitly through writeNullField.
     */
    class SetSyncMediaPlayer(val playerId: Int?) :
        ViewCommandNotification(type = "IViewSetSyncMediaPlayerNotification") {
        companion object {
            fun parse(node: ObjectNode): SetSyncMediaPlayer {
                // An absent key throws. A node for which isNull is true gives null, so a client can
                // clear the player only by sending the key with that value.
                val playerId = (node.get("playerId") ?: throw IOException("JsonParser: Property missing when parsing SetSyncMediaPlayer: 'playerId'")).let {
                    if (it.isNull) null else it.asInt()
                }

                return SetSyncMediaPlayer(
                    playerId = playerId
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // Writes {"playerId":2} for 2 and {"playerId":null} for null, after the base fields.
            // The elvis fires only in the null case, because writeNumber returns Unit.
            this.playerId?.let {
                generator.writeFieldName("playerId")
                generator.writeNumber(it)
            } ?: generator.writeNullField("playerId")
        }
    }

    class SetViewOptions(val options: ReaderViewOptions) :
        ViewCommandNotification(type = "IViewSetViewOptionsNotification") {
        companion object {
            fun parse(node: ObjectNode): SetViewOptions {
                // A non-object options value, such as an array or a string, throws before
                // ReaderViewOptions.parse is reached. A missing key throws the property-missing
                // error.
                val options = node.get("options")?.let {
                    if (it is ObjectNode) {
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
         * Serialisation here calls options.write inside the writeStartObject/writeEndObject pair, which gives the
         * nested-object shape that parse checks for.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("options")
            generator.writeStartObject()
            this.options.write(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Every subclass's super.writeTo resolves here and passes straight on to
     * NativeMessage.writeTo, adding nothing, so each command's output begins with whatever the
     * base writes.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }
}
