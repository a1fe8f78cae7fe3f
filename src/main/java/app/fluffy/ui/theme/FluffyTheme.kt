package app.fluffy.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

// The aurora palette: violet and teal on deep blue (dark) or on a pale sky (light).
private val AuroraDark = darkColorScheme(
    primary = Color(0xFFB39DFF), secondary = Color(0xFF64E3C8),
    background = Color(0xFF0E1224), surface = Color(0xFF151A33),
)
private val AuroraLight = lightColorScheme(
    primary = Color(0xFF5B3FD6), secondary = Color(0xFF00897B),
    background = Color(0xFFF3F5FF), surface = Color(0xFFFFFFFF),
)

/** themeMode 0 follows the system, 1 forces light, and any other value forces dark. */
@Composable
fun isDarkTheme(themeMode: Int): Boolean = when (themeMode) {
    0 -> isSystemInDarkTheme()
    1 -> false
    else -> true
}

/**
 * dynamicColor takes the wallpaper's colours where the system has them (Android 12 and later);
 * oledBlack puts a dark theme on pure black.
 */
@Composable
fun FluffyTheme(
    darkTheme: Boolean,
    useAuroraTheme: Boolean,
    dynamicColor: Boolean = false,
    oledBlack: Boolean = false,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        useAuroraTheme -> if (darkTheme) AuroraDark else AuroraLight
        else -> if (darkTheme) darkColorScheme() else lightColorScheme()
    }.let { if (darkTheme && oledBlack) it.copy(background = Color.Black, surface = Color.Black) else it }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
