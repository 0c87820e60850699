/*
 * Represents the view unit as a sealed pair of subclasses, each fixed to one
 * ContentPositionTimelineUnit constant. writeJson emits only a "unit" field and leaves the
 * enclosing object to the caller. Each subclass's parse ignores its node and returns a fresh
 * instance, because neither subclass carries other state.
 */
package app.reader.options

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit

sealed class ViewUnit(private val unitType: ContentPositionTimelineUnit) {
	open fun writeJson(generator: JsonGenerator) {
		generator.writeFieldName("unit")
		unitType.writeTo(generator)
	}

	class PagesUnit : ViewUnit(ContentPositionTimelineUnit.PAGES) {
		override fun writeJson(generator: JsonGenerator) {
			super.writeJson(generator)
		}

		companion object {
			fun parse(node: ObjectNode): PagesUnit {
				return PagesUnit()
			}
		}
	}

	class DocumentsUnit : ViewUnit(ContentPositionTimelineUnit.DOCUMENTS) {
		override fun writeJson(generator: JsonGenerator) {
			super.writeJson(generator)
		}

		companion object {
			fun parse(node: ObjectNode): DocumentsUnit {
				return DocumentsUnit()
			}
		}
	}
}
