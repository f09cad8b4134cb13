/*
 * Analytics events for the stock search page. Each companion factory builds an event with one
 * fixed action string, which init stores as the "action" parameter and logs to Logcat under
 * "Flurry". The event name is always "SearchStockPage".
 */
package com.privovio.cunstomgroup.logevent.search

import android.util.Log
import com.privovio.android_analytics.Event

class Search(
    action: String
) : Event() {
    companion object {
        fun pageIn(): Search {
            return Search(
                action = "page_in"
            )
        }

        fun clickSearchStock(): Search {
            return Search(
                action = "click_search_stock"
            )
        }

        /**
         * The method name says clear history, but the action value recorded is "click_trash_can".
         */
        fun clickClearHistory(): Search {
            return Search(
                action = "click_trash_can"
            )
        }

        fun clickHistoryStock(): Search {
            return Search(
                action = "click_history_stock"
            )
        }

        fun clickPopularStock(): Search {
            return Search(
                action = "click_popular_stock"
            )
        }

        fun clickAddStockFromHistory(): Search {
            return Search(
                action = "click_add_stock_from_history"
            )
        }

        fun clickAddStockFromSearch(): Search {
            return Search(
                action = "click_add_stock_from_search"
            )
        }

        fun addStockSuccessFromHistory(): Search {
            return Search(
                action = "add_stock_success_from_history"
            )
        }

        fun addStockSuccessFromSearch(): Search {
            return Search(
                action = "add_stock_success_from_search"
            )
        }
    }

    init {
        // Set before logging so that toString below includes it.
        setParameters(Pair("action", action))

        Log.d("Flurry", toString())
    }

    override val name: String
        get() = "SearchStockPage"

    override fun toString(): String {
        val builder = StringBuilder()
        parameters.forEach {
            builder.append("${it.key}: ${it.value}")
        }
        // Uses the Search class literal rather than javaClass; since the class is final, both give
        // the same name.
        return "${Search::class.java.name} 事件: $name 參數: $builder"
    }
}
