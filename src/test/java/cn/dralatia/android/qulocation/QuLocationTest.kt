package cn.dralatia.android.qulocation

import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuLocationTest {

    /**
     * The served AMap client (6.5.1) will not be made until the app has shown its privacy
     * statement and the user has agreed (updatePrivacyShow / updatePrivacyAgree), which no code
     * here does: so no location is asked for.
     */
    @Test
    fun theAMapClientRefusesToLocateBeforeThePrivacyStatementIsAgreedTo() {
        val refused = assertThrows(Exception::class.java) {
            QuLocation.Builder(RuntimeEnvironment.getApplication()).onceLocation(true).build().locate()
        }
        assertTrue(refused.message!!, refused.message!!.contains("updatePrivacyAgree"))
    }
}
