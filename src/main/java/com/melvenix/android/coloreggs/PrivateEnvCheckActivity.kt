/*
 * Builds a diagnostic text report of the app's deployment and runtime settings, then turns chosen
 * words in it into clickable spans that run live checks. onCreate calls the append helpers in a
 * fixed order: appendAppInfo sets the TextView text and each later helper appends a labelled
 * section. setupCheckLinks then reads the finished text and attaches a ClickSpan listener to each
 * check word. Click results go to the shared jsonConsole as JSON, to a dialog, to resultImage or
 * to a Toast. The upload check starts the media picker with request code 10, and onActivityResult
 * uploads the picked file and stores the uploadFileId that the download check needs.
 */
package com.melvenix.android.coloreggs

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.melvenix.android.config.ServerConfig
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.push.PushRegistry
import com.melvenix.android.ui.push.XiaoMiMessageReceiver
import com.melvenix.android.ui.view.ClickSpan
import com.melvenix.android.util.ActionLogger
import com.melvenix.android.util.UrlUtils
import com.melvenix.android.util.CollectionUtils2
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.cache.GroupCacheItem
import com.dornemex.eas.eclite.model.Me
import com.dornemex.emp.auth.token.OpenTokenManager
import com.dornemex.emp.config.store.UserContext
import com.renhe.yzj.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galvonex.common.util.AppSignatureUtils
import com.galvonex.config2.EnvConfig
import com.galvonex.imsdk.core.BaseYunIM
import com.galvonex.imsdk.mars.remote.MarsServiceProxy
import com.galvonex.location.LocationErrorType
import com.galvonex.location.LocationInfo
import com.galvonex.location.LocationListener2
import com.galvonex.location.LocationManager2
import com.galvonex.location.LocationType
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.builder.ChooseConfigBuilder
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetworkManager
import com.galvonex.networksdk.network.NetworkResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.utils.DeviceInfo
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import com.yuyh.jsonviewer.library.JsonRecyclerView

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.apache.commons.io.IOUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 私有部署环境检查页：列出环境配置，并提供可点击的检测项
 */
class PrivateEnvCheckActivity : SwipeBackActivity() {
    /**
     * Holds the whole report; at the end of setupCheckLinks its plain text is replaced by a
     * SpannableStringBuilder carrying the click spans.
     */
    private lateinit var resultView: TextView
    /**
     * Shared output panel: the person sync, upload, download and avatar checks write their results
     * here with bindJson.
     */
    private lateinit var jsonConsole: JsonRecyclerView
    /**
     * Target view for the Glide loads started by the personal and group avatar checks.
     */
    private lateinit var resultImage: ImageView

    /**
     * Null until an upload in onActivityResult succeeds with a non-empty file list; the download
     * check reads it and shows a Toast instead of downloading while it is null or empty.
     */
    private var uploadFileId: String? = null
    /**
     * Set by appendLocationSdkInfo only for the AMAP, BAIDU and TENCENT types; for any other type
     * it stays "", and the location failure dialog prints it as is.
     */
    private var locationSdkName: String = ""
    /**
     * Starts as "" and is replaced by getMetaDataValue, which gives null when the key is missing
     * from the manifest meta-data, so the failure dialog can show "mapKey = null".
     */
    private var mapKey: String? = ""

    /**
     * Hides the right button, sets the page title and makes the left button finish the activity.
     */
    override fun initTitleBar() {
        super.initTitleBar()

        mTitleBar.setRightBtnStatus(View.INVISIBLE)
        mTitleBar.setTopTitle(CollectionUtils2.getString(R.string.about_findbugs_tv_private_check_text))
        mTitleBar.setTopLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    /**
     * initViews must run first because the view fields are lateinit. appendAppInfo must be the
     * first append step because it assigns the text. setupCheckLinks must come last because it
     * computes span offsets from the finished text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_private_env_check)
        initViews()
        appendAppInfo()
        appendMarsStatus()
        appendPushStatus()
        appendGroupUpdateTime()
        appendLocationSdkInfo()
        appendWeChatShareInfo()
        appendPersonSyncInfo()
        appendFileServiceInfo()
        // The separator has no trailing newline, so it is the last line of the report.
        resultView.append(
                "------------------------------------------------------------------------"
        )
        setupCheckLinks()
    }

    /**
     * Any use of the three lateinit fields before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun initViews() {
        resultView = findViewById<View>(R.id.tv_private_check_list) as TextView
        jsonConsole = findViewById<View>(R.id.rv_json_console) as JsonRecyclerView
        resultImage = findViewById<View>(R.id.iv_img_result) as ImageView
    }

    /**
     * Assigns resultView.text instead of appending, so it wipes whatever was there; every later
     * append helper relies on it having run first.
     */
    private fun appendAppInfo() {
        BaseYunIM.getInstance()

        val info = StringBuilder()
        info.append("【应用名称】：")
            .append(getString(R.string.app_name))
            .append("\n")
            .append("\n")
            .append("【应用包名】：")
            .append(packageName)
            .append("\n")
            .append("\n")
            .append("【证书签名】：")
            .append("\n")
            .append("   << MD5\n")
            .append(AppSignatureUtils.md5)
            .append("\n")
            .append("   << SHA1\n")
            .append(AppSignatureUtils.sha1)
            .append("\n")
            .append("   << SHA256\n")
            .append(AppSignatureUtils.sha256)
            .append("\n")
            .append("\n")
            .append("【host_url】：")
            .append(ServerConfig.host)
            .append("\n")
            .append("\n")
            .append("【mars_host】：").append("xt-entry.example").append("\n")
            .append("\n")
            .append("【mars_long_port】：").append(80).append("\n")
            .append("\n")
            .append("【mars_short_port】：").append(443).append("\n")
            .append("\n")
        // Replaces, not appends: this is what starts the report text.
        resultView.text = info.toString()
    }

    /**
     * Reports the long connection as connected only when the session id parses to a positive Long.
     * For example "12345" gives 已连接, while "0", "-1" or a non-numeric id that makes parseLong
     * throw all give 未连接.
     */
    private fun appendMarsStatus() {
        resultView.append("【mars 长连接】：")
        val marsProxy = MarsServiceProxy.getInstance()
        val sessionId = marsProxy.sessionId
        var connectStatus = ""
        try {
            connectStatus =
                if (java.lang.Long.parseLong(sessionId) > 0) "已连接" else "未连接"
        } catch (e: Exception) {
            connectStatus = "未连接"
        }

        resultView.append(connectStatus)

        resultView.append("\n")
        resultView.append("\n")
    }

    /**
     * Registration status comes from PushRegistry.isRegistered. The XiaoMi error text is added
     * only when it is non-empty, and it stays on the same line as the status.
     */
    private fun appendPushStatus() {
        resultView.append("【推送注册】：")
        resultView.append(if (PushRegistry.isRegistered) "成功" else "失败")

        if (!TextUtils.isEmpty(XiaoMiMessageReceiver.errorMessage)) {
            resultView.append("，小米推送SDK报错：" + XiaoMiMessageReceiver.errorMessage)
        }

        resultView.append("\n")
        resultView.append("【推送降级方案】：")
        // The Mi phone check is tried before the Huawei check, so a device that passes both
        // reports 小米; a device that passes neither reports 无.
        val pushVendor =
                if (ActionLogger.isMiPhone(this)) "小米"
                else
                    if (DeviceInfo.isHuawei()) "华为" else "无"
        resultView.append(pushVendor)

        resultView.append("\n")
        resultView.append("\n")
    }

    /**
     * Reads the last group fetch time stored in Cache under the current user's key and prints it
     * unchanged.
     */
    private fun appendGroupUpdateTime() {
        val dataInfoId = UserContext.getInstance().userKey
        val updateTime = Cache.getGroupLastFetchTime(dataInfoId)

        resultView.append("【群组 updateTime】：")
        resultView.append(updateTime)
        resultView.append("\n")
        resultView.append("\n")
    }

    /**
     * Chooses a display name and a manifest meta-data key from the current location type, then
     * stores the key's value in mapKey for the failure dialog. With any other type the fields keep
     * their earlier values.
     */
    private fun appendLocationSdkInfo() {
        val locationManager = LocationManager2.getInstance(this)
        val locationType = locationManager.locationType

        val mapKeyName: String
        if (locationType == LocationType.AMAP) {
            locationSdkName = "高德"
            mapKeyName = "com.amap.api.v2.apikey"
            mapKey = getMetaDataValue(mapKeyName)
        } else if (locationType == LocationType.BAIDU) {
            locationSdkName = "百度"
            mapKeyName = "com.baidu.lbsapi.API_KEY"
            mapKey = getMetaDataValue(mapKeyName)
        } else if (locationType == LocationType.TENCENT) {
            locationSdkName = "腾讯"
            mapKeyName = "TencentMapSDK"
            mapKey = getMetaDataValue(mapKeyName)
        }

        resultView.append("【当前定位 sdk】：")
        resultView.append(locationSdkName)
        // This text is the anchor that setupCheckLinks searches for as locationWord; if it is
        // renamed here, the span lookup must change as well.
        resultView.append("，定位检测")
        resultView.append("\n")
        resultView.append("\n")
    }

    private fun appendWeChatShareInfo() {
        resultView.append("【微信分享】：")
        resultView.append("YOUR_WECHAT_APP_ID")
        // Anchor for shareWord in setupCheckLinks; both strings must stay identical.
        resultView.append("，微信分享检测")
        resultView.append("\n")
        resultView.append("\n")
    }

    private fun appendPersonSyncInfo() {
        resultView.append("【人员同步】：")
        // Anchor for personSyncWord in setupCheckLinks.
        resultView.append("全量检测")
        resultView.append("\n")
        resultView.append("\n")
    }

    private fun appendFileServiceInfo() {
        resultView.append("【文件服务】：")
        // Each of the four comma-separated words becomes its own click target in setupCheckLinks,
        // so this wording and those search words must match.
        resultView.append("上传，下载，人员头像，群组头像")
        resultView.append("\n")
        resultView.append("\n")
    }

    /**
     * This must run after every append*. It takes the finished text and wraps each check word in a
     * clickable ClickSpan. If a word is absent, indexOf returns -1 and setSpan is given a negative
     * start.
     */
    private fun setupCheckLinks() {
        // The builder is made from the same string that the indexes come from, so every offset
        // points into identical text.
        val checkInfo = resultView.text.toString()
        val ssbuilder = SpannableStringBuilder(checkInfo)

        val locationWord = "定位检测"
        // indexOf is case-sensitive and returns only the first match, so only the first occurrence
        // of each check word gets a span.
        val locationWordIndex = checkInfo.indexOf(locationWord, 0, false)
        val locationClickListener = object : ClickSpan.OnSpanClickListener {
            override fun onClick(description: String) {
                // Asks the location manager for a cached location and shows either outcome in an
                // AlertDialog attached to this activity.
                LocationManager2.getInstance(applicationContext).requestCachedLocation(object :
                    LocationListener2 {
                    override fun onLocationFailed(
                        locationType: LocationType, errorCode: Int,
                        errorType: LocationErrorType, description: String
                    ) {
                        // The failure text combines the SDK name and map key read at startup with
                        // the SDK's errorCode and description.
                        val dlgText = StringBuilder()
                        dlgText.append("$locationSdkName")
                        dlgText.append("定位失败：")
                        dlgText.append("\n")
                        dlgText.append("mapKey = $mapKey")
                        dlgText.append("\n")
                        dlgText.append("errorCode = $errorCode")
                        dlgText.append("\n")
                        dlgText.append(description)

                        val dlgBuilder = AlertDialog.Builder(this@PrivateEnvCheckActivity)
                        dlgBuilder.setMessage(dlgText)
                        dlgBuilder.create().show()
                    }

                    override fun onLocationReceived(
                        locationType: LocationType,
                        locationInfo: LocationInfo
                    ) {
                        // The success dialog shows the LocationInfo through its string form.
                        val dlgText = StringBuilder()
                        dlgText.append("定位成功：")
                            .append("\n")
                            .append(locationInfo)

                        val dlgBuilder = AlertDialog.Builder(this@PrivateEnvCheckActivity)
                        dlgBuilder.setMessage(dlgText)
                        dlgBuilder.create().show()
                    }

                })
            }
        }
        ssbuilder.setSpan(
                ClickSpan(checkInfo, resources.getColor(R.color.fc5), locationClickListener),
                locationWordIndex, locationWordIndex + locationWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val shareWord = "微信分享检测"
        val shareWordIndex = checkInfo.indexOf(shareWord, 0, false)
        val shareClickListener = object : ClickSpan.OnSpanClickListener {
            override fun onClick(description: String) {
                // The API object is created and the app id is registered on every click, right
                // before the request is sent.
                val appId = "YOUR_WECHAT_APP_ID"
                val wxApi = WXAPIFactory.createWXAPI(applicationContext, appId)
                wxApi.registerApp(appId)

                val textObj = WXTextObject()
                textObj.text = "十八新娘八十郎，苍苍白发对红妆。鸳鸯被里成双夜，一树梨花压海棠。"
                val wxMsg = WXMediaMessage()
                wxMsg.mediaObject = textObj
                wxMsg.description = description

                val shareReq = SendMessageToWX.Req()
                // The transaction is the current time in milliseconds, so each click sends a
                // distinct transaction string.
                shareReq.transaction = System.currentTimeMillis().toString()
                shareReq.message = wxMsg
                // Sends the text to the timeline scene rather than to a chat.
                shareReq.scene = SendMessageToWX.Req.WXSceneTimeline
                wxApi.sendReq(shareReq)
            }
        }
        ssbuilder.setSpan(
                ClickSpan(checkInfo, resources.getColor(R.color.fc5), shareClickListener),
                shareWordIndex, shareWordIndex + shareWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val personSyncWord = "全量检测"
        val personSyncWordIndex = checkInfo.indexOf(personSyncWord, 0, false)
        val personSyncClickListener = object : ClickSpan.OnSpanClickListener {
            override fun onClick(description: String) {
                // On success the console shows the summary built by
                // PersonSyncRequest.parseNetworkResponse; on failure it shows only the exception
                // message under "error".
                val personRequest = PersonSyncRequest(object : Response.Listener<JSONObject>() {
                    override fun onSuccess(data: JSONObject) {
                        jsonConsole.bindJson(data)
                    }

                    override fun onFail(error: NetworkException) {
                        val errorInfo = JSONObject()
                        try {
                            errorInfo.put("error", error.message)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        jsonConsole.bindJson(errorInfo)
                    }
                })
                // The request is queued on the shared NetworkManager, and its result comes back
                // through the listener above.
                NetworkManager.getInstance().add(personRequest)
            }
        }
        ssbuilder.setSpan(
                ClickSpan(checkInfo, resources.getColor(R.color.fc5), personSyncClickListener),
                personSyncWordIndex, personSyncWordIndex + personSyncWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val uploadWord = "上传"
        val uploadWordIndex = checkInfo.indexOf(uploadWord, 0, false)
        val uploadClickListener = object : ClickSpan.OnSpanClickListener {
            override fun onClick(description: String) {
                // Opens the picker for one item with camera capture on. The launch code 10 must
                // match the requestCode check in onActivityResult.
                ChooseConfigBuilder.create(this@PrivateEnvCheckActivity)
                    .setMaxCount(1)
                    .setEnableCapture(true)
                    .setShowMode(0).launch(10)
            }
        }
        ssbuilder.setSpan(
                ClickSpan(checkInfo, resources.getColor(R.color.fc5), uploadClickListener),
                uploadWordIndex, uploadWordIndex + uploadWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val downloadWord = "下载"
        val downloadWordIndex = checkInfo.indexOf(downloadWord, 0, false)
        val downloadClickListener = object : ClickSpan.OnSpanClickListener {
            override fun onClick(description: String) {
                // Stops early while no upload has succeeded, because the download URL is built
                // from uploadFileId.
                if (TextUtils.isEmpty(uploadFileId)) {
                    Toast.makeText(
                        this@PrivateEnvCheckActivity,
                        "请先上传成功文件！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Filled on the worker thread and only read again in the runnable posted to the UI
                // thread after the request has finished.
                val connInfo = JSONObject()
                // Android forbids network I/O on the main thread, so the connection runs on its
                // own thread.
                Thread(object : Runnable {
                    override fun run() {
                        var urlConn: HttpURLConnection? = null
                        try {
                            val fileUrl = YzjRemoteUrlAssembler.buildLegacyFileDownloadUrl(uploadFileId, null)
                            val url = URL(fileUrl)
                            connInfo.put("fileUrl", fileUrl)

                            urlConn = url.openConnection() as HttpURLConnection
                            urlConn!!.requestMethod = "GET"

                            urlConn!!.doOutput = false
                            urlConn!!.doInput = true
                            // Connect and read each time out after 10 seconds, and the resulting
                            // exception lands in the catch block below.
                            urlConn!!.connectTimeout = 10000
                            urlConn!!.readTimeout = 10000

                            urlConn!!.connect()

                            val responseCode = urlConn!!.responseCode
                            connInfo.put("responseCode", responseCode)

                            // The body is read fully into memory only for HTTP 200, and only its
                            // size is reported. For example a 200 response with 2048 bytes adds
                            // responseLength 2048, while a 404 leaves just fileUrl and
                            // responseCode.
                            if (responseCode == 200) {
                                val inputStream = urlConn!!.inputStream
                                val bytes = IOUtils.toByteArray(inputStream)

                                connInfo.put("responseLength", bytes.size)
                            }
                        } catch (e: Exception) {
                            try {
                                connInfo.put("exception", e.message)
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                            }
                        }
                        // The view is touched only on the UI thread, so the result is posted
                        // there.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                jsonConsole.bindJson(connInfo)
                            }
                        })
                        // Disconnect runs after the result is posted; the posted runnable only
                        // reads connInfo, not the connection.
                        if (urlConn != null) {
                            urlConn.disconnect()
                        }
                    }
                }).start()
            }
        }
        ssbuilder.setSpan(
                ClickSpan(checkInfo, resources.getColor(R.color.fc5), downloadClickListener),
                downloadWordIndex, downloadWordIndex + downloadWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val avatarWord = "人员头像"
        val avatarWordIndex = checkInfo.indexOf(avatarWord, 0, false)
        val avatarClickListener = object : ClickSpan.OnSpanClickListener {
            override fun onClick(description: String) {
                // Shows the current user's photo URL as JSON and loads the same URL into
                // resultImage, so the URL and the image can be checked together.
                val avatarUrl = Me.get().photoUrl
                val contentInfo = JSONObject()
                try {
                    contentInfo.put("url", avatarUrl)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                jsonConsole.bindJson(contentInfo)
                val requestBuilder = Glide.with(this@PrivateEnvCheckActivity)
                    .load(avatarUrl)
                requestBuilder.into(resultImage)
            }
        }
        ssbuilder.setSpan(
                ClickSpan(checkInfo, resources.getColor(R.color.fc5), avatarClickListener),
                avatarWordIndex, avatarWordIndex + avatarWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val groupAvatarWord = "群组头像"
        val groupAvatarWordIndex = checkInfo.indexOf(groupAvatarWord, 0, false)
        val groupAvatarClickListener = object : ClickSpan.OnSpanClickListener {
            override fun onClick(description: String) {
                // Loads at most 10 cached groups and uses only the first one. With no group, or a
                // first group with an empty headerUrl, the click has no visible effect.
                val groups = GroupCacheItem.loadGroupsHasLimit(false, 10, null)
                val g = if (groups != null && groups.size > 0) groups.get(0) else null
                if (g != null && !TextUtils.isEmpty(g.headerUrl)) {
                    val avatarUrl = g.headerUrl
                    val contentInfo = JSONObject()
                    try {
                        contentInfo.put("url", avatarUrl)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    jsonConsole.bindJson(contentInfo)
                    val requestBuilder = Glide.with(this@PrivateEnvCheckActivity)
                        .load(avatarUrl)
                    requestBuilder.into(resultImage)
                }
            }
        }
        ssbuilder.setSpan(
                ClickSpan(checkInfo, resources.getColor(R.color.fc5), groupAvatarClickListener),
                groupAvatarWordIndex, groupAvatarWordIndex + groupAvatarWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod routes taps on the text to the clickable spans; without it the spans
        // would show but taps would not reach them.
        resultView.setMovementMethod(LinkMovementMethod.getInstance())
        // The builder is assigned as the text so the spans set above go to the view with it.
        resultView.text = ssbuilder
    }

    /**
     * Handles only the picker result for request code 10 with RESULT_OK. The intent and its extras
     * are unwrapped with !!, and only the first picked file is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == 10) {
            // Filled in two places: the request URL right after queuing, and uploadResult in
            // onSuccess. onFail binds a separate object, so a failed upload shows only the error.
            val fileInfo = JSONObject()
            val bundle = data!!.extras

            val mediaFiles =
                bundle!!.get("EXTRA_MEDIA_PICK_DATA") as List<BMediaFile>

            val uploadRequest =
                SendShareLocalFileRequest(object : Response.Listener<List<KdFileInfo>>() {
                    override fun onSuccess(response: List<KdFileInfo>) {
                        // A null or empty file list counts as a failed upload and leaves
                        // uploadFileId unchanged.
                        val isErrorLoad = CollectionUtils2.isEmpty(response)
                        try {
                            if (!isErrorLoad) {
                                uploadFileId = response.get(0).fileId
                                fileInfo.put("uploadResult", "成功，fileId = ${uploadFileId!!}")
                            } else {
                                fileInfo.put("uploadResult", "失败！")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        jsonConsole.bindJson(fileInfo)
                    }

                    override fun onFail(exception: NetworkException) {
                        val error = JSONObject()
                        try {
                            error.put("error", exception.message)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        jsonConsole.bindJson(error)
                    }
                })
            // Only the path of the first picked media file is sent, which matches the picker's
            // limit of one item.
            val filePaths = ArrayList<String>()
            filePaths.add(mediaFiles.get(0).path)
            uploadRequest.setOpenFile(true)
            uploadRequest.setFilePaths(filePaths)
            NetworkManager.getInstance().add(uploadRequest)

            try {
                fileInfo.put("url", uploadRequest.getUrl())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns "" when the lookup
     * throws, for example when metaData is null, and null when the bundle has no such key.
     */
    private fun getMetaDataValue(name: String): String? {
        var value: String? = ""
        try {
            val ai = packageManager.getApplicationInfo(
                    getPackageName(),
                    PackageManager.GET_META_DATA
            )
            value = ai.metaData.getString(name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * Sends a JSON body holding the open token to the changed-address endpoint, with appkey and
     * signature headers added. It reads the line-based reply into a JSON summary that the person
     * sync check shows.
     */
    class PersonSyncRequest : PureJSONRequest<JSONObject> {
        constructor(listener: Response.Listener<JSONObject>) : super(
                UrlUtils.assembleUrl("openaccess/contacts/getChangedAddress"),
                listener
        )

        override fun parse(json: String?): JSONObject? {
            return null
        }

        /**
         * Adds the two headers to the map returned by the base class, so any headers that map
         * already holds are kept.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val headers = super.getHeaders()
            headers.put("appkey", "YOUR_APP_KEY")
            headers.put("signature", EnvConfig.headerSignature())
            return headers
        }

        /**
         * The body is a single-field object, {"token": <open token>}, taken from OpenTokenManager
         * when the request asks for its body.
         */
        override fun getPureJSON(): String {
            val json = JSONObject()
            val appParams = OpenTokenManager.getInstance()
            json.put("token", appParams.openToken)
            val contentInfo = json.toString()
            return contentInfo
        }

        // 第一行为人员总数，其后每行一条人员数据
        override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
            // Declared outside the try so that the finally block can close it on both the success
            // and the error paths.
            var respBytes: InputStream? = null

            try {
                val data = JSONObject()
                val persons = JSONArray()

                respBytes = response.inputStream

                data.put("url", getUrl())
                data.put("注意", "只输出前二十条人员数据")

                val oneBufferReader = BufferedReader(InputStreamReader(respBytes))
                // Starting at -1 makes the first line index 0. Index 0 holds the total, indexes 1
                // to 20 become persons, and later lines are read but dropped: a 25-line reply
                // gives the total plus 20 persons, and the last 4 lines are skipped.
                var totalCount = -1
                for (line in oneBufferReader.lineSequence()) {
                    totalCount++

                    if (totalCount == 0) {
                        // The first line must parse as a JSON object; if it does not, the
                        // JSONException turns the whole response into an error.
                        val totalPersonsJson = JSONObject(line)
                        data.put("人员总数", totalPersonsJson)
                        continue
                    }

                    if (totalCount <= 20) {
                        // A malformed line among the first 20 persons also fails the whole
                        // response, while lines past 20 are never parsed.
                        val personJson = JSONObject(line)
                        persons.put(personJson)
                    }
                }

                data.put("persons", persons)

                return Response.success(data)
            } catch (e: Exception) {
                // Any exception, whether from the stream or from parsing, is wrapped in a
                // NetworkException, so it reaches the listener's onFail.
                return Response.error(NetworkException(e))
            } finally {
                // closeQuietly accepts a null stream and ignores errors on close.
                IOUtils.closeQuietly(respBytes)
            }
        }
    }
}
