/*
 * Implements many two-argument functions in one class, with the body chosen by the integer given
 * to the constructor. Some bodies work on coroutine contexts: joining element strings, adding an
 * element while keeping the continuation interceptor outermost, counting elements, and gathering
 * thread-local elements into a ThreadState. Cases 1 to 21 are composable content: given a composer
 * and change flags, each either emits one text label or icon, or skips its group. Several icons
 * are built from vector paths on first use and stored in static fields, so later calls reuse the
 * same ImageVector.
 */
package kotlin.coroutines;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.SolidColor;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.VectorKt;
import androidx.compose.ui.unit.DpKt;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.work.WorkManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;
import kotlinx.coroutines.internal.ThreadLocalElement;
import kotlinx.coroutines.internal.ThreadState;
import okhttp3.Headers;

/**
 * One instance serves one body, chosen at construction; any id without an explicit case falls to
 * the ThreadState body at the end.
 */
public final class CombinedContextExternalSyntheticLambda0 implements Function2 {
    /**
     * Selects the switch branch in invoke and cannot change after construction.
     */
    public final int classId;

    public CombinedContextExternalSyntheticLambda0(int index) {
        this.classId = index;
    }

    /**
     * Each branch casts the two arguments to the types it expects, so passing other types throws
     * ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        // Default result for case 27 when the element is not thread-local: the accumulator passes
        // through unchanged.
        Object result = first;
        // Base modifier for the icons that are given a fixed size of 18.
        Modifier.Companion companion = Modifier.Companion.$$INSTANCE;
        // Returned by every composable branch, since they have nothing to give back.
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            case 0: {
                String acc = (String) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                // An empty accumulator takes the element string without a leading separator: ""
                // then A gives "A", then B gives "A, B". This is the same joining as
                // CombinedContext.toString.
                return acc.length() == 0 ? element.toString() : acc + ", " + element;
            }
            case 1: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                // The low bit and the low two bits of flags feed the composer's decision. Flags 2
                // gives 0 and false, which lets it skip; flags 3 gives 1 and true, so the label is
                // emitted. On a skip, skipToGroupEnd jumps past this group's content.
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    // Across the Text calls here, only the label string differs; every other
                    // argument is identical.
                    TextKt.Text__4IGK_g("Filename", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 2: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    // Reads a static cache. Only while it is still null is the vector built and
                    // stored; after that, later calls draw the stored instance.
                    ImageVector createNewFolder = CursorUtil._createNewFolder;
                    if (createNewFolder == null) {
                        // Width, height and both viewport sizes are all 24, so the path
                        // coordinates below lie in a 24-unit square.
                        ImageVector.Builder builder = new ImageVector.Builder("Filled.CreateNewFolder", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        // Ensures VectorKt is initialised before the path is built
                        int vectorInit = VectorKt.$r8$clinit;
                        SolidColor solidColor = new SolidColor(Color.Black);
                        // Used here to record path commands: each call appends one command, and
                        // namesAndValues passes the list to addPath.
                        Headers.Builder pathBuilder = new Headers.Builder(1);
                        // Absolute and relative commands mix: moveTo(20, 6), then
                        // horizontalLineToRelative(-8) reaches (12, 6), and lineToRelative(-2, -2)
                        // reaches (10, 4).
                        pathBuilder.moveTo(20.0f, 6.0f);
                        pathBuilder.horizontalLineToRelative(-8.0f);
                        pathBuilder.lineToRelative(-2.0f, -2.0f);
                        pathBuilder.lineTo(4.0f, 4.0f);
                        // Relative curves round the corners; from (4, 4) this one ends 1.99 left
                        // and 2 down, at (2.01, 6).
                        pathBuilder.curveToRelative(-1.11f, 0.0f, -1.99f, 0.89f, -1.99f, 2.0f);
                        pathBuilder.lineTo(2.0f, 18.0f);
                        pathBuilder.curveToRelative(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.horizontalLineToRelative(16.0f);
                        pathBuilder.curveToRelative(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f);
                        pathBuilder.lineTo(22.0f, 8.0f);
                        pathBuilder.curveToRelative(0.0f, -1.11f, -0.89f, -2.0f, -2.0f, -2.0f);
                        // close ends the outer outline; the next moveTo starts a second subpath in
                        // the same fill.
                        pathBuilder.close();
                        // From (19, 14): left 3 to (16, 14), down 3 to (16, 17), left 2 to (14,
                        // 17), up 3 to (14, 14), left 3 to (11, 14), up 2 to (11, 12), right 3 to
                        // (14, 12), up to (14, 9), right 2 to (16, 9), down 3 to (16, 12), right 3
                        // to (19, 12), and down 2 back to (19, 14).
                        pathBuilder.moveTo(19.0f, 14.0f);
                        pathBuilder.horizontalLineToRelative(-3.0f);
                        pathBuilder.verticalLineToRelative(3.0f);
                        pathBuilder.horizontalLineToRelative(-2.0f);
                        pathBuilder.verticalLineToRelative(-3.0f);
                        pathBuilder.horizontalLineToRelative(-3.0f);
                        pathBuilder.verticalLineToRelative(-2.0f);
                        pathBuilder.horizontalLineToRelative(3.0f);
                        pathBuilder.lineTo(14.0f, 9.0f);
                        pathBuilder.horizontalLineToRelative(2.0f);
                        pathBuilder.verticalLineToRelative(3.0f);
                        pathBuilder.horizontalLineToRelative(3.0f);
                        pathBuilder.verticalLineToRelative(2.0f);
                        pathBuilder.close();
                        // Adds all recorded commands as one path with the black fill; build then
                        // produces the vector that is cached.
                        ImageVector.Builder.addPath_oIyEayM$default(builder, pathBuilder.namesAndValues, 0, solidColor);
                        createNewFolder = builder.build();
                        // Stored before the icon is drawn, so later runs of this branch skip the
                        // build.
                        CursorUtil._createNewFolder = createNewFolder;
                    }
                    // Passes a content description, unlike the icons in cases 12, 14, 16, 18 and
                    // 21, which pass null.
                    IconKt.Icon_ww6aTOc(createNewFolder, "New Folder", null, 0L, composer, 48, 12);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 3: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Password (optional)", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 4: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Create New Folder", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 5: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Folder name", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 6: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Copy…", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 7: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Rename", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 8: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("New name", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 9: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    // The vector comes from SQLite.getArchive() rather than a cache in this class,
                    // and the label is its content description.
                    IconKt.Icon_ww6aTOc(SQLite.getArchive(), "Tasks", null, 0L, composer, 48, 12);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 10: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    // Same pattern, with the vector from DpKt.getSettings().
                    IconKt.Icon_ww6aTOc(DpKt.getSettings(), "Settings", null, 0L, composer, 48, 12);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 11: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    // Cached in DBUtil._folderOpen with the same null check as case 2.
                    ImageVector folderOpen = DBUtil._folderOpen;
                    if (folderOpen == null) {
                        ImageVector.Builder builder = new ImageVector.Builder("Filled.FolderOpen", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        // Ensures VectorKt is initialised before the path is built
                        int vectorInit = VectorKt.$r8$clinit;
                        SolidColor solidColor = new SolidColor(Color.Black);
                        Headers.Builder pathBuilder = new Headers.Builder(1);
                        pathBuilder.moveTo(20.0f, 6.0f);
                        pathBuilder.horizontalLineToRelative(-8.0f);
                        pathBuilder.lineToRelative(-2.0f, -2.0f);
                        pathBuilder.lineTo(4.0f, 4.0f);
                        // Corner curves here use 1.1 and 0.9 where case 2 uses 1.11 and 0.89; the
                        // outer outline is otherwise the same.
                        pathBuilder.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f);
                        pathBuilder.lineTo(2.0f, 18.0f);
                        pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.horizontalLineToRelative(16.0f);
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.lineTo(22.0f, 8.0f);
                        pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                        pathBuilder.close();
                        // Inner rectangle: (20, 18) to (4, 18) to (4, 8), right 16 to (20, 8),
                        // then down 10 back to (20, 18).
                        pathBuilder.moveTo(20.0f, 18.0f);
                        pathBuilder.lineTo(4.0f, 18.0f);
                        pathBuilder.lineTo(4.0f, 8.0f);
                        pathBuilder.horizontalLineToRelative(16.0f);
                        pathBuilder.verticalLineToRelative(10.0f);
                        pathBuilder.close();
                        ImageVector.Builder.addPath_oIyEayM$default(builder, pathBuilder.namesAndValues, 0, solidColor);
                        folderOpen = builder.build();
                        DBUtil._folderOpen = folderOpen;
                    }
                    IconKt.Icon_ww6aTOc(folderOpen, "Pick SAF Folder", null, 0L, composer, 48, 12);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 12: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    // Builds three subpaths in one black fill: a back outline, a front outline and
                    // a rectangle inside the front one.
                    ImageVector contentCopy = WorkManager._contentCopy;
                    if (contentCopy == null) {
                        ImageVector.Builder builder = new ImageVector.Builder("Filled.ContentCopy", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        // Ensures VectorKt is initialised before the path is built
                        int vectorInit = VectorKt.$r8$clinit;
                        SolidColor solidColor = new SolidColor(Color.Black);
                        Headers.Builder pathBuilder = new Headers.Builder(1);
                        // First subpath: (16, 1) left to (4, 1), curve to (2, 3), down 14 to (2,
                        // 17), right 2 to (4, 17), up to (4, 3), right 12 to (16, 3), then back to
                        // (16, 1).
                        pathBuilder.moveTo(16.0f, 1.0f);
                        pathBuilder.lineTo(4.0f, 1.0f);
                        pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        pathBuilder.verticalLineToRelative(14.0f);
                        pathBuilder.horizontalLineToRelative(2.0f);
                        pathBuilder.lineTo(4.0f, 3.0f);
                        pathBuilder.horizontalLineToRelative(12.0f);
                        pathBuilder.lineTo(16.0f, 1.0f);
                        pathBuilder.close();
                        pathBuilder.moveTo(19.0f, 5.0f);
                        pathBuilder.lineTo(8.0f, 5.0f);
                        pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        pathBuilder.verticalLineToRelative(14.0f);
                        pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.horizontalLineToRelative(11.0f);
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.lineTo(21.0f, 7.0f);
                        pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                        pathBuilder.close();
                        // Rectangle inside the second outline: (19, 21), (8, 21), (8, 7), then
                        // right 11 to (19, 7) and down 14 back to (19, 21).
                        pathBuilder.moveTo(19.0f, 21.0f);
                        pathBuilder.lineTo(8.0f, 21.0f);
                        pathBuilder.lineTo(8.0f, 7.0f);
                        pathBuilder.horizontalLineToRelative(11.0f);
                        pathBuilder.verticalLineToRelative(14.0f);
                        pathBuilder.close();
                        ImageVector.Builder.addPath_oIyEayM$default(builder, pathBuilder.namesAndValues, 0, solidColor);
                        contentCopy = builder.build();
                        WorkManager._contentCopy = contentCopy;
                    }
                    // No description is given, and the modifier sets the drawn size to 18 instead
                    // of the vector's default of 24.
                    IconKt.Icon_ww6aTOc(contentCopy, null, SizeKt.size_3ABfNKs(companion, 18), 0L, composer, 432, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 13: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Zip", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 14: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    // The vector comes from MathKt.getFolderZip(), with the same size of 18 and
                    // null description as case 12.
                    IconKt.Icon_ww6aTOc(MathKt.getFolderZip(), null, SizeKt.size_3ABfNKs(companion, 18), 0L, composer, 432, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 15: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Move…", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 16: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    ImageVector driveFileMove = CursorUtil._driveFileMove;
                    if (driveFileMove == null) {
                        // The true argument, false in every other builder here, is the auto-mirror
                        // flag of ImageVector.Builder, so the icon flips in right-to-left layouts.
                        ImageVector.Builder builder = new ImageVector.Builder("AutoMirrored.Filled.DriveFileMove", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                        // Ensures VectorKt is initialised before the path is built
                        int vectorInit = VectorKt.$r8$clinit;
                        SolidColor solidColor = new SolidColor(Color.Black);
                        Headers.Builder pathBuilder = new Headers.Builder(1);
                        pathBuilder.moveTo(20.0f, 6.0f);
                        pathBuilder.horizontalLineToRelative(-8.0f);
                        pathBuilder.lineToRelative(-2.0f, -2.0f);
                        pathBuilder.lineTo(4.0f, 4.0f);
                        pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        pathBuilder.verticalLineToRelative(12.0f);
                        pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.horizontalLineToRelative(16.0f);
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.lineTo(22.0f, 8.0f);
                        pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                        pathBuilder.close();
                        // From (14, 18): up 3 to (14, 15), left 4 to (10, 15), up 4 to (10, 11),
                        // right 4 to (14, 11), up to (14, 8), diagonally to (19, 13), then
                        // diagonally back to (14, 18).
                        pathBuilder.moveTo(14.0f, 18.0f);
                        pathBuilder.verticalLineToRelative(-3.0f);
                        pathBuilder.horizontalLineToRelative(-4.0f);
                        pathBuilder.verticalLineToRelative(-4.0f);
                        pathBuilder.horizontalLineToRelative(4.0f);
                        pathBuilder.lineTo(14.0f, 8.0f);
                        pathBuilder.lineToRelative(5.0f, 5.0f);
                        pathBuilder.lineToRelative(-5.0f, 5.0f);
                        pathBuilder.close();
                        ImageVector.Builder.addPath_oIyEayM$default(builder, pathBuilder.namesAndValues, 0, solidColor);
                        driveFileMove = builder.build();
                        CursorUtil._driveFileMove = driveFileMove;
                    }
                    IconKt.Icon_ww6aTOc(driveFileMove, null, SizeKt.size_3ABfNKs(companion, 18), 0L, composer, 432, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 17: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Delete", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 18: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    ImageVector delete = DBUtil._delete;
                    if (delete == null) {
                        ImageVector.Builder builder = new ImageVector.Builder("Filled.Delete", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        // Ensures VectorKt is initialised before the path is built
                        int vectorInit = VectorKt.$r8$clinit;
                        SolidColor solidColor = new SolidColor(Color.Black);
                        Headers.Builder pathBuilder = new Headers.Builder(1);
                        // Body outline: from (6, 19), curve to (8, 21), right 8 to (16, 21), curve
                        // to (18, 19), up to y 7 at (18, 7), left to x 6 at (6, 7), then down 12
                        // back to (6, 19).
                        pathBuilder.moveTo(6.0f, 19.0f);
                        pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.horizontalLineToRelative(8.0f);
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.verticalLineTo(7.0f);
                        pathBuilder.horizontalLineTo(6.0f);
                        pathBuilder.verticalLineToRelative(12.0f);
                        pathBuilder.close();
                        // Top bar: (19, 4), left 3.5 to (15.5, 4), up-left to (14.5, 3), left 5 to
                        // (9.5, 3), down-left to (8.5, 4), to x 5, down 2 to (5, 6), right 14 to
                        // (19, 6), then up to y 4.
                        pathBuilder.moveTo(19.0f, 4.0f);
                        pathBuilder.horizontalLineToRelative(-3.5f);
                        pathBuilder.lineToRelative(-1.0f, -1.0f);
                        pathBuilder.horizontalLineToRelative(-5.0f);
                        pathBuilder.lineToRelative(-1.0f, 1.0f);
                        pathBuilder.horizontalLineTo(5.0f);
                        pathBuilder.verticalLineToRelative(2.0f);
                        pathBuilder.horizontalLineToRelative(14.0f);
                        pathBuilder.verticalLineTo(4.0f);
                        pathBuilder.close();
                        ImageVector.Builder.addPath_oIyEayM$default(builder, pathBuilder.namesAndValues, 0, solidColor);
                        delete = builder.build();
                        DBUtil._delete = delete;
                    }
                    IconKt.Icon_ww6aTOc(delete, null, SizeKt.size_3ABfNKs(companion, 18), 0L, composer, 432, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 19: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Rename", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 20: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    TextKt.Text__4IGK_g("Tasks", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 21: {
                ComposerImpl composer = (ComposerImpl) first;
                int flags = (Integer) second;
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    // The arrow vector comes from WorkManager.getArrowBack(), with no description
                    // and no size modifier.
                    IconKt.Icon_ww6aTOc(WorkManager.getArrowBack(), null, null, 0L, composer, 48, 12);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 22: {
                // Adds an element to a context, keeping the continuation interceptor outermost
                CoroutineContext acc = (CoroutineContext) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                // Removing the incoming element's key first makes it replace any element with the
                // same key rather than appear twice.
                CoroutineContext removed = acc.minusKey(element.getKey());
                // If nothing else remains, the element alone becomes the whole context, with no
                // node around it.
                if (removed == EmptyCoroutineContext.INSTANCE) {
                    return element;
                }
                ContinuationInterceptor.Key key = ContinuationInterceptor.Key.$$INSTANCE;
                // The lookup happens after removal, so an incoming interceptor finds none here and
                // lands outermost through the null branch.
                ContinuationInterceptor interceptor = (ContinuationInterceptor) removed.get(key);
                if (interceptor == null) {
                    return new CombinedContext(element, removed);
                }
                CoroutineContext left = removed.minusKey(key);
                if (left == EmptyCoroutineContext.INSTANCE) {
                    return new CombinedContext(interceptor, element);
                }
                return new CombinedContext(interceptor, new CombinedContext(element, left));
            }
            case 23:
                // Returns the first argument cast to Boolean and ignores the second; a first
                // argument that is not a Boolean throws ClassCastException.
                return (Boolean) first;
            case 24:
                // Cases 24 and 25 have the same body: the element is added to the context through
                // plus.
                return ((CoroutineContext) first).plus((CoroutineContext.Element) second);
            case 25:
                return ((CoroutineContext) first).plus((CoroutineContext.Element) second);
            case 26:
                // Ignores the element and adds one to the running Integer, so three calls starting
                // from 0 yield 3.
                return ((Integer) first) + 1;
            case 27: {
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                // Only thread-local elements change the accumulator. An Integer 0 is replaced by
                // the element itself, any other Integer n becomes n + 1, and a non-Integer
                // accumulator counts as 1 and becomes 2. Starting from 0, three thread-local
                // elements give the first element, then 2, then 3.
                if (element instanceof ThreadLocalElement) {
                    Integer count = first instanceof Integer ? (Integer) first : null;
                    int intValue = count != null ? count : 1;
                    result = intValue == 0 ? element : Integer.valueOf(intValue + 1);
                }
                return result;
            }
            case 28: {
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                // Keeps an element already found; otherwise yields the element only when it is a
                // ThreadLocalElement, else null.
                if (first != null) return first;
                return element instanceof ThreadLocalElement ? element : null;
            }
            default: {
                // Fills the ThreadState's two parallel arrays at its shared index i. Both arrays
                // need room for every thread-local element passed in, or the write throws.
                ThreadState threadState = (ThreadState) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                if (element instanceof ThreadLocalElement) {
                    ThreadLocalElement threadLocalElement = (ThreadLocalElement) element;
                    // The element receives the state's context, and its return value is kept in
                    // values at the same index as the element itself.
                    Object updateThreadContext = threadLocalElement.updateThreadContext(threadState.context);
                    int index = threadState.i;
                    threadState.values[index] = updateThreadContext;
                    ThreadLocalElement[] elements = threadState.elements;
                    // i advances before the element slot is written, but both writes use the saved
                    // index, so the pair stays aligned: with i = 2, values[2] and elements[2] are
                    // set and i becomes 3.
                    threadState.i = index + 1;
                    elements[index] = threadLocalElement;
                }
                // The same ThreadState is returned as the accumulator, so one mutable state is
                // carried through all the elements.
                return threadState;
            }
        }
    }
}
