package com.privovio.community.model.postdetail

import com.privovio.community.variable.postdetail.Reply

/** The post-detail page, told that a reply's like was tapped. */
interface IReplyView {
    fun clickLikeReply(reply: Reply)
}
