package app.fluffy.shell

class RootBackend(
    private val shell: RootAccess,
    private val remountApprover: RemountApprover,
) : BasePrivilegedBackend() {
    override fun spawnShellCommand(cmd: String): Process? = shell.exec(cmd)
}
