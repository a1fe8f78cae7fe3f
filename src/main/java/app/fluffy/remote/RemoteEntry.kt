/*
 * Describes one remote file or directory with its size and modification time.
 */
package app.fluffy.remote

data class RemoteEntry(
    val name: String, val path: String, val isDir: Boolean, val size: Long, val modified: Long,
)
