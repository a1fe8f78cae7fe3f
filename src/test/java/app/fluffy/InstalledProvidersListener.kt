package app.fluffy

import java.nio.file.spi.FileSystemProvider
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Loads the JVM's file-system providers on surefire's thread before any Robolectric sandbox starts.
 * The first sandbox on a machine copies the native runtime's fonts through FileSystems.newFileSystem,
 * which loads every installed provider on the thread that asks; on the sandbox's thread the context
 * class loader hands sshd-sftp's provider (a test dependency) a second copy of sshd's classes, it
 * fails, and the fonts are never copied. Loaded here, the list is made once with the test class loader.
 */
class InstalledProvidersListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        FileSystemProvider.installedProviders()
    }
}
