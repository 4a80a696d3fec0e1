/*
 * callApiMethod fetches the section through the inherited PlaceApi and overwrites the slot's cache
 * file with the reply. If that call throws, it reads the file instead. Either way, the text goes
 * to the static parse. For slot n the file is xml_data_n in the app's cache directory, which
 * clearCacheData deletes.
 */
package com.sollatra.FFTriathlon.controls.ws.xml;

import android.content.Context;

import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.place.BasePlaceTask;
import com.sollatra.FFTriathlon.objects.xml.DataObject;
import com.sollatra.FFTriathlon.objects.xml.XMLData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Section data, cached in one file per cache slot. The task loads one section (SOAP
 * XMLSectionGetData) into an XMLData, keeps the reply in its slot's file, and reads that file
 * when the service can't be reached. In the reply, each <config> row (key, label, title "true"
 * when the key is part of a record's title) configures a key, and each <result> row is a record,
 * one child element per key.
 */
public class GetDataTask extends BasePlaceTask<XMLData> {
    private final int mSectionId;
    /**
     * The slot alone picks the file, so tasks for different sections with the same slot overwrite
     * one shared file.
     */
    private final int mSlot;

    public GetDataTask(Context context, ApiListener<XMLData> listener, int sectionId, int slot) {
        super(context, listener);
        mSectionId = sectionId;
        mSlot = slot;
    }

    @Override
    protected XMLData callApiMethod() throws Exception {
        File cache = getCacheFile(mSlot);
        String xml;
        try {
            xml = mApi.XMLSectionGetData(mSectionId);
            // The reply is written as UTF-8 to match the decoding on the fallback path.
            try (OutputStream out = new FileOutputStream(cache)) {
                out.write(xml.getBytes("UTF-8"));
            } catch (Exception writeError) {
                // A failed write deletes the file so a partly written reply is never read back
                // later. The fresh reply is still parsed.
                cache.delete();
            }
        } catch (Exception e) {
            // With no cached copy, the original service error reaches the task's caller unchanged.
            if (!cache.exists()) {
                throw e;
            }
            // Reads the whole file in 8 KB chunks until read returns -1 at end of file.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(cache)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            xml = bytes.toString("UTF-8");
        }
        return parse(mSectionId, xml);
    }

    /**
     * Uses no instance state. A reply with no config or result elements gives an XMLData holding
     * only the section id.
     */
    static XMLData parse(int sectionId, String xml) throws Exception {
        Document doc = SoapHttpApi.getDomElement(xml);
        XMLData data = new XMLData();
        data.setSectionId(sectionId);

        NodeList configs = doc.getElementsByTagName("config");
        for (int i = 0; i < configs.getLength(); i++) {
            Element config = (Element) configs.item(i);
            // text matches descendants at any depth and takes the first. A config with no key
            // element is skipped entirely.
            String key = text(config, "key");
            if (key == null) {
                continue;
            }
            String label = text(config, "label");
            // A missing label falls back to the key itself: key city with no label maps city to
            // city.
            data.getConfigsData().put(key, label == null ? key : label);
            // The comparison ignores case and is false for null, so a missing title element leaves
            // the key out of the title list.
            if ("true".equalsIgnoreCase(text(config, "title"))) {
                data.getTitleData().add(key);
            }
        }

        NodeList rows = doc.getElementsByTagName("result");
        for (int i = 0; i < rows.getLength(); i++) {
            DataObject record = new DataObject();
            NodeList values = rows.item(i).getChildNodes();
            for (int j = 0; j < values.getLength(); j++) {
                Node value = values.item(j);
                // Only element children become fields. Each maps its tag name to its full text
                // content.
                if (value.getNodeType() == Node.ELEMENT_NODE) {
                    record.getData().put(value.getNodeName(), value.getTextContent());
                }
            }
            data.getRecords().add(record);
        }
        return data;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static File getCacheFile(int slot) {
        return new File(IApplication.Companion.getMInstance().getCacheDir(), "xml_data_" + slot);
    }

    /**
     * Deleting a file that does not exist is harmless, since delete's result is ignored.
     */
    public static void clearCacheData(int slot) {
        getCacheFile(slot).delete();
    }
}
