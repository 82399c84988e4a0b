/*
 * Handles the results of server calls made elsewhere. The callback drops a refused admin token
 * from the settings, and the two failure functions show a long toast on the given activity naming
 * which download failed.
 */
package com.example.euphonia

import android.content.SharedPreferences
import android.widget.Toast
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Answer to `api/auth/validate`: a token the server refuses is dropped from the settings. */
class LoadDataCallback(private val sharedPref: SharedPreferences, private val activity: MainActivity) : Callback {
    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        response.use {
            // Only 401 and 403 clear the token; any other status keeps it, and use closes the
            // response either way.
            if (it.code == 401 || it.code == 403) {
                sharedPref.edit().remove("adminToken").apply()
            }
        }
    }
}

fun loadDataMusicFailure(activity: MainActivity) {
    Toast.makeText(activity, "Could not load the music list from the server", Toast.LENGTH_LONG).show()
}

fun loadDataMetadataFailure(activity: MainActivity) {
    Toast.makeText(activity, "Could not load the metadata from the server", Toast.LENGTH_LONG).show()
}
