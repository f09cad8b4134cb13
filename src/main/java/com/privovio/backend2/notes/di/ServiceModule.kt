/*
 * Registers NotesService and NotesWeb as Koin singletons, each created by its factory on first
 * request.
 */
package com.privovio.backend2.notes.di

import app.notes.di.NotesServiceFactory
import app.notes.di.NotesWebFactory
import com.privovio.backend2.notes.service.NotesService
import com.privovio.backend2.notes.service.NotesWeb
import org.koin.dsl.module

val notesServiceModule = module {
    single<NotesService>(definition = NotesServiceFactory)
    single<NotesWeb>(definition = NotesWebFactory)
}
