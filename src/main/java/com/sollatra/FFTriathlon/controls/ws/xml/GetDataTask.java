package com.sollatra.FFTriathlon.controls.ws.xml;

import com.sollatra.FFTriathlon.application.IApplication;

import java.io.File;

/**
 * Section data, cached in one file per cache slot.
 */
public class GetDataTask {

    private static File getCacheFile(int slot) {
        return new File(IApplication.Companion.getMInstance().getCacheDir(), "xml_data_" + slot);
    }

    public static void clearCacheData(int slot) {
        getCacheFile(slot).delete();
    }
}
