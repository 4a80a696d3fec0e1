package com.sollatra.FFTriathlon.controls;
import android.util.Pair;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControlImpl;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.Alert;
import com.sollatra.FFTriathlon.objects.crm.AlertSignal;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.FormEvent;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps the CRM SOAP operations. Each method builds a parameter map with appcode and crmcode,
 * calls callApiMethod with an operation name, and reads the XML reply. Parameter keys go out
 * exactly as written, and their case differs between operations (annuaireid vs Annuaireid, EventId
 * vs eventid), so keep each key as it stands. List readers take crmcode from Configs, while savers
 * and most other readers take it from SharedPreferenceHelper.
 */
public class CRMApi extends BaseApi {

    /**
     * Returns one pair per "result" element: first the EventCatQuestId text, then the
     * EventCatQItemId text. A reply with no "result" element gives an empty list.
     */
    public ArrayList<Pair<String, String>> getgetEventQuestionLinkedItem(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupGetEventCategoryQuestionLinkedItem", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        // getElementsByTagName matches "result" at any depth, in document order.
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Pair<String, String>> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                NodeList subNodeList = node.getChildNodes();
                // A row that lacks either child keeps "" for that side of the pair instead of
                // null.
                String questionLinkedID ="";
                String questionLinkedItemID = "";
                // getChildNodes also returns whitespace text nodes. Their name is "#text", so they
                // match no branch and are skipped.
                for (int j = 0; j < subNodeList.getLength(); j++) {
                    Node subNode = subNodeList.item(j);
                    String nodeValue = subNode.getTextContent();
                    if (subNode.getNodeName().equals("EventCatQuestId")) {
                        // If a tag repeats inside one row, the last occurrence wins.
                        questionLinkedID = nodeValue;
                    }else if (subNode.getNodeName().equals("EventCatQItemId")) {
                        questionLinkedItemID = nodeValue;

                    }
                }
                list.add(new Pair(questionLinkedID, questionLinkedItemID));
            }
            return list;
        }
    }

    /**
     * Builds one FormEvent per "result" row. Child tags that don't appear leave the FormEvent
     * fields untouched.
     */
    public ArrayList<FormEvent> getFormEvent(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("ProfileGetFormEvent", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormEvent> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                NodeList subNodeList = node.getChildNodes();
                FormEvent formEvent=new FormEvent();
                for (int j = 0; j < subNodeList.getLength(); j++) {
                    Node subNode = subNodeList.item(j);
                    String nodeValue = subNode.getTextContent();
                    if (subNode.getNodeName().equals("EventId")) {
                        // Long.parseLong throws NumberFormatException on empty or non-numeric
                        // text. The exception is not caught, so one bad row fails the whole call
                        // and no partial list is returned.
                        formEvent.setEventId(Long.parseLong(nodeValue));
                    } else if (subNode.getNodeName().equals("GroupeId")) {
                        formEvent.setGroupId(Long.parseLong(nodeValue));
                    } else if (subNode.getNodeName().equals("OuvrageFormId")) {
                        formEvent.setFormId(Long.parseLong(nodeValue));
                    } else if (subNode.getNodeName().equals("EventCatId")) {
                        formEvent.setCatId(Long.parseLong(nodeValue));
                    } else if (subNode.getNodeName().equals("EventTitle")) {
                        formEvent.setEventTitle((nodeValue));
                    }  else if (subNode.getNodeName().equals("beginDate")) {
                        // beginDate arrives as SOAP date text and is stored as the long that
                        // getSOAPDateLong returns.
                        formEvent.setBeginDate(BaseWSControlImpl.getSOAPDateLong(nodeValue));
                    }
                }
                list.add(formEvent);
            }
            return list;
        }
    }

    /**
     * Each row is handed to XMLParseUtils. Rows the parser returns as null are dropped, so the
     * list can be shorter than the number of "result" elements.
     */
    public ArrayList<FormQuestionItem> getEventFormResponseListQuestion(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupGetEventListQuestion", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                FormQuestionItem result = XMLParseUtils.parseEventResponseListQuestionFromNode(mContext, node);
                if (result != null)
                    list.add(result);
            }
            return list;
        }
    }

    /**
     * Rows become FormQuestionItems that carry an item id, a question id, and the event id stored
     * as formId.
     */
    public ArrayList<FormQuestionItem> getEventResponseQuestionItems(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupGetEventListQuestionItem", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<FormQuestionItem>();
        else {
            ArrayList<FormQuestionItem> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                FormQuestionItem formQuestionItem = new FormQuestionItem();
                for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                    Node subNode = node.getChildNodes().item(j);
                    String nodeValue = subNode.getTextContent();
                    // Both EventCatQItemId and ItemId feed setId. If a row carries both, the one
                    // later in document order wins.
                    if (subNode.getNodeName().equals("EventCatQItemId") || subNode.getNodeName().equals("ItemId")) {
                        formQuestionItem.setId(nodeValue);
                    } else if (subNode.getNodeName().equals("EventCatQuestId")) {
                        formQuestionItem.setQuestionId(nodeValue);
                    } else if (subNode.getNodeName().equals("EventId")) {
                        // The event id is stored as formId. Empty or non-numeric text throws
                        // NumberFormatException out of the method.
                        formQuestionItem.setFormId(Long.parseLong(nodeValue));
                    }
                }
                list.add(formQuestionItem);
            }
            return list;
        }
    }

    /**
     * Saves a text answer. Returns true only when the first DigitalGroupEventTextSaveResult
     * element's text is exactly "1". A missing element, "true", or "1" padded with whitespace all
     * give false.
     */
    public boolean digitalGroupEventTextSave(long eventId, String questionId, String value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        // String.valueOf on a String argument resolves to valueOf(Object), so a null questionId is
        // sent as the four letters "null".
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("MyResponse", value);
        String xmlResponse = callApiMethod("DigitalGroupEventTextSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventTextSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Same reply rule as the text save: true only for the exact text "1". The value is sent as the
     * caller's string, unparsed.
     */
    public boolean digitalGroupEventIntegerSave(long eventId, String questionId, String value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("MyResponse", value);
        String xmlResponse = callApiMethod("DigitalGroupEventIntegerSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventIntegerSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Same reply rule as the text save: true only for the exact text "1".
     */
    public boolean digitalGroupEventCoordinateSave(long eventId, String questionId, double latitude, double longitude) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        // String.valueOf(double) always uses '.' whatever the locale, so 45.5 goes out as "45.5".
        // Values below 0.001 in magnitude switch to scientific form, so 0.0001 goes out as
        // "1.0E-4".
        data.put("latitude", String.valueOf(latitude));
        data.put("longitude", String.valueOf(longitude));
        String xmlResponse = callApiMethod("DigitalGroupEventCoordinateSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventCoordinateSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Same reply rule as the text save. The decimal is passed through as the caller's string, so
     * its separator is the caller's choice.
     */
    public boolean digitalGroupEventDecimalSave(long eventId, String questionId, String value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("MyResponse", value);
        String xmlResponse = callApiMethod("DigitalGroupEventDecimalSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventDecimalSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Same reply rule as the text save. The date string is sent unchanged, with no formatting
     * applied here.
     */
    public boolean digitalGroupEventDateSave(long eventId, String questionId, String value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("MyResponse", value);
        String xmlResponse = callApiMethod("DigitalGroupEventDateSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventDateSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Sends the file already base64-encoded, with its extension under filecode. True only for the
     * exact reply text "1".
     */
    public boolean digitalGroupEventFileSavebase64(long eventId, String questionId, String fileBase64, String fileExtension) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("theFile", fileBase64);
        data.put("filecode", fileExtension);
        String xmlResponse = callApiMethod("DigitalGroupEventFileSavebase64", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventFileSavebase64Result");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Links an item to the event, with no question id. True only for the exact reply text "1".
     */
    public boolean digitalGroupEventItemSave(long eventId, String itemId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("ItemId", String.valueOf(itemId));
        String xmlResponse = callApiMethod("DigitalGroupEventItemSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventItemSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * The answer goes under the key "response", not "MyResponse", as the text "true" or "false".
     */
    public boolean digitalGroupEventBooleanSave(long eventId, String questionId, boolean value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId", String.valueOf(questionId));
        data.put("response", String.valueOf(value));
        String xmlResponse = callApiMethod("DigitalGroupEventBooleanSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventBooleanSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Closes an event's answer set. The reply is parsed but its content is ignored and nothing is
     * returned.
     */
    public void digitalGroupEventSaveEnd(long eventId, String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("eventid", String.valueOf(eventId));

        String xmlResponse = callApiMethod("DigitalGroupEventSaveEnd", data);
        SoapHttpApi.getDomElement(xmlResponse);
    }

    public long profileSaveForm(Form form, String annuaireId) throws Exception {
        // A new SimpleDateFormat per call keeps the non-thread-safe formatter off shared state. It
        // formats in the JVM default time zone.
        SimpleDateFormat sdfISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> data = new HashMap();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("FormId", String.valueOf(form.getId()));
        data.put("themeid", String.valueOf(form.getThemeId()));
        data.put("groupeid", String.valueOf(form.getProjectId()));
        // The offset is a fixed suffix that does not depend on the device zone. A time formatted
        // as ...T14:30:00 is sent as ...T14:30:00+01:00.
        data.put("seizuredate", sdfISO.format(form.getResponseDate()) + "+01:00");
        String xmlResponse = callApiMethod("ProfileFormSave", data);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);
        // Reads the first "result" element as the returned id. If there is none, item(0) is null
        // and getTextContent throws NullPointerException. Non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(doc.getElementsByTagName("result").item(0).getTextContent());
    }

    /**
     * Same as profileSaveForm, but through ProfileFormSaveV2 and with itemid (the struct id) and
     * eventid added.
     */
    public long profileSaveForm2(Form form, String annuaireId) throws Exception {
        SimpleDateFormat sdfISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> data = new HashMap();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("FormId", String.valueOf(form.getId()));


        // String.valueOf on the getter results sends a null object as "null".
        data.put("itemid", String.valueOf(form.getStructId()));
        data.put("themeid", String.valueOf(form.getThemeId()));
        data.put("groupeid", String.valueOf(form.getProjectId()));
        data.put("eventid", String.valueOf(form.getEventId()));

        data.put("seizuredate", sdfISO.format(form.getResponseDate()) + "+01:00");
        String xmlResponse = callApiMethod("ProfileFormSaveV2", data);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);
        return Long.parseLong(doc.getElementsByTagName("result").item(0).getTextContent());
    }

    /**
     * Saves through ProfileFormSaveV3 with a parent response id. The new id is read from
     * "responseid", not "result".
     */
    public long profileSaveForm3(Form form, String annuaireId) throws Exception {
        SimpleDateFormat sdfISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> data = new HashMap();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("FormId", String.valueOf(form.getId()));

        data.put("itemid", String.valueOf(form.getThemeId()));
        data.put("groupeid", String.valueOf(form.getProjectId()));
        data.put("eventid", String.valueOf(form.getEventId()));

        // The parent response id is sent as its String.valueOf text.
        data.put("responsepereid", String.valueOf(form.getParentResponseId()));
        data.put("seizuredate", sdfISO.format(form.getResponseDate()) + "+01:00");
        String xmlResponse = callApiMethod("ProfileFormSaveV3", data);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);
        // A missing "responseid" element throws NullPointerException. Non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(doc.getElementsByTagName("responseid").item(0).getTextContent());
    }

    /**
     * Closes a saved response. Returns the integer in the first "nb" element. A missing element or
     * non-integer text throws, as in the save methods.
     */
    public int profileFormSaveEnd(long responseId, String annuaireId) throws Exception {
        Map<String, String> data = new HashMap();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("lareponse", String.valueOf(responseId));
        String xmlResponse = callApiMethod("ProfileFormSaveEnd", data);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);
        return Integer.parseInt(doc.getElementsByTagName("nb").item(0).getTextContent());
    }

    /**
     * Unlike the other list readers, every parser result is added without a null check, so
     * whatever parseEventFromNode returns lands in the list.
     */
    public ArrayList<Event> profileGetEventList(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("ProfileGetEventList", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Event> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                Event event = XMLParseUtils.parseEventFromNode(mContext, node);
                list.add(event);
            }
            return list;
        }
    }



    /**
     * Profile variant of getEventFormResponseListQuestion. Rows the parser returns as null are
     * dropped.
     */
    public ArrayList<FormQuestionItem> getProfileEventFormResponseListQuestion(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("ProfileGetEventListQuestion", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                FormQuestionItem result = XMLParseUtils.parseEventResponseListQuestionFromNode(mContext, node);
                if (result != null)
                    list.add(result);
            }
            return list;
        }
    }
    /**
     * Profile variant of getEventResponseQuestionItems, with the same tag mapping and
     * ItemId/EventCatQItemId precedence.
     */
    public ArrayList<FormQuestionItem> getProfileEventResponseQuestionItems(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("ProfileGetEventListQuestionItem", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<FormQuestionItem>();
        else {
            ArrayList<FormQuestionItem> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                FormQuestionItem formQuestionItem = new FormQuestionItem();
                for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                    Node subNode = node.getChildNodes().item(j);
                    String nodeValue = subNode.getTextContent();
                    // If both id tags appear, the later one overwrites the earlier.
                    if (subNode.getNodeName().equals("EventCatQItemId") || subNode.getNodeName().equals("ItemId")) {
                        formQuestionItem.setId(nodeValue);
                    } else if (subNode.getNodeName().equals("EventCatQuestId")) {
                        formQuestionItem.setQuestionId(nodeValue);
                    } else if (subNode.getNodeName().equals("EventId")) {
                        // Empty or non-numeric EventId text throws NumberFormatException out of
                        // the method.
                        formQuestionItem.setFormId(Long.parseLong(nodeValue));
                    }
                }
                list.add(formQuestionItem);
            }
            return list;
        }
    }

    /**
     * Alerts the parser returns as null are skipped.
     */
    public ArrayList<Alert> getDigitalAlertList(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupAlertList", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Alert> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                Alert result = XMLParseUtils.parseAlertFromNode(mContext, node);
                if (result != null)
                    list.add(result);
            }
            return list;
        }
    }

    /**
     * Signals the parser returns as null are skipped.
     */
    public ArrayList<AlertSignal> getDigitalAlertSignalList(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupAlertSignalList", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<AlertSignal> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                AlertSignal result = XMLParseUtils.parseAlertSignalFromNode(mContext, node);
                if (result != null)
                    list.add(result);
            }
            return list;
        }
    }

    /**
     * Marks an alert as read. The reply is parsed but its content is ignored.
     */
    public void digitalGroupAlertRead(long alertId, String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        data.put("alertid", String.valueOf(alertId));
        String xmlResponse = callApiMethod("DigitalGroupAlertRead", data);

        SoapHttpApi.getDomElement(xmlResponse);
    }

    /**
     * Deletes an event. The reply is parsed but its content is ignored, so the caller gets no
     * success flag.
     */
    public void digitalGroupDeleteEvent(long eventId, String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        data.put("eventid", String.valueOf(eventId));
        String xmlResponse = callApiMethod("DigitalGroupEventDelete", data);

        SoapHttpApi.getDomElement(xmlResponse);
    }
}
