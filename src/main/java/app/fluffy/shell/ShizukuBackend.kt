package app.fluffy.shell

class ShizukuBackend(private val shizuku: ShizukuAccess) : BasePrivilegedBackend() {
    override fun spawnShellCommand(cmd: String): Process? = shizuku.exec(cmd)
}
