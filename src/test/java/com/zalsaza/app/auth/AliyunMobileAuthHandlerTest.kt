/*
 * Robolectric tests that drive AliyunMobileAuthHandler against the SDK stub and check each answer
 * it passes to a shared EventSink, which appends the answer to a list. The first test follows a
 * SIM check, a token request and closing the page. The second expects answers it cannot read to
 * become one unknown-error map.
 */
package com.zalsaza.app.auth

import android.app.Activity
import android.telephony.TelephonyManager
import android.widget.FrameLayout
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AliyunMobileAuthHandlerTest {
    private val events = mutableListOf<Any?>()

    init {
        // The sink is set on the class rather than on an instance, so each test instance points it
        // at its own list again. Without this, events would land in an earlier instance's list.
        AliyunMobileAuthHandler.events = EventChannel.EventSink { events.add(it) }
    }

    @Test
    fun checksSimThenOpensAndClosesLoginPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AliyunMobileAuthHandler.init(activity, "sk", "one", "two")
        AliyunMobileAuthHandler.checkEnvAvailable()
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setSimOperator("46001")
        AliyunMobileAuthHandler.checkEnvAvailable()
        AliyunMobileAuthHandler.getLoginToken(activity, 5000)
        val answers = events.map { it as Map<*, *> }
        // The first check has no SIM operator and gives 600007. Operator 46001 maps to CUCC in the
        // stub, so the second check gives 600024. The token request then gives 600001 and 600000.
        assertEquals(listOf("600007", "600024", "600001", "600000"), answers.map { it["code"] })
        assertTrue((answers[3]["token"] as String).isNotEmpty())
        val helper = PhoneNumberAuthHelper.getInstance(activity, null)
        assertTrue(helper.loginPage is FrameLayout)
        AliyunMobileAuthHandler.close()
        assertNull(helper.loginPage)
    }

    @Test
    fun unreadableAnswerIsUnknownError() {
        AliyunMobileAuthHandler().onTokenSuccess("{}")
        AliyunMobileAuthHandler().onTokenFailed("no json")
        val unknown = mapOf("code" to "600010", "msg" to "未知异常", "token" to null)
        assertEquals(listOf(unknown, unknown), events)
    }
}
