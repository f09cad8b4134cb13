/*
 * Contract that lets a view pass a tapped post on for detail display.
 */
package com.privovio.community.model.writing

import com.privovio.community.variable.writing.WritingPost

interface IWritingPostView {
    fun clickForDetail(data: WritingPost)
}
