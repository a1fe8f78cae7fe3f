/*
 * Starts the loopback servers lazily: a server starts the first time its port or instance is read.
 * connection() reads it for the chosen protocol, so building a connection starts that server. Each
 * server serves its own folder under one temporary root and accepts USER with PASSWORD. The FTP
 * and WebDAV servers bind port 0 and report the port they got.
 */
package app.fluffy.remote

import org.apache.catalina.authenticator.BasicAuthenticator
import org.apache.catalina.servlets.WebdavServlet
import org.apache.catalina.startup.Tomcat
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory
import org.apache.ftpserver.ftplet.FileSystemFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory
import org.apache.sshd.common.keyprovider.KeyPairProvider
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.sftp.server.SftpSubsystemFactory
import org.apache.tomcat.util.descriptor.web.LoginConfig
import org.apache.tomcat.util.descriptor.web.SecurityCollection
import org.apache.tomcat.util.descriptor.web.SecurityConstraint
import org.apache.tomcat.util.modeler.Registry
import java.io.File
import java.net.Socket
import java.nio.file.Files
import java.security.KeyPairGenerator

/**
 * Real servers on loopback for the remote tests, each started on first use: SFTP (Apache MINA
 * SSHD), FTP (Apache FtpServer) and WebDAV (Tomcat's WebdavServlet with basic auth). SMB is the
 * smbd that .ci/run starts from .ci/smb.conf.
 */
object TestServers {
    const val USER = "fluffy"
    const val PASSWORD = "fluffy-secret"
    /**
     * smbd is not started here, so its port is fixed, unlike the others.
     */
    private const val SMB_PORT = 4450
    /**
     * The object is initialised once per JVM, so every test in the run shares this root.
     */
    private val root = Files.createTempDirectory("fluffy-servers").toFile()
    /**
     * mkdirs also makes nested names such as "ftp/split", and the call does no harm if the folder
     * already exists.
     */
    fun dir(name: String) = File(root, name).apply { mkdirs() }

    /**
     * This makes a fresh key pair on every call; the default is a 256-bit EC key.
     */
    fun hostKey(algorithm: String = "EC", size: Int = 256): KeyPairProvider = KeyPairProvider.wrap(KeyPairGenerator.getInstance(algorithm).apply { initialize(size) }.generateKeyPair())

    val sftp: SshServer by lazy {
        SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"
            keyPairProvider = hostKey()
            // Only the user name and password are checked; the session argument is ignored.
            passwordAuthenticator = PasswordAuthenticator { user, password, _ -> user == USER && password == PASSWORD }
            subsystemFactories = listOf(SftpSubsystemFactory())
            // The SFTP "/" is the sftp folder.
            fileSystemFactory = VirtualFileSystemFactory(dir("sftp").toPath())
            start()
        }
    }

    private val ftpPort: Int by lazy {
        // Port 0 lets the system choose a port. The port is read back from the listener after the
        // server starts.
        val listener = ListenerFactory().apply { serverAddress = "127.0.0.1"; port = 0 }.createListener()
        val users = PropertiesUserManagerFactory().createUserManager()
        // WritePermission is what lets the FTP tests upload, make, rename and delete.
        users.save(BaseUser().apply { name = USER; password = PASSWORD; homeDirectory = dir("ftp").path; authorities = listOf(WritePermission()) })
        // The login directory is /home, not the root, as on servers that log a user into their home.
        File(dir("ftp/home"), "readme.txt").writeText("home")
        // Each session's view starts in /home.
        val home = FileSystemFactory { user -> NativeFileSystemFactory().createFileSystemView(user).apply { changeWorkingDirectory("/home") } }
        FtpServerFactory().apply { addListener("default", listener); userManager = users; fileSystem = home }.createServer().start()
        listener.port
    }

    private val webDavPort: Int by lazy {
        Registry.disableRegistry()
        // Port 0 picks a free port, and the user gets the role the constraint below requires.
        val tomcat = Tomcat().apply { setBaseDir(dir("tomcat").path); setPort(0); addUser(USER, PASSWORD); addRole(USER, "dav") }
        val context = tomcat.addContext("", dir("webdav").path)
        // readonly false allows writes through the servlet, and listings true lets a GET on a
        // folder list it.
        Tomcat.addServlet(context, "dav", WebdavServlet()).apply { addInitParameter("readonly", "false"); addInitParameter("listings", "true") }
        context.addServletMappingDecoded("/*", "dav")
        context.loginConfig = LoginConfig("BASIC", null, null, null)
        // Every path needs the dav role, so a request without credentials is refused.
        context.addConstraint(SecurityConstraint().apply { addAuthRole("dav"); addCollection(SecurityCollection().apply { addPattern("/*") }) })
        // The valve checks Basic credentials against the user added above.
        context.pipeline.addValve(BasicAuthenticator())
        // Reading connector creates Tomcat's default connector; without one, start would open no
        // port.
        tomcat.connector
        tomcat.start()
        // After start, localPort is the port that was actually bound.
        tomcat.connector.localPort
    }

    /** True where the SMB server can be reached; under CI it must be. */
    fun smbRunning() = System.getenv("CI") != null || runCatching { Socket("127.0.0.1", SMB_PORT).close() }.isSuccess

    /** An unsaved connection to this protocol's server. */
    fun connection(protocol: RemoteProtocol, password: String = PASSWORD): RemoteConnection {
        val port = when (protocol) {
            RemoteProtocol.SFTP -> sftp.port
            RemoteProtocol.FTP -> ftpPort
            RemoteProtocol.SMB -> SMB_PORT
            RemoteProtocol.WEBDAV -> webDavPort
        }
        // Only SMB names a share; the other protocols get an empty string.
        val share = if (protocol == RemoteProtocol.SMB) "share" else ""
        // The id is empty; callers copy the connection with their own id before saving it.
        return RemoteConnection("", protocol.name, protocol, "127.0.0.1", port, USER, password, share, "", "/", false, "")
    }
}
