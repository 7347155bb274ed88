/*
 * Keeps strings by key in a private SharedPreferences file named zenranex_connector. apply writes
 * to disk in the background while reads see the value at once, and getString gives null for a key
 * never saved.
 */
package com.zenranex.core

import android.content.Context

/**
 * Key-value store of the connector, kept in the app's SharedPreferences.
 */
class DataStoreHelper(context: Context) {
    private val preferences = context.getSharedPreferences("zenranex_connector", Context.MODE_PRIVATE)

    fun saveString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String? = preferences.getString(key, null)
}
