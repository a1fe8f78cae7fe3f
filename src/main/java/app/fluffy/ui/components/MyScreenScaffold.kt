package app.fluffy.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

/** A screen's scaffold; a null topBar leaves the bar out. */
@Composable
fun MyScreenScaffold(topBar: (@Composable () -> Unit)?, content: @Composable (PaddingValues) -> Unit) {
    Scaffold(topBar = topBar ?: {}, content = content)
}
