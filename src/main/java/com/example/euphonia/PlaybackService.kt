/*
 * Runs one ExoPlayer inside a MediaSession that every connecting controller shares, and releases
 * both when the service is destroyed.
 */
package com.example.euphonia

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/** Plays the local files that MainActivity's MediaController hands over. */
class PlaybackService : MediaSessionService() {
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSession.Builder(this, ExoPlayer.Builder(this).build()).build()
    }

    /**
     * Every controller gets the same session; after onDestroy this returns null.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo) = mediaSession

    override fun onDestroy() {
        mediaSession?.run {
            // The player is released before the session that wraps it.
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}
