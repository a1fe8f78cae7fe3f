/*
 * Holds a context and a StorageAccessPolicy; it declares no members.
 */
package app.fluffy.io

import android.content.Context
import app.fluffy.platform.StorageAccessPolicy

class FileSystemAccess(private val context: Context, private val storagePolicy: StorageAccessPolicy)
