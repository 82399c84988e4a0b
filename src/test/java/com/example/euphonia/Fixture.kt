/*
 * Sets up each test with a local music server that serves a library freshly written into a
 * temporary folder, and afterwards destroys any bound PlaybackService and shuts the server down.
 * saveServers writes the files and settings that SetupActivity would, so launch opens MainActivity
 * straight on the main screen; open does both and then selects a tab. The helpers wait through
 * idleUntil, passing the bound service so its work is included.
 */
package com.example.euphonia

import android.app.Application
import android.content.Context
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import stubs.MusicServer
import stubs.bindPlaybackService
import stubs.idleUntil
import stubs.notificationText
import stubs.writeLibrary

/** The stand-in server with its library, and MainActivity on it as a returning user opens it. */
abstract class Fixture {
    @get:Rule
    val tmp = TemporaryFolder()
    lateinit var app: Application
    lateinit var library: File
    lateinit var server: MusicServer
    /**
     * Bound by the first launch and reused by later ones in the same test, so several launches
     * share one PlaybackService.
     */
    var service: ServiceController<PlaybackService>? = null
    /**
     * Getters, so they use the app and server assigned in startServer.
     */
    val settings get() = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
    val music get() = File(app.filesDir, "${server.address}music")

    @Before
    fun startServer() {
        app = RuntimeEnvironment.getApplication()
        library = tmp.newFolder()
        writeLibrary(library)
        // The password given here is the one the admin tests post to log in.
        server = MusicServer(library, "secret").start()
    }

    @After
    fun stop() {
        service?.destroy()
        server.server.shutdown()
    }

    /** Saves the servers as SetupActivity does, the first one current with its catalogue cached. */
    fun saveServers(vararg addresses: String = arrayOf(server.address)) {
        for (address in addresses) {
            File(app.filesDir, "${address}music").mkdirs()
            File(app.filesDir, "${address}icon").mkdirs()
            File(library, "info.json").copyTo(File(app.filesDir, "${address}info.json"), true)
        }
        // Uses the same HashSet ordering as SetupActivity, so currentServer is the first address's
        // position in the set and not necessarily 0.
        val servers = HashSet(addresses.toList())
        settings.edit().putStringSet("remoteServers", servers).putInt("currentServer", servers.indexOf(addresses[0])).commit()
    }

    /** MainActivity on the first of [servers], showing the tab [tab]. */
    fun open(tab: Int, vararg servers: String = arrayOf(server.address)): MainActivity {
        saveServers(*servers)
        return launch().also { select(it, tab) }
    }

    fun select(main: MainActivity, tab: Int) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        // An always-true condition only lets the tab switch settle.
        idleUntil(service) { true }
    }

    /** MainActivity on the saved server, once its refresh has ended (or [done] holds). */
    fun launch(done: () -> Boolean = { notificationText()?.startsWith("Music updated") == true }): MainActivity {
        if (service == null) service = bindPlaybackService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both the controller and the condition must hold. Tests that expect a failed refresh pass
        // their own condition, because no update notification arrives then.
        idleUntil(service) { activity.controllerFuture!!.isDone && done() }
        return activity
    }
}
