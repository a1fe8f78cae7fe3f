package app.fluffy.search

import app.fluffy.io.SafIo

class FileSearchEngine(private val safIo: SafIo)
