package app.fluffy.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.fluffy.R
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.Setting
import app.fluffy.data.repository.SettingCategory
import app.fluffy.data.repository.SettingKey
import app.fluffy.data.repository.SettingsManager
import app.fluffy.ui.components.MyScreenScaffold
import app.fluffy.ui.dialogs.DropdownSettingDialog
import app.fluffy.ui.dialogs.SliderSettingDialog
import app.fluffy.viewmodel.SettingsViewModel
import rikka.shizuku.Shizuku
import rikka.sui.Sui
import kotlin.reflect.KProperty1
import java.util.Locale

@Composable
fun SettingsScreen(vm: SettingsViewModel) {
    val settings by vm.settings.collectAsState()
    val settingsManager = remember { SettingsManager() }

    val showDropdownDialog = remember { mutableStateOf(false) }
    val showSliderDialog = remember { mutableStateOf(false) }
    // The selected property and setting are always set together in the same click handler. This
    // lets either dialog read both.
    val selectedProperty = remember { mutableStateOf<KProperty1<AppSettings, *>?>(null) }
    val selectedSetting = remember { mutableStateOf<Setting?>(null) }

    // The grouping is computed once per composition and is not rebuilt when settings values
    // change. Only the values read through the properties update.
    val settingsByCategory = remember { settingsManager.getByCategory() }

    val wide = LocalConfiguration.current.screenWidthDp
    // GridCells.Adaptive fits as many columns of at least 420dp as the width allows. For example,
    // 900dp minus 32dp of side padding leaves 868dp, which gives 2 columns, while a 400dp phone
    // gets 1. The remember key only ties the cell object to the current width.
    val columns = remember(wide) { GridCells.Adaptive(420.dp) }
    // Both checks run once, when the screen enters composition, and are not repeated while it
    // stays shown. Leaving and reopening the screen re-samples them.
    val suiAvailable by remember { mutableStateOf(Sui.isAvailable()) }
    val shizukuAvailable by remember { mutableStateOf(Shizuku.pingBinder()) }

    MyScreenScaffold(null) { _ ->
        LazyVerticalGrid(
            columns = columns,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
        ) {
            // Sections appear in the declaration order of SettingCategory, not in the order of the
            // map.
            SettingCategory.entries.forEach { category ->
                val categorySettings = settingsByCategory[category] ?: emptyList()

                // Categories with no settings get neither a header nor any rows.
                if (categorySettings.isNotEmpty()) {
                    // The header spans every column, so it always sits on its own row whatever the
                    // column count.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        // The header comes from the enum name with only the first letter
                        // capitalised, for example APPEARANCE becomes "Appearance". Underscores
                        // are kept as they are.
                        Text(
                            text = category.name.lowercase(Locale.ROOT)
                                .replaceFirstChar { c ->
                                    c.uppercase(
                                        Locale.ROOT
                                    )
                                },
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    
                    // The property name is the item key, so it must be unique across the whole
                    // grid, because the lazy grid rejects duplicate keys. Stable keys also let
                    // rows keep their state when the settings change.
                    items(categorySettings, key = { it.first.name }) { (property, setting) ->
                        when (setting.key()) {

                            // Dropdown settings
                            SettingKey.THEME,
                            SettingKey.APP_ICON,
                            SettingKey.CURSOR_MODE,
                            SettingKey.SHORTKEYS_ACTION,
                            SettingKey.CLOSE_ACTION,
                            SettingKey.SORT_MODE,
                            SettingKey.ORIENTATION,
                            SettingKey.SORT_TYPE,
                            SettingKey.RESOLUTION -> {
                                // A dropdown setting stores the chosen option's index. Any non-Int
                                // value falls back to the first option.
                                val currentValue = property.get(settings)

                                DropdownSettingItem(
                                    title = setting.title(),
                                    options = setting.options().toList(),
                                    selectedIndex = when (currentValue) {
                                        is Int -> currentValue
                                        else -> 0
                                    },
                                    onClick = {
                                        selectedProperty.value = property
                                        selectedSetting.value = setting
                                        showDropdownDialog.value = true
                                    }
                                )
                            }

                            // Toggle settings
                            SettingKey.SHOW_STATUS_BAR,
                            SettingKey.SHOW_NAV_BAR,
                            SettingKey.FORCE_PORTRAIT,
                            SettingKey.DISABLE_CLOSING_GESTURES,
                            SettingKey.FILTER_LINUX_APPS,
                            SettingKey.IGNORE_ACCESSIBILITY_MODS,
                            SettingKey.FORCE_FULLSCREEN,
                            SettingKey.FORCE_TABLET_MODE -> {
                                val currentValue = property.get(settings)

                                ToggleSettingItem(
                                    title = setting.title(),
                                    checked = when (currentValue) {
                                        is Boolean -> currentValue
                                        else -> false
                                    },
                                    onCheckedChange = { newValue ->
                                        vm.updateSetting(newValue, property.name)
                                    }
                                )
                            }

                            // Action settings
                            SettingKey.GRANT_NOTIFICATION_PERM,
                            SettingKey.JOIN_TELEGRAM,
                            SettingKey.JOIN_DISCORD -> {
                                ActionSettingItem(
                                    title = setting.title(),
                                )
                            }

                            SettingKey.SHIZUKU -> {
                                ActionSettingItem(
                                    title = setting.title(),
                                    description = stringResource(
                                        if (suiAvailable) R.string.common_text_available
                                        else if (!shizukuAvailable) R.string.common_text_not_installed
                                        else R.string.common_text_not_permitted
                                    )
                                )
                            }

                            // Slider settings
                            SettingKey.PPI -> {
                                val currentValue = property.get(settings)

                                SliderSettingItem(
                                    title = setting.title(),
                                    value = when (currentValue) {
                                        is Int -> currentValue.toFloat()
                                        is Float -> currentValue
                                        else -> 0f
                                    },
                                    onClick = {
                                        selectedProperty.value = property
                                        selectedSetting.value = setting
                                        showSliderDialog.value = true
                                    }
                                )
                            }

                            // The fallback here is 100, not 0, so a missing or odd-typed value
                            // shows a neutral speed.
                            SettingKey.MOUSE_SPEED -> {
                                val currentValue = property.get(settings)

                                SliderSettingItem(
                                    title = setting.title(),
                                    value = when (currentValue) {
                                        is Int -> currentValue.toFloat()
                                        is Float -> currentValue
                                        else -> 100f
                                    },
                                    onClick = {
                                        selectedProperty.value = property
                                        selectedSetting.value = setting
                                        showSliderDialog.value = true
                                    }
                                )
                            }

                            // The fallback here is 350, unlike the 0 and 100 used by the other
                            // sliders.
                            SettingKey.KEYBOARD_HEIGHT -> {
                                val currentValue = property.get(settings)

                                SliderSettingItem(
                                    title = setting.title(),
                                    value = when (currentValue) {
                                        is Int -> currentValue.toFloat()
                                        is Float -> currentValue
                                        else -> 350f
                                    },
                                    onClick = {
                                        selectedProperty.value = property
                                        selectedSetting.value = setting
                                        showSliderDialog.value = true
                                    }
                                )
                            }

                            // Custom keyboard controls
                            SettingKey.KEYBOARD_LANGUAGES -> {
                                ActionSettingItem(
                                    title = setting.title(),
                                )
                            }

                            // XKB Subtype settings
                            SettingKey.XKB_DISPLAY_LOCALE,
                            SettingKey.XKB_SOFTKEYS_LAYOUT_LOCALE,
                            SettingKey.XKB_HARDKEYS_LAYOUT_LOCALE,
                            -> {
                                ActionSettingItem(
                                    title = setting.title(),
                                )
                            }

                            // Numerical value settings
                            SettingKey.COLUMN_COUNT -> {
                                // Any value that is not an Int shows as 0, the lower bound of the
                                // allowed range of 0 to 2000.
                                val currentValue = property.get(settings) as? Int ?: 0

                                NumberSetting(
                                    title = setting.title(),
                                    value = currentValue,
                                    min = 0,
                                    max = 2000,
                                    dividerValue = 100,
                                    onValueChange = { newValue ->
                                        vm.updateSetting(newValue, property.name)
                                    }
                                )
                            }

                            SettingKey.ROW_COUNT -> {
                                val currentValue = property.get(settings) as? Int ?: 0

                                NumberSetting(
                                    title = setting.title(),
                                    value = currentValue,
                                    min = 0,
                                    max = 2000,
                                    dividerValue = 100,
                                    onValueChange = { newValue ->
                                        vm.updateSetting(newValue, property.name)
                                    }
                                )
                            }

                            // Special settings
                            SettingKey.HIDE_APPS -> {
                                ActionSettingItem(
                                    title = setting.title(),
                                )
                            }

                            SettingKey.RECREATE_XKB_SUBTYPES -> {
                                ActionSettingItem(
                                    title = setting.title(),
                                )
                            }

                            else -> {
                                // Handle any new setting types or unknown settings
                                val currentValue = property.get(settings)
                                // Keys not listed above still get a row, showing the raw value
                                // through its toString.
                                ActionSettingItem(
                                    title = "${setting.title()} (Unknown Setting)",
                                    description = "Value: $currentValue"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The value is read from the latest settings on each recomposition, so the dialog follows
    // updates made while it is open. The null checks in the condition make the !! below hold.
    if (showDropdownDialog.value && selectedProperty.value != null && selectedSetting.value != null) {
        val property = selectedProperty.value!!
        val setting = selectedSetting.value!!
        val currentValue = property.get(settings)

        DropdownSettingDialog(
            title = setting.title(),
            options = setting.options().toList(),
            selectedIndex = (currentValue as? Int) ?: 0,
            onDismiss = {
                showDropdownDialog.value = false
            },
            onOptionSelected = { newValue ->
                vm.updateSetting(newValue, property.name)
                showDropdownDialog.value = false
            }
        )
    }

    if (showSliderDialog.value && selectedProperty.value != null && selectedSetting.value != null) {
        val property = selectedProperty.value!!
        val setting = selectedSetting.value!!
        val currentValue = property.get(settings)

        // The range and step come from the setting itself, while the row's fallback value is used
        // only when the property is neither an Int nor a Float.
        SliderSettingDialog(
            title = setting.title(),
            value = when (currentValue) {
                is Int -> currentValue.toFloat()
                is Float -> currentValue
                else -> 0f
            },
            min = setting.min(),
            max = setting.max(),
            step = setting.step(),
            onDismiss = {
                showSliderDialog.value = false
            },
            onValueChange = { newValue ->
                when (property.returnType.classifier) {
                    // The slider always reports a Float, so Int-typed properties are truncated
                    // toward zero, for example 349.7 becomes 349. Properties of any other type are
                    // not written, but the dialog still closes.
                    Int::class -> vm.updateSetting(newValue.toInt(), property.name)
                    Float::class -> vm.updateSetting(newValue, property.name)
                }
                showSliderDialog.value = false
            }
        )
    }
}
