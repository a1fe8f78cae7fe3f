// Stand-in for the settings library's string provider, which no registry serves: the app only
// binds it with the resolver from a setting key to its string resource id.
package io.github.talrenix.settings.core.resources

import android.content.Context

interface StringResourceProvider

class AndroidStringResourceProvider(
    val context: Context,
    val resourceId: (String) -> Int,
) : StringResourceProvider
