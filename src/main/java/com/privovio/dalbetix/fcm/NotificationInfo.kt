package com.privovio.dalbetix.fcm

import java.io.Serializable

//推播的資料格式
data class NotificationInfo(
    val commonTargetTypeEnum: CommonTargetTypeEnum,
    val commonParameter: String,
    val targetType: TargetTypeEnum,
    val param: String
) : Serializable
