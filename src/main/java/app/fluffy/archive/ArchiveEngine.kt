package app.fluffy.archive

interface ArchiveEngine
