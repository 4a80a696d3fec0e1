package com.sollatra.FFTriathlon.controls;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControlImpl;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.FormationGroup;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.Doc;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.FormEvent;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.objects.crm.store.Store;
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder;
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct;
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
 * Each method here posts a map of form fields to one named remote method through callApiMethod,
 * parses the reply with SoapHttpApi.getDomElement, and turns each matching element into an object.
 * getElementsByTagName searches the whole document at any depth, in document order, so a "result"
 * element nested inside another "result" is also picked up. Any exception from the call, the parse
 * or a parser helper is thrown to the caller, and no partial list is returned.
 */
public class CRMApi extends BaseApi {

    /**
     * Returns the documents for the given annuaire id, in reply order, using the same node parser
     * as formationGetDocumentationList and storeGetListDoc. An empty reply gives an empty list,
     * never null.
     */
    public ArrayList<Doc> ouvrageGetDocumentationList(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        // appcode and crmcode are sent on every call in this class. HashMap keys are
        // case-sensitive, so "annuaireid", "annuaireId" and "Annuaireid" are different keys. Keep
        // each method's spelling as it is, because changing the case changes the field name put in
        // the map.
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("OuvrageGetDocumentationList", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        NodeList nl = doc.getElementsByTagName("result");

        ArrayList<Doc> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Doc parsedEvent = XMLParseUtils.parseOvourageDocumentFromNode(mContext, node);
            results.add(parsedEvent);
        }
        return results;
    }

    // Digital Ouvrage Formation

    public ArrayList<FormationGroup> formationGetListFormationGroupe(String id) throws Exception{
        // Note the "annuaireId" key with a capital I, unlike most formation methods, which use
        // "annuaireid".
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("FormationGetListFormationGroupe", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        NodeList nl = doc.getElementsByTagName("result");

        ArrayList<FormationGroup> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            FormationGroup parsedEvent = XMLParseUtils.parseFormationGroupFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<FormEvent> formationGetFormEvent(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("FormationGetFormEvent", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        NodeList nl = doc.getElementsByTagName("result");
        // Returns a new, empty, modifiable list when there are no results, the same as the loop
        // would give. Callers can rely on a non-null list.
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<FormEvent> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // getChildNodes also returns whitespace text nodes named "#text". They match no branch
            // below and are skipped. Children with any other unknown name are ignored too, so a
            // FormEvent keeps its default values for every field the reply leaves out.
            NodeList nl2 = node.getChildNodes();
            FormEvent jo = new FormEvent();
            for(int i3 = 0; i3 < nl2.getLength(); i3++) {
                Node node2 = nl2.item(i3);
                String value = node2.getTextContent();

                // Names are matched exactly and are case-sensitive. Long.parseLong throws
                // NumberFormatException on empty or non-numeric text, for example an empty
                // <EventId/>. That exception aborts the whole call, so one bad row means no list
                // at all.
                if (node2.getNodeName().equals("EventId")){
                    jo.setEventId(Long.parseLong(value));
                } else if (node2.getNodeName().equals("GroupeId")){
                    jo.setGroupId(Long.parseLong(value));
                } else if (node2.getNodeName().equals("OuvrageFormId")){
                    jo.setFormId(Long.parseLong(value));
                } else if (node2.getNodeName().equals("EventCatId")){
                    jo.setCatId(Long.parseLong(value));
                } else if (node2.getNodeName().equals("EventTitle")){
                    jo.setEventTitle(value);
                } else if (node2.getNodeName().equals("PeriodeId")){
                    jo.setPeriodId(Long.parseLong(value));
                } else if (node2.getNodeName().equals("EventBeginDate")){
                    // The SOAP date text is converted to a long by
                    // BaseWSControlImpl.getSOAPDateLong. This is the only field in the loop that
                    // is not parsed here directly.
                    jo.setBeginDate(BaseWSControlImpl.getSOAPDateLong(value));
                }

            }
            // The event is added even if none of its children matched, so the result has exactly
            // one entry per "result" element.
            results.add(jo);
        }



        return results;
    }

    public ArrayList<Event> formationGetEventList(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("FormationGetEventList", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        NodeList nl = doc.getElementsByTagName("result");
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<Event> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Event parsedEvent = XMLParseUtils.parseEventFromNode(mContext, node);
            results.add(parsedEvent);

        }

        return results;
    }

    public ArrayList<FormQuestion> formationGetEventListQuestion(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("FormationGetEventListQuestion", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        NodeList nl = doc.getElementsByTagName("result");
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<FormQuestion> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            FormQuestion parsedEvent = XMLParseUtils.parseEventQuestionFromNode(mContext, node);
            results.add(parsedEvent);

        }

        return results;
    }

    public ArrayList<FormQuestionItem> formationGetEventListQuestionItem(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("FormationGetEventListQuestionItem", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        NodeList nl = doc.getElementsByTagName("result");
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<FormQuestionItem> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            FormQuestionItem parsedEvent = XMLParseUtils.parseEventItemFromNode(mContext, node);
            results.add(parsedEvent);

        }

        return results;
    }

    public ArrayList<OvourageTeam> formationGetTeamList(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("FormationGetTeamList", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        final org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<OvourageTeam> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            OvourageTeam parsedEvent = XMLParseUtils.parsDigitalTeamFromNode(mContext, node);
            results.add(parsedEvent);

        }

        return results;
    }

    public ArrayList<Form> formationGetFormList(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("FormationGetFormList", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        final org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<com.sollatra.FFTriathlon.objects.Form> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Form parsedEvent = XMLParseUtils.parseDigitalFormFromNode(mContext, node);
            results.add(parsedEvent);

        }

        return results;
    }

    public ArrayList<AdsMessage> formationGetMessageList(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("FormationGetMessageList", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        final org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<AdsMessage> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            AdsMessage parsedEvent = XMLParseUtils.parsDigitalMessageFromNode(mContext, node);
            results.add(parsedEvent);

        }

        return results;
    }

    /**
     * Lists who has read a message. The id is sent in decimal, so messageId 42 goes out as "42".
     * Unlike formationGetFormEvent and the other list methods, there is no early return: an empty
     * reply simply skips the loop.
     */
    public ArrayList<OvourageTeam> formationGetMessageReadList(String annuaireId, long messageId) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        // This is the only method in the class that takes crmcode from Configs.getCRMCode()
        // instead of SharedPreferenceHelper. Changing the source changes which code this one call
        // sends.
        postElements.put("crmcode", Configs.getCRMCode());
        postElements.put("annuaireid", annuaireId);
        postElements.put("messageid", String.valueOf(messageId));

        ArrayList<OvourageTeam> vl = new ArrayList<>();

        String resultServer = this.callApiMethod("FormationGetMessageReadList", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        final org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");

        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            OvourageTeam parsedGroup = XMLParseUtils.parseDigitalGroupGetMessageReadList(mContext, node);
            vl.add(parsedGroup);
        }

        return vl;
    }

    /**
     * Posts a message to a group and returns whatever "result" elements the reply contains, parsed
     * like formationGetMessageList. Returns an empty list when the reply has none.
     */
    public ArrayList<AdsMessage> formationAddMessage(String id, long groupeId, String message) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);
        postElements.put("groupeid", String.valueOf(groupeId));
        postElements.put("message", message);

        String resultServer = this.callApiMethod("FormationAddMessage", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        final org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<AdsMessage> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            AdsMessage parsedEvent = XMLParseUtils.parsDigitalMessageFromNode(mContext, node);
            results.add(parsedEvent);

        }

        return results;
    }

    public long formationFormSave(Form xform, String id, long periodeId) throws Exception{
        // A new SimpleDateFormat is built for each call. The class is not thread-safe, so keeping
        // the instance local avoids sharing it between threads. No time zone or locale is set, so
        // the device defaults decide the wall-clock time and the offset that are sent.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // "Annuaireid" and "FormId" are capitalised here, unlike the lower-case keys in most other
        // methods. Each key goes into the map exactly as written.
        postElements.put("Annuaireid", id);
        postElements.put("FormId", String.valueOf(xform.getId()));
        postElements.put("themeid", String.valueOf(xform.getThemeId()));
        postElements.put("groupeid", String.valueOf(xform.getProjectId()));
        postElements.put("eventid", String.valueOf(xform.getEventId()));
        postElements.put("responsepereid", String.valueOf(xform.getParentResponseId()));
        // seizuredate carries the form's response date, written with the pattern above, for
        // example "...T14:05:09" followed by the zone offset.
        postElements.put("seizuredate", sf.format(xform.getResponseDate()));
        postElements.put("periodeid", String.valueOf(periodeId));

        String resultServer = this.callApiMethod("FormationFormSave", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("responseid");

        // Only the first "responseid" element is read. If the reply has none, item(0) returns null
        // and the call throws a NullPointerException. Non-numeric text throws
        // NumberFormatException. Either way, no id is returned.
        long resultId = Long.parseLong(nl.item(0).getTextContent());

        return resultId;
    }

    /**
     * Sends the response id as "lareponse" and returns the count found in the first "nb" element
     * of the reply.
     */
    public int formationFormEnd(long formResponseId, String annuaireId) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("Annuaireid", annuaireId);
        postElements.put("lareponse", String.valueOf(formResponseId));

        String resultServer = this.callApiMethod("FormationFormEnd", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("nb");

        // Works like formationFormSave: if "nb" is missing, item(0) is null and the call throws.
        // Integer.parseInt rejects values outside the int range, so "3000000000" throws instead of
        // wrapping.
        int resultNb = Integer.parseInt(nl.item(0).getTextContent());

        return resultNb;
    }

    /**
     * Lists the themes for a section. The section string is sent as "section" and is also copied
     * onto every returned item.
     */
    public ArrayList<Fournisseur> dynamicformGetThemeList(String type) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("section", type);

        String resultServer = this.callApiMethod("DynamicformGetThemeList", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        final org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        if(nl.getLength()==0){
            return new ArrayList<>();
        }

        ArrayList<Fournisseur> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Fournisseur parsedEvent = XMLParseUtils.parseOvourageThemeFromNode(mContext, node);
            // Overwrites whatever type the parser set with the requested section. Every item
            // returned from one call therefore has the same type.
            parsedEvent.setType(type);
            results.add(parsedEvent);
        }

        return results;
    }

    /**
     * Marks a message as read at the given time. timestamp is in milliseconds since the epoch,
     * because that is what new Date(long) expects. Passing seconds would send a time close to the
     * epoch: 1000 means one second after it, not one thousand.
     */
    public void formationGetMessageRead(String annuaireid, long messageId, long timestamp) throws Exception{
        // This uses the same pattern and the same device-default zone as formationFormSave, so
        // both send times in one format.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        String dateFormatted = sf.format(new Date(timestamp));

        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", annuaireid);
        postElements.put("messageid", String.valueOf(messageId));
        postElements.put("ladate", dateFormatted);

        String resultServer = this.callApiMethod("FormationGetMessageRead", postElements);
        // The reply is parsed but nothing is read from it, and the method returns nothing.
        SoapHttpApi.getDomElement(resultServer);

    }

    /**
     * Same shape and parser as ouvrageGetDocumentationList. Only the remote method name differs.
     */
    public ArrayList<Doc> formationGetDocumentationList(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireid", id);

        String resultServer = this.callApiMethod("FormationGetDocumentationList", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        NodeList nl = doc.getElementsByTagName("result");
        ArrayList<Doc> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Doc parsedEvent = XMLParseUtils.parseOvourageDocumentFromNode(mContext, node);
            results.add(parsedEvent);
        }
        return results;
    }

    //Store Methods
    public ArrayList<Store> storeGetListStoreV2(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreGetListStoreV2", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<Store> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Store parsedEvent = XMLParseUtils.parseStoreFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<Store> storeGetListManageStore(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreGetListManageStore", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<Store> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // This uses the same parser as storeGetListStoreV2, so both store lists return the
            // same Store shape. Only the remote method called is different.
            Store parsedEvent = XMLParseUtils.parseStoreFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<Doc> storeGetListDoc(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreGetListDoc", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<Doc> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // Store documents are parsed with the same node parser as the ouvrage and formation
            // document lists.
            Doc parsedEvent = XMLParseUtils.parseOvourageDocumentFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<OvourageStructure> storeGetListFamily(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreGetListFamily", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<OvourageStructure> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            OvourageStructure parsedEvent = XMLParseUtils.parseStoreFamilyFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<OvourageStructure> storeGetListSubFamily(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreGetListSubFamily", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<OvourageStructure> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            OvourageStructure parsedEvent = XMLParseUtils.parseStoreSubFamilyFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<Fournisseur> storeGetListFournisseur(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreGetListFournisseur", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<Fournisseur> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Fournisseur parsedEvent = XMLParseUtils.parseStoreFournisseurFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<StoreProduct> storeGetListManageProduct(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreGetListManageProduct", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<StoreProduct> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // Managed products and plain products share parseStoreProductFromNode. A change to
            // that parser affects both lists.
            StoreProduct parsedEvent = XMLParseUtils.parseStoreProductFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<StoreProduct> storeGetListProduct(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreGetListProduct", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<StoreProduct> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            StoreProduct parsedEvent = XMLParseUtils.parseStoreProductFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }

    public ArrayList<StoreOrder> storeOrderListV2(String id) throws Exception{
        Map<String , String> postElements = new HashMap<>();
        postElements.put("appcode", new SessionManager(mContext).getAppCode());
        postElements.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        postElements.put("annuaireId", id);

        String resultServer = this.callApiMethod("StoreOrderListV2", postElements);
        Document doc = SoapHttpApi.getDomElement(resultServer);
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("result");
        ArrayList<StoreOrder> results = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // Orders are returned in the order their "result" elements appear in the reply. No
            // sorting is done here.
            StoreOrder parsedEvent = XMLParseUtils.parseStoreOrderFromNode(mContext, node);
            results.add(parsedEvent);
        }

        return results;
    }


}
