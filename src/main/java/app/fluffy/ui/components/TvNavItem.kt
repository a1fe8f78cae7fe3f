/*
 * Holds a nav destination's route, label, and normal and selected icons.
 */
package app.fluffy.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class TvNavItem(
    val route: String,
    val label: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
)
