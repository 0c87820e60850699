/*
 * Tests that the shared FactoryHolder's factory keeps one component per name. Repeated calls and
 * separate holder lookups return the same object, and 800 concurrent calls on eight threads also
 * agree on one. Another name gets a different object, and the holder must report InstanceCache as
 * its factory class.
 */
package app.registry

import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class FactoryHolderTest {
    private val factory = FactoryHolder.getInstance().factory

    @Test
    fun oneComponentPerName() {
        val search = factory.getOrCreate("reader.search")

        assertSame(search, FactoryHolder.getInstance().factory.getOrCreate("reader.search"))
        assertNotSame(search, factory.getOrCreate("reader.view"))
        assertEquals(InstanceCache::class.java.name, FactoryHolder.getInstance().factoryClassName)
    }

    @Test
    fun concurrentCallersForOneNameGetOneComponent() {
        val pool = Executors.newFixedThreadPool(8)
        try {
            val calls = List(800) { Callable { factory.getOrCreate("reader.concurrent") } }
            assertEquals(1, pool.invokeAll(calls).map { it.get() }.toSet().size)
        } finally {
            pool.shutdown()
        }
    }
}
