package com.sollatra.FFTriathlon.controls;

import android.text.TextUtils;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc;
import com.sollatra.FFTriathlon.objects.crm.OvourageRequest;
import com.sollatra.FFTriathlon.objects.crm.OvourageZone;
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Each method makes one call to the CRM service. It reads appcode from the session and crmcode
 * from shared preferences again on every call, sends them with the method's own keys, parses the
 * reply into a DOM Document and reads the named result element.
 */
public class CRMApi extends BaseApi {

    /**
     * Fetches the zones for one annuaire id, one OvourageZone per result element, in document
     * order.
     */
    public ArrayList<OvourageZone> getOvourageZone(String annuaireId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("annuaireid", annuaireId);

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageGetZoneList", params));

        NodeList nl = d.getElementsByTagName("result");
        // With no result elements the caller gets an empty list, never null.
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<OvourageZone> result = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            result.add(XMLParseUtils.parseOvourageZoneFromNode(mContext, nl.item(i)));
        }

        return result;
    }

    /**
     * Fetches the documents for one annuaire id, one OvourageDoc per result element, in document
     * order.
     */
    public ArrayList<OvourageDoc> getOvourageDoc(String annuaireId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("annuaireid", annuaireId);

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageGetPDFList", params));

        NodeList nl = d.getElementsByTagName("result");
        // With no result elements the caller gets an empty list, never null.
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<OvourageDoc> result = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            result.add(XMLParseUtils.parseOvourageDocFromNode(mContext, nl.item(i)));
        }

        return result;
    }

    /**
     * Sends a status and comment for one request. requestId and statut go out as decimal text.
     */
    public void validateRequest(String annuaireId, long requestId, int statut, String comment) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("requestid", String.valueOf(requestId));
        params.put("statut", String.valueOf(statut));
        params.put("comment", comment);

        // The reply is parsed but not read. Only a failure in the call or in parsing reaches the
        // caller.
        SoapHttpApi.getDomElement(callApiMethod("OuvrageRequestValidate", params));
    }

    public long addOvourageRequest(OvourageRequest request, String annuaireId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        // Keys are sent spelled exactly as written. This method uses annuaireId, others annuaireid
        // or Annuaireid, so keep each method's casing when editing.
        params.put("annuaireId", annuaireId);
        params.put("ouvrageid", String.valueOf(request.getOvourageId()));
        params.put("FormId", String.valueOf(request.getFormId()));
        params.put("ItemId", String.valueOf(request.getStructItemId()));
        params.put("fournisseurid", String.valueOf(request.getFournisseurId()));
        params.put("comment", String.valueOf(request.getRequestComment()));
        // The language comes from a SessionManager built on the application instance, not on
        // mContext like the other values.
        params.put("langue", new SessionManager(IApplication.Companion.getMInstance()).getLanguage());

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageSendRequest", params));
        // If the reply has no OuvrageSendRequestResult element, item(0) is null and this throws
        // NullPointerException. If its text is not a whole number, it throws
        // NumberFormatException. Both reach the caller.
        return Long.parseLong(d.getElementsByTagName("OuvrageSendRequestResult").item(0).getTextContent());
    }

    /**
     * Saves one zone, including an optional picture, and returns the zone as parsed from the
     * service's first result element.
     */
    public OvourageZone addOvourageZone(OvourageZone ovourageZone, String annuaireId) throws Exception {

        // A new SimpleDateFormat is made per call because the class is not thread-safe and must
        // not be shared between requests running at once. The begin and end values are read as
        // epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String beginText = sdf.format((new Date(ovourageZone.getBeginDate()))).replace("GMT", "");
        // SimpleDateFormat's Z pattern writes the offset as +HHmm. This puts a colon before its
        // last two characters so the service receives +HH:mm: 10:30:00+0200 becomes
        // 10:30:00+02:00. The offset is that of the device's default time zone.
        String beginDate = beginText.substring(0, beginText.length() - 2) + ":" + beginText.substring(beginText.length() - 2);
        String endText = sdf.format((new Date(ovourageZone.getEndDate()))).replace("GMT", "");
        String endDate = endText.substring(0, endText.length() - 2) + ":" + endText.substring(endText.length() - 2);

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("Annuaireid", annuaireId);
        params.put("StructItemId", String.valueOf(ovourageZone.getStructItemId()));
        params.put("zonename", ovourageZone.getName());
        params.put("zonebegindate", beginDate);
        params.put("zoneenddate", endDate);
        params.put("zonecomment", ovourageZone.getComment());

        // Both file keys are always present. With no picture path, or a path whose file no longer
        // exists, they are sent as empty strings rather than left out.
        if(TextUtils.isEmpty(ovourageZone.getPicture())){
            params.put("theFile", "");
            params.put("filecode", "");
        }
        else{
            File file = new File(ovourageZone.getPicture());
            if (file.exists()) {
                // Only the bare file name goes out, never the device path. The content travels
                // base64-encoded in filecode, so the whole file is held in memory as one string.
                params.put("theFile", file.getName());
                params.put("filecode", CreateBase64FromFile.getBase64FromFile(file));
            } else {
                params.put("theFile", "");
                params.put("filecode", "");
            }
        }


        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageZoneSave", params));

        NodeList nl = d.getElementsByTagName("result");

        // Only the first result node is parsed. When the reply holds no result element, item(0) is
        // null and that null is handed to the parser.
        return XMLParseUtils.parseOvourageZoneFromNode(mContext, nl.item(0));
    }

    /**
     * Saves a document form with its begin and end dates and returns the id the service reports.
     */
    public long addOvourageDoc(OvourageDoc ovourageDoc, String AnnuaireId) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String beginText = sdf.format((new Date(ovourageDoc.getDateBegin()))).replace("GMT", "");
        // Same offset rewrite as in addOvourageZone: a trailing +0100 becomes +01:00.
        String beginDate = beginText.substring(0, beginText.length() - 2) + ":" + beginText.substring(beginText.length() - 2);
        String endText = sdf.format((new Date(ovourageDoc.getDateEnd()))).replace("GMT", "");
        String endDate = endText.substring(0, endText.length() - 2) + ":" + endText.substring(endText.length() - 2);

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("Annuaireid", AnnuaireId);
        params.put("FormId", String.valueOf(ovourageDoc.getFormId()));
        params.put("fournisseurid", String.valueOf(ovourageDoc.getFournisseurId()));
        params.put("zoneid", String.valueOf(ovourageDoc.getZoneId()));
        params.put("formbegindate", beginDate);
        params.put("formenddate", endDate);

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormSave", params));

        // Same rule as the other id-returning calls: a missing result element or non-numeric text
        // throws instead of returning a value.
        return Long.parseLong(d.getElementsByTagName("OuvrageFormSaveResult").item(0).getTextContent());
    }

    public long addOvourageDoc2(OvourageDoc ovourageDoc, String AnnuaireId) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String beginText = sdf.format((new Date(ovourageDoc.getDateBegin()))).replace("GMT", "");
        // Same offset rewrite as in addOvourageZone: a trailing -0500 becomes -05:00.
        String beginDate = beginText.substring(0, beginText.length() - 2) + ":" + beginText.substring(beginText.length() - 2);
        String endText = sdf.format((new Date(ovourageDoc.getDateEnd()))).replace("GMT", "");
        String endDate = endText.substring(0, endText.length() - 2) + ":" + endText.substring(endText.length() - 2);

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("Annuaireid", AnnuaireId);
        params.put("FormId", String.valueOf(ovourageDoc.getFormId()));
        params.put("fournisseurid", String.valueOf(ovourageDoc.getFournisseurId()));
        params.put("formbegindate", beginDate);
        params.put("formenddate", endDate);
        // Here the doc's zone id is sent under the key itemid, whereas addOvourageDoc sends it as
        // zoneid.
        params.put("itemid", String.valueOf(ovourageDoc.getZoneId()));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormDocSave", params));
        return Long.parseLong(d.getElementsByTagName("OuvrageFormDocSaveResult").item(0).getTextContent());
    }

    /**
     * Returns the id from OuvrageFormForm1SaveResult. The form's struct id is sent as itemid and
     * its theme id as themeid.
     */
    public long ovourageSaveForm(Form f, String AnnuaireId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("Annuaireid", AnnuaireId);
        params.put("FormId", String.valueOf(f.getId()));
        params.put("itemid", String.valueOf(f.getStructId()));
        params.put("themeid", String.valueOf(f.getThemeId()));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormForm1Save", params));
        return Long.parseLong(d.getElementsByTagName("OuvrageFormForm1SaveResult").item(0).getTextContent());
    }

    public long ovourageSaveForm2(Form f, String AnnuaireId) throws Exception {

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("Annuaireid", AnnuaireId);
        params.put("FormId", String.valueOf(f.getId()));
        params.put("sectionid", String.valueOf(f.getSectionId()));

        // This calls the same OuvrageFormForm1Save method as ovourageSaveForm, but sends sectionid
        // instead of itemid and themeid. It reads the id from the responseid element instead of
        // OuvrageFormForm1SaveResult.
        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormForm1Save", params));

        return Long.parseLong(d.getElementsByTagName("responseid").item(0).getTextContent());
    }

    public void ouvrageFormSaveEnd(long response, String AnnuaireId) throws Exception {

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("Annuaireid", AnnuaireId);
        params.put("lareponse", String.valueOf(response));

        // Sends the response id from the matching save call under the key lareponse. The reply is
        // not read.
        SoapHttpApi.getDomElement(callApiMethod("OuvrageFormSaveEnd", params));
    }

    /**
     * Saves a treatment form that refers to a parent response id and returns the new id from
     * OuvrageFormTraitSaveResult.
     */
    public long ovourageSaveFormTrait(Form f, String AnnuaireId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("Annuaireid", AnnuaireId);
        // Unlike the String.valueOf values around them, these two go in unconverted, so a null
        // stays null in the map.
        params.put("OuvrageId", f.getProjectId());
        params.put("FormId", String.valueOf(f.getFillFormId()));
        params.put("ResponsePereId", f.getResponseId());

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormTraitSave", params));
        return Long.parseLong(d.getElementsByTagName("OuvrageFormTraitSaveResult").item(0).getTextContent());
    }

    public void ouvrageFormTraitSaveEnd(long response, String AnnuaireId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("Annuaireid", AnnuaireId);
        params.put("lareponse", String.valueOf(response));

        // The treatment flow is closed with OuvrageFormSaveEnd2, not the OuvrageFormSaveEnd used
        // by ouvrageFormSaveEnd.
        SoapHttpApi.getDomElement(callApiMethod("OuvrageFormSaveEnd2", params));
    }

    public boolean ouvrageFormTextSave(long ResponseId, String QuestionId, String MyResponse, long questiongroupId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        // QuestionId is already a String, so String.valueOf only changes a null into the
        // four-letter text "null", which is then sent.
        params.put("QuestionId", String.valueOf(QuestionId));
        params.put("MyResponse", MyResponse);
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormTextSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormTextSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        // Success only when the result text is exactly "1". A missing element or any other text,
        // such as "0", "true" or " 1", gives false.
        return "1".equals(nl.item(0).getTextContent());
    }

    public boolean ouvrageFormIntegerSave(long ResponseId, String QuestionId, String MyResponse, long questiongroupId) throws Exception {

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("QuestionId", String.valueOf(QuestionId));
        params.put("MyResponse", MyResponse);
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormIntegerSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormIntegerSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    public boolean ouvrageFormDecimalSave(long ResponseId, String QuestionId, String MyResponse, long questiongroupId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("QuestionId", String.valueOf(QuestionId));
        params.put("MyResponse", MyResponse);
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormDecimalSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormDecimalSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    public boolean ouvrageFormLocationSave(long ResponseId, String QuestionId, double latitude, double longitude, long questiongroupId) throws Exception {

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("QuestionId", String.valueOf(QuestionId));
        // String.valueOf(double) always uses a dot as the decimal separator. Below 0.001 in
        // magnitude it switches to exponent form, so a latitude of 0.0001 is sent as 1.0E-4.
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormCoordinateSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormCoordinateSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    public boolean ouvrageFormDateSave(long ResponseId, String QuestionId, String MyResponse, long questiongroupId) throws Exception {

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("QuestionId", String.valueOf(QuestionId));
        params.put("MyResponse", MyResponse);
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormDateSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormDateSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    /**
     * Returns the group id the service reports for this question, or 0 when the reply has no
     * result element.
     */
    public long ouvrageFormGroupQuestionSave(long ResponseId, String QuestionId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("QuestionId", String.valueOf(QuestionId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormGroupQuestionSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormGroupQuestionSaveResult");

        if (nl.getLength() == 0) {
            // 0 means no group id came back. Callers cannot tell it apart from a returned id of 0.
            return 0;
        }
        return Long.parseLong(nl.item(0).getTextContent());
    }

    /**
     * MyResponse must already be base64 text. It is sent as filecode next to the file name in
     * theFile.
     */
    public boolean ouvrageFormFileSavebase64(long ResponseId, String QuestionId, String FileName, String MyResponse, long questiongroupId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("QuestionId", String.valueOf(QuestionId));
        params.put("theFile", FileName);
        params.put("filecode", MyResponse);
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormFileSavebase64", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormFileSavebase64Result");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    public boolean ouvrageFormItemSave(long ResponseId, String ItemId, long questiongroupId) throws Exception {

        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("ItemId", String.valueOf(ItemId));
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormItemSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormItemSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    public boolean ouvrageFormAnnuaireSave(String questionId, long ResponseId, String Annuaireid, long questiongroupId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        // As with QuestionId elsewhere, a null Annuaireid is sent as the text "null" rather than
        // as a missing value.
        params.put("Annuaireid", String.valueOf(Annuaireid));
        params.put("questiongroupid", String.valueOf(questiongroupId));
        params.put("questionid", questionId);

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormAnnuaireSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormAnnuaireSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    public boolean ouvrageFormAnnuaireSave2(String questionId, long ResponseId, String Annuaireid, long questiongroupId, boolean isSelected) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("Annuaireid", String.valueOf(Annuaireid));
        params.put("questiongroupid", String.valueOf(questiongroupId));
        params.put("questionid", questionId);
        // The selection flag goes out as "true" or "false", not as 1 or 0.
        params.put("selected", String.valueOf(isSelected));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormAnnuaireSave2", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormAnnuaireSave2Result");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    public long ouvrageFormGroupQuestionAnnuaireSave(String QuestionId, String AnnuaireId, long ResponseId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("Annuaireid", AnnuaireId);
        params.put("QuestionId", QuestionId);

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormGroupQuestionAnnuaireSave", params));

        // A missing OuvrageFormGroupQuestionAnnuaireSaveResult element throws here, unlike
        // ouvrageFormGroupQuestionSave, which returns 0 in that case.
        return Long.parseLong(d.getElementsByTagName("OuvrageFormGroupQuestionAnnuaireSaveResult").item(0).getTextContent());
    }

    public boolean ouvrageFormBooleanSave(long ResponseId, String QuestionId, boolean response, long questiongroupId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("ResponseId", String.valueOf(ResponseId));
        params.put("QuestionId", String.valueOf(QuestionId));
        // Sent as the text "true" or "false", while success is still read back as "1".
        params.put("response", String.valueOf(response));
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormBooleanSave", params));

        NodeList nl = d.getElementsByTagName("OuvrageFormBooleanSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

    /**
     * Posts to DigitalGroupEventIntegerSave with an event id instead of a response id. The long
     * answer is sent as plain decimal text.
     */
    public boolean ouvrageEventIntegerSave(long EventId, String QuestionId, long response, long questiongroupId) throws Exception {
        SessionManager mSessionManager = new SessionManager(mContext);
        SharedPreferenceHelper mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appcode", mSessionManager.getAppCode());
        params.put("crmcode", mSharedPreferenceHelper.getCRMCode());
        params.put("EventId", String.valueOf(EventId));
        params.put("QuestionId", String.valueOf(QuestionId));
        params.put("MyResponse", String.valueOf(response));
        params.put("questiongroupid", String.valueOf(questiongroupId));

        Document d = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupEventIntegerSave", params));

        NodeList nl = d.getElementsByTagName("DigitalGroupEventIntegerSaveResult");

        if (nl.getLength() == 0) {
            return false;
        }
        return "1".equals(nl.item(0).getTextContent());
    }

}
