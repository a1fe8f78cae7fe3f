package app.fluffy.ui.components.snackbar

class SnackbarManager
