/*
 * Holds the tokens for a reading session and converts them to and from Jackson JSON, with equality
 * defined by value. userToken is mandatory in both directions. publicationToken is optional:
 * writeJson leaves the key out when it is null, and parse returns null when the key is absent.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for a reading session.
 * @param publicationToken Optional token for the publication to read.
 * @param userToken Token of the user reading the publication.
 */
class ReadingSessionOptions constructor(
    
    private val publicationToken: String?,
    
    private val userToken: String
) {
    /**
     * The caller must open and close the enclosing object. A null publicationToken produces no key
     * at all, not a JSON null.
     */
    public fun writeJson(generator: JsonGenerator) {
        if (publicationToken != null) {
            generator.writeFieldName("publicationToken")
            generator.writeString(publicationToken)
        }
        generator.writeFieldName("userToken")
        generator.writeString(userToken)
    }

    /**
     * Two instances are equal only when both tokens are equal. A null publicationToken matches
     * only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ReadingSessionOptions) {
            return false
        }

        if (this.publicationToken != other.publicationToken) {
            return false
        }
        if (this.userToken != other.userToken) {
            return false
        }

        return true
    }

    /**
     * With a null publicationToken the first step adds 0, so the result is 31·0 +
     * userToken.hashCode(), which is just the userToken hash.
     */
    override fun hashCode(): Int {
        var result = 0

        result = 31 * result + (publicationToken?.hashCode() ?: 0)
        result = 31 * result + (userToken.hashCode())
        return result
    }

    override fun toString(): String {
        return "ReadingSessionOptions(publicationToken=$publicationToken, userToken=$userToken)"
    }

    companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): ReadingSessionOptions {
            val publicationTokenNode = node.get("publicationToken")
            // An absent key gives a Kotlin null here, which round-trips the omission made by
            // writeJson.
            val publicationToken = publicationTokenNode?.asText()

            // A missing userToken throws IOException. No default token exists.
            val userTokenNode = node.get("userToken") ?: throw IOException("JsonParser: Property missing when parsing ReadingSessionOptions: 'userToken'")
            val userToken = userTokenNode.asText()

            return ReadingSessionOptions(
                publicationToken = publicationToken,
                userToken = userToken
            )
        }
    }
}
