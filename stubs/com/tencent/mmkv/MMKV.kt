// Stand-in for Tencent's MMKV key-value store (its native library does not load under Robolectric):
// the members the app calls, kept in SharedPreferences; Parcelables are stored as marshalled bytes.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

class MMKV private constructor(private val mmapID: String) {

    // Looked up on each use, so a store kept in a static field follows the current application.
    private val prefs: SharedPreferences
        get() = checkNotNull(context).getSharedPreferences("mmkv_$mmapID", Context.MODE_PRIVATE)

    fun encode(key: String, value: Boolean): Boolean = put { putBoolean(key, value) }
    fun encode(key: String, value: Int): Boolean = put { putInt(key, value) }
    fun encode(key: String, value: Long): Boolean = put { putLong(key, value) }
    fun encode(key: String, value: Float): Boolean = put { putFloat(key, value) }
    fun encode(key: String, value: String?): Boolean = put { putString(key, value) }
    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) return put { remove(key) }
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            val bytes = parcel.marshall()
            return put { putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP)) }
        } finally {
            parcel.recycle()
        }
    }

    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = read(defaultValue) { prefs.getBoolean(key, defaultValue) }
    fun decodeInt(key: String, defaultValue: Int = 0): Int = read(defaultValue) { prefs.getInt(key, defaultValue) }
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = read(defaultValue) { prefs.getLong(key, defaultValue) }
    fun decodeFloat(key: String, defaultValue: Float = 0f): Float = read(defaultValue) { prefs.getFloat(key, defaultValue) }
    fun decodeString(key: String, defaultValue: String? = null): String? = read(defaultValue) { prefs.getString(key, defaultValue) }

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val encoded = read<String?>(null) { prefs.getString(key, null) } ?: return null
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun containsKey(key: String): Boolean = prefs.contains(key)
    fun allKeys(): Array<String> = prefs.all.keys.toTypedArray()
    fun removeValueForKey(key: String) { put { remove(key) } }
    /**
     * This returns a SharedPreferences editor that has already been committed; MMKV implements
     * Editor itself and returns the store.
     */
    fun remove(key: String): SharedPreferences.Editor = prefs.edit().remove(key).also { it.commit() }
    fun clearAll() { put { clear() } }

    private inline fun put(block: SharedPreferences.Editor.() -> Unit): Boolean =
        prefs.edit().apply(block).commit()

    /** A value stored under another type reads as the default, as MMKV does. */
    private inline fun <T> read(defaultValue: T, block: () -> T): T =
        try { block() } catch (e: ClassCastException) { defaultValue }

    companion object {
        private var context: Context? = null
        private val stores = HashMap<String, MMKV>()

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV {
            checkNotNull(context) { "You should Call MMKV.initialize() first." }
            return synchronized(stores) { stores.getOrPut(mmapID) { MMKV(mmapID) } }
        }
    }
}
