package app.fluffy.platform

import android.content.Context
import android.os.Environment
import java.io.File

/** Which local folders the app browses and trashes in. */
class StorageAccessPolicy(private val context: Context) {
    fun storageRoots(): List<File> = listOf(Environment.getExternalStorageDirectory())
}
