package com.sollatra.FFTriathlon.utils;

import android.text.TextUtils;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.application.IApplication;

/**
 * App-wide settings.
 */
public class Configs {
    /** The system property that points the app at another service host, e.g. a local stand-in. */
    public static final String SERVICE_URL_PROPERTY = "fftriathlon.service.url";
    private static final String SERVICE_URL = "https://soap-api.example/ws/endpoint.asmx";

    /** The address of the CRM and place services. */
    public static String getServiceUrl() {
        return System.getProperty(SERVICE_URL_PROPERTY, SERVICE_URL);
    }

    /** The CRM code the login saved, else this app's own. */
    public static String getCRMCode() {
        IApplication app = IApplication.Companion.getMInstance();
        String code = SharedPreferenceHelper.getInstance(app).getCRMCode();
        return TextUtils.isEmpty(code) ? app.getString(R.string.crm_code) : code;
    }
}
