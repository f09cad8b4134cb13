package com.privovio.community.source.remote.service.talk.api.getliveviewerquantity

/** How many members watch a live stream now; null when the server leaves it out. */
data class GetLiveViewerQuantity(
    val quantity: Int?
)
