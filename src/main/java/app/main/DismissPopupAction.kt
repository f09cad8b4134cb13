/*
 * Callback that closes the given two-button advertising pop-up window each time it is invoked.
 */
package app.main

import com.privovio.dalbetix.model.remoteconfig.popupwindow.AdvertisingPopupWindowWithTwoButton

class DismissPopupAction(
    private val button: AdvertisingPopupWindowWithTwoButton
): (() -> Unit){
    override fun invoke() {
        button.dismiss()
    }
}
