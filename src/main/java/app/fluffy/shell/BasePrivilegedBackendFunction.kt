package app.fluffy.shell

import org.apache.commons.net.ftp.FTPListParseEngine
import java.util.function.Function

// One Function shared by several call sites, selected by [kind]:
// 0 calls a remount callback, 1 returns a map entry's key, otherwise parses an FTP list line.
class BasePrivilegedBackendFunction(private val kind: Int, private val target: Any?) : Function<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(arg: Any?): Any? = when (kind) {
        // Kind 0 passes arg straight through to the callback and returns its result.
        0 -> (target as (Any?) -> Any?)(arg)
        1 -> {
            // The cast only checks that arg is a String; its value is unused.
            arg as String
            (target as Map.Entry<*, *>).key as String
        }
        else -> (target as FTPListParseEngine).parser.parseFTPEntry(arg as String)
    }
}
