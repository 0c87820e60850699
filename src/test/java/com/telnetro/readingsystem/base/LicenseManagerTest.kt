/*
 * Tests LicenseManager's process-wide licence, which can be set only once. Invalid keys or a blank
 * secret throw IllegalArgumentException. A second valid call throws LicenseKeyAlreadySetException
 * and keeps the credentials from the first call. The rejected keys are a blank key, one with
 * missing groups, one that differs from the valid key only in the first digit of its third group,
 * and an upper-case copy of the valid key.
 */
package com.telnetro.readingsystem.base

import errors.LicenseKeyAlreadySetException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class LicenseManagerTest {

    private val key = "3f2504e0-4f89-41d3-9a0c-0305e82c3301"

    @Test
    fun blankMalformedAndUpperCaseKeysAreRejectedBeforeAnythingIsSet() {
        listOf("  ", "3f2504e0-4f89-41d3-9a0c", "3f2504e0-4f89-61d3-9a0c-0305e82c3301", key.uppercase()).forEach {
            assertThrows(IllegalArgumentException::class.java) { LicenseManager.setLicense(it, "made-up-secret") }
        }
        assertThrows(IllegalArgumentException::class.java) { LicenseManager.setLicense(key, " ") }
    }

    @Test
    fun aSecondCallIsRefusedAndKeepsTheKeySetFirst() {
        try {
            LicenseManager.setLicense(key, "made-up-secret")
        } catch (e: LicenseKeyAlreadySetException) {
            // Set by another test in this process.
        }
        // The credentials are read after the possible exception, so the comparison uses whichever
        // key is in effect.
        val first = LicenseManager.credentials
        assertThrows(LicenseKeyAlreadySetException::class.java) {
            LicenseManager.setLicense("0a1b2c3d-0000-4000-8000-000000000000", "other-secret")
        }
        assertEquals(first, LicenseManager.credentials)
        // Validation still runs first on a later call.
        assertThrows(IllegalArgumentException::class.java) { LicenseManager.setLicense("", "s") }
    }
}
