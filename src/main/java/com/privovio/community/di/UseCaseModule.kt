/*
 * Provides StickerUseCase through Koin as a factory, so each lookup builds a new instance from
 * that lookup's parameters.
 */
package com.privovio.community.di

import app.di.community.StickerUseCaseDefinition
import com.privovio.community.model.sticker.StickerUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val communityUseCaseModule: Module = module {
    factory<StickerUseCase> {
        StickerUseCaseDefinition(this, it)
    }
}
