package app.fluffy.ui.components

import android.content.Context
import androidx.compose.runtime.ProduceStateScope

/** Produces the number of entries of a folder, or null when counting is off or the entry is no folder. */
class FileListRowDirCount(
    @JvmField val showFileCount: Boolean,
    @JvmField val model: RowModel,
    @JvmField val ctx: Context,
) : suspend (ProduceStateScope<Int?>) -> Unit {

    /**
     * The value is assigned once, after counting ends. Until then, readers keep whatever value the
     * state already held.
     */
    override suspend fun invoke(scope: ProduceStateScope<Int?>) {
        var count: Int? = null
        // No count is started for files or when counting is off.
        if (showFileCount && model.isDir) {
            count = DirectoryCounter.count(ctx, model.uri)
        }
        scope.value = count
    }
}
