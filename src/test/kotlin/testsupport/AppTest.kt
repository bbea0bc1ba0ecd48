/*
 * This base class starts one server per class loader in its companion, and before each test it
 * points the app at that server. After each test it stops Koin and empties the app's cookie cache.
 * waitUntil polls the main looper with a wall-clock timeout.
 */
package testsupport

import android.os.Looper
import com.common.utils.CookieJarHolder
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.standin.server.StandInServer
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Base of the app's Robolectric tests: the stand-in server runs, each test gets a fresh Koin. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: StandInServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The companion lives once per class loader, so test classes that share a loader share
            // one server.
            if (!::server.isInitialized) server = StandInServer.start()
        }
    }

    /** Tests of another Robolectric config run in another class loader with a server of their own. */
    @Before
    fun pointAppAtServer() = server.pointAppHere()

    @After
    fun stopApp() {
        // startKoin fails if Koin is already running, so each test's application start needs this
        // stop first.
        stopKoin()
        // The app's cookie jar lives as long as the JVM: drop the last test's login cookie.
        val jar = CookieJarHolder.cookieJar
        // Reflection reads the jar's private field named "cache". Renaming that field breaks this
        // line.
        val cache = jar.javaClass.getDeclaredField("cache").apply { isAccessible = true }.get(jar)
        (cache as SetCookieCache).removeIf { true }
    }

    /** Idles the main looper until [condition] holds; network replies arrive on IO threads. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The timeout runs on wall-clock time, not on the looper's fake clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            // Sleeping lets replies on the IO threads arrive between polls.
            Thread.sleep(20)
        }
    }
}
