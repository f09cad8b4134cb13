package com.privovio.dalbetix.view.stocklistbase

/**
 * 設定頁面的 UI 功能
 */
abstract class PageSetting{

    /**
     * 設定頁面的 UI 功能
     */
    abstract fun setPage()
}
