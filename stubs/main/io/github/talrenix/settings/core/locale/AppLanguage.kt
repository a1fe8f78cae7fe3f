// Stand-in for the settings library's AppLanguage, which no registry serves: only the value that
// the app uses.
package io.github.talrenix.settings.core.locale

enum class AppLanguage { System }
