/*
 * Maps each forum list item kind to the layout resource that draws it, so the layout ID doubles as
 * the item's view type.
 */
package com.privovio.dalbetix.model.forumarticle

import com.privovio.dalbetix.R

enum class ArticleTypeEnum(val value: Int) {
    ARTICLE(R.layout.recycler_view_forum), COMMENT(R.layout.recycler_detail_forum)
}
