package app.fluffy.data.repository;

import kotlin.enums.EnumEntries;

import okhttp3.Headers$Companion;

public enum SettingCategory {
    GENERAL,
    APPEARANCE,
    ARCHIVES,
    SYSTEM;

    /**
     * Built once from values(); getEntries returns this same shared instance on every call.
     */
    private static final EnumEntries<SettingCategory> ENTRIES = Headers$Companion.enumEntries(values());

    public static EnumEntries<SettingCategory> getEntries() {
        return ENTRIES;
    }
}
