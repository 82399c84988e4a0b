/*
 * Drives MainActivity end to end against the test server. It covers first-run setup, refreshing
 * the catalogue, downloading songs and icons, a failing download or catalogue file, and keeping or
 * dropping the admin token. Each test saves a server first unless it tests setup itself, then
 * launches and checks the files under filesDir, the settings, and the notification or toast text.
 */
package com.example.euphonia

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.idleUntil
import stubs.notificationText

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : Fixture() {
    @Test
    fun startShowsActionBarAndThreeTabs() {
        saveServers()
        val activity = launch()
        assertEquals("Play", activity.supportActionBar!!.title)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_view).menu
        assertEquals(listOf("Play", "Music", "Settings"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
    }

    @Test
    fun firstRunSetupSavesTheServerAndOpensMain() {
        // With no saved server MainActivity starts SetupActivity, and that intent is used to build
        // the setup screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val setupIntent = shadowOf(main).nextStartedActivity
        assertEquals(SetupActivity::class.java.name, setupIntent.component!!.className)
        val setup = Robolectric.buildActivity(SetupActivity::class.java, setupIntent).setup().get()
        val error = setup.findViewById<TextView>(R.id.error)
        setup.findViewById<Button>(R.id.refreshData).performClick()
        // An empty address is refused without any network call.
        assertTrue(error.text.isNotEmpty())

        // Nothing listens on port 1, so the connection fails, the error text appears and setup
        // stays open.
        setup.findViewById<EditText>(R.id.inputURL).setText("localhost:1")
        error.text = ""
        setup.findViewById<Button>(R.id.refreshData).performClick()
        idleUntil { error.text.isNotEmpty() }
        assertFalse(setup.isFinishing)

        // The address is entered without its trailing slash to check that setup adds it back.
        setup.findViewById<EditText>(R.id.inputURL).setText(server.address.removeSuffix("/"))
        setup.findViewById<Button>(R.id.refreshData).performClick()
        idleUntil { setup.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)
        assertEquals(File(library, "info.json").readText(), File(app.filesDir, "${server.address}info.json").readText())
        assertTrue(music.isDirectory && File(app.filesDir, "${server.address}icon").isDirectory)
        assertEquals(setOf(server.address), settings.getStringSet("remoteServers", null))
        // With one server in the set its position is 0.
        assertEquals(0, settings.getInt("currentServer", -1))
    }

    @Test
    fun refreshDownloadsMissingSongsAndIcons() {
        saveServers()
        // An empty cached catalogue makes every song on the server new, so the refresh reports
        // three.
        File(app.filesDir, "${server.address}info.json").writeText("{\"musics\":[]}")
        assertEquals(3, launch().downloaded.size)
        assertEquals("Music updated: 3 new songs", notificationText())
        assertTrue(File(app.filesDir, "${server.address}metadata.json").isFile)
        assertEquals(setOf("dawn.wav", "noon.wav", "dusk.wav"), music.list()!!.toSet())
        val icons = File(app.filesDir, "${server.address}icon").list()!!.toSet()
        assertEquals(setOf("h1.png", "evening.png"), icons)

        // The second launch finds nothing new, so the notification carries no count.
        launch()
        assertEquals("Music updated", notificationText())
    }

    @Test
    fun songCutOffMidwayLeavesNoFile() {
        saveServers()
        server.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = server.dispatch(request).apply {
                // Only dawn.wav is sent in 64-byte chunks and cut off mid-body. The check is that
                // no partial file remains while the other songs still download.
                if (request.path!!.endsWith("dawn.wav")) setChunkedBody(getBody()!!, 64).socketPolicy = SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY
            }
        }
        launch()
        assertEquals(setOf("noon.wav", "dusk.wav"), music.list()!!.toSet())
    }

    @Test
    fun refreshWithoutCatalogueDownloadsNothing() {
        saveServers()
        // Without the catalogue on the server the fetch fails; the launch waits for a toast
        // instead of the update notification, which never comes.
        File(library, "info.json").delete()
        launch { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Could not load the music list from the server", ShadowToast.getTextOfLatestToast())
        assertEquals(0, music.list()!!.size)
    }

    @Test
    fun refreshWithoutMetadataStillDownloads() {
        saveServers()
        // Metadata is not needed for the download: its failure shows a toast, but all three songs
        // still arrive.
        File(library, "data/metadata.json").delete()
        launch()
        assertEquals("Could not load the metadata from the server", ShadowToast.getTextOfLatestToast())
        assertEquals(3, music.list()!!.size)
    }

    @Test
    fun adminTokenIsKeptOnlyWhenTheServerAcceptsIt() {
        saveServers()
        // A token the server does not know should be removed by the validate call during launch.
        settings.edit().putString("adminToken", "forged").commit()
        launch()
        idleUntil { settings.getString("adminToken", null) == null }

        // A real token comes from logging in with the password the fixture gave the server.
        val token = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url("https://${server.address}api/auth/login")
            .post(okhttp3.RequestBody.create(null, "secret")).build()).execute().body!!.string()
        settings.edit().putString("adminToken", token).commit()
        launch()
        // Nothing changes when the token is accepted, so there is no event to wait for; the test
        // waits a fixed time before checking the token survived.
        Thread.sleep(300)
        assertEquals(token, settings.getString("adminToken", null))
    }
}
