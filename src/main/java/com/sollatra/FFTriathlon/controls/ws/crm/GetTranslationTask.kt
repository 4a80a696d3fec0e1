/*
 * Fetches the translations for the session language, saves them, then returns the same list.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.SessionManager
import com.sollatra.FFTriathlon.objects.Translation
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Keeps the CRM's texts in the device's language.
 */
class GetTranslationTask(context: Context, listener: ApiListener<Any>?) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): ArrayList<Translation>? {
        val translations = mApi.crmGetTranslation(SessionManager(mContext).language)
        // Saving comes before the return, so the stored texts are written before the result leaves
        // callApiMethod; if saveAll throws, nothing is returned.
        TranslationsDataHelper.getInstance(mContext).saveAll(translations)
        return translations
    }
}
