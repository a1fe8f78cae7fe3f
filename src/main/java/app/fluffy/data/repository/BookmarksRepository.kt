package app.fluffy.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

private val Context.bookmarksDataStore by preferencesDataStore(name = "bookmarks")

/** A folder kept in the quick access row under a name of the user's. */
@Serializable
data class Bookmark(val name: String, val uri: String)

/** The bookmarks, a JSON list under BOOKMARKS_KEY. */
class BookmarksRepository(private val context: Context) {
    val json = Json { ignoreUnknownKeys = true }

    val bookmarks: Flow<List<Bookmark>> = context.bookmarksDataStore.data.map(::decode)

    suspend fun add(bookmark: Bookmark) = save { it + bookmark }

    suspend fun remove(bookmark: Bookmark) = save { it - bookmark }

    private suspend fun save(change: (List<Bookmark>) -> List<Bookmark>) {
        context.bookmarksDataStore.edit { it[BOOKMARKS_KEY] = json.encodeToString(ListSerializer(Bookmark.serializer()), change(decode(it))) }
    }

    /** A missing key gives an empty list, and so does JSON that fails to decode. */
    private fun decode(prefs: Preferences): List<Bookmark> =
        prefs[BOOKMARKS_KEY]?.let { runCatching { json.decodeFromString(ListSerializer(Bookmark.serializer()), it) }.getOrNull() }.orEmpty()

    companion object { val BOOKMARKS_KEY = stringPreferencesKey("bookmarks") }
}
