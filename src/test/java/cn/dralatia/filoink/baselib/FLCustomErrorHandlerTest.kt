/*
 * Checks that handle unwraps an FLResult. Code 0 yields its data, and other codes fail with errors
 * that BaseActivity.displayError turns into dialogs whose content and positive-button texts depend
 * on the code.
 */
package cn.dralatia.filoink.baselib

import android.os.Looper
import android.widget.TextView
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.common.BaseActivity
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FLCustomErrorHandlerTest {

    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    /** Unwraps an envelope with the code and shows its error as the screens do; returns the dialog's texts. */
    private fun shown(code: Int): List<String> {
        // The envelope's msg never appears in the expected texts, so the dialog text is chosen by
        // the code.
        Single.just(FLResult(code, "msg", Any())).handle().subscribe({}, activity::displayError)
        shadowOf(Looper.getMainLooper()).idle()
        // Dialogs from earlier calls stay in the same manager, so last picks the one this call
        // showed; idling first commits it.
        val dialog = activity.supportFragmentManager.fragments.last() as QuDialogFragment
        return listOf(R.id.tv_content, R.id.btn_positive).map { dialog.requireDialog().findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun codeZeroYieldsTheDataAndOtherCodesReachTheirDialogs() {
        assertEquals("data", Single.just(FLResult(0, "ok", "data")).handle().blockingGet())
        assertEquals(listOf("当前余额不足，请前往PC端充值", "我知道了"), shown(3003))
        assertEquals(listOf("为了保障存证、取证的有效性，请您先进行身份认证", "去认证"), shown(1010))
        assertEquals(listOf("当前认证失败，请重新认证", "立即查看"), shown(1020))
    }
}
