/*
 * Compose screens for playing a media URL with ExoPlayer and for previewing a text file, plus the
 * time formatter used by the player's readout and info dialog. The player screen builds one
 * ExoPlayer per url and listens for video size and play state. It also polls position, buffer and
 * duration every second into Compose state, which the slider, progress bar and buttons read; the
 * buttons all go through one PlayerEvent dispatcher. The text screen reads the file on the IO
 * dispatcher and picks the charset from any byte order mark. It then requests focus for its
 * content box so key events reach TextViewerKeyHandler.
 */
package app.fluffy.ui.viewers

import android.annotation.SuppressLint
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.fluffy.AppGraph
import app.fluffy.ui.components.PlayerEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * A top-level value, so every recomposition passes the same lambda instance to the Close button.
 */
private val playerCloseLabel: @Composable RowScope.() -> Unit = { Text("Close") }

private val viewerCloseLabel: @Composable RowScope.() -> Unit = { Text("Close") }

/**
 * Minimal video player screen backed by an ExoPlayer held in Compose.
 */
@SuppressLint("UnsafeOptInUsageError")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaPlayerScreen(url: String, title: String, onClose: () -> Unit) {
    val colorScheme = MaterialTheme.colorScheme
    val context = LocalContext.current
    // Keyed on url: a new url builds and prepares a new player, which starts playing once ready
    // because playWhenReady is set; the DisposableEffect below releases the old one.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            playWhenReady = true
            prepare()
        }
    }
    // Releases the player when it is replaced or this screen leaves composition.
    DisposableEffect(player) { onDispose { player.release() } }

    val aspectRatio = remember { mutableFloatStateOf(16f / 9f) }
    // The listener lives as long as this effect: awaitCancellation suspends until the player
    // changes or the screen leaves composition, and the finally block then removes the listener.
    LaunchedEffect(player) {
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // Zero sizes are skipped so the ratio never divides by zero; e.g. 1440x1080 with a
                // pixel ratio of 1.333 gives about 1.78, the same as 1920x1080 with square pixels.
                if (videoSize.width > 0 && videoSize.height > 0) {
                    aspectRatio.floatValue = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
                }
            }
        }
        player.addListener(listener)
        try {
            awaitCancellation()
        } finally {
            player.removeListener(listener)
        }
    }

    // Position, duration and buffer are copied from the player into Compose state so the slider,
    // progress bar and time text recompose when they change.
    val position = remember { mutableLongStateOf(0L) }
    val duration = remember { mutableLongStateOf(0L) }
    val buffered = remember { mutableLongStateOf(0L) }
    // Wall-clock time of the last slider seek, used to hold off position polling for a second
    // afterwards.
    val lastSeek = remember { mutableLongStateOf(0L) }
    val isPlaying = remember { mutableStateOf(player.isPlaying) }
    val isSeeking = remember { mutableStateOf(false) }
    val showInfo = remember { mutableStateOf(false) }

    // Position and buffered position are polled once a second; play state and duration also arrive
    // through the listener callbacks.
    LaunchedEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) { isPlaying.value = playing }
            override fun onPlaybackStateChanged(state: Int) { duration.longValue = player.duration }
        }
        player.addListener(listener)
        try {
            while (isActive) {
                // Fills in the duration if it became known without a playback state change
                // reaching the listener.
                if (player.duration > 0 && duration.longValue == 0L) duration.longValue = player.duration
                // Skipped while the user drags and for one second after a seek, so the slider
                // isn't pulled back to a position read before the seek took effect.
                if (!isSeeking.value && System.currentTimeMillis() - lastSeek.longValue > 1000)
                    position.longValue = player.currentPosition
                buffered.longValue = player.bufferedPosition
                delay(1000)
            }
        } finally { player.removeListener(listener) }
    }

    // Remembered per player so the dispatcher always acts on the current player; events not listed
    // here do nothing.
    val onPlayerEvent: (PlayerEvent) -> Unit = remember(player) {
        { event: PlayerEvent ->
            when (event) {
                PlayerEvent.PlayPause -> if (player.isPlaying) player.pause() else player.play()
                // Clamped at zero: at 4 s, a rewind seeks to 0 rather than -6 s.
                PlayerEvent.RewindBack -> player.seekTo(maxOf(0L, player.currentPosition - 10_000L))
                PlayerEvent.RewindForward -> player.seekTo(player.currentPosition + 10_000L)
                PlayerEvent.JumpStart -> player.seekTo(0L)
                PlayerEvent.JumpEnd -> player.seekTo(player.duration)
                PlayerEvent.Info -> showInfo.value = true
                else -> {}
            }
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text(title) }, actions = { TextButton(onClick = onClose, content = playerCloseLabel) }) },
        content = { padding ->
            Column(
                Modifier
                    .fillMaxSize()
                    .background(colorScheme.background)
                    .padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The view's own controller is turned off so the Compose slider and buttons below
                // replace it; weight without fill caps the video at the space left beside them.
                AndroidView(
                    factory = { ctx -> PlayerView(ctx).apply { this.player = player; useController = false } },
                    // A player built for a new url replaces the one that the view was made with.
                    update = { it.player = player },
                    modifier = Modifier.weight(1f, fill = false).aspectRatio(aspectRatio.floatValue),
                )
                // Never below 1, so the fractions never divide by zero; until the duration is
                // known, any nonzero position is clamped to the full slider.
                val total = duration.longValue.coerceAtLeast(1L)
                LinearProgressIndicator(
                    progress = { (buffered.longValue.toFloat() / total).coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                )
                // While dragging, only the local position moves and isSeeking blocks the poller;
                // the player seeks once on release, e.g. 0.5 of a 600000 ms track seeks to 300000
                // ms.
                Slider(
                    value = (position.longValue.toFloat() / total).coerceIn(0f, 1f),
                    onValueChange = { fraction ->
                        isSeeking.value = true
                        position.longValue = (fraction * total).toLong()
                    },
                    onValueChangeFinished = {
                        player.seekTo(position.longValue)
                        lastSeek.longValue = System.currentTimeMillis()
                        isSeeking.value = false
                    },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                )
                Text("${formatTime(position.longValue)} / ${formatTime(duration.longValue)}")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = { onPlayerEvent(PlayerEvent.RewindBack) }) { Text("-10s") }
                    TextButton(onClick = { onPlayerEvent(PlayerEvent.PlayPause) }) { Text(if (isPlaying.value) "Pause" else "Play") }
                    TextButton(onClick = { onPlayerEvent(PlayerEvent.RewindForward) }) { Text("+10s") }
                    TextButton(onClick = { onPlayerEvent(PlayerEvent.Info) }) { Text("Info") }
                }
            }
            if (showInfo.value) {
                // Opened by the Info event; dismissing it or pressing OK clears the flag.
                AlertDialog(
                    onDismissRequest = { showInfo.value = false },
                    confirmButton = { TextButton(onClick = { showInfo.value = false }) { Text("OK") } },
                    text = { Text("Duration: ${formatTime(duration.longValue)}") },
                )
            }
        },
    )
}

/** Text viewer. Loads up to 2 MB on IO and shows it in a scrollable monospace view. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextViewerScreen(uri: Uri, title: String, onClose: () -> Unit) {
    BackHandler(onBack = onClose) // Explicit back button handling
    // While both are null the load is still running; success sets text and failure sets error.
    val text = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Reloads when the uri changes; runCatching turns any exception from opening, reading or the
    // size check into a message for the error state.
    LaunchedEffect(uri) {
        runCatching {
            withContext(Dispatchers.IO) {
                // Throws if AppGraph was never initialised.
                val io = (AppGraph.instance
                    ?: throw IllegalStateException("AppGraph.init(context) not called")).io
                // use closes the stream whether the read finishes or throws.
                val stream = io.openIn(uri)
                stream.use { s ->
                    // Reads one byte past the cap, so a longer file is told apart from one of exactly 2 MB.
                    val cap = 2 * 1024 * 1024
                    val buffer = ByteArray(cap + 1)
                    var size = 0
                    // Reads until the buffer is full or read returns -1 at end of stream; a
                    // 5000-byte file ends with size 5000.
                    while (size < buffer.size) size += s.read(buffer, size, buffer.size - size).takeIf { it >= 0 } ?: break
                    // size can reach cap + 1 only when the file is longer than 2 MB.
                    if (size > cap) throw IllegalStateException("File too large to preview")
                    val bytes = buffer.copyOf(size)
                    // Chooses the charset from a leading byte order mark: three bytes for UTF-8,
                    // two for UTF-16 little- or big-endian.
                    val bom = when {
                        bytes.size >= 3 && bytes[0] == 0xEF.toByte() && bytes[1] == 0xBB.toByte() && bytes[2] == 0xBF.toByte() -> Charsets.UTF_8
                        bytes.size >= 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xFE.toByte() -> Charsets.UTF_16LE
                        bytes.size >= 2 && bytes[0] == 0xFE.toByte() && bytes[1] == 0xFF.toByte() -> Charsets.UTF_16BE
                        else -> null
                    }
                    // The mark bytes are skipped, so the text starts without a U+FEFF.
                    val skip = when (bom) { null -> 0; Charsets.UTF_8 -> 3; else -> 2 }
                    // Files without a mark are decoded as UTF-8; e.g. a 10-byte file with a UTF-8
                    // mark decodes the 7 bytes from offset 3.
                    String(bytes, skip, bytes.size - skip, bom ?: Charsets.UTF_8)
                }
            }
        }.onSuccess { text.value = it }
            .onFailure { error.value = it.message ?: "Failed to open" }
    }
    // The content box is focusable and takes focus once on first composition, so DPAD and remote
    // keys reach TextViewerKeyHandler; the handler is rebuilt only when scope, onClose or the
    // scroll state change.
    Scaffold(
        topBar = { TopAppBar(title = { Text(title) }, actions = { TextButton(onClick = onClose, content = viewerCloseLabel) }) },
        content = { padding ->
            val scroll = rememberScrollState()
            val focusRequester = remember { FocusRequester() }
            val keyHandler = remember(scope, onClose, scroll) { TextViewerKeyHandler(scope, onClose, scroll) }
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .focusRequester(focusRequester)
                    .focusable()
                    .onKeyEvent(keyHandler),
            ) {
                // An error wins over text, and with neither set a spinner shows; the text shares
                // the scroll state that the key handler moves.
                val err = error.value
                val body = text.value
                when {
                    err != null -> Text(err, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                    body == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                    else -> Text(
                        body,
                        fontFamily = FontFamily.Monospace,
                        modifier = Modifier.fillMaxSize().verticalScroll(scroll).padding(16.dp),
                    )
                }
            }
            LaunchedEffect(Unit) { focusRequesterEffect(focusRequester) }
        },
    )
}

/**
 * Whole seconds only, with hours shown only when nonzero: 3725000 ms gives 1:02:05, and 65000 ms
 * gives 01:05.
 */
fun formatTime(ms: Long): String {
    val totalSeconds = ms / 1000
    val seconds = (totalSeconds % 60).toInt()
    val minutes = ((totalSeconds / 60) % 60).toInt()
    val hours = (totalSeconds / 3600).toInt()
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds) else String.format("%02d:%02d", minutes, seconds)
}
