// Stand-in for androidx.preference (served nowhere here): hands on to the framework's default preferences.
package androidx.preference

import android.content.Context

object PreferenceManager {

    fun getDefaultSharedPreferences(context: Context) = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
}
