/*
 * Pairs a mount point with a flag saying whether it is read-only.
 */
package app.fluffy.shell

data class Mount(val point: String, val readOnly: Boolean)
