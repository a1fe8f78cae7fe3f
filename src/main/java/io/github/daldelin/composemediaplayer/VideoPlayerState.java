/*
 * Defines what a video player exposes to the UI: state such as playing, loading, position and
 * duration text, aspect ratio and metadata. It also has setters for volume, speed, loop and
 * slider, and commands to open a URI, play, pause, seek, toggle fullscreen and dispose.
 * Picture-in-picture support is optional.
 */
package io.github.daldelin.composemediaplayer;

import app.fluffy.MainActivity$onCreate$4;

import io.github.daldelin.composemediaplayer.util.PipResult$NotSupported;

public interface VideoPlayerState {
    float getAspectRatio();

    void getCurrentSubtitleTrack();

    String getDurationText();

    boolean getHasMedia();

    boolean getLoop();

    VideoMetadata getMetadata();

    float getPlaybackSpeed();

    String getPositionText();

    float getSliderPos();

    boolean getSubtitlesEnabled();

    float getVolume();

    boolean isFullscreen();

    boolean isLoading();

    boolean isPlaying();

    void pause();

    void play();

    void seekTo(float position);

    void setLoop(boolean loop);

    void setPlaybackSpeed(float speed);

    void setSliderPos(float pos);

    void setUserDragging(boolean dragging);

    void setVolume(float volume);

    void toggleFullscreen();

    void dispose();

    void openUri(String uri, InitialPlayerState initialPlayerState);

    /**
     * Implementations without picture-in-picture keep this default, which returns NotSupported and
     * does not call the listener.
     */
    default Object enterPip(MainActivity$onCreate$4 listener) {
        return PipResult$NotSupported.INSTANCE;
    }

    boolean isPipEnabled();

    boolean isPipActive();
}
