package app.fluffy.ui.components

/** What the media player's buttons and keys ask of the player. */
enum class PlayerEvent { PlayPause, RewindBack, RewindForward, JumpStart, JumpEnd, Info }
