/*
 * Passes only real-time raw data events; every other channel event, which NonRawDataFilter2
 * passes, is dropped.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

private object RawDataFilter4 : Predicate<ChannelEvent> {
                override fun test(event: ChannelEvent): Boolean {
                    return event is ChannelEvent.Message.RealTime.RawData
                }

            }
