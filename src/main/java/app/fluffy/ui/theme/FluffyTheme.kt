package app.fluffy.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The aurora palette: violet and teal on deep blue (dark) or on a pale sky (light).
private val AuroraDark = darkColorScheme(
    primary = Color(0xFFB39DFF), secondary = Color(0xFF64E3C8),
    background = Color(0xFF0E1224), surface = Color(0xFF151A33),
)
private val AuroraLight = lightColorScheme(
    primary = Color(0xFF5B3FD6), secondary = Color(0xFF00897B),
    background = Color(0xFFF3F5FF), surface = Color(0xFFFFFFFF),
)

@Composable
fun FluffyTheme(darkTheme: Boolean, useAuroraTheme: Boolean, content: @Composable () -> Unit) {
    val colorScheme = when {
        useAuroraTheme -> if (darkTheme) AuroraDark else AuroraLight
        else -> if (darkTheme) darkColorScheme() else lightColorScheme()
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
