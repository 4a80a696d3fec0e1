package com.sollatra.FFTriathlon.controls.ws.crm;

import android.content.Context;
import android.text.TextUtils;

import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.CRMApi;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.Configs;

/**
 * A task calling the CRM service: the CRM address the login saved, or the service address before
 * any login.
 */
public abstract class BaseCRMTask<T> extends BaseTask<T> {
    protected CRMApi mApi;

    public BaseCRMTask(Context context, ApiListener<T> listener) {
        super(context, listener);
        String crmUrl = CRMConfigsHelper.getInstance(context).getCRMUrl();
        mApi = new CRMApi(context, TextUtils.isEmpty(crmUrl) ? Configs.getServiceUrl() : crmUrl);
    }
}
