package cn.dralatia.filoink.account_module.auth.personal

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.filoink.constants.AuthType

/**
 * Name and ID number of the person, or of a company's operator (extra auth_type).
 */
class SubmitPersonalInfoActivity : BaseActivity<ViewDelegate.State, ViewModel>() {

    override fun viewModelClass() = ViewModel::class.java

    override fun viewDelegate(activity: FragmentActivity) =
        ViewDelegate(activity, activity.intent.getIntExtra("auth_type", AuthType.TYPE_NONE))
}
