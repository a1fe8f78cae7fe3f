/*
 * Keeps the trashed entries in local state and reloads them through a LaunchedEffect keyed on a
 * revision counter, so each change of that counter reruns the load and cancels one still running.
 * The Empty button and every row are handed that counter along with the shared coroutine scope,
 * and the button is also handed the loading flag that disables it.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.fluffy.R
import app.fluffy.util.TrashManager
import kotlinx.coroutines.launch

/** The Trash destination: the trashed items of every storage root, newest first; each can be restored or deleted, Empty removes all. */
@Composable
fun TrashScreen(trashManager: TrashManager) {
    // Jobs launched here belong to the composition and are cancelled when this screen leaves it.
    val scope = rememberCoroutineScope()
    // Starts empty, so the list shows no rows until the first load finishes; plain remember keeps
    // it only while the screen stays composed.
    val entries = remember { mutableStateOf(emptyList<TrashManager.Entry>()) }
    // The reload key: the effect runs once on entry with 0 and again only when this value changes.
    val revision = remember { mutableStateOf(0) }
    // Set to true in onClick before the purge is launched, so the button turns disabled on the
    // next recomposition; no code here sets it back to false.
    val loading = remember { mutableStateOf(false) }
    LaunchedEffect(revision.value) { EntriesRefresher(trashManager, entries).refresh() }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(
            onClick = { loading.value = true; scope.launch { PurgeRefresher(trashManager, loading, revision).refresh() } },
            enabled = !loading.value,
        ) { Text(stringResource(R.string.empty_trash)) }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys must be unique within the list, and using the entry id keeps each row's state
            // tied to its entry across reloads.
            items(entries.value, key = { it.id }) { entry ->
                Card(Modifier.fillMaxWidth()) { TrashEntryRow(scope, trashManager, entry, revision) }
            }
        }
    }
}
