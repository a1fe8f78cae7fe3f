package app.fluffy.archive

import android.content.Context
import app.fluffy.io.SafIo

class DefaultArchiveEngine(private val context: Context, private val safIo: SafIo) : ArchiveEngine
