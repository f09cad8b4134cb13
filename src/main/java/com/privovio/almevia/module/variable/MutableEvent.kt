package com.privovio.almevia.module.variable

/**
 * The [Event] that its owner sets; others see it as [Event].
 */
class MutableEvent<T> : Event<T> {
    constructor() : super()

    constructor(value: T) : super(value)
}
