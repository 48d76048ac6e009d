/*
 * Builds the input widgets in code with the application context, since no inflation runs here; the
 * multi-line row gets finishInflate so its listeners are wired as after XML. type sets the text of
 * the et_content field each widget holds, which reaches the same text watchers that typing would.
 * Each test collects what the callbacks report in a list and compares it in order.
 */
package cn.dralatia.filoink.baselib.components

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.fileSelector.FLFileSelectorWidget
import cn.dralatia.filoink.baselib.components.fileSelector.IFileSelector
import cn.dralatia.filoink.baselib.components.form.FLMultiTextFormWidget
import cn.dralatia.filoink.baselib.components.form.FLTextFormWidget
import cn.dralatia.filoink.baselib.components.form.IFormInput
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput
import cn.dralatia.filoink.baselib.components.input.pwd.FLPwdInputWidget
import cn.dralatia.filoink.baselib.components.input.pwd.IPwdInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InputWidgetsTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun View.type(text: String) = findViewById<EditText>(R.id.et_content).setText(text)

    @Test
    fun formRowsReportWhatIsTypedAndTheMultiLineCounterCounts() {
        val typed = mutableListOf<String>()
        // The single-line row needs no finishInflate, and its state is set before the callback is
        // registered.
        val name = FLTextFormWidget(context).apply {
            setState(IFormInput.State(label = "存证名称", placeholder = "请输入存证名称"))
            contentChanged { typed += it }
        }
        val content = FLMultiTextFormWidget(context).finishInflate().apply { contentChanged { typed += it } }
        name.type("合同")
        content.type("一二三")
        assertEquals(listOf("合同", "一二三"), typed)
        // The counter shows the typed length over 500: 一二三 is three characters, giving 3/500.
        assertEquals("3/500", content.findViewById<TextView>(R.id.tv_txt_count).text.toString())
    }

    @Test
    fun aFormRowMadeReadOnlyThenEditableAgainCanBeTappedToType() {
        listOf(FLTextFormWidget(context), FLMultiTextFormWidget(context).finishInflate()).forEach {
            it.setState(IFormInput.State(editable = false))
            it.setState(IFormInput.State(editable = true))
            // Going read-only and back must restore focus in touch mode, or a tap would not start
            // typing.
            assertTrue(it.findViewById<EditText>(R.id.et_content).isFocusableInTouchMode)
        }
    }

    @Test
    fun phoneAndPasswordInputsReportTheirStateWithWhatIsTyped() {
        val phone = ICommonInput.State("+86", "请输入手机号", inputType = InputType.TYPE_CLASS_PHONE)
        val reported = mutableListOf<Any>()
        FLCommonInputWidget(context).apply {
            setState(phone)
            stateChanged { reported += it }
            type("13800000000")
        }
        FLPwdInputWidget(context).apply {
            setState(IPwdInput.State("密码", "请输入密码"))
            stateChanged { reported += it.content }
            type("secret")
        }
        // The phone input reports its whole State, equal by data-class equality to phone with the
        // content filled in. For the password input the test keeps only content.
        assertEquals(listOf(phone.copy(content = "13800000000"), "secret"), reported)
    }

    @Test
    fun fileSelectorShowsThePickedFileAndReportsTaps() {
        var taps = 0
        val selector = FLFileSelectorWidget(context).apply {
            itemClick { taps++ }
            setState(IFileSelector.State("上传文件", "contract.pdf"))
            // A click on the widget itself reaches the itemClick callback once.
            performClick()
        }
        assertEquals(1, taps)
        assertEquals("contract.pdf", selector.findViewById<TextView>(R.id.tv_file_name).text.toString())
    }
}
