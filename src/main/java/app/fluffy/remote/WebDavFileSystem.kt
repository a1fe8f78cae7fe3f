package app.fluffy.remote

import okhttp3.Credentials
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.w3c.dom.Element
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.xml.parsers.DocumentBuilderFactory

/** Remote file system on a WebDAV server, over https or plain http as the connection says. */
class WebDavFileSystem(private val connection: RemoteConnection) : RemoteFileSystem {
    private val client = OkHttpClient.Builder()
        // A redirect would turn DELETE or MKCOL into a GET that reports success.
        .followRedirects(false)
        // Credentials go out only when the server asks, and only once per request.
        .authenticator { _, response ->
            if (response.request.header("Authorization") != null) null
            else response.request.newBuilder().header("Authorization", Credentials.basic(connection.username, connection.password)).build()
        }
        .build()

    /** Example: "/a b/" on host "h" with https and no port gives "https://h/a%20b/". */
    private fun url(path: String): HttpUrl = HttpUrl.Builder()
        .scheme(if (connection.https) "https" else "http")
        .host(connection.host)
        .apply { if (connection.port > 0) port(connection.port) }
        .addPathSegments(path.trim().replace('\\', '/').trimStart('/'))
        .build()

    private fun execute(path: String, method: String, body: RequestBody? = null, headers: Request.Builder.() -> Unit = {}): Response =
        client.newCall(Request.Builder().url(url(path)).method(method, body).apply(headers).build()).execute()

    /**
     * One entry per resource in the multistatus answer; depth 0 gives the resource itself, depth 1
     * also its children. Paths are the decoded paths of the hrefs.
     */
    private fun propfind(path: String, depth: Int): List<RemoteEntry> = execute(path, "PROPFIND", PROPFIND_BODY.toRequestBody("application/xml; charset=utf-8".toMediaType())) {
        header("Depth", depth.toString())
    }.use { response ->
        if (response.code != 207) throw IOException("WebDAV PROPFIND $path failed: ${response.code}")
        val document = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(response.body!!.byteStream())
        val responses = document.getElementsByTagNameNS("DAV:", "response")
        (0 until responses.length).map { index ->
            val element = responses.item(index) as Element
            fun text(name: String) = element.getElementsByTagNameNS("DAV:", name).item(0)?.textContent?.trim().orEmpty()
            // An href may be absolute or a path; resolving it against the request URL covers both.
            val segments = response.request.url.resolve(text("href"))?.pathSegments.orEmpty().filter { it.isNotEmpty() }
            val isDir = element.getElementsByTagNameNS("DAV:", "collection").length > 0
            val modified = runCatching {
                ZonedDateTime.parse(text("getlastmodified"), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()
            }.getOrDefault(0L)
            RemoteEntry(segments.lastOrNull().orEmpty(), "/" + segments.joinToString("/"), isDir,
                if (isDir) 0L else text("getcontentlength").toLongOrNull() ?: 0L, modified)
        }
    }

    override fun list(path: String): List<RemoteEntry> {
        val target = "/" + path.trim().replace('\\', '/').trim('/')
        // Depth 1 lists the collection itself too: it is the entry whose path is the target.
        return propfind("$target/", 1)
            .filter { it.path != target }
            .map { it.copy(path = "${target.trimEnd('/')}/${it.name}") }
            .sortedWith(compareBy<RemoteEntry> { !it.isDir }.thenBy { it.name.lowercase() })
    }

    override fun openIn(path: String): InputStream {
        val response = execute(path, "GET")
        if (!response.isSuccessful) {
            response.close()
            throw IOException("WebDAV download of $path failed: ${response.code}")
        }
        // Closing the stream closes the response.
        return response.body!!.byteStream()
    }

    override fun openOut(path: String): OutputStream {
        // The bytes are staged in a temporary file and sent with their length when the stream is
        // closed, so the upload can be repeated after an authentication challenge.
        val staged = File.createTempFile("webdav", null)
        return object : FileOutputStream(staged) {
            private var closed = false

            override fun close() {
                if (closed) return
                closed = true
                try {
                    super.close()
                    execute(path, "PUT", staged.asRequestBody()).use { response ->
                        if (!response.isSuccessful) throw IOException("WebDAV upload of $path failed: ${response.code}")
                    }
                } finally {
                    staged.delete()
                }
            }
        }
    }

    override fun mkdir(path: String): Boolean = try {
        execute(path, "MKCOL").use { it.isSuccessful }
    } catch (error: IOException) {
        false
    }

    override fun exists(path: String): Boolean = try {
        propfind(path, 0).isNotEmpty()
    } catch (error: Exception) {
        false
    }

    override fun isDirectory(path: String): Boolean = try {
        propfind(path, 0).firstOrNull()?.isDir ?: false
    } catch (error: Exception) {
        false
    }

    /** DELETE on a collection removes its whole subtree. */
    override fun delete(path: String): Boolean = try {
        execute(path, "DELETE").use { it.isSuccessful }
    } catch (error: IOException) {
        false
    }

    /** An existing target is not overwritten. */
    override fun rename(from: String, to: String): Boolean = try {
        val destination = url(to).toString()
        execute(from, "MOVE") {
            header("Destination", destination)
            header("Overwrite", "F")
        }.use { it.isSuccessful }
    } catch (error: IOException) {
        false
    }

    override fun close() {
        client.dispatcher.executorService.shutdown()
        client.connectionPool.evictAll()
    }

    companion object {
        private const val PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?><d:propfind xmlns:d=\"DAV:\"><d:prop>" +
            "<d:resourcetype/><d:getcontentlength/><d:getlastmodified/></d:prop></d:propfind>"
    }
}
