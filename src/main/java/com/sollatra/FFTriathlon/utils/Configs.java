package com.sollatra.FFTriathlon.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.application.IApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App-wide settings.
 */
public class Configs {
    /** The system property that points the app at another service host, e.g. a local stand-in. */
    public static final String SERVICE_URL_PROPERTY = "fftriathlon.service.url";
    private static final String SERVICE_URL = "https://soap-api.example/ws/endpoint.asmx";
    /** How the CRM screens show a day, e.g. 24/03/2019. */
    public static final DateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /** The FileProvider (manifest, res/xml/file_paths.xml) that hands downloaded documents to viewers. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.sollatra.FFTriathlon.fileprovider";
    /** The assets folder of the file-type icons, one <extension>.png each and no.png. */
    public static final String MEDIA_FILE_ICONS_ASSETS = "file_icons";

    /** Day, month and year, as in 25/12/2019 (store order dates). */
    public static final DateFormat DATE_FORMATTER3 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());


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
