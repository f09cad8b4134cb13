/*
 * Builds OkHttp requests, checks connectivity, hashes strings, classifies login input and builds
 * button and EditText colors and drawables from resource ids. The request helpers only assemble
 * Request objects, so the caller must send them through an OkHttpClient. checkLoginType validates
 * input through isEmail and isPhone. Every color helper resolves resource ids through
 * getXmlColorResource, and the ButtonStyleSetting overloads pass their fields to the id-based
 * versions. The only shared state is the compiled passwordPattern. Each drawable builder mutates
 * the loaded drawable before recoloring it.
 */
package com.privovio.almevia.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.ConnectivityManager
import android.util.Patterns
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.privovio.almevia.R
import com.privovio.almevia.module.style.ButtonStyleSetting
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginInputAction
import java.io.File
import java.security.MessageDigest
import java.util.regex.Pattern
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 功能函數.
 * httpPost : 進行Post服務.
 * httpPut : 進行Put服務.
 * httpPost : 進行上傳圖片服務.
 * isPhone : 判斷手機.
 * isEmail : 判斷信箱.
 */
class Tools {
    companion object {
        /**
         * Post 請求.
         *
         * @param url String 服務的網址
         * @param param HashMap<String, String> 參數
         *
         * @return Request 請求
         */
        fun httpPost(url: String, param: HashMap<String, String>): Request {
            // The body is application/x-www-form-urlencoded. The builder percent-encodes each key
            // and value.
            val requestBuilder = FormBody.Builder()
            // HashMap iteration order is unspecified, so the order of fields in the body is not
            // guaranteed. A key cannot appear twice in the map.
            for ((key, value) in param) {
                // An empty map yields an empty form body, and the request is still a POST.
                requestBuilder.add(key, value)
            }
            // Building here fixes the field list. Later changes to param do not reach the request.
            val requestBody = requestBuilder.build()
            // Request.Builder.url throws IllegalArgumentException when the string is not a
            // parsable http or https URL, so a bad url fails here rather than when the request is
            // sent.
            return Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
        }

        /**
         * Post 請求-包含圖片.
         *
         * @param url String 服務的網址
         * @param param HashMap<String, String> 參數
         * @param files HashMap<String, File> 圖片
         *
         * @return Request 請求
         */
        fun httpPost(
            url: String,
            param: HashMap<String, String>,
            files: HashMap<String, File>
        ): Request {
            // FORM type makes the body multipart/form-data, which lets text fields and file parts
            // share one request.
            val multiPartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            // Text fields are added before any file part, but within each group the HashMap order
            // decides the sequence.
            for ((key, value) in param) {
                multiPartBody.addFormDataPart(key, value)
            }

            // The map key becomes the form field name, and file.name becomes the filename sent for
            // that part.
            for ((key, file) in files) {
                val fileBody = file.asRequestBody("image/*".toMediaType())
                // Two map keys that point at the same File give two separate parts with the same
                // filename.
                multiPartBody.addFormDataPart(key, file.name, fileBody)
            }

            // With both maps empty, build() throws IllegalStateException, because OkHttp requires
            // at least one part in a multipart body.
            val requestBody = multiPartBody.build()
            // The request carries no extra headers. The multipart boundary travels in the body's
            // content type.
            return Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
        }

        /**
         * Get 請求.
         *
         * @param url String 服務的網址
         *
         * @return Request 請求
         */
        fun httpGet(url: String): Request {
            // No method is set, so the builder's default GET is used and the request has no body.
            return Request.Builder()
                .url(url)
                .build()
        }

        /**
         * Put 請求.
         *
         * @param url String 服務的網址
         * @param param String 參數
         *
         * @return Request 請求
         */
        fun httpPut(url: String, param: String): Request {
            // Declaring charset=utf-8 makes toRequestBody encode param as UTF-8 and send that type
            // in Content-Type.
            val JSON = "application/json; charset=utf-8".toMediaType()
            // param is sent as given and is not checked to be valid JSON. For example, "{}"
            // becomes a two-byte body.
            val requestBody = param.toRequestBody(JSON)
            // PUT needs a non-null body, which the line above always supplies, even for an empty
            // string.
            return Request.Builder()
                .url(url)
                .put(requestBody)
                .build()
        }

        /**
         * 驗證網際網路.
         *
         * @param context Context 主內容
         *
         * @return Boolean 是否透過WIFI或行動網路連接著網路
         */
        fun isConnected(context: Context): Boolean {
            // The cast throws if the system service is absent, though CONNECTIVITY_SERVICE
            // normally returns a ConnectivityManager.
            val connectMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when no default network exists, for example in airplane
            // mode.
            val networkInfo = connectMgr.activeNetworkInfo

            // A null network info falls back to false. Any connected default network counts, not
            // just Wi-Fi or mobile.
            return networkInfo?.isConnected ?: false
        }

        /**
         * MD5 加密.
         *
         * @param oriString String 原始字串
         *
         * @return String 加密字串
         */
        fun md5(oriString: String): String {
            // getInstance returns a fresh digest each call, so concurrent calls share no hashing
            // state.
            val md5 = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray uses UTF-8, so the same text always hashes the same way on
            // every device.
            md5.update(oriString.toByteArray())
            // The result holds two hex characters per digest byte. MD5 gives 16 bytes, so the
            // output is always 32 characters.
            val result = StringBuffer()
            // digest() completes the hash and resets the MessageDigest. It is called once here, so
            // no state is left over.
            for (byte in md5.digest()) {
                // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes 255 and prints
                // "ff" instead of a sign-extended value. %02x pads small values, so 10 prints
                // "0a".
                result.append(String.format("%02x", byte.toInt() and 0xFF))
            }
            // The result is lowercase hex. For an empty input it is still a 32-character digest.
            return result.toString()
        }

        /**
         * 判斷是否為帳號密碼方式登入
         * @param account String 帳號
         * @param password String 密碼
         * @return LoginInputAction 登入方式
         */
        fun checkLoginType(account: String, password: String): LoginInputAction =
            if (account.isNotEmpty() && password.isNotEmpty()) {
                // Branches are tried in order, so an account that satisfies both patterns is
                // treated as an email login.
                when {
                    isEmail(account) -> {
                        //invoke Email 登入
                        LoginInputAction.EmailLogin(account, password)
                    }

                    // Reached only when the email check fails. The default Patterns.PHONE accepts
                    // digits with common separators such as spaces, dashes and a leading plus.
                    isPhone(account) -> {
                        //invoke Phone 登入
                        LoginInputAction.PhoneLogin(account, password)
                    }

                    else -> {
                        //invoke 錯誤登入
                        LoginInputAction.WrongArgument(EventCode.WRONG_ACCOUNT_OR_PASSWORD)
                    }
                }
            } else {
                //invoke 錯誤格式
                LoginInputAction.WrongFormat(EventCode.WRONG_FORMAT)
            }


        /**
         * 判斷是否為Email.
         *
         * @param account CharSequence string
         * @param pattern Pattern email pattern
         *
         * @return Boolean 是Email
         */
        fun isEmail(
            account: CharSequence,
            pattern: Pattern = Patterns.EMAIL_ADDRESS
        ): Boolean {
            // matches() requires the entire sequence to fit the pattern, not just part of it. A
            // caller may pass another Pattern to change the rule.
            return pattern.matcher(account).matches()
        }

        /**
         * 判斷是否為Phone.
         *
         * @param account CharSequence account string
         * @param pattern Pattern phone pattern
         *
         * @return Boolean 是手機號碼
         */
        fun isPhone(
            account: CharSequence,
            pattern: Pattern = Patterns.PHONE
        ): Boolean {
            // matches() applies to the whole account. Because this is a public helper, callers may
            // swap in a stricter pattern.
            return pattern.matcher(account).matches()
        }

        /**
         * The pattern is compiled once per class load and reused. With matches(), it accepts six
         * or more ASCII letters or digits only: "abc123" and "aaaaaa" pass, while "abc12" (five
         * characters) and "abc_123" (underscore) fail.
         */
        private val passwordPattern = Pattern.compile("[a-zA-Z0-9]{6,}")

        /**
         * 判斷密碼格式是否正確
         * @param password CharSequence 密碼
         * @param pattern Pattern 正規表達式
         * @return Boolean true 為密碼格式正確可以寄送 / false 為密碼格式錯誤
         */
        fun isPassword(
            password: CharSequence,
            pattern: Pattern = passwordPattern
        ): Boolean {
            //- pattern 是為密碼格式 :　非空( 自動緊跟字母 ) + 需要英數字 + 長度大於等於6
            return pattern.matcher(password).matches()
        }



        /**
         * 編輯 EditText 的背景邊框顏色與磚度
         * @param resources Resources
         * @param context Context
         * @param view View
         * @param borderColor Int
         * @param borderWidth Int
         */
        fun setEditTextBorderColorAndWidth(
            resources: Resources,
            context: Context,
            view: View,
            @ColorRes borderColor: Int,
            @DimenRes borderWidth: Int
        ) {
            //- 設定 edit text background 顏色 和高度
            (view.background.mutate() as? GradientDrawable)?.let { t ->
                t.setStroke(
                    resources.getDimension(borderWidth).toInt(),
                    getXmlColorResource(
                        borderColor,
                        context
                    )
                )
            }
        }

        /**
         * 取得要求按鈕的文字顏色選擇器
         * @param context Context
         * @param normalTextColor Int 一般文字顏色( enable )
         * @param activeTextColor Int 按按下去時文字顏色( active )
         * @param unableTextColor Int 無此狀態時文字顏色( unable )
         * @return ColorStateList
         */
        fun getRequestButtonTextColor(
            context: Context,
            normalTextColor: Int,
            activeTextColor: Int,
            unableTextColor: Int
        ): ColorStateList {

            // ColorStateList picks the first entry whose states all match the view, in this order.
            // An enabled, pressed view hits entry one, an enabled, unpressed view hits entry two,
            // and a disabled view hits entry three.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_enabled)
            )

            // Colors must line up index by index with states, so the active color comes first even
            // though the parameter order is normal, active, unable.
            val color = intArrayOf(
                getXmlColorResource(
                    activeTextColor,
                    context
                ),
                getXmlColorResource(
                    normalTextColor,
                    context
                ),
                getXmlColorResource(
                    unableTextColor,
                    context
                )
            )

            // Each argument is a color resource id, not an ARGB value. An unknown id makes
            // getXmlColorResource throw Resources.NotFoundException.
            return ColorStateList(
                states,
                color
            )
        }


        /**
         * 取得可以 active 的按鈕文字顏色選擇器
         * @param context Context
         * @param normalTextColor Int 一般文字顏色( enable )
         * @param activeTextColor Int 按按下去時文字顏色 ( active )
         * @return ColorStateList
         */
        fun getCanActiveButtonTextColor(
            context: Context,
            normalTextColor: Int,
            activeTextColor: Int
        ): ColorStateList {

            // - 是狀態列的描述文件
            val states = arrayOf(
                // - 按下去狀態
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                // - 不是按下去狀態
                intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed)
            )

            // - 顏色描述
            val color = intArrayOf(
                // - 按下去顯示顏色
                getXmlColorResource(
                    activeTextColor,
                    context
                ),
                // - 一般顏色
                getXmlColorResource(
                    normalTextColor,
                    context
                )
            )

            //- 使用顏色狀態列()
            return ColorStateList(
                states,
                color
            )
        }

        /**
         * 取得 xml color resources
         * @param resId R.color
         * @param context
         * @return Int
         */
        fun getXmlColorResource(@ColorRes resId: Int, context: Context): Int {
            // ContextCompat.getColor resolves the id against the context's theme and returns a
            // packed ARGB int.
            return ContextCompat.getColor(context, resId)
        }

        /**
         * 取得可以 active 狀態的按鈕背景
         * @param context Context
         * @param backgroundColorResId Int enable 時顏色
         * @param backgroundActiveColorResId Int active 時顏色
         * @return StateListDrawable
         */
        fun getCanActiveButtonBackground(
            context: Context,
            backgroundColorResId: Int,
            backgroundActiveColorResId: Int
        ): StateListDrawable {
            // mutate() gives this drawable its own state, so setColor below does not recolor other
            // views that load the same shape resource.
            val backgroundEnableDrawable = context.getDrawable(
                R.drawable.shape_send_request_button_enable_background
            )?.let { t ->
                (t.mutate() as? GradientDrawable)
            }
            // The safe cast yields null when the resource is not a GradientDrawable, and that
            // sends control to the empty-drawable fallback.
            val backgroundActiveDrawable = context.getDrawable(
                R.drawable.shape_send_request_button_active_background
            )?.let { t ->
                (t.mutate() as? GradientDrawable)
            }

            // Both shapes must load as GradientDrawable, otherwise neither state is built.
            if (backgroundEnableDrawable != null && backgroundActiveDrawable != null) {
                // The enabled shape's fill is replaced with the resolved normal color.
                backgroundEnableDrawable.setColor(
                    getXmlColorResource(
                        backgroundColorResId,
                        context
                    )
                )

                // The active shape gets the pressed fill color.
                backgroundActiveDrawable.setColor(
                    getXmlColorResource(
                        backgroundActiveColorResId,
                        context
                    )
                )

                //- 新建狀態列表
                val stateDrawable = StateListDrawable()

                //attr.state_enabled
                //attr.state_pressed
                stateDrawable.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_pressed
                    ),
                    backgroundActiveDrawable
                )

                // No state is added for disabled, so a disabled view matches neither entry and
                // shows no background.
                stateDrawable.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        -android.R.attr.state_pressed
                    ),
                    backgroundEnableDrawable
                )

                // The pressed entry is added first so it wins over the unpressed entry when a view
                // is both enabled and pressed.
                return stateDrawable
            } else {
                // This empty StateListDrawable draws nothing, so a bad shape resource leaves the
                // button without a background instead of throwing.
                return StateListDrawable()
            }
        }

        /**
         * 取得EditText 的文字框
         * @param context Context
         * @param backgroundShapeResId Int 外框
         * @param backgroundColorResId Int 設定顏色
         */
        fun getEditTextBackgroundDrawable(
            context: Context,
            backgroundShapeResId: Int,
            backgroundColorResId: Int
        ): GradientDrawable {
            // The shape id comes from the caller and must name a shape drawable. mutate() keeps
            // the color change local to this instance.
            val backgroundDrawable = context.getDrawable(
                backgroundShapeResId
            )?.let { t -> (t.mutate() as? GradientDrawable) }

            // A null here means the id was not a GradientDrawable, or getDrawable returned null.
            if (backgroundDrawable != null) {
                // The fill color replaces any solid color defined in the shape resource.
                backgroundDrawable.setColor(
                    getXmlColorResource(
                        backgroundColorResId,
                        context
                    )
                )
                // The returned drawable is independent of the resource's shared state and can be
                // set as a view background directly.
                return backgroundDrawable
            }
            // This fallback is a blank GradientDrawable with no shape, color or stroke from the
            // resource.
            return GradientDrawable()
        }

        /**
         * 取得要求按鈕的background 背景
         * @param context Context
         * @param backgroundColorResId Int enable 時背景顏色
         * @param backgroundActiveColorResId active 時背景顏色
         * @param backgroundUnableColorResId unable 時背景顏色
         * @param enableBorderColor enable 時 border 顏色
         * @param activeBorderColor active 時 border 顏色
         * @param unableBorderColor unable 時 border 顏色
         * @param unableBorderWidthResId unable 時的 border 高度
         * @return StateListDrawable
         */
        fun getRequestButtonBackground(
            context: Context,
            backgroundColorResId: Int,
            backgroundActiveColorResId: Int,
            backgroundUnableColorResId: Int,
            enableBorderColor: Int,
            activeBorderColor: Int,
            unableBorderColor: Int,
            unableBorderWidthResId: Int
        ): StateListDrawable {
            // Each of the three states loads its own mutated copy, so later setColor and setStroke
            // calls stay local to this background.
            val backgroundEnableDrawable = context.getDrawable(
                R.drawable.shape_send_request_button_enable_background
            )?.let { t -> (t.mutate() as? GradientDrawable) }

            // The pressed-state shape resource is loaded the same way.
            val backgroundActiveDrawable = context.getDrawable(
                R.drawable.shape_send_request_button_active_background
            )?.let { t -> (t.mutate() as? GradientDrawable) }

            // The disabled-state shape resource is loaded the same way.
            val backgroundUnableDrawable = context.getDrawable(
                R.drawable.shape_send_request_button_unable_background
            )?.let { t -> (t.mutate() as? GradientDrawable) }

            // All three shapes must be GradientDrawable. If any one is not, control falls through
            // to the empty drawable at the end.
            if (backgroundEnableDrawable != null) {
                // Second of the three null checks.
                if (backgroundActiveDrawable != null) {
                    // Third null check. Only past this point is anything recolored.
                    if (backgroundUnableDrawable != null) {
                        // A single width, taken from the unable width resource, is used for the
                        // stroke of all three states. For example, a 1dp dimension gives 3 px on a
                        // density-3 screen.
                        val borderWidth = context.resources.getDimension(
                            unableBorderWidthResId
                        ).toInt()

                        // The enabled fill is resolved from backgroundColorResId.
                        backgroundEnableDrawable.setColor(
                            getXmlColorResource(
                                backgroundColorResId,
                                context
                            )
                        )

                        //- enable border 顏色
                        if (enableBorderColor != android.R.color.transparent) {
                            // The stroke is skipped when the id equals
                            // android.R.color.transparent, so the shape keeps whatever stroke its
                            // resource defined. The comparison is on the resource id, not on the
                            // resolved color.
                            backgroundEnableDrawable.setStroke(
                                borderWidth,
                                ColorStateList.valueOf(
                                    getXmlColorResource(
                                        enableBorderColor,
                                        context
                                    )
                                )
                            )
                        }

                        // The pressed fill is set the same way, independent of the enabled shape.
                        backgroundActiveDrawable.setColor(
                            getXmlColorResource(
                                backgroundActiveColorResId,
                                context
                            )
                        )

                        //- active border 顏色
                        if (activeBorderColor != android.R.color.transparent) {
                            // Same transparent-id rule for the pressed border.
                            backgroundActiveDrawable.setStroke(
                                borderWidth,
                                ColorStateList.valueOf(
                                    getXmlColorResource(
                                        activeBorderColor,
                                        context
                                    )
                                )
                            )
                        }

                        //- unable border 顏色
                        if (unableBorderColor != android.R.color.transparent) {
                            // Same transparent-id rule for the disabled border.
                            backgroundUnableDrawable.setStroke(
                                borderWidth,
                                ColorStateList.valueOf(
                                    getXmlColorResource(
                                        unableBorderColor,
                                        context
                                    )
                                )
                            )
                        }

                        // The disabled fill is set after its stroke. These calls touch different
                        // properties, so the order does not change the result.
                        backgroundUnableDrawable.setColor(
                            getXmlColorResource(
                                backgroundUnableColorResId,
                                context
                            )
                        )

                        //- 新建狀態列表
                        val stateDrawable = StateListDrawable()

                        //attr.state_enabled
                        //attr.state_pressed
                        stateDrawable.addState(
                            intArrayOf(
                                android.R.attr.state_enabled,
                                android.R.attr.state_pressed
                            ),
                            backgroundActiveDrawable
                        )

                        // This entry covers enabled and not pressed. Because the pressed entry
                        // comes first, a pressed view never reaches this one.
                        stateDrawable.addState(
                            intArrayOf(
                                android.R.attr.state_enabled,
                                -android.R.attr.state_pressed
                            ),
                            backgroundEnableDrawable
                        )

                        // Added last and matching only disabled views. The two earlier entries
                        // both require state_enabled, so it never competes with them.
                        stateDrawable.addState(
                            intArrayOf(
                                -android.R.attr.state_enabled
                            ),
                            backgroundUnableDrawable
                        )

                        // The result holds three entries: pressed, normal and disabled.
                        return stateDrawable
                    }
                }
            }

            // Reached when any of the three shapes failed to load. The empty drawable shows no
            // background.
            return StateListDrawable()
        }

        /**
         * 將 ButtonStyleSetting 的顏色置入
         * 取得可以 active 的按鈕文字顏色選擇器
         * @param context Context
         * @param buttonStyleSetting ButtonStyleSetting
         * @return ColorStateList
         */
        fun getCanActiveButtonTextColor(
            context: Context,
            buttonStyleSetting: ButtonStyleSetting
        ): ColorStateList {
            // The ButtonStyleSetting fields are passed on as color resource ids, so they must hold
            // R.color ids, not ARGB values. The unable text color is not used by this overload.
            return getCanActiveButtonTextColor(
                context,
                buttonStyleSetting.enableTextColor,
                buttonStyleSetting.activeTextColor
            )
        }

        /**
         * 將 ButtonStyleSetting 的顏色置入
         * 取得要求按鈕的文字顏色選擇器
         * @param context Context
         * @param buttonStyleSetting ButtonStyleSetting
         * @return ColorStateList
         */
        fun getRequestButtonTextColor(
            context: Context,
            buttonStyleSetting: ButtonStyleSetting
        ): ColorStateList {
            // The three text colors map to normal, active and unable in that order, matching the
            // id-based overload's parameters.
            return getRequestButtonTextColor(
                context,
                buttonStyleSetting.enableTextColor,
                buttonStyleSetting.activeTextColor,
                buttonStyleSetting.unableTextColor
            )
        }

        /**
         * 將 ButtonStyleSetting 的顏色置入
         * 取得要求按鈕的background 背景
         * @param context Context
         * @param buttonStyleSetting ButtonStyleSetting
         * @return StateListDrawable
         */
        fun getRequestButtonBackground(
            context: Context,
            buttonStyleSetting: ButtonStyleSetting
        ): StateListDrawable {
            // borderWidth fills the unableBorderWidthResId slot, so it must be a dimension
            // resource id. It sets the stroke width for all three states.
            return getRequestButtonBackground(
                context,
                buttonStyleSetting.enableBackgroundColor,
                buttonStyleSetting.activeBackgroundColor,
                buttonStyleSetting.unableBackgroundColor,
                buttonStyleSetting.enableBorderColor,
                buttonStyleSetting.activeBorderColor,
                buttonStyleSetting.unableBorderColor,
                buttonStyleSetting.borderWidth
            )
        }
    }
}
