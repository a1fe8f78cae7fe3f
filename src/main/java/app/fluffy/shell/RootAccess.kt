package app.fluffy.shell

/** The `su` binary: each command runs in a shell of its own. */
class RootAccess {
    fun exec(cmd: String): Process? = runCatching { ProcessBuilder("su", "-c", cmd).start() }.getOrNull()
}
