/*
 * A ViewModel that only keeps a FileSearchEngine and a SettingsRepository and declares no state or
 * methods of its own.
 */
package app.fluffy.viewmodel

import androidx.lifecycle.ViewModel
import app.fluffy.data.repository.SettingsRepository
import app.fluffy.search.FileSearchEngine

class SearchViewModel(private val searchEngine: FileSearchEngine, private val settings: SettingsRepository) : ViewModel()
