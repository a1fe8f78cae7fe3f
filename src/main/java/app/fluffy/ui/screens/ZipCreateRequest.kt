/*
 * Carries the settings for building a ZIP archive from source URIs, including an optional
 * password, comment and split size.
 */
package app.fluffy.ui.screens

import android.net.Uri

import app.fluffy.archive.ArchiveEngine

data class ZipCreateRequest(
  val sources: List<Uri>,
  val targetDir: Uri?,
  val outName: String,
  val password: String?,
  val encryption: ArchiveEngine.ZipEncryption,
  val comment: String?,
  val splitBytes: Long?,
  val overwrite: Boolean,
)
