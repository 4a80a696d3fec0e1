package com.sollatra.FFTriathlon.controls;

import android.text.TextUtils;
import android.util.Pair;

import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.DR;
import com.sollatra.FFTriathlon.objects.crm.DRConfigObject;
import com.sollatra.FFTriathlon.objects.crm.DRData;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.FormStep;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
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
 * Client for the CRM SOAP methods. Each call builds a fresh parameter map carrying the app code
 * and CRM code, sends it under a SOAP method name, and reads the reply as a DOM document. Network
 * and parsing exceptions are not caught here and reach the caller.
 */
public class CRMApi extends BaseApi {

    public String digitalGroupGetXMLChartConfig(String annuaireId, long chartId) throws Exception {
	    Map<String, String> params = new HashMap<>();
	    // crmcode here comes from Configs, while the Dynamicform calls read it from
	    // SharedPreferenceHelper. Keep each method's source unchanged unless the server side
	    // changes too.
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", Configs.getCRMCode());
	    params.put("annuaireid", String.valueOf(annuaireId));
	    params.put("groupeid", String.valueOf(chartId));

	    Document document = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetXMLChartConfig", params));

	    NodeList nodeList = document.getElementsByTagName("DigitalGroupGetXMLChartConfigResult");
	    // Only the first matching element is read. If the reply has none, item(0) returns null and
	    // getTextContent throws NullPointerException. The element's raw text content is returned
	    // without further parsing.
	    return nodeList.item(0).getTextContent();
	}

	public String digitalGroupGetXMLChartData(String annuaireId, long chartId, String filterIds) throws Exception {
	    Map<String, String> params = new HashMap<>();
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", Configs.getCRMCode());
	    params.put("annuaireid", String.valueOf(annuaireId));
	    params.put("groupeid", String.valueOf(chartId));
	    // filterIds is sent under the chartid key, while chartId goes under groupeid. The server
	    // keys, not the Java names, decide what each value means.
	    params.put("chartid", filterIds);

	    Document document = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetXMLChartData", params));

	    NodeList nodeList = document.getElementsByTagName("DigitalGroupGetXMLChartDataResult");
	    // Only the first matching element is read. A reply without it makes item(0) null and this
	    // line throws NullPointerException.
	    return nodeList.item(0).getTextContent();
	}
	

        
        /**
         * Marks a message as read as of lastLoadMilis, sent as the ladate parameter.
         */
        public void readMessage(String annuaireId, long nDefisMessageId, long lastLoadMilis) throws Exception {
            
            // date formatter 
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // SimpleDateFormat uses the device's default time zone, so this is wall-clock time in
            // that zone, without milliseconds.
            String requiredDate = df.format(new Date(lastLoadMilis));
            // The offset is a fixed literal, appended whatever the device zone is. For example,
            // lastLoadMilis 0 on a device set to UTC gives "1970-01-01T00:00:00+01:00".
            requiredDate += "+01:00";
            
	    Map<String, String> params = new HashMap<>();
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
	    params.put("annuaireid", annuaireId);
	    params.put("messageid", String.valueOf(nDefisMessageId));
            params.put("ladate",requiredDate );
	    // The reply is parsed only to surface errors. Its content is discarded, so failure shows
	    // up only as a thrown exception.
	    SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetMessageRead", params));
    	}
        
        public ArrayList<OvourageTeam> digitalGroupGetMessageReadList(String annuaireId, long nDefisMessageId) throws Exception {
            Map<String, String> params = new HashMap<>();

            params.put("appcode", new SessionManager(mContext).getAppCode());
            params.put("crmcode", Configs.getCRMCode());
            params.put("annuaireid", annuaireId);
            params.put("messageid", String.valueOf(nDefisMessageId));
            Document document = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetMessageReadList", params));
            ArrayList<OvourageTeam> items = new ArrayList<>();
            // getElementsByTagName matches "result" elements at any depth, in document order, so
            // list order follows the reply.
            NodeList nodeList = document.getElementsByTagName("result");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                OvourageTeam item =  XMLParseUtils.parseDigitalGroupGetMessageReadList(mContext,node);
                items.add(item);
                
            }
            return items;
        }
        
        public ArrayList<DR> getDataRepositoryList(String annuaireId, String section) throws Exception {
            Map<String, String> params = new HashMap<>();

            params.put("appcode", new SessionManager(mContext).getAppCode());
            params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
            params.put("annuaireid", annuaireId);
            params.put("section", section);
            Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformGetDataRepositoryList", params));
            NodeList nodes = document.getElementsByTagName("result");
            ArrayList<DR> drs = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                DR  dr = XMLParseUtils.parseDRFromNode(mContext, node);
                drs.add(dr);
            }

            return drs;
        }
        
        public ArrayList<DRConfigObject> getDataRepositoryConfig(String annuaireId, long  refID) throws Exception {
            Map<String, String> params = new HashMap<>();

            params.put("appcode", new SessionManager(mContext).getAppCode());
            params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
            params.put("annuaireid", annuaireId);

            params.put("refid", String.valueOf(refID));
            Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformGetDataRepositoryConfig", params));
            NodeList nodes = document.getElementsByTagName("result");
            ArrayList<DRConfigObject> drs = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                DRConfigObject  dr = XMLParseUtils.parseDRConfigObjectFromNode(mContext, node);
                drs.add(dr);
            }

            return drs;
    }
        
        public ArrayList<DRData> getDataRepositoryGetData(String annuaireId, long  refID) throws Exception {
            Map<String, String> params = new HashMap<>();

            params.put("appcode", new SessionManager(mContext).getAppCode());
            params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
            params.put("annuaireid", annuaireId);

            params.put("refid", String.valueOf(refID));
            Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformGetDataRepositoryGetData", params));
            NodeList nodes = document.getElementsByTagName("result");
            ArrayList<DRData> drs = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                DRData  dr = XMLParseUtils.parseDRDataFromNode(mContext, node);
                // orderId is the 1-based position in the reply, so the third result gets 3. refId
                // is copied from the argument so each row stays tied to the repository it was
                // fetched for.
                dr.setOrderId(i+1);
                dr.setRefId(refID);
                drs.add(dr);
            }

            return drs;
    }
        
        public ArrayList<Pair <String,String >> getEventQuestionLinkedItem(String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);

		Document document = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetEventCategoryQuestionLinkedItem", params));
		NodeList nodes = document.getElementsByTagName("result");
                
		// An empty reply yields a new empty list, never null. The same holds for the other list
		// methods.
		if (nodes.getLength() == 0) {
			return new ArrayList<>();
		}
                
                ArrayList<Pair <String,String >> linkedItems = new ArrayList<>();
                for(int i =0 ; i< nodes.getLength();i++)
                {
                    Node node = nodes.item(i);
                    // Child lists include whitespace text nodes. Their names match neither tag, so
                    // they are ignored.
                    NodeList nodeList = node.getChildNodes();
                    // A tag missing from a result leaves "" in the pair rather than null.
                    String questionId ="";
                    String itemId = "";
                    for(int j = 0 ; j < nodeList.getLength();j++)
                    {
                        // node is reused for the child, so the outer result node is no longer
                        // reachable after this line.
                        node  = nodeList.item(j);
                        
                        String value = node.getTextContent();
                        // The pair's first element holds the EventCatQuestId text and its second
                        // the EventCatQItemId text, whatever the local variable names suggest.
                        // Keep this order when reading the pair.
                        if(node.getNodeName().equals("EventCatQuestId"))
                        {
                            itemId = value;
                            
                        }
                        else if(node.getNodeName().equals("EventCatQItemId"))
                        {
                            questionId = value;
                        }
                        
                        
                    }
                    Pair<String, String> pair = new Pair<>(itemId, questionId);
                    linkedItems.add(pair);
                }
                
                
                
                return linkedItems;
    }
	
	public ArrayList<FormQuestion> getDynamicformGetQuestion(String annuaireId, String section) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("section", section);

		Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformGetQuestion", params));
		NodeList nodes = document.getElementsByTagName("result");

		if (nodes.getLength() == 0) {
			return new ArrayList<>();
		}

		ArrayList<FormQuestion> formQuestions = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			FormQuestion formQuestion = XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, node);
			formQuestions.add(formQuestion);
		}
		return formQuestions;
        }
	
	
	public ArrayList<FormQuestionItem> dynamicformGetQuestionItem(String annuaireId, String section) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("section", section);

		Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformGetQuestionItem", params));
		NodeList nodes = document.getElementsByTagName("result");

		if (nodes.getLength() == 0) {
			return new ArrayList<>();
		}

		ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			FormQuestionItem formQuestionItem = XMLParseUtils.parseOvourageItemFromNode(mContext, node);
			formQuestionItems.add(formQuestionItem);
		}
		return formQuestionItems;
	}
	public ArrayList<Pair <String,String >> dynamicformGetQuestionLinkedItem(String annuaireId, String section) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("section", section);

		Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformGetQuestionLinkedItem", params));
		NodeList nodes = document.getElementsByTagName("result");
                
		if (nodes.getLength() == 0) {
			return new ArrayList<>();
		}
                ArrayList<Pair <String,String >> linkedItems = new ArrayList<>();
                for(int i =0 ; i< nodes.getLength();i++)
                {
                    Node node = nodes.item(i);
                    NodeList nodeList = node.getChildNodes();
                    String questionId ="";
                    String itemId = "";
                    for(int j = 0 ; j < nodeList.getLength();j++)
                    {
                        node  = nodeList.item(j);
                        
                        String value = node.getTextContent();
                        // The pair's first element holds the OuvrageFormQuestId text and its
                        // second the OuvrageFormQItemId text, whatever the local variable names
                        // suggest. Keep this order when reading the pair.
                        if(node.getNodeName().equals("OuvrageFormQuestId"))
                        {
                            itemId = value;
                            
                        }
                        else if(node.getNodeName().equals("OuvrageFormQItemId"))
                        {
                            questionId = value;
                        }
                        
                        
                    }
                    Pair<String, String> pair = new Pair<>(itemId, questionId);
                    linkedItems.add(pair);
                }
		return linkedItems;
	}
	public ArrayList<Pair<Long, Long>> dynamicformGetQuestionLinkedProfileItem(String annuaireId, String section) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("section", section);

		Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformGetQuestionLinkedProfileItem", params));
		NodeList nodes = document.getElementsByTagName("result");

		if (nodes.getLength() == 0) {
			return new ArrayList<>();
		}

		ArrayList<Pair<Long, Long>> linkedItems = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			NodeList nodeList = node.getChildNodes();
			long questionId = 0;
			long itemId = 0;
			for (int j = 0; j < nodeList.getLength(); j++) {
				node = nodeList.item(j);

				String value = node.getTextContent();
				if (node.getNodeName().equals("ProfileQuestId")) {
					// Long.parseLong throws NumberFormatException on empty or non-numeric text,
					// which aborts the whole call. If a tag repeats within one result, the last
					// value wins.
					questionId = Long.parseLong(value);
				} else if (node.getNodeName().equals("ProfileQItemId")) {
					itemId = Long.parseLong(value);
				}
			}
			// This pair is (ProfileQuestId, ProfileQItemId). A tag missing from a result leaves 0
			// in its slot.
			Pair<Long, Long> pair = new Pair<>(questionId, itemId);
			linkedItems.add(pair);
		}
		return linkedItems;
	}


        
	/**
	 * Get Form list.
	 */
	public ArrayList<Form> dynamicformFormList(String annuaireId, String section) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("section", section);

		Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformFormList", params));
		NodeList nodes = document.getElementsByTagName("result");

		if (nodes.getLength() == 0) {
			return new ArrayList<>();
		}

		ArrayList<Form> forms = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			Form form = XMLParseUtils.parseDigitalFormFromNode(mContext, node);
			forms.add(form);
		}
		return forms;
	}



        
        /**
         * Get step list
         */
        public ArrayList<FormStep> dynamicformGetStepList(String annuaireId, String section) throws Exception 
        {
	    Map<String, String> params = new HashMap<>();
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
	    params.put("annuaireid", annuaireId);
	    params.put("section", section);

	    Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformGetStepList", params));
	    NodeList nodes = document.getElementsByTagName("result");

	    if (nodes.getLength() == 0) {
	        return new ArrayList<>();
	    }

	    ArrayList<FormStep> steps = new ArrayList<>();
	    for (int i = 0; i < nodes.getLength(); i++) {
	        Node node = nodes.item(i);
	        FormStep digitalFormStep = XMLParseUtils.parseDigitalFormStepFromNode(mContext, node);
	        steps.add(digitalFormStep);
	    }
	    return steps;
        }

	/**
	 * Lists the question items of one form response, one item per result node.
	 */
	public ArrayList<FormQuestionItem> dynamicformListResponseQuestion(long formId, long responseId) throws Exception {
	    Map<String, String> params = new HashMap<>();
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", Configs.getCRMCode());
	    params.put("formid", formId + "");
	    params.put("responseid", String.valueOf(responseId));

	    Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformListResponseQuestion", params));
	    NodeList nodes = document.getElementsByTagName("result");

	    if (nodes.getLength() == 0) {
	        return new ArrayList<>();
	    }

	    ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();

	    for (int i = 0; i < nodes.getLength(); i++) {
	        Node node = nodes.item(i);
	        FormQuestionItem item = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, node);
	        // Nodes the parser returns null for are dropped, so the list can be shorter than the
	        // number of results.
	        if (item != null)
	            formQuestionItems.add(item);
	    }

	    return formQuestionItems;
	}

	public ArrayList<FormQuestionItem> dynamicformListResponseQuestionItem(String responseId, String questionId) throws Exception {
	    Map<String, String> params = new HashMap<>();
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", Configs.getCRMCode());
	    params.put("responseid", responseId);
	    params.put("questionid", questionId);

	    Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformListResponseQuestionItem", params));
	    NodeList nodes = document.getElementsByTagName("result");

	    if (nodes.getLength() == 0) {
	        return new ArrayList<>();
	    }

	    ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();

	    for (int i = 0; i < nodes.getLength(); i++) {
	        Node node = nodes.item(i);

	        FormQuestionItem formQuestionItem = new FormQuestionItem();
	        // The argument is the default question id. An OuvrageFormQuestId child, if present,
	        // overrides it.
	        formQuestionItem.setQuestionId(questionId);
	        for (int j = 0; j < node.getChildNodes().getLength(); j++) {
	            Node childNode = node.getChildNodes().item(j);
	            String textContent = childNode.getTextContent();
	            // Both tags set the id. If both appear, the one later in document order wins.
	            if (childNode.getNodeName().equals("OuvrageFormQItemId")
	                    || childNode.getNodeName().equals("ItemId")) {
	                formQuestionItem.setId(textContent);
	            } else if (childNode.getNodeName().equals("OuvrageFormQuestId")) {
	                formQuestionItem.setQuestionId(textContent);
	            } else if (childNode.getNodeName().equals("ResponseGroupeId")) {
                        // parseLong throws on empty or non-numeric text, which aborts the whole
                        // call.
                        formQuestionItem.setSectionId(Long.parseLong(textContent));
	            } else if (childNode.getNodeName().equals("OuvrageFormQuestIdPere")) {
	                formQuestionItem.setLinkedQuestionId(textContent);
	            }
	        }

	        formQuestionItems.add(formQuestionItem);
	    }

	    return formQuestionItems;
	}

	public ArrayList<Long> dynamicformListResponseQuestionGroup(String responseId, String questionId) throws Exception {
	    Map<String, String> params = new HashMap<>();
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", Configs.getCRMCode());
	    params.put("responseid", responseId);
	    params.put("questionid", questionId);

	    Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformListResponseQuestionGroup", params));
	    NodeList nodes = document.getElementsByTagName("result");

	    if (nodes.getLength() == 0) {
	        return new ArrayList<>();
	    }

	    ArrayList<Long> formResponseGroups = new ArrayList<>();

	    for (int i = 0; i < nodes.getLength(); i++) {
	        Node node = nodes.item(i);
	        for (int j = 0; j < node.getChildNodes().getLength(); j++) {
	            Node childNode = node.getChildNodes().item(j);
	            String textContent = childNode.getTextContent();
	            if (childNode.getNodeName().equals("ResponseGroupeId")) {
	                // Every ResponseGroupeId child adds an entry. Duplicates are kept, and order
	                // follows the reply.
	                formResponseGroups.add(Long.parseLong(textContent));
	            }
	        }
	    }
	    return formResponseGroups;
	}
	public Map<Long, String> dynamicformListResponseQuestionGroup2(String responseId, String questionId) throws Exception {
	    Map<String, String> params = new HashMap<>();
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", Configs.getCRMCode());
	    params.put("responseid", responseId);
	    params.put("questionid", questionId);

	    Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformListResponseQuestionGroup", params));
	    NodeList nodes = document.getElementsByTagName("result");

	    // In a HashMap, iteration order is unrelated to reply order, and a repeated
	    // ResponseGroupeId keeps the last AnnuaireId seen.
	    Map<Long, String> formResponseGroups = new HashMap<>();

	    for (int i = 0; i < nodes.getLength(); i++) {
	        Node node = nodes.item(i);
	        // A result without ResponseGroupeId is stored under key 0 if it has an AnnuaireId.
	        long formResponseGroupId = 0;
	        String annuaireId = null;
	        for (int j = 0; j < node.getChildNodes().getLength(); j++) {
	            Node childNode = node.getChildNodes().item(j);
	            String textContent = childNode.getTextContent();
	            if (childNode.getNodeName().equals("ResponseGroupeId")) {
	                formResponseGroupId = Long.parseLong(textContent);
	            }
	            else if(childNode.getNodeName().equals("AnnuaireId")){
	                annuaireId = textContent;
	            }
	        }
	        // Results whose AnnuaireId is missing or empty are skipped entirely.
	        if(!TextUtils.isEmpty(annuaireId))
	            formResponseGroups.put(formResponseGroupId, annuaireId);
	    }
	    return formResponseGroups;
	}

	/**
	 * Lists the questions answered inside one response group. Each item is bound to questionId and
	 * formResponseGroupId.
	 */
	public ArrayList<FormQuestionItem> dynamicformListResponseQuestionGroupQuestion(long formId, String responseId, String questionId, long formResponseGroupId) throws Exception {
	    Map<String, String> params = new HashMap<>();
	    params.put("appcode", new SessionManager(mContext).getAppCode());
	    params.put("crmcode", Configs.getCRMCode());
	    params.put("formid", formId + "");
	    params.put("questionId", questionId);
	    params.put("groupeid", String.valueOf(formResponseGroupId));

	    Document document = SoapHttpApi.getDomElement(callApiMethod("DynamicformListResponseQuestionGroupQuestion", params));
	    NodeList nodes = document.getElementsByTagName("result");

	    if (nodes.getLength() == 0) {
	        return new ArrayList<>();
	    }

	    ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();


	    for (int i = 0; i < nodes.getLength(); i++) {
	        Node node = nodes.item(i);
	        FormQuestionItem item = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, node);
	        // Nodes the parser returns null for are dropped, so the list can be shorter than the
	        // number of results.
	        if (item != null) {
	            // The arguments overwrite the linked question id and section id the parser set,
	            // tying every returned item to this question and group.
	            item.setLinkedQuestionId(questionId);
	            item.setSectionId(formResponseGroupId);
	            formQuestionItems.add(item);
	        }
	    }
	    return formQuestionItems;
	}
        
        public ArrayList<Event> digitalGroupGetEventTemplateList(String annuaireId) throws Exception 
        {
            Map<String, String> params = new HashMap<>();
            params.put("appcode", new SessionManager(mContext).getAppCode());
            params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
            params.put("annuaireid", annuaireId);
            Document document = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetEventTemplateList", params));
            NodeList nodes = document.getElementsByTagName("result");
            if (nodes.getLength() == 0) 
            {
                    return new ArrayList<>();
            }
            ArrayList<Event> events = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) 
            {
                Node node = nodes.item(i);
                Event event = XMLParseUtils.parseEventFromNode(mContext, node);
                events.add(event);
            }
            return events;
        }
        
        public ArrayList<FormQuestionItem> digitalGroupGetEventTemplateListResponses(String responseId) throws Exception 
        {
            Map<String, String> params = new HashMap<>();
            params.put("appcode", new SessionManager(mContext).getAppCode());
            params.put("crmcode", Configs.getCRMCode());
            params.put("annuaireid", responseId);

            Document document = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetEventTemplateListResponses", params));
            NodeList nodes = document.getElementsByTagName("result");
            if (nodes.getLength() == 0) 
            {
                    return new ArrayList<>();
            }

            ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();


            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                FormQuestionItem item = XMLParseUtils.parseEventResponseListQuestionFromNode(mContext, node);
                // Nodes the parser returns null for are dropped.
                if (item != null)
                    formQuestionItems.add(item);
            }
            return formQuestionItems;
        }
        
    
}
