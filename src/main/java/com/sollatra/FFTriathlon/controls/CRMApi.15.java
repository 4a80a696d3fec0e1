package com.sollatra.FFTriathlon.controls;

import android.util.Pair;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.ThemeCategory;
import com.sollatra.FFTriathlon.objects.crm.Booking;
import com.sollatra.FFTriathlon.objects.crm.CAB;
import com.sollatra.FFTriathlon.objects.crm.FormStep;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.TimeSheet;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * CRM web service client: calls for CAB forms, time sheets, bookings and digital group data.
 */
public class CRMApi extends BaseApi {

    /* -----------------------------------------------------------------
       CAB ------------------------------------------------------------
       ----------------------------------------------------------------- */

    public ArrayList<Pair<String, String>> getCABFormQuestionLinkedItem(String id) throws Exception{
        // Returns one (question id, item id) pair per result element. No results give an empty
        // list.
        String methodName = "CABFormGetQuestionLinkedItem";
        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        // The app code and CRM code go with every request. A new SessionManager is built on each
        // call rather than kept in a field.
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        ArrayList<Pair<String, String>> result = new ArrayList<>();

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");

        // With no result elements, a new empty list is returned, never null.
        if (nl.getLength() == 0)
            return result;
        else {
            for (int i = 0; i < nl.getLength(); i++) {
                NodeList nl2 = nl.item(i).getChildNodes();
                // Missing child tags leave empty strings. Each result yields exactly one pair,
                // even when both values are empty.
                String linkedId = "", itemId = "";
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node node = nl2.item(j);
                    // getTextContent also returns text for whitespace nodes between elements;
                    // their node name is "#text", so they match no branch and are ignored.
                    String nodeVal = node.getTextContent();
                    if (node.getNodeName().equals("OuvrageFormQuestId"))
                        linkedId = nodeVal;
                    else if (node.getNodeName().equals("OuvrageFormQItemId"))
                        itemId = nodeVal;
                }
                // The pair order is (question id, item id).
                result.add(new Pair<>(linkedId, itemId));
            }
        }

        return result;
    }

    /**
     * @param id annuaire providerId
     * @return cab form list
     */
    public ArrayList<Form> getCABFormResponse(String id) throws Exception {
        String methodName = "CABGetFormListResponses";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Form> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                resList.add(XMLParseUtils.parseCABFormResponseFromNode(mContext, nl.item(i)));
            }
            return resList;
        }
    }

    /**
     * @param formId form Id
     * @param id citation response Id
     * @return citation question list
     */
    public ArrayList<FormQuestionItem> getCABFormResponseListQuestion(long formId, String id) throws Exception {
        String methodName = "CABGetFormListResponseQuestion";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        // crmcode comes from Configs here, while several other calls read it from
        // SharedPreferenceHelper. The two sources feed the same key.
        map.put("crmcode", Configs.getCRMCode());
        // The form id goes out as a decimal string, e.g. 42 becomes "42".
        map.put("formid", "" + formId);
        map.put("responseid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                FormQuestionItem item = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, nl.item(i));
                // Null parse results are left out, so the list may be shorter than the number of
                // result elements.
                if (item != null)
                    resList.add(item);
            }
            return resList;
        }
    }

    /**
     * @param responseId citation response Id
     * @return citation's question item response list
     */
    public ArrayList<FormQuestionItem> getCABResponseQuestionItems(String responseId) throws Exception {
        String methodName = "CABGetFormListResponseQuestionItem";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("ResponseId", responseId);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                FormQuestionItem item = new FormQuestionItem();
                for (int j = 0; j < n.getChildNodes().getLength(); j++) {
                    Node node = n.getChildNodes().item(j);
                    String nodeVal = node.getTextContent();
                    // Either tag name fills the id. If a result carries both, the one later in
                    // document order wins.
                    if (node.getNodeName().equals("OuvrageFormQItemId") || node.getNodeName().equals("ItemId"))
                        item.setId(nodeVal);
                    else if (node.getNodeName().equals("OuvrageFormQuestId"))
                        item.setQuestionId(nodeVal);
                    else if (node.getNodeName().equals("ResponseGroupeId"))
                        item.setSectionId(Long.parseLong(nodeVal));
                    else if (node.getNodeName().equals("OuvrageFormQuestIdPere"))
                        item.setLinkedQuestionId(nodeVal);
                }
                resList.add(item);
            }
            return resList;
        }
    }

    /**
     * @param responseId ouvrage citation response
     * @param questionId ouvrage question id
     * @return question section id list
     */
    public ArrayList<Long> getCABResponseQuestionGroups(String responseId, String questionId) throws Exception {
        String methodName = "CABGetFormListResponseQuestionGroup";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("responseid", responseId);
        // Parameter keys are sent exactly as written, and their casing differs between methods
        // ("questionid" here, "questionId" and "Annuaireid" elsewhere). getElementsByTagName is
        // case-sensitive in the same way on the reply side.
        map.put("questionid", questionId);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Long> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                for (int j = 0; j < n.getChildNodes().getLength(); j++) {
                    Node node = n.getChildNodes().item(j);
                    String nodeVal = node.getTextContent();
                    // A result may hold zero or several ResponseGroupeId children. Each one adds a
                    // separate entry, so duplicates are kept.
                    if (node.getNodeName().equals("ResponseGroupeId"))
                        resList.add(Long.parseLong(nodeVal));
                }
            }
            return resList;
        }
    }

    /**
     * @param formId ouvrage form Id
     * @param responseUUID citation response Id (not sent)
     * @param questionUUID question Id
     * @param sectionId section Id
     * @return section question list
     */
    public ArrayList<FormQuestionItem> getCABFormResponseListQuestionGroup(long formId, String responseUUID, String questionUUID, long sectionId) throws Exception {
        String methodName = "CABGetFormListResponseQuestionGroupQuestion";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("formid", "" + formId);
        // The responseUUID argument is not sent. Only the form, question and group identify the
        // request.
        map.put("questionId", questionUUID);
        map.put("groupeid", String.valueOf(sectionId));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                FormQuestionItem item = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, nl.item(i));
                // The caller's question and section are written over whatever the parser set, so
                // every returned item is tied to the requested question and group.
                item.setLinkedQuestionId(questionUUID);
                item.setSectionId(sectionId);
                if (item != null)
                    resList.add(item);
            }
            return resList;
        }
    }

    /**
     * @return list of themes
     */
    public ArrayList<Fournisseur> getCABThemeList() throws Exception {
        String methodName = "CABFormGetThemeList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Fournisseur> resList = new ArrayList<>();
            // Every result is added as parsed, including a null one.
            for (int i = 0; i < nl.getLength(); i++)
                resList.add(XMLParseUtils.parseOvourageThemeFromNode(mContext, nl.item(i)));
            return resList;
        }
    }

    /**
     * @param id providerId
     * @return citation step list
     */
    public ArrayList<FormStep> getCABFormStep(String id) throws Exception {
        String methodName = "CABFormGetStepList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormStep> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++)
                resList.add(XMLParseUtils.parseDigitalFormStepFromNode(mContext, nl.item(i)));
            return resList;
        }
    }

    /**
     * @param annuaireUUID provider id
     * @param citation citation to submit
     * @return submitted response bool
     */
    public boolean submitCAB(String annuaireUUID, CAB citation) throws Exception {
        String methodName = "CABSubmit";

        // SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
        // sharing one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The formatter uses the device's default time zone, and "+01:00" is appended as fixed
        // text whatever that zone is. For example, on a device set to UTC+1, 0 ms becomes
        // "1970-01-01T01:00:00+01:00".
        String dateStr = sdf.format(new Date(citation.getCABDatePlanification2())) + "+01:00";
        String dateStr2 = sdf.format(new Date(citation.getCABDatePresentation())) + "+01:00";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        // String.valueOf on a null String yields the four-character text "null", so a null
        // provider id is still sent as a value.
        map.put("annuaireid", String.valueOf(annuaireUUID));
        map.put("cabid", String.valueOf(citation.getCABId()));
        map.put("dateplanification", dateStr);
        map.put("datepresentation", dateStr2);
        map.put("thecomment", citation.getCABComment());

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("CABSubmitResult");
        // If the body has no CABSubmitResult element, item(0) returns null and the call ends in a
        // NullPointerException rather than returning false.
        String res = nl.item(0).getTextContent();
        // Only the exact lowercase text "true" counts as success; "True", an empty element or any
        // other text gives false.
        return "true".equals(res);
    }

    /**
     * @param annuaireUUID provider id
     * @param citationId citation id
     * @param dateTime citation new planned date
     * @param comment submission comment
     * @param status new status value
     * @return response status bool
     */
    public boolean updateCAB(String annuaireUUID, long citationId, long dateTime, String comment, int status) throws Exception {
        String methodName = "CABUpdate";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The planned date is formatted the same way as in submitCAB: local-zone time followed by
        // a fixed offset.
        String dateStr = sdf.format(new Date(dateTime)) + "+01:00";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(annuaireUUID));
        map.put("cabid", String.valueOf(citationId));
        map.put("dateplanification", dateStr);
        map.put("statut", String.valueOf(status));
        map.put("thecomment", comment);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("CABUpdateResult");
        String res = nl.item(0).getTextContent();
        return "true".equals(res);
    }

    /**
     * @param annuaireUUID provider id
     * @param citationId citation id
     * @param dateTime citation realization date
     * @param comment citation completion comment
     * @param closeStatut new citations status value
     * @return response status bool
     */
    public boolean closeCAB(String annuaireUUID, long citationId, long dateTime, String comment, int closeStatut) throws Exception {
        String methodName = "CABClose";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The realization date follows the same local-time plus "+01:00" pattern.
        String dateStr = sdf.format(new Date(dateTime)) + "+01:00";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(annuaireUUID));
        map.put("cabid", String.valueOf(citationId));
        map.put("daterealisation", dateStr);
        map.put("closestatut", String.valueOf(closeStatut));
        map.put("thecomment", comment);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("CABCloseResult");
        String res = nl.item(0).getTextContent();
        return "true".equals(res);
    }

    /**
     * @param form form to save
     * @param citationId citation Id
     * @param annuaireId provider Id
     * @return form saved response number
     */
    public long CABSaveForm(Form form, long citationId, String annuaireId) throws Exception {
        String methodName = "CABFormSave";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // This key starts with a capital A, unlike the "annuaireid" key used by most other calls.
        map.put("Annuaireid", annuaireId);
        map.put("FormId", String.valueOf(form.getId()));
        map.put("cabid", String.valueOf(citationId));
        map.put("themeid", String.valueOf(form.getThemeId()));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("CABFormSaveResult");
        String res = nl.item(0).getTextContent();
        // The result text must be a plain decimal long. An empty or non-numeric value throws
        // NumberFormatException.
        return Long.parseLong(res);
    }

    /**
     * @param responseId form response id
     * @param annuaireId provider id
     */
    public void CABFormSaveEnd(long responseId, String annuaireId) throws Exception {
        String methodName = "CABFormSaveEnd";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("Annuaireid", annuaireId);
        // "lareponse" carries the response number. CABSaveForm returns such a number, and this
        // call takes it as a long.
        map.put("lareponse", String.valueOf(responseId));

        // The reply is parsed but not read. A body that fails to parse still throws, while any
        // server-side result is ignored.
        SoapHttpApi.getDomElement(callApiMethod(methodName, map));
    }

    /**
     * @param id provider Id
     * @return time sheet category list
     */
    public ArrayList<ThemeCategory> getTimeSheetCat(String id) throws Exception {
        String methodName = "CRMGetTimeSheetCatList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");

        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<ThemeCategory> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                ThemeCategory item = new ThemeCategory();
                NodeList nl2 = nl.item(i).getChildNodes();
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node node = nl2.item(j);
                    String nodeVal = node.getTextContent();
                    // An empty or non-numeric CatId throws NumberFormatException and aborts the
                    // whole category list.
                    if (node.getNodeName().equals("CatId"))
                        item.setID(Long.parseLong(nodeVal));
                    else if (node.getNodeName().equals("CatName"))
                        item.setTitle(nodeVal);
                }
                resList.add(item);
            }
            return resList;
        }
    }

    /**
     * @param id provider Id
     * @return project time sheet list
     */
    public ArrayList<TimeSheet> getTimeSheet(String id) throws Exception {
        String methodName = "CRMGetTimeSheetList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {

            ArrayList<TimeSheet> resultList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                // Whatever the parser returns is added unchecked, so a null entry stays in the
                // list.
                TimeSheet p = XMLParseUtils.parseTimeSheetFromNode(mContext, node);
                resultList.add(p);
            }
            return resultList;
        }
    }

    /**
     * @param id provider id
     * @return question item linked profile item Id list
     */
    public ArrayList<Pair<Long, Long>> crmFormGetQuestionLinkedProfileItem(String id) throws Exception {
        String methodName = "CRMFormGetQuestionLinkedProfileItem";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        ArrayList<Pair<Long, Long>> resArray = new ArrayList<>();

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");

        // There is no separate empty branch: with zero results the loop never runs and the empty
        // list is returned.
        if (nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
                NodeList nl2 = nl.item(i).getChildNodes();
                // Absent tags leave 0 in that half of the pair. Callers cannot tell a missing id
                // from a real 0.
                long profileQItemId = 0, questId = 0;
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node node = nl2.item(j);
                    String nodeVal = node.getTextContent();
                    if (node.getNodeName().equals("ProfileQItemId"))
                        profileQItemId = Long.parseLong(nodeVal);
                    else if (node.getNodeName().equals("OuvrageFormQuestId"))
                        questId = Long.parseLong(nodeVal);
                }
                // The pair order is (profile item id, question id), the reverse of the key order
                // in getCABFormQuestionLinkedItem's pairs.
                resArray.add(new Pair<>(profileQItemId, questId));
            }
        }

        return resArray;
    }

    /**
     * @param id provider id
     * @return ouvrage question item linked profil item id list
     */
    public ArrayList<Pair<Long, Long>> ouvrageFormQuestionLinkedProfileItem(String id) throws Exception {
        String methodName = "OuvrageFormQuestionLinkedProfileItem";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        ArrayList<Pair<Long, Long>> resArray = new ArrayList<>();

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");

        if (nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
                NodeList nl2 = nl.item(i).getChildNodes();
                long profileQItemId = 0, questId = 0;
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node node = nl2.item(j);
                    String nodeVal = node.getTextContent();
                    if (node.getNodeName().equals("ProfileQItemId"))
                        profileQItemId = Long.parseLong(nodeVal);
                    else if (node.getNodeName().equals("OuvrageFormQuestId"))
                        questId = Long.parseLong(nodeVal);
                }
                // This is the same parsing and pair order as crmFormGetQuestionLinkedProfileItem,
                // against a different service method.
                resArray.add(new Pair<>(profileQItemId, questId));
            }
        }

        return resArray;
    }

    /**
     * @param id provider id
     * @return project time sheet list
     */
    public ArrayList<TimeSheet> getMyTimeSheet(String id) throws Exception {
        String methodName = "CRMGetMyTimeSheetList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {

            ArrayList<TimeSheet> resultList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                TimeSheet p = XMLParseUtils.parseTimeSheetFromNode(mContext, node);
                resultList.add(p);
            }
            return resultList;
        }
    }

    /**
     * @param id provider id
     * @return booking list
     */
    public ArrayList<Booking> ouvrageGetBookingList(String id) throws Exception {
        String methodName = "OuvrageGetBookingList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        ArrayList<Booking> resultList = new ArrayList<>();
        // With no result elements the loop does not run and an empty list is returned.
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Booking b = XMLParseUtils.parseBookingFromNode(mContext, node);
            resultList.add(b);
        }

        return resultList;
    }

    /**
     * @param id provider id
     * @param timeSheet time sheet to add
     * @return added time sheet Id
     */
    public long addTimeSheet(String id, TimeSheet timeSheet) throws Exception {
        String methodName = "CRMGetTimeSheetSaveV2";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The same fixed "+01:00" suffix applies to the time sheet date.
        String dateStr = sdf.format(new Date(timeSheet.getProjectDate())) + "+01:00";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(id));
        map.put("project", String.valueOf(timeSheet.getProjectId()));
        map.put("category", String.valueOf(timeSheet.getCatId()));
        map.put("groupe", String.valueOf(timeSheet.getGroupId()));
        map.put("thedate", dateStr);
        map.put("duration", String.valueOf(timeSheet.getDuration()));
        map.put("thecomment", timeSheet.getComment());

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        // Unlike the other calls, the id is read from an element named "responseid", not from a
        // method-named result element.
        NodeList nl = dom.getElementsByTagName("responseid");
        String result = nl.item(0).getTextContent();
        // Throws NumberFormatException when the returned id is empty or non-numeric.
        return Long.parseLong(result);
    }

    /**
     * @param id provider Id
     * @param responseId added response Id
     * @return added time sheet Id
     */
    public long addTimeSheetEnd(String id, long responseId) throws Exception {
        String methodName = "CRMGetTimeSheetSaveEnd";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(id));
        map.put("lareponse", String.valueOf(responseId));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        // This lookup uses "ResponseId" with capitals. A reply that only uses "responseid" would
        // not match here.
        NodeList nl = dom.getElementsByTagName("ResponseId");
        String result = nl.item(0).getTextContent();
        return Long.parseLong(result);
    }

    /**
     * @param id provider id
     * @param groupId digital group Id
     * @return digital group XML config
     */
    public String digitalGroupGetXMLConfig(String id, long groupId) throws Exception {
        String methodName = "DigitalGroupGetXMLConfig";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(id));
        map.put("groupeid", String.valueOf(groupId));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("DigitalGroupGetXMLConfigResult");
        // The nested XML is returned as raw text from the result element, not parsed here. A
        // missing element ends in a NullPointerException.
        return nl.item(0).getTextContent();
    }

    /**
     * @param id provider id
     * @param groupId digital group Id
     * @return digital group XML data
     */
    public String digitalGroupGetXMLData(String id, long groupId) throws Exception {
        String methodName = "DigitalGroupGetXMLData";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(id));
        map.put("groupeid", String.valueOf(groupId));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("DigitalGroupGetXMLDataResult");
        // Like the config call, this returns the data document as a string for the caller to
        // parse.
        return nl.item(0).getTextContent();
    }

}
