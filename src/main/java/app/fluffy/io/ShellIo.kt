package app.fluffy.io

import app.fluffy.shell.RootBackend
import app.fluffy.shell.ShizukuBackend

class ShellIo(private val rootBackend: RootBackend, private val shizukuBackend: ShizukuBackend)
