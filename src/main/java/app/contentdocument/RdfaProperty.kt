package app.contentdocument

import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

public data class RdfaProperty(public val name: String, public val namespace: String?) {

	/**
	 * The namespace key is named in both branches, so parse finds it even when namespace is null.
	 */
	public fun write(generator: o.c.a.b.g) {
		generator.B0("name")
		generator.e1(this.name)
		if (this.namespace != null) {
			generator.B0("namespace")
			generator.e1(this.namespace)
		} else {
			generator.D0("namespace")
		}
	}

	public companion object RdfaPropertyParser {

		/**
		 * Both keys are required: a missing namespace key throws, while a present one for which
		 * E() is true yields null.
		 */
		public fun parse(node: o.c.a.c.o0.q_2): app.contentdocument.RdfaProperty {
			val nameProperty = node.A("name")
					?: throw IOException("JsonParser: Property missing when parsing RdfaProperty: 'name'")
			val name = nameProperty.w()
			val namespaceProperty = node.A("namespace")
					?: throw IOException("JsonParser: Property missing when parsing RdfaProperty: 'namespace'")
			val namespace = if (namespaceProperty.E()) null else namespaceProperty.w()
			return app.contentdocument.RdfaProperty(name = name, namespace = namespace)
		}
	}
}
