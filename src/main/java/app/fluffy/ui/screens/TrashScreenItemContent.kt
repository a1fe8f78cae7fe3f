/*
 * Renders one item of a lazy list or grid, with classId choosing the kind: a trash entry card (0),
 * a remote connection card (1), a duplicate-group card (2), or a bookmark card in a grid for any
 * other value. The caller passes the item scope, index, composer and change flags. Each branch
 * merges those flags into a dirty mask and skips the row when nothing it reads has changed.
 * Otherwise it reads items[index] and emits its card inside a replace group, which it closes
 * afterwards.
 */
package app.fluffy.ui.screens

import android.content.Context
import android.text.format.Formatter

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier

import app.fluffy.data.repository.Bookmark
import app.fluffy.remote.RemoteConnection
import app.fluffy.util.DuplicateScanner
import app.fluffy.util.TrashManager
import app.fluffy.viewmodel.ConnectionsViewModel
import app.fluffy.viewmodel.DuplicatesState
import app.fluffy.viewmodel.DuplicatesViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * The constructor values are untyped and are cast differently per classId. scope and trashManager
 * become a coroutine scope and a TrashManager, a connection callback and a ConnectionsViewModel, a
 * Context and a DuplicatesViewModel, or two bookmark callbacks; values of the wrong kind throw
 * ClassCastException inside invoke.
 */
class TrashScreenItemContent(
  val items: List<Any>,
  val scope: Any?,
  val trashManager: Any?,
  val revisionDelegate: MutableState<*>,
  val classId: Int,
) : Function4<Any?, Any?, Any?, Any?, Unit> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(
    itemScope: Any?,
    indexValue: Any?,
    composerValue: Any?,
    changedValue: Any?,
  ) {
    when (classId) {
      0 -> {
        val lazyScope = itemScope as LazyItemScope
        val index = (indexValue as Number).toInt()
        val composer = composerValue as GapComposer
        val changed = (changedValue as Number).toInt()
        // Bits 0b0110 describe the scope and bits 0b0011_0000 the index. Where the caller left
        // them unset they are filled from composer.changed: 0b0100 or 0b0010_0000 means changed,
        // and 0b0010 or 0b0001_0000 means same.
        var dirty = changed
        if (changed and 0b0110 == 0) {
          dirty = dirty or if (composer.changed(lazyScope)) 0b0100 else 0b0010
        }
        if (changed and 0b00110000 == 0) {
          dirty = dirty or if (composer.changed(index)) 0b0010_0000 else 0b0001_0000
        }
        // The second argument is false only when the masked flags equal 0b01001_0010: scope same,
        // index same, bit 0 clear and the caller's 0b1000_0000 bit set. For example, changed = 0
        // with an unchanged scope and a new index gives dirty 0b0010_0010, masked to 0b0000_0010,
        // so the body runs.
        if (composer.shouldExecute(dirty and 0b0001, dirty and 0b01001_0011 != 0b01001_0010)) {
          // This throws if index is past the end of items or if the element is not a
          // TrashManager.Entry.
          val entry = items[index] as TrashManager.Entry
          composer.startReplaceGroup(-973053473)
          val card: @Composable () -> Unit = {
            Card(
              modifier =
                Modifier
                  .fillMaxWidth(),
              content =
                rememberComposableLambda(
                  1522129288,
                  true,
                  TrashScreenEntryLambda(
                    scope as CoroutineScope,
                    trashManager as TrashManager,
                    entry,
                    revisionDelegate,
                    0,
                  ),
                ) as (@Composable ColumnScope.() -> Unit),
            )
          }
          // Composable content is run on the composer handed in by the lazy list.
          (card as (Composer, Int) -> Unit).invoke(composer, 0)
          // This closes the group opened by startReplaceGroup above, so the composer's group
          // nesting stays balanced.
          composer.end(false)
        } else {
          // Nothing this row depends on has changed, so its earlier output is kept.
          composer.skipToGroupEnd()
        }
        Unit
      }

      1 -> {
        val lazyScope = itemScope as LazyItemScope
        val index = (indexValue as Number).toInt()
        val composer = composerValue as GapComposer
        val changed = (changedValue as Number).toInt()
        var dirty = changed
        if (changed and 0b0110 == 0) {
          dirty = dirty or if (composer.changed(lazyScope)) 0b0100 else 0b0010
        }
        if (changed and 0b00110000 == 0) {
          dirty = dirty or if (composer.changed(index)) 0b0010_0000 else 0b0001_0000
        }
        if (composer.shouldExecute(dirty and 0b0001, dirty and 0b01001_0011 != 0b01001_0010)) {
          // Flag handling is the same as in branch 0. Here the row is a RemoteConnection, and
          // scope is the per-connection callback handed to the card content.
          val connection = items[index] as RemoteConnection
          composer.startReplaceGroup(-895194493)
          val card: @Composable () -> Unit = {
            Card(
              modifier =
                Modifier
                  .fillMaxWidth(),
              content =
                rememberComposableLambda(
                  -667859647,
                  true,
                  TrashScreenEntryLambda(
                    scope as (RemoteConnection) -> Unit,
                    connection,
                    trashManager as ConnectionsViewModel,
                    revisionDelegate,
                    2,
                  ),
                ) as (@Composable ColumnScope.() -> Unit),
            )
          }
          (card as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.end(false)
        } else {
          composer.skipToGroupEnd()
        }
        Unit
      }

      2 -> {
        val lazyScope = itemScope as LazyItemScope
        val index = (indexValue as Number).toInt()
        val composer = composerValue as GapComposer
        val changed = (changedValue as Number).toInt()
        val duplicatesViewModel = trashManager as DuplicatesViewModel
        var dirty = changed
        if (changed and 0b0110 == 0) {
          dirty = dirty or if (composer.changed(lazyScope)) 0b0100 else 0b0010
        }
        if (changed and 0b00110000 == 0) {
          dirty = dirty or if (composer.changed(index)) 0b0010_0000 else 0b0001_0000
        }
        if (composer.shouldExecute(dirty and 0b0001, dirty and 0b01001_0011 != 0b01001_0010)) {
          val group = items[index] as DuplicateScanner.DuplicateGroup
          composer.startReplaceGroup(-1696269919)
          // Selection and size text are read on each run of this row, so the card reflects the
          // current DuplicatesState value.
          val selected = (revisionDelegate.value as DuplicatesState).selected
          // The byte count in group.size becomes a short, locale-aware size string for display.
          val sizeText = Formatter.formatFileSize(scope as Context, group.size)
          val duplicateCard: @Composable () -> Unit = {
            DuplicateGroupCard(
              group,
              selected,
              sizeText,
              {
                duplicatesViewModel.toggle(it)
              },
              {
                // keepBest receives the whole group, while toggle above receives whatever value
                // DuplicateGroupCard passes to it.
                duplicatesViewModel.keepBest(group)
              },
            )
          }
          (duplicateCard as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.end(false)
        } else {
          composer.skipToGroupEnd()
        }
        Unit
      }

      else -> {
        val gridScope = itemScope as LazyGridItemScope
        val index = (indexValue as Number).toInt()
        val composer = composerValue as GapComposer
        val changed = (changedValue as Number).toInt()
        val restoreBookmark = trashManager as (Bookmark) -> Unit
        val restoreDeleted = scope as (Bookmark) -> Unit
        var dirty = changed
        if (changed and 0b0110 == 0) {
          dirty = dirty or if (composer.changed(gridScope)) 0b0100 else 0b0010
        }
        if (changed and 0b00110000 == 0) {
          dirty = dirty or if (composer.changed(index)) 0b0010_0000 else 0b0001_0000
        }
        if (composer.shouldExecute(dirty and 0b0001, dirty and 0b01001_0011 != 0b01001_0010)) {
          val bookmark = items[index] as Bookmark
          composer.startReplaceGroup(-502570283)
          // The Boolean held in revisionDelegate is passed to BookmarkCard as its locked flag.
          val locked = revisionDelegate.value as Boolean
          // The checks are joined with or rather than ||, so all three changed calls run on every
          // pass in a fixed order. This keeps the composer's stored comparison values aligned.
          val clickChanged =
            composer.changed(restoreDeleted) or composer.changedInstance(bookmark) or
              composer.changed(restoreBookmark)
          var rememberedClick = composer.rememberedValue()
          // A new click handler is built only when a captured value changed or nothing has been
          // remembered yet. Otherwise the stored handler is reused, so BookmarkCard gets the same
          // onClick instance across recompositions.
          if (clickChanged || rememberedClick === Composer.Empty) {
            rememberedClick =
              TrashScreenEntryClickLambda(restoreDeleted, bookmark, restoreBookmark, revisionDelegate, 2)
            composer.updateRememberedValue(rememberedClick)
          }
          val onClick = rememberedClick as () -> Unit
          val bookmarkCard: @Composable () -> Unit = {
            BookmarkCard(
              bookmark,
              locked,
              onClick,
            )
          }
          (bookmarkCard as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.end(false)
        } else {
          composer.skipToGroupEnd()
        }
        Unit
      }
    }
  }
}
