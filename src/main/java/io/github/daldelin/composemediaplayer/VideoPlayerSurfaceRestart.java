/*
 * Acts as a Function2 that, when invoked with a composer, runs one of two player composables from
 * VideoPlayerError again. It passes the state, modifier and changed mask it captured at
 * construction, and variant chooses which composable runs.
 */
package io.github.daldelin.composemediaplayer;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VideoPlayerSurfaceRestart implements Function2 {
    // 1 renders the content, any other value the internal surface
    public final int variant;
    /**
     * Keeps the captured arguments so that each restart passes the same state and modifier the
     * composable was first given.
     */
    public final VideoPlayerState $state;
    public final Modifier $modifier;
    public final int $$changed;

    public VideoPlayerSurfaceRestart(VideoPlayerState videoPlayerState, Modifier modifier,
            int changed, int variant) {
        this.variant = variant;
        this.$state = videoPlayerState;
        this.$modifier = modifier;
        this.$$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        switch (this.variant) {
            case 0:
                // Sets bit 0 of the captured mask before Updater.updateChangedFlags adjusts it,
                // the same way in every branch.
                VideoPlayerError.VideoPlayerSurfaceInternal(this.$state, this.$modifier, composer,
                        Updater.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            case 1:
                VideoPlayerError.VideoPlayerContent(this.$state, this.$modifier, composer,
                        Updater.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                VideoPlayerError.VideoPlayerSurfaceInternal(this.$state, this.$modifier, composer,
                        Updater.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
