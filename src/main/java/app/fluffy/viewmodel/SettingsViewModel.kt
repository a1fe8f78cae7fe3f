package app.fluffy.viewmodel

import androidx.lifecycle.ViewModel
import app.fluffy.cache.CacheManager
import app.fluffy.data.repository.SettingsRepository

class SettingsViewModel(
    private val settingsRepository: SettingsRepository,
    private val cacheManager: CacheManager,
) : ViewModel()
