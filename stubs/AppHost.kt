/*
 * The start command (README): runs the app in its host, Robolectric, against the stand-in server, from
 * first-run setup to the main screen and each tab, and writes a PNG of each screen to target/screens/.
 * Run alone by `mvn test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false`; not part of the suite.
 */
package stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.media3.common.Player
import com.example.euphonia.MainActivity
import com.example.euphonia.R
import com.example.euphonia.SetupActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.nio.file.Files
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun run() {
        val server = MusicServer(Files.createTempDirectory("library").toFile().also { writeLibrary(it) }, "secret").start()
        val service = bindPlaybackService()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val setup = Robolectric.buildActivity(SetupActivity::class.java, shadowOf(first).nextStartedActivity).setup().get()
        setup.findViewById<EditText>(R.id.inputURL).setText(server.address)
        screenshot(setup, "1-setup")
        setup.findViewById<Button>(R.id.refreshData).performClick()
        idleUntil { setup.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(setup).nextStartedActivity).setup().get()
        idleUntil(service) { main.controllerFuture!!.isDone && notificationText()?.startsWith("Music updated") == true }
        screenshot(main, "2-play")
        val tabs = main.findViewById<BottomNavigationView>(R.id.nav_view)
        tabs.selectedItemId = R.id.navigation_music
        idleUntil(service) { true }
        screenshot(main, "3-music")
        val list = main.findViewById<ListView>(R.id.musicData)
        list.performItemClick(list, 0, 0)
        val controller = main.controllerFuture!!.get().apply { pause() }
        idleUntil(service) { controller.playbackState == Player.STATE_READY }
        screenshot(main, "4-playing")
        tabs.selectedItemId = R.id.navigation_settings
        idleUntil(service) { true }
        screenshot(main, "5-settings")
        service.destroy()
        server.server.shutdown()
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/screens/$name.png")
    }
}
