package com.sollatra.FFTriathlon.controls;

import android.util.Pair;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.DRAnswer;
import com.sollatra.FFTriathlon.objects.crm.FormStep;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlert;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlertLine;
import com.sollatra.FFTriathlon.utils.Base64;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client for the CRM SOAP methods. Every call sends "appcode" from a new SessionManager plus
 * "crmcode", invokes one remote method through callApiMethod, and parses the reply as DOM. Lists
 * are built from the "result" elements, which getElementsByTagName matches at any depth, in
 * document order. An empty reply yields a new empty list, never null. Exceptions from the request
 * or parsing propagate to the caller.
 */
public class CRMApi extends BaseApi {

    public ArrayList<ProfileAlert> profileGetAlertList(String a_anmID) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        // The CRM code comes from Configs here. The form and planify methods read it from
        // SharedPreferenceHelper instead.
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_anmID);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("ProfileGetAlertList", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<ProfileAlert> a_alertLst = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            ProfileAlert t_alert = XMLParseUtils.parseProfileAlertFromNode(mContext, nl.item(i));
            // Nodes the parser turns into null are skipped, so the list may be shorter than the
            // number of results.
            if (t_alert != null) {
                a_alertLst.add(t_alert);
            }
        }
        return a_alertLst;
    }

    public ArrayList<ProfileAlertLine> profileGetAlertLineList(String a_anmId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_anmId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("ProfileGetAlertLineList", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<ProfileAlertLine> a_alertLst = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            ProfileAlertLine t_alert = XMLParseUtils.parseProfileAlertLineFromNode(mContext, nl.item(i));
            if (t_alert != null) {
                a_alertLst.add(t_alert);
            }
        }
        return a_alertLst;
    }

    public long profileSendAlert(String a_ClientId, long a_AlertId, long a_ResponseId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_ClientId);
        params.put("alertid", String.valueOf(a_AlertId));
        params.put("responseid", String.valueOf(a_ResponseId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("ProfileSendAlert", params)).getElementsByTagName("AlertRepId");
        // Returns 0 when the reply has no AlertRepId element. Otherwise it returns the first one
        // in document order, and a non-numeric value throws NumberFormatException.
        if (nl.getLength() == 0) {
            return 0;
        }
        return Long.parseLong(nl.item(0).getTextContent());
    }

    public void profileSendAlertLine(String a_ClientId, long a_AlertId, long a_Line) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_ClientId);
        // The line goes out as "lineid" and a_AlertId as "alertresid".
        params.put("lineid", String.valueOf(a_Line));
        params.put("alertresid", String.valueOf(a_AlertId));
        // The reply is parsed but nothing is read from it, and the method returns no result.
        SoapHttpApi.getDomElement(callApiMethod("ProfileSendAlertLine", params));
    }

    public ArrayList<Form> getOvouragePlanifyFormList(String a_ProfileId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("CRMGetOuvragePlanifyByUser", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> a_FormList = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            // There is no null check here, unlike the alert lists, so whatever the parser returns
            // is added as is.
            a_FormList.add(XMLParseUtils.parseOvourageFormFromNode(mContext, nl.item(i)));
        }
        return a_FormList;
    }

    public ArrayList<FormQuestion> getOuvoragePlanifyFormQuestion(String a_ProfileId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("MyPlanifyFormQuestion", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestion> a_FormQuestions = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_FormQuestions.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, nl.item(i)));
        }
        return a_FormQuestions;
    }

    public ArrayList<FormQuestionItem> getOvouragePlanifyFormQuestionItem(String a_ProfileId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("MyPlanifyFormQuestionItem", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_QuestionItems = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_QuestionItems.add(XMLParseUtils.parseOvourageItemFromNode(mContext, nl.item(i)));
        }
        return a_QuestionItems;
    }

    public ArrayList<Pair<String, String>> getOvouragePlanifyFormQuestionLinkedItem(String a_ProfileId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("MyPlanifyFormQuestionLinkedItem", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Pair<String, String>> a_result = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node y = nl.item(i);
            NodeList questionItems = y.getChildNodes();
            // Either id stays "" when its element is missing from a result. A repeated element
            // overwrites the earlier value within the same result.
            String itemID = "";
            String questionID = "";
            for (int j = 0; j < questionItems.getLength(); j++) {
                Node z = questionItems.item(j);
                // Whitespace text nodes between elements also pass through here. Their name is
                // "#text", so neither branch takes them.
                String value = z.getTextContent();
                if (z.getNodeName().equals("OuvrageFormQuestId")) {
                    questionID = value;
                } else if (z.getNodeName().equals("OuvrageFormQItemId")) {
                    itemID = value;
                }
            }
            // Pair order is (question id, item id). One pair is added per result even when both
            // ids are empty.
            a_result.add(new Pair<>(questionID, itemID));
        }
        return a_result;
    }

    public ArrayList<Form> crmGetOuvragePlanifyByStructure(String a_ProfileId, long a_OuvrageId, long a_ItemId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        params.put("ouvrageid", String.valueOf(a_OuvrageId));
        params.put("itemid", String.valueOf(a_ItemId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("CRMGetOuvragePlanifyByStructure", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> a_FormList = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_FormList.add(XMLParseUtils.parseOvourageFormFromNode(mContext, nl.item(i)));
        }
        return a_FormList;
    }

    public ArrayList<FormQuestion> planifyFormQuestion(String a_ClientId, long a_FormId, long a_ClientPlaceId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        // The form id is sent as "ouvrageid" and the client place id as "itemid", the same keys
        // crmGetOuvragePlanifyByStructure uses.
        params.put("ouvrageid", String.valueOf(a_FormId));
        params.put("itemid", String.valueOf(a_ClientPlaceId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestion", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestion> a_FormQuestions = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_FormQuestions.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, nl.item(i)));
        }
        return a_FormQuestions;
    }

    public ArrayList<FormQuestionItem> planifyFormQuestionItem(String a_ClientId, long a_FormId, long a_ClientPlaceId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        params.put("ouvrageid", String.valueOf(a_FormId));
        params.put("itemid", String.valueOf(a_ClientPlaceId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestionItem", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_QuestionItems = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_QuestionItems.add(XMLParseUtils.parseOvourageItemFromNode(mContext, nl.item(i)));
        }
        return a_QuestionItems;
    }

    public ArrayList<Pair<String, String>> planifyFormQuestionLinkedItem(String a_ClientId, long a_FormId, long a_ClientPlaceId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        params.put("ouvrageid", String.valueOf(a_FormId));
        params.put("itemid", String.valueOf(a_ClientPlaceId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestionLinkedItem", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Pair<String, String>> a_result = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node y = nl.item(i);
            NodeList questionItems = y.getChildNodes();
            String itemID = "";
            String questionID = "";
            for (int j = 0; j < questionItems.getLength(); j++) {
                Node z = questionItems.item(j);
                String value = z.getTextContent();
                if (z.getNodeName().equals("OuvrageFormQuestId")) {
                    questionID = value;
                } else if (z.getNodeName().equals("OuvrageFormQItemId")) {
                    itemID = value;
                }
            }
            a_result.add(new Pair<>(questionID, itemID));
        }
        return a_result;
    }

    public ArrayList<FormStep> planifyFormStep(String a_ClientId, long a_FormId, long a_ClientPlaceId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // Only the client id is sent, so the reply does not depend on a_FormId or a_ClientPlaceId.
        params.put("annuaireid", a_ClientId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormStep", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormStep> a_FormStep = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_FormStep.add(XMLParseUtils.parseDigitalFormStepFromNode(mContext, nl.item(i)));
        }
        return a_FormStep;
    }

    public void reportError(String a_errorMessage, String a_callParam) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // Both texts are Base64-encoded from the platform default charset, which is UTF-8 on
        // Android. A null a_errorMessage throws NullPointerException. A null a_callParam is sent
        // as an empty string.
        params.put("errormessage", Base64.encodeBytes(a_errorMessage.getBytes()));
        params.put("thecall",a_callParam==null?"":Base64.encodeBytes(a_callParam.getBytes()));
        SoapHttpApi.getDomElement(callApiMethod("CRMErrorService", params));
    }

    public ArrayList<Form> getProfileFormResponse(String a_ClientId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponses", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> a_Form = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_Form.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i)));
        }
        return a_Form;
    }

    /**
     * Gets the data repository answers of a form response for a client.
     */
    public ArrayList<DRAnswer> dynamicformListResponseQuestionDataRepository(String a_ClientId, String a_FormResponseId)
            throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        params.put("responseid", a_FormResponseId);
        // Each "result" node becomes one DRAnswer in reply order. The parser's output is added
        // without a null check.
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("DynamicformListResponseQuestionDataRepository", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<DRAnswer> a_Answer = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_Answer.add(XMLParseUtils.parseDRAnswerFromNode(mContext, nl.item(i)));
        }
        return a_Answer;
    }

    public ArrayList<FormQuestionItem> getProfileFormResponseListQuestion(long a_FormId, String a_ResponseId,
                                                                          Map<Long, String> a_sectionMap)
            throws Exception {
        Map<String, String> a_Params = new HashMap<>();
        a_Params.put("appcode", new SessionManager(mContext).getAppCode());
        a_Params.put("crmcode", Configs.getCRMCode());
        // Concatenation gives the plain decimal form, e.g. 42 becomes "42".
        a_Params.put("formid", "" + a_FormId);
        a_Params.put("responseid", a_ResponseId);
        NodeList a_NodeLst = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestion", a_Params))
                .getElementsByTagName("result");
        if (a_NodeLst.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_List = new ArrayList<>();
        for (int i = 0; i < a_NodeLst.getLength(); i++) {
            // A null from the parser drops that node from the list.
            FormQuestionItem a_Question = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, a_NodeLst.item(i));
            if (a_Question != null) {
                // A positive section id found in a_sectionMap is replaced by a link: the mapped
                // value becomes the linked question id and the section id is reset to 0. The link
                // has to be read before the reset, because the section id is the lookup key. Ids
                // of zero or below, and ids not in the map, leave the question unchanged.
                if (a_Question.getSectionId() > 0 && a_sectionMap.containsKey(a_Question.getSectionId())) {
                    a_Question.setLinkedQuestionId(a_sectionMap.get(a_Question.getSectionId()));
                    a_Question.setSectionId(0);
                }
                a_List.add(a_Question);
            }
        }
        return a_List;
    }

    public ArrayList<FormQuestionItem> getProfileResponseQuestionItems(String a_responseId,
                                                                                   String a_QuestionId)
            throws Exception {
        Map<String, String> a_Params = new HashMap<>();
        a_Params.put("appcode", new SessionManager(mContext).getAppCode());
        a_Params.put("crmcode", Configs.getCRMCode());
        a_Params.put("responseid", a_responseId);
        a_Params.put("questionid", a_QuestionId);
        NodeList a_NodeLst = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionItem", a_Params))
                .getElementsByTagName("result");
        if (a_NodeLst.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_List = new ArrayList<>();
        for (int i = 0; i < a_NodeLst.getLength(); i++) {
            Node childNode = a_NodeLst.item(i);
            FormQuestionItem a_Item = new FormQuestionItem();
            // Defaults to the requested question id. An OuvrageFormQuestId child in the reply
            // overrides it.
            a_Item.setQuestionId(a_QuestionId);
            // Each child of a result is checked by name. Other names, including whitespace text
            // nodes, are ignored.
            for (int j = 0; j < childNode.getChildNodes().getLength(); j++) {
                Node child = childNode.getChildNodes().item(j);
                String value = child.getTextContent();
                // Either OuvrageFormQItemId or ItemId sets the item id. If a node carries both,
                // the one that comes later in the document wins.
                if (child.getNodeName().equals("OuvrageFormQItemId")
                        || child.getNodeName().equals("ItemId")) {
                    a_Item.setId(value);
                } else if (child.getNodeName().equals("OuvrageFormQuestId")) {
                    a_Item.setQuestionId(value);
                }else if (child.getNodeName().equals("ResponseGroupeId")) {
                    // Long.parseLong throws NumberFormatException on an empty or non-numeric
                    // ResponseGroupeId, and that aborts the whole call.
                    a_Item.setSectionId(Long.parseLong(value));
                }else if (child.getNodeName().equals("OuvrageFormQuestIdPere")) {
                    a_Item.setLinkedQuestionId(value);
                }
            }
            a_List.add(a_Item);
        }
        return a_List;
    }

    public ArrayList<Long> getProfileResponseQuestionGroups(String a_responseId, String a_QuestionId)
            throws Exception {
        Map<String, String> a_Params = new HashMap<>();
        a_Params.put("appcode", new SessionManager(mContext).getAppCode());
        a_Params.put("crmcode", Configs.getCRMCode());
        a_Params.put("responseid", a_responseId);
        a_Params.put("questionid", a_QuestionId);
        NodeList a_NodeLst = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionGroup", a_Params))
                .getElementsByTagName("result");
        if (a_NodeLst.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Long> a_List = new ArrayList<>();
        for (int i = 0; i < a_NodeLst.getLength(); i++) {
            Node childNode = a_NodeLst.item(i);
            // Each ResponseGroupeId child adds one entry, so a result with several adds several.
            // Results without one add nothing. Order follows the document, and duplicates are
            // kept.
            for (int j = 0; j < childNode.getChildNodes().getLength(); j++) {
                Node child = childNode.getChildNodes().item(j);
                String value = child.getTextContent();
                if (child.getNodeName().equals("ResponseGroupeId")) {
                    // A non-numeric or empty group id throws NumberFormatException, and no partial
                    // list is returned.
                    a_List.add(Long.parseLong(value));
                }
            }
        }
        return a_List;
    }

    public ArrayList<FormQuestionItem> getProfileFormResponseListQuestionGroup( long a_FormId
            , String a_GroupId
            , String a_QuestionId
            , long a_ResponseId
    ) throws Exception {
        Map<String, String> a_Params = new HashMap<>();
        a_Params.put("appcode", new SessionManager(mContext).getAppCode());
        a_Params.put("crmcode", Configs.getCRMCode());
        a_Params.put("formid", "" + a_FormId);
        a_Params.put("questionId", a_QuestionId);
        // The "groupeid" parameter takes a_ResponseId, and a_QuestionId is sent under the key
        // "questionId" in this spelling.
        a_Params.put("groupeid", String.valueOf(a_ResponseId));
        NodeList a_NodeLst = SoapHttpApi.getDomElement(
                callApiMethod("DigitalGroupGetFormListResponseQuestionGroupQuestion", a_Params)
        ).getElementsByTagName("result");
        if (a_NodeLst.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_List = new ArrayList<>();
        for (int i = 0; i < a_NodeLst.getLength(); i++) {
            // Nodes parsed to null are skipped before the overrides below are applied.
            FormQuestionItem a_Question = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, a_NodeLst.item(i));
            if (a_Question != null) {
                // Every returned question gets a_QuestionId as its linked question and
                // a_ResponseId as its section id, replacing whatever the parser set. Here the
                // section id is the value sent as "groupeid", not 0 as in
                // getProfileFormResponseListQuestion.
                a_Question.setLinkedQuestionId(a_QuestionId);
                a_Question.setSectionId(a_ResponseId);
                a_List.add(a_Question);
            }
        }
        return a_List;
    }

    public Map<String, String> crmMyProfileGetConfig() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetConfig", params))
                .getElementsByTagName("result");
        Map<String, String> config = new HashMap<>();
        if (nl.getLength() > 0) {
            // Keys are element names and values their text. Results are merged into one map, so a
            // name appearing in several results keeps the last value. Whitespace text between
            // elements becomes a child too and is stored under the DOM name "#text".
            for (int i = 0; i < nl.getLength(); i++) {
                Node child = nl.item(i);
                NodeList configChilds = child.getChildNodes();
                for (int j = 0; j < configChilds.getLength(); j++) {
                    Node property = configChilds.item(j);
                    config.put(property.getNodeName(), property.getTextContent());
                }
            }
        }
        return config;
    }

    public Map<String, String> crmMyProfileGetDatas(final String a_ClientId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_ClientId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDatas", params))
                .getElementsByTagName("result");
        Map<String, String> config = new HashMap<>();
        if (nl.getLength() > 0) {
            // Same flattening as crmMyProfileGetConfig: one map keyed by element name, where a
            // later result overwrites an earlier one with the same name.
            for (int i = 0; i < nl.getLength(); i++) {
                Node child = nl.item(i);
                NodeList configChilds = child.getChildNodes();
                for (int j = 0; j < configChilds.getLength(); j++) {
                    Node property = configChilds.item(j);
                    config.put(property.getNodeName(), property.getTextContent());
                }
            }
        }
        return config;
    }

}
