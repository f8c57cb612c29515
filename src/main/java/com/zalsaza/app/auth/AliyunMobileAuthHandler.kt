/*
 * Bridges a one-tap phone-number login SDK to Flutter. The companion's init creates one handler
 * and registers it as the token listener of a single PhoneNumberAuthHelper, and it stores the
 * privacy-link values it is given. getLoginToken installs a custom layout and a UI config built
 * from those values, then asks for a token. close dismisses the page and removes both configs.
 * Every token callback, success or failure, is parsed from JSON and pushed to the shared events
 * sink as a map with code, msg and token keys, and before init the helper calls do nothing because
 * of safe calls.
 */
package com.zalsaza.app.auth

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import com.yuanxinpu.app.R

import io.flutter.FlutterInjector
import io.flutter.plugin.common.EventChannel

class AliyunMobileAuthHandler : TokenResultListener {

    /**
     * Rebuilt on each getLoginToken call. It reads privacyOne and privacyTwo from the companion,
     * so they hold the values from the latest init. The slogan depends on the carrier the helper
     * reports at that moment.
     */
    private fun getAuthUIConfig(): AuthUIConfig {
        return AuthUIConfig.Builder()
                .setHiddenLoading(true)
                .setNavHidden(false)
                .setNavReturnImgPath("sdk_login_ic_close")
                .setNavColor(Color.WHITE)
                .setLightColor(true)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextColor(Color.parseColor("#333333")) //导航栏文字
                .setWebNavReturnImgPath("sdk_login_ic_back")
                        .setSloganOffsetY(174)
                        .setSloganTextSizeDp(12)
                        .setSloganText(sloganText(phoneNumberAuthHelper))
// 手机号码
                        .setNumberColor(Color.parseColor("#212121") )//手机号码颜色
                        .setNumberSizeDp(24)
                        .setNumFieldOffsetY(134)
                .setLogBtnToastHidden(false)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSizeDp(16)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnHeight(44)
                .setLogBtnMarginLeftAndRight(16)
                .setLogBtnOffsetY(282)
                 .setLogBtnBackgroundPath(flutterToPath("assets/images/btn_bg_max.webp"))
// 切换按钮
                        .setSwitchAccTextSizeDp(14)
                        .setSwitchAccTextColor(Color.parseColor("#333333"))
                        .setSwitchOffsetY(349)
                        .setSwitchAccText("其他手机号登陆")
                 .setVendorPrivacyPrefix("《")
                 .setVendorPrivacySuffix("》")
                .setAppPrivacyOne("《圆心谱用户协议》", privacyOne)
                .setAppPrivacyTwo("《圆心谱隐私政策》", privacyTwo)
                .setAppPrivacyColor(Color.parseColor("#9E9E9E"), Color.parseColor("#846FFE"))
                .setPrivacyTextSize(11)
                .setPrivacyMargin(16)
                .setPrivacyBefore("我已阅读并同意")
                .setCheckboxHidden(false)
                .setCheckedImgPath(flutterToPath("assets/images/checkbox_selected.webp"))
                .setPrivacyState(false)
                 .setPrivacyOffsetY(400)
                        .setAuthPageActIn("auth_in_activity_1", "auth_in_activity_2")
                        .setAuthPageActOut("auth_out_activity_1", "auth_out_activity_2")
                .setLoadingBackgroundPath("sdk_login_ic_loading")
                 .create()
    }

    /**
     * Turns a Flutter asset path into the key under which that asset is packaged on the Android
     * side, so the SDK can load the button background and checkbox images declared in the Flutter
     * project.
     */
    private fun flutterToPath(fluPath: String): String {
        val flutterLoader = FlutterInjector.instance().flutterLoader()
        return flutterLoader.getLookupKeyForAsset(fluPath)
    }

    // 自定义授权页面的UI配置接口
    private fun getAuthRegisterXmlConfig(): AuthRegisterXmlConfig {
        // Uses sdk_login_activity as the page layout. The delegate's onViewCreated is empty, so
        // its views get no extra wiring here.
        return AuthRegisterXmlConfig.Builder().setLayout(R.layout.sdk_login_activity, object : AbstractPnsViewDelegate() {
            override fun onViewCreated(view: View) {
            }
        }).build()
    }

    /**
     * Maps the helper's current carrier name to a slogan line. Any other name, or a null helper,
     * yields null for setSloganText.
     */
    private fun sloganText(phoneNumberAuthHelper: PhoneNumberAuthHelper?): String? {
        return when(phoneNumberAuthHelper?.currentCarrierName){
            "CMCC" ->"认证服务由移动统一认证提供"
            "CUCC" ->"认证服务由联通统一认证提供"
            "CTCC" ->"认证服务由电信统一认证提供"
            else -> null
        }
    }

    /**
     * Parses the SDK's JSON into TokenRet and forwards its code, msg and token. If parsing or
     * forwarding throws, a fixed fallback code with a generic message and no token is sent
     * instead, so Flutter still gets one event.
     */
    override fun onTokenSuccess(ret: String) {
        Log.d(tag, "onTokenSuccess: $ret")
        try {
            val tokenRet = gson.fromJson(ret, TokenRet::class.java)
            onEvent(tokenRet.code, tokenRet.msg, tokenRet.token)
        } catch (e: Exception) {
            e.printStackTrace()
            onEvent("600010", "未知异常", null)
        }
    }

    /**
     * Handled exactly like success, so Flutter tells the two apart only by the code field.
     */
    override fun onTokenFailed(ret: String) {
            Log.d(tag, "onTokenFailed: $ret")
        try {
            val tokenRet = gson.fromJson(ret, TokenRet::class.java)
            onEvent(tokenRet.code, tokenRet.msg, tokenRet.token)
        } catch (e: Exception) {
            e.printStackTrace()
            onEvent("600010", "未知异常", null)
        }
    }

    /**
     * If events has not been set, the map is built and then dropped.
     */
    private fun onEvent(code: String, msg: String, token: String?) {
        val map = HashMap<String, String?>()
        map["code"] = code
        map["msg"] = msg
        map["token"] = token
        events?.success(map)
    }

    companion object {

        /**
         * Assigned from outside this class; it is the only route by which results reach Flutter.
         */
        var events: EventChannel.EventSink? = null

        private var aliyunMobileAuthHandler: AliyunMobileAuthHandler? = null

        val gson = Gson()

        var tag = "AliyunMobileAuthHandler"

        private var phoneNumberAuthHelper: PhoneNumberAuthHelper? = null

        var privacyOne = ""
        var privacyTwo = ""

        /**
         * The class lock keeps concurrent calls from creating two helpers. The privacy values are
         * replaced on every call, but the handler, the helper and the key passed to setAuthSDKInfo
         * are set only on the first call.
         */
        fun init(context: Context, sk: String, privacyOne: String, privacyTwo: String){
            synchronized(AliyunMobileAuthHandler::class) {
                Log.i(tag, "init")
                this.privacyOne = privacyOne
                this.privacyTwo = privacyTwo
                if (phoneNumberAuthHelper == null) {
                    aliyunMobileAuthHandler = AliyunMobileAuthHandler()
                    phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, aliyunMobileAuthHandler)
                    phoneNumberAuthHelper?.setAuthSDKInfo(sk)
                }
            }
        }

        fun checkEnvAvailable() {
            Log.i(tag, "checkEnvAvailable")
            phoneNumberAuthHelper?.checkEnvAvailable(2)
        }

        fun getLoginToken(context: Context, timeout: Int) {
            Log.i(tag, "getLoginToken")
            // The layout and UI config are attached before getLoginToken so the page it opens uses
            // them.
            phoneNumberAuthHelper?.addAuthRegisterXmlConfig(aliyunMobileAuthHandler?.getAuthRegisterXmlConfig())
            phoneNumberAuthHelper?.setAuthUIConfig(aliyunMobileAuthHandler?.getAuthUIConfig())
            phoneNumberAuthHelper?.getLoginToken(context, timeout)
        }

        fun close() {
            Log.i(tag, "close")
            // The page is quit before both configs are removed, and the next getLoginToken adds
            // them again.
            phoneNumberAuthHelper?.quitLoginPage()

            phoneNumberAuthHelper?.removeAuthRegisterXmlConfig()
            phoneNumberAuthHelper?.removeAuthRegisterViewConfig()
        }

    }
}
