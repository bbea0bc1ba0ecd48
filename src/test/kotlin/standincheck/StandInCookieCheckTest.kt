package standincheck

import com.network.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import testsupport.AppTest

class StandInCookieCheckTest : AppTest() {
    @Test
    fun billBookFollowsTheLoginCookie() = runBlocking {
        val api = ApiClient(1).create()
        val guest = api.registerTourist(mapOf("appSource" to "qydcgj", "reqimei" to "dev"), "dev")
        assertEquals(501, api.getMonthlyBills("2026-12", 1).code)
        api.sendAuthSms(mutableMapOf("reqAppSource" to "qydcgj"), "13900000000", "login")
        val login = ApiClient(1).create().loginByPhone("13900000000", server.smsCode("13900000000")!!, mutableMapOf("token" to guest.data.token!!))
        assertEquals(200, login.code)
        assertEquals(200, ApiClient(1).create().getMonthlyBills("2026-12", 1).code)
        assertEquals(0, ApiClient(2).create().getPetsByClass(System.getProperty("app.petKey"), 1, 1, 10).status)
    }
}
