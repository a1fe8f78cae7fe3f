/*
 * Holds one interruption mode, fixed at DoNotMix, and equals compares only that field. hashCode
 * and toString add a constant true for silent-mode playback in place of a stored value.
 */
package io.github.daldelin.composemediaplayer;

public final class AudioMode {
    public final InterruptionMode interruptionMode = InterruptionMode.DoNotMix;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioMode)) {
            return false;
        }
        AudioMode audioMode = (AudioMode) other;
        return this.interruptionMode == audioMode.interruptionMode;
    }

    @Override
    public final int hashCode() {
        return (this.interruptionMode.hashCode() * 31) + Boolean.hashCode(true);
    }

    @Override
    public final String toString() {
        return "AudioMode(interruptionMode=" + this.interruptionMode + ", playsInSilentMode=true)";
    }
}
