package app.fluffy.data.repository

import io.github.talrenix.settings.core.locale.AppLanguage

/**
 * Immutable settings snapshot; change it with copy(). The Unit fields carry no data and are equal
 * in every instance, so they never affect equals or hashCode. defaultSort, themeMode and viewMode
 * are plain integer codes with no range check here.
 */
data class AppSettings(
    val defaultSort: Int = 0,
    val sortReverse: Boolean = false,
    val showHidden: Boolean = false,
    val showFileCount: Boolean = true,
    val showStorageInfo: Boolean = true,
    val taskMode: Boolean = false,
    val alwaysUseInAppFolderPicker: Boolean = true,
    val language: AppLanguage = AppLanguage.System,
    val themeMode: Int = 2,
    val viewMode: Int = 0,
    val showThumbnails: Boolean = false,
    val dynamicColor: Boolean = false,
    val oledBlack: Boolean = false,
    val useAuroraTheme: Boolean = true,
    val ctaBannerDismissed2026: Boolean = false,
    val remountPromptDone: Boolean = false,
    // Editor preferences
    val editorFontSize: Int = 14,
    val editorWordWrap: Boolean = true,
    val editorLineNumbers: Boolean = false,
    val editorSyntax: Boolean = true,
    // Compress defaults
    val zipSplitEnabled: Boolean = false,
    val zipCompressionLevel: Float = 5f,
    // Provider toggles
    val enableRoot: Boolean = false,
    val enableShizuku: Boolean = false,
    // Interop defaults
    val remoteDownloadFirst: Boolean = true,
    val enableTrash: Boolean = false,
    val extractIntoSubfolder: Boolean = true,
    val preferContentResolverMime: Boolean = true,
    val preferBuiltInViewers: Boolean = false,
    val warnBeforeShellWrites: Boolean = false,
    val clearCache: Unit = Unit,
    val supportDevelopment: Unit = Unit,
)
