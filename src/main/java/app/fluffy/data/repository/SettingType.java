package app.fluffy.data.repository;

import kotlin.enums.EnumEntries;

import okhttp3.Headers$Companion;

public enum SettingType {
    TOGGLE,
    DROPDOWN,
    SLIDER,
    BUTTON;

    /**
     * Created once at class initialization, so every getEntries call shares this instance.
     */
    private static final EnumEntries<SettingType> ENTRIES = Headers$Companion.enumEntries(values());

    public static EnumEntries<SettingType> getEntries() {
        return ENTRIES;
    }
}
