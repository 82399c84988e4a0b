/*
 * Shows the Play tab. It attaches MainActivity's MediaController to the PlayerView once its future
 * completes, and a Player listener keeps the caption and artwork in step with the current item.
 * The share and archive buttons act on the current item, whose mediaId is the song's path both on
 * the server and under the local music folder. The listener is added when the controller arrives
 * and removed in onDestroyView, so a destroyed view gets no updates.
 */
package com.example.euphonia

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import com.example.euphonia.databinding.FragmentPlayBinding
import com.example.euphonia.databinding.PlayerControlsBinding
import java.io.File

/** The Play tab: the PlayerView on MainActivity's MediaController, with the custom controls. */
class PlayFragment : Fragment() {
    /**
     * Null until the future completes and again after onDestroyView; the buttons do nothing while
     * it is null.
     */
    private var controller: MediaController? = null
    private lateinit var controls: PlayerControlsBinding
    /**
     * Refreshes the caption and picture on every change of song, whether from a seek, the end of a
     * song or a new queue.
     */
    private val listener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = update()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPlayBinding.inflate(inflater, container, false)
        val main = requireActivity() as MainActivity
        // PlayerView puts player_controls inside its PlayerControlView (exo_controller).
        controls = PlayerControlsBinding.bind(
            binding.player.findViewById<ViewGroup>(androidx.media3.ui.R.id.exo_controller).getChildAt(0))
        main.controllerFuture?.let { future ->
            future.addListener({
                // The future may complete after the view is gone; this check keeps a player and
                // listener from being attached to a destroyed view, where they would never be
                // removed.
                if (view == null) return@addListener
                controller = future.get().also {
                    binding.player.player = it
                    it.addListener(listener)
                }
                // Called once directly, since the listener only fires on later transitions.
                update()
            }, ContextCompat.getMainExecutor(main))
        }
        controls.share.setOnClickListener {
            val item = controller?.currentMediaItem ?: return@setOnClickListener
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://${main.currUrl}data/normalized/${item.mediaId}")
            startActivity(Intent.createChooser(send, null))
        }
        controls.archive.setOnClickListener {
            val item = controller?.currentMediaItem ?: return@setOnClickListener
            val file = File(main.filesDir, "${main.currUrl}music/${item.mediaId}")
            // A file that is already gone skips the confirmation; the deletion touches only the
            // local file, not the queue or the catalogue.
            if (!file.exists()) {
                Toast.makeText(main, R.string.song_already_deleted, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            AlertDialog.Builder(main).setMessage(R.string.pref_deletion_confirm)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    file.delete()
                    Toast.makeText(main, R.string.song_redownload_info, Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton(android.R.string.cancel, null).show()
        }
        return binding.root
    }

    private fun update() {
        val metadata = controller?.currentMediaItem?.mediaMetadata
        // With no current item the caption becomes null and is cleared; otherwise the by string is
        // formatted with the title and the artist.
        controls.playerDescription.text = metadata?.let { getString(R.string.by, it.title, it.artist) }
        val artwork = metadata?.artworkUri
        // artworkUri is the file URI that MusicFragment built from the cached icon, so its path
        // can be decoded directly; items without one show the placeholder.
        if (artwork != null) controls.playerImage.setImageBitmap(BitmapFactory.decodeFile(artwork.path)) else controls.playerImage.setImageResource(R.drawable.album)
    }

    override fun onDestroyView() {
        // The controller belongs to MainActivity and outlives this view, so only the listener is
        // detached and the controller is not released.
        controller?.removeListener(listener)
        controller = null
        super.onDestroyView()
    }
}
