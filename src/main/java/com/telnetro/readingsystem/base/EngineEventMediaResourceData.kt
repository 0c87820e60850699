/*
 * Converts a media resource description of an engine event to and from JSON. writeJson emits the
 * four fields into an object that the caller has already opened. parse rebuilds an instance from
 * an ObjectNode with the same keys, so the output of one can be read by the other.
 */
package com.telnetro.readingsystem.base

import app.cache.resource.MediaTypeCategory
import java.io.IOException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class EngineEventMediaResourceData(
  val isDataUrl: Boolean,
  val isRemoteUrl: Boolean,
  val mediaTypeCategory: MediaTypeCategory,
  val resourceUrl: String?
) {
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("isDataUrl")
    generator.writeBoolean(this.isDataUrl)
    generator.writeFieldName("isRemoteUrl")
    generator.writeBoolean(this.isRemoteUrl)
    generator.writeFieldName("mediaTypeCategory")
    this.mediaTypeCategory.writeTo(generator)
    // A null URL is still written, as an explicit JSON null, because parse rejects the object
    // whenever the resourceUrl key is absent.
    if (this.resourceUrl != null) {
      generator.writeFieldName("resourceUrl")
      generator.writeString(this.resourceUrl)
    } else {
      generator.writeNullField("resourceUrl")
    }
  }


  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): EngineEventMediaResourceData {
      // asBoolean converts the value instead of checking the node's type, so a present but
      // non-boolean value does not throw here.
      val isDataUrl = (node.get("isDataUrl") ?: throw IOException("JsonParser: Property missing when parsing EngineEventMediaResourceData: 'isDataUrl'")).asBoolean()
      val isRemoteUrl = (node.get("isRemoteUrl") ?: throw IOException("JsonParser: Property missing when parsing EngineEventMediaResourceData: 'isRemoteUrl'")).asBoolean()
      val mediaTypeCategory = MediaTypeCategory.parse(node.get("mediaTypeCategory") ?: throw IOException("JsonParser: Property missing when parsing EngineEventMediaResourceData: 'mediaTypeCategory'"))
      val resourceUrl = (node.get("resourceUrl") ?: throw IOException("JsonParser: Property missing when parsing EngineEventMediaResourceData: 'resourceUrl'")).let { urlNode -> if (urlNode.isNull) { null } else { urlNode.asText() } }
      return EngineEventMediaResourceData(isDataUrl, isRemoteUrl, mediaTypeCategory, resourceUrl)
    }
  }
}
