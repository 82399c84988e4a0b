/*
 * Hosts the preference screen in a child fragment and wires each clickable preference to its
 * action: adding a server through SetupActivity, switching or removing the current server, logging
 * in or out as admin, and opening web pages. Server choice is stored as remoteServers, a set of
 * addresses, and currentServer, a position in that set; MainActivity reads both when loadData
 * reloads. Removing a server also deletes its folder of downloads under filesDir. Admin login
 * posts the password and stores the returned body as adminToken.
 */
package com.example.euphonia

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The Settings tab: fragment_settings holds the preferences of xml/root_preferences. */
class SettingsFragment : Fragment(R.layout.fragment_settings) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On recreation the child fragment manager restores the preference fragment itself, so it
        // is only added on first creation.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.settings, RootPreferences()).commit()
        }
    }

    class RootPreferences : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Every preference lives in the "settings" file that MainActivity reads.
            preferenceManager.sharedPreferencesName = "settings"
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            val main = requireActivity() as MainActivity
            val sharedPref = main.getSharedPreferences("settings", Context.MODE_PRIVATE)
            // Read again on each use, since a server may have been added or removed since the
            // screen was built.
            fun servers() = sharedPref.getStringSet("remoteServers", setOf())!!
            fun onClick(key: String, action: () -> Unit) {
                // The key must exist in root_preferences, or !! throws while the screen is built.
                findPreference<Preference>(key)!!.setOnPreferenceClickListener { action(); true }
            }
            onClick("sourceAdd") { startActivity(Intent(main, SetupActivity::class.java)) }
            onClick("sourceSet") {
                AlertDialog.Builder(main).setTitle(R.string.pref_source_set)
                    .setItems(servers().toTypedArray()) { _, which ->
                        sharedPref.edit().putInt("currentServer", which).commit()
                        main.loadData()
                    }.show()
            }
            onClick("sourceRemove") {
                // With no current server there is nothing to remove.
                val current = main.currUrl ?: return@onClick
                AlertDialog.Builder(main).setMessage(R.string.pref_source_remove_confirm)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val left = HashSet(servers()).apply { remove(current) }
                        File(main.filesDir, current).deleteRecursively()
                        sharedPref.edit().putStringSet("remoteServers", left)
                            .putInt("currentServer", if (left.isEmpty()) -1 else 0).commit()
                        if (left.isEmpty()) startActivity(Intent(main, SetupActivity::class.java)) else main.loadData()
                    }.setNegativeButton(android.R.string.cancel, null).show()
            }
            onClick("adminLogin") {
                // Masks the typed text as a password.
                val password = EditText(main).apply { inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
                AlertDialog.Builder(main).setTitle(R.string.admin_enter_password).setView(password)
                    .setPositiveButton(android.R.string.ok) { _, _ -> login(main, password.text.toString()) }
                    .setNegativeButton(android.R.string.cancel, null).show()
            }
            // Logging off only removes the stored token; nothing is sent to the server.
            onClick("adminLogoff") { sharedPref.edit().remove("adminToken").apply() }
            onClick("website") { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://${main.currUrl}"))) }
            onClick("github") { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/"))) }
        }

        private fun login(main: MainActivity, password: String) {
            // The request runs on the IO dispatcher and the result is handled on the main thread,
            // within the fragment's lifecycle.
            lifecycleScope.launch {
                val token = withContext(Dispatchers.IO) {
                    try {
                        val request = Request.Builder().url("https://${main.currUrl}api/auth/login")
                            .post(password.toRequestBody()).build()
                        // Any successful response body is taken as the token. A failing status, or
                        // any exception such as no network, gives null.
                        OkHttpClient().newCall(request).execute().use { if (it.isSuccessful) it.body!!.string() else null }
                    } catch (e: Exception) {
                        null
                    }
                }
                // A wrong password leaves any earlier token in place.
                if (token != null) {
                    main.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("adminToken", token).apply()
                }
                // Every failure, whether from the network or from the status, shows the
                // wrong-password message.
                Toast.makeText(main, if (token != null) R.string.admin_login_success else R.string.admin_login_wrong_password,
                    Toast.LENGTH_SHORT).show()
            }
        }
    }
}
