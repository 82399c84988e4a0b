/*
 * Runs the app's main screen: it checks that a server is chosen, connects a media controller to
 * PlaybackService, and loads the music catalog. The catalog is read first from a cache in
 * filesDir, then refreshed from the server on a background thread, which also downloads missing
 * songs and icons. Progress is shown in a single notification. The fields data, metadata,
 * downloaded and currUrl are written by that background thread and read elsewhere. init must run
 * in onCreate before the layout is inflated.
 */
package com.example.euphonia

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.example.euphonia.data.Metadata
import com.example.euphonia.data.MusicData
import com.example.euphonia.data.Song
import com.example.euphonia.databinding.ActivityMainBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Stays null when init returns early because no server is chosen.
     */
    var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Set only when a metadata.json is parsed successfully, so it can stay uninitialized if both
     * the cache read and the refresh fail.
     */
    lateinit var metadata: Metadata
    lateinit var data: MusicData
    var currentPlaylist: String? = null
    /**
     * First holds the cached songs in stored order, then is replaced by the refresh loop with the
     * songs in reverse order.
     */
    var downloaded: MutableList<Song> = mutableListOf()
    var currUrl: String? = null
    fun init() {
        val sharedPref = this.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // -1 means no server has been selected yet.
        val currViewIndex = sharedPref.getInt("currentServer", -1)
        if (currViewIndex == -1) {
            val setupIntent = Intent(applicationContext, SetupActivity::class.java)
            startActivity(setupIntent)
            // Returning here skips the controller and the data load, but onCreate still inflates
            // the layout afterwards.
            return
        }
        val sessionToken = SessionToken(this, ComponentName(this, PlaybackService::class.java));
        controllerFuture = MediaController.Builder(this, sessionToken).buildAsync()
        loadData()
    }
    fun loadData(){
        val sharedPref = this.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val currViewIndex = sharedPref.getInt("currentServer", -1)
        val urls = sharedPref.getStringSet("remoteServers", setOf())!!
        // The stored index picks an element in the set's iteration order; an index outside the set
        // throws.
        currUrl = urls.elementAt(currViewIndex)
        // A single thread makes the submitted tasks run one at a time, in order: token validation
        // first, then the catalog refresh.
        val executor = Executors.newSingleThreadExecutor();
        val manager =     ContextCompat.getSystemService(this, NotificationManager::class.java)!!
        val builder =  NotificationCompat.Builder(this, "download_channel")
            .setContentTitle(this.applicationContext.getString(R.string.main_data_update))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSilent(true)
            .setOngoing(true)
        // Creating a channel with an id that already exists does not add a second one, so running
        // this on every load is harmless.
        val channel = NotificationChannel(
            "download_channel",
            "Data Download Progress",
            NotificationManager.IMPORTANCE_LOW
        )
        manager.createNotificationChannel(channel)
        builder.setChannelId("download_channel")
        // Id 1 is used for every progress update, the final message and each cancel, so they all
        // replace one notification.
        manager.notify(1, builder.build())
        downloaded = mutableListOf()
        // An empty placeholder keeps data initialized if the cache read below fails.
        data = MusicData(arrayOf(), arrayOf(), emptyMap(), emptyMap(), emptyMap())
        // Without a cached catalog the method opens setup and removes the notification before any
        // network task is queued.
        if (!File(filesDir, "${currUrl}info.json").exists()) {
            val setupIntent = Intent(applicationContext, SetupActivity::class.java)
            startActivity(setupIntent)
            manager.cancel(1)
            return
        }
        // Any read or parse error is ignored. data then stays the empty placeholder, and metadata
        // may stay unset until the refresh succeeds.
        try{
            data = Gson().fromJson(
                File(
                    filesDir,
                    "${currUrl}info.json"
                ).readText(), MusicData::class.java
            ).also { d ->
                d.musics = d.musics.filter { x -> !x.isArchived() }.toTypedArray()
            }
            downloaded = data.musics.toMutableList()
            metadata =
                Gson().fromJson(
                    File(
                        filesDir,
                        "${currUrl}metadata.json"
                    ).readText(), Metadata::class.java
                )
        } catch (e: Exception) {

        }
        // Validation runs only when a token is stored. The call is enqueued asynchronously, and
        // its result goes to LoadDataCallback with the prefs and this activity.
        val adminToken = sharedPref.getString("adminToken", null)
        if(adminToken != null){
            executor.execute {
                val client = OkHttpClient()
                // The validate call is a POST with an empty body; the token goes only in the
                // Authorization header.
                val body: RequestBody = RequestBody.create(null, ByteArray(0))
                val request = Request.Builder().post(body).addHeader("Authorization",  "Bearer $adminToken").url("https://${urls.elementAt(currViewIndex)}api/auth/validate").build()
                client.newCall(request).enqueue(
                    LoadDataCallback(sharedPref, this)
                )
            }
        }
        executor.execute {
            var counter = 0;
            try {
                // The server response is written to the cache first and then parsed back from that
                // file, so the cache and data stay in step.
                URL("https://${currUrl}?json=1").readText()
                    .also {
                        File(
                            filesDir,
                            "${currUrl}info.json"
                        ).writeText(it)
                    }.also {
                        data = Gson().fromJson(
                            File(
                                filesDir,
                                "${currUrl}info.json"
                            ).readText(), MusicData::class.java
                        )
                        data.musics = data.musics.filter { x -> !x.isArchived() }.toTypedArray()
                    }
            } catch (e: Exception) {
                // The failure handler runs on the main thread. Returning skips the metadata and
                // downloads, so data keeps the values from the cache.
                lifecycleScope.launch(Dispatchers.Main) {
                    loadDataMusicFailure(this@MainActivity)
                }
                manager.cancel(1)
                return@execute;
            }
            // Unlike a catalog failure, a metadata failure does not stop the downloads below.
            try {
                URL("https://${currUrl}data/metadata.json").readText()
                    .also {
                        File(
                            filesDir,
                            "${currUrl}metadata.json"
                        ).writeText(it)
                    }.also {
                        metadata = Gson().fromJson(
                            File(
                                filesDir,
                                "${currUrl}metadata.json"
                            ).readText(), Metadata::class.java
                        )
                    }
            } catch (e: Exception) {
                lifecycleScope.launch(Dispatchers.Main)  {
                    loadDataMetadataFailure(this@MainActivity)
                }
            }
            var totalsize = data.musics.size
            var newDownloads = mutableListOf<Song>()
            for((index,it)in data.musics.withIndex()){
                val musicFile = File(filesDir, "${currUrl}music/${it.path}")
                // Paths from the server that resolve outside the music folder are skipped. A file
                // that already exists is not downloaded again.
                if(isInsideDir(File(filesDir, "${currUrl}music"), musicFile) && !musicFile.exists()){
                    // Shows the zero-based index of the song being fetched, for example "3 / 10"
                    // for the fourth of ten songs.
                    builder.setContentText("$index / ${totalsize}")
                    manager.notify(1, builder.build())
                    try{
                        URL("https://${currUrl}data/normalized/${it.path}").openStream().use { input ->
                            FileOutputStream(musicFile).use { output ->
                                input.copyTo(output)
                            }
                        }
                        // Counts only songs downloaded successfully; icons are not counted.
                        counter++
                    } catch (e: Exception) {
                        // Deleting a partly written file makes the exists check fail next time, so
                        // the download is retried.
                        musicFile.delete()
                    }
                }
                // An icon is found through the thumbnail hash when both the hash map and the
                // song's hash are present; otherwise the album's path is used.
                if(data.albumHashes != null && it.thumbnailHash != null){
                    val hashPath = data.albumHashes!![it.thumbnailHash]
                    val hashIconFile = File(filesDir, "${currUrl}icon/$hashPath")
                    if (isInsideDir(File(filesDir, "${currUrl}icon"), hashIconFile) && !hashIconFile.exists()){
                        manager.notify(1, builder.build())
                        try {
                            URL("https://${currUrl}data/icon/$hashPath").openStream().use {input ->
                                FileOutputStream(hashIconFile).use { output ->
                                    input.copyTo(output)
                                }
                            }
                        }catch (e: Exception) {
                            hashIconFile.delete()
                        }
                    }
                }else{
                    if(it.album != null){
                        val albumPath = data.albums[it.album]?.path
                        val albumIconFile = File(filesDir, "${currUrl}icon/$albumPath")
                        if (isInsideDir(File(filesDir, "${currUrl}icon"), albumIconFile) && !albumIconFile.exists()){
                            manager.notify(1, builder.build())
                            try {
                                URL("https://${currUrl}data/icon/$albumPath").openStream().use {input ->
                                    FileOutputStream(albumIconFile).use { output ->
                                        input.copyTo(output)
                                    }
                                }
                            }catch (e: Exception) {
                                albumIconFile.delete()
                            }
                        }
                    }
                }
                // Inserting at the front reverses the order: for songs A, B, C the list becomes
                // [C, B, A]. Each song is added even if its download failed.
                newDownloads.add(0, it)
            }
            downloaded = newDownloads
            // For example, counter 0 shows music_updated; otherwise the count is filled in. The
            // notification then becomes audible and can be dismissed.
            builder.setContentText(if (counter == 0) this.resources.getString(R.string.music_updated) else this.resources.getString(R.string.music_updated_with_value, counter)).setSilent(false).setOngoing(false)
            manager.notify(1, builder.build())

        }
        // Tasks already queued still run; the executor only stops accepting new ones.
        executor.shutdown()

    }

    /**
     * Canonical paths resolve ".." and symbolic links. The added separator stops a sibling such as
     * "music2" from matching "music", and a target like "music/../x" resolves outside the folder
     * and fails.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        val basePath = base.canonicalPath + File.separator
        return target.canonicalPath.startsWith(basePath)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is inflated, so a missing server starts setup while this activity
        // still builds its views.
        init()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navView: BottomNavigationView = binding.navView

        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_play, R.id.navigation_music, R.id.navigation_settings
            )
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
    }
}
