/*
 * Builds watermark text from the current user's name, phone or email and paints a two-line
 * WaterMarkDrawable onto views. The drawable goes on as a view foreground, a view background, or a
 * tagged overlay added to the activity content. The default text comes from TeamConfig, which
 * requestWatermarkInfo fills at most once per date. Its callback stores either the server's custom
 * lines or a fallback pair built from a string resource and buildDisplayName. Callers relying on
 * the defaults see whatever the last saved response wrote.
 */
package com.galvonex.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.data.settings.TeamConfig
import com.melvenix.android.util.StringUtils2
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper
import com.renhe.yzj.R
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.network.NetworkManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.GetWaterMarkInfoRequest
import com.galvonex.ui.view.WaterMarkDrawable
import io.reactivex.functions.Consumer

object WaterMarkUtil {
    /**
     * 生成由姓名前四个字符和手机尾号后四位（或邮箱@前部分）组成的水印
     */
    @JvmStatic
    fun buildDisplayName(name: String): String {
        // The parameter is shadowed by a var so it can be cut to four characters below.
        var name = name
        val defaultPhone = Me.get().defaultPhone
        val email = Me.get().email
        // With no name, the full phone number is returned rather than its last four digits;
        // failing that, the email part before '@'; otherwise an empty string.
        if (StringUtils2.isEmpty(name)) {
            return if (!StringUtils2.isEmpty(defaultPhone)) {
                defaultPhone
            } else if (!StringUtils2.isEmpty(email)) {
                trimEmailDomain(email)
            } else {
                ""
            }
        }
        if (name.length > 4) {
            name = name.substring(0, 4)
        }
        if (!StringUtils2.isEmpty(defaultPhone)) {
            // Takes the last four characters of the phone, e.g. name "Alexander" and phone
            // "13800001234" give "Alex" + "1234" = "Alex1234".
            return name + defaultPhone.substring(defaultPhone.length - 4, defaultPhone.length)
        } else if (!StringUtils2.isEmpty(email)) {
            return name + trimEmailDomain(email)
        }
        // A non-empty name with neither phone nor email yields an empty string, so the name is
        // dropped too.
        return ""
    }

    /**
     * 邮箱@后去除
     */
    @JvmStatic
    private fun trimEmailDomain(email: String): String {
        if (StringUtils2.isEmpty(email)) {
            return ""
        } else {
            var userName = email
            val atIndex = email.indexOf('@')
            if (atIndex > 0) {
                userName = email.substring(0, atIndex)
            }
            return userName
        }
    }

    /**
     * 为 Window 添加水印
     *
     * @param activity   Activity 页面对象
     * @param firstText  水印第一行
     * @param secondText 水印第二行
     */
    @JvmStatic
    fun applyWatermark(
        activity: Activity, view: View,
        firstText: String = TeamConfig.getFirstWatermark(),
        secondText: String = TeamConfig.getSecondWatermark(),
        fontColor: Int = ContextCompat.getColor(activity, R.color.watermark_textcolor),
        backgroundColor: Int = ContextCompat.getColor(activity, R.color.transparent)
    ) {
        // View.setForeground needs API 23, so older devices get a separate overlay view on the
        // window content instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.foreground =
                WaterMarkDrawable(activity, arrayOf(firstText, secondText), fontColor, backgroundColor)
        } else {
            addWatermarkOverlay(activity, firstText, secondText, fontColor, backgroundColor)
        }
    }

    // 为在API<23的手机上为Activity添加水印
    @JvmStatic
    fun addWatermarkOverlay(
        activity: Activity,
        firstText: String, secondText: String,
        fontColor: Int, backgroundColor: Int
    ) {
        val window: Window = activity.getWindow()
        val content: ViewGroup = window.getDecorView().findViewById<View>(android.R.id.content) as ViewGroup

        /**
         * 防止添加多个水印视图
         */
        val lastView: View = content.getChildAt(content.getChildCount() - 1)
        // Only the last child is checked, so an existing overlay is reused (its drawable replaced)
        // only while it is still topmost in the content view.
        if ("com.galvonex.utils.WaterMarkUtil" == lastView.tag) {
            lastView.background = WaterMarkDrawable(
                activity, arrayOf(firstText, secondText),
                fontColor, backgroundColor
            )
            return
        }
        val overlayLayout = FrameLayout(activity)
        overlayLayout.tag = "com.galvonex.utils.WaterMarkUtil"
        overlayLayout.background = WaterMarkDrawable(
            activity,
            arrayOf(firstText, secondText), fontColor, backgroundColor
        )
        // Added as the last child so it is drawn above the content already present.
        content.addView(overlayLayout)
    }

    /**
     * 为 View 添加水印背景
     *
     * @param context 上下文对象
     * @param view    需要添加水印的View
     */
    @JvmStatic
    fun applyWatermarkBackground(
        context: Context, view: View,
        firstText: String = TeamConfig.getFirstWatermark(),
        secondText: String = TeamConfig.getSecondWatermark(),
        fontColor: Int = ContextCompat.getColor(context, R.color.watermark_textcolor_chat),
        backgroundColor: Int = ContextCompat.getColor(context, R.color.chat_bg)
    ) {
        view.background = WaterMarkDrawable(
            context, arrayOf(firstText, secondText), fontColor, backgroundColor
        )
    }

    /**
     * 添加默认水印样式
     */
    @JvmStatic
    fun applyDefaultWatermark(activity: Activity,view: View) {
        // Uses every default: the TeamConfig lines and the watermark text colour over a
        // transparent background.
        applyWatermark(activity,view)
    }

    /**
     * Unlike applyWatermarkBackground, there are no defaults, so the caller supplies both lines
     * and both colours.
     */
    @JvmStatic
    fun setWatermarkBackground(
        context: Context,
        view: View,
        firstText: String,
        secondText: String,
        fontColor: Int,
        backgroundColor: Int
    ) {
        view.background = WaterMarkDrawable(
            context, arrayOf(firstText, secondText), fontColor, backgroundColor
        )
    }

    /**
     * 查询水印信息，当天已查询过则不再请求
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun requestWatermarkInfo() {
        val issueDate = CurrentIdHelper.getCurrentDate()
        //当天已查询过则不再请求
        if (TeamConfig.isSameWatermarkCheckDate(issueDate)) {
            return
        }
        val request = GetWaterMarkInfoRequest(null)
        // The response is handled by WaterMarkCallback, which saves the outcome into TeamConfig.
        NetworkManager.getInstance().rxRequest(request).subscribe(WaterMarkCallback)
    }

    // 保存查询结果，没有自定义水印时使用默认水印
    private object WaterMarkCallback : Consumer<Response<WaterMarkInfo>> {
        override fun accept(t: Response<WaterMarkInfo>) {
            // The check date is saved before the result is inspected, so an unsuccessful or blank
            // response still counts as today's query.
            TeamConfig.setWatermarkCheckDate(CurrentIdHelper.getCurrentDate())
            // Custom text is used only when both lines are non-blank; if either is missing, both
            // fall back to the defaults.
            if (t.isSuccess && t.result != null
                && !t.result.firstWatermark.isNullOrBlank()
                && !t.result.secondWatermark.isNullOrBlank()
            ) {
                TeamConfig.setFirstWatermark(t.result.firstWatermark)
                TeamConfig.setSecondWatermark(t.result.secondWatermark)
                TeamConfig.setCustomWatermark(true)
                return
            }
            TeamConfig.setFirstWatermark(MelvenixApplication.getContext().getString(R.string.ext_486))
            TeamConfig.setSecondWatermark(buildDisplayName(Me.get().name))
            TeamConfig.setCustomWatermark(false)
        }
    }

    /**
     * 添加默认水印样式到Context
     */
    @JvmStatic
    fun applyDefaultWatermarkToContext(context: Context, view: View) {
        // Uses the chat defaults: the chat watermark text colour over the chat background colour.
        applyWatermarkBackground(context, view)
    }
}
