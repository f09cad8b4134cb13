/*
 * Passes every channel event except real-time raw data, the exact complement of RawDataFilter4.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

private object NonRawDataFilter2 : Predicate<ChannelEvent> {
                override fun test(event: ChannelEvent): Boolean {
                    return event !is ChannelEvent.Message.RealTime.RawData
                }

            }
