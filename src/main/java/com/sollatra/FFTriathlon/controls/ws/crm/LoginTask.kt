/*
 * Wraps one CRM login call in a BaseCRMTask. The two public constructors decide which mApi.login
 * overload callApiMethod uses, and CRMLoginOutput is the type of the result it returns. The email
 * constructor sets account and connect to 0, and the id constructor sets email and password to
 * null.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener

/**
 * Logs in to the CRM, by email and password or by the ids an SSO page gave.
 */
class LoginTask private constructor(context: Context, listener: ApiListener<Any>?,
                                    private val email: String?, private val password: String?,
                                    private val account: Long, private val connect: Long) : BaseCRMTask<Any>(context, listener) {

    /**
     * Email form: account and connect are set to 0 and never read, since a non-null email always
     * sends callApiMethod down the password branch.
     */
    constructor(context: Context, listener: ApiListener<Any>?, email: String, password: String) : this(context, listener, email, password, 0, 0)

    /**
     * SSO form: email and password stay null, which makes callApiMethod call login with account
     * and connect.
     */
    constructor(context: Context, listener: ApiListener<Any>?, account: Long, connect: Long) : this(context, listener, null, null, account, connect)

    /**
     * The branch depends only on whether email is null; password is passed as given, and it is
     * non-null whenever email was set through the public constructor.
     */
    override fun callApiMethod(): CRMLoginOutput? {
        return if (email != null) mApi.login(email, password) else mApi.login(account, connect)
    }

    /**
     * The logged-in user and the CRM modules and settings open to them.
     */
    class CRMLoginOutput {
        /**
         * The String fields default to null, so any field that the login does not fill reads as
         * null rather than as an empty string.
         */
        var userId: String? = null
        var userName: String? = null
        var email: String? = null
        var clientId: String? = null
        var photo: String? = null
        var profileType: String? = null
        var crmCode: String? = null
        var CRMUrl: String? = null
        var tel: String? = null
        var mobile: String? = null
        var intro: String? = null
        var description: String? = null
        var emailContact: String? = null
        var adsDisplayType: String? = null
        var adsDisplayDefault: String? = null
        var annuaireQrcode: String? = null
        var annuaireExternalId: String? = null
        /**
         * The two Ints and the Float start at 0 and every is-flag below starts at false, and each
         * keeps that value until something assigns it.
         */
        var annuaireAnnonceProfile: Int = 0
        var annuaireMediaProfile: Int = 0
        var CRMTimeSheetDefault: Float = 0f
        var isAnnuaireCommercial: Boolean = false
        var isAnnuaireAudit: Boolean = false
        var isAnuaireIntervention: Boolean = false
        var isAnnuaireIsCertificate: Boolean = false
        var isAnnuaireFleet: Boolean = false
        var isAnnuaireClientProject: Boolean = false
        var isOvourage: Boolean = false
        var isAnnonceo: Boolean = false
        var isSMS: Boolean = false
        var isGame: Boolean = false
        var isForm: Boolean = false
        var isDigitalGroup: Boolean = false
        var isFormList: Boolean = false
        var isProfile: Boolean = false
        var isProfileForm: Boolean = false
        var isProfileInfo: Boolean = false
        var isProfileStat: Boolean = false
        var isProfileContact: Boolean = false
        var isProfileMessage: Boolean = false
        var isProfileBlessure: Boolean = false
        var isProfileSignal: Boolean = false
        var isManager: Boolean = false
        var isEvent: Boolean = false
        var isAdsIsQuantity: Boolean = false
        var isAdsIsReference: Boolean = false
        var isAdsIsDateBegin: Boolean = false
        var isAdsIsDateEnd: Boolean = false
        var isAdsIsFilter: Boolean = false
        var isProfileDisplayGroup: Boolean = false
        var isShowManager: Boolean = false
        var isProfileIsCAB: Boolean = false
        var isCRMIsCAB: Boolean = false
        var isProfileIsManagerCAB: Boolean = false
        var isCRMIsProfileXML: Boolean = false
        var isCRMIsTimeSheet: Boolean = false
        var isCRMIsMedia: Boolean = false
        var isCRMIsAnnonceLocation: Boolean = false
        var isCRMIsAnnonceLocationCompulsory: Boolean = false
        var isCRMIsAnnonceComment: Boolean = false
        var isCRMIsProfileFX1: Boolean = false
        var isCRMIsProfileFX2: Boolean = false
        var isCRMIsProfileIntel: Boolean = false
        var isCRMIsAnnoncePicture: Boolean = false
        var isCRMIsFormation: Boolean = false
        var isCRMIsStock: Boolean = false
        var isCRMIsCommandeInterne: Boolean = false
    }
}
