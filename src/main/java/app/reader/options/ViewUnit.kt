package app.reader.options

import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Each subclass fixes its timeline unit in the constructor. The companion parse methods ignore
 * their node, so no JSON content can change which unit results.
 */
sealed class ViewUnit(private val unitType: ContentPositionTimelineUnit) {
	open fun writeJson(generator: g) {
		generator.B0("unit")
		unitType.writeTo(generator)
	}

	class PagesUnit : ViewUnit(ContentPositionTimelineUnit.PAGES) {
		override fun writeJson(generator: g) {
			super.writeJson(generator)
		}

		companion object {
			fun parse(node: q_2): PagesUnit {
				return PagesUnit()
			}
		}
	}

	class DocumentsUnit : ViewUnit(ContentPositionTimelineUnit.DOCUMENTS) {
		override fun writeJson(generator: g) {
			super.writeJson(generator)
		}

		companion object {
			fun parse(node: q_2): DocumentsUnit {
				return DocumentsUnit()
			}
		}
	}
}
