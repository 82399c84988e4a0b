/*
 * Builds the Music tab's list from MainActivity's downloaded songs, ordered by the sort setting,
 * and narrows it as the search text changes. The filtered list is kept in shown, and both row taps
 * and the random button index into it, so a position always refers to what is on screen. Playing
 * hands the whole shown list to MainActivity's MediaController as media items that point at local
 * files under the server's folder. It starts at the chosen song and then switches to the Play tab.
 */
package com.example.euphonia

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.example.euphonia.data.Song
import com.example.euphonia.databinding.FragmentMusicBinding
import com.example.euphonia.databinding.MusicListBinding
import java.io.File

/** The Music tab: MainActivity's songs, searchable and sorted; a tap or the random button plays. */
class MusicFragment : Fragment() {
    /**
     * The songs currently in the adapter, in display order; play uses the same indices the
     * ListView reports.
     */
    private var shown = listOf<Song>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMusicBinding.inflate(inflater, container, false)
        val main = requireActivity() as MainActivity
        val sharedPref = main.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Sorting ignores case and puts a null name or artist first, since sortedBy orders nulls
        // before any string. The date setting, or any unknown value, keeps the order of
        // downloaded.
        val sorted = when (sharedPref.getString("sort", "date")) {
            "name" -> main.downloaded.sortedBy { it.name?.lowercase() }
            "artist" -> main.downloaded.sortedBy { it.artist?.lowercase() }
            else -> main.downloaded.toList()
        }
        val adapter = object : ArrayAdapter<Song>(main, R.layout.music_list) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Rows are recycled: a convertView is rebound instead of inflated again.
                val row = if (convertView == null) MusicListBinding.inflate(inflater, parent, false) else MusicListBinding.bind(convertView)
                val song = getItem(position)!!
                row.textViewName.text = song.name
                row.textViewArtist.text = song.artist
                val icon = iconFile(main, song)
                // A song without a cached icon sets the placeholder explicitly, so a recycled row
                // never keeps the previous song's picture.
                if (icon != null) row.imageViewPoster.setImageBitmap(BitmapFactory.decodeFile(icon.path)) else row.imageViewPoster.setImageResource(R.drawable.album)
                return row.root
            }
        }
        binding.musicData.adapter = adapter
        fun filter(query: String) {
            // Matches are case-insensitive substrings of the name or artist, with a null field
            // treated as empty. The empty query matches every song, so filter("") shows the whole
            // sorted list; a query "us" would keep a song named Dusk.
            shown = sorted.filter { it.name.orEmpty().contains(query, true) || it.artist.orEmpty().contains(query, true) }
            adapter.clear()
            adapter.addAll(shown)
        }
        filter("")
        binding.searchBar.doAfterTextChanged { filter(it.toString()) }
        binding.musicData.setOnItemClickListener { _, _, position, _ -> play(main, position) }
        // Picks among the shown songs only, so with a search active it stays within the matches;
        // an empty list does nothing.
        binding.random.setOnClickListener { if (shown.isNotEmpty()) play(main, shown.indices.random()) }
        return binding.root
    }

    /** The cached icon, chosen as MainActivity.loadData chooses it for download; null when there is no file. */
    private fun iconFile(main: MainActivity, song: Song): File? {
        // When the catalogue has albumHashes and the song has a thumbnailHash, the hash is looked
        // up there; otherwise the album's path is used. A hash missing from the map, or an unknown
        // album, leaves name null.
        val name = if (main.data.albumHashes != null && song.thumbnailHash != null) main.data.albumHashes!![song.thumbnailHash]
        else song.album?.let { main.data.albums[it]?.path }
        // takeIf also requires the file to exist, so an icon not yet downloaded gives null and the
        // caller shows the placeholder.
        return File(main.filesDir, "${main.currUrl}icon/$name").takeIf { name != null && it.isFile }
    }

    /** The song's local file, where MainActivity.loadData downloads it. */
    private fun musicFile(main: MainActivity, song: Song) = File(main.filesDir, "${main.currUrl}music/${song.path}")

    private fun play(main: MainActivity, index: Int) {
        // A tap before the controller future has completed is ignored.
        val controller = main.controllerFuture?.takeIf { it.isDone }?.get() ?: return
        // A tapped song whose local file is gone, for example one deleted from the Play tab, shows
        // the dialog and leaves the current queue untouched.
        if (!musicFile(main, shown[index]).isFile) {
            AlertDialog.Builder(main).setTitle(R.string.invalid_song_title).setMessage(R.string.invalid_song_text)
                .setPositiveButton(android.R.string.ok, null).show()
            return
        }
        // The queue is the whole shown list, so a search before the tap limits what plays. mediaId
        // is the song's path, which PlayFragment uses to rebuild the local file and the share
        // link.
        val items = shown.map { song ->
            val metadata = MediaMetadata.Builder().setTitle(song.name).setArtist(song.artist)
                .setArtworkUri(iconFile(main, song)?.let { Uri.fromFile(it) }).build()
            MediaItem.Builder().setMediaId(song.path).setMediaMetadata(metadata)
                .setUri(Uri.fromFile(musicFile(main, song))).build()
        }
        // Starts at the tapped index, at position 0; with three shown songs and a tap on the
        // second, the queue holds three items and index 1 is current.
        controller.setMediaItems(items, index, 0)
        // The playOrder setting is read here, at each play, and not afterwards.
        controller.shuffleModeEnabled =
            main.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("playOrder", "keep") == "random"
        controller.prepare()
        controller.play()
        // Selecting the Play tab shows the player once playback has started.
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view)
            .selectedItemId = R.id.navigation_play
    }
}
