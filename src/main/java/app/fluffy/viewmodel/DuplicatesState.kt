/*
 * Immutable snapshot of a duplicate scan: scanned folder, scanning flag, result and chosen files.
 */
package app.fluffy.viewmodel

import android.net.Uri

import app.fluffy.util.DuplicateScanner.ScanResult

/**
 * The scope is kept so that a rescan can repeat the last scan.
 */
data class DuplicatesState(
    val scope: Uri? = null,
    val isScanning: Boolean = false,
    val result: ScanResult? = null,
    val selected: Set<Uri> = emptySet(),
)
