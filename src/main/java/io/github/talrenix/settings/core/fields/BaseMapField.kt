/*
 * Stores a map-valued setting as one JSON string in preferences, written under two keys and read
 * back from the first one that holds a value. Subclasses supply the map serializer and a
 * getter/setter pair on the settings object T. read, write and clear work on preferences, while
 * get and set work on T. encodeValue and decodeValue handle a separate "j:"-tagged text form.
 */
package io.github.talrenix.settings.core.fields

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.fluffy.util.FileSort
import coil3.size.stringKey
import io.github.talrenix.settings.core.SettingField
import io.github.talrenix.settings.core.SettingMeta
import kotlin.io.containsAny
import kotlin.io.removeAny
import kotlin.io.safeGet
import kotlin.io.storageKeyName
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

abstract class BaseMapField<T, K, V>(
    override val name: String,
    override val keyName: String,
    override val meta: SettingMeta,
    private val getter: (T) -> Map<K, V>,
    private val setter: (T, Map<K, V>) -> T,
    private val serializer: KSerializer<Map<K, V>>,
    private val json: Json = SerializedField.DefaultJson
) : SettingField<T, Map<K, V>> {
    private val key = stringPreferencesKey(keyName.storageKeyName("map"))
    private val legacyKey = stringKey(keyName)
    override val physicalKeys: List<Preferences.Key<String>> = listOf(key, legacyKey)
    override val isPersisted = true

    override fun clear(preferences: MutablePreferences) {
        preferences.removeAny(physicalKeys)
    }

    override fun read(preferences: Preferences): Map<K, V>? {
        // The primary key wins, and the legacy key is read only when the primary yields null. Null
        // from both means no stored value.
        val serialized = preferences.safeGet(key) ?: preferences.safeGet(legacyKey) ?: return null
        return try {
            json.decodeFromString(serialized, serializer)
        } catch (_: Exception) {
            null
        }
    }

    override fun write(preferences: MutablePreferences, value: Map<K, V>) {
        val encoded = json.encodeToString(serializer, value)
        // Both keys receive identical text, so a reader of either key sees the current value.
        preferences[key] = encoded
        preferences[legacyKey] = encoded
    }

    override fun get(settings: T): Map<K, V> = getter(settings)
    override fun set(settings: T, value: Map<K, V>): T = setter(settings, value)

    override fun decodeValue(raw: String): Map<K, V> =
        json.decodeFromString(
            FileSort.tagged(raw, "j").payload, serializer
        )

    /**
     * For the map {a=1}, this yields j:{"a":1}, which decodeValue reverses through FileSort.tagged
     * with the same "j" tag.
     */
    override fun encodeValue(value: Map<K, V>): String = "j" + ":" + json.encodeToString(serializer, value)
}
