package com.sollatra.FFTriathlon.controls;
import android.util.Pair;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.AdsFAQ;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.CAB;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.urbanairship.UAirship;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps the CRM SOAP methods. Each call sends "appcode" from the session and a "crmcode", runs the
 * named method through callApiMethod, parses the reply into a DOM and reads elements by tag name.
 * Tag lookup searches the whole reply in document order and is case-sensitive. Any network, parse
 * or number error is thrown to the caller, never caught here.
 */
public class CRMApi extends BaseApi {

    /**
     * Lists the FAQ entries. The CRM code comes from Configs here and in acceptCondition and
     * getOrganisation; the other methods read it from SharedPreferenceHelper.
     */
    public ArrayList<AdsFAQ> crmMyProfileGetFAQs() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("CRMGetFAQ", params))
                .getElementsByTagName("result");
        ArrayList<AdsFAQ> questions = new ArrayList<>();

        // An empty reply yields an empty list, never null.
        if (nodes.getLength() <= 0) {
            return questions;
        }

        // Entries keep the order of the "result" elements in the reply.
        for (int i = 0; i < nodes.getLength(); i++) {
            questions.add(XMLParseUtils.parseAdsFAQFromNode(mContext, nodes.item(i)));
        }
        return questions;
    }

    /**
     * Sends the full profile in one call. String arguments go into the map as given. The photo
     * keys are always present, even when there is no file.
     */
    public void updateAdsProfile(String annuaireid, File signature, String firstName, String lastName, String civilite, long birth, String phone, String mobile, String email, String fonction, String secunumber) throws Exception {

        // A local formatter per call, because SimpleDateFormat is not thread-safe and must not be
        // shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireid);

        params.put("civilite", civilite);
        params.put("firstname", firstName);
        params.put("lastname", lastName);
        params.put("email", email);
        params.put("tel", phone);
        params.put("mobile", mobile);
        params.put("fonction", fonction);
        params.put("secunumber", secunumber);
        // The pattern has no zone field. It writes the device's local wall-clock time, and the
        // suffix is always the literal "+01:00" whatever zone the device is in.
        params.put("birthday", format.format(new Date(birth)) + "+01:00");

        // A null or missing file sends both photo keys as empty strings rather than leaving them
        // out.
        if (signature != null && signature.exists()) {
            params.put("photo", signature.getName());
            params.put("photobase64", CreateBase64FromFile.getBase64FromFile(signature));
        } else {
            params.put("photo", "");
            params.put("photobase64", "");
        }

        SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileSetDatas", params))
                .getElementsByTagName("CRMMyProfileSetDatasResult");
    }

    /**
     * Records acceptance of the rules with a signature image and this device's push channel id.
     * The signature must be a non-null file, because its name and content are read without a
     * check.
     */
    public void acceptCondition(String annuaireid, File signature) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireid);
        params.put("devicetype", "AD");
        params.put("cloudcode", "YOUR_CLOUD_CODE");
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        params.put("signature", signature.getName());
        params.put("signaturebase64", CreateBase64FromFile.getBase64FromFile(signature));
        SoapHttpApi.getDomElement(callApiMethod("CRMAcceptRule", params));
    }


    /**
     * Same request shape as the group, item and linked-item methods below; only the method name
     * and the parser differ.
     */
    public ArrayList<FormQuestion> getProfileFormQuestions(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDynamicQuestion", params))
                .getElementsByTagName("result");

        if (nodes.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestion> questions = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            questions.add(XMLParseUtils.parseProfileFormQuestionFromNode(annuaireId, nodes.item(i)));
        }
        return questions;
    }

    public ArrayList<FormQuestion> getProfileFormQuestionsGroup(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDynamicQuestionGroupQuestion", params))
                .getElementsByTagName("result");

        if (nodes.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestion> questions = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            questions.add(XMLParseUtils.parseProfileFormQuestionFromNode(annuaireId, nodes.item(i)));
        }
        return questions;
    }

    public ArrayList<FormQuestionItem> getProfileFormQuestionItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDynamicQuestionItem", params))
                .getElementsByTagName("result");
        if (nodes.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> items = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            items.add(XMLParseUtils.parseOvourageItemFromNode(annuaireId, nodes.item(i)));
        }
        return items;
    }

    /**
     * Returns one (question id, item id) pair per "result" element.
     */
    public ArrayList<Pair<String, String>> profileGetFormLinkedItems(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDynamicQuestionItemLinked", params))
                .getElementsByTagName("result");

        if (nodes.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Pair<String, String>> linkedItems = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Child nodes can include text nodes, whose names match neither tag, so they are
            // skipped.
            NodeList children = nodes.item(i).getChildNodes();

            // A tag absent from a result leaves its side of the pair as "". If a tag repeats, the
            // last value wins.
            String questionId = "";
            String questionItemId = "";

            for (int j = 0; j < children.getLength(); j++) {
                Node child = children.item(j);
                String value = child.getTextContent();
                String name = child.getNodeName();

                if (name.equals("ProfileQuestId"))
                    questionId = value;
                else if (name.equals("ProfileQItemId"))
                    questionItemId = value;
            }

            linkedItems.add(new Pair<>(questionId, questionItemId));
        }
        return linkedItems;
    }

    /**
     * Returns the id from the first "Annuaireid" element. Lookup is case-sensitive, and this
     * spelling differs from the one in profileQuestionsSaveEnd. With no such element, item(0) is
     * null and the call throws. Text that is empty or not a number throws NumberFormatException.
     */
    public long profileQuestionsSave(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        NodeList annuaireids = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionSave", params))
                .getElementsByTagName("Annuaireid");
        return Long.parseLong(annuaireids.item(0).getTextContent());
    }

    /**
     * Same contract as profileQuestionsSave, but it reads the lower-case "annuaireid" element.
     */
    public long profileQuestionsSaveEnd(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        NodeList annuaireids = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionSaveEnd", params))
                .getElementsByTagName("annuaireid");
        return Long.parseLong(annuaireids.item(0).getTextContent());
    }

    /**
     * The typed save methods below share one contract. They return false when the expected element
     * is missing, and true only when its full text content is exactly "1". Any surrounding
     * whitespace or other text counts as failure.
     */
    public boolean profileQuestionTextSave(long annuaireid, String questionId, String text, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireid));
        // questionId is already a String, so String.valueOf only turns a null into the text
        // "null".
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", text);
        params.put("questiongroupid", String.valueOf(groupId));
        NodeList result = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionTextSave", params))
                .getElementsByTagName("CRMMyProfileDynamicQuestionTextSaveResponse");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    public boolean profileQuestionIntegerSave(long annuaireid, String questionId, String integer, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireid));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", integer);
        params.put("questiongroupid", String.valueOf(groupId));

        NodeList result = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionIntegerSave", params))
                .getElementsByTagName("CRMMyProfileDynamicQuestionIntegerSaveResult");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    /**
     * Saves one repository answer with its scoring settings. The numbers are sent in Java's
     * default text form.
     */
    public boolean dynamicFormDataRepositoryQuestionSave(
            String annuaireId,
            long responseId,
            String questionId,
            long groupId,
            String questionCode,
            String questionTitle,
            String questionResponse,
            String questionDefault,
            double questionPercent,
            boolean questionIsTrigger,
            double questionLimitInf,
            double questionLimitSup
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("ResponseId", String.valueOf(responseId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("questionresponse", questionResponse);
        params.put("questiongroupid", String.valueOf(groupId));
        params.put("questioncode", questionCode);
        // Only the title is mapped from null to "". A null code, response or default is put into
        // the map as null.
        params.put("questiontitle", questionTitle == null ? "" : questionTitle);
        params.put("questiondefault", questionDefault);
        // String.valueOf(double) always keeps a fraction, so 10 is sent as "10.0" and 0.5 as
        // "0.5".
        params.put("QuestionPercent", String.valueOf(questionPercent));
        // Booleans are sent as "true" or "false", not as 1 or 0.
        params.put("QuestionIsTrigger", String.valueOf(questionIsTrigger));
        params.put("QuestionLimitInf", String.valueOf(questionLimitInf));
        params.put("QuestionLimitSup", String.valueOf(questionLimitSup));

        NodeList result = SoapHttpApi.getDomElement(callApiMethod("DynamicFormDataRepositoryQuestionSave2", params))
                .getElementsByTagName("DynamicFormDataRepositoryQuestionSaveResult");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    public boolean profileQuestionLocationSave(long annuaireid, String questionId, double latitude, double longitude, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireid));
        params.put("QuestionId", String.valueOf(questionId));
        // Coordinates use Double.toString. 48.85 becomes "48.85", but values below 0.001 in
        // magnitude switch to exponent form: 0.0001 becomes "1.0E-4".
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("questiongroupid", String.valueOf(groupId));

        NodeList result = SoapHttpApi.getDomElement(
                callApiMethod("CRMMyProfileDynamicQuestionFileCoordinateSave", params)
        ).getElementsByTagName("CRMMyProfileDynamicQuestionFileCoordinateSaveResult");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    public boolean profileQuestionDecimalSave(long annuaireid, String questionId, String decimal, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireid));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", decimal);
        params.put("questiongroupid", String.valueOf(groupId));

        NodeList result = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionDecimalSave", params))
                .getElementsByTagName("CRMMyProfileDynamicQuestionDecimalSaveResult");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    public boolean profileQuestionDateSave(long annuaireid, String questionId, String date, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireid));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", date);
        params.put("questiongroupid", String.valueOf(groupId));

        NodeList result = SoapHttpApi.getDomElement(
                callApiMethod("CRMMyProfileDynamicQuestionDateSave", params)
        ).getElementsByTagName("CRMMyProfileDynamicQuestionDateSaveResult");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    /**
     * The file content arrives already Base64-encoded. This method does not encode it.
     */
    public boolean profileQuestionFileSavebase64(long annuaireid, String questionId, String base64, String fileCode, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // Parameter names are passed exactly as written. This method and profileQuestionItemSave
        // use "Annuaireid" with a capital A; the others use the lower-case key.
        params.put("Annuaireid", String.valueOf(annuaireid));
        params.put("QuestionId", String.valueOf(questionId));

        params.put("theFile", base64);
        params.put("filecode", fileCode);
        params.put("questiongroupid", String.valueOf(groupId));

        NodeList result = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionFileSavebase64", params))
                .getElementsByTagName("CRMMyProfileDynamicQuestionFileSavebase64Result");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    /**
     * Saves a chosen item. No question id is sent, only the item id.
     */
    public boolean profileQuestionItemSave(long annuaireid, String itemId, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", String.valueOf(annuaireid));
        params.put("ItemId", String.valueOf(itemId));
        params.put("questiongroupid", String.valueOf(groupId));

        NodeList result = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionItemSave", params))
                .getElementsByTagName("CRMMyProfileDynamicQuestionItemSaveResult");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    public boolean profileQuestionBooleanSave(long annuaireid, String questionId, boolean response, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireid));
        params.put("QuestionId", String.valueOf(questionId));
        // Sent as "true" or "false" under the key "response", not "MyResponse".
        params.put("response", String.valueOf(response));
        params.put("questiongroupid", String.valueOf(groupId));

        NodeList result = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionBooleanSave", params))
                .getElementsByTagName("CRMMyProfileDynamicQuestionBooleanSaveResult");

        if (result.getLength() == 0) return false;
        return "1".equals(result.item(0).getTextContent());
    }

    /**
     * Creates a group for a question and returns its id. It returns 0 when the result element is
     * missing, so 0 means no group was returned. Non-numeric text throws.
     */
    public long profileQuestionGroupSave(long annuaireid, String questionId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireid));
        params.put("QuestionId", String.valueOf(questionId));

        NodeList result = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionGroupSave", params))
                .getElementsByTagName("CRMMyProfileDynamicQuestionGroupSaveResult");

        if (result.getLength() == 0) {
            return 0;
        }
        return Long.parseLong(result.item(0).getTextContent());
    }

    /**
     * Builds one team per "result" element, even when that element has neither a ClientId nor a
     * ClientName child.
     */
    public ArrayList<OvourageTeam> getOrganisation() throws Exception {
        ArrayList<OvourageTeam> ovourageTeamArrayList = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        NodeList cabNode = SoapHttpApi.getDomElement(callApiMethod("CRMGetOrganisation", params))
                .getElementsByTagName("result");

        if (cabNode.getLength() != 0) {
            for (int i = 0; i < cabNode.getLength(); i++) {
                NodeList children = cabNode.item(i).getChildNodes();
                OvourageTeam ovourageTeam = new OvourageTeam();

                for (int j = 0; j < children.getLength(); j++) {
                    Node node = children.item(j);
                    String content = node.getTextContent();
                    // A ClientId that is not a number throws NumberFormatException and aborts the
                    // whole list, not just that team.
                    if (node.getNodeName().equals("ClientId")) {
                        ovourageTeam.setId(Long.parseLong(content));
                    } else if (node.getNodeName().equals("ClientName")) {
                        ovourageTeam.setName(content);
                    }
                }
                ovourageTeamArrayList.add(ovourageTeam);
            }
        }
        return ovourageTeamArrayList;
    }

    /**
     * An empty reply yields an empty list. Otherwise there is one parsed entry per "result"
     * element, in reply order.
     */
    public ArrayList<CAB> getCAB(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("CABList", params))
                .getElementsByTagName("result");

        if (nodes.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<CAB> cabs = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            cabs.add(XMLParseUtils.parseCABFromNode(mContext, nodes.item(i)));
        }
        return cabs;
    }

    public ArrayList<Form> getCABFormList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        NodeList nodes = SoapHttpApi.getDomElement(
                callApiMethod("CABFormList", params)
        ).getElementsByTagName("result");

        if (nodes.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> questions = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            questions.add(XMLParseUtils.parseCABFormFromNode(mContext, nodes.item(i)));
        }
        return questions;
    }

    public ArrayList<FormQuestion> getCABFormQuestion(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        NodeList nodes = SoapHttpApi.getDomElement(
                callApiMethod("CABFormGetQuestion", params)
        ).getElementsByTagName("result");

        if (nodes.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestion> questions = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            questions.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, nodes.item(i)));
        }
        return questions;
    }

    public ArrayList<FormQuestionItem> getCABFormQuestionItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("CABFormGetQuestionItem", params))
                .getElementsByTagName("result");
        if (nodes.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> items = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // This call passes the Context, while getProfileFormQuestionItem passes the annuaire
            // id to the same parser name.
            items.add(XMLParseUtils.parseOvourageItemFromNode(mContext, nodes.item(i)));
        }
        return items;
    }

}
