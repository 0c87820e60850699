// The shrunk build calls Jackson's tree nodes by short names; these map them onto the real Jackson API.
package o.c.a.c

import com.fasterxml.jackson.databind.JsonNode

typealias n_2 = JsonNode
typealias n = JsonNode

fun JsonNode.A(name: String): JsonNode? = get(name)
fun JsonNode.r(): Int = asInt()
fun JsonNode.w(): String = asText()
fun JsonNode.j(): Boolean = asBoolean()
fun JsonNode.E(): Boolean = isNull
fun JsonNode.l(): Double = asDouble()
fun JsonNode.u(): Long = asLong()
