package com.jalsania.notification.local.xinge

/**
 * 通知属性配置
 *
 * @property notificationId 通知id
 * @property contentTitle 通知标题
 * @property contentText 通知文本
 * @property sound 通知音频文件名
 */
data class NotificationConfig @JvmOverloads constructor(
    val notificationId: Int = 0,
    val contentTitle: String? = null,
    val contentText: String? = null,
    val sound: String? = null
)
