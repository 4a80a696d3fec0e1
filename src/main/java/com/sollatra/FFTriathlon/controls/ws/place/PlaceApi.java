package com.sollatra.FFTriathlon.controls.ws.place;

import android.content.Context;
import android.text.TextUtils;

import com.sollatra.FFTriathlon.controls.BaseApi;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.controls.http.CRMSoapHttpApi;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.objects.XMLDisplay;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SOAP client for the place service's XML sections. Every request carries the app code
 * ("thecode"); replies are read by tag name from the parsed DOM.
 */
public class PlaceApi extends BaseApi {
    private final CRMSoapHttpApi mHttpApi;

    public PlaceApi(Context context, String domain) {
        super(context, domain);
        mHttpApi = new CRMSoapHttpApi(context);
    }

    // Sends a SOAP request to the configured domain and returns the raw reply.
    private String callApiMethod(String methode, Map<String, String> params) throws Exception {
        StringBuilder xmlStr = new StringBuilder();
        xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xmlStr.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        xmlStr.append("<soapenv:Header/><soapenv:Body>");
        xmlStr.append("<tem:").append(methode).append(">");
        for (String key : params.keySet()) {
            xmlStr.append("<tem:").append(key).append(">");
            xmlStr.append(TextUtils.htmlEncode(params.get(key)));
            xmlStr.append("</tem:").append(key).append(">");
        }
        xmlStr.append("</tem:").append(methode).append(">")
                .append("</soapenv:Body></soapenv:Envelope>");

        return mHttpApi.doHttpPost(mDomain,
                Collections.singletonMap("SOAPAction", "\"http://tempuri.org/" + methode + "\""),
                xmlStr.toString());
    }

    private static String text(Node row, String tag) {
        NodeList children = row.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeName().equals(tag)) {
                return children.item(i).getTextContent();
            }
        }
        return null;
    }

    /**
     * The display settings of the XML sections: one <result> row each (SectionId, DisplayType,
     * FilterType, DefaultDisplay); a missing value keeps XMLDisplay's default.
     */
    public List<XMLDisplay> XMLSectionGetDisplay() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("thecode", new SessionManager(mContext).getAppCode());
        Document doc = SoapHttpApi.getDomElement(callApiMethod("XMLSectionGetDisplay", params));

        List<XMLDisplay> items = new ArrayList<>();
        NodeList rows = doc.getElementsByTagName("result");
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            XMLDisplay item = new XMLDisplay();
            try {
                item.setSectionId(Integer.parseInt(text(row, "SectionId").trim()));
            } catch (Exception e) {
                // malformed: keep the default value
            }
            if (text(row, "DisplayType") != null) item.setDisplayType(text(row, "DisplayType"));
            if (text(row, "FilterType") != null) item.setFilterType(text(row, "FilterType"));
            if (text(row, "DefaultDisplay") != null) item.setDefaultDisplay(text(row, "DefaultDisplay"));
            items.add(item);
        }
        return items;
    }

    /** The raw reply of one XML section's data (see GetDataTask for its form). */
    public String XMLSectionGetData(int sectionId) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("thecode", new SessionManager(mContext).getAppCode());
        params.put("sectionid", String.valueOf(sectionId));
        return callApiMethod("XMLSectionGetData", params);
    }
}
