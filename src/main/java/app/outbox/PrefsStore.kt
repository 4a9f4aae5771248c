/*
 * Wraps one private SharedPreferences file with string, boolean and long accessors, where a
 * missing key reads as null, false or the given default. Writes go through apply(), which updates
 * memory at once and queues the disk write.
 */
package app.outbox

import android.content.Context
import android.content.SharedPreferences

/** One SharedPreferences file, read and written by key. */
class PrefsStore(context: Context, name: String) {
    val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)
    fun getString(key: String): String? = get(key)
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    /** A null value removes the key. */
    fun put(key: String, value: String?) {
        // After a null put, get() returns null again, the same as for a key never set.
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }
    fun set(key: String, value: String?) = put(key, value)
    fun putString(key: String, value: String?) = put(key, value)
    fun setString(key: String, value: String?) = put(key, value)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    /**
     * Synchronized, so two increments on this store do not interleave their read and write. For
     * example, 5 followed by increment(key, 2) stores 7.
     */
    @Synchronized
    fun increment(key: String, by: Int) = putLong(key, getLong(key) + by)
}
