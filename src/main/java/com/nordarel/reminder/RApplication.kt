/*
 * Applies the stored theme preference as the app-wide night mode when the application starts.
 */
package com.nordarel.reminder

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

class RApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // A missing or non-numeric value becomes -1, which leaves the default mode in place.
        val theme: Int = (sp.getString(getString(R.string.pk_theme), null))?.toIntOrNull() ?: -1
        if (theme != -1) AppCompatDelegate.setDefaultNightMode(theme)
    }
}
