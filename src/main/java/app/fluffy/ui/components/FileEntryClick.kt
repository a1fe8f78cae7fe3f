/*
 * Turns a tap on a file entry into exactly one callback by taking the first rule that matches. A
 * non-null onClick overrides everything else. Without it, folders open, selection mode toggles the
 * checkbox, APKs go to openApkInstaller and archives go to onOpenArchive. Any other file goes to
 * onOpenFile along with its name.
 */
package app.fluffy.ui.components

import android.content.Context

/** Click handler of a file entry. */
class FileEntryClick(
    @JvmField val onClick: Function0<*>?,
    @JvmField val model: RowModel,
    @JvmField val onOpenDir: Function1<Any?, Any?>,
    @JvmField val selectionMode: Boolean,
    @JvmField val onSelectedChange: Function1<Any?, Any?>,
    @JvmField val selected: Boolean,
    @JvmField val context: Context,
    @JvmField val onOpenArchive: Function1<Any?, Any?>,
    @JvmField val onOpenFile: Function2<Any?, Any?, Any?>,
    @JvmField val variant: Int,
) : () -> Unit {

    override fun invoke() {
        // Both variants run the same checks in the same order, so the variant value never changes
        // the outcome.
        when (variant) {
            0 -> {
                if (onClick != null) {
                    onClick.invoke()
                } else {
                    val uri = model.uri
                    // The folder test runs before selectionMode, so in selection mode a tap on a
                    // folder still opens it rather than toggling it.
                    if (model.isDir) {
                        onOpenDir.invoke(uri)
                    } else if (selectionMode) {
                        // selected is the value captured at construction, so the object must be
                        // rebuilt whenever it changes; otherwise a tap passes a stale inverse.
                        onSelectedChange.invoke(!selected)
                    } else if (model.isApk) {
                        openApkInstaller(context, uri)
                    } else if (model.isArchive) {
                        onOpenArchive.invoke(uri)
                    } else {
                        onOpenFile.invoke(uri, model.name)
                    }
                }
            }
            else -> {
                if (onClick != null) {
                    onClick.invoke()
                } else {
                    val uri = model.uri
                    if (model.isDir) {
                        onOpenDir.invoke(uri)
                    } else if (selectionMode) {
                        onSelectedChange.invoke(!selected)
                    } else if (model.isApk) {
                        openApkInstaller(context, uri)
                    } else if (model.isArchive) {
                        onOpenArchive.invoke(uri)
                    } else {
                        onOpenFile.invoke(uri, model.name)
                    }
                }
            }
        }
    }
}
