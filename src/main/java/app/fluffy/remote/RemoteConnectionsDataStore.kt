/*
 * Gives every Context one shared Preferences DataStore file named remote_connections.
 */
package app.fluffy.remote

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.remoteConnectionsDataStore by preferencesDataStore(name = "remote_connections")
