package com.privovio.community.page.video

/** Which videos a video tab lists: those for sale (paid) or those the member bought. */
enum class VideoSource {
    Paid,
    Bought
}
