package app.fluffy.shell

import android.content.pm.PackageManager
import rikka.shizuku.Shizuku

/** The Shizuku service: commands run as the shell user, once the Shizuku app has granted the permission. */
class ShizukuAccess {
    fun isReady(): Boolean =
        runCatching { Shizuku.pingBinder() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED }.getOrDefault(false)

    /** Starts `sh -c cmd` in Shizuku's process, or null when Shizuku isn't running or allowed. */
    fun exec(cmd: String): Process? = if (!isReady()) null else runCatching {
        // The API keeps newProcess private and points to user services; one shell command needs no service.
        Shizuku::class.java.getDeclaredMethod("newProcess", Array<String>::class.java, Array<String>::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(null, arrayOf("sh", "-c", cmd), null, null) as Process
    }.getOrNull()
}
