/*
 * Defines every event that can travel over the channel as one sealed tree, so a `when` on
 * ChannelEvent can check that all cases are handled. There are three branches: errors tagged with
 * a class, data messages, and results of subscribe or unsubscribe calls on an OkHttp WebSocket.
 * Data messages are of four kinds: plain Base items, Output batches of them, real-time raw rows
 * and clean signs, and history rows. The position constants are named column indexes.
 */
package com.privovio.additionalinformation.model.vo

import com.privovio.additionalinformation.model.remote.IHistoryParam
import kotlin.reflect.KClass
import okhttp3.WebSocket

sealed class ChannelEvent {

    /**
     * Pairs the class an error relates to with its cause. The cause may be null.
     */
    data class Error(
        val kClass: KClass<*>,
        val throwable: Throwable?
    ): ChannelEvent()

    sealed class Message : ChannelEvent() {
        open class Base : Message(), Comparable<Base> {
            companion object {
                const val NEW_DATA = 1
                const val OLD_DATA = -1
                const val THE_SAME = 0
            }

            /**
             * Returns OLD_DATA (-1) for every argument, including the item itself, unless a
             * subclass overrides it.
             */
            override fun compareTo(other: Base): Int = OLD_DATA
        }

        /**
         * A batch of Base items for one class, with an optional history parameter that defaults to
         * null.
         */
        data class Output(
            val kClass: KClass<*>,
            val collection: List<Base>,
            val param:IHistoryParam? = null
        ) : Message() {
            companion object {
                /**
                 * A shared empty batch keyed to Base, with a null param. Being internal, it is
                 * visible only inside this module.
                 */
                internal val DEFAULT = Output(Base::class, emptyList())
            }
        }

        sealed class RealTime : Message() {
            /**
             * Raw rows for one provider, each row a list of string columns, before they are turned
             * into signs.
             */
            data class RawData(
                val providerId: Long,
                val dataCollection: List<List<String>>
            ) : RealTime()

            data class CleanSign(
                val marketType: MarketType,
                val flowGroup: MarketType.FlowGroup? = null
            ) : RealTime() {
                companion object {
                    const val MARKET_TYPE_POSITION = 0
                }

                // A sign without a flow group matches any flow group of the same market type
                override fun equals(other: Any?): Boolean {
                    // The other sign's group is checked only when this sign has one. For example,
                    // CleanSign(TSE) equals CleanSign(TSE, ONE), while CleanSign(TSE, ONE) does
                    // not equal CleanSign(TSE, TWO).
                    if (other is CleanSign && marketType == other.marketType) {
                        val group = flowGroup
                        if (group == null || group == other.flowGroup) {
                            return true
                        }
                    }
                    return false
                }

                override fun hashCode(): Int {
                    // Only the market type is hashed, so a sign without a flow group hashes the
                    // same as any sign of the same market type.
                    return marketType.hashCode()
                }

                /**
                 * The type codes are not contiguous: 1 and 10 to 20 are unused. Lookups therefore
                 * scan the values instead of indexing by code.
                 */
                enum class MarketType(val type: Int) {
                    UNKNOWN(0),
                    TSE(2),
                    OTC(3),
                    TMX(4),
                    OPT(5),
                    EMERGING(6),
                    TMXNIGHT(7),
                    OPTNIGHT(8),
                    UNUSESCOPE(9),
                    TSEWARRANT(21),
                    OTCWARRENT(31);

                    enum class FlowGroup(val type: Int) {
                        UNKNOWN(-1),
                        ONE(1),
                        TWO(2),
                        THREE(3),
                        FOUR(4),
                        FIVE(5),
                        SIX(6),
                        SEVEN(7),
                        EIGHT(8),
                        NINE(9),
                        TEN(10),
                        ELEVEN(11),
                        TWELVE(12),
                        THIRTEEN(13);

                        companion object {
                            const val FLOW_GROUP_POSITION = 1

                            /**
                             * Returns null when no group has the code, for example 0 or 14. A code
                             * of -1 returns UNKNOWN.
                             */
                            @JvmStatic
                            fun getGroup(value: Int) = values().firstOrNull { it.type == value }
                        }
                    }

                    companion object {
                        /**
                         * Any code with no match, such as 1, falls back to UNKNOWN instead of
                         * null, so callers always get a type.
                         */
                        @JvmStatic
                        fun getType(value: Int) = values().firstOrNull { it.type == value } ?: UNKNOWN
                    }
                }
            }

            /**
             * Holds a sign together with a map from class to a true or false result for that
             * class.
             */
            data class CleanData(
                val cleanSign: CleanSign,
                val dealResult: Map<KClass<*>, Boolean>
            ) : RealTime()
        }

        sealed class History : Message() {
            data class Addition(
                val kClass: KClass<*>,
                val param: IHistoryParam?,
                val dataCollection: List<List<String>>
            ) : History()

            /**
             * Inside History, the name RealTime means this class. Code here that needs
             * Message.RealTime must qualify it.
             */
            data class RealTime(
                val kClass: KClass<*>,
                val dataCollection: List<List<String>>
            ) : History()
        }

        companion object {
            const val PROVIDER_ID_POSITION = 0
        }
    }

    sealed class Subscription : ChannelEvent() {
        /**
         * Each subclass overrides the open properties as data-class properties, so its generated
         * equals, hashCode and copy include them. Only Success also carries the provider id it was
         * given.
         */
        sealed class Subscribe(
            open val webSocket: WebSocket,
            open val dataType: String,
            open val providerType: String,
            open val columnNames: List<String>,
            open val keyNamePath: List<String>,
            open val value: String
        ) : Subscription() {

            data class Success(
                override val webSocket: WebSocket,
                override val dataType: String,
                override val providerType: String,
                override val columnNames: List<String>,
                override val keyNamePath: List<String>,
                override val value: String,
                val providerId: Long
            ) : Subscribe(webSocket, dataType, providerType, columnNames, keyNamePath, value)

            data class Failed(
                override val webSocket: WebSocket,
                override val dataType: String,
                override val providerType: String,
                override val columnNames: List<String>,
                override val keyNamePath: List<String>,
                override val value: String
            ) : Subscribe(webSocket, dataType, providerType, columnNames, keyNamePath, value)
        }

        /**
         * Unsubscribe results are identified by socket and provider id, matching the id a
         * successful subscribe returns.
         */
        sealed class Unsubscribe(
            open val webSocket: WebSocket,
            open val providerId: Long
        ) : Subscription() {

            data class Success(override val webSocket: WebSocket, override val providerId: Long) : Unsubscribe(webSocket, providerId)
            data class Failed(override val webSocket: WebSocket, override val providerId: Long) : Unsubscribe(webSocket, providerId)
        }
    }
}
