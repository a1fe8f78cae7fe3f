package app.fluffy.data.repository

/** String resource of each setting key that has one; a key not listed resolves to 0. */
val settingsResources: Map<String, Int> = emptyMap()
