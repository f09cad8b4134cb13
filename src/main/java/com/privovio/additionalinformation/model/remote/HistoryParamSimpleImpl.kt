/*
 * The simplest IHistoryParam: one string is both the target and the parameter for every Api, with
 * optional processing steps passed through unchanged.
 */
package com.privovio.additionalinformation.model.remote

/**
 * 提供以下所參數的物件
 * @param value 相關目標
 */
class HistoryParamSimpleImpl(
    private val value: String,
    private val processingStep: List<ProcessingStep> = listOf()
) : IHistoryParam {

    override val target: String
        get() = value

    override fun getParam(api: Api): String = value

    override val processingSteps: List<ProcessingStep> get() = processingStep
}
