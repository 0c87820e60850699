/*
 * THE START: runs the reader on one book file under Robolectric, with the engine stand-in as its page.
 *
 *   mvn -B -q test -Dtest=ReaderStart -Dbook=/path/to/book.epub -Dsurefire.failIfNoSpecifiedTests=false \
 *     && cat app/target/reader-start.txt
 *
 * It plays the host app's part only: it copies the book (the reader deletes its file when it is
 * left), starts ReaderActivity with the intent the host gives (uri_key and the extras fileType,
 * bookTitle, watermark, token and the session extras, made-up values; -Dtitle=... sets the title), and
 * waits for the engine stand-in (stubs/engine) to answer. Then it writes what the screen shows: the
 * toolbar title, the page label, the toasts and the contents drawer's entries, to the file above
 * (test output goes to files here).
 *
 * Like a test, it begins behind the licence check: it grants the INTERNET permission and sets a
 * made-up, well-formed licence key. The stand-in confirms no licence: it refuses every one, and the
 * reader shows the refusal as a toast. Analytics go to a local MockWebServer (reader.analytics.url).
 * Surefire does not run this class unless -Dtest names it.
 */
package stubs.start

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.materialdrawer.model.BaseDrawerItem
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.telnetro.readingsystem.base.LicenseManager
import com.torberio.ReaderActivity
import com.torberio.eperpuswl.id.epusimigrasi.R
import com.torberio.utils.AnalyticsClient
import java.io.File
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReaderStart {

    @Test
    fun start() {
        val book = File(requireNotNull(System.getProperty("book")) { "Name the book: -Dbook=/path/to/book.epub" })
        require(book.isFile) { "No such file: $book" }
        val copy = File.createTempFile("book", "." + book.extension).apply { deleteOnExit() }
        book.copyTo(copy, overwrite = true)

        val analytics = MockWebServer().apply { start() }
        System.setProperty(AnalyticsClient.URL_PROPERTY, analytics.url("/api/analytics").toString())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        LicenseManager.setLicense("5d0e7c4a-2b9f-4a61-8e3d-7f1c6b2a9e05", "made-up-secret")

        val intent = Intent(Intent.ACTION_VIEW)
            .setClassName(app.packageName, ReaderActivity::class.java.name)
            .putExtra(ReaderActivity.uriExtra, Uri.fromFile(copy))
            .putExtra("fileType", if (book.extension.equals("pdf", true)) "getTelnetroReaderPDF" else "getTelnetroReaderEPub")
            .putExtra("bookTitle", System.getProperty("title") ?: book.nameWithoutExtension)
            .putExtra("watermark", "reader@example.com")
            .putExtra("token", "made-up-token")
            .putExtra("itemId", "1")
            .putExtra("userId", "1")
            .putExtra("clientID", "1")
            .putExtra("clientVersion", "1.0")
            .putExtra("datetime", "2024-01-01 10:00:00")
            .putExtra("deviceID", "start")
            .putExtra("deviceModel", "robolectric")
            .putExtra("osVersion", "15")
            .putExtra("sessionName", "start")
        val controller = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
        val activity = controller.get()
        val label = activity.findViewById<TextView>(R.id.pageProgressionLabel)

        // Engine answers come on other threads and are handed to the main looper: run it until the
        // page label is in (or a toast tells why not), then a little longer for what follows it.
        val deadline = System.currentTimeMillis() + 20_000
        while (!label.text.matches(Regex("""\d+ / \d+|\d+\s?%""")) && ShadowToast.shownToastCount() == 0 &&
            System.currentTimeMillis() < deadline) step()
        repeat(50) { step() }

        val screen = buildString {
            appendLine("title:      ${activity.findViewById<Toolbar>(R.id.toolbar).title}")
            appendLine("page label: ${label.text.ifEmpty { "(none)" }}")
            appendLine("toasts:")
            shadowOf(app).shownToasts.forEach { appendLine("  ${toastText(it)}") }
            appendLine("drawer:")
            drawerItems(activity.window.decorView).forEach { item ->
                val name = (item as? Nameable<*>)?.name?.getText(activity)
                when {
                    item is DividerDrawerItem -> appendLine("  ----")
                    item is BaseDrawerItem<*, *> -> appendLine("  " + "  ".repeat(item.level) + name)
                    else -> appendLine("  $name")
                }
            }
        }
        print(screen)
        File("target/reader-start.txt").writeText(screen)

        controller.pause().stop().destroy()
        stopKoin()
        System.clearProperty(AnalyticsClient.URL_PROPERTY)
        analytics.shutdown()
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /** Robolectric keeps a toast's text in its shadow only. */
    private fun toastText(toast: Toast): String? =
        ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(shadowOf(toast)) as String?

    /** The items of the drawer's list (MaterialDrawer's recycler view in the activity's window). */
    private fun drawerItems(view: View): List<IDrawerItem<*, *>> {
        val adapter = (view as? RecyclerView)?.adapter
        if (view.id == com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view && adapter is FastAdapter<*>) {
            return (0 until adapter.itemCount).map { adapter.getItem(it) as IDrawerItem<*, *> }
        }
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { drawerItems(group.getChildAt(it)) } }.orEmpty()
    }
}
