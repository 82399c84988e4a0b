/*
 * Checks and normalizes the typed address, then fetches the catalogue on a background thread. It
 * creates the music and icon folders, caches info.json and records the server before handing over
 * to MainActivity. A failure at any step leaves the activity open and shows the exception in the
 * error text.
 */
package com.example.euphonia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.euphonia.databinding.ActivitySetupBinding
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

/**
 * Asks for the server address, caches its catalogue as info.json and saves it as the current
 * server, then opens the main screen.
 */
class SetupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.refreshData.setOnClickListener {
            // Trimmed and stripped of a trailing slash, so "host/" and "host" both become "host/"
            // below.
            val address = binding.inputURL.text.toString().trim().removeSuffix("/")
            if (address.isEmpty()) {
                binding.error.text = "Enter the server address"
                return@setOnClickListener
            }
            binding.error.text = ""
            // Stored with a trailing "/", as MainActivity appends paths to it.
            val server = "$address/"
            // The network call cannot run on the main thread, so every view change is posted back
            // with runOnUiThread.
            Executors.newSingleThreadExecutor().execute {
                try {
                    // The fetch comes first, so a bad address or a failing response reaches the
                    // catch before any folder or setting is written.
                    val info = URL("https://${server}?json=1").readText()
                    File(filesDir, "${server}music").mkdirs()
                    File(filesDir, "${server}icon").mkdirs()
                    File(filesDir, "${server}info.json").writeText(info)
                    val sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE)
                    // A HashSet, as SharedPreferences keeps it: currentServer is a position in it.
                    val servers = HashSet(sharedPref.getStringSet("remoteServers", setOf())!!)
                    servers.add(server)
                    sharedPref.edit().putStringSet("remoteServers", servers)
                        .putInt("currentServer", servers.indexOf(server)).commit()
                    runOnUiThread {
                        startActivity(Intent(this, MainActivity::class.java))
                        // finish removes setup from the back stack, so going back from the main
                        // screen does not return here.
                        finish()
                    }
                } catch (e: Exception) {
                    runOnUiThread { binding.error.text = "Could not reach https://$server: $e" }
                }
            }
        }
    }
}
