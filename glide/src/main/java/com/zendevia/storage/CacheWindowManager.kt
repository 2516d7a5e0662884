package com.zendevia.storage

import android.content.Context

/**
 * Keeps the start of the cache window in the app's SharedPreferences, so the window lasts across
 * restarts; it expires windowLengthMillis after its start.
 */
class CacheWindowManager(context: Context, private val windowLengthMillis: Long) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun isCacheWindowExpired(): Boolean {
        val windowStart = preferences.getLong(KEY_WINDOW_START, NO_WINDOW)
        // With no stored start the window counts as expired, so the first check clears the cache;
        // a length of 0 makes every check expired.
        return windowStart == NO_WINDOW || System.currentTimeMillis() - windowStart >= windowLengthMillis
    }

    fun updateCacheWindow() {
        preferences.edit().putLong(KEY_WINDOW_START, System.currentTimeMillis()).apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "com.zendevia.storage.cache_window"
        const val KEY_WINDOW_START = "window_start"
        const val NO_WINDOW = -1L
    }
}
