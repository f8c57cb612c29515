// Stand-in for the Aliyun number authentication SDK, a carriers' sign-in service that can't be reached here.
package com.mobile.auth.gatewayauth

import android.content.Context
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import com.google.gson.Gson
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import java.util.UUID

interface TokenResultListener {
    fun onTokenSuccess(ret: String)
    fun onTokenFailed(ret: String)
}

class AuthRegisterXmlConfig(val layoutId: Int, val delegate: AbstractPnsViewDelegate) {
    class Builder {
        private lateinit var config: AuthRegisterXmlConfig

        fun setLayout(layoutId: Int, delegate: AbstractPnsViewDelegate) = apply {
            config = AuthRegisterXmlConfig(layoutId, delegate)
        }

        fun build() = config
    }
}

// No SDK page is drawn here: the settings are not kept.
class AuthUIConfig {
    class Builder {
        fun setHiddenLoading(hidden: Boolean) = this
        fun setNavHidden(hidden: Boolean) = this
        fun setNavReturnImgPath(path: String) = this
        fun setNavColor(color: Int) = this
        fun setLightColor(light: Boolean) = this
        fun setWebNavColor(color: Int) = this
        fun setWebNavTextColor(color: Int) = this
        fun setWebNavReturnImgPath(path: String) = this
        fun setSloganOffsetY(offset: Int) = this
        fun setSloganTextSizeDp(size: Int) = this
        fun setSloganText(text: String?) = this
        fun setNumberColor(color: Int) = this
        fun setNumberSizeDp(size: Int) = this
        fun setNumFieldOffsetY(offset: Int) = this
        fun setLogBtnToastHidden(hidden: Boolean) = this
        fun setLogBtnText(text: String) = this
        fun setLogBtnTextSizeDp(size: Int) = this
        fun setLogBtnTextColor(color: Int) = this
        fun setLogBtnHeight(height: Int) = this
        fun setLogBtnMarginLeftAndRight(margin: Int) = this
        fun setLogBtnOffsetY(offset: Int) = this
        fun setLogBtnBackgroundPath(path: String) = this
        fun setSwitchAccTextSizeDp(size: Int) = this
        fun setSwitchAccTextColor(color: Int) = this
        fun setSwitchOffsetY(offset: Int) = this
        fun setSwitchAccText(text: String) = this
        fun setVendorPrivacyPrefix(prefix: String) = this
        fun setVendorPrivacySuffix(suffix: String) = this
        fun setAppPrivacyOne(name: String, url: String) = this
        fun setAppPrivacyTwo(name: String, url: String) = this
        fun setAppPrivacyColor(baseColor: Int, color: Int) = this
        fun setPrivacyTextSize(size: Int) = this
        fun setPrivacyMargin(margin: Int) = this
        fun setPrivacyBefore(text: String) = this
        fun setCheckboxHidden(hidden: Boolean) = this
        fun setCheckedImgPath(path: String) = this
        fun setPrivacyState(checked: Boolean) = this
        fun setPrivacyOffsetY(offset: Int) = this
        fun setAuthPageActIn(enter: String, exit: String) = this
        fun setAuthPageActOut(enter: String, exit: String) = this
        fun setLoadingBackgroundPath(path: String) = this
        fun create() = AuthUIConfig()
    }
}

class PhoneNumberAuthHelper private constructor(private val context: Context, private val listener: TokenResultListener?) {
    private var sdkInfo: String? = null
    private var uiConfig: AuthUIConfig? = null
    private var xmlConfig: AuthRegisterXmlConfig? = null
    var loginPage: View? = null
        private set

    val currentCarrierName: String?
        get() = when ((context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> "CMCC"
            "46001", "46006", "46009" -> "CUCC"
            "46003", "46005", "46011" -> "CTCC"
            else -> null
        }

    fun setAuthSDKInfo(info: String) { sdkInfo = info }

    fun setAuthUIConfig(config: AuthUIConfig?) { uiConfig = config }

    fun addAuthRegisterXmlConfig(config: AuthRegisterXmlConfig?) { xmlConfig = config }

    fun removeAuthRegisterXmlConfig() { xmlConfig = null }

    fun removeAuthRegisterViewConfig() { uiConfig = null }

    /**
     * The type argument is ignored, and the only check is whether the SIM operator code is in the
     * stub's table. The SDK, by contrast, uses the type to choose which service it checks.
     */
    fun checkEnvAvailable(type: Int) {
        if (currentCarrierName == null) return noSim()
        listener?.onTokenSuccess(answer("600024", "终端支持认证"))
    }

    fun getLoginToken(context: Context, timeout: Int) {
        if (currentCarrierName == null) return noSim()
        loginPage = xmlConfig?.let { config ->
            LayoutInflater.from(context).inflate(config.layoutId, null).also { config.delegate.onViewCreated(it) }
        }
        listener?.onTokenSuccess(answer("600001", "唤起授权页成功"))
        // The timeout is ignored and no network is used. The token is a random UUID sent before
        // the call returns, whereas the SDK gets its token from the carrier's gateway.
        listener?.onTokenSuccess(answer("600000", "获取token成功", UUID.randomUUID().toString()))
    }

    fun quitLoginPage() { loginPage = null }

    private fun noSim() {
        listener?.onTokenFailed(answer("600007", "未检测到sim卡"))
    }

    private fun answer(code: String, msg: String, token: String? = null) =
        Gson().toJson(mapOf("code" to code, "msg" to msg, "token" to token))

    companion object {
        private var instance: PhoneNumberAuthHelper? = null

        fun getInstance(context: Context, listener: TokenResultListener?) =
            instance ?: PhoneNumberAuthHelper(context, listener).also { instance = it }
    }
}
