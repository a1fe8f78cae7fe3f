package app.fluffy.data.repository

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Preferences DataStore holding the app settings
val Context.ds by preferencesDataStore(
    name = "fluffy.settings",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
