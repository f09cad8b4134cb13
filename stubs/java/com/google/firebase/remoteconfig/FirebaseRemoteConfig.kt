package com.google.firebase.remoteconfig

import androidx.annotation.XmlRes
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for Firebase Remote Config (see [com.google.firebase.FirebaseApp] for why). The
 * template that Firebase's console would publish is set here with [publish] (the start command and
 * the tests publish the addresses of this machine's replacement servers); [fetchAndActivate]
 * fetches it, no more often than the settings' minimum interval, and activates it. Values are read
 * from the active config, then from the defaults XML, then as Firebase's static defaults.
 */
class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {

    private val defaults = ConcurrentHashMap<String, String>()
    private val active = ConcurrentHashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private var lastFetchMillis = 0L
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /**
     * Reads a defaults XML of `<defaultsMap><entry><key/><value/></entry>...</defaultsMap>`.
     */
    fun setDefaultsAsync(@XmlRes resourceId: Int): Task<Void?> {
        val parser = app.applicationContext.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> value = parser.text
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry" && key != null) {
                        defaults[key] = value ?: ""
                        key = null
                        value = null
                    }
                    tag = null
                }
            }
        }
        return Tasks.forResult(null)
    }

    /**
     * True when newly fetched values were activated.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val now = System.currentTimeMillis()
        if (fetched == null || now - lastFetchMillis >= settings.minimumFetchIntervalInSeconds * 1000) {
            fetched = HashMap(published)
            lastFetchMillis = now
        }
        val template = fetched!!
        if (template == active) return Tasks.forResult(false)
        active.clear()
        active.putAll(template)
        return Tasks.forResult(true)
    }

    /**
     * Drops the fetched, active and default values and the settings.
     */
    fun reset(): Task<Void?> {
        defaults.clear()
        active.clear()
        fetched = null
        lastFetchMillis = 0L
        settings = FirebaseRemoteConfigSettings.Builder().build()
        return Tasks.forResult(null)
    }

    private fun value(key: String): String? = active[key] ?: defaults[key]

    fun getString(key: String): String = value(key) ?: ""

    fun getLong(key: String): Long = value(key)?.trim()?.toLongOrNull() ?: 0L

    fun getDouble(key: String): Double = value(key)?.trim()?.toDoubleOrNull() ?: 0.0

    fun getBoolean(key: String): Boolean =
        value(key)?.trim()?.lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    companion object {
        private val published = ConcurrentHashMap<String, String>()

        @Volatile
        private var instance: FirebaseRemoteConfig? = null

        /**
         * The instance of the current [FirebaseApp].
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val app = FirebaseApp.getInstance()
            return instance?.takeIf { it.app === app } ?: FirebaseRemoteConfig(app).also { instance = it }
        }

        /**
         * Publishes template values, as Firebase's console does; the next fetch brings them.
         */
        @JvmStatic
        fun publish(values: Map<String, String>) {
            published.putAll(values)
        }
    }
}
