/*
 * Keeps one T as JSON under one SharedPreferences key. Reading an absent key gives null, and
 * assigning null removes the key.
 */
package com.selsalix.motionvibe.utils

import android.content.SharedPreferences
import com.google.gson.Gson

class GsonSharedPreference<T>(private val prefs: SharedPreferences, private val key: String, private val type: Class<T>) {

    var value: T?
        get() = prefs.getString(key, null)?.let { Gson().fromJson(it, type) }
        set(value) = prefs.edit().apply { if (value == null) remove(key) else putString(key, Gson().toJson(value)) }.apply()
}
