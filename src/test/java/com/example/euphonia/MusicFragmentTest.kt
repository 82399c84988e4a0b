/*
 * Checks the Music tab: the list order under each sort setting, case-insensitive search, row text
 * and icons. It also checks that a tap queues the shown list from that row and switches to the
 * Play tab, and that a song with no local file only shows the invalid-song dialog.
 */
package com.example.euphonia

import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.euphonia.data.Song
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MusicFragmentTest : Fixture() {
    /**
     * Reads names from the adapter, which holds the filtered list, not from the visible rows.
     */
    private fun names(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Song).name }

    @Test
    fun listFollowsSortAndSearch() {
        val main = open(R.id.navigation_music)
        val list = main.findViewById<ListView>(R.id.musicData)
        // With the default date sort the list keeps MainActivity's order.
        assertEquals(main.downloaded.map { it.name }, names(list))
        val row = list.adapter.getView(names(list).indexOf("Dawn"), null, list)
        assertEquals("Zoe", row.findViewById<TextView>(R.id.textView_artist).text)
        // createdFromResId tells the placeholder apart from a decoded bitmap, which has no
        // resource id.
        fun icon(name: String) = shadowOf(list.adapter.getView(names(list).indexOf(name), null, list)
            .findViewById<ImageView>(R.id.imageView_poster).drawable).createdFromResId
        assertNotEquals(R.drawable.album, icon("Dawn"))
        assertEquals(R.drawable.album, icon("Noon"))
        for ((sort, expected) in listOf("name" to listOf("Dawn", "Dusk", "Noon"), "artist" to listOf("Noon", "Dusk", "Dawn"))) {
            settings.edit().putString("sort", sort).commit()
            // Leaving and re-entering the tab rebuilds the view, which is when the sort setting is
            // read.
            select(main, R.id.navigation_settings)
            select(main, R.id.navigation_music)
            assertEquals(expected, names(main.findViewById(R.id.musicData)))
        }
        // Upper-case input still matches, showing that the search ignores case.
        main.findViewById<EditText>(R.id.searchBar).setText("BE")
        assertEquals(listOf("Dusk"), names(main.findViewById(R.id.musicData)))
    }

    @Test
    fun tapPlaysTheShownListFromThatSong() {
        val main = open(R.id.navigation_music)
        val list = main.findViewById<ListView>(R.id.musicData)
        val controller = main.controllerFuture!!.get()
        list.performItemClick(list, 1, 1)
        // Each mediaId is the song's file name, here the lower-cased name plus .wav, in the list's
        // order.
        assertEquals(names(list).map { "${it!!.lowercase()}.wav" }, (0 until 3).map { controller.getMediaItemAt(it).mediaId })
        assertEquals(1, controller.currentMediaItemIndex)
        assertEquals(R.id.navigation_play, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)

        select(main, R.id.navigation_music)
        // The file is deleted after the list is built, so the row still appears and the tap
        // reaches the dialog.
        File(music, "dusk.wav").delete()
        val fresh = main.findViewById<ListView>(R.id.musicData)
        fresh.performItemClick(fresh, names(fresh).indexOf("Dusk"), 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.invalid_song_text), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The earlier queue stays as it was.
        assertNotEquals("dusk.wav", controller.currentMediaItem!!.mediaId)
    }
}
