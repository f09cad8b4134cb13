package com.privovio.almevia.module.variable

/**
 * Each code must differ from other request codes the same activity uses, or results get routed
 * wrongly.
 */
class ActivityRequestCode {
    companion object {
        // Request code for the SMS consent activity result
        const val SMS_CONSENT_REQUEST = 412
    }
}
