package app.fluffy.stubs

import android.content.pm.PackageManager
import java.io.InputStream
import java.io.OutputStream
import moe.shizuku.server.IRemoteProcess
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import rikka.shizuku.Shizuku
import rikka.shizuku.ShizukuRemoteProcess

/**
 * Stand-in for the Shizuku service, a device service that is not here: a Robolectric shadow of
 * rikka.shizuku.Shizuku whose binder answers, whose permission is granted and whose processes are
 * local `sh` processes of this machine. Tests and the launcher install it with @Config(shadows = ...).
 */
@Implements(Shizuku::class)
class ShadowShizuku {
    companion object {
        @JvmStatic @Implementation fun pingBinder(): Boolean = true

        @JvmStatic @Implementation fun checkSelfPermission(): Int = PackageManager.PERMISSION_GRANTED

        @JvmStatic @Implementation
        fun newProcess(cmd: Array<String>, env: Array<String>?, dir: String?): ShizukuRemoteProcess {
            val process = ShizukuRemoteProcess::class.java.getDeclaredConstructor(IRemoteProcess::class.java)
                .apply { isAccessible = true }.newInstance(null)
            Shadow.extract<ShadowShizukuRemoteProcess>(process).local = ProcessBuilder(*cmd).start()
            return process
        }
    }
}

/** The remote process of [ShadowShizuku]: the streams and exit of a local process. */
@Implements(ShizukuRemoteProcess::class)
class ShadowShizukuRemoteProcess {
    lateinit var local: Process

    @Implementation fun __constructor__(remote: IRemoteProcess?) {}
    @Implementation fun getOutputStream(): OutputStream = local.outputStream
    @Implementation fun getInputStream(): InputStream = local.inputStream
    @Implementation fun getErrorStream(): InputStream = local.errorStream
    @Implementation fun waitFor(): Int = local.waitFor()
    @Implementation fun exitValue(): Int = local.exitValue()
    @Implementation fun destroy() = local.destroy()
}
