/*
 * Static helpers keyed by small Int codes, plus assorted string, reflection, logging and
 * resource-release utilities. The code-mapping functions turn an Int from 1 upward into a fixed
 * length, code, Long value or name, and throw NullPointerException for any Int outside their
 * table; _getCompressionMethodFromCode searches such codes in the reverse direction. The release
 * helpers branch on the runtime type of their argument to close, recycle or release it. An
 * executor service is shut down, and the call blocks until it terminates. The helpers share no
 * state, so they can be called in any order.
 */
package net.lingala.zip4j.model.enums

import android.content.res.TypedArray
import android.database.Cursor
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import androidx.compose.material3.tokens.`ColorSchemeKeyTokens$EnumUnboxingSharedUtility`
import androidx.media3.common.Format
import androidx.media3.common.util.Log
import androidx.media3.common.util.Util
import androidx.media3.extractor.TrackOutput
import androidx.room.driver.SupportSQLiteStatement
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import net.lingala.zip4j.exception.ZipException

abstract class `AesVersion$EnumUnboxingLocalUtility` {

    companion object {

        /**
         * Walks the Ints that values(3) yields and returns the first whose getCode$1 equals code.
         * For example, code 99 returns 3 when 3 is among them, and a code matching none of them
         * throws ZipException.
         */
        @JvmStatic
        @Throws(ZipException::class)
        fun _getCompressionMethodFromCode(code: Int): Int {
            for (method in `ColorSchemeKeyTokens$EnumUnboxingSharedUtility`.values(3)) {
                if (`getCode$1`(method) == code) return method
            }
            throw ZipException("Unknown compression method")
        }

        /**
         * Each table maps 1, 2 and 3 in order and rejects 0 and every other Int by throwing
         * NullPointerException, so callers must pass a value within the table.
         */
        @JvmStatic fun `getCode$1`(i: Int): Int =
            when (i) {
                1 -> 0
                2 -> 8
                3 -> 99
                else -> throw NullPointerException()
            }

        /**
         * Key and MAC lengths use the same values, so getKeyLength(2) and getMacLength(2) are both
         * 24.
         */
        @JvmStatic fun getKeyLength(i: Int): Int =
            when (i) {
                1 -> 16
                2 -> 24
                3 -> 32
                else -> throw NullPointerException()
            }

        @JvmStatic fun getMacLength(i: Int): Int =
            when (i) {
                1 -> 16
                2 -> 24
                3 -> 32
                else -> throw NullPointerException()
            }

        /**
         * Returns its input unchanged for 1 to 3, but still throws for anything else, so it also
         * rejects values outside that range.
         */
        @JvmStatic fun getRawCode(i: Int): Int =
            when (i) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> throw NullPointerException()
            }

        /**
         * Salt length grows by 4 per step: 8, 12 and 16 for inputs 1 to 3.
         */
        @JvmStatic fun getSaltLength(i: Int): Int =
            when (i) {
                1 -> 8
                2 -> 12
                3 -> 16
                else -> throw NullPointerException()
            }

        /**
         * Covers 1 to 12. Inputs 2 and 8 give the same Long, and because when matches on the
         * value, listing 9 before 8 changes nothing.
         */
        @JvmStatic fun getValue(i: Int): Long =
            when (i) {
                1 -> 67324752L
                2 -> 134695760L
                3 -> 33639248L
                4 -> 101010256L
                5 -> 808471376L
                6 -> 84233040L
                7 -> 134630224L
                9 -> 117853008L
                8 -> 134695760L
                10 -> 101075792L
                11 -> 1L
                12 -> 39169L
                else -> throw NullPointerException()
            }

        /**
         * Only 1 and 2 are accepted here; 3 throws.
         */
        @JvmStatic fun getVersionNumber(i: Int): Int =
            when (i) {
                1 -> 1
                2 -> 2
                else -> throw NullPointerException()
            }

        /**
         * Appends length in decimal: ("size=", 42L) gives "size=42".
         */
        @JvmStatic fun m(string: String, length: Long): String = StringBuilder(string).append(length).toString()

        /**
         * 1 gives "NONE" and 9 gives "CENTER_Y"; 0 and any value above 9 throw.
         */
        @JvmStatic fun name(i: Int): String =
            when (i) {
                1 -> "NONE"
                2 -> "LEFT"
                3 -> "TOP"
                4 -> "RIGHT"
                5 -> "BOTTOM"
                6 -> "BASELINE"
                7 -> "CENTER"
                8 -> "CENTER_X"
                9 -> "CENTER_Y"
                else -> throw NullPointerException()
            }

        @JvmStatic fun m(string: String, suffix: String): String = string + suffix

        /**
         * Builds a property reference from the class, name, signature and flags and wraps it as a
         * KProperty1 through Reflection.property1.
         */
        @JvmStatic fun m(
            kClass: Class<*>,
            name: String,
            signature: String,
            flags: Int,
        ): KProperty1<*, *> = Reflection.property1(PropertyReference1Impl(kClass, name, signature, flags))

        @JvmStatic fun m(
            identifier: String,
            message: String,
            parent: FqName,
        ): FqName {
            // The not-null check throws with message if identifier returned null. child then
            // appends the name to parent, so identifier "b" under parent "a" yields "a.b".
            val name1 = Name.identifier(identifier)
            Intrinsics.checkNotNullExpressionValue(name1, message)
            return parent.child(name1)
        }

        // Results are discarded; only the conversions themselves run.
        @JvmStatic fun m(
            i0: Int,
            i1: Int,
            i2: Int,
            i3: Int,
            i4: Int,
        ) {
            Util.intToStringMaxRadix(i0)
            Util.intToStringMaxRadix(i1)
            Util.intToStringMaxRadix(i2)
            Util.intToStringMaxRadix(i3)
            Util.intToStringMaxRadix(i4)
        }

        @JvmStatic fun m(
            i: Int,
            message: String,
            tag: String,
        ) {
            // Logs at warning level with i appended to message, so (5, "count=", tag) logs
            // "count=5".
            Log.w(tag, StringBuilder(message).append(i).toString())
        }

        /**
         * Puts value under key before value2 under key2, so when both keys are equal the map keeps
         * value2; existing entries under either key are replaced.
         */
        @JvmStatic fun m(
            value: Int,
            map: HashMap<String, Int>,
            key: String,
            value2: Int,
            key2: String,
        ) {
            map[key] = value
            map[key2] = value2
        }

        /**
         * Since Cursor extends Closeable, any non-null cursor takes the first branch and is
         * closed. A null cursor matches none of the types and ends in IllegalArgumentException.
         */
        @JvmStatic fun m(cursor: Cursor?) {
            if (cursor is AutoCloseable) {
                cursor.close()
            } else {
                if (cursor is ExecutorService) {
                    val executorService = cursor
                    // The shared common pool is not shut down; the call just returns for it.
                    if (executorService !== ForkJoinPool.commonPool()) {
                        var interrupted = false
                        if (!executorService.isTerminated) {
                            // Shutdown stops new tasks, then the loop waits in one-day slices
                            // until the pool terminates. The first interrupt escalates to
                            // shutdownNow and later ones are swallowed, so the method still blocks
                            // until the pool ends; the interrupt flag is restored afterwards so
                            // callers can see it.
                            executorService.shutdown()
                            var terminated = false
                            while (!terminated) {
                                try {
                                    terminated = executorService.awaitTermination(1L, TimeUnit.DAYS)
                                } catch (unused: InterruptedException) {
                                    if (!interrupted) {
                                        executorService.shutdownNow()
                                        interrupted = true
                                    }
                                }
                            }
                            if (interrupted) Thread.currentThread().interrupt()
                        }
                    }
                } else {
                    if (cursor is TypedArray) {
                        cursor.recycle()
                    } else {
                        if (cursor is MediaMetadataRetriever) {
                            cursor.release()
                        } else {
                            if ((cursor as Any?) !is MediaDrm) {
                                throw IllegalArgumentException()
                            }
                            ((cursor as Any) as MediaDrm).release()
                        }
                    }
                }
            }
        }

        /**
         * Builds a Format from the builder's current fields and passes it to the track output.
         */
        @JvmStatic fun m(builder: Format.Builder, output: TrackOutput) {
            val format = Format(builder)
            output.format(format)
        }

        /**
         * Closes the statement if it is AutoCloseable. Otherwise it must be an ExecutorService,
         * which is shut down with the same wait loop as above; any other object throws
         * IllegalArgumentException.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun m(stmt: SupportSQLiteStatement) {
            if (stmt is AutoCloseable) {
                stmt.close()
                return
            }
            if (stmt !is ExecutorService) {
                throw IllegalArgumentException()
            }
            val executorService = stmt
            if (executorService !== ForkJoinPool.commonPool()) {
                var interrupted = false
                if (!executorService.isTerminated) {
                    executorService.shutdown()
                    var terminated = false
                    while (!terminated) {
                        try {
                            terminated = executorService.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (unused: InterruptedException) {
                            if (!interrupted) {
                                executorService.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) Thread.currentThread().interrupt()
                }
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun m(autoCloseable: AutoCloseable?) {
            // Branches are tried in order, so an ExecutorService that is also AutoCloseable is
            // only closed, and null reaches the else branch and throws IllegalArgumentException.
            when (autoCloseable) {
                is AutoCloseable -> autoCloseable.close()
                is ExecutorService -> {
                    val executorService = autoCloseable
                    if (executorService !== ForkJoinPool.commonPool()) {
                        var interrupted = false
                        if (!executorService.isTerminated) {
                            executorService.shutdown()
                            var terminated = false
                            while (!terminated) {
                                try {
                                    terminated = executorService.awaitTermination(1L, TimeUnit.DAYS)
                                } catch (unused: InterruptedException) {
                                    if (!interrupted) {
                                        executorService.shutdownNow()
                                        interrupted = true
                                    }
                                }
                            }
                            if (interrupted) Thread.currentThread().interrupt()
                        }
                    }
                }
                is TypedArray -> autoCloseable.recycle()
                is MediaMetadataRetriever -> autoCloseable.release()
                is MediaDrm -> autoCloseable.release()
                else -> throw IllegalArgumentException()
            }
        }

        /**
         * Logs message with detail appended, at warning level under tag.
         */
        @JvmStatic fun m(message: String, detail: String, tag: String) {
            Log.w(tag, StringBuilder(message).append(detail).toString())
        }
    }
}
