/*
 * Serves a progress value as a () -> Float: raw, clamped to 0..1, or through bucket.
 */
package app.fluffy.ui.screens

import app.fluffy.ui.viewers.bucket

internal class ProgressProvider(
  private val classId: Int,
  private val value: Float,
) : () -> Float {
	override fun invoke(): Float = when (classId) {
    0 -> value
    1 -> value
    2 -> value.coerceIn(0f, 1f)
    else -> bucket(value)
  }
}
