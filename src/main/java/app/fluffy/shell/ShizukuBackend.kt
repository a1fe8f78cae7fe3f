package app.fluffy.shell

class ShizukuBackend(private val shizuku: ShizukuAccess)
