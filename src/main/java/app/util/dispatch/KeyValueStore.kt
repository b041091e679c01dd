package app.util.dispatch

import com.tencent.mmkv.MMKV

/**
 * The app's default key-value store (MMKV) with the user keys that the screens read and write.
 */
object KeyValueStore {

    /**
     * The store is looked up on every access rather than cached in a field.
     */
    @JvmStatic
    val defaultStore: MMKV
        get() = MMKV.defaultMMKV()

    @JvmStatic
    val mmkv: MMKV
        get() = defaultStore

    /** Stores a String, Boolean, Int, Long or Float under key; null stores an empty string. */
    @JvmStatic
    fun put(value: Any?, key: String) {
        // A Double or any other type falls through to else and is stored as its toString text, so
        // 1.5 becomes "1.5".
        when (value) {
            is Boolean -> defaultStore.encode(key, value)
            is Int -> defaultStore.encode(key, value)
            is Long -> defaultStore.encode(key, value)
            is Float -> defaultStore.encode(key, value)
            else -> defaultStore.encode(key, value?.toString() ?: "")
        }
    }

    /** Java callers name the store itself to write a value. */
    @JvmStatic
    fun defaultStore(value: Any?, key: String) = put(value, key)

    @JvmStatic
    fun saveString(value: String?, key: String) = put(value, key)

    /**
     * A missing or empty user_token counts as logged out.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = !defaultStore.decodeString("user_token", "").isNullOrEmpty()

    @JvmStatic
    fun getUserName(): String = defaultStore.decodeString("user_name", "") ?: ""

    @JvmStatic
    fun getUserSign(): String = defaultStore.decodeString("user_sign", "") ?: ""

    @JvmStatic
    fun getUserBirthday(): String = defaultStore.decodeString("user_birthday", "") ?: ""

    @JvmStatic
    fun getUserGender(): String = defaultStore.decodeString("user_gender", "") ?: ""

    /**
     * Unlike the other getters, this keeps a nullable result; getAvatarUrl turns null into an
     * empty string.
     */
    @JvmStatic
    fun getAvatar(): String? = defaultStore.decodeString("user_avatar", "")

    @JvmStatic
    fun getAvatarUrl(): String = getAvatar() ?: ""

    /** The avatar under the Aurora tab's name. */
    fun getIconUrl(): String? = getAvatar()
}
