/*
 * Hosts the profile screen: it wires ViewDelegate and ViewModel into BaseFragment and asks the
 * view model to reload the profile each time the fragment resumes.
 */
package cn.dralatia.filoink.account_module.profile

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.view.BaseFragment

class ProfileFragment : BaseFragment<ViewDelegate.State, ViewModel>() {

    override fun getViewModelClass(): Class<ViewModel> = ViewModel::class.java

    override fun createDelegate(): BaseDelegate<ViewDelegate.State, ViewModel> =
        ViewDelegate(this)

    override fun onResume() {
        super.onResume()
        of<ViewModel>().getProfile()
    }
}
