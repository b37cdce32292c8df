package app.jalvolia.status

import java.util.UUID

/**
 * Each call yields a fresh random value, and nothing is cached.
 */
object UuidProvider {
    /**
     * Returns a new random UUID as a string.
     */
    fun generate(): String = UUID.randomUUID().toString()
}
