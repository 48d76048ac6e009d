/*
 * Maps path strings to account-module activity classes by registering 20 pairs with
 * Router.getInstance() when register is called. Each key and each activity class appears once
 * here, and no key repeats one in AppRouteTable or Evis_moduleRouteTable. Keys mix styles: an
 * account/ or auth/ prefix, one with a leading slash, and bare names. Each string is passed
 * exactly as written.
 */
package cn.dralatia.android.qurouter

import cn.dralatia.filoink.account_module.aboutUs.AboutUsActivity
import cn.dralatia.filoink.account_module.auth.authResult.AuthResultActivity
import cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail.OrgAuthFailActivity
import cn.dralatia.filoink.account_module.auth.bankNamePicker.BankPickerActivity
import cn.dralatia.filoink.account_module.auth.company.submit.SubmitCompanyInfoActivity
import cn.dralatia.filoink.account_module.auth.company.verify.OrgVerifyAmountActivity
import cn.dralatia.filoink.account_module.auth.complete.AuthCompleteActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceAuthResultActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceDetectActivity
import cn.dralatia.filoink.account_module.auth.personal.SubmitPersonalInfoActivity
import cn.dralatia.filoink.account_module.auth.selectLocation.LegalNationalityActivity
import cn.dralatia.filoink.account_module.auth.startAuth.StartAuthActivity
import cn.dralatia.filoink.account_module.getCode.GetCodeActivity
import cn.dralatia.filoink.account_module.login.LoginActivity
import cn.dralatia.filoink.account_module.modifyPwd.ModifyPwdActivity
import cn.dralatia.filoink.account_module.register.RegisterActivity
import cn.dralatia.filoink.account_module.setPwd.SetPwdActivity
import cn.dralatia.filoink.account_module.upgradeUsername.UpgradeUsernameActivity
import cn.dralatia.filoink.account_module.userCentre.UserCentreActivity
import cn.dralatia.filoink.account_module.verifyCode.CodeVerifyActivity

class Account_moduleRouteTable : RouteTable {

    override fun register() {
        // The account/ keys cover code requests, about, personal and company submission, auth
        // start, result and completion, and username upgrade. The key often differs from the class
        // name; for example, account/auth opens StartAuthActivity.
        Router.getInstance().registerRoute("account/getCode",
                                           GetCodeActivity::class.java)
        Router.getInstance().registerRoute("account/aboutUs",
                                           AboutUsActivity::class.java)
        Router.getInstance().registerRoute("account/personal",
                                           SubmitPersonalInfoActivity::class.java)
        Router.getInstance().registerRoute("account/authResult",
                                           AuthResultActivity::class.java)
        // The auth/ keys lead to the organization and face-verification steps. auth/backNamePicker
        // opens BankPickerActivity, so search by class rather than by key.
        Router.getInstance().registerRoute("auth/orgAuthFail",
                                           OrgAuthFailActivity::class.java)
        Router.getInstance().registerRoute("auth/backNamePicker",
                                           BankPickerActivity::class.java)
        Router.getInstance().registerRoute("account/authComplete",
                                           AuthCompleteActivity::class.java)
        Router.getInstance().registerRoute("auth/faceDetect",
                                           FaceDetectActivity::class.java)
        // Unlike its neighbours, this key starts with a slash. It opens FaceAuthResultActivity
        // even though it ends in faceAuthFail.
        Router.getInstance().registerRoute("/auth/faceAuthFail",
                                           FaceAuthResultActivity::class.java)
        Router.getInstance().registerRoute("account/auth",
                                           StartAuthActivity::class.java)
        Router.getInstance().registerRoute("auth/legalNationality",
                                           LegalNationalityActivity::class.java)
        Router.getInstance().registerRoute("account/company",
                                           SubmitCompanyInfoActivity::class.java)
        Router.getInstance().registerRoute("auth/orgVerifyAmount",
                                           OrgVerifyAmountActivity::class.java)
        // The bare keys below (all but account/username) have no prefix, and their word order can
        // differ from the class name: pwd_set opens SetPwdActivity and modify_pwd opens
        // ModifyPwdActivity.
        Router.getInstance().registerRoute("user_centre",
                                           UserCentreActivity::class.java)
        Router.getInstance().registerRoute("pwd_set",
                                           SetPwdActivity::class.java)
        Router.getInstance().registerRoute("register",
                                           RegisterActivity::class.java)
        Router.getInstance().registerRoute("account/username",
                                           UpgradeUsernameActivity::class.java)
        Router.getInstance().registerRoute("code_verify",
                                           CodeVerifyActivity::class.java)
        Router.getInstance().registerRoute("login",
                                           LoginActivity::class.java)
        Router.getInstance().registerRoute("modify_pwd",
                                           ModifyPwdActivity::class.java)

    }
}
