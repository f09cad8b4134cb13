package app.market.riverchart

/** No-op boolean consumer. */
val NoOpBooleanConsumer: (Boolean) -> Unit = {}
