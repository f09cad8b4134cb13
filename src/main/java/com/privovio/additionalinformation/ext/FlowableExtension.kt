package com.privovio.additionalinformation.ext

import io.reactivex.Flowable

/**
 * The back-pressure strategy of event streams: a slow subscriber gets the latest event only.
 */
val <T> Flowable<T>.onEventBackPressureStrategy: Flowable<T>
    get() = onBackpressureLatest()
