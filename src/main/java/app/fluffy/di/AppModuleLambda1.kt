package app.fluffy.di
