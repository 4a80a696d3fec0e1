package com.sollatra.FFTriathlon.controls;

import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Digital group intel calls: each one builds a parameter map and sends it through the SOAP layer.
public class CRMApi extends BaseApi {

    /** Clôture de l'étape 1 de l'intelligence numérique
     * @param annuaireId
     * @param intelExterneId
     * @return
     * @throws Exception
     */
    public long digitalGroupIntelCloseStep1(String annuaireId, long intelExterneId) throws Exception {
        // Each key is put exactly once. A second put with the same key would silently replace the
        // first value.
        Map<String, String> params = new HashMap<String, String>();
        // The app code and CRM code are looked up again on every call, with no caching in this
        // class, so a changed code applies to the next request.
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        // String.valueOf turns the long into its decimal text, for example 42 becomes "42".
        params.put("intelid", String.valueOf(intelExterneId));

        // Get Element XML result
        Element ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelCloseStep1", params));

        // Get result
        NodeList nodes = ele.getElementsByTagName("DigitalGroupIntelCloseStep1Result");
        // If the response has no DigitalGroupIntelCloseStep1Result element, item(0) is null and
        // this line throws a NullPointerException. Text that is not a whole number throws
        // NumberFormatException. Either one reaches the caller through the throws clause.
        return Long.parseLong(nodes.item(0).getTextContent());
    }

    /** Suppression d'une question à l'étape 1 de l'intelligence numérique
     * @param annuaireId
     * @param questionId
     * @throws Exception
     */
    public void digitalGroupIntelQuestionDelete(String annuaireId, long questionId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("questionid", String.valueOf(questionId));

        // The parsed reply is not read. The call only reports failure by letting an exception from
        // the request or parsing propagate.
        SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionDelete", params));
    }

    /** Enregistrement de l'intelligence numérique
     * @param annuaireId
     * @param groupeId
     * @param intelId
     * @param theme
     * @param scope
     * @return
     * @throws Exception
     */
    public long digitalGroupIntelSave(String annuaireId, long groupeId, long intelId, String theme, String scope) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        // groupeId and intelId are both longs sent as decimal strings, for example 7 becomes "7".
        params.put("groupeid", String.valueOf(groupeId));
        params.put("intelid", String.valueOf(intelId));
        params.put("theme", theme);
        params.put("scope", scope);

        // Get Element XML result
        Element ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelSave", params));

        // Get result
        NodeList nodes = ele.getElementsByTagName("DigitalGroupIntelSaveResult");
        // The same rule applies here. A missing DigitalGroupIntelSaveResult element or a
        // non-numeric value throws instead of returning a default id.
        return Long.parseLong(nodes.item(0).getTextContent());
    }

    /** Enregistrement d'une question à l'étape 1 de l'intelligence numérique
     * @param annuaireId
     * @param intelId
     * @param questionId
     * @param question
     * @param isUnique
     * @throws Exception
     */
    public void digitalGroupIntelQuestionSave(String annuaireId, long intelId, long questionId, String question, boolean isUnique) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("questionid", String.valueOf(questionId));
        params.put("intelid", String.valueOf(intelId));
        // The key is "thequestion", not "question". Keys are sent as written, so renaming the Java
        // parameter must leave the key unchanged.
        params.put("thequestion", question);
        // String.valueOf on a boolean sends the literal "true" or "false".
        params.put("isunique", String.valueOf(isUnique));

        // Get Element XML result
        Element ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionSave", params));

        // Get result
        ele.getElementsByTagName("DigitalGroupIntelQuestionSaveResult");
    }

    /** Publication de l'intelligence numérique
     * @param annuaireId
     * @param intelId
     * @throws Exception
     */
    public void digitalGroupIntelPublish(String annuaireId, long intelId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("intelid", String.valueOf(intelId));

        // The reply is discarded, and the caller learns of a failure only through a thrown
        // exception.
        SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelPublish", params));
    }

    /** Liste des questions à l'étape 2 de l'intelligence numérique
     * @param annuaireId
     * @return
     * @throws Exception
     */
    public ArrayList<IntelResponse> digitalGroupIntelQuestionStep2List(String annuaireId) throws Exception {
        Element ele; // Recuperation d'un element XML brut
        Map<String, String> params; // liste de paramétres

        // annuaireId is put as given, and HashMap accepts a null value.
        params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        // Get Element XML result
        ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionStep2List", params));

        // Get result
        NodeList result = ele.getElementsByTagName("result");
        // getElementsByTagName matches every descendant named "result" in document order,
        // including nested ones. With no match the loop never runs and an empty list is returned,
        // never null.
        ArrayList<IntelResponse> list = new ArrayList<IntelResponse>();
        for (int i = 0; i < result.getLength(); i++) {
            // Add all result to list
            Node node = result.item(i);
            // Each entry is built from its own node, so the list order follows the order of the
            // "result" elements in the reply.
            list.add(XMLParseUtils.parseIntelResponse(mContext, node));
        }
        return list;
    }

    /** Liste des questions d'une intelligence numérique à l'étape 2
     * @param annuaireId
     * @param intelId
     * @return
     * @throws Exception
     */
    public ArrayList<IntelResponse> digitalGroupIntelQuestionStep2ListIntel(String annuaireId, long intelId) throws Exception {
        Element ele; // Recuperation d'un element XML brut
        Map<String, String> params; // liste de paramétres

        params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("intelid", String.valueOf(intelId));

        // Get Element XML result
        ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionStep2ListIntel", params));

        // Get result
        NodeList result = ele.getElementsByTagName("result");
        // An empty response gives an empty list. Every "result" descendant at any depth becomes
        // one entry, in document order.
        ArrayList<IntelResponse> list = new ArrayList<IntelResponse>();
        for (int i = 0; i < result.getLength(); i++) {
            // Add all result to list
            Node node = result.item(i);
            list.add(XMLParseUtils.parseIntelResponse(mContext, node));
        }
        return list;
    }

    /** Mise à jour question étape 2
     * @param annuaireId
     * @param questionId
     * @param intelQuestion
     * @throws Exception
     */
    public void digitalGroupIntelQuestionStep2Update(String annuaireId, long questionId, String intelQuestion) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("questionid", String.valueOf(questionId));
        // The server key for the text is "questiontexte", which differs from the Java parameter
        // name.
        params.put("questiontexte", intelQuestion);

        // Nothing from the reply is returned. Any exception from the call or parsing reaches the
        // caller.
        SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionStep2Update", params));
    }

    /** Suppression question étape 2
     * @param annuaireId
     * @param questionId
     * @throws Exception
     */
    public void digitalGroupIntelQuestionStep2Delete(String annuaireId, long questionId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("questionid", String.valueOf(questionId));

        // As with the other delete, only an exception signals failure.
        SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionStep2Delete", params));
    }

    /** Découpage de la question à l'étape 2 de l'intelligence numérique
     * @param annuaireId
     * @param questionId
     * @throws Exception
     */
    public void digitalGroupIntelQuestionStep2Split(String annuaireId, long questionId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("questionid", String.valueOf(questionId));

        // The split result is not returned here, so callers that need the new questions have to
        // reload the step 2 list.
        SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionStep2Split", params));
    }

    /** Fusion des deux questions à l'étape 2 de l'intelligence numérique
     * @param annuaireId
     * @param questionId
     * @param mergedQuestionId
     * @return
     * @throws Exception
     */
    public IntelResponse digitalGroupIntelQuestionStep2Merge(String annuaireId, long questionId, long mergedQuestionId) throws Exception {
        Element ele; // Recuperation d'un element XML brut
        Map<String, String> params; // liste de paramétres

        params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("questionid", String.valueOf(questionId));
        // The second id goes under "mergequestionid", so swapping the two arguments changes which
        // question is merged into which.
        params.put("mergequestionid", String.valueOf(mergedQuestionId));

        // Get Element XML result
        ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionStep2Merge", params));

        // Get result
        NodeList result = ele.getElementsByTagName("result");
        // Only the first "result" element is read, and any others are ignored. With none, item(0)
        // is null and that null is passed to parseIntelResponse.
        return XMLParseUtils.parseIntelResponse(mContext, result.item(0));
    }

    /** Lancement de l'étape 2 de l'intelligence numérique
     * @param annuaireId
     * @param intelId
     * @param typeResponse
     * @throws Exception
     */
    public void digitalGroupIntelLaunchStep2(String annuaireId, long intelId, String typeResponse) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("intelid", String.valueOf(intelId));
        // typeResponse is passed through unchanged, and a null value is still stored in the map.
        params.put("typeresponse", typeResponse);

        // The reply is discarded, and exceptions propagate.
        SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelLaunchStep2", params));
    }

    /** Clôture de l'étape 2 de l'intelligence numérique
     * @param annuaireId
     * @param intelId
     * @return
     * @throws Exception
     */
    public ArrayList<IntelResponse> digitalGroupIntelCloseStep2(String annuaireId, long intelId) throws Exception {
        Element ele; // Recuperation d'un element XML brut
        Map<String, String> params; // liste de paramétres

        params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("intelid", String.valueOf(intelId));

        // Get Element XML result
        ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelCloseStep2", params));

        // Get result
        NodeList result = ele.getElementsByTagName("result");
        ArrayList<IntelResponse> list = new ArrayList<IntelResponse>();
        for (int i = 0; i < result.getLength(); i++) {
            // Add all result to list
            Node node = result.item(i);
            // Closing step 2 yields answers, so this uses parseIntelExterneQuestionResponseResult,
            // unlike the question lists, which use parseIntelResponse. Swapping the parsers would
            // read the wrong fields.
            list.add(XMLParseUtils.parseIntelExterneQuestionResponseResult(mContext, node));
        }
        return list;
    }

    /** Liste des réponses à l'étape 2
     * @param annuaireId
     * @return
     * @throws Exception
     */
    public ArrayList<IntelResponse> digitalGroupIntelQuestionResultList(String annuaireId) throws Exception {
        Element ele; // Recuperation d'un element XML brut
        Map<String, String> params; // liste de paramétres

        params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        // Get Element XML result
        ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionResultList", params));

        // Get result
        NodeList result = ele.getElementsByTagName("result");
        ArrayList<IntelResponse> list = new ArrayList<IntelResponse>();
        for (int i = 0; i < result.getLength(); i++) {
            // Add all result to list
            Node node = result.item(i);
            // Like the close step 2 call, answer lists go through
            // parseIntelExterneQuestionResponseResult.
            list.add(XMLParseUtils.parseIntelExterneQuestionResponseResult(mContext, node));
        }
        return list;
    }

    /** Liste des réponses à l'étape 2 d'une intelligence
     * @param annuaireId
     * @param intelId
     * @return
     * @throws Exception
     */
    public ArrayList<IntelResponse> digitalGroupIntelQuestionResultListIntel(String annuaireId, long intelId) throws Exception {
        Element ele; // Recuperation d'un element XML brut
        Map<String, String> params; // liste de paramétres

        params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("intelid", String.valueOf(intelId));

        // Get Element XML result
        ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionResultListIntel", params));

        // Get result
        NodeList result = ele.getElementsByTagName("result");
        ArrayList<IntelResponse> list = new ArrayList<IntelResponse>();
        for (int i = 0; i < result.getLength(); i++) {
            // Add all result to list
            Node node = result.item(i);
            // This list keeps the answer parser, matching digitalGroupIntelQuestionResultList,
            // with the extra intelid filter sent to the server.
            list.add(XMLParseUtils.parseIntelExterneQuestionResponseResult(mContext, node));
        }
        return list;
    }

}
