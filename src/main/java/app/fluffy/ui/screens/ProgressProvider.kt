/*
 * Serves a progress value as a () -> Float: raw, or clamped to 0..1.
 */
package app.fluffy.ui.screens

internal class ProgressProvider(
  private val classId: Int,
  private val value: Float,
) : () -> Float {
	override fun invoke(): Float = when (classId) {
    0 -> value
    1 -> value
    2 -> value.coerceIn(0f, 1f)
    else -> value
  }
}
