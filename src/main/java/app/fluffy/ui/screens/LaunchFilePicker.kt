package app.fluffy.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class LaunchFilePicker(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.value = false
        launcher.launch("*/*")
    }
}
