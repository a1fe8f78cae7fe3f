package app.fluffy.archive

interface ArchiveEngine {
    /** One entry of an archive: its name and its path inside the archive. */
    data class Entry(val name: String, val path: String)
}
