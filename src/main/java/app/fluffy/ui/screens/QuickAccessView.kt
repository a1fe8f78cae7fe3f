package app.fluffy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.fluffy.viewmodel.QuickAccessItem

/** A row of places to jump to, ending with the folder picker when showPicker is set. */
@Composable
fun QuickAccessView(
    items: List<QuickAccessItem>,
    onItem: (QuickAccessItem) -> Unit,
    onPickFolder: () -> Unit,
    showPicker: Boolean,
    modifier: Modifier = Modifier,
) {
    LazyRow(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(items) { item -> AssistChip(onClick = { onItem(item) }, label = { Text(item.label) }) }
        if (showPicker) {
            item {
                AssistChip(
                    onClick = onPickFolder,
                    label = { Text("Pick SAF Folder") },
                    leadingIcon = { Icon(Icons.Filled.FolderOpen, contentDescription = null) },
                )
            }
        }
    }
}
