/*
 * Plain classes that the catalogue JSON maps onto. Song.isArchived treats a missing flag as not
 * archived.
 */
package com.example.euphonia.data

/** The server's catalogue, as `?json=1` returns it and info.json caches it. */
class MusicData(
    var musics: Array<Song>,
    val playlists: Array<Any>,
    val albums: Map<String, Album>,
    val artists: Map<String, Any>,
    val albumHashes: Map<String, String>?
)

class Song(
    val path: String,
    val name: String?,
    val artist: String?,
    val album: String?,
    val thumbnailHash: String?,
    val archived: Boolean?
) {
    /**
     * archived is nullable, so null and false both give false.
     */
    fun isArchived() = archived == true
}

class Album(val path: String?)

/** The server's data/metadata.json, cached beside info.json. */
class Metadata
