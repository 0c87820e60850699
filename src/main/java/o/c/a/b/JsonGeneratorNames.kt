// The shrunk build calls Jackson's generator by short names; these map them onto the real Jackson API.
package o.c.a.b

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonGenerator
import java.io.Writer

typealias g = JsonGenerator

fun JsonFactory.l(writer: Writer): JsonGenerator = createGenerator(writer)

fun JsonGenerator.B0(name: String) = writeFieldName(name)
fun JsonGenerator.G0(value: Int) = writeNumber(value)
fun JsonGenerator.H0(value: Long) = writeNumber(value)
fun JsonGenerator.E0(value: Double) = writeNumber(value)
fun JsonGenerator.e1(value: String?) = writeString(value)
fun JsonGenerator.v0(value: Boolean) = writeBoolean(value)
fun JsonGenerator.D0(name: String) = writeNullField(name)
fun JsonGenerator.a1() = writeStartObject()
fun JsonGenerator.y0() = writeEndObject()
fun JsonGenerator.W0() = writeStartArray()
fun JsonGenerator.x0() = writeEndArray()
