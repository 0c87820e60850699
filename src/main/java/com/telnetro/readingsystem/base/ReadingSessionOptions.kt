package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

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
     * Writes only fields, not the enclosing braces, so the caller must open and close the JSON
     * object around this call.
     */
    public fun writeJson(generator: g) {
        // Fields
        if (publicationToken != null) {
            // A null publication token omits the key entirely rather than writing an explicit
            // null, and parse treats the absent key as null.
            generator.B0("publicationToken")
            generator.e1(publicationToken)
        }
        generator.B0("userToken")
        generator.e1(userToken)
    }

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
     * Combines the same two fields that equals compares, so equal options always share a hash; a
     * null publication token contributes 0.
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
        public fun parse(node: q_2): ReadingSessionOptions {
            // Fields
            val publicationTokenNode = node.A("publicationToken")
            val publicationToken = publicationTokenNode?.w()

            // The user token is required, and a missing key fails the whole parse with an
            // IOException.
            val userTokenNode = node.A("userToken") ?: throw IOException("JsonParser: Property missing when parsing ReadingSessionOptions: 'userToken'")
            val userToken = userTokenNode.w()

            return ReadingSessionOptions(
                publicationToken = publicationToken,
                userToken = userToken
            )
        }
    }
}
