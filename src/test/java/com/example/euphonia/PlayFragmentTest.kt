/*
 * Checks the Play tab after a song has been started from the Music tab. The caption and artwork
 * follow the current item, share sends the song's server link, and archive deletes the local file
 * once confirmed. A second archive press reports that the file is already deleted.
 */
package com.example.euphonia

import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.Player
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.idleUntil

@RunWith(RobolectricTestRunner::class)
class PlayFragmentTest : Fixture() {
    private lateinit var main: MainActivity

    /** Dusk, Noon, Dawn (the date order) played from Dusk through the Music tab, paused there. */
    @Before
    fun playFromMusicTab() {
        main = open(R.id.navigation_music)
        val list = main.findViewById<ListView>(R.id.musicData)
        // Row 0 in the default order is the song the tests below expect as current.
        list.performItemClick(list, 0, 0)
        val controller = main.controllerFuture!!.get()
        // Paused so the tests work on a fixed current item; waiting for STATE_READY ensures the
        // service has loaded it.
        controller.pause()
        idleUntil(service) { controller.playbackState == Player.STATE_READY }
    }

    @Test
    fun playbackFollowsTheSong() {
        val controller = main.controllerFuture!!.get()
        val description = main.findViewById<TextView>(R.id.playerDescription)
        assertEquals("Dusk by Bea", description.text)
        // This song has a cached icon, so the picture is a decoded file rather than the
        // placeholder.
        assertNotEquals(R.drawable.album, shadowOf(main.findViewById<ImageView>(R.id.playerImage).drawable).createdFromResId)
        controller.seekToNextMediaItem()
        // Both the index and the ready state are awaited, so the listener has fired before the
        // caption is read.
        idleUntil(service) { controller.currentMediaItemIndex == 1 && controller.playbackState == Player.STATE_READY }
        assertEquals("Noon by Adam", description.text)
        assertEquals(R.drawable.album, shadowOf(main.findViewById<ImageView>(R.id.playerImage).drawable).createdFromResId)
    }

    @Test
    fun shareSendsTheServerAddress() {
        main.findViewById<android.view.View>(R.id.share).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://${server.address}data/normalized/dusk.wav", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun deleteRemovesTheFileAfterConfirmation() {
        main.findViewById<android.view.View>(R.id.archive).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the toast posted by the dialog button appear before it is read.
        idleUntil { true }
        assertFalse(File(music, "dusk.wav").exists())
        assertEquals(main.getString(R.string.song_redownload_info), ShadowToast.getTextOfLatestToast())
        // The second press finds no file and skips the dialog.
        main.findViewById<android.view.View>(R.id.archive).performClick()
        assertEquals(main.getString(R.string.song_already_deleted), ShadowToast.getTextOfLatestToast())
    }
}
