package app.fluffy.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

private val Context.taskQueue by preferencesDataStore(name = "fluffy.tasks")

/** The ids of the work that the app started, oldest first: the tasks that the Tasks destination lists. */
class TaskQueueRepository(private val context: Context) {
    val tasksKey: Preferences.Key<String> = stringPreferencesKey("tasks")

    /** A missing or unreadable list reads as empty. */
    val tasks: Flow<List<String>> = context.taskQueue.data.map { prefs -> decodePreserving(prefs[tasksKey]) ?: emptyList() }

    /** The stored ids in their order, or null when nothing is stored or it does not decode. */
    fun decodePreserving(raw: String?): List<String>? = raw?.let { runCatching { Json.decodeFromString<List<String>>(it) }.getOrNull() }

    /** Keeps the newest [MAX_TASKS] ids. */
    suspend fun add(id: UUID) {
        context.taskQueue.edit { it[tasksKey] = Json.encodeToString((decodePreserving(it[tasksKey]).orEmpty() + id.toString()).takeLast(MAX_TASKS)) }
    }

    companion object { const val MAX_TASKS = 100 }
}
