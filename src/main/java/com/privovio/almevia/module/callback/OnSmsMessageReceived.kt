package com.privovio.almevia.module.callback

/**
 * An observer that [com.privovio.almevia.module.manager.VerifyManager] keeps for received SMS.
 */
interface OnSmsMessageReceived
