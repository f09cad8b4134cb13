/*
 * Single callback an edit screen calls to make its host go back.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor

interface EditBackAction {

    fun backAction()
}
