package com.privovio.additionalinformation.model.remote

/**
 * Parameter of [com.privovio.additionalinformation.AdditionalInformationManager.updateChannelEvent].
 */
interface UpdateParam : Param
