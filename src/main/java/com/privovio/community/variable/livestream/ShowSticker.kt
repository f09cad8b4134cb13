package com.privovio.community.variable.livestream

/**
 * 顯示的貼圖
 *
 * @property url 貼圖 url
 * @property folderUrl 貼圖資料夾 url
 */
data class ShowSticker(
    val url: String,
    val folderUrl: String,
)
