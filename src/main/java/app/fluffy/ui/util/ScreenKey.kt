/*
 * Serializable navigation keys for the app's screens; nested types implement NavKey, not
 * ScreenKey, which only groups them.
 */
package app.fluffy.ui.util

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

sealed class ScreenKey {
    @Serializable data object Files : NavKey
    @Serializable data object Trash : NavKey
    @Serializable data object Tasks : NavKey
    @Serializable data object Settings : NavKey
    @Serializable data object Connections : NavKey
    /**
     * The random default id makes two keys for the same uri unequal.
     */
    @Serializable data class Archive(val uri: String, val id: String = java.util.UUID.randomUUID().toString()) : NavKey
    @Serializable data class Duplicates(val scope: String) : NavKey
    @Serializable data class Search(val scope: String) : NavKey
}
