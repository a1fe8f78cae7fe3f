package app.fluffy.shell

/** A shell with more rights than the app's own, which the open streams run their commands in. */
abstract class BasePrivilegedBackend {
    /** Starts `sh -c cmd` in the privileged shell, or null when that shell can't be had. */
    abstract fun spawnShellCommand(cmd: String): Process?
}
