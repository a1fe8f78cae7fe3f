package app.fluffy.shell

class ShizukuAccess
