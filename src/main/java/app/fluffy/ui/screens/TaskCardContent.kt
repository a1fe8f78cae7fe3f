/*
 * Builds the body of a task card as a ColumnScope content lambda that the caller places inside its
 * card, reading the title, the WorkManager WorkInfo state and an optional subtitle. The progress
 * value chooses the bar: zero or more gives a determinate bar fed through ProgressProvider, and
 * below zero gives an indeterminate one.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.LinearWavyProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.work.WorkInfo

// Body of a task card: title, work state, optional error text and a progress bar.
// A negative progress shows the indeterminate bar.
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
internal fun taskCardContent(
    title: String,
    info: WorkInfo,
    subtitle: String?,
    progress: Float,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(text = title, style = MaterialTheme.typography.bodyLarge)
        // The state shows as the raw WorkInfo.State enum name, such as RUNNING, so it is not
        // localized.
        Text(text = info.state.name, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        // A null, empty or whitespace-only subtitle skips both the spacer and the text, so no gap
        // is left.
        if ((subtitle != null) && !subtitle.isBlank()) {
            Spacer(modifier = Modifier.height(6.dp))
            Text(text = subtitle, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        if (progress >= 0f) {
            // Keyed on progress, so the same provider is reused until the value changes; classId 0
            // returns progress unchanged, so 1.5f is passed on without clamping here.
            val block = remember(progress) { ProgressProvider(0, progress) }
            LinearWavyProgressIndicator(progress = block, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        } else {
            // Reached for any negative progress, such as -1f.
            LinearWavyProgressIndicator(modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        }
    }
}
