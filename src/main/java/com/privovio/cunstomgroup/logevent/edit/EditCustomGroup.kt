/*
 * Analytics events for the custom group editing page, built on the Event base class. Each
 * companion factory creates an instance with one fixed action string. The init block stores it as
 * the "action" parameter and writes the event to Logcat under the tag "Flurry". Every instance
 * reports the same event name, so the action parameter is what tells the events apart.
 */
package com.privovio.cunstomgroup.logevent.edit

import android.util.Log
import com.privovio.android_analytics.Event

/**
 * The constructor argument is not kept as a property; it lives only in the parameters set during
 * init.
 */
open class EditCustomGroup(
    action: String
) : Event() {
    companion object {
        /** 頁面顯示 **/
        fun pageIn(): EditCustomGroup {
            // Each call returns a new instance, so each call also produces the init log line.
            return EditCustomGroup(
                action = "page_in"
            )
        }

        /** 點擊新增群組 **/
        fun clickAddGroup(): EditCustomGroup {
            return EditCustomGroup(
                action = "click_add_group"
            )
        }

        /** 點擊編輯群組 **/
        fun clickEditGroup(): EditCustomGroup {
            return EditCustomGroup(
                action = "click_edit_group"
            )
        }

        /** 新增群組成功 **/
        fun addGroupSuccess(): EditCustomGroup {
            return EditCustomGroup(
                action = "add_group_success"
            )
        }

        /** 刪除群組成功 **/
        fun deleteGroupSuccess(): EditCustomGroup {
            return EditCustomGroup(
                action = "delete_group_success"
            )
        }
        /** 編輯群組排序成功(儲存) **/
        fun sortGroupSuccess(): EditCustomGroup {
            return EditCustomGroup(
                action = "sort_group_success"
            )
        }

        /** 重新命名群組成功 **/
        fun renameGroupSuccess(): EditCustomGroup {
            return EditCustomGroup(
                action = "rename_group_success"
            )
        }
            /** 進入編輯個股列表 **/

            fun clickEditStockList():EditCustomGroup{
                return EditCustomGroup(
                                action = "click_edit_stock"
                )   }

            /** 新增個股 **/

            fun clickAddStock():EditCustomGroup{
                return EditCustomGroup(
                                action = "click_add_stock"
                )   }

            /** 編輯個股排序成功(儲存) **/

            fun sortStockSuccess():EditCustomGroup{
                return EditCustomGroup(
                                action = "sort_stock_success"
                )   }

            /** 點選移至 **/

            fun clickMoveStock():EditCustomGroup{
                return EditCustomGroup(
                                action = "click_move_stock"
                )   }

            /** 移至成功 **/

            fun moveStockSuccess():EditCustomGroup{
                return EditCustomGroup(
                                action = "move_stock_success"
                )   }



                /** 刪除個股成功 **/

                fun deleteStockSuccess():EditCustomGroup{
                    return EditCustomGroup(
                        action = "delete_stock_success"
                    )   }
    }

    init {
        // Must run before the Log call below, because toString reads parameters.
        setParameters(Pair("action", action))

        // This logs on every construction, whether or not the event is later used.
        Log.d("Flurry", toString())
    }

    override val name: String
        get() = "EditCustomGroupPage"

    override fun toString(): String {
        val builder = StringBuilder()
        // If action is the only entry, pageIn() prints "<class name> 事件: EditCustomGroupPage 參數:
        // action: page_in".
        parameters.forEach {
            builder.append("${it.key}: ${it.value}")
        }
        // javaClass.name is the runtime class, so a subclass prints its own name here, unlike
        // Search, which prints its fixed class literal.
        return "${javaClass.name} 事件: $name 參數: $builder"
    }
}
