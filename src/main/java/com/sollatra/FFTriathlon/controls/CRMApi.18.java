package com.sollatra.FFTriathlon.controls;

import android.text.TextUtils;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.Translation;
import com.sollatra.FFTriathlon.objects.crm.ActionPlan;
import com.sollatra.FFTriathlon.objects.crm.CheckList;
import com.sollatra.FFTriathlon.objects.crm.CheckPoint;
import com.sollatra.FFTriathlon.objects.crm.ChecklistAccess;
import com.sollatra.FFTriathlon.objects.crm.ChecklistCheck;
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage;
import com.sollatra.FFTriathlon.objects.crm.ChecklistSolution;
import com.sollatra.FFTriathlon.objects.crm.ChecklistStatus;
import com.sollatra.FFTriathlon.objects.crm.DigitalizrGetConfig;
import com.sollatra.FFTriathlon.objects.crm.FXConfig;
import com.sollatra.FFTriathlon.objects.crm.FormQuestionResponse;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleHS;
import com.sollatra.FFTriathlon.objects.crm.SpecificModulePL;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleSM;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each call builds a fresh parameter map with appcode and crmcode, calls the named SOAP method and
 * reads the reply as a DOM. Methods that return lists keep the document order of the result
 * elements, and an empty reply gives an empty list, never null.
 */
public class CRMApi extends BaseApi {

    public boolean mediaRemoveFavoris(String annuaireId, long sequenceId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("sequenceid", String.valueOf(sequenceId));

        String xml = callApiMethod("MediaRemoveFavoris", params);

        // The response must contain a MediaRemoveFavorisResult element, otherwise item(0) is null
        // and reading its text throws. Only the exact text true counts as success, so True or an
        // empty result return false.
        Node tmpNode = SoapHttpApi.getDomElement(xml).getElementsByTagName("MediaRemoveFavorisResult").item(0);
        return "true".equals(tmpNode.getTextContent());
    }

    public long mediaUpdateMedia(String annuaireId, long mediaId, String titre, String description) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("mediaid", String.valueOf(mediaId));
        params.put("titre", titre);
        params.put("description", description);

        String xml = callApiMethod("MediaUpdateMedia", params);

        Node tmpNode = SoapHttpApi.getDomElement(xml).getElementsByTagName("MediaId").item(0);
        // The returned MediaId must be plain digits. Empty or non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(tmpNode.getTextContent());
    }

    public void mediaDeleteMedia(String annuaireId, long mediaId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("mediaid", String.valueOf(mediaId));

        String xml = callApiMethod("MediaDeleteMedia", params);

        // The response is parsed but not read. The call succeeds unless the request or the parsing
        // throws.
        SoapHttpApi.getDomElement(xml);
    }

    public ArrayList<FXConfig> digitalGroupFormToAppGetConfig(String annuaireid) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        // crmcode comes from Configs here, while the media and checklist calls read it from
        // SharedPreferenceHelper. Keep each source as it is when copying a method.
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireid);
        String xml = callApiMethod("DigitalGroupFormToAppGetConfig", params);

        // getElementsByTagName matches result elements at any depth, so a result nested inside
        // another result would also be parsed as a separate entry.
        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        ArrayList<FXConfig> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            list.add(XMLParseUtils.parseFXConfigFromNode(mContext, nodeList.item(i)));
        }
        return list;
    }

    public ArrayList<FormQuestionResponse> digitalGroupFormToAppGetData(String annuaireid) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireid);
        String xml = callApiMethod("DigitalGroupFormToAppGetData", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        ArrayList<FormQuestionResponse> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            list.add(XMLParseUtils.parseFormQuestionResponseFromNode(mContext, nodeList.item(i)));
        }
        return list;
    }

    public ArrayList<Translation> crmGetTranslation(String language) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("langue", language);
        String xml = callApiMethod("CRMGetTranslation", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Translation res;
        ArrayList<Translation> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node tmpNode = nodeList.item(i);

            NodeList nodeListProperties = tmpNode.getChildNodes();

            res = new Translation();

            // Child nodes include whitespace text nodes named #text, which match neither name and
            // are ignored. If a field appears twice, the last one wins. A missing field leaves
            // that Translation property unset.
            for (int index = 0; index < nodeListProperties.getLength(); index++) {
                tmpNode = nodeListProperties.item(index);
                String tmpVal = tmpNode.getTextContent();

                if (tmpNode.getNodeName().equals("TranslationCode")) {
                    res.setName(tmpVal);
                } else if (tmpNode.getNodeName().equals("TranslationText")) {
                    res.setValue(tmpVal);
                }
            }

            list.add(res);
        }

        return list;
    }

    /**
     * This returns a Set, so duplicate module codes collapse into one entry and the order of the
     * reply is not kept.
     */
    public Set<String> specificModuleList() throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        String xml = callApiMethod("SpecificModuleList", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Translation res;
        Set<String> set = new HashSet<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node tmpNode = nodeList.item(i);

            NodeList nodeListProperties = tmpNode.getChildNodes();

            res = new Translation();

            for (int index = 0; index < nodeListProperties.getLength(); index++) {
                tmpNode = nodeListProperties.item(index);
                String tmpVal = tmpNode.getTextContent();

                // An empty ModuleCode element still adds the empty string to the set.
                if (tmpNode.getNodeName().equals("ModuleCode")) {
                    set.add(tmpVal);
                }
            }
        }

        return set;
    }

    public ArrayList<SpecificModulePL> digitalGroupGetSectionPS(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // The key is spelled annuaireId here, unlike annuaireid in the other calls. The three
        // section calls below use the same spelling.
        params.put("annuaireId", annuaireId);
        String xml = callApiMethod("DigitalGroupGetSectionPS", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        ArrayList<SpecificModulePL> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            list.add(XMLParseUtils.parseSpecificModulePSFromNode(mContext, nodeList.item(i)));
        }
        return list;
    }

    public ArrayList<SpecificModuleSM> digitalGroupGetSectionSM(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", annuaireId);
        String xml = callApiMethod("DigitalGroupGetSectionSM", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        ArrayList<SpecificModuleSM> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            list.add(XMLParseUtils.parseSpecificModuleSMFromNode(mContext, nodeList.item(i)));
        }
        return list;
    }

    public ArrayList<SpecificModuleHS> digitalGroupGetSectionHS(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", annuaireId);
        String xml = callApiMethod("DigitalGroupGetSectionHS", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        ArrayList<SpecificModuleHS> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            list.add(XMLParseUtils.parseSpecificModuleHSFromNode(mContext, nodeList.item(i)));
        }
        return list;
    }

    public DigitalizrGetConfig CRMAppDigitalizrGetConfig() throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        String xml = callApiMethod("CRMAppDigitalizrGetConfig", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        // A reply with no result still yields a non-null config built from null and false values.
        // When several results come back, only the first is used.
        if (nodeList.getLength() == 0) {
            return new DigitalizrGetConfig(null, false, null);
        } else {
            return XMLParseUtils.parseDigitalizrGetConfigFromNode(mContext, nodeList.item(0));
        }
    }

    public ArrayList<ChecklistPlage> crmGetOuvrageChecklistPlageList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        String xml = callApiMethod("CRMGetOuvrageChecklistPlageList", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Node tmpNode;
        ArrayList<ChecklistPlage> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            tmpNode = nodeList.item(i);
            list.add(XMLParseUtils.parseChecklistPlageFromNode(mContext, tmpNode));
        }
        return list;
    }

    public ArrayList<ChecklistAccess> crmGetOuvrageChecklistAccessList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        String xml = callApiMethod("CRMGetOuvrageChecklistAccessList", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Node tmpNode;
        ArrayList<ChecklistAccess> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            tmpNode = nodeList.item(i);
            list.add(XMLParseUtils.parseChecklistAccessFromNode(mContext, tmpNode));
        }
        return list;
    }

    public ArrayList<ChecklistStatus> crmGetOuvrageChecklistStatutList(long checkListId, long currentDate, String theTeamId) throws Exception {
        // Without an explicit Locale this uses the default locale, the same as the other date
        // methods here. The time is rendered in the device's time zone, and ZZZZZ writes the
        // offset with a colon, as in +01:00.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("itemid", String.valueOf(checkListId));
        params.put("theteam", theTeamId);
        // currentDate is read as epoch milliseconds. For example, 0 is formatted as
        // 1970-01-01T01:00:00+01:00 on a device at UTC+1.
        params.put("ladate", df.format(new Date(currentDate)));

        String xml = callApiMethod("CRMGetOuvrageChecklistStatutList", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Node tmpNode;
        ArrayList<ChecklistStatus> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            tmpNode = nodeList.item(i);
            list.add(XMLParseUtils.parseChecklistStatusFromNode(mContext, tmpNode));
        }
        return list;
    }

    public ArrayList<CheckPoint> crmGetOuvrageCheckPointList(long checkListId, long currentDate, String theTeamId) throws Exception {
        // Each call creates its own SimpleDateFormat, so no formatter instance is shared between
        // threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("itemid", String.valueOf(checkListId));
        params.put("theteam", theTeamId);
        params.put("ladate", df.format(new Date(currentDate)));

        String xml = callApiMethod("CRMGetOuvrageCheckPointList", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Node tmpNode;
        ArrayList<CheckPoint> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            tmpNode = nodeList.item(i);
            list.add(XMLParseUtils.parseCheckPointFromNode(mContext, tmpNode));
        }
        return list;
    }

    public ArrayList<CheckList> crmGetOuvrageCheckChecklistList(long itemId, long currentDate, String theTeamId) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("itemid", String.valueOf(itemId));
        params.put("theteam", theTeamId);
        params.put("ladate", df.format(new Date(currentDate)));

        String xml = callApiMethod("CRMGetOuvrageCheckChecklistList", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Node tmpNode;
        ArrayList<CheckList> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            tmpNode = nodeList.item(i);
            list.add(XMLParseUtils.parseCheckListFromNode(mContext, tmpNode));
        }
        return list;
    }

    public ArrayList<ChecklistCheck> crmGetOuvrageCheckListCheck(long ouvrageId, long checklistId, long checkingListId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // The key ovouraouvrageid is sent exactly as spelled.
        params.put("ovouraouvrageid", String.valueOf(ouvrageId));
        params.put("checklistid", String.valueOf(checklistId));
        params.put("checkinglistid", String.valueOf(checkingListId));

        String xml = callApiMethod("CRMGetOuvrageCheckListCheck", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Node tmpNode;
        ArrayList<ChecklistCheck> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            tmpNode = nodeList.item(i);
            list.add(XMLParseUtils.parseChecklistCheckFromNode(mContext, tmpNode));
        }
        return list;
    }

    public ArrayList<ActionPlan> crmGetOuvrageActionPlanList(long ouvrageId, long itemId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("itemid", String.valueOf(itemId));
        params.put("ouvrageid", String.valueOf(ouvrageId));

        String xml = callApiMethod("CRMGetOuvrageActionPlanList", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Node tmpNode;
        ArrayList<ActionPlan> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            tmpNode = nodeList.item(i);
            list.add(XMLParseUtils.parseActionPlanFromNode(mContext, tmpNode));
        }
        return list;
    }

    public long crmOuvrageCheckingInsert(long checkListId, String theTeamId, long beginDate, long endDate) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("checklistid", String.valueOf(checkListId));
        params.put("theteam", theTeamId);
        // The creator here is the CRM user id, while the item and action plan calls send the CRM
        // user name under the same key.
        params.put("creator", SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getCRMUserId());
        params.put("begindate", df.format(new Date(beginDate)));
        params.put("enddate", df.format(new Date(endDate)));
        String xml = callApiMethod("CRMOuvrageCheckingInsert", params);

        NodeList tmpList = SoapHttpApi.getDomElement(xml).getElementsByTagName("OuvrageCheckingId");
        // If the response has no OuvrageCheckingId, this falls through to a bare Exception with no
        // message. Only the first matching element is read, and non-numeric text throws
        // NumberFormatException.
        if (tmpList.getLength() > 0) {
            Node tmpNode = tmpList.item(0);
            return Long.parseLong(tmpNode.getTextContent());
        }

        throw new Exception();
    }

    public ArrayList<ChecklistSolution> crmGetOuvrageChecklistSolutionList() throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());

        String xml = callApiMethod("CRMGetOuvrageChecklistSolutionList", params);

        NodeList nodeList = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
        Node tmpNode;
        ArrayList<ChecklistSolution> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            tmpNode = nodeList.item(i);
            list.add(XMLParseUtils.parseChecklistSolutionFromNode(mContext, tmpNode));
        }
        return list;
    }

    public void crmOuvrageCheckingInsertItem(long ouvrageId, long checkingListId, ChecklistCheck item) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());

        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("ouvrageid", String.valueOf(ouvrageId));
        params.put("checkinglistid", String.valueOf(checkingListId));
        params.put("itemid", String.valueOf(item.getId()));
        // The status is sent as its decimal string form.
        params.put("statut", String.valueOf(item.getStatus()));
        params.put("thecomment", item.getComment());
        // The creator here is the CRM user name, unlike the user id sent by
        // crmOuvrageCheckingInsert.
        params.put("creator", SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getCRMUserName());
        // A picture path that is empty, or that points to no existing file, is skipped silently.
        // In that case no file1 or file1base64 key is sent. The same rule applies to the second
        // picture.
        if (!TextUtils.isEmpty(item.getPicture1())) {
            File tmpFile = new File(item.getPicture1());
            if (tmpFile.exists()) {
                // The picture is resized before it is encoded, so the base64 payload and the file
                // name both come from the file as it stands after resizing.
                Utils.resizeTourneeImage(mContext, tmpFile);

                params.put("file1", tmpFile.getName());
                params.put("file1base64", CreateBase64FromFile.getBase64FromFile(tmpFile));
            }
        }

        // The second picture follows the same rules as the first and fills file2 and file2base64
        // independently, so either one can be sent without the other.
        if (!TextUtils.isEmpty(item.getPicture2())) {
            File tmpFile = new File(item.getPicture2());
            if (tmpFile.exists()) {
                Utils.resizeTourneeImage(mContext, tmpFile);

                params.put("file2", tmpFile.getName());
                params.put("file2base64", CreateBase64FromFile.getBase64FromFile(tmpFile));
            }
        }

        String xml = callApiMethod("CRMOuvrageCheckingInsertItem", params);
        // The reply carries no value that is used. It is only parsed, so a failed parse surfaces
        // to the caller.
        SoapHttpApi.getDomElement(xml);
    }

    public void crmOuvrageCheckingInsertEnd(long checkingListId) throws Exception {
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("checkinglistid", String.valueOf(checkingListId));

        String xml = callApiMethod("CRMOuvrageCheckingInsertEnd", params);
        // Only the checking id is sent. The reply is parsed and then dropped.
        SoapHttpApi.getDomElement(xml);
    }

    public void crmOuvrageActionPlanUpdate(ActionPlan actionPlan) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        Map<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(mContext);
        params.put("appcode", sessionManager.getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("ouvrageid", String.valueOf(actionPlan.getOvourageId()));
        params.put("actionplanid", String.valueOf(actionPlan.getId()));
        // Booleans go out as the literal strings true and false.
        params.put("isescalade", String.valueOf(actionPlan.isEscalade()));
        params.put("isclose", String.valueOf(actionPlan.isClose()));
        params.put("annuaireid", String.valueOf(actionPlan.getTeamId()));
        // A missing deadline is sent as a fixed placeholder date
        params.put("deadline", actionPlan.getDeadline() > 0 ? df.format(new Date(actionPlan.getDeadline())) : "1901-01-01T00:00:00+01:00");
        // dateclose is always sent, taken from the update time, whether or not isclose is true.
        params.put("dateclose", df.format(new Date(actionPlan.getDateUpdated())));
        params.put("solutionid", String.valueOf(actionPlan.getSolutionId()));
        params.put("creator", SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getCRMUserName());
        params.put("thecomment", actionPlan.getComment());
        // The picture is optional. It is sent only when the path is non-empty and the file exists,
        // and it is resized first.
        if (!TextUtils.isEmpty(actionPlan.getPicture())) {
            File tmpFile = new File(actionPlan.getPicture());
            if (tmpFile.exists()) {
                Utils.resizeTourneeImage(mContext, tmpFile);

                params.put("thepicture", tmpFile.getName());
                params.put("picturebase64", CreateBase64FromFile.getBase64FromFile(tmpFile));
            }
        }

        String xml = callApiMethod("CRMOuvrageActionPlanUpdate", params);
        // The reply is parsed for failure only. Nothing from it is returned.
        SoapHttpApi.getDomElement(xml);
    }
}
