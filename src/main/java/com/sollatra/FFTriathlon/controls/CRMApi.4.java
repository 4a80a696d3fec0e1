package com.sollatra.FFTriathlon.controls;
import android.util.Pair;
import com.sollatra.FFTriathlon.controls.db.crmclient.TicketExchangeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.TicketTableAdapter;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControlImpl;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.AuditFormStructure;
import com.sollatra.FFTriathlon.objects.crm.AuditProject;
import com.sollatra.FFTriathlon.objects.crmclient.Ticket;
import com.sollatra.FFTriathlon.objects.crmclient.TicketExchange;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * CRM Client API
 */
public class CRMApi extends BaseApi
{
	/**
	 * Get ticket
	 */
	public List<Ticket> getTicket(String contactId,String projetid)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("contactid", contactId );
		paramsMap.put("projetId", projetid);

		try
		{
			// Parsing and the cache writes below sit inside the try, so their failures also reach
			// the caller as the network error.
			String callRequest = callApiMethod("CRMClientGetTickets", paramsMap);

			Element data = SoapHttpApi.getDomElement(callRequest);

			// getElementsByTagName matches "result" elements at any depth, so a nested "result"
			// would also become a ticket.
			NodeList entities = data.getElementsByTagName("result");
			List<Ticket> tickets = new ArrayList<Ticket>();

			for (int i = 0; i < entities.getLength(); i++)
			{
				// Child nodes include whitespace text nodes. Those and any unrecognised element
				// names fall through every branch and are ignored.
				NodeList entityFields = entities.item(i).getChildNodes();
				Ticket ticket = new Ticket();

				for (int j = 0; j < entityFields.getLength(); j++)
				{
					Node entityField = entityFields.item(j);
					String entityFieldValue = entityField.getTextContent();

					if (entityField.getNodeName().equals("TicketId"))
					{
						ticket.setId(entityFieldValue);
					}
					else if (entityField.getNodeName().equals("TCategoryName"))
					{
						ticket.setCategoryName(entityFieldValue);
					}
					else if (entityField.getNodeName().equals("TicketDate"))
					{
						ticket.setDate(BaseWSControlImpl.getSOAPDateLong(entityFieldValue));
					}
					else if(entityField.getNodeName().equals("TicketIsBloquant"))
					{
						// Only the exact text "true" sets the flag; "True", "1" or an empty value
						// leave it false.
						ticket.setBlouquant("true".equals(entityFieldValue));
					}
					else if(entityField.getNodeName().equals("TicketTitle"))
					{
						ticket.setTitle(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TicketDesc"))
					{
						ticket.setDescription(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TicketCloseDate"))
					{
						ticket.setCloseDate(BaseWSControlImpl.getSOAPDateLong(entityFieldValue));
					}
					else if(entityField.getNodeName().equals("TicketCode"))
					{
						ticket.setCode(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TicketStatut"))
					{
						// A status that is not an integer, empty included, is skipped silently, so
						// the ticket keeps whatever status it had when constructed.
						try {
							ticket.setStatus(Integer.parseInt(entityFieldValue));
						}
						catch(NumberFormatException e){}
					}
					else if(entityField.getNodeName().equals("TicketFile1"))
					{
						ticket.setFile(entityFieldValue);
					}
				}
				// The project id comes from the argument, not from the response, so every ticket
				// returned is tagged with the project that was asked for.
				ticket.setProjectId(projetid);
				tickets.add(ticket);
				// The project's cached tickets are cleared and the whole list built so far is
				// written back on every pass, so after the last result the table holds exactly
				// this response. With no result at all the loop never runs and the earlier cache
				// for the project stays as it was.
				TicketTableAdapter.getInstance().clear(projetid);
				TicketTableAdapter.getInstance().add(tickets);
			}
			return tickets ;
		}
		catch(Exception e)
		{
			// Any failure other than an ApiException, whether from transport, parsing or the
			// cache, reaches the caller as one translated "Connection error" message, and the
			// original message is dropped. ApiException is rethrown unchanged.
			if(!(e instanceof ApiException))
			{
				throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network","Connection error").getValue());
			}
			else
				throw e;
		}
	}

	/**
	 * Get ticket Exchange
	 */
	public List<TicketExchange> getTicketExchanges(String contactId,String projetid)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("contactid", contactId );
		paramsMap.put("projetid", projetid);

		try
		{
			// The table adapter is only reached after the call and parse succeed, so a failed
			// request leaves the cache unchanged.
			String callRequest = callApiMethod("CRMClientGetTicketsExchange", paramsMap);

			Element data = SoapHttpApi.getDomElement(callRequest);

			NodeList entities = data.getElementsByTagName("result");
			List<TicketExchange> tickets = new ArrayList<TicketExchange>();

			for (int i = 0; i < entities.getLength(); i++)
			{
				NodeList entityFields = entities.item(i).getChildNodes();
				TicketExchange ticket = new TicketExchange();

				for (int j = 0; j < entityFields.getLength(); j++)
				{
					Node entityField = entityFields.item(j);
					String entityFieldValue = entityField.getTextContent();

					if (entityField.getNodeName().equals("TExchangeId"))
					{
						ticket.setId(entityFieldValue);
					}
					else if (entityField.getNodeName().equals("TicketId"))
					{
						ticket.setTicketId(entityFieldValue);
					}
					else if (entityField.getNodeName().equals("TExchangeType"))
					{
						ticket.setType(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TExchangeDate"))
					{
						ticket.setDate(BaseWSControlImpl.getSOAPDateLong(entityFieldValue));
					}
					else if(entityField.getNodeName().equals("TExchangeCreator"))
					{
						ticket.setCreator(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TExchangeContent"))
					{
						ticket.setContent(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TExchangeFile"))
					{
						ticket.setFile(entityFieldValue);
					}

				}
				// Exchanges are not tagged with a project themselves; the project id is passed to
				// the table adapter only.
				tickets.add(ticket);
				// Same replace-on-every-pass pattern as for tickets: the exchanges cached under
				// this project are replaced only when at least one result arrives.
				TicketExchangeTableAdapter.getInstance().clear(projetid);
				TicketExchangeTableAdapter.getInstance().add(tickets,projetid);
			}
			return tickets ;
		}
		catch(Exception e)
		{
			if(!(e instanceof ApiException))
			{
				throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network","Connection error").getValue());
			}
			else
				throw e;
		}
	}

	/**
	 * add exchange ticket
	 */
	public TicketExchange addTicketExchange(String contactId,String ticketId,String message,String filename,String file)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("contactid", contactId );
		paramsMap.put("ticketid", ticketId );
		paramsMap.put("message", message );
		paramsMap.put("picture", filename );
		paramsMap.put("picturebase64", file );

		try
		{
			String callRequest = callApiMethod("CRMClientAddTicketsExchange", paramsMap);

			Element data = SoapHttpApi.getDomElement(callRequest);

			NodeList entities = data.getElementsByTagName("result");

			// Only the first result is read. An empty response returns null rather than throwing,
			// so callers must check for null.
			if(entities.getLength() > 0)
			{
				TicketExchange ticket = new TicketExchange();
				NodeList entityFields = entities.item(0).getChildNodes();

				for (int j = 0; j < entityFields.getLength(); j++)
				{
					Node entityField = entityFields.item(j);
					String entityFieldValue = entityField.getTextContent();

					if (entityField.getNodeName().equals("TExchangeId"))
					{
						ticket.setId(entityFieldValue);
					}
					else if (entityField.getNodeName().equals("TicketId"))
					{
						ticket.setTicketId(entityFieldValue);
					}
					else if (entityField.getNodeName().equals("TExchangeType"))
					{
						ticket.setType(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TExchangeDate"))
					{
						ticket.setDate(BaseWSControlImpl.getSOAPDateLong(entityFieldValue));
					}
					else if(entityField.getNodeName().equals("TExchangeCreator"))
					{
						ticket.setCreator(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TExchangeContent"))
					{
						ticket.setContent(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TExchangeFile"))
					{
						ticket.setFile(entityFieldValue);
					}
				}
				return ticket;
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			if(!(e instanceof ApiException))
			{
				throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network","Connection error").getValue());
			}
			else
				throw e;
		}
	}

	/**
	 * add ticket
	 */
	public Ticket addTicket(String contactId,String projetid,String typeId,String urgentType,String title,String description,String filename,String file)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("contactid", contactId);
		paramsMap.put("projetid", projetid);
		paramsMap.put("categoryid", typeId );
		paramsMap.put("Isblock", urgentType );
		paramsMap.put("title", title);
		paramsMap.put("desc", description);
		paramsMap.put("picture", filename );
		paramsMap.put("picturebase64", file );

		try
		{
			String callRequest = callApiMethod("CRMClientAddTicket", paramsMap);

			Element data = SoapHttpApi.getDomElement(callRequest);

			NodeList entities = data.getElementsByTagName("result");

			// Only the first result is read; with no result the method returns null. The project
			// id on the returned ticket is the one sent, not one read back.
			if(entities.getLength() > 0)
			{
				NodeList entityFields = entities.item(0).getChildNodes();
				Ticket ticket = new Ticket();

				for (int j = 0; j < entityFields.getLength(); j++)
				{
					Node entityField = entityFields.item(j);
					String entityFieldValue = entityField.getTextContent();

					if (entityField.getNodeName().equals("TicketId"))
					{
						ticket.setId(entityFieldValue);
					}
					else if (entityField.getNodeName().equals("TCategoryName"))
					{
						ticket.setCategoryName(entityFieldValue);
					}
					else if (entityField.getNodeName().equals("TicketDate"))
					{
						ticket.setDate(BaseWSControlImpl.getSOAPDateLong(entityFieldValue));
					}
					else if(entityField.getNodeName().equals("TicketIsBloquant"))
					{
						ticket.setBlouquant("true".equals(entityFieldValue));
					}
					else if(entityField.getNodeName().equals("TicketTitle"))
					{
						ticket.setTitle(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TicketDesc"))
					{
						ticket.setDescription(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TicketCloseDate"))
					{
						ticket.setCloseDate(BaseWSControlImpl.getSOAPDateLong(entityFieldValue));
					}
					else if(entityField.getNodeName().equals("TicketCode"))
					{
						ticket.setCode(entityFieldValue);
					}
					else if(entityField.getNodeName().equals("TicketStatut"))
					{
						try {
							ticket.setStatus(Integer.parseInt(entityFieldValue));
						}
						catch(NumberFormatException e){}
					}
					else if(entityField.getNodeName().equals("TicketFile1"))
					{
						ticket.setFile(entityFieldValue);
					}
				}
				// Tagged from the argument so the new ticket matches the ones returned by
				// getTicket for the same project.
				ticket.setProjectId(projetid);
				return ticket;
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			if(!(e instanceof ApiException))
			{
				throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network","Connection error").getValue());
			}
			else
				throw e;
		}
	}

	/**
	 * Get auditProjectList
	 */
	public ArrayList<AuditProject> getAuditProjetList(String annuaireid) throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("annuaireid", annuaireid);

		// The audit calls below do not wrap their errors, so network and parse failures reach the
		// caller as thrown, unlike the ticket calls above.
		String callRequest = callApiMethod("AuditGetProjetList", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		// An empty response gives a new, empty and modifiable list, never null.
		if(result.getLength() == 0)
			return new ArrayList<AuditProject>();
		else
		{
			ArrayList<AuditProject> res = new ArrayList<AuditProject>();
			for(int i = 0; i < result.getLength(); i++)
				res.add(XMLParseUtils.parseAuditProjectFromNode(mContext,result.item(i)));
			return res;
		}
	}

	/**
	 * Audit Get Form List
	 */
	public ArrayList<Form> getAuditFormList(String annuaireid) throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("annuaireid", annuaireid);

		String callRequest = callApiMethod("AuditGetFormList", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<Form>();
		else
		{
			ArrayList<Form> res = new ArrayList<Form>();
			for(int i = 0; i < result.getLength(); i++)
				res.add(XMLParseUtils.parseAuditFormFromNode(mContext, result.item(i)));
			return res;
		}
	}

	/**
	 * Audit Get Valid Form List
	 */
	public ArrayList<Form> getAuditValideFormList(String annuaireid) throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("annuaireid", annuaireid);

		String callRequest = callApiMethod("AuditGetValideFormList", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<Form>();
		else
		{
			ArrayList<Form> res = new ArrayList<Form>();
			for(int i = 0; i < result.getLength(); i++)
				res.add(XMLParseUtils.parseAuditValideFormFromNode(mContext, result.item(i)));
			return res;
		}
	}

	/**
	 * Get Form questions
	 */
	public ArrayList<FormQuestion> getAuditFormQuestion(long formId) throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		// A long is sent as its decimal text, for example 42 becomes "42".
		paramsMap.put("FormId", formId + "");

		String callRequest = callApiMethod("AppFormQuestion", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<FormQuestion>();
		else
		{
			ArrayList<FormQuestion> res = new ArrayList<FormQuestion>();
			for(int i = 0; i < result.getLength(); i++)
				res.add(XMLParseUtils.parseAuditFormQuestionFromNode(mContext, result.item(i)));
			return res;
		}
	}

	/**
	 * Get Form question items
	 */
	public ArrayList<FormQuestionItem> getAuditFormQuestionItem(long formId) throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("FormId", formId + "");

		String callRequest = callApiMethod("AppFormQuestionItem", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<FormQuestionItem>();
		else
		{
			ArrayList<FormQuestionItem> res = new ArrayList<FormQuestionItem>();
			for(int i = 0; i < result.getLength(); i++)
				res.add(XMLParseUtils.parseAuditFormQuestionItemFromNode(mContext, result.item(i)));
			return res;
		}
	}

	/**
	 * Audit Form Question Linked Item
	 */
	public ArrayList<Pair<String,String>> getAuditFormQuestionLinkedItem(long formId) throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("FormId", formId + "");

		String callRequest = callApiMethod("AppFormQuestionLinkedItem", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<Pair<String,String>>();
		else
		{
			ArrayList<Pair<String,String>> res = new ArrayList<Pair<String,String>>();
			for(int i = 0; i < result.getLength(); i++)
				res.add(XMLParseUtils.parseAuditFormQuestionLinkedItemFromNode(mContext, result.item(i)));
			return res;
		}
	}

	/**
	 * Audit Form Response ListQuestion
	 */
	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestion(long formId,String responseId)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("FormId", formId + "");
		// String concatenation turns a null responseId into the text "null".
		paramsMap.put("ResponseId", responseId + "");

		String callRequest = callApiMethod("AppFormResponseListQuestion", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<FormQuestionItem>();
		else
		{
			ArrayList<FormQuestionItem> res = new ArrayList<FormQuestionItem>();
			for(int i = 0; i < result.getLength(); i++)
			{
				// The parser may return null for a result; such entries are skipped below.
				FormQuestionItem item = XMLParseUtils.parseAuditFormResponseListQuestionFromNode(mContext, result.item(i));
				// Results the parser returns as null are left out, so the list can be shorter than
				// the number of "result" elements.
				if(item != null)
					res.add(item);
			}
			return res;
		}
	}

	/**
	 * Audit Form Response ListQuestionItem
	 */
	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestionItem(String responseId)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("ResponseId", responseId);

		String callRequest = callApiMethod("AppFormResponseListQuestionItem", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<FormQuestionItem>();
		else
		{
			ArrayList<FormQuestionItem> res = new ArrayList<FormQuestionItem>();
			for(int i = 0; i < result.getLength(); i++)
			{
				// Null items from the parser are skipped, as in the question list above.
				FormQuestionItem item = XMLParseUtils.parseAuditFormResponseListQuestionItemFromNode(mContext, result.item(i));
				if(item != null)
					res.add(item);
			}
			return res;
		}
	}

	/**
	 * Audit Form Response Main Data
	 */
	public Form getResponseData(Form form)throws Exception
	{
		// The form passed in is updated in place and the same instance is returned. An empty
		// response returns it untouched, keeping any values it already had.
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		// The form id is sent as decimal text; the response id is sent as stored on the form.
		paramsMap.put("FormId", String.valueOf(form.getId()));
		paramsMap.put("ResponseId", form.getResponseId());

		String callRequest = callApiMethod("AuditFormResponseMainData", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return form;
		else
		{
			// Only the first result is read. Fields the response does not contain keep their
			// previous values on the form.
			for(int j = 0; j < result.item(0).getChildNodes().getLength(); j++)
			{
				Node entityField = result.item(0).getChildNodes().item(j);
				String entityFieldValue = entityField.getTextContent();

				if (entityField.getNodeName().equals("AnnuaireName"))
				{
					form.setUserName(entityFieldValue);
				}
				else if (entityField.getNodeName().equals("StructItemName"))
				{
					form.setStructName(entityFieldValue);
				}
				else if (entityField.getNodeName().equals("AppFormScan"))
				{
					form.setScanResult(entityFieldValue);
				}
				else if (entityField.getNodeName().equals("AppResponseComment"))
				{
					form.setComment(entityFieldValue);
				}
				else if (entityField.getNodeName().equals("AppResponseDate"))
				{
					form.setResponseDate(BaseWSControlImpl.getSOAPDateLong(entityFieldValue));
				}
			}
			return form;
		}
	}

	/**
	 * Audit Form Response ListQuestionItem Analyse
	 */
	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestionItemAnalyse(String responseId)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("ResponseId", responseId);

		String callRequest = callApiMethod("AppFormResponseListQuestionItemAnalyse", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<FormQuestionItem>();
		else
		{
			ArrayList<FormQuestionItem> res = new ArrayList<FormQuestionItem>();
			for(int i = 0; i < result.getLength(); i++)
				res.add(XMLParseUtils.parseAuditFormResponseListQuestionItemFromNode(mContext, result.item(i)));
			return res;
		}
	}


	/**
	 * Audit Get Structure List
	 */
	public ArrayList<AuditFormStructure> getAuditStructureList(String annuaireId)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		// Concatenation turns a null annuaireId into the text "null".
		paramsMap.put("AnnuaireId", annuaireId + "");

		String callRequest = callApiMethod("AuditFormStructure", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		if(result.getLength() == 0)
			return new ArrayList<AuditFormStructure>();
		else
		{
			ArrayList<AuditFormStructure> res = new ArrayList<AuditFormStructure>();
			for(int i = 0; i < result.getLength(); i++)
				res.add(XMLParseUtils.parseAuditFormStructureFromNode(mContext, result.item(i)));
			return res;
		}

	}

	/**
	 * Audit Save Form
	 */
	public long auditSaveForm(String annuaireId,long formId,long structItemId,String scanResult)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		// String.valueOf on a null String gives the text "null", which is then sent as the id.
		paramsMap.put("Annuaireid", String.valueOf(annuaireId) );
		paramsMap.put("FormId", String.valueOf(formId) );
		paramsMap.put("StructItemId", String.valueOf(structItemId) );
		// A null scan result is sent as an empty string rather than being left out.
		paramsMap.put("scan",scanResult == null ? "" : scanResult);

		String callRequest = callApiMethod("AuditFormSave", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		NodeList result = data.getElementsByTagName("result");

		// -1 means the server returned no result. Otherwise the text of the first result must be a
		// plain integer: "57" gives 57, while empty or non-numeric text throws
		// NumberFormatException to the caller.
		if(result.getLength() == 0)
			return -1;
		else
			return Long.parseLong(result.item(0).getTextContent());
	}

	/**
	 * Audit Save Text Form
	 */
	public boolean auditSaveFormText(long responseId,String questionId,String respnse)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("ResponseId", String.valueOf(responseId) );
		// A null questionId is sent as the text "null".
		paramsMap.put("QuestionId", String.valueOf(questionId) );
		paramsMap.put("MyResponse", respnse);

		String callRequest = callApiMethod("AppFormTextSave", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		// This reads the named response element rather than "result". No such element means
		// failure.
		NodeList result = data.getElementsByTagName("AppFormTextSaveResult");

		// Success only when the text is exactly "1"; "true" or " 1" count as failure.
		if(result.getLength() == 0)
			return false;
		else
			return "1".equals(result.item(0).getTextContent());
	}

	/**
	 * Audit Save Date Form
	 */
	public boolean auditSaveFormDate(long responseId,String questionId,String respnse)throws Exception
	{
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("appcode", new SessionManager(mContext).getAppCode());
		paramsMap.put("crmcode", Configs.getCRMCode());
		paramsMap.put("ResponseId", String.valueOf(responseId) );
		paramsMap.put("QuestionId", String.valueOf(questionId) );
		paramsMap.put("MyResponse", respnse);

		String callRequest = callApiMethod("AppFormDateSave", paramsMap);

		Element data = SoapHttpApi.getDomElement(callRequest);

		// Same rule as the text save: only the exact text "1" means the date was saved.
		NodeList result = data.getElementsByTagName("AppFormDateSaveResult");

		if(result.getLength() == 0)
			return false;
		else
			return "1".equals(result.item(0).getTextContent());
	}
}
