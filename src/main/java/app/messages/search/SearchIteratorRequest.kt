/*
 * Models the three requests that drive a search result iterator as a sealed family of native
 * messages, each with a fixed type string and an integer iterator id. Each subclass is read from a
 * Jackson ObjectNode by its companion fromJson. It is written back by writeTo, which lets the base
 * class write first and then appends its own numeric fields under the same keys fromJson reads.
 */
package app.messages.search

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Being sealed, only the three nested classes below can extend it, so a when over a
 * SearchIteratorRequest can be exhaustive without an else branch.
 */
sealed class SearchIteratorRequest(type: String) : NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class NextRequest(private val searchResultIteratorId: Int) :
        SearchIteratorRequest("ISearchIteratorNextRequest") {
        companion object {
            /**
             * The null check catches only an absent key: an explicit JSON null comes back as a
             * NullNode, passes the check, and asInt turns it into 0. asInt coerces rather than
             * rejects, so "7" gives 7, 7.9 gives 7, and non-numeric text gives 0. Keys other than
             * searchResultIteratorId are not read.
             */
            fun fromJson(node: ObjectNode): NextRequest {
                val searchResultIteratorIdNode = node["searchResultIteratorId"]
                if (searchResultIteratorIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing IteratorNext: 'searchResultIteratorId'")
                }
                val searchResultIteratorId = searchResultIteratorIdNode.asInt()

                return NextRequest(searchResultIteratorId = searchResultIteratorId)
            }
        }

        /**
         * writeFieldName is only legal inside an open object, and nothing here starts or ends one,
         * so the caller owns the enclosing braces. The base output must come first, ahead of the
         * id.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchResultIteratorId")
            generator.writeNumber(this.searchResultIteratorId)
        }
    }

    class TakeRemainingRequest(private val searchResultIteratorId: Int) :
        SearchIteratorRequest("ISearchIteratorTakeRemainingRequest") {
        companion object {
            /**
             * Follows the same rules as NextRequest.fromJson: an absent key throws, and null or
             * non-numeric values become 0. Only the type string and the error wording differ.
             */
            fun fromJson(node: ObjectNode): TakeRemainingRequest {
                val searchResultIteratorIdNode = node["searchResultIteratorId"]
                if (searchResultIteratorIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing IteratorTakeRemaining: 'searchResultIteratorId'")
                }
                val searchResultIteratorId = searchResultIteratorIdNode.asInt()

                return TakeRemainingRequest(searchResultIteratorId = searchResultIteratorId)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchResultIteratorId")
            generator.writeNumber(this.searchResultIteratorId)
        }
    }

    class TakeRequest(private val searchResultIteratorId: Int, private val amount: Int) :
        SearchIteratorRequest("ISearchIteratorTakeRequest") {
        companion object {
            /**
             * The keys are checked in order, so when both are missing the error names
             * searchResultIteratorId. amount is taken as given; zero or a negative count is not
             * rejected here.
             */
            fun fromJson(node: ObjectNode): TakeRequest {
                val searchResultIteratorIdNode = node["searchResultIteratorId"]
                if (searchResultIteratorIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing IteratorTake: 'searchResultIteratorId'")
                }
                val searchResultIteratorId = searchResultIteratorIdNode.asInt()

                val amountNode = node["amount"]
                if (amountNode == null) {
                    throw IOException("JsonParser: Property missing when parsing IteratorTake: 'amount'")
                }
                val amount = amountNode.asInt()

                return TakeRequest(searchResultIteratorId = searchResultIteratorId, amount = amount)
            }
        }

        /**
         * The id is written before the amount, but fromJson looks keys up by name, so this order
         * does not matter when the message is read back.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchResultIteratorId")
            generator.writeNumber(this.searchResultIteratorId)
            generator.writeFieldName("amount")
            generator.writeNumber(this.amount)
        }
    }
}
