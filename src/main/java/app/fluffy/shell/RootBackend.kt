package app.fluffy.shell

import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class RootBackend(
    private val shell: RootAccess,
    private val remountApprover: RemountApprover,
) : BasePrivilegedBackend() {
    override fun spawnShellCommand(cmd: String): Process? = shell.exec(cmd)

    /**
     * With "Warn before shell writes" each write asks through the prompt gate first; a write on a
     * read-only mount asks to remount it read-write. A choice to remember is stored, so neither asks again.
     */
    override fun beforeWrite(path: String) = runBlocking {
        if (remountApprover.settings.settingsFlow.first().warnBeforeShellWrites) ask(path)
        val mount = mountOf(path)?.takeIf { it.readOnly } ?: return@runBlocking
        ask(mount.point)
        if (run("mount -o remount,rw " + quote(mount.point)) == null) throw IOException("Could not remount ${mount.point}")
    }

    private suspend fun ask(target: String) {
        val approval = remountApprover.approve(target)
        if (approval.remember) remountApprover.remember()
        if (!approval.granted) throw IOException("Not allowed: $target")
    }
}
