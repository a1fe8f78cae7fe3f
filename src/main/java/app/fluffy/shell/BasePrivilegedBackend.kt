package app.fluffy.shell

import app.fluffy.remote.RemoteEntry
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.concurrent.thread
import org.apache.commons.net.ftp.parser.UnixFTPEntryParser

/** A shell with more rights than the app's own, which the open streams run their commands in. */
abstract class BasePrivilegedBackend {
    /** Starts `sh -c cmd` in the privileged shell, or null when that shell can't be had. */
    abstract fun spawnShellCommand(cmd: String): Process?

    /** Called before each command that changes [path]; throws when the write may not go ahead. */
    protected open fun beforeWrite(path: String) {}

    private fun start(cmd: String): Process = spawnShellCommand(cmd) ?: throw IOException("No privileged shell")

    /** Runs [cmd] to its end: its output, or null when it exits with an error. */
    fun run(cmd: String): String? = start(cmd).let { proc ->
        val err = thread { proc.errorStream.copyTo(OutputStream.nullOutputStream()) }
        val out = proc.inputStream.bufferedReader().readText()
        err.join()
        out.takeIf { proc.waitFor() == 0 }
    }

    /** Runs a command that changes [path], after [beforeWrite]; true when it succeeds. */
    fun write(path: String, cmd: String): Boolean {
        beforeWrite(path)
        return run(cmd) != null
    }

    /** A folder's entries from `ls -laL`, each line read as the Unix listing that FTP servers also give. */
    fun list(path: String): List<RemoteEntry> {
        val parser = UnixFTPEntryParser()
        val out = start("ls -laL " + quote(path)).let { proc -> proc.inputStream.bufferedReader().readText().also { proc.waitFor() } }
        return out.lines().mapNotNull(parser::parseFTPEntry).filter { it.name != "." && it.name != ".." }.map {
            RemoteEntry(it.name, path.trimEnd('/') + "/" + it.name, it.isDirectory, it.size, it.timestamp?.timeInMillis ?: 0L)
        }
    }

    /** Reads a file through `cat`, its error output drained aside. */
    fun openInput(path: String): OpenInput {
        val proc = start("cat " + quote(path))
        val errDrain = thread { proc.errorStream.copyTo(OutputStream.nullOutputStream()) }
        return OpenInput(proc, path, errDrain, proc.inputStream)
    }

    /** Writes into a temporary file beside [path]; closing the stream moves it into place. */
    fun openOutput(path: String): OpenOutput {
        beforeWrite(path)
        val tmp = "$path.${System.nanoTime()}.tmp"
        val proc = start("cat > " + quote(tmp))
        return OpenOutput(BufferedOutputStream(proc.outputStream), proc, path, this, tmp)
    }

    /** The mount that holds [path]: the longest mount point in /proc/mounts that it lies under. */
    fun mountOf(path: String): Mount? = run("cat /proc/mounts")?.lines()?.mapNotNull { line ->
        val f = line.split(' ')
        if (f.size < 4) null else Mount(f[1], "ro" in f[3].split(','))
    }?.filter { path == it.point || path.startsWith(it.point.trimEnd('/') + "/") }?.maxByOrNull { it.point.length }

    companion object {
        /** Single-quotes a value for the shell. */
        fun quote(s: String): String = "'" + s.replace("'", "'\"'\"'") + "'"
    }
}
