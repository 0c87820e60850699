/*
 * Checks EpubKeyGenerator.hash against fixed SHA-256 hex digests for one, two and zero rounds of
 * the same inputs.
 */
package com.torberio.hash

import org.junit.Assert.assertEquals
import org.junit.Test

class EpubKeyGeneratorTest {
    // Expected digests computed independently with Python's hashlib:
    //   r1 = sha256(b"book" + b"pepper" + b"ED01" + b"end").hexdigest()
    //   r2 = sha256((r1 + "pepper").encode()).hexdigest()
    //   none = sha256(b"").hexdigest()
    private val r1 = "b12829e3d31155207ab33fc032566f7a1fc542c4a7aa6b6a68747028ee7b7288"
    private val r2 = "e3e10cbd1e96b46f9188ff4872526e02cd7fcebe515ee94bee4a4fe7fe1070e4"
    private val none = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855"

    @Test
    fun firstRoundHashesTextSaltsAndEditionThenLaterRoundsHashHexWithSalt() {
        // The fourth argument precedes the third in the hashed input, so argument order differs
        // from concatenation order.
        assertEquals(r1, EpubKeyGenerator.hash("book", "pepper", "end", "ED01", 1))
        assertEquals(r2, EpubKeyGenerator.hash("book", "pepper", "end", "ED01", 2))
    }

    @Test
    fun noIterationGivesTheDigestOfNoInput() {
        // Zero rounds give the digest of empty input, not of the text.
        assertEquals(none, EpubKeyGenerator.hash("book", "pepper", "end", "ED01", 0))
    }
}
