package app.market.riverchart

/** No-op Unit action. */
val NoOpUnitAction: () -> Unit = {}
