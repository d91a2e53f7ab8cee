package com.galvonex.domain

/**
 * Server watermark settings; every field may be null.
 */
data class WaterMarkInfo(
    //是否开启自定义水印
    val flag: Boolean?,
    //公司显示类型
    val companyNameType: Int?,
    //数字显示类型
    val numberType: Int?,
    //公司简称
    val companyShortName: String?,
    //第一行水印文字
    val firstWatermark: String?,
    //第二行水印文字
    val secondWatermark: String?
)
