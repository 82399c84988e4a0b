/*
 * Robolectric tests that drive the settings screen's preference fragment through clicks and
 * dialogs, then check what lands in the Fixture's `settings` and in activities that get started.
 * Each test first calls preferences(), which opens MainActivity on the settings tab with the given
 * server addresses and sets `main`. It then digs the PreferenceFragmentCompat out of the nested
 * navigation fragments. Steps that go through a dialog take the latest AlertDialog, click in it,
 * then run idleUntil so that posted work finishes before the asserts.
 */
package com.example.euphonia

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.idleUntil
import stubs.notificationText

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest : Fixture() {
    private lateinit var main: MainActivity

    /**
     * The default is the fixture server's address alone; passing several lets a test start with
     * more than one saved source.
     */
    private fun preferences(vararg servers: String = arrayOf(server.address)): PreferenceFragmentCompat {
        main = open(R.id.navigation_settings, *servers)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // The settings fragment sits inside the NavHostFragment's current destination, so two
        // child fragment managers are walked. The `!!` and the casts fail the test at once if that
        // layout doesn't hold.
        return host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
    }

    /**
     * A missing key fails at the `!!` rather than silently clicking nothing.
     */
    private fun click(preferences: PreferenceFragmentCompat, key: String) = preferences.findPreference<Preference>(key)!!.performClick()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun sourcesSetAndRemove() {
        val preferences = preferences(server.address, "localhost:1/")
        click(preferences, "sourceSet")
        // The test takes the chooser's rows to follow the stored set's iteration order, so this
        // index is both the row to click and the value expected in currentServer.
        val other = settings.getStringSet("remoteServers", null)!!.indexOf("localhost:1/")
        dialog().listView.performItemClick(null, other, 0)
        // With an always-true condition, idleUntil drains the main looper once and returns.
        idleUntil { true }
        assertEquals(other, settings.getInt("currentServer", -1))

        click(preferences, "sourceRemove")
        // Confirming the removal should leave only the fixture server and reset currentServer to
        // 0, the index of the one source left.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        assertEquals(setOf(server.address), settings.getStringSet("remoteServers", null))
        assertEquals(0, settings.getInt("currentServer", -1))
    }

    @Test
    fun displayChoicesLandInSettings() {
        val preferences = preferences()
        // Setting value on a persistent ListPreference writes it straight to its
        // SharedPreferences, so no click or dialog is needed.
        preferences.findPreference<ListPreference>("sort")!!.value = "artist"
        preferences.findPreference<ListPreference>("playOrder")!!.value = "random"
        assertEquals("artist", settings.getString("sort", null))
        assertEquals("random", settings.getString("playOrder", null))
    }

    @Test
    fun adminLoginAndLogoff() {
        val preferences = preferences()
        fun login(password: String): String {
            click(preferences, "adminLogin")
            (dialog().findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText(password)
            // Clearing old toasts makes the wait below end only on the toast that this login
            // shows.
            ShadowToast.reset()
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(main.getString(R.string.admin_login_wrong_password), login("wrong"))
        assertNull(settings.getString("adminToken", null))
        // "secret" is accepted, and a token must now be stored.
        assertEquals(main.getString(R.string.admin_login_success), login("secret"))
        val token = settings.getString("adminToken", null)!!
        main.loadData()
        idleUntil { notificationText() == "Music updated" }
        // The pause gives work still running off the main looper time to finish, so the check
        // below sees whether loadData changed the token.
        Thread.sleep(300)
        assertEquals(token, settings.getString("adminToken", null))
        // Logging off needs no confirmation dialog and clears the token at once.
        click(preferences, "adminLogoff")
        assertNull(settings.getString("adminToken", null))
    }

    @Test
    fun linksOpenTheBrowser() {
        val preferences = preferences()
        click(preferences, "website")
        assertEquals("https://${server.address}", shadowOf(main).nextStartedActivity.dataString)
        click(preferences, "github")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://github.com/", intent.action to intent.dataString)
    }
}
