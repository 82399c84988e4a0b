/*
 * The host's part that Android itself would do, for the tests and the start command under Robolectric:
 * binding PlaybackService for the MediaController's intent, running the loopers, and writing a small
 * library for the stand-in server to serve. App code never calls it.
 */
package stubs

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSessionService
import com.example.euphonia.PlaybackService
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/** Answers the MediaController's bindService with a created PlaybackService; destroy it after use. */
fun bindPlaybackService(): ServiceController<PlaybackService> {
    val app = RuntimeEnvironment.getApplication()
    val component = ComponentName(app, PlaybackService::class.java)
    val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component)
    val service = Robolectric.buildService(PlaybackService::class.java, intent).create()
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.get().onBind(intent))
    return service
}

/** The text of MainActivity.loadData's progress notification (id 1), null before the first one. */
fun notificationText(): String? =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).getNotification(1)
        ?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

/** Runs the main looper (and the player's, on the fake clock) until [done] holds; fails after 20 s. */
fun idleUntil(service: ServiceController<PlaybackService>? = null, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        service?.get()?.sessions?.forEach { shadowOf((it.player as ExoPlayer).playbackLooper).idle() }
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        Thread.sleep(1)
    }
}

/**
 * Three songs and an archived one, as WAV silence; Dawn's icon comes by album hash, Dusk's by album path,
 * Noon has none.
 */
fun writeLibrary(folder: File) {
    File(folder, "data/normalized").mkdirs()
    File(folder, "data/icon").mkdirs()
    File(folder, "info.json").writeText("""{"musics": [
        {"path": "dawn.wav", "name": "Dawn", "artist": "Zoe", "album": "Morning", "thumbnailHash": "h1"},
        {"path": "noon.wav", "name": "Noon", "artist": "Adam"},
        {"path": "dusk.wav", "name": "Dusk", "artist": "Bea", "album": "Evening"},
        {"path": "old.wav", "name": "Old", "artist": "Carl", "album": "Evening", "archived": true}],
        "playlists": [], "albums": {"Morning": {"path": "morning.png"}, "Evening": {"path": "evening.png"}},
        "artists": {}, "albumHashes": {"h1": "h1.png"}}""")
    File(folder, "data/metadata.json").writeText("{}")
    val silence = 16000
    val wav = ByteBuffer.allocate(44 + silence).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray())
        .putInt(36 + silence).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(16000)
        .putInt(32000).putShort(2).putShort(16).put("data".toByteArray()).putInt(silence).array()
    for (song in listOf("dawn", "noon", "dusk", "old")) File(folder, "data/normalized/$song.wav").writeBytes(wav)
    for ((icon, color) in listOf("h1" to Color.ORANGE, "evening" to Color.BLUE)) {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillOval(0, 0, 64, 64) }
        ImageIO.write(image, "png", File(folder, "data/icon/$icon.png"))
    }
}
