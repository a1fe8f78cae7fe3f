/*
 * Lays out the TV screen as a fixed-width rail of the five entries in tvNavItems beside a box
 * holding the caller's content. The caller owns the current tab: each entry is drawn selected when
 * its route equals currentTab and passes its route to onTabChange on click, so selection moves
 * only once the caller recomposes with a new tab. Each entry keeps its own focus flag and a scale
 * animated from it, and hands both to the icon and label composables together with the color
 * scheme and the selected state.
 */
package app.fluffy.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.fluffy.ui.components.TvComponentContent
import app.fluffy.ui.components.NavItemLabel
import app.fluffy.ui.components.TvNavItem

/** The rail's destinations; each route names a ScreenKey of the main shell. */
val tvNavItems = listOf(
    TvNavItem("files", "Files", Icons.Outlined.Folder, Icons.Filled.Folder),
    TvNavItem("trash", "Trash", Icons.Outlined.Delete, Icons.Filled.Delete),
    TvNavItem("tasks", "Tasks", Icons.Outlined.Archive, Icons.Filled.Archive),
    TvNavItem("connections", "Connections", Icons.Outlined.Cloud, Icons.Filled.Cloud),
    TvNavItem("settings", "Settings", Icons.Outlined.Settings, Icons.Filled.Settings),
)

/** The TV shell: a navigation rail on the left, the current destination beside it. */
@Composable
fun TvMainScreen(onTabChange: (String) -> Unit, currentTab: String, content: @Composable () -> Unit) {
    // Read once here and passed to the rail helpers, so every entry uses the same scheme.
    val scheme = MaterialTheme.colorScheme
    Row(Modifier.fillMaxSize().background(scheme.background)) {
        // A fixed 112 dp rail on the surface color, set apart from the background behind the
        // content.
        Column(
            Modifier.fillMaxHeight().width(112.dp).background(scheme.surface).padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            tvNavItems.forEach { item ->
                val focused = remember { mutableStateOf(false) }
                // Animates toward 1.15 while focused and back to 1 otherwise; the State itself is
                // passed on, so readers see each frame.
                val scale = animateFloatAsState(if (focused.value) 1.15f else 1f, label = "railScale")
                // If currentTab matches no route, no entry is drawn as selected.
                val selected = item.route == currentTab
                Column(
                    Modifier.selectable(selected = selected, onClick = { onTabChange(item.route) }).padding(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Each helper builds a composable lambda that the trailing parentheses call at
                    // once, in this slot.
                    TvComponentContent(scale, focused, scheme, selected, item)()
                    NavItemLabel(item, scheme, selected, focused)()
                }
            }
        }
        // Measured after the fixed-width rail, so it takes the remaining width and the full
        // height.
        Box(Modifier.fillMaxSize()) { content() }
    }
}
