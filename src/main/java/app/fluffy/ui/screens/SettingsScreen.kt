/*
 * Shows the app settings as an adaptive grid grouped by category, with each row reading its
 * current value from AppSettings through a reflected property and writing changes back to the view
 * model by property name. SettingsManager supplies the category grouping and the rule for whether
 * a row is enabled. Toggle and action rows act at once. Dropdown and slider rows instead store the
 * chosen property and setting in remembered state and raise a flag. The dialogs composed after the
 * scaffold read that shared state to show the edit and then clear the flag.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import androidx.lifecycle.viewModelScope
import app.fluffy.R
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.Setting
import app.fluffy.data.repository.SettingCategory
import app.fluffy.data.repository.SettingType
import app.fluffy.data.repository.SettingsManager
import app.fluffy.ui.components.MyScreenScaffold
import app.fluffy.ui.dialogs.DropdownSettingDialog
import app.fluffy.ui.dialogs.SliderSettingDialog
import app.fluffy.viewmodel.SettingsViewModel
import rikka.shizuku.Shizuku
import rikka.sui.Sui
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty1
import java.util.Locale

@Composable
fun SettingsScreen(vm: SettingsViewModel) {
    // Collected as state, so every settings change recomposes the screen and rereads the values
    // shown in rows and in any open dialog.
    val settings by vm.settings.collectAsState()
    // Kept across recompositions, so the grouping and enabled checks use one SettingsManager
    // instance for the life of this composition.
    val settingsManager = remember { SettingsManager() }

    val showDropdownDialog = remember { mutableStateOf(false) }
    val showSliderDialog = remember { mutableStateOf(false) }
    // The dropdown dialog and the slider dialog share this selection with the setting stored next;
    // a row click sets both before raising its dialog flag.
    val selectedProperty = remember { mutableStateOf<KProperty1<AppSettings, *>?>(null) }
    val selectedSetting = remember { mutableStateOf<Setting?>(null) }

    // Not keyed on settings, so the grouping is built once and value changes never regroup rows.
    val settingsByCategory = remember { settingsManager.getByCategory() }

    val wide = LocalConfiguration.current.screenWidthDp
    // Adaptive fits as many columns of at least 420dp as the width allows. For example, 900dp
    // minus 32dp of side padding leaves 868dp, which gives 2 columns.
    val columns = remember(wide) { GridCells.Adaptive(420.dp) }
    // Both checks run once, on first composition, and are not repeated while the screen stays
    // composed.
    val suiAvailable by remember { mutableStateOf(Sui.isSui()) }
    val shizukuAvailable by remember { mutableStateOf(Shizuku.pingBinder()) }

    MyScreenScaffold(null) { padding ->
        LazyVerticalGrid(
            columns = columns,
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
        ) {
            // Headers follow the enum's declaration order rather than the map's order, and a
            // category with no settings gets no header.
            SettingCategory.entries.forEach { category ->
                val categorySettings = settingsByCategory[category] ?: emptyList()

                if (categorySettings.isNotEmpty()) {
                    // The header spans every column, so each category starts on a new full-width
                    // line.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        // Builds the title by lowercasing the enum name and capitalizing the first
                        // letter, so GENERAL becomes General. Locale.ROOT keeps the casing the
                        // same on every device locale.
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
                    
                    // Lazy grid keys must be unique, so no property name may appear twice across
                    // all categories. Each item is a property and setting pair, destructured here.
                    items(categorySettings, key = { it.first.name }) { (property, setting) ->
                        // A row whose dependsOn property is off shows disabled.
                        val enabled = settingsManager.isEnabled(settings, property, setting)
                        // Rows are built per setting type, which decides whether a tap edits in
                        // place or opens a dialog.
                        when (setting.type) {

                            // Dropdown settings
                            SettingType.DROPDOWN -> {
                                // The property is read by reflection; if the value is not an Int,
                                // the dropdown falls back to index 0.
                                val currentValue = property.get(settings)

                                DropdownSettingItem(
                                    title = setting.title,
                                    options = setting.options.toList(),
                                    selectedIndex = when (currentValue) {
                                        is Int -> currentValue
                                        else -> 0
                                    },
                                    onClick = {
                                        selectedProperty.value = property
                                        selectedSetting.value = setting
                                        showDropdownDialog.value = true
                                    },
                                    enabled = enabled,
                                )
                            }

                            // Toggle settings
                            SettingType.TOGGLE -> {
                                val currentValue = property.get(settings)

                                // Toggles write the new Boolean straight to the view model, with
                                // no dialog.
                                ToggleSettingItem(
                                    title = setting.title,
                                    checked = when (currentValue) {
                                        is Boolean -> currentValue
                                        else -> false
                                    },
                                    onCheckedChange = { newValue ->
                                        vm.updateSetting(newValue, property.name)
                                    },
                                    // The Shizuku toggle also tells whether Shizuku can be used.
                                    description = if (property != AppSettings::enableShizuku) "" else stringResource(
                                        if (suiAvailable) R.string.common_text_available
                                        else if (!shizukuAvailable) R.string.common_text_not_installed
                                        else R.string.common_text_not_permitted
                                    ),
                                    enabled = enabled,
                                )
                            }

                            // Action settings: the view model runs the action named by the property.
                            SettingType.BUTTON -> {
                                // The action is launched in the view model's scope, so it is not
                                // tied to this composable's lifetime.
                                ActionSettingItem(
                                    title = setting.title,
                                    enabled = enabled,
                                    onClick = { vm.viewModelScope.launch { vm.performAction(property.name) } },
                                )
                            }

                            // Slider settings
                            SettingType.SLIDER -> {
                                // Slider properties may be Int or Float; any other type is shown
                                // as 0.
                                val currentValue = property.get(settings)

                                SliderSettingItem(
                                    title = setting.title,
                                    value = when (currentValue) {
                                        is Int -> currentValue.toFloat()
                                        is Float -> currentValue
                                        else -> 0f
                                    },
                                    onClick = {
                                        selectedProperty.value = property
                                        selectedSetting.value = setting
                                        showSliderDialog.value = true
                                    },
                                    enabled = enabled,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The non-null checks in this condition are what the !! below relies on.
    if (showDropdownDialog.value && selectedProperty.value != null && selectedSetting.value != null) {
        val property = selectedProperty.value!!
        val setting = selectedSetting.value!!
        // Read from the latest settings, so the dialog marks the option that is stored now.
        val currentValue = property.get(settings)

        // Picking an option saves its index under the property's name and closes the dialog.
        DropdownSettingDialog(
            title = setting.title,
            options = setting.options.toList(),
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
        // Read again from the current settings, so the dialog opens at the stored value and not at
        // the row's last rendered value.
        val currentValue = property.get(settings)

        SliderSettingDialog(
            title = setting.title,
            value = when (currentValue) {
                is Int -> currentValue.toFloat()
                is Float -> currentValue
                else -> 0f
            },
            min = setting.min,
            max = setting.max,
            step = setting.step,
            onDismiss = {
                showSliderDialog.value = false
            },
            onValueChange = { newValue ->
                when (property.returnType.classifier) {
                    // The property's declared return type decides what gets stored. For an Int
                    // property, toInt truncates, so 3.7 is saved as 3.
                    Int::class -> vm.updateSetting(newValue.toInt(), property.name)
                    // Float properties keep the slider value unchanged.
                    Float::class -> vm.updateSetting(newValue, property.name)
                }
                showSliderDialog.value = false
            }
        )
    }
}
