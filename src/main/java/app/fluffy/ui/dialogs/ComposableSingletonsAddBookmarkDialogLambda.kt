/*
 * Provides the small composable pieces used as dialog titles, labels, buttons and icons, each
 * picked by the integer given to the constructor. Every branch except one takes a composer and a
 * change mask. It either emits its content or calls skipToGroupEnd so the composer reuses what it
 * emitted last time. Most branches draw a single string resource or icon. One branch builds a row
 * from layout-node calls: a progress indicator beside a text. Five icon branches build an
 * ImageVector from path commands on first use and store it in a shared static field, so every
 * later call reuses the same vector.
 */
package app.fluffy.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material3.CircularProgressIndicator_4lLiAd8
import androidx.compose.material3.Icon_ww6aTOc_2
import androidx.compose.material3.Text_Nvy7gAk
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.dp

import app.fluffy.R
import app.fluffy.util.FileSort

import coil3.size._doneAll
import coil3.size._installDesktop
import coil3.size.arrowBack
import coil3.size.search
import coil3.size.stringResource
import coil3.util.DrawableUtils

import kotlin.io.add
import kotlin.math._factCheck
import kotlin.text.moreVert

import okhttp3.Cookie
import okhttp3.Headers

/**
 * Composable content lambdas of the dialogs; [classId] selects which one is drawn.
 */
class ComposableSingletonsAddBookmarkDialogLambda(val classId: Int) : Function2<Any?, Any?, Any> {
  /**
   * p1 must be the composer and p2 the change mask, except for branch 2, where both must be Long;
   * any other type throws ClassCastException before anything is emitted. Every branch returns
   * Unit, so the Any result carries no information.
   */
  override fun invoke(p1: Any?, p2: Any?): Any {
    // classId is fixed at construction, so one instance always draws the same piece; values 0 to
    // 28 have their own branch and anything else falls to the else branch.
    when (classId) {
      0 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        // The mask is split into two arguments: changed and 1, and whether the low two bits differ
        // from 2. Worked example: for changed = 2 the second argument is false and the first is 0;
        // for changed = 3 the second is true and the first is 1; for changed = 0 the second is
        // true and the first is 0. This same test is repeated in every composer branch.
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Only the string resource differs between the Text branches; all other arguments are
          // passed as the same zero, null or false values in every Text call.
          Text_Nvy7gAk(
            stringResource(R.string.add_bookmark, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          // Skipping keeps the content emitted by the previous composition for this group, so the
          // text is not read again when nothing relevant changed.
          composer.skipToGroupEnd()
        }
        // Falling through to this return without emitting anything is valid only because
        // skipToGroupEnd has already closed the group.
        return Unit
      }
      1 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // This is the same Text call as branch 0, with the bookmark name string in place of the
          // add bookmark string.
          Text_Nvy7gAk(
            stringResource(R.string.bookmark_name, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      2 -> {
        // Only checks that both arguments are Long values.
        p1 as Long
        // p1 is cast first, so a wrong p1 throws before p2 is checked; no composer is touched and
        // nothing is drawn.
        p2 as Long
        return Unit
      }
      3 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // A null content description leaves this back arrow without spoken text; only the search
          // and more-options icons below pass a description.
          Icon_ww6aTOc_2(arrowBack, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      4 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // The description is read through stringResource inside the composition, so it follows
          // the current locale.
          Icon_ww6aTOc_2(
            search,
            stringResource(R.string.search, composer),
            null, 0L, composer, 0, 12,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      5 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // This draws the password-required string; branch 6 differs only in using the
          // password_plain string.
          Text_Nvy7gAk(
            stringResource(R.string.password_required, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      6 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text_Nvy7gAk(
            stringResource(R.string.password_plain, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      7 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Branches 7 and 25 draw the same delete string, so changing one label does not change
          // the other.
          Text_Nvy7gAk(
            stringResource(R.string.delete, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      8 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // The add icon is passed without a description, with the same trailing arguments as the
          // other undescribed icons.
          Icon_ww6aTOc_2(add, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      9 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Branches 9, 11 and 17 all draw archive_comment; each classId is a separate piece, so a
          // caller can use any of them and get identical text.
          Text_Nvy7gAk(
            stringResource(R.string.archive_comment, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      10 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Icon_ww6aTOc_2(
            moreVert,
            stringResource(R.string.more_options, composer),
            null, 0L, composer, 0, 12,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      11 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text_Nvy7gAk(
            stringResource(R.string.archive_comment, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      12 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Branch 12 and the else branch both draw test_archive.
          Text_Nvy7gAk(
            stringResource(R.string.test_archive, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      13 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        // When the composer does execute this branch, it emits nothing at all; the only effect is
        // skipping when told to skip.
        if (!composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      14 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // This draws the updating_archive string alone; the row that pairs it with a spinner is
          // in branch 15.
          Text_Nvy7gAk(
            stringResource(R.string.updating_archive, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      15 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Row with a progress indicator and a "please wait" text, 16dp apart
          val verticalAlignment = Alignment.Companion.CenterVertically
          // The 16dp spacing goes between the row's children and has no effect on their outer
          // edges; children are centered vertically.
          val measurePolicy = rowMeasurePolicy(
            Arrangement.spacedBy(16.0f.dp),
            verticalAlignment,
            composer,
            54,
          )
          // The key hash, the composition locals and the modifier are read before the node is
          // started, because the Updater calls below store them on the node.
          val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
          val localMap = composer.currentCompositionLocalScope()
          val modifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
          // The node must be started before createNode or useNode, and it stays open until
          // end(true), so every child emitted in between belongs to this row.
          composer.startReusableNode()
          // A new LayoutNode is created only while the composer is inserting, which happens the
          // first time; on recomposition useNode reuses the existing node, and the setters below
          // update it.
          if (composer.inserting) {
            composer.createNode(LayoutNode.Constructor)
          } else {
            composer.useNode()
          }
          // The measure policy, the locals and the key hash are applied in this order; the
          // modifier is set last, after reconcile_impl.
          Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
          Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
          Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
          Updater.reconcile_impl(composer)
          Updater.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
          // Children are laid out in the order they are emitted, so the indicator sits left of the
          // text, with 16dp between them.
          CircularProgressIndicator_4lLiAd8(null, 0L, 0.0f, 0L, 0, 0.0f, composer, 0, 63)
          Text_Nvy7gAk(
            stringResource(R.string.please_wait, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
          // This closes the node opened by startReusableNode; without it the group would stay open
          // and the rest of the composition would nest inside this row.
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      16 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // This draws extract_all; branch 21 draws extract_selected for the partial case.
          Text_Nvy7gAk(
            stringResource(R.string.extract_all, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      17 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text_Nvy7gAk(
            stringResource(R.string.archive_comment, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      18 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // The icon is built once and cached
          var _fileOpen: ImageVector? = DrawableUtils._fileOpen
          if (_fileOpen == null) {
            // Path coordinates are given in a 24 by 24 viewport, which is drawn at 24dp by default
            // and scaled when the icon is sized differently.
            val builder = ImageVector.Builder(
              name = "Filled.FileOpen",
              defaultWidth = 24.0f.dp,
              defaultHeight = 24.0f.dp,
              viewportWidth = 24.0f,
              viewportHeight = 24.0f,
            )
            val fillPainter = SolidColor(Color.Companion.Black)
            val pathBuilder = Headers.Builder(1)
            // Trace of the outline: from (14,2) across to x=6, a curve to (4,4), down 16 to
            // (4,20), a curve to (5.99,22), across to (15,22), up 8 to (15,14), right 5 to
            // (20,14), up to (20,8), then back to the start at (14,2).
            pathBuilder.moveTo(14.0f, 2.0f)
            pathBuilder.horizontalLineTo(6.0f)
            pathBuilder.curveTo(4.9f, 2.0f, 4.0f, 2.9f, 4.0f, 4.0f)
            pathBuilder.verticalLineToRelative(16.0f)
            pathBuilder.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 1.99f, 2.0f)
            pathBuilder.horizontalLineTo(15.0f)
            pathBuilder.verticalLineToRelative(-8.0f)
            pathBuilder.horizontalLineToRelative(5.0f)
            pathBuilder.verticalLineTo(8.0f)
            pathBuilder.lineTo(14.0f, 2.0f)
            pathBuilder.close()
            // The second subpath is the triangle (13,9), (13,3.5), (18.5,9).
            pathBuilder.moveTo(13.0f, 9.0f)
            pathBuilder.verticalLineTo(3.5f)
            pathBuilder.lineTo(18.5f, 9.0f)
            pathBuilder.horizontalLineTo(13.0f)
            pathBuilder.close()
            // Third subpath: from (17,21.66) up to y=16, right 5.66 to x=22.66, down 2 to y=18,
            // left 2.24 to x=20.42, diagonal to (23.37,20.95), then (21.96,22.36), on to
            // (19,19.41), then down 2.24 to y=21.65.
            pathBuilder.moveTo(17.0f, 21.66f)
            pathBuilder.verticalLineTo(16.0f)
            pathBuilder.horizontalLineToRelative(5.66f)
            pathBuilder.verticalLineToRelative(2.0f)
            pathBuilder.horizontalLineToRelative(-2.24f)
            pathBuilder.lineToRelative(2.95f, 2.95f)
            pathBuilder.lineToRelative(-1.41f, 1.41f)
            pathBuilder.lineTo(19.0f, 19.41f)
            pathBuilder.lineToRelative(0.0f, 2.24f)
            pathBuilder.horizontalLineTo(17.0f)
            pathBuilder.close()
            // Every subpath above is added as one path with a single black fill; the Icon call
            // below replaces that colour with its tint.
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, 0, fillPainter)
            // The field is written only after build returns, so a half-built vector is never
            // stored.
            _fileOpen = builder.build()
            DrawableUtils._fileOpen = _fileOpen
          }
          Icon_ww6aTOc_2(_fileOpen, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      19 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text_Nvy7gAk(
            stringResource(R.string.select_entries, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      20 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // _factCheck is a top-level value, read and written directly here rather than through an
          // object as the other caches are.
          var factCheck: ImageVector? = _factCheck
          if (factCheck == null) {
            // autoMirror makes the vector flip horizontally in right-to-left layouts, so the check
            // mark moves to the other side.
            val builder = ImageVector.Builder(
              name = "AutoMirrored.Filled.FactCheck",
              defaultWidth = 24.0f.dp,
              defaultHeight = 24.0f.dp,
              viewportWidth = 24.0f,
              viewportHeight = 24.0f,
              autoMirror = true,
            )
            val fillPainter = SolidColor(Color.Companion.Black)
            val pathBuilder = Headers.Builder(1)
            pathBuilder.moveTo(20.0f, 3.0f)
            pathBuilder.horizontalLineTo(4.0f)
            pathBuilder.curveTo(2.9f, 3.0f, 2.0f, 3.9f, 2.0f, 5.0f)
            pathBuilder.verticalLineToRelative(14.0f)
            pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            pathBuilder.horizontalLineToRelative(16.0f)
            pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            pathBuilder.verticalLineTo(5.0f)
            pathBuilder.curveTo(22.0f, 3.9f, 21.1f, 3.0f, 20.0f, 3.0f)
            pathBuilder.close()
            pathBuilder.moveTo(10.0f, 17.0f)
            pathBuilder.horizontalLineTo(5.0f)
            pathBuilder.verticalLineToRelative(-2.0f)
            pathBuilder.horizontalLineToRelative(5.0f)
            pathBuilder.verticalLineTo(17.0f)
            pathBuilder.close()
            pathBuilder.moveTo(10.0f, 13.0f)
            pathBuilder.horizontalLineTo(5.0f)
            pathBuilder.verticalLineToRelative(-2.0f)
            pathBuilder.horizontalLineToRelative(5.0f)
            pathBuilder.verticalLineTo(13.0f)
            pathBuilder.close()
            pathBuilder.moveTo(10.0f, 9.0f)
            pathBuilder.horizontalLineTo(5.0f)
            pathBuilder.verticalLineTo(7.0f)
            pathBuilder.horizontalLineToRelative(5.0f)
            pathBuilder.verticalLineTo(9.0f)
            pathBuilder.close()
            // Check-mark trace: (14.82,15) to (12,12.16), then relative steps to (13.41,10.75) and
            // (14.82,12.17), to (17.99,9), then to (19.41,10.42), and back to (14.82,15).
            pathBuilder.moveTo(14.82f, 15.0f)
            pathBuilder.lineTo(12.0f, 12.16f)
            pathBuilder.lineToRelative(1.41f, -1.41f)
            pathBuilder.lineToRelative(1.41f, 1.42f)
            pathBuilder.lineTo(17.99f, 9.0f)
            pathBuilder.lineToRelative(1.42f, 1.42f)
            pathBuilder.lineTo(14.82f, 15.0f)
            pathBuilder.close()
            // This is the only icon here that passes 1 rather than 0 as the second argument to
            // addPath.
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, 1, fillPainter)
            factCheck = builder.build()
            _factCheck = factCheck
          }
          Icon_ww6aTOc_2(factCheck, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      21 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text_Nvy7gAk(
            stringResource(R.string.extract_selected, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      22 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Same build-once pattern as above, with the cache in the _doneAll value.
          var doneAll: ImageVector? = _doneAll
          if (doneAll == null) {
            val builder = ImageVector.Builder(
              name = "Filled.DoneAll",
              defaultWidth = 24.0f.dp,
              defaultHeight = 24.0f.dp,
              viewportWidth = 24.0f,
              viewportHeight = 24.0f,
            )
            val fillPainter = SolidColor(Color.Companion.Black)
            val pathBuilder = Headers.Builder(1)
            pathBuilder.moveTo(18.0f, 7.0f)
            pathBuilder.lineToRelative(-1.41f, -1.41f)
            pathBuilder.lineToRelative(-6.34f, 6.34f)
            pathBuilder.lineToRelative(1.41f, 1.41f)
            pathBuilder.lineTo(18.0f, 7.0f)
            pathBuilder.close()
            pathBuilder.moveTo(22.24f, 5.59f)
            pathBuilder.lineTo(11.66f, 16.17f)
            pathBuilder.lineTo(7.48f, 12.0f)
            pathBuilder.lineToRelative(-1.41f, 1.41f)
            pathBuilder.lineTo(11.66f, 19.0f)
            // From (11.66,19) the relative step (12,-12) reaches (23.66,7); the next step of
            // (-1.42,-1.41) lands on (22.24,5.59), the point where this subpath started, so close
            // adds no visible edge.
            pathBuilder.lineToRelative(12.0f, -12.0f)
            pathBuilder.lineToRelative(-1.42f, -1.41f)
            pathBuilder.close()
            pathBuilder.moveTo(0.41f, 13.41f)
            pathBuilder.lineTo(6.0f, 19.0f)
            pathBuilder.lineToRelative(1.41f, -1.41f)
            pathBuilder.lineTo(1.83f, 12.0f)
            pathBuilder.lineTo(0.41f, 13.41f)
            pathBuilder.close()
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, 0, fillPainter)
            doneAll = builder.build()
            _doneAll = doneAll
          }
          Icon_ww6aTOc_2(doneAll, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      23 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text_Nvy7gAk(
            stringResource(R.string.add_files, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      24 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // This icon's cache is the _comment field on FileSort.
          var _comment: ImageVector? = FileSort._comment
          if (_comment == null) {
            val builder = ImageVector.Builder(
              name = "Filled.Comment",
              defaultWidth = 24.0f.dp,
              defaultHeight = 24.0f.dp,
              viewportWidth = 24.0f,
              viewportHeight = 24.0f,
            )
            val fillPainter = SolidColor(Color.Companion.Black)
            val pathBuilder = Headers.Builder(1)
            pathBuilder.moveTo(21.99f, 4.0f)
            pathBuilder.curveToRelative(0.0f, -1.1f, -0.89f, -2.0f, -1.99f, -2.0f)
            pathBuilder.lineTo(4.0f, 2.0f)
            pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            pathBuilder.verticalLineToRelative(12.0f)
            pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            pathBuilder.horizontalLineToRelative(14.0f)
            pathBuilder.lineToRelative(4.0f, 4.0f)
            // Trace: after the bottom edge reaches (18,18), the tail steps to (22,22), and
            // (-0.01,-18) returns to (21.99,4), the starting point.
            pathBuilder.lineToRelative(-0.01f, -18.0f)
            pathBuilder.close()
            pathBuilder.moveTo(18.0f, 14.0f)
            pathBuilder.lineTo(6.0f, 14.0f)
            pathBuilder.verticalLineToRelative(-2.0f)
            pathBuilder.horizontalLineToRelative(12.0f)
            pathBuilder.verticalLineToRelative(2.0f)
            pathBuilder.close()
            pathBuilder.moveTo(18.0f, 11.0f)
            pathBuilder.lineTo(6.0f, 11.0f)
            pathBuilder.lineTo(6.0f, 9.0f)
            pathBuilder.horizontalLineToRelative(12.0f)
            pathBuilder.verticalLineToRelative(2.0f)
            pathBuilder.close()
            pathBuilder.moveTo(18.0f, 8.0f)
            pathBuilder.lineTo(6.0f, 8.0f)
            pathBuilder.lineTo(6.0f, 6.0f)
            pathBuilder.horizontalLineToRelative(12.0f)
            pathBuilder.verticalLineToRelative(2.0f)
            pathBuilder.close()
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, 0, fillPainter)
            _comment = builder.build()
            FileSort._comment = _comment
          }
          Icon_ww6aTOc_2(_comment, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      25 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text_Nvy7gAk(
            stringResource(R.string.delete, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      26 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // The delete icon is read from Cookie.delete and drawn without a description.
          Icon_ww6aTOc_2(Cookie.delete, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      27 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // This draws the install_open_with label; branch 28 supplies the icon that goes with it.
          Text_Nvy7gAk(
            stringResource(R.string.install_open_with, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      28 -> {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          var installDesktop: ImageVector? = _installDesktop
          if (installDesktop == null) {
            val builder = ImageVector.Builder(
              name = "Filled.InstallDesktop",
              defaultWidth = 24.0f.dp,
              defaultHeight = 24.0f.dp,
              viewportWidth = 24.0f,
              viewportHeight = 24.0f,
            )
            // fillPainter is a var because the second path gets its own SolidColor instance.
            var fillPainter = SolidColor(Color.Companion.Black)
            val pathBuilder = Headers.Builder(1)
            pathBuilder.moveTo(20.0f, 17.0f)
            pathBuilder.horizontalLineTo(4.0f)
            pathBuilder.verticalLineTo(5.0f)
            pathBuilder.horizontalLineToRelative(8.0f)
            pathBuilder.verticalLineTo(3.0f)
            pathBuilder.horizontalLineTo(4.0f)
            pathBuilder.curveTo(2.89f, 3.0f, 2.0f, 3.89f, 2.0f, 5.0f)
            pathBuilder.verticalLineToRelative(12.0f)
            pathBuilder.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
            pathBuilder.horizontalLineToRelative(4.0f)
            pathBuilder.verticalLineToRelative(2.0f)
            pathBuilder.horizontalLineToRelative(8.0f)
            pathBuilder.verticalLineToRelative(-2.0f)
            pathBuilder.horizontalLineToRelative(4.0f)
            pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            pathBuilder.verticalLineToRelative(-3.0f)
            pathBuilder.horizontalLineToRelative(-2.0f)
            pathBuilder.verticalLineTo(17.0f)
            pathBuilder.close()
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, 0, fillPainter)
            // Both paths use black, but each addPath call receives its own painter instance.
            fillPainter = SolidColor(Color.Companion.Black)
            val arrowPathBuilder = Headers.Builder(1)
            // Arrow trace: from (17,14) to (22,9), then (20.59,7.59), then (18,10.17), up 7.17 to
            // (18,3), left to (16,3), down to (16,10.17), then (13.41,7.59) and (12,9), and close
            // returns to (17,14).
            arrowPathBuilder.moveTo(17.0f, 14.0f)
            arrowPathBuilder.lineToRelative(5.0f, -5.0f)
            arrowPathBuilder.lineToRelative(-1.41f, -1.41f)
            arrowPathBuilder.lineToRelative(-2.59f, 2.58f)
            arrowPathBuilder.lineToRelative(0.0f, -7.17f)
            arrowPathBuilder.lineToRelative(-2.0f, 0.0f)
            arrowPathBuilder.lineToRelative(0.0f, 7.17f)
            arrowPathBuilder.lineToRelative(-2.59f, -2.58f)
            arrowPathBuilder.lineToRelative(-1.41f, 1.41f)
            arrowPathBuilder.close()
            // The arrow is added after the screen outline, so it is drawn on top of it; both paths
            // go into the one builder and become one vector.
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, arrowPathBuilder.namesAndValues, 0, fillPainter)
            installDesktop = builder.build()
            _installDesktop = installDesktop
          }
          Icon_ww6aTOc_2(installDesktop, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      else -> {
        // Any classId outside 0 to 28, for example 29 or -1, lands here and draws the test_archive
        // string.
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text_Nvy7gAk(
            stringResource(R.string.test_archive, composer),
            null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
          )
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
    }
  }
}
