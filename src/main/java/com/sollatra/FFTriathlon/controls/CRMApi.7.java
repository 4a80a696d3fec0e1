package com.sollatra.FFTriathlon.controls;
import android.util.Pair;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.FournisseurProjectDoc;
import com.sollatra.FFTriathlon.objects.crm.MenuItem;
import com.sollatra.FFTriathlon.objects.crm.Ovourage;
import com.sollatra.FFTriathlon.objects.crm.OvourageRequest;
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure;
import com.sollatra.FFTriathlon.objects.crm.Task;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.sollatra.FFTriathlon.utils.Utils;
import com.urbanairship.UAirship;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CRMApi extends BaseApi {

    /**
     * Fetches the document template lines for a supplier contact. Each "result" element becomes
     * one FournisseurProjectDoc, added in document order.
     */
    public ArrayList<FournisseurProjectDoc> getFournisseurProjectDocs(long fcontactid) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode",new SessionManager(mContext).getAppCode());
        // Unlike the Ouvrage calls below, the three Fournisseur calls take the CRM code from
        // Configs rather than from SharedPreferenceHelper. Changing one source does not affect the
        // other.
        postDataParams.put("crmcode", Configs.getCRMCode());
        postDataParams.put("fcontactid", String.valueOf(fcontactid));
        String response = null;
        try {
            response = callApiMethod("CRMFournisseurProjectDocList",postDataParams);
            final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

            final NodeList results = domElement.getElementsByTagName("result");

            ArrayList<FournisseurProjectDoc> projectDocs = new ArrayList<FournisseurProjectDoc>();

            for (int i = 0; i < results.getLength(); i++) {
                Node result = results.item(i);
                FournisseurProjectDoc projectDoc = new FournisseurProjectDoc();
                // Children are matched by exact node name, and unknown names are skipped. A line
                // whose tag is missing keeps the default value for that field. An id or order tag
                // with empty or non-numeric text throws inside the try block and surfaces as the
                // connection error.
                for(int j=0; j<result.getChildNodes().getLength(); j++)
                {
                    Node node = result.getChildNodes().item(j);
                    String s_value = node.getTextContent();

                    if(node.getNodeName().equals("ProjetDocumentLineId")){
                        projectDoc.setDocumentLineId(Long.parseLong(s_value));
                    }else if(node.getNodeName().equals("ProjetDocId")){
                        projectDoc.setProjectDocId(Long.parseLong(s_value));
                    }else if(node.getNodeName().equals("TemplateLineOrder")){
                        projectDoc.setLineOrder(Long.parseLong(s_value));
                    }else if(node.getNodeName().equals("TemplateLineType")){
                        projectDoc.setLineType(s_value);
                    }else if(node.getNodeName().equals("TemplateLineText")){
                        projectDoc.setLineText(s_value);
                    }else if(node.getNodeName().equals("TemplateLineAligne")){
                        projectDoc.setLineAlign(s_value);
                    }
                }
                projectDocs.add(projectDoc);

            }
            return projectDocs;
        }
        catch (Exception e)
        {
            // ApiException passes through unchanged. Every other failure is replaced by the same
            // translated "Connection error" text, including a NumberFormatException from a
            // malformed numeric field. Any parsing problem therefore looks like a network failure
            // to the caller.
            if (e instanceof ApiException) {
                throw e;
            } else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network","Connection error").getValue());
            }
        }
    }

    /**
     * Posts a supplier request and returns the id from the first CRMFournisseurSendRequestResult
     * element. ItemId, FormId and comment are passed as given.
     */
    public Long fournisseurSendRequest(long fcontactid,long ouvrageid,String ItemId,String FormId,String comment) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode",new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", Configs.getCRMCode());
        postDataParams.put("fcontactid", String.valueOf(fcontactid));
        postDataParams.put("ouvrageid", String.valueOf(ouvrageid));
        postDataParams.put("ItemId", ItemId);
        postDataParams.put("FormId", FormId);
        postDataParams.put("comment", comment);
        // The request carries the session language in addition to the ids.
        postDataParams.put("langue", new SessionManager(mContext).getLanguage());

        String response = null;
        try {
            response = callApiMethod("CRMFournisseurSendRequest", postDataParams);
            final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

            final NodeList projectIds = domElement.getElementsByTagName("CRMFournisseurSendRequestResult");
            // An answer without a CRMFournisseurSendRequestResult element is reported with the
            // translated "Wrong username or password" text, not the network one. This exception is
            // not an ApiException, so the catch below swaps it for the connection error message.
            if (projectIds.getLength()==0) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect","Wrong username or password").getValue());
            } else {
                // Only the first result element is read, and its text must parse as a long.
                // Otherwise the NumberFormatException ends up as the connection error.
                return Long.parseLong(projectIds.item(0).getTextContent());
            }
        }
        catch (Exception e)
        {
            if (e instanceof ApiException) {
                throw e;
            } else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network","Connection error").getValue());
            }
        }
    }

    /**
     * ladate is epoch milliseconds. It is converted below to a local timestamp string with a colon
     * inside the offset.
     */
    public Long fournisseurSendDoc(long fcontactid,long docid,String name,long ladate,String city,File signature) throws Exception {

        // The Z pattern letter yields a numeric offset without a colon, such as +0200.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZ");
        java.util.Date d = new java.util.Date(ladate);
        // Removes any literal "GMT" from the formatted text before the offset is split, so the
        // colon insertion below only ever sees the digits.
        String dateString = dateFormat.format(d).replace("GMT","");
        // Inserts a colon before the last two characters so the numeric offset from the Z pattern
        // becomes the ISO 8601 extended form. For example, a time part of "T14:30:00+0200" is sent
        // as "T14:30:00+02:00". This relies on the string ending in exactly four offset digits
        // after the GMT removal, and the time zone is the device default.
        dateString = dateString.substring(0,dateString.length()-2)+":"+dateString.substring(dateString.length()-2);
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode",new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", Configs.getCRMCode());
        postDataParams.put("fcontactid", String.valueOf(fcontactid));
        postDataParams.put("docid", String.valueOf(docid));
        postDataParams.put("name", name);
        postDataParams.put("ladate", dateString);
        postDataParams.put("city", city);
        // "AD" is a fixed device type value sent with every document.
        postDataParams.put("Typedevice","AD");
        // The device id sent is the push channel id from the UAirship singleton, so UAirship must
        // already be set up when this runs.
        postDataParams.put("Deviceid", UAirship.shared().getPushManager().getChannelId());
        // signature must be non-null. A null file fails here, before the try block, so the caller
        // gets the raw exception rather than the translated network message.
        postDataParams.put("lasign", signature.getName());
        // The resize has to run after the file name is read and before the base64 step, so the
        // encoded content reflects whatever the resize does. This call and the encoding both sit
        // outside the try block, so their exceptions reach the caller without being rewrapped.
        Utils.resizeTourneeImage(mContext, signature);
        // The whole image is encoded into one string parameter, so memory use grows with the file
        // size after the resize.
        postDataParams.put("lasignbase64", CreateBase64FromFile.getBase64FromFile(signature));

        String response = null;
        try {
            response = callApiMethod("CRMFournisseurSendDoc", postDataParams);
            final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

            final NodeList oks = domElement.getElementsByTagName("ok");
            // A response with no "ok" element raises the translated "Wrong username or password"
            // text. Like every non-ApiException, the catch below replaces it with the connection
            // error message.
            if (oks.getLength()==0) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect","Wrong username or password").getValue());
            } else {
                // The value returned is the first "ok" element parsed as a long. Any further "ok"
                // elements are ignored.
                return Long.parseLong(oks.item(0).getTextContent());
            }
        }
        catch (Exception e)
        {
            if (e instanceof ApiException) {
                throw e;
            } else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network","Connection error").getValue());
            }
        }
    }

    public ArrayList<Ovourage> getOvourageList(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        // From here on, the CRM code comes from SharedPreferenceHelper. None of these methods
        // catches exceptions, so transport, DOM and parse errors all reach the caller unchanged.
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetOuvrageList",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        // An answer with no result element yields an empty list, never null, so callers can
        // iterate without a check.
        if (annuairesList.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<Ovourage> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // XMLParseUtils builds one item per result element, and the list keeps the order of
            // the answer.
            Ovourages.add(XMLParseUtils.parseOvourageFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<MenuItem> getOvourageTypeList(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetOuvrageTypeList",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<MenuItem> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // Type entries are returned as MenuItem, not as Ovourage.
            Ovourages.add(XMLParseUtils.parseOvourageTypeFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<Long> getOvouragePointageRight(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetOuvragePointageRight",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<Long> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // Takes the value from the first child node of each result only. If that child is
            // absent, getFirstChild returns null and the call throws. If its text is not a plain
            // long, Long.parseLong throws a NumberFormatException. Neither is caught here.
            Ovourages.add(Long.parseLong(annuaire1.getFirstChild().getTextContent()));
        }
        return Ovourages;
    }

    public ArrayList<Form> getOvourageFormList(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetFormList",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<Form> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // Uses the plain form parser. The to-trait and to-validate lists use
            // parseOvourageFormTraitFromNode instead.
            Ovourages.add(XMLParseUtils.parseOvourageFormFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<MenuItem> getOvourageDynamicSectionList(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetDynamicSection",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<MenuItem> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            Ovourages.add(XMLParseUtils.parseOvourageDynamicSectionFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<Form> getOvourageFormListToTrait(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode",new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetFormToTrait",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<Form> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // The same trait parser serves this list, the forms to validate and the treatments to
            // validate, so a change to it affects all three.
            Ovourages.add(XMLParseUtils.parseOvourageFormTraitFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    /**
     * The only Ouvrage call that also filters by ouvrageid. The id is sent as its decimal string.
     */
    public ArrayList<Task> getOvourageTaskList(String annuaireid, long ouvrageid) throws Exception {
        Map<String, String> postDataParams = new HashMap<>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("ouvrageid", String.valueOf(ouvrageid));
        postDataParams.put("annuaireid", annuaireid);


        String response = null;
        response = callApiMethod("CRMGetTasksByOuvrage",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList ovouragesListNodes = domElement.getElementsByTagName("result");
        if (ovouragesListNodes.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<Task> ovouragesList = new ArrayList<>();

        for (int i = 0; i < ovouragesListNodes.getLength(); i++) {
            Node ovouragesNode = ovouragesListNodes.item(i);
            ovouragesList.add(XMLParseUtils.parseTaskFromNode(mContext, ovouragesNode));
        }
        return ovouragesList;
    }

    public ArrayList<Form> getOvourageFormListToValidate(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<>();
        postDataParams.put("appcode",new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetFormToValidate",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<Form> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // Forms to validate use the trait parser rather than parseOvourageFormFromNode.
            Ovourages.add(XMLParseUtils.parseOvourageFormTraitFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<Form> getOvourageFormTraitListToValidate(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<>();
        postDataParams.put("appcode",new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetTraitementToValidate",postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<Form> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // Treatments to validate are parsed with the same trait parser into Form objects.
            Ovourages.add(XMLParseUtils.parseOvourageFormTraitFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<Fournisseur> getOvourageFounisseurList(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode",new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetFournisseurList", postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<Fournisseur>();
        }

        ArrayList<Fournisseur> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            Ovourages.add(XMLParseUtils.parseFournisseurFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    /**
     * Takes no directory id. Only the app code and CRM code are sent.
     */
    public ArrayList<Fournisseur> getOvourageThemeList() throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode",new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());

        String response = null;
        response = callApiMethod("OuvrageGetThemeList", postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<Fournisseur>();
        }

        ArrayList<Fournisseur> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // Themes are returned as Fournisseur objects built by a theme-specific parser.
            Ovourages.add(XMLParseUtils.parseOvourageThemeFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<Fournisseur> getOvourageThemeOvourageList(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // This call sends the id under the key "annuaire", while every other call in this class
        // uses "annuaireid".
        postDataParams.put("annuaire", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetThemeListOuvrage", postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<Fournisseur>();
        }

        ArrayList<Fournisseur> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // Theme-to-ouvrage links reuse Fournisseur. ThemeId goes into id, OuvrageFormSection
            // into type, and OuvrageId into the ouvrage id field.
            Fournisseur fournisseur = new Fournisseur();
            NodeList nL = annuaire1.getChildNodes();
            for(int j=0; j<nL.getLength(); j++)
            {
                Node node = nL.item(j);
                String s_value = node.getTextContent();

                // Any id tag with non-numeric text throws, and because there is no catch here the
                // caller sees the NumberFormatException.
                if(node.getNodeName().equals("ThemeId")){
                    fournisseur.setId(Long.parseLong(s_value));
                }else if(node.getNodeName().equals("OuvrageFormSection")){
                    fournisseur.setType(s_value);
                }else if(node.getNodeName().equals("OuvrageId")){
                    fournisseur.setOurageId(Long.parseLong(s_value));
                }

            }
            Ovourages.add(fournisseur);
        }
        return Ovourages;
    }

    public ArrayList<FormQuestion> getOuvorageFormQuestion(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageFormQuestion", postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<FormQuestion>();
        }

        ArrayList<FormQuestion> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            Ovourages.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<FormQuestionItem> getOvourageFormQuestionItem(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageFormQuestionItem", postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<FormQuestionItem>();
        }

        ArrayList<FormQuestionItem> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            Ovourages.add(XMLParseUtils.parseOvourageItemFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    public ArrayList<Pair<String,String>> getOvourageFormQuestionLinkedItem(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageFormQuestionLinkedItem", postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<Pair<String,String>>();
        }

        ArrayList<Pair<String,String>> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            // A link missing either tag keeps an empty string on that side of the pair rather than
            // null.
            String FK_AnnuaireDataID = "";
            String FK_ItemID = "";
            NodeList nL = annuaire1.getChildNodes();
            for(int j=0; j<nL.getLength(); j++)
            {
                Node node = nL.item(j);
                String s_value = node.getTextContent();

                if(node.getNodeName().equals("OuvrageFormQuestId")){
                    FK_AnnuaireDataID = s_value;
                }else if(node.getNodeName().equals("OuvrageFormQItemId")){
                    FK_ItemID = s_value;
                }
            }
            // Each pair holds the question id first and the item id second. Links are kept as raw
            // strings, not parsed numbers.
            Ovourages.add(new Pair<String, String>(FK_AnnuaireDataID, FK_ItemID));
        }
        return Ovourages;
    }

    public ArrayList<OvourageStructure> getOvourageStructure(String annuaire) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaire);

        String response = null;
        response = callApiMethod("OuvrageGetStructureList", postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList annuairesList = domElement.getElementsByTagName("result");
        if (annuairesList.getLength()==0) {
            return new ArrayList<OvourageStructure>();
        }

        ArrayList<OvourageStructure> Ovourages = new ArrayList<>();

        for (int i = 0; i < annuairesList.getLength(); i++) {
            Node annuaire1 = annuairesList.item(i);
            Ovourages.add(XMLParseUtils.parseOvourageStructureFromNode(mContext, annuaire1));
        }
        return Ovourages;
    }

    /**
     * Request rows are parsed one per result element, with the order kept from the answer.
     */
    public ArrayList<OvourageRequest> getOvourageRequest(String annuaireid) throws Exception {
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("appcode", new SessionManager(mContext).getAppCode());
        postDataParams.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postDataParams.put("annuaireid", annuaireid);

        String response = null;
        response = callApiMethod("OuvrageGetRequestList", postDataParams);
        final Document domElement = SoapHttpApi.getDomElement(response); // getting DOM element

        final NodeList ovouragesListNodes = domElement.getElementsByTagName("result");
        if (ovouragesListNodes.getLength()==0) {
            return new ArrayList<>();
        }

        ArrayList<OvourageRequest> ovouragesList = new ArrayList<>();

        for (int i = 0; i < ovouragesListNodes.getLength(); i++) {
            Node ovouragesNode = ovouragesListNodes.item(i);
            ovouragesList.add(XMLParseUtils.parseOvourageRequestFromNode(mContext, ovouragesNode));
        }
        return ovouragesList;
    }

}
