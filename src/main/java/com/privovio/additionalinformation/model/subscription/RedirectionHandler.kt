/*
 * Decides whether an event or a reference should be routed to the subscriber described by a
 * RedirectParam. The first belongsTo checks the param kind first, then the event kind. Real-time
 * params match by provider id, by subscribe configuration and value set, or by class. Addition
 * params accept only cleaned data, errors, output and history-addition events, and the last two
 * must also have equal processing steps. Reference params make the first overload throw, so they
 * must go through the second overload, which compares the needed class.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent

internal class RedirectionHandler {

    /**
     * The inner when expressions have no else branch, so a new event subtype needs a branch here
     * in both parts. Kotlin takes the first matching branch, so the Base branches come after the
     * more specific cases.
     */
    fun belongsTo(channelEvent: ChannelEvent, param: RedirectParam): Boolean {
        return when (param) {
            is RedirectParam.RealTime -> {
                when (channelEvent) {
                    is ChannelEvent.Message.RealTime.RawData -> {
                        channelEvent.providerId == param.providerId
                    }
                    is ChannelEvent.Subscription.Unsubscribe -> {
                        channelEvent.providerId == param.providerId
                    }
                    is ChannelEvent.Subscription.Subscribe -> {
                        val checkDataType = channelEvent.dataType == param.configuration.dataType
                        val checkChannel = channelEvent.keyNamePath == param.configuration.subscribeChannel.keyNamePath
                                && channelEvent.columnNames == param.configuration.subscribeChannel.columnNames
                                && channelEvent.providerType == param.configuration.subscribeChannel.providerType
                        // A non-blank value passes when the value set is null or contains it. A
                        // blank value, which subscribes to all types, passes only when the set is
                        // null or empty. For example, set {"A"} with value "" gives false, and an
                        // empty set with value "B" also gives false.
                        val checkChannelValue = if (channelEvent.value.isNotBlank()) {
                            param.valueSet?.contains(channelEvent.value) ?: true
                        } else {
                            param.valueSet?.isEmpty() ?: true
                        }
                        checkDataType && checkChannel && checkChannelValue
                    }
                    is ChannelEvent.Message.History.RealTime -> {
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.RealTime.CleanSign -> {
                        // Clean signs are never routed to real-time subscribers.
                        false
                    }
                    is ChannelEvent.Message.RealTime.CleanData -> {
                        // Cleaned data carries results keyed by class and matches when it holds an
                        // entry for the subscriber's class.
                        channelEvent.dealResult.containsKey(param.configuration.kClass)
                    }
                    is ChannelEvent.Error -> {
                        // Errors raised for the Subscription class reach every real-time
                        // subscriber, as well as errors for the subscriber's own class.
                        channelEvent.kClass == param.configuration.kClass || channelEvent.kClass == ChannelEvent.Subscription::class
                    }
                    is ChannelEvent.Message.Output -> {
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.History.Addition -> {
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.Base -> {
                        // Base events match by their runtime class rather than by a carried class
                        // field.
                        channelEvent::class == param.configuration.kClass
                    }
                }
            }
            is RedirectParam.Addition -> {
                // Compares the event's processing steps with the requested ones; no requested steps means none expected
                fun processingStepsTheSame(eventParam: IHistoryParam?): Boolean {
                    val eventSteps = eventParam?.processingSteps ?: listOf()
                    val paramSteps = param.processingSteps
                    // A null event param counts as no steps. Null requested steps with an empty
                    // event list gives true. Null requested steps with event steps [x] gives
                    // false. An empty requested list with a null event param gives true.
                    return if (paramSteps != null) {
                        eventSteps == paramSteps
                    } else {
                        eventSteps.isEmpty()
                    }
                }
                when (channelEvent) {
                    is ChannelEvent.Subscription.Unsubscribe -> false
                    is ChannelEvent.Message.RealTime.RawData -> false
                    is ChannelEvent.Subscription.Subscribe -> false
                    is ChannelEvent.Message.RealTime.CleanSign -> false
                    is ChannelEvent.Message.History.RealTime -> false
                    is ChannelEvent.Message.RealTime.CleanData -> {
                        channelEvent.dealResult.containsKey(param.configuration.kClass)
                    }
                    is ChannelEvent.Error -> {
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.Output -> {
                        // Output and history-addition events need both the same class and the same
                        // processing steps.
                        val stepsTheSame = processingStepsTheSame(channelEvent.param)
                        channelEvent.kClass == param.configuration.kClass && stepsTheSame
                    }
                    is ChannelEvent.Message.History.Addition -> {
                        val stepsTheSame = processingStepsTheSame(channelEvent.param)
                        channelEvent.kClass == param.configuration.kClass && stepsTheSame
                    }
                    is ChannelEvent.Message.Base -> {
                        channelEvent::class == param.configuration.kClass
                    }
                }
            }
            is RedirectParam.Reference -> {
                // Reference params must be checked with the Reference overload below.
                throw IllegalArgumentException("ChannelEvent must not handle by this kind request param.")
            }
        }
    }

    fun belongsTo(reference: Reference, param: RedirectParam.Reference): Boolean {
        return when (reference) {
            is Reference.Base -> {
                // A reference matches when the class it needs equals the configured class; its
                // carried base event is not inspected.
                reference.needKClass == param.configuration.kClass
            }
        }
    }
}
