package cn.dralatia.filoink.account_module.getCode

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

/**
 * Asks for a code: the "action" extra says whether to reset the password or to bind an e-mail.
 */
class GetCodeActivity : BaseActivity<ViewDelegate.State, ViewModel>() {
    override fun viewModelClass() = ViewModel::class.java

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> = ViewDelegate(activity)
}
