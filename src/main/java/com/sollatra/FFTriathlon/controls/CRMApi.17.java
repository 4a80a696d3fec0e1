package com.sollatra.FFTriathlon.controls;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.controls.ws.intel.AccessTask;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.AdsCategory;
import com.sollatra.FFTriathlon.objects.crm.Booking;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.Media;
import com.sollatra.FFTriathlon.objects.crm.MediaField;
import com.sollatra.FFTriathlon.objects.crm.MediaSequence;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelStep2Action;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client for the CRM SOAP methods. Every call builds a parameter map starting with appcode, sends
 * it through callApiMethod, parses the reply as DOM and reads the "result" elements. List methods
 * return an empty list when no result element comes back. Single-value methods read only the first
 * match of their tag.
 */
public class CRMApi extends BaseApi
{

	/**
	 * Lists the question items of an event template form
	 * 
	 * @param formId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<FormQuestionItem> digitalGroupGetEventTemplateListQuestionItem(String formId) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", Configs.getCRMCode());		
		params.put("ResponseId", formId);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("DigitalGroupGetEventTemplateListQuestionItem", params))
				.getElementsByTagName("result");
		// Returns a fresh empty list on no results, the same outcome the loop below would give.
		if (nodes.getLength() == 0)
		{
			return new ArrayList<FormQuestionItem>();
		}
		ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();

		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			FormQuestionItem item = new FormQuestionItem();
			// getChildNodes also yields whitespace text nodes named "#text". They match no branch
			// and are skipped.
			for (int j = 0; j < node.getChildNodes().getLength(); j++)
			{
				Node node1 = node.getChildNodes().item(j);
				String value = node1.getTextContent();

				// Both tag names feed the same id. If a result carries both, the one later in
				// document order wins.
				if (node1.getNodeName().equals("EventCatQItemId") || node1.getNodeName().equals("ItemId"))
				{
					item.setId(value);
				}
				else if (node1.getNodeName().equals("EventCatQuestId"))
				{
					item.setQuestionId(value);
				}
				else if (node1.getNodeName().equals("EventId"))
				{
					// Long.parseLong throws on empty or non-numeric text. One bad EventId fails
					// the whole call, and no partial list is returned.
					item.setFormId(Long.parseLong(value));
				}
			}
			items.add(item);
		}

		return items;
	}

	/**
	 * Create an event from a template
	 * 
	 * @param utilisateurId
	 * @param formId
	 * @param title
	 * @return
	 * @throws Exception
	 */
	public Event digitalGroupGetEventTemplateCreate(String utilisateurId, long formId, String title)
			throws Exception
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireid", utilisateurId);
		params.put("EventId", String.valueOf(formId));
		// A null title is sent as an empty string so the parameter is always present.
		params.put("templatetitle", title == null ? "" : title);		
		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("DigitalGroupGetEventTemplateCreate", params))
				.getElementsByTagName("result");
		// Null, not an empty object, when the server returns no result, so callers must check.
		// Only the first result is parsed.
		if (nodes.getLength() == 0)
		{
			return null;
		}
		Event event = XMLParseUtils.parseEventFromNode(mContext, nodes.item(0));
		// utilisateurId must parse as a long. This parse runs only after the server call has
		// returned, so a non-numeric id throws even when the server produced an event.
		event.setCreatorId(Long.parseLong(utilisateurId));
		return event;
	}

	// INTELLIGENCE
	public AccessTask.AccessResult intelExterneAccess(String password) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);

		NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("IntelExterneAccess", params))
				.getElementsByTagName("result");
		if (nodes.getLength() == 0)
		{
			// Null when there is no result. Callers must tell this apart from a parsed result.
			return null;
		}

		AccessTask.AccessResult aResult = XMLParseUtils.parseAccessResult(mContext, nodes.item(0));
		// The password sent is kept on the result as its code, so later calls can reuse it.
		aResult.setCode(password);
		return aResult;

	}

	public ArrayList<IntelQuestion> intelExterneQuestionList(String password) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);

		NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("IntelExterneQuestionList", params))
				.getElementsByTagName("result");

		// Empty list, never null, when the reply has no result element.
		ArrayList<IntelQuestion> questions = new ArrayList<IntelQuestion>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			questions.add(XMLParseUtils.parseIntelQuestion(mContext, node));
		}
		return questions;
	}

	public ArrayList<IntelResponse> intelExterneQuestionResponseList(String password) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);

		NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("IntelExterneQuestionResponseList", params))
				.getElementsByTagName("result");

		ArrayList<IntelResponse> responses = new ArrayList<IntelResponse>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			responses.add(XMLParseUtils.parseIntelResponse(mContext, node));
		}
		return responses;
	}

	public ArrayList<IntelResponse> intelExterneQuestionResponseUpdate(String password, long questionId,
			String deviceId, long responseId, String responseTexte) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);
		params.put("questionid", String.valueOf(questionId));
		params.put("deviceid", deviceId);
		params.put("responseid", String.valueOf(responseId));
		params.put("laresponse", responseTexte);

		NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("IntelExterneQuestionResponseUpdate", params))
				.getElementsByTagName("result");

		ArrayList<IntelResponse> responses = new ArrayList<IntelResponse>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			responses.add(XMLParseUtils.parseIntelResponse(mContext, node));
		}
		return responses;
	}

	public ArrayList<IntelResponse> intelExterneQuestionResponseDelete(String password, long questionId,
			String deviceId, long responseId) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);
		params.put("questionid", String.valueOf(questionId));
		params.put("deviceid", deviceId);
		params.put("responseid", String.valueOf(responseId));

		NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("IntelExterneQuestionResponseDelete", params))
				.getElementsByTagName("result");

		ArrayList<IntelResponse> responses = new ArrayList<IntelResponse>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			responses.add(XMLParseUtils.parseIntelResponse(mContext, node));
		}
		return responses;
	}

	public Map<Long, Long> intelExterneQuestionQuestionVerif(String password) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();

		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);

		NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("IntelExterneQuestionQuestionVerif", params))
				.getElementsByTagName("result");
		// TreeMap keeps question ids in ascending order. A repeated id keeps the version of its
		// last occurrence.
		Map<Long, Long> responses = new TreeMap<Long, Long>();
		long id;
		long version;

		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			NodeList childNodes = node.getChildNodes();
			// Reset for each result so that a result missing a tag gets 0 rather than the previous
			// result's value. A result without IntelQuestionId is stored under key 0.
			id = 0;
			version = 0;
			for (int j = 0; j < childNodes.getLength(); j++)
			{
				Node childNode = childNodes.item(j);
				String value = childNode.getTextContent();
				if (childNode.getNodeName().equals("IntelQuestionId"))
				{
					id = Long.parseLong(value);
				}
				else if (childNode.getNodeName().equals("IntelQuestionVersion"))
				{
					version = Long.parseLong(value);
				}
			}
			responses.put(id, version);
		}
		return responses;
	}

	public ArrayList<IntelStep2Action> intelExterneQuestionQuestionStep2Verif(String password, long questionId,
			long questionVersion) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);
		params.put("questionid", String.valueOf(questionId));
		params.put("version", String.valueOf(questionVersion));

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("IntelExterneQuestionQuestionStep2Verif", params))
				.getElementsByTagName("result");

		ArrayList<IntelStep2Action> responses = new ArrayList<IntelStep2Action>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			responses.add(XMLParseUtils.parseIntelStep2Action(mContext, node));
		}
		return responses;
	}

	public AccessTask.AccessResult intelExterneVerif(String password) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);

		NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("IntelExterneVerif", params))
				.getElementsByTagName("result");
		// Always returns a non-null AccessResult, with default fields when there are no results,
		// unlike intelExterneAccess, which returns null. If several results arrive, later values
		// overwrite earlier ones field by field.
		AccessTask.AccessResult aResult = new AccessTask.AccessResult();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			NodeList childNodes = node.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++)
			{
				Node childNode = childNodes.item(j);
				String value = childNode.getTextContent();
				if (childNode.getNodeName().equals("IntelId"))
				{
					// Integer.parseInt throws on empty or non-integer text, failing the whole
					// call.
					aResult.setId(Integer.parseInt(value));
				}
				else if (childNode.getNodeName().equals("IntelTitle"))
				{
					aResult.setTitle(value);
				}
				else if (childNode.getNodeName().equals("IntelVersion"))
				{
					aResult.setVersion(Integer.parseInt(value));
				}
				else if (childNode.getNodeName().equals("IntelStatut"))
				{
					aResult.setStatus(Integer.parseInt(value));
				}
				else if (childNode.getNodeName().equals("IntelStep2Type"))
				{
					aResult.setStep2Type(value);
				}
			}

		}
		return aResult;
	}

	public ArrayList<IntelResponse> intelExterneQuestionResponseListQuestion(String password, long questionId)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);
		params.put("questionid", String.valueOf(questionId));

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("IntelExterneQuestionResponseListQuestion", params))
				.getElementsByTagName("result");

		ArrayList<IntelResponse> responses = new ArrayList<IntelResponse>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);

			responses.add(XMLParseUtils.parseIntelResponse(mContext, node));
		}
		return responses;
	}

	public ArrayList<IntelResponse> intelExterneQuestionResponseStep2List(String password) throws Exception
	{

		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("IntelExterneQuestionResponseStep2List", params))
				.getElementsByTagName("result");

		ArrayList<IntelResponse> responses = new ArrayList<IntelResponse>();
		for (int i = 0; i < nodes.getLength(); i++)
		{

			Node node = nodes.item(i);
			// This list uses parseIntel2Response, not parseIntelResponse as the other response
			// lists do.
			responses.add(XMLParseUtils.parseIntel2Response(mContext, node));
		}
		return responses;

	}

	public void intelExterneQuestionResponseStep2Save(String password, long questionId, String deviceId,
			long responseId, int theResponse) throws Exception
	{

		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);
		params.put("questionid", String.valueOf(questionId));
		params.put("deviceid", deviceId);
		params.put("responseid", String.valueOf(responseId));
		params.put("theresponse", String.valueOf(theResponse));

		// The reply is parsed but nothing is read from it. The method returns no status.
		SoapHttpApi.getDomElement(callApiMethod("IntelExterneQuestionResponseStep2Save", params));
	}

	public ArrayList<IntelResponse> intelExterneQuestionResponseResultList(String password) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("pwd", password);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("IntelExterneQuestionResponseResultList", params))
				.getElementsByTagName("result");

		ArrayList<IntelResponse> responses = new ArrayList<IntelResponse>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);

			responses.add(XMLParseUtils.parseIntelExterneQuestionResponseResult(mContext, node));
		}
		return responses;
	}

	public ArrayList<Booking> addBooking(String utilisateurId, long itemId, long startDate, long endDate)
			throws Exception
	{
		// Formats epoch-millisecond arguments in the device's default time zone with its offset
		// appended. For example, 0 ms in a UTC zone gives 1970-01-01T00:00:00 followed by the
		// offset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		// In the booking and media calls, crmcode comes from SharedPreferenceHelper, not from
		// Configs as in the event template calls.
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", utilisateurId);
		params.put("itemid", String.valueOf(itemId));
		params.put("begindate", sdf.format(new Date(startDate)));
		params.put("enddate", sdf.format(new Date(endDate)));

		NodeList nodes = SoapHttpApi.getDomElement(callApiMethod("OuvrageGetBookingSave", params))
				.getElementsByTagName("result");
		// One Booking per result element, in document order.
		ArrayList<Booking> bookings = new ArrayList<Booking>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			bookings.add(XMLParseUtils.parseBookingFromNode(mContext, node));
		}
		return bookings;
	}
	
	/**
	 * @param annuaireId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<AdsCategory> mediaGetCategoryList(String annuaireId)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaGetCategoryList", params))
				.getElementsByTagName("result");
		ArrayList<AdsCategory> categories = new ArrayList<AdsCategory>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// One category per result element, in the server's order.
			categories.add(XMLParseUtils.parsAdsCategoryFromNode(mContext, node));
		}
		return categories;
	}

	/**
	 * @param annuaireId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<MediaField> mediaGetFieldList(String annuaireId)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaGetFieldList", params))
				.getElementsByTagName("result");
		ArrayList<MediaField> fields = new ArrayList<MediaField>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			fields.add(XMLParseUtils.parsMediaFieldFromNode(mContext, node));
		}
		return fields;
	}

	/**
	 * @param annuaireId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<MediaSequence> mediaGetSequenceList(String annuaireId)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaGetSequenceList", params))
				.getElementsByTagName("result");
		ArrayList<MediaSequence> sequences = new ArrayList<MediaSequence>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			sequences.add(XMLParseUtils.parsMediaSequenceFromNode(mContext, node));
		}
		return sequences;
	}

	/**
	 * @param annuaireId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<MediaField> mediaGetSequenceFieldList(String annuaireId)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaGetSequenceFieldList", params))
				.getElementsByTagName("result");
		
		ArrayList<MediaField> fields = new ArrayList<MediaField>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);		
			// Sequence fields use their own parser, although the return type matches
			// mediaGetFieldList.
			fields.add(XMLParseUtils.parsMediaSequenceFieldFromNode(mContext, node));
		}
		return fields;
	}

	/**
	 * @param annuaireId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Media> mediaGetMediaList(String annuaireId)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaGetMediaList", params))
				.getElementsByTagName("result");
		ArrayList<Media> medias = new ArrayList<Media>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			medias.add(XMLParseUtils.parseMediaFromNode(mContext, node));
		}
		return medias;
	}

	/**
	 * @param annuaireId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Long> mediaGetFavorisList(String annuaireId)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaGetFavorisList", params))
				.getElementsByTagName("result");
		ArrayList<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			NodeList childNodes = node.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++)
			{
				Node childNode = childNodes.item(j);
				String value = childNode.getTextContent();
				if (childNode.getNodeName().equals("SequenceId"))
				{
					// Only SequenceId children are collected. Every one found is added, in
					// document order, and duplicates are kept. Non-numeric text throws.
					ids.add(Long.parseLong(value));
				}
			}

		}
		return ids;
	}

	/**
	 * @param annuaireId
	 * @param title
	 * @param category
	 * @param isPublic
	 * @return
	 * @throws Exception
	 */
	
	public long mediaAddSequence(String annuaireId, String title, long category, boolean isPublic)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("titre", title);
		params.put("category", String.valueOf(category));
		// Sent as the literal text "true" or "false".
		params.put("ispublic", String.valueOf(isPublic));

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaAddSequence", params))
				.getElementsByTagName("sequenceid");
		// If the tag is absent, item(0) returns null and this line throws NullPointerException
		// instead of returning an id.
		long sequenceid = Long.parseLong(nodes.item(0).getTextContent());
		return sequenceid;
	}

	/**
	 * @param annuaireId
	 * @param sequenceid
	 * @param fieldid
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public boolean mediaAddSequenceField(String annuaireId, long sequenceid, long fieldid, String value)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("laresponse", value);
		params.put("sequenceid", String.valueOf(sequenceid));
		params.put("fieldid", String.valueOf(fieldid));

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaAddSequenceField", params))
				.getElementsByTagName("MediaAddSequenceFieldResult");
		// Only exact lowercase "true" counts as success, so "True" or any other text gives false.
		// A reply without the tag throws NullPointerException.
		boolean rp = "true".equals(nodes.item(0).getTextContent());		
		return rp;
	}

	/**
	 * @param annuaireId
	 * @param sequenceid
	 * @return
	 * @throws Exception
	 */
	public ArrayList<MediaSequence> mediaAddSequenceEnd(String annuaireId, long sequenceid)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("sequenceid", String.valueOf(sequenceid));

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaAddSequenceEnd", params))
				.getElementsByTagName("result");
		ArrayList<MediaSequence> sequences = new ArrayList<MediaSequence>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// The reply to closing a sequence is read as a list of sequences with the same parser
			// as mediaGetSequenceList.
			sequences.add(XMLParseUtils.parsMediaSequenceFromNode(mContext, node));
		}
		return sequences;
	}

	/**
	 * @param annuaireId
	 * @param sequenceid
	 * @param title
	 * @param description
	 * @param filePath
	 * @param fichiercode
	 * @return
	 * @throws Exception
	 */
	public long mediaAddMedia(String annuaireId, long sequenceid, String title, String description,
			String filePath,String fichiercode)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("sequenceid", String.valueOf(sequenceid));
		params.put("titre", title);
		params.put("description", description);
		params.put("fichier", filePath);
		params.put("fichiercode", fichiercode);

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaAddMedia", params))
				.getElementsByTagName("MediaId");
		// Takes the first MediaId in the reply. No such tag gives NullPointerException, and
		// non-numeric text gives NumberFormatException.
		long mediaid = Long.parseLong(nodes.item(0).getTextContent());
		return mediaid;
	}

	public boolean mediaAddFavoris(String annuaireId, long sequenceid)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		SessionManager sharedPref = new SessionManager(mContext);
		params.put("appcode", sharedPref.getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("sequenceid", String.valueOf(sequenceid));

		NodeList nodes = SoapHttpApi
				.getDomElement(callApiMethod("MediaAddFavoris", params))
				.getElementsByTagName("MediaAddFavorisResult");
		// Same rule as mediaAddSequenceField: exact "true" only, and a missing result tag throws.
		boolean result = "true".equals(nodes.item(0).getTextContent());
		return result;
	}

}
