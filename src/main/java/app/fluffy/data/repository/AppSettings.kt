/*
 * Holds every user preference as one immutable value with a default for each field, so a new
 * instance with no arguments is the full default configuration. Most fields carry a Setting
 * annotation giving a category, a label, a control kind and, for dropdowns and sliders, their
 * options or bounds. Fields without it, such as language, ctaBannerDismissed2026 and
 * remountPromptDone, carry no such metadata. Changes are made by producing a new instance, for
 * example with copy(), rather than by mutating one.
 */
package app.fluffy.data.repository

import app.fluffy.data.repository.SettingCategory.APPEARANCE
import app.fluffy.data.repository.SettingCategory.ARCHIVES
import app.fluffy.data.repository.SettingCategory.GENERAL
import app.fluffy.data.repository.SettingCategory.SYSTEM
import app.fluffy.data.repository.SettingType.BUTTON
import app.fluffy.data.repository.SettingType.DROPDOWN
import app.fluffy.data.repository.SettingType.SLIDER
import app.fluffy.data.repository.SettingType.TOGGLE
import io.github.talrenix.settings.core.locale.AppLanguage

/**
 * A dropdown's Int picks an entry of its options array by position, as the theme comment shows:
 * defaultSort 0 is "Name" and themeMode 2 is "Dark". Reordering an options array therefore changes
 * the label an existing value maps to. Slider defaults sit on the step grid: editorFontSize 14 is
 * the fourth stop of 8, 10, 12, 14, and zipCompressionLevel 5 lies within 0 to 9. The dependsOn
 * value names a property as plain text, so renaming enableRoot also means updating that string.
 * The BUTTON fields are Unit and hold no value, so they never make two instances differ in equals.
 */
data class AppSettings(
    @Setting(GENERAL, "Default sort", type = DROPDOWN, options = ["Name", "Date", "Size"])
    val defaultSort: Int = 0,
    @Setting(GENERAL, "Reverse sort order", type = TOGGLE)
    val sortReverse: Boolean = false,
    @Setting(GENERAL, "Show hidden files", type = TOGGLE)
    val showHidden: Boolean = false,
    @Setting(GENERAL, "Show file count", type = TOGGLE)
    val showFileCount: Boolean = true,
    @Setting(GENERAL, "Show storage info", type = TOGGLE)
    val showStorageInfo: Boolean = true,
    @Setting(GENERAL, "Task mode", type = TOGGLE)
    val taskMode: Boolean = false,
    @Setting(GENERAL, "Always use in-app folder picker", type = TOGGLE)
    val alwaysUseInAppFolderPicker: Boolean = true,
    val language: AppLanguage = AppLanguage.System,
    // 0 follows the system, 1 is light and any other value dark
    @Setting(APPEARANCE, "Theme", type = DROPDOWN, options = ["System", "Light", "Dark"])
    val themeMode: Int = 2,
    @Setting(APPEARANCE, "View mode", type = DROPDOWN, options = ["List", "Grid"])
    val viewMode: Int = 0,
    @Setting(APPEARANCE, "Show thumbnails", type = TOGGLE)
    val showThumbnails: Boolean = false,
    @Setting(APPEARANCE, "Dynamic color", type = TOGGLE)
    val dynamicColor: Boolean = false,
    @Setting(APPEARANCE, "OLED black", type = TOGGLE)
    val oledBlack: Boolean = false,
    @Setting(APPEARANCE, "Aurora theme", type = TOGGLE)
    val useAuroraTheme: Boolean = true,
    val ctaBannerDismissed2026: Boolean = false,
    val remountPromptDone: Boolean = false,
    // Editor preferences
    // The editor's own menu steps the font size by 2 from 8 to 24
    @Setting(GENERAL, "Editor font size", type = SLIDER, min = 8f, max = 24f, step = 2f)
    val editorFontSize: Int = 14,
    @Setting(GENERAL, "Editor word wrap", type = TOGGLE)
    val editorWordWrap: Boolean = true,
    @Setting(GENERAL, "Editor line numbers", type = TOGGLE)
    val editorLineNumbers: Boolean = false,
    @Setting(GENERAL, "Editor syntax highlighting", type = TOGGLE)
    val editorSyntax: Boolean = true,
    // Compress defaults
    @Setting(ARCHIVES, "Split ZIP archives", type = TOGGLE)
    val zipSplitEnabled: Boolean = false,
    @Setting(ARCHIVES, "ZIP compression level", type = SLIDER, min = 0f, max = 9f, step = 1f)
    val zipCompressionLevel: Float = 5f,
    // Provider toggles
    @Setting(SYSTEM, "Enable root", type = TOGGLE)
    val enableRoot: Boolean = false,
    @Setting(SYSTEM, "Enable Shizuku", type = TOGGLE)
    val enableShizuku: Boolean = false,
    // Interop defaults
    @Setting(GENERAL, "Download remote files first", type = TOGGLE)
    val remoteDownloadFirst: Boolean = true,
    @Setting(GENERAL, "Enable trash", type = TOGGLE)
    val enableTrash: Boolean = false,
    @Setting(ARCHIVES, "Extract into subfolder", type = TOGGLE)
    val extractIntoSubfolder: Boolean = true,
    @Setting(GENERAL, "Prefer content resolver MIME type", type = TOGGLE)
    val preferContentResolverMime: Boolean = true,
    @Setting(GENERAL, "Prefer built-in viewers", type = TOGGLE)
    val preferBuiltInViewers: Boolean = false,
    // Off while root is off: the root backend is the one that remounts and writes through su
    @Setting(SYSTEM, "Warn before shell writes", type = TOGGLE, dependsOn = "enableRoot")
    val warnBeforeShellWrites: Boolean = false,
    @Setting(SYSTEM, "Clear cache", type = BUTTON)
    val clearCache: Unit = Unit,
    @Setting(SYSTEM, "Support development", type = BUTTON)
    val supportDevelopment: Unit = Unit,
)
