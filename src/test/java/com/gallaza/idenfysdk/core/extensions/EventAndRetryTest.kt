/*
 * Plain JUnit tests of two extensions: Event handing out its content only once, and how many times
 * retryWhenError retries.
 */
package com.gallaza.idenfysdk.core.extensions

import com.gallaza.idenfysdk.core.extensions.livedataextensions.Event
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import java.util.concurrent.atomic.AtomicInteger

class EventAndRetryTest {
    @Test
    fun eventHandsItsContentOutOnce() {
        val event = Event("next")
        assertEquals("next", event.getContentIfNotHandled())
        // The second read gives null because the first read marked the content handled;
        // peekContent still returns it.
        assertNull(event.getContentIfNotHandled())
        assertEquals("next", event.peekContent())
    }

    @Test
    fun retryWhenErrorRetriesAsOftenAsAskedThenFails() {
        val subscriptions = AtomicInteger()
        val failing = Single.fromCallable<String> { subscriptions.incrementAndGet(); throw IllegalStateException("down") }
        try {
            failing.retryWhenError(2, 0, false).blockingGet()
            fail("expected the last error")
        } catch (e: IllegalStateException) {
            assertEquals("down", e.message)
        }
        // The first subscription plus two retries makes three calls of the callable, and the last
        // call's error is rethrown.
        assertEquals(3, subscriptions.get())

        val attempts = AtomicInteger()
        // Fails on attempts 1 and 2 and succeeds on 3, just within the two retries.
        val recovering = Single.fromCallable { if (attempts.incrementAndGet() < 3) throw IllegalStateException() else "ok" }
        assertEquals("ok", recovering.retryWhenError(2, 0, false).blockingGet())
    }
}
