package app.fluffy.remote

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteManagerTest {
    @Test
    fun normalizeResolvesDotsAndStaysUnderRoot() {
        // "." is dropped, ".." removes b, and the trailing slash goes.
        assertEquals("/a/c", RemoteManager.normalize("/a/./b/../c/"))
        // A ".." at the root stays at the root, and the backslash is read as a separator.
        assertEquals("/a/b", RemoteManager.normalize("/../../a\\b"))
        assertEquals("/", RemoteManager.normalize(""))
        // Three ".." from /x climb no higher than "/", so the path ends at /etc.
        assertEquals("/etc", RemoteManager.path(Uri.parse("sftp://id1/x/../../../etc")))
    }

    @Test
    fun childAppendsOneSegment() {
        // The space in the new segment is percent-encoded.
        assertEquals("sftp://id1/a/b%20c", RemoteManager.child(Uri.parse("sftp://id1/a/"), "b c").toString())
        assertEquals("smb://id1/x", RemoteManager.child(Uri.parse("smb://id1"), "x").toString())
    }

    @Test
    fun parentDropsLastSegmentAndIsNullAtRoot() {
        assertEquals("webdav://id1/a", RemoteManager.parent(Uri.parse("webdav://id1/a/b"))?.toString())
        assertEquals("ftp://id1", RemoteManager.parent(Uri.parse("ftp://id1/a"))?.toString())
        assertNull(RemoteManager.parent(Uri.parse("ftp://id1/")))
        // /a/.. normalises to the root, so it has no parent.
        assertNull(RemoteManager.parent(Uri.parse("ftp://id1/a/..")))
    }
}
