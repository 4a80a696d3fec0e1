package com.sollatra.FFTriathlon.controls;

import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.EventCategory;
import com.sollatra.FFTriathlon.objects.crm.FormStep;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumn;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumnData;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.NodeList;

/**
 * Calls the CRM web service and turns each returned result node into a domain object.
 */
public class CRMApi extends BaseApi {

    /**
     * Every list method below follows the same steps. It sends appcode from SessionManager and
     * crmcode from SharedPreferenceHelper, then the method's own keys. It then parses each result
     * node into one element, so the list size equals the number of result nodes.
     */
    public ArrayList<GraphicColumn> getDigitalGraphicColumnYList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "GraphicColumnYList";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        // getElementsByTagName matches "result" elements at any depth in document order, so the
        // list keeps the response's order and would also pick up nested result elements. Any
        // exception from the request or a parser propagates, and no partial list is returned.
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        // This returns the same empty, modifiable list the loop would build. The list methods in
        // this class never return null.
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<GraphicColumn> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parsDigitalGraphicColumnFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Fetches the X-axis data rows. Each result node becomes one GraphicColumnData with no group
     * id set.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnXGetData(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "GraphicColumnXGetData";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<GraphicColumnData> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parsDigitalGraphicColumnXDataFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Sends the same request as getDigitalGraphicColumnXGetData plus a GroupId. The groupId is
     * then stamped on every parsed row, so rows fetched for several groups can be merged and still
     * told apart.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnXGetDataByGroup(String annuaireId, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "GraphicColumnXGetDataByGroup";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        // The key is "GroupId" with this exact casing. Parameter keys reach the service as
        // written, and other calls use lower-case keys such as "groupeid".
        params.put("GroupId", String.valueOf(groupId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<GraphicColumnData> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            GraphicColumnData data = XMLParseUtils.parsDigitalGraphicColumnXDataFromNode(mContext, nl.item(i));
            // This runs after parsing, so it replaces any group id the parser may have read from
            // the node.
            data.setGroupId(groupId);
            list.add(data);
        }

        return list;
    }

    /**
     * Fetches the Y-axis data rows. The Y parser fills the same GraphicColumnData type as the X
     * calls, so callers cannot tell X rows from Y rows by type alone.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnYGetData(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "GraphicColumnYGetData";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<GraphicColumnData> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parsDigitalGraphicColumnYDataFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Same pattern as the X by-group call, using the Y data parser and the same GroupId key. Every
     * returned row carries the requested groupId.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnYGetDataByGroup(String annuaireId, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "GraphicColumnYGetDataByGroup";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("GroupId", String.valueOf(groupId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<GraphicColumnData> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            GraphicColumnData data = XMLParseUtils.parsDigitalGraphicColumnYDataFromNode(mContext, nl.item(i));
            // This overrides whatever group id parsDigitalGraphicColumnYDataFromNode produced.
            data.setGroupId(groupId);
            list.add(data);
        }

        return list;
    }

    /**
     * The V2 endpoint has its own parser, so a V2 response cannot be read with
     * parsDigitalGraphicColumnXDataFromNode or the other way round.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnXGetDataV2(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "GraphicColumnXGetDataV2";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<GraphicColumnData> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parsDigitalGraphicColumnXDataV2FromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Same by-group pattern for the V2 endpoint. Rows are parsed with the V2 parser and then
     * stamped with groupId.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnXGetDataV2ByGroup(String annuaireId, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "GraphicColumnXGetDataV2ByGroup";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("GroupId", String.valueOf(groupId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<GraphicColumnData> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            GraphicColumnData data = XMLParseUtils.parsDigitalGraphicColumnXDataV2FromNode(mContext, nl.item(i));
            // This replaces any group id the V2 parser set.
            data.setGroupId(groupId);
            list.add(data);
        }

        return list;
    }

    /**
     * This call and the profile form calls below all share parseDigitalFormFromNode. A change to
     * that parser affects every form list in this class.
     */
    public ArrayList<Form> getDigitalGroupFormList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "DigitalGroupGetFormList";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Calls "ProfileGetFormList". Only the endpoint name differs from getDigitalGroupFormList.
     */
    public ArrayList<Form> profileGetFormList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "ProfileGetFormList";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * The endpoint called is "OuvrageFormStep", which is spelled differently from this method's
     * name. Each result node becomes one FormStep.
     */
    public ArrayList<FormStep> getOvourageFormStep(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "OuvrageFormStep";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormStep> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseDigitalFormStepFromNode(mContext, nl.item(i)));
        }

        return list;
    }


    /**
     * Each result node becomes one DigitalGraphic, in response order.
     */
    public ArrayList<DigitalGraphic> getDigitalGroupGraphicList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "DigitalGroupGraphicList";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<DigitalGraphic> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parsDigitalGraphicFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Calls "ProfileGetSignalFormList". The results are parsed as ordinary Form objects.
     */
    public ArrayList<Form> getProfileSignalFormList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "ProfileGetSignalFormList";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Treated, awaiting and to-treat forms come from three separate endpoints. Each returns its
     * own list, and nothing here merges them or removes duplicates.
     */
    public ArrayList<Form> getProfileFormTreated(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "ProfileGetFormTreated";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    public ArrayList<Form> getProfileFormAwaiting(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "ProfileGetFormAwaiting";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    public ArrayList<Form> getProfileFormToTreat(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "ProfileGetFormToTreat";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i)));
        }

        return list;
    }


    /**
     * Calls the digital-group category endpoint. getProfileEventCategoryList uses the same parser
     * with the profile endpoint.
     */
    public ArrayList<EventCategory> getEventCategory(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "DigitalGroupGetEventCategoryList";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<EventCategory> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseEventCategoryFromNode(mContext, nl.item(i)));
        }

        return list;
    }


    /**
     * Each result node becomes one Event through the same parser that digitalGroupEventSave uses.
     */
    public ArrayList<Event> digitalGetEventList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "DigitalGroupGetEventList";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Event> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseEventFromNode(mContext, nl.item(i)));
        }

        return list;
    }


    /**
     * Posts a message, then returns every AdsMessage parsed from the response, not just the one
     * that was added. The list is empty when the response has no result node.
     */
    public ArrayList<AdsMessage> addDigitalMessage(String annuaireId, long graphicId, String message) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "DigitalGroupAddMessage";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("groupeid", String.valueOf(graphicId));
        params.put("message", message);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<AdsMessage> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parsDigitalMessageFromNode(mContext, nl.item(i)));
        }

        return list;
    }


    /**
     * Creates or updates one event and returns the event parsed from the response. Unlike the list
     * calls, it returns null when the response holds no result node. Only the first result node is
     * read and any others are ignored. duration and intensity are sent as decimal strings.
     */
    public Event digitalGroupEventSave(String annuaireId, String annuaireName, long graphicId, long eventId, long categoryId, String title, String description, String location, long duration, long intensity, long beginDate, int beginHour, int beginMinute, long endDate, int endHour, int endMinute, String amPm) throws Exception {
        // Each call builds its own SimpleDateFormat because the class is not thread-safe. It
        // formats in the device's default time zone, since no zone is set on it.
        SimpleDateFormat serverFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> params = new HashMap<>();
        final String idURL = "DigitalGroupEventSave";


        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("annuairename", annuaireName);
        // The graphic id is sent under the key "groupeid", as it is in addDigitalMessage.
        params.put("groupeid", String.valueOf(graphicId));
        params.put("eventid", String.valueOf(eventId));
        params.put("categoryid", String.valueOf(categoryId));
        params.put("Title", title);
        params.put("Description", description);
        params.put("Location", location);
        // The device-local wall-clock time always gets a fixed "+01:00" suffix, whatever zone the
        // device is in. A begin of 14:30:00 local is sent as "...T14:30:00+01:00". The hour and
        // minute also go separately in Beginhour and Beginminute.
        params.put("Begindate", serverFormatter.format(new Date(beginDate)) + "+01:00");
        params.put("Beginhour", String.valueOf(beginHour));
        params.put("Beginminute", String.valueOf(beginMinute));
        // The end date follows the same rule as the begin date: device-local time plus the
        // constant "+01:00" suffix.
        params.put("Enddate", serverFormatter.format(new Date(endDate)) + "+01:00");
        params.put("Endhour", String.valueOf(endHour));
        params.put("Endminute", String.valueOf(endMinute));
        params.put("duration", String.valueOf(duration));
        params.put("intensity", String.valueOf(intensity));
        params.put("AMPM", amPm);

        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        // A null here means "no event returned". Callers must check for it before use.
        if (nl.getLength() == 0) {
            return null;
        }

        Event event = XMLParseUtils.parseEventFromNode(mContext, nl.item(0));
        // Long.parseLong throws NumberFormatException for a null or non-numeric annuaireId. This
        // runs after the request has already been sent, so a failure here comes after the server
        // has received the save.
        event.setCreatorId(Long.parseLong(annuaireId));

        return event;
    }

    /**
     * Calls the profile category endpoint. The results are parsed exactly like getEventCategory.
     */
    public ArrayList<EventCategory> getProfileEventCategoryList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "ProfileGetEventCategoryList";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<EventCategory> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseEventCategoryFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Questions and their items are fetched by two separate calls, each returning a flat list
     * keyed only by annuaireId.
     */
    public ArrayList<FormQuestion> getDigitalEventQuestions(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "DigitalGroupGetEventCategoryQuestion";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestion> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseEventQuestionFromNode(mContext, nl.item(i)));
        }

        return list;
    }

    /**
     * Each result node becomes one FormQuestionItem. Nothing here links an item to its question.
     */
    public ArrayList<FormQuestionItem> getDigitalEventItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        final String idURL = "DigitalGroupGetEventCategoryQuestionItem";

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod(idURL, params)).getElementsByTagName("result");

        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestionItem> list = new ArrayList<>();

        for (int i = 0; i < nl.getLength(); i++) {
            list.add(XMLParseUtils.parseEventItemFromNode(mContext, nl.item(i)));
        }

        return list;
    }
}
