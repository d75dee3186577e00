package com.jalsania.notification.local.xinge

/**
 * 信鸽定时推送所需要的时间格式
 */
data class XGLocalNotificationTime(
    val date: String,
    val hour: String,
    val minute: String
)
