/*
 * Checks parseApiError on a well-formed rate-limit body and on bodies or headers it cannot read,
 * which give empty fields instead of an exception.
 */
package com.calsatec.jiliu.networking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiErrorTest {

    @Test
    fun readsCodeMessageDetailAndRetryAfter() {
        val error = parseApiError(
            429,
            """{"code":"RateLimited","message":"太快了","detail":{"scope":"ingest_daily","limit":"5"}}""",
            retryAfterHeader = " 30 ",
        )
        assertEquals("RateLimited", error.code)
        assertEquals("太快了", error.message)
        assertEquals(30L, error.retryAfterSeconds)
        assertEquals("ingest_daily", error.rateLimitScope)
        // The detail holds "5" as a string, and detailInt still reads it as 5.
        assertEquals(5, error.detailInt("limit"))
        assertTrue(error.isRateLimited)
    }

    @Test
    fun malformedBodiesFallBackInsteadOfThrowing() {
        // A Retry-After given as an HTTP date yields no seconds here; only a number of seconds is
        // read.
        val error = parseApiError(500, "<html>oops</html>", retryAfterHeader = "Wed, 21 Oct 2026 07:28:00 GMT")
        assertTrue(error.isUnknownCode)
        assertNull(error.message)
        assertNull(error.retryAfterSeconds)
        assertFalse(error.isRateLimited)
        // A numeric code is not a code; a 429 without one still counts as rate limited.
        val numeric = parseApiError(429, """{"code":42,"detail":[1]}""")
        assertTrue(numeric.isUnknownCode)
        // A detail that is a JSON array, not an object, is dropped to null.
        assertNull(numeric.detail)
        assertTrue(numeric.isRateLimited)
    }
}
