package com.sollatra.FFTriathlon.controls;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.http.CRMSoapHttpApi;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.LoginTask;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.urbanairship.UAirship;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import android.util.Pair;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.crm.parser.ProjectContactHandler;
import com.sollatra.FFTriathlon.controls.ws.crm.parser.ProjectTeamHandler;
import com.sollatra.FFTriathlon.objects.crm.Company;
import com.sollatra.FFTriathlon.objects.crm.Contact;
import com.sollatra.FFTriathlon.objects.crm.Project;
import com.sollatra.FFTriathlon.objects.crm.ProjectTeam;
import com.sollatra.FFTriathlon.objects.crm.Task;
import com.sollatra.FFTriathlon.objects.crm.TaskNextStep;
import com.sollatra.FFTriathlon.utils.Utils;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import com.sollatra.FFTriathlon.controls.db.crmclient.BillsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.DocumentTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.TicketCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControlImpl;
import com.sollatra.FFTriathlon.objects.crmclient.Bill;
import com.sollatra.FFTriathlon.objects.crmclient.Message;
import com.sollatra.FFTriathlon.objects.crmclient.TicketCategory;
import com.sollatra.FFTriathlon.objects.crmclient.UserInfo;
import com.sollatra.FFTriathlon.controls.db.crmclient.TicketExchangeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.TicketTableAdapter;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.AuditFormStructure;
import com.sollatra.FFTriathlon.objects.crm.AuditProject;
import com.sollatra.FFTriathlon.objects.crmclient.Ticket;
import com.sollatra.FFTriathlon.objects.crmclient.TicketExchange;
import org.w3c.dom.Element;
import com.sollatra.FFTriathlon.objects.crm.InterventionProject;
import com.sollatra.FFTriathlon.objects.crm.InterventionTheme;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateCDDateListTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateCDQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.objects.SerializablePair;
import com.sollatra.FFTriathlon.objects.crm.CDQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.FournisseurOvourage;
import com.sollatra.FFTriathlon.objects.crm.FournisseurProject;
import com.sollatra.FFTriathlon.objects.crm.LQQuestionItem;
import com.sollatra.FFTriathlon.objects.tournee.CommonObject;
import com.sollatra.FFTriathlon.utils.CRMFournisseurSharedPrefs;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.FournisseurProjectDoc;
import com.sollatra.FFTriathlon.objects.crm.MenuItem;
import com.sollatra.FFTriathlon.objects.crm.Ovourage;
import com.sollatra.FFTriathlon.objects.crm.OvourageRequest;
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure;
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile;
import java.io.File;
import android.text.TextUtils;
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc;
import com.sollatra.FFTriathlon.objects.crm.OvourageZone;
import com.sollatra.FFTriathlon.objects.crm.Ads;
import com.sollatra.FFTriathlon.objects.crm.AdsCategory;
import com.sollatra.FFTriathlon.objects.crm.AdsLocation;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.AdsPhoto;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.Game;
import com.sollatra.FFTriathlon.objects.crm.GameQuestion;
import com.sollatra.FFTriathlon.objects.crm.GameResponse;
import com.sollatra.FFTriathlon.objects.crm.SMS;
import com.sollatra.FFTriathlon.objects.crm.SMSRecipient;
import com.sollatra.FFTriathlon.objects.crm.SMSRecipientList;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.EventCategory;
import com.sollatra.FFTriathlon.objects.crm.FormStep;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumn;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumnData;
import com.sollatra.FFTriathlon.objects.crm.Alert;
import com.sollatra.FFTriathlon.objects.crm.AlertSignal;
import com.sollatra.FFTriathlon.objects.crm.FormEvent;
import com.sollatra.FFTriathlon.objects.crm.DRAnswer;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlert;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlertLine;
import com.sollatra.FFTriathlon.utils.Base64;
import com.sollatra.FFTriathlon.objects.AdsFAQ;
import com.sollatra.FFTriathlon.objects.crm.CAB;
import com.sollatra.FFTriathlon.objects.ThemeCategory;
import com.sollatra.FFTriathlon.objects.crm.Booking;
import com.sollatra.FFTriathlon.objects.crm.TimeSheet;
import com.sollatra.FFTriathlon.objects.crm.DR;
import com.sollatra.FFTriathlon.objects.crm.DRConfigObject;
import com.sollatra.FFTriathlon.objects.crm.DRData;
import com.sollatra.FFTriathlon.controls.ws.intel.AccessTask;
import com.sollatra.FFTriathlon.objects.crm.Media;
import com.sollatra.FFTriathlon.objects.crm.MediaField;
import com.sollatra.FFTriathlon.objects.crm.MediaSequence;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelStep2Action;
import java.util.TreeMap;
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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import com.sollatra.FFTriathlon.objects.FormationGroup;
import com.sollatra.FFTriathlon.objects.crm.Doc;
import com.sollatra.FFTriathlon.objects.crm.store.Store;
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder;
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct;
import com.sollatra.FFTriathlon.controls.ws.crm.StoreUpdateInventoryTask;
import com.sollatra.FFTriathlon.objects.crm.intel.Intel;
import com.sollatra.FFTriathlon.objects.crm.store.OrderHistory;
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest;
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct;
import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage;
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrderLine;

/**
 * SOAP client for the CRM service. Every request carries "appcode" and "crmcode". Responses are
 * read by tag name from the parsed DOM, so a tag missing from a response gives a default result
 * rather than an error.
 */
public class CRMApi extends BaseApi {
	private static final Logger LOG = Logger.getLogger(CRMApi.class.getCanonicalName());
	CRMSoapHttpApi mHttpApi;

	public CRMApi(Context context, String domain) {
		super(context, domain);
		// The one HTTP client instance is shared by callApi and callApiMethod. callApiMethod posts
		// to mDomain, while callApi posts to its own fixed host.
		mHttpApi = new CRMSoapHttpApi(context);
	}

	// Sends a SOAP request to the fixed service endpoint and parses the response as JSON.
	private <T> T callApi(
			String methode,
			Map<String, String> params,
			TypeToken<?> typeToken) throws Exception {
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlStr.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
		xmlStr.append("<soapenv:Header/><soapenv:Body>");
		xmlStr.append("<tem:").append(methode).append(">");

		// Parameters are written in the map's iteration order. The callers pass a HashMap, so
		// element order in the body is not their put() order. Values are escaped, but method and
		// key names are appended as they are and must already be valid XML element names.
		for (String key : params.keySet()) {
			xmlStr.append("<tem:").append(key).append(">");
			xmlStr.append(escapeXml(params.get(key)));
			xmlStr.append("</tem:").append(key).append(">");
		}
		xmlStr.append("</tem:").append(methode).append(">")
				.append("</soapenv:Body></soapenv:Envelope>");

		Map<String, String> header = new LinkedHashMap<>();
		// SOAP 1.1 needs the SOAPAction value wrapped in double quotes, so they are part of the
		// string.
		header.put("SOAPAction", "\"http://tempuri.org/"+methode+"\"");

		String host = Configs.getServiceUrl();

		String json = mHttpApi.doHttpPost(host, header, xmlStr.toString());

		Gson gson = new Gson();
		// The response body is treated as JSON, not XML, unlike callApiMethod's callers. The
		// caller's cast must match typeToken.
		return gson.fromJson(json, typeToken.getType());
	}

	// Sends a SOAP request to the configured domain and returns the raw response.
	private String callApiMethod(
			String methode,
			Map<String, String> params) throws Exception {
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlStr.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
		xmlStr.append("<soapenv:Header/><soapenv:Body>");
		xmlStr.append("<tem:").append(methode).append(">");

		for (String key : params.keySet()) {
			xmlStr.append("<tem:").append(key).append(">");
			xmlStr.append(escapeXml(params.get(key)));
			xmlStr.append("</tem:").append(key).append(">");
		}

		xmlStr.append("</tem:").append(methode).append(">")
				.append("</soapenv:Body></soapenv:Envelope>");

		Map<String, String> header = new LinkedHashMap<>();
		header.put("SOAPAction", "\"http://tempuri.org/"+methode+"\"");

		// The raw body is returned without checks. Each caller parses it with getDomElement and
		// looks up its own result tag.
		String json = mHttpApi.doHttpPost(
				mDomain,
				header,
				xmlStr.toString());

		return json;
	}

	/**
	 * Replaces the five predefined XML entities so a value cannot close or open a tag. For
	 * example, "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;". A null value returns null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * Login by email and password. The JSON result is a list, and only its first entry is used. An
	 * empty list means the credentials were refused: an ApiException with the "wrong_connect" text.
	 */
	public LoginTask.CRMLoginOutput login(String email, String password) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", Configs.getCRMCode());
		params.put("email", email);
		params.put("pwd", password);
		// "AD" is sent as the device type on every device-bound call in this class.
		params.put("devicetype", "AD");
		params.put("cloudcode", "YOUR_CLOUD_CODE");
		params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
		List<LoginTask.CRMLoginOutput> list = (List<LoginTask.CRMLoginOutput>) callApi("CRMAppConnexionV2", params, new TypeToken<List<LoginTask.CRMLoginOutput>>(){});
		if (list.isEmpty()) {
			throw new ApiException(TranslationsDataHelper.getInstance(mContext)
					.getTranslation("wrong_connect", "Wrong username or password").getValue());
		}
		return list.get(0);
	}

	/**
	 * SSO login. The account id is sent in the "email" field, and the connect id goes in
	 * "connectid".
	 */
	public LoginTask.CRMLoginOutput login(long account, long connect) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", Configs.getCRMCode());
		params.put("email", String.valueOf(account));
		params.put("connectid", String.valueOf(connect));
		params.put("devicetype", "AD");
		params.put("cloudcode", "YOUR_CLOUD_CODE");
		params.put("deviceid", UAirship.shared().getPushManager().getChannelId());

		try {
			String json = callApiMethod("CRMAppConnexionSSO", params);

			Document doc = SoapHttpApi.getDomElement(json);
			NodeList resultNNL = doc.getElementsByTagName("result");

			// A response without a <result> element means the credentials were rejected. This is
			// reported as an ApiException with the translated "wrong_connect" message.
			if(resultNNL.getLength() == 0) {
				throw new ApiException(TranslationsDataHelper.getInstance(mContext)
						.getTranslation("wrong_connect", "Wrong username or password").getValue());
			} else {
				Node result = resultNNL.item(0);
				return XMLParseUtils.parseLoginOutputFromNode(result);
			}
		} catch (Exception e) {
			// ApiException passes through unchanged so the caller still sees the credential
			// message. Any other failure (network, DOM parsing, node parsing) is replaced by a
			// plain Exception with the "error_network" text.
			if(!(e instanceof ApiException)) {
				throw new Exception(TranslationsDataHelper.getInstance(mContext)
						.getTranslation("error_network", "Wrong email or password").getValue());
			} else {
				throw e;
			}
		}
	}

	public boolean register(String firstName, String lastName, long organisation, String gender, String email, String telephone, String mobile, long birthDate) throws Exception {
		// The date is formatted in the device's default time zone, and then a fixed "+01:00"
		// suffix is added. For example, birthDate 0 on a UTC device gives
		// "1970-01-01T00:00:00+01:00".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String str = dateFormat.format(new Date(birthDate));
		String birthday = str + "+01:00";
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", Configs.getCRMCode());
		params.put("organisation", String.valueOf(organisation));
		params.put("civilite", gender);
		params.put("firstname", firstName);
		params.put("lastname", lastName);
		params.put("email", email);
		params.put("phone", telephone);
		params.put("mobile", mobile);
		params.put("birthday", birthday);

		String json = callApiMethod("CRMSendRegistration", params);
		Document doc = SoapHttpApi.getDomElement(json);
		NodeList isRegistrationNL = doc.getElementsByTagName("CRMSendRegistrationResult");

		// Success only when the result text is exactly "true", matched case-sensitively. A missing
		// result tag counts as failure, not as an exception.
		if(isRegistrationNL.getLength() > 0) {
			Node isRegistrationNode = isRegistrationNL.item(0);
			return ("true".equals(isRegistrationNode.getTextContent()));
		} else {
			return false;
		}
	}

	public boolean forgotPassword(String email, String langue) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", Configs.getCRMCode());
		params.put("email", email);
		params.put("langue", langue);

		String json = callApiMethod("CRMAppGetPassword", params);
		Document doc = SoapHttpApi.getDomElement(json);
		NodeList isEmailSentNL = doc.getElementsByTagName("CRMAppGetPasswordResult");

		// This service signals success with "1", not "true" as registration does. Any other text,
		// or no result tag, returns false.
		if(isEmailSentNL.getLength() == 0) {
			return false;
		} else {
			Node isEmailSentNode = isEmailSentNL.item(0);
			return "1".equals(isEmailSentNode.getTextContent());
		}
	}

	/**
	 * Returns every child of the first <result>, keyed by node name, in document order. A repeated
	 * name keeps its last value. Whitespace text nodes, if the parser keeps them, appear under the
	 * DOM name "#text".
	 */
	public LinkedHashMap<String, String> getTemplate() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", Configs.getCRMCode());

		String json = callApiMethod("CRMAppGetTemplate", params);

		Document doc = SoapHttpApi.getDomElement(json);
		NodeList resultNNL = doc.getElementsByTagName("result");

		// No result tag gives an empty map, not null.
		if(resultNNL.getLength() == 0) {
			return new LinkedHashMap<>();
		} else {
			Node result = resultNNL.item(0);
			NodeList col = result.getChildNodes();
			LinkedHashMap<String, String> data = new LinkedHashMap<>();

			for(int i = 0; i < col.getLength(); i++) {
				Node node = col.item(i);
				String templateName = node.getNodeName();
				String value = node.getTextContent();

				data.put(templateName, value);
			}

			return data;
		}
	}

	/**
	 * Refreshes the stored CRM feature settings and returns the template version. The return value
	 * is 0 when there is no <result>, and nothing is saved in that case. Otherwise it is the
	 * response's CRMTemplateVersion, or the stored version if that tag is absent.
	 */
	public long verify(String userId) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", Configs.getCRMCode());
		params.put("lid", userId);
		params.put("cloudcode", "YOUR_CLOUD_CODE");
		params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
		String json = callApiMethod("CRMAppVerifyV2", params);
		Document doc = SoapHttpApi.getDomElement(json);
		NodeList resultNNL = doc.getElementsByTagName("result");

		if(resultNNL.getLength() == 0) {
			return 0;
		} else {
			Node result = resultNNL.item(0);
			NodeList col = result.getChildNodes();

			// Starting from the stored value means a response without CRMTemplateVersion reports
			// the version already held.
			long verifyTemplateVersion = SharedPreferenceHelper.getInstance(mContext).getCRMTemplateVersion();
			// These seven flags default to true and are saved after the loop whatever the response
			// holds. A response that leaves one out therefore turns it on.
			boolean commercial = true;
			boolean audit = true;
			boolean intervention = true;
			boolean certificate = true;
			boolean fleet = true;
			boolean clientProject = true;
			boolean ouvrage = true;
			// Every other setting is saved only when its tag is present. An absent tag keeps the
			// previously stored value. Boolean tags are true only for the exact lower-case text
			// "true".
			for(int i = 0; i < col.getLength(); i++) {
				Node node = col.item(i);
				String nodeValue = node.getTextContent();

				if(node.getNodeName().equals("nb")) {
					// A non-numeric "nb" throws NumberFormatException and aborts verify.
					Integer.parseInt(nodeValue);
				} else if(node.getNodeName().equals("CRMTemplateVersion")) {
					// Long.parseLong throws on non-numeric text. Settings saved by earlier
					// iterations stay saved, but the seven flags above are then not written.
					verifyTemplateVersion = Long.parseLong(nodeValue);
				} else if(node.getNodeName().equals("AnnuaireIsCommercial")) {
					commercial = nodeValue.equals("true");
				} else if(node.getNodeName().equals("AnnuaireIsAudit")) {
					audit = nodeValue.equals("true");
				} else if(node.getNodeName().equals("AnnuaireIsIntervention")) {
					intervention = nodeValue.equals("true");
				} else if(node.getNodeName().equals("AnnuaireIsCertificate")) {
					certificate = nodeValue.equals("true");
				} else if(node.getNodeName().equals("AnnuaireIsFleet")) {
					fleet = nodeValue.equals("true");
				} else if(node.getNodeName().equals("AnnuaireIsClientProject")) {
					clientProject = nodeValue.equals("true");
				} else if(node.getNodeName().equals("CRMIsOuvrage")) {
					ouvrage = nodeValue.equals("true");
				} else if(node.getNodeName().equals("CRMIsAnnonce")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnonceo(nodeValue.equals("true"));
				} else if(node.getNodeName().equals("CRMIsSMS")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsSMS(nodeValue.equals("true"));
				} else if(node.getNodeName().equals("CRMIsGame")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsGame(nodeValue.equals("true"));
				} else if(node.getNodeName().equals("CRMIsCRMForm")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsForm(nodeValue.equals("true"));
				} else if(node.getNodeName().equals("CRMIsDigitalGroup")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsDigitalGroup(nodeValue.equals("true"));
				} else if(node.getNodeName().equals("CRMIsFormList")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsFormList(nodeValue.equals("true"));
				} else if(node.getNodeName().equals("CRMIsProfile")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfile("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileInfo")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileInfo("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileForm")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileForm("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileStat")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileStat("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileContact")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileContact("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileMessage")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileMessage("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileBlessure")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileBlessure("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileSignal")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileSignal("true".equals(nodeValue));
				} else if(node.getNodeName().equals("ProfileIsManager")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMProfileIsManager("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsEvent")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsEvent("true".equals(nodeValue));
				} else if(node.getNodeName().equals("AnnuaireTel")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMProfileTel(nodeValue);
				} else if(node.getNodeName().equals("AnnuaireMobile")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMProfileMobile(nodeValue);
				} else if(node.getNodeName().equals("AnnuaireMobile")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMProfileMobile(nodeValue);
				} else if(node.getNodeName().equals("CRMIsAnnonceQuantity")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsQuantity("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsAnnonceReference")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsReference("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsAnnonceDateBegin")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsDateBegin("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsAnnonceDateEnd")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsDateEnd("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsAnnonceFilter")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsFilter("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMAnnonceDisplay")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsDisplayType(nodeValue);
				} else if(node.getNodeName().equals("CRMAnnonceDisplayDefault")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsDefaultDisplay(nodeValue);
				} else if(node.getNodeName().equals("CRMIsProfileDisplayGroup")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileDisplayGroup("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsShowManager")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsShowMnager("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIntro")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIntro(nodeValue);
				} else if(node.getNodeName().equals("CRMDescription")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMDescription(nodeValue);
				} else if(node.getNodeName().equals("CRMEmailContact")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveEmailContact(nodeValue);
				} else if(node.getNodeName().equals("ProfileIsCAB")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveProfileIsCAB("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsCAB")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsCAB("true".equals(nodeValue));
				} else if(node.getNodeName().equals("ProfileIsManagerCAB")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveProfileIsManagerCAB("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileXML")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileXML("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsTimeSheet")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsTimeSheet("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMUrl")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMUrl(nodeValue);
				} else if(node.getNodeName().equals("AnnuaireAnnonceProfile")) {
					// Integer.parseInt throws on empty or non-numeric text and ends verify at this
					// point, the same as the other numeric tags.
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAnnuaireAnnonceProfile(Integer.parseInt(nodeValue));
				} else if(node.getNodeName().equals("CRMIsMedia")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMMedia("true".equals(nodeValue));
				} else if(node.getNodeName().equals("AnnuaireMediaProfile")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAnnuaireMediaProfile(Integer.parseInt(nodeValue));
				} else if(node.getNodeName().equals("CRMIsAnnonceLocation")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnonceLocation("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsAnnonceLocationCompulsory")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnonceLocationCompulsory("true".equals(nodeValue));
				}  else if(node.getNodeName().equals("CRMIsAnnonceComment")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnonceComment("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMTimeSheetDefault")) {
					// The value is parsed with Float.parseFloat, so "7.5" is accepted but a comma
					// decimal such as "7,5" throws.
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMTimeSheetDefault(Float.parseFloat(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileFX1")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileFX1("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsProfileFX2")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileFX2("true".equals(nodeValue));
				} else if(node.getNodeName().equals("AnnuaireQrcode")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAnnuaireQrcode(nodeValue);
				} else if(node.getNodeName().equals("CRMIsProfileIntel")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileIntel("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsAnnoncePicture")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsAnnoncePicture("true".equals(nodeValue));
				} else if(node.getNodeName().equals("AnnuaireExternalId")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveUserExternalId(nodeValue);
				} else if(node.getNodeName().equals("CRMIsFormation")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsFormation("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsStock")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsStock("true".equals(nodeValue));
				} else if(node.getNodeName().equals("CRMIsCommandeInterne")) {
					CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsCommandeInterne("true".equals(nodeValue));
				}
			}

			// These writes come after the loop so each flag is stored once, from either its
			// default or the last matching tag.
			CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireIsCommercial(commercial);
			CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireIsAudit(audit);
			CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireIntervention(intervention);
			CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireCertificate(certificate);
			CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireFleet(fleet);
			CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireClientProject(clientProject);
			CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMOvourage(ouvrage);

			return verifyTemplateVersion;
		}
	}

	/**
	 * Wrapper around the CRM SOAP methods. Every request carries the session's app code and the
	 * configured CRM code. Plain "get" methods return the raw response text, while the create methods
	 * parse it and move the local rows from temporary ids to server ids.
	 */


    public String getCompanies(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMGetCompanies", params);
    }

    public String getCompanyCategory() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetCompanyCategory", params);
    }

    public String getCompanyOrigin() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetCompanyOrigin", params);
    }

    public String getUserCategory() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetUserCategory", params);
    }

    public String getContacts(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMGetContacts", params);
    }

    public Contact createContact(Contact contact, String lid) throws Exception {
        // A negative company id means the company has not been sent to the server yet. It is
        // created first so that "companyid" below carries the server id.
        if (contact.getCompany() != null && contact.getCompany().getId() < 0) {
            Company company = createCompany(contact.getCompany(), lid);
            contact.setCompany(company);
        }
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);
        params.put("civilite", contact.getCilvilite());
        // With no company, "0" is sent as the company id.
        params.put("companyid", contact.getCompany() == null ? "0" : String.valueOf(contact.getCompany().getId()));
        params.put("category", String.valueOf(contact.getUserCategoryId()));
        params.put("firstname", contact.getFirstName());
        params.put("lastname", contact.getLastName());
        params.put("email", contact.getEmail());
        params.put("tel", contact.getTel());
        params.put("mobile", contact.getTel2());

        String result = callApiMethod("CRMContactCreate", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList list = doc.getElementsByTagName("result");

        if (list.getLength() > 0){
            Contact obj = XMLParseUtils.parseContactFromNode(mContext, list.item(0), null);

            // delete old contact
            ContactTableAdapter.getInstance(mContext).delete(contact.getId());
            ContactTableAdapter.getInstance(mContext).addOrUpdate(obj);

            ProjectTableAdapter.getInstance(mContext).updateContactId(contact.getId(), obj.getId());
            ProjectContactTableAdapter.getInstance(mContext).updateContactId(contact.getId(), obj.getId());

            return obj;
        } else{
            // Thrown when the response has no "result" element. The local tables are left
            // unchanged in that case.
            throw new Exception("Data Invalid");
        }
    }

    public Company createCompany(Company company, String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // This method sends "annuaireId" with a capital I, while the listing calls use
        // "annuaireid". Each key is sent exactly as written.
        params.put("annuaireId", lid);
        params.put("categoryid", String.valueOf(company.getCategoryId()));
        params.put("origineid", String.valueOf(company.getOriginId()));
        params.put("company", company.getName());
        params.put("address", company.getAddress());
        params.put("zip", company.getZip());
        params.put("city", company.getVille() == null ? "" : company.getVille());
        params.put("country", company.getCountry() == null ? "" : company.getCountry());

        String result = callApiMethod("CRMCompanyCreate", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList list = doc.getElementsByTagName("result");

        if (list.getLength() > 0){
            Company obj = XMLParseUtils.parseCompanyFromNode(mContext, list.item(0));

            // delete old company
            CompanyTableAdapter.getInstance(mContext).delete(company.getId());
            CompanyTableAdapter.getInstance(mContext).addOrUpdate(obj);

            ContactTableAdapter.getInstance(mContext).updateCompanyId(company.getId(), obj.getId());
            ProjectTableAdapter.getInstance(mContext).updateCompanyId(company.getId(), obj.getId());

            return obj;
        } else{
            throw new Exception("Data Invalid");
        }
    }

    public String getProjects(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMGetProjects", params);
    }

    public String getProjectTypes() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMProjectGetType", params);
    }

    public String getProjectSteps() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetProjectStep", params);
    }

    public String getProjectHistoric(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMGetProjectsHistoric", params);
    }

    public String getProjectContacts(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMProjectGetContact", params);
    }

    /**
     * Same request as getProjectContacts, but the response is parsed with SAX, and the pairs
     * collected by ProjectContactHandler are returned.
     */
    public ArrayList<Pair<Long, Long>> getProjectContacts2(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        String xml = callApiMethod("CRMProjectGetContact", params);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();

        ProjectContactHandler handler = new ProjectContactHandler(mContext);
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));

        // Parse the xml
        sp.parse(is, handler);

        return handler.getResults();
    }

    public String getProjectQuotes(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMProjectGetQuotes", params);
    }

    public String getProjectQuoteLines(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMQuoteGetLines", params);
    }

    public String getProjectBills(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMProjectGetBills", params);
    }

    public String getProjectBillLines(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMBillGetLines", params);
    }

    public String getProjectTeams(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMProjectGetTeam", params);
    }

    /**
     * Same request as getProjectTeams, with the response parsed by ProjectTeamHandler into
     * ProjectTeam objects.
     */
    public ArrayList<ProjectTeam> getProjectTeams2(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        String xml = callApiMethod("CRMProjectGetTeam", params);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();

        ProjectTeamHandler handler = new ProjectTeamHandler(mContext);
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));

        // Parse the xml
        sp.parse(is, handler);

        return handler.getResults();

    }

    public String getTaskTeams(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // Task calls send the lid under "clientid" rather than "annuaireid".
        params.put("clientid", lid);

        return callApiMethod("CRMTaskGetTeam", params);
    }

    public String getTaskNextStep(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("clientid", lid);

        return callApiMethod("CRMTaskGetNextStep", params);
    }

    /**
     * Parses every "result" element into a TaskNextStep. A response with none gives an empty list.
     */
    public List<TaskNextStep> getTaskNextStep2(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("clientid", lid);

        String result = callApiMethod("CRMTaskGetNextStep", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList list = doc.getElementsByTagName("result");

        List<TaskNextStep> retArr = new ArrayList<TaskNextStep>();
        for (int i=0; i<list.getLength(); i++){
            TaskNextStep obj = XMLParseUtils.parseTaskNextStepFromNode(mContext, list.item(i));
            retArr.add(obj);
        }
        return retArr;
    }

    public String getTasks(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // The device's Urban Airship channel id is sent together with the lid under the key "lid".
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        params.put("lid", lid);

        return callApiMethod("CRMGetTasks", params);
    }

    /**
     * Creates any local-only contact and company first, so the project request carries server ids.
     * The local project row is then re-keyed to the returned id.
     */
    public Project createProject(Project project, String lid) throws Exception {
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Contact contact = project.getContact();
        // Read before createContact, which gives the contact its company's server copy.
        Company contactCompany = contact == null ? null : contact.getCompany();
        // A negative contact id means the contact is still local, so it is created first.
        // createContact may also create that contact's company.
        if (project.getContactId() < 0) {
            Contact contact2 = createContact(contact, lid);
            project.setContact(contact2);
        }

        // When the project and its contact point to the same company id, the contact's company is
        // reused instead of being created a second time.
        if (project.getCompany() != null && contactCompany != null &&
                project.getCompany().getId() == contactCompany.getId()) {
            project.setCompany(contact.getCompany());
        } else if (project.getCompany() != null && project.getCompany().getId() < 0) {
            Company company = createCompany(project.getCompany(), lid);
            project.setCompany(company);
        }

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", lid);
        params.put("typeid", String.valueOf(project.getProjectType()));
        params.put("companyid", project.getCompany() == null ? "0" : String.valueOf(project.getCompany().getId()));
        params.put("contactid", project.getContact() == null ? "0" : String.valueOf(project.getContact().getId()));
        params.put("titre", project.getName());
        String begindate = smf.format(new Date(project.getDateBegin()));
        // Strips any "GMT" text from the formatted value before the colon is inserted, so only the
        // signed digits stay at the end.
        begindate = begindate.replace("GMT", "");
        // The "Z" pattern writes the offset without a colon, e.g. "T09:30:00+0100". Cutting before
        // the last two characters and inserting ":" turns it into "T09:30:00+01:00". This assumes
        // the string ends in four offset digits.
        begindate = begindate.substring(0, begindate.length() - 2) + ":" + begindate.substring(begindate.length() - 2);
        params.put("begindate", begindate);
        params.put("statutid", String.valueOf(project.getStatus()));
        params.put("stepid", String.valueOf(project.getStepId()));
        params.put("priority", String.valueOf(project.getPriorityLevel()));
        params.put("thecomment", project.getProjectComment() == null ? "" : project.getProjectComment());

        String result = callApiMethod("CRMProjectCreate", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("result");

        if (result_list.getLength() > 0){
            // Each result element is handled the same way. With several results, the same project
            // object is re-keyed once per valid ProjetId.
            for (int i=0; i<result_list.getLength(); i++) {
                Node item = result_list.item(i);
                NodeList child_nodes = item.getChildNodes();
                long oid = 0;
                // Scans every child of the result node and keeps the last "ProjetId" value found.
                // A non-numeric value makes Long.parseLong throw NumberFormatException.
                for (int ind = 0; ind < child_nodes.getLength(); ind++) {
                    Node childNode = child_nodes.item(ind);
                    String value = childNode.getTextContent();
                    if (childNode.getNodeName().equals("ProjetId")) {
                        oid = Long.parseLong(value);
                    }
                }

                // An oid of 0 means no ProjetId child was found. In that case the local rows keep
                // the temporary id, yet the project is still returned. The steps below must run in
                // this order: the old row is deleted and child rows are re-pointed while
                // project.getId() is still the old id, and only then is the new id set and the row
                // stored again.
                if (oid > 0) {
                    ProjectTableAdapter.getInstance(mContext).delete(project.getId());
                    ProjectContactTableAdapter.getInstance(mContext).updateProjectId(project.getId(), oid);
                    TaskTableAdapter.getInstance(mContext).updateProjectId(project.getId(), oid);
                    project.setId(oid);
                    ProjectTableAdapter.getInstance(mContext).addOrUpdate(project);
                }
            }

            return project;
        } else{
            throw new Exception("Data Invalid");
        }
    }

    public boolean updateCommentProject(Project project, String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", lid);
        params.put("projectid", String.valueOf(project.getId()));
        params.put("thecomment", project.getProjectComment() == null ? "" : project.getProjectComment());

        String result = callApiMethod("CRMProjectUpdateComment", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("CRMProjectUpdateCommentResult");

        if (result_list.getLength() > 0){
            Node item = result_list.item(0);
            String value = item.getTextContent();
            // Only the exact text "true" counts as success. Any other text, or a missing result
            // element, gives false.
            return "true".equals(value);
        }
        return false;
    }

    public Task createTask(Task task, String lid) throws Exception {
        // The task's project must not be null. A project with a negative id is created on the
        // server first.
        if (task.getProject().getId() < 0) {
            Project project = createProject(task.getProject(), lid);
            task.setProject(project);
        }
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // The id sent as "projectid" comes from getProjectActionId(), not from the project object
        // set above.
        params.put("projectid", String.valueOf(task.getProjectActionId()));
        params.put("nextstepid", String.valueOf(task.getNextStepId()));
        params.put("fromid", lid);
        params.put("toid", String.valueOf(task.getTeamId()));
        // The time is formatted in the device's default time zone, but the offset added is always
        // the fixed text "+01:00", whatever zone the formatter used.
        String date = smf.format(new Date(task.getActionDate())) + "+01:00";
        params.put("ladate", "" + date);
        params.put("thehour", String.valueOf(task.getHour()));
        params.put("theminute", String.valueOf(task.getMinute()));
        // String.valueOf turns a null comment into the text "null".
        params.put("detail", String.valueOf(task.getComment()));

        String result = callApiMethod("CRMTasksCreate", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("result");

        if (result_list.getLength() > 0){
            Task obj = XMLParseUtils.parseTaskFromNode(mContext, result_list.item(0), null);

            // delete old task
            TaskTableAdapter.getInstance(mContext).delete(task.getId());
            TaskTableAdapter.getInstance(mContext).addOrUpdate(obj);

            Calendar now = Calendar.getInstance();
            // An alarm is scheduled only when the task begins now or later. Tasks in the past are
            // stored without one.
            if (obj.getBeginDate() >= now.getTimeInMillis()) {
                Utils.addScheduleAlarm(mContext, obj);
            }
            return obj;
        } else{
            throw new Exception("Data Invalid");
        }
    }

    /**
     * Same flow as createTask, but it also sends the title, priority and estimated duration, with
     * empty file fields.
     */
    public Task createTask2(Task task, String lid) throws Exception {
        if (task.getProject().getId() < 0) {
            Project project = createProject(task.getProject(), lid);
            task.setProject(project);
        }
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("projectid", String.valueOf(task.getProjectActionId()));
        params.put("nextstepid", String.valueOf(task.getNextStepId()));
        params.put("fromid", lid);
        params.put("toid", String.valueOf(task.getTeamId()));
        // Same fixed "+01:00" suffix as in createTask, added to a value formatted in the device's
        // default zone.
        String date = smf.format(new Date(task.getActionDate())) + "+01:00";
        params.put("ladate", date);
        params.put("thehour", String.valueOf(task.getHour()));
        params.put("theminute", String.valueOf(task.getMinute()));
        // Unlike createTask, the comment is put in as is, so a null comment stays null in the map.
        params.put("detail", task.getComment());
        params.put("title", task.getAction());
        params.put("priority", String.valueOf(task.getPriority()));
        params.put("estimateduration", String.valueOf(task.getEstimationTime()));
        params.put("thefile", "");
        params.put("filebase64", "");

        String result = callApiMethod("CRMTasksCreateV2", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("result");

        if (result_list.getLength() > 0){
            Task obj = XMLParseUtils.parseTaskFromNode(mContext, result_list.item(0), null);

            // delete old task
            TaskTableAdapter.getInstance(mContext).delete(task.getId());
            TaskTableAdapter.getInstance(mContext).addOrUpdate(obj);

            Calendar now = Calendar.getInstance();
            if (obj.getBeginDate() >= now.getTimeInMillis()) {
                Utils.addScheduleAlarm(mContext, obj);
            }
            return obj;
        } else{
            throw new Exception("Data Invalid");
        }
    }

    public Task createOvourageTask(Task task, String lid) throws Exception {
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ouvrageid", String.valueOf(task.getProjectId()));
        params.put("nextstepid", String.valueOf(task.getNextStepId()));
        params.put("fromid", lid);
        params.put("toid", String.valueOf(task.getTeamId()));
        // Same fixed "+01:00" suffix as the other task creators.
        String date = smf.format(new Date(task.getActionDate())) + "+01:00";
        params.put("ladate", "" + date);
        params.put("thehour", String.valueOf(task.getHour()));
        params.put("theminute", String.valueOf(task.getMinute()));
        params.put("detail", String.valueOf(task.getComment()));

        String result = callApiMethod("CRMTasksCreateOuvrage", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("result");

        if (result_list.getLength() > 0){
            // Unlike createTask, the parsed task is neither stored locally nor given an alarm.
            return XMLParseUtils.parseTaskFromNode(mContext, result_list.item(0), null);
        } else{
            throw new Exception("Data Invalid");
        }
    }

    public boolean updateStatusProject(Project project, String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", lid);
        params.put("projectid", String.valueOf(project.getId()));
        params.put("statutid", String.valueOf(project.getStatus()));
        params.put("stepid", String.valueOf(project.getStepId()));

        String result = callApiMethod("CRMUpdateProjectStatut", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("CRMUpdateProjectStatutResult");

        if (result_list.getLength() > 0){
            Node item = result_list.item(0);
            String value = item.getTextContent();
            // Same rule as updateCommentProject: only the exact text "true" is success.
            return "true".equals(value);
        }
        return false;
    }

    public boolean removeTask(long id) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("taskid", String.valueOf(id));

        String result = callApiMethod("CRMTasksRemove", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("CRMTasksRemoveResult");

        if (result_list.getLength() > 0){
            Node item = result_list.item(0);
            String value = item.getTextContent();
            // Returns false both when the server answers with anything other than "true" and when
            // the result element is missing.
            return "true".equals(value);
        }
        return false;
    }

	/**
	 * Client for the CRM web-service methods. Every call sends the session's appcode and the
	 * configured crmcode, then reads the SOAP reply as a DOM document by element name.
	 */


    /**
     * Fetches the tasks of the argument's project and stores them locally. Only the project id of
     * the task passed in is used. Failures propagate unchanged, since there is no catch here.
     */
    public ArrayList<Task> getTasksByProjectServerId(Task task) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("projectid", String.valueOf(task.getProject().getId()));
        String result = callApiMethod("CRMGetTasksByProject", paramsList);
        org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

        // getElementsByTagName searches the whole reply in document order, so every "result"
        // element at any depth becomes one task.
        NodeList nodesList = domResult.getElementsByTagName("result");

        if (nodesList.getLength() == 0) {
            return new ArrayList<Task>();
        } else {
            ArrayList<Task> tasksList = new ArrayList<Task>();
            // The project's synchronized tasks are cleared only after the server returns at least
            // one result. An empty answer leaves the stored tasks untouched. Otherwise each parsed
            // task is written back in turn, so this response replaces what was stored.
            TaskTableAdapter.getInstance(mContext).clearSynchronizedTaskByProjectId(task.getProject().getId());
            for (int i = 0; i < nodesList.getLength(); i++) {
                // The third argument of the parser is passed as null for every task in this list.
                Task paTask = XMLParseUtils.parseTaskFromNode(mContext, nodesList.item(i), null);
                tasksList.add(paTask);
                TaskTableAdapter.getInstance(mContext).addOrUpdate(paTask);
            }
            return tasksList;
        }
    }

    /**
     * Sends the task's comment for its id. Returns true only when the server answers the exact
     * text "true".
     */
    public boolean updateTask(Task task) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("taskid", String.valueOf(task.getId()));
        paramsList.put("thecomment", task.getComment());
        String result = callApiMethod("CRMTasksUpdate", paramsList);
        org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

        NodeList nodesList = domResult.getElementsByTagName("CRMTasksUpdateResult");

        if (nodesList.getLength() == 0) {
            return false;
        } else {
            // Only the first CRMTasksUpdateResult element is read, and only the exact text "true"
            // counts as success. A reply without that element returns false rather than throwing.
            return "true".equals(nodesList.item(0).getTextContent());
        }
    }

    /**
     * Closes a task on the server with the given contact id, duration, comment and publish flag.
     */
    public boolean closeTask(Task task, String annuaireId, float duration, String comment, int publish) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("annuaireid", annuaireId);
        paramsList.put("taskid", String.valueOf(task.getId()));
        // The float goes out through String.valueOf, so 1.5f is sent as "1.5" and 2f as "2.0".
        paramsList.put("duration", String.valueOf(duration));
        paramsList.put("thecomment", comment);
        // The publish argument is sent under the "validate" key as decimal text, so 1 is sent as
        // "1".
        paramsList.put("validate", String.valueOf(publish));
        String result = callApiMethod("CRMTaskClose", paramsList);
        org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

        NodeList nodesList = domResult.getElementsByTagName("CRMTaskCloseResult");

        if (nodesList.getLength() == 0) {
            return false;
        } else {
            // Same reading as the update call: a missing CRMTaskCloseResult element gives false,
            // and anything but the exact text "true" gives false.
            return "true".equals(nodesList.item(0).getTextContent());
        }
    }

    /**
     * Logs a client contact in and builds a UserInfo from the first result element of the reply.
     */
    public UserInfo loginClient(String login, String password) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("email", login);
        paramsList.put("pwd", password);
        paramsList.put("devicetype", "AD");
        // The device is identified to the server by its Urban Airship push channel id, with
        // devicetype fixed to "AD".
        paramsList.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        try {
            String result = callApiMethod("CRMClientConnexion", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            // Only the first "result" element is used, and any later ones are ignored. No result
            // element at all is treated as a failed login.
            NodeList nodesList = domResult.getElementsByTagName("result");

            if (nodesList.getLength() == 0) {
                throw new ApiException(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            } else {
                Node n = nodesList.item(0);
                NodeList infos = n.getChildNodes();
                UserInfo userInfo = new UserInfo();
                // The child list also holds the whitespace text nodes between elements. Their
                // names match none of the branches below, so they are skipped. A field missing
                // from the response leaves the matching UserInfo property unset.
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("ContactId")) {
                        userInfo.setId(sinfo);
                    } else if (info.getNodeName().equals("ContactName")) {
                        userInfo.setName(sinfo);
                    } else if (info.getNodeName().equals("ContactMail")) {
                        userInfo.setEmail(sinfo);
                    } else if (info.getNodeName().equals("ClientId")) {
                        userInfo.setClientId(sinfo);
                    } else if (info.getNodeName().equals("CRMId")) {
                        userInfo.setCrmId(sinfo);
                    } else if (info.getNodeName().equals("CRMTemplateVersion")) {
                        // Version fields must hold a decimal long such as "42". Empty or
                        // non-numeric text throws NumberFormatException and fails the whole login.
                        userInfo.setTemplateVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientBill")) {
                        // A flag is true only for the exact lowercase text "true". "True", "1" or
                        // an empty element all give false.
                        userInfo.setBill("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientTicket")) {
                        userInfo.setTicket("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientMessage")) {
                        userInfo.setMessage("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientDoc")) {
                        userInfo.setDoc("true".equals(sinfo));
                    } else if (info.getNodeName().equals("ProjetVersion")) {
                        userInfo.setProjectVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("MessageVersion")) {
                        userInfo.setMessageVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("BillVersion")) {
                        userInfo.setBillVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("TicketVersion")) {
                        userInfo.setTicketVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("DocumentVersion")) {
                        userInfo.setDocumentVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("ProjetName")) {
                        userInfo.setProjectName(sinfo);
                    } else if (info.getNodeName().equals("ProjetDateBegin")) {
                        userInfo.setProjectBegin(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    }
                }
                return userInfo;
            }
        } catch (Exception e) {
            // Only ApiException passes through unchanged. Every other failure, including a
            // NumberFormatException from a version field, reaches the caller as the translated
            // "error_network" text, with "Connection error" as the fallback.
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the projects visible to lid and makes the local project table match them, returning
     * the parsed list.
     */
    public List<com.sollatra.FFTriathlon.objects.crmclient.Project> verifyClient(String lid) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("lid", lid);
        paramsList.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        try {
            String result = callApiMethod("CRMClientVerify", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<com.sollatra.FFTriathlon.objects.crmclient.Project> projects = new ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Project>();
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                com.sollatra.FFTriathlon.objects.crmclient.Project project = new com.sollatra.FFTriathlon.objects.crmclient.Project();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("CRMIsClientBill")) {
                        project.setBill("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientQuote")) {
                        project.setQuote("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientTicket")) {
                        project.setTicket("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientMessage")) {
                        project.setMessage("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientDoc")) {
                        project.setDoc("true".equals(sinfo));
                    } else if (info.getNodeName().equals("ProjetVersion")) {
                        // the project version is not kept on the project
                    } else if (info.getNodeName().equals("MessageVersion")) {
                        project.setMessageVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("BillVersion")) {
                        project.setBillVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("TicketVersion")) {
                        project.setTicketVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("DocumentVersion")) {
                        project.setDocumentVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("ProjetName")) {
                        project.setName(sinfo);
                    } else if (info.getNodeName().equals("ProjetDateBegin")) {
                        project.setBeginDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("ProjetId")) {
                        project.setId(sinfo);
                    }
                }
                projects.add(project);
            }
            ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Project> oldProjects = com.sollatra.FFTriathlon.controls.db.crmclient.ProjectTableAdapter.getInstance().getAll();
            ArrayList<String> projectIds = new ArrayList<String>();
            for (com.sollatra.FFTriathlon.objects.crmclient.Project pro : projects)
                projectIds.add(pro.getId());
            // Local projects whose id is missing from the new response are deleted before the new
            // list is stored, so an empty response removes every stored project. Stored ids must
            // parse as a long; a non-numeric id throws, and the catch below turns that into a
            // connection error.
            for (com.sollatra.FFTriathlon.objects.crmclient.Project oldPro : oldProjects) {
                if (!projectIds.contains(oldPro.getId()))
                    com.sollatra.FFTriathlon.controls.db.crmclient.ProjectTableAdapter.getInstance().delete(Long.parseLong(oldPro.getId()));
            }
            com.sollatra.FFTriathlon.controls.db.crmclient.ProjectTableAdapter.getInstance().add(projects);
            return projects;
        } catch (Exception e) {
            // Same rule as login: ApiException is rethrown as is, and anything else becomes the
            // translated connection error, so parse failures look like network failures to the
            // caller.
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Asks the server to send the client's password for the given email and language.
     */
    public boolean forgotPasswordClient(String email, String langue) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("email", email);
        paramsList.put("langue", langue);
        String result = callApiMethod("CRMClientGetPassword", paramsList);
        org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

        NodeList nodesList = domResult.getElementsByTagName("CRMClientGetPasswordResult");

        if (nodesList.getLength() == 0) {
            return false;
        } else {
            // This endpoint signals success with "1", not "true" as the task calls do, so a reply
            // of "true" returns false here.
            return "1".equals(nodesList.item(0).getTextContent());
        }
    }

    /**
     * Fetches the messages of one project for a contact, stores them for that project, and returns
     * them in reply order.
     */
    public List<com.sollatra.FFTriathlon.objects.crmclient.Message> getMessages(String contactID, String projectId) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        paramsList.put("projetid", projectId);
        try {
            String result = callApiMethod("CRMClientGetMessages", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<com.sollatra.FFTriathlon.objects.crmclient.Message> messages = new ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Message>();
            com.sollatra.FFTriathlon.objects.crmclient.Message message = null;
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                message = new com.sollatra.FFTriathlon.objects.crmclient.Message();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("MessageId")) {
                        message.setId(sinfo);
                    } else if (info.getNodeName().equals("MessageDate")) {
                        message.setDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("MessageCreator")) {
                        message.setCreator(sinfo);
                    } else if (info.getNodeName().equals("MessageMessage")) {
                        message.setMessage(sinfo);
                    } else if (info.getNodeName().equals("MessageFile")) {
                        message.setFile(sinfo);
                    }
                }
                // Each message is tagged with the requested project id, which is taken from the
                // argument rather than parsed from the reply.
                message.setProjectId(projectId);
                messages.add(message);
                MessageTableAdapter.getInstance().clear(projectId);
                MessageTableAdapter.getInstance().add(messages);
            }
            return messages;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Posts a message, optionally with a picture, and returns the message as the server echoes it
     * back.
     */
    public com.sollatra.FFTriathlon.objects.crmclient.Message addMessage(String contactID, String projectId, String message, String picture, String pictureBase64) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        paramsList.put("projetid", projectId);
        paramsList.put("themessage", message);
        paramsList.put("picture", picture);
        paramsList.put("picturebase64", pictureBase64);
        try {
            String result = callApiMethod("CRMClientAddMessage", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<com.sollatra.FFTriathlon.objects.crmclient.Message> messages = new ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Message>();
            com.sollatra.FFTriathlon.objects.crmclient.Message mes = null;
            if (nodesList.getLength() > 0) {
                mes = new com.sollatra.FFTriathlon.objects.crmclient.Message();
                Node n = nodesList.item(0);
                NodeList infos = n.getChildNodes();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("MessageId")) {
                        mes.setId(sinfo);
                    } else if (info.getNodeName().equals("MessageDate")) {
                        mes.setDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("MessageCreator")) {
                        mes.setCreator(sinfo);
                    } else if (info.getNodeName().equals("MessageMessage")) {
                        mes.setMessage(sinfo);
                    } else if (info.getNodeName().equals("MessageFile")) {
                        mes.setFile(sinfo);
                    }
                }
                // The project id comes from the argument, not from the response.
                mes.setProjectId(projectId);
            }
            // Returns null when the reply has no result element, so callers must check for it.
            // Only the first result element is read.
            return mes;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the documents of one project for a contact, stores them for that project, and
     * returns them in reply order.
     */
    public List<com.sollatra.FFTriathlon.objects.crmclient.Document> getDocuments(String contactID, String projectId) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        paramsList.put("projetId", projectId);
        try {
            String result = callApiMethod("CRMClientGetDocuments", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<com.sollatra.FFTriathlon.objects.crmclient.Document> documents = new ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Document>();
            com.sollatra.FFTriathlon.objects.crmclient.Document document = null;
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                document = new com.sollatra.FFTriathlon.objects.crmclient.Document();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("DocId")) {
                        document.setId(sinfo);
                    } else if (info.getNodeName().equals("DocDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("DocTitle")) {
                        document.setTitle(sinfo);
                    } else if (info.getNodeName().equals("DocFile")) {
                        document.setFile(sinfo);
                    }
                }
                // Documents are tagged with the requested project id from the argument, not from
                // the reply.
                document.setProjectId(projectId);
                documents.add(document);
                DocumentTableAdapter.getInstance().clear(projectId);
                DocumentTableAdapter.getInstance().add(documents);
            }
            return documents;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the bills of one project for a contact, stores them for that project, and returns
     * them in reply order.
     */
    public List<Bill> getBills(String contactID, String projectId) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        paramsList.put("projetid", projectId);
        try {
            String result = callApiMethod("CRMClientGetBills", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<Bill> bills = new ArrayList<Bill>();
            Bill message = null;
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                message = new Bill();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("FactureId")) {
                        message.setId(sinfo);
                    } else if (info.getNodeName().equals("FactureDate")) {
                        message.setDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("FactureStatut")) {
                        // A non-numeric status is swallowed so that one bad value does not abort
                        // the whole list. The Bill keeps whatever status it had before.
                        try {
                            message.setStatus(Integer.parseInt(sinfo));
                        }catch (NumberFormatException e){}
                    } else if (info.getNodeName().equals("FactureTitle")) {
                        message.setTitle(sinfo);
                    } else if (info.getNodeName().equals("DevisUrl")) {
                        message.setUrl(sinfo);
                    } else if (info.getNodeName().equals("DeviseSigle")) {
                        message.setDeviceSigle(sinfo);
                    } else if (info.getNodeName().equals("FactureTotalTTC")) {
                        message.setTotalTtc(sinfo);
                    } else if (info.getNodeName().equals("FactureReference")) {
                        message.setReference(sinfo);
                    }
                }
                // Bills are tagged with the requested project id from the argument, not from the
                // reply.
                message.setProjectId(projectId);
                bills.add(message);
                BillsTableAdapter.getInstance().clear(projectId);
                BillsTableAdapter.getInstance().add(bills);
            }
            return bills;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the ticket categories for a contact. They are not scoped by project, so the local
     * table is cleared as a whole rather than per project.
     */
    public List<TicketCategory> getTicketCategory(String contactID) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        try {
            String result = callApiMethod("CRMClientGetTicketCategory", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<TicketCategory> ticketCategories = new ArrayList<TicketCategory>();
            TicketCategory ticketCategory = null;
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                ticketCategory = new TicketCategory();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("TCategoryId")) {
                        ticketCategory.setId(sinfo);
                    } else if (info.getNodeName().equals("TCategoryName")) {
                        ticketCategory.setName(sinfo);
                    }
                }
                ticketCategories.add(ticketCategory);
                TicketCategoryTableAdapter.getInstance().clear();
                TicketCategoryTableAdapter.getInstance().add(ticketCategories);
            }
            return ticketCategories;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

	/**
	 * CRM Client API
	 */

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

			Document data = SoapHttpApi.getDomElement(callRequest);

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

			Document data = SoapHttpApi.getDomElement(callRequest);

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

			Document data = SoapHttpApi.getDomElement(callRequest);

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

			Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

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

		Document data = SoapHttpApi.getDomElement(callRequest);

		// Same rule as the text save: only the exact text "1" means the date was saved.
		NodeList result = data.getElementsByTagName("AppFormDateSaveResult");

		if(result.getLength() == 0)
			return false;
		else
			return "1".equals(result.item(0).getTextContent());
	}

	/**
	 * Client for the CRM SOAP methods. Every request carries appcode from SessionManager and crmcode
	 * from Configs. Any exception from callApiMethod or getDomElement propagates to the caller
	 * unchanged.
	 */


	/******************************************************************************
	Section 1: AUDIT
	*******************************************************************************/
	/**
	 * Save a response to a form question item 
	 * @param responseid
	 * @param itemid
	 * @return true if the server answered "1"
	 * @throws Exception
	 */
	
	public boolean auditSaveFormItems(long responseid,String itemid) throws Exception {
		// Sends ResponseId and ItemId to "AppFormItemSave". Returns true only when the first
		// "AppFormItemSaveResult" holds exactly "1".
		Map<String,String> pData = new HashMap<>();								
		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		pData.put("ResponseId",String.valueOf(responseid));
		// String.valueOf on a null itemid sends the text "null", not an empty value.
		pData.put("ItemId",String.valueOf(itemid));
		
		NodeList n = SoapHttpApi.getDomElement(callApiMethod("AppFormItemSave",pData)).getElementsByTagName("AppFormItemSaveResult");
		// A response without the result element gives false, not an exception.
		if(n.getLength()==0) return false;
		// getTextContent joins all descendant text, so the match is exact. "1" with surrounding
		// whitespace, or any other value, yields false.
		return "1".equals(n.item(0).getTextContent());		
	}
	
	/**
	 * Sends the same request as auditSaveFormItems, but to "AppFormAnalyseItemSave". It is true
	 * only when that method's result text is exactly "1".
	 */
	public boolean auditSaveFormAnalyseItem(long responseid,String itemid) throws Exception {
		Map<String,String> pData = new HashMap<>();								
		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		pData.put("ResponseId",String.valueOf(responseid));
		pData.put("ItemId",String.valueOf(itemid));
		
		NodeList n = SoapHttpApi.getDomElement(callApiMethod("AppFormAnalyseItemSave",pData)).getElementsByTagName("AppFormAnalyseItemSaveResult");
		if(n.getLength()==0) return false;
		return "1".equals(n.item(0).getTextContent());		
	}
	
	/**
	 * Save a picture/file to a form question item 
	 * @param responseid
	 * @param questionId
	 * @param file
	 * @param filecode
	 * @return true if the server answered "1"
	 * @throws Exception
	 */
	
	public boolean auditSaveFormFileSavebase64(long responseid,String questionId,String file,String filecode) throws Exception {
		Map<String,String> pData = new HashMap<>();								
		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		pData.put("ResponseId",String.valueOf(responseid));
		pData.put("QuestionId",String.valueOf(questionId));
		pData.put("theFile",file);
		pData.put("filecode",filecode);
		
		// The file text goes out unchanged as "theFile", together with "filecode". No encoding
		// happens in this method.
		NodeList n = SoapHttpApi.getDomElement(callApiMethod("AppFormFileSavebase64",pData)).getElementsByTagName("AppFormFileSavebase64Result");
		if(n.getLength()==0) return false;
		return "1".equals(n.item(0).getTextContent());		
	}
	
	public boolean auditSaveFormEnd(long formId,long responseid) throws Exception {
		Map<String,String> pData = new HashMap<>();								
		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		pData.put("FormId",String.valueOf(formId));
		pData.put("ResponseId",String.valueOf(responseid));
		
		// The response is parsed but never inspected. The method returns true whenever no
		// exception was thrown, so a refusal in the response body is not reported here.
		SoapHttpApi.getDomElement(callApiMethod("AuditFormEnd",pData));
		return true;		
	}
	
	
	/**
	 * Call of type AuditFormResponseValidate for validate audit form.
	 * @param formId
	 * @param responseId
	 * @param annuaireId
	 * @param comment
	 * @param validation
	 * @return
	 * @throws Exception
	 */
	public boolean auditValidateForm(long formId, String responseId, String annuaireId, String comment, boolean validation) throws Exception {
		Map<String,String> pData = new HashMap<>();								
		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		pData.put("FormId",String.valueOf(formId));
		pData.put("ResponseId",String.valueOf(responseId));
		pData.put("AnnuaireId",annuaireId);
		pData.put("comment",comment);
		// The flag is sent as the literal strings "true" or "false".
		pData.put("Validate",validation ? "true":"false");
		
		// This call reports its outcome in an "nb" element, not in a "...Result" element. Only the
		// exact text "1" in the first match counts as success.
		NodeList n = SoapHttpApi.getDomElement(callApiMethod("AuditFormResponseValidate",pData)).getElementsByTagName("nb");
		if(n.getLength()==0) return false;
		return "1".equals(n.item(0).getTextContent());		
	}

	

	/******************************************************************************
	Section 2: INTERVENTION
	*******************************************************************************/
	/**
	 * Get the list of project for the user
	 * @param annuaireId
	 * @throws Exception
	 */
	public ArrayList<InterventionProject> getInterventionProjectList(String annuaireId) throws Exception {
		Map<String,String> pData = new HashMap<>();

		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		pData.put("annuaireid",annuaireId);

		// getElementsByTagName matches every "result" element at any depth, in document order.
		// Each match becomes one project, in that same order.
		NodeList response = SoapHttpApi.getDomElement(callApiMethod("InterventionGetProjetList", pData)).getElementsByTagName("result");
		// Callers always get a non-null, mutable list. An empty response yields an empty list,
		// never null.
		if(response.getLength() == 0)
		{
			return new ArrayList<InterventionProject>();
		}
		else
		{
			ArrayList<InterventionProject> arProject = new ArrayList<InterventionProject>();
			for(int i=0;i<response.getLength();i++)
			{
				arProject.add(XMLParseUtils.parseInterventionProjectFromNode(mContext, response.item(i)));
			}
			return arProject;

		}
	}

	/**
	 * Return the defined structure for the user
	 * @param annuaireId
	 * @throws Exception
	 */
	public ArrayList<AuditFormStructure> getInterventionStructureList(String annuaireId) throws Exception {
		Map<String,String> pData = new HashMap<>();						
		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		// Concatenation sends "null" for a null annuaireId. The methods that put annuaireId
		// directly store the null itself in the map.
		pData.put("AnnuaireId",""+annuaireId);

		NodeList response = SoapHttpApi.getDomElement(callApiMethod("InterventionFormStructure", pData)).getElementsByTagName("result");
		if(response.getLength()==0)
		{
			return new ArrayList<AuditFormStructure>();
		}
		else
		{
			ArrayList<AuditFormStructure> FormStruct = new ArrayList<AuditFormStructure>();
			for(int i=0;i<response.getLength();i++)
			{
				FormStruct.add(XMLParseUtils.parseAuditFormStructureFromNode(mContext, response.item(i)));
			}
			return FormStruct;
		}
		
		

	}

	/**
	 * Return the intervention themes for the user.
	 * @param annuaireId
	 * @throws Exception
	 */
	public ArrayList<InterventionTheme> getInterventionTheme(String annuaireId) throws Exception {
		Map<String,String> pData = new HashMap<>();								
		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		pData.put("annuaireid",""+annuaireId);
		
		NodeList response = SoapHttpApi.getDomElement(callApiMethod("InterventionGetTheme", pData)).getElementsByTagName("result");
		if(response.getLength()==0)
		{
			return new ArrayList<InterventionTheme>();
		}
		else
		{
			ArrayList<InterventionTheme> arTheme = new ArrayList<InterventionTheme>();
			for(int i=0;i<response.getLength();i++)
			{
				arTheme.add(XMLParseUtils.parseInterventionThemeFromNode(mContext, response.item(i)));
			}
			return arTheme;
			
		}
		
	} 

	/**
	 * Return the form to fill
	 * @param annuaireId
	 * @throws Exception
	 */
	public ArrayList<Form> getInterventionFormListToFill(String annuaireId) throws Exception {
		Map<String,String> pData = new HashMap<>();
		
		pData.put("appcode", new SessionManager(mContext).getAppCode());
		pData.put("crmcode", Configs.getCRMCode());
		pData.put("annuaireid",annuaireId);
		
		NodeList response = SoapHttpApi.getDomElement(callApiMethod("InterventionGetFormListToFill", pData)).getElementsByTagName("result");
		if(response.getLength()==0)
		{
			return new ArrayList<Form>();
		}
		else
		{
			ArrayList<Form> arForm = new ArrayList<Form>();
			for(int i=0;i<response.getLength();i++)
			{
				arForm.add(XMLParseUtils.parseInterventionFormFromNode(mContext, response.item(i)));
			}
			return arForm;
			
		}
		
	}

	/**
	 * Return the list of form for the user
	 * @param annuaireId
	 * @throws Exception
	 */
	 public ArrayList<Form> getInterventionMyFormListToFill(String annuaireId) throws Exception {
		 Map<String,String> pData = new HashMap<>();						
		 pData.put("appcode", new SessionManager(mContext).getAppCode());
		 pData.put("crmcode", Configs.getCRMCode());
		 pData.put("annuaireid",annuaireId);
		
		 NodeList response = SoapHttpApi.getDomElement(callApiMethod("InterventionGetMyFormListToFill", pData)).getElementsByTagName("result");
		 if(response.getLength()==0)
		 {
			 return new ArrayList<Form>();
		 }
		 else
		 {
			 ArrayList<Form> arForm = new ArrayList<Form>();
			 for(int i=0;i<response.getLength();i++)
			 {
				 arForm.add(XMLParseUtils.parseInterventionFormFromNode(mContext, response.item(i)));
			 }
			 return arForm;
			
		 }
		
	}

	 /**
	  * Save a response to a form 
	  * @param annuaireId
	  * @param formId
	  * @param subTypeId
	  * @param scanData
	  * @param themeId
	  * @throws Exception
	  */
	 public long interventionSaveForm(String annuaireId,long formId,long subTypeId,String scanData,long themeId) throws Exception  {
		 Map<String,String> pData = new HashMap<>();						
		 pData.put("appcode", new SessionManager(mContext).getAppCode());
		 pData.put("crmcode", Configs.getCRMCode());
		 // String.valueOf on a null annuaireId sends the text "null".
		 pData.put("Annuaireid",String.valueOf(annuaireId));
		 pData.put("FormId",String.valueOf(formId));
		 pData.put("StructItemId",String.valueOf(subTypeId));
		 pData.put("ThemeId",String.valueOf(themeId));
		 // A null scan is sent as an empty string, so the "scan" parameter is always present.
		 String scan=(scanData==null)? "" : scanData;
		 pData.put("scan",scan);
		 
		 // The new response id is read from the first "result" element only. Any further matches
		 // are ignored.
		 NodeList n = SoapHttpApi.getDomElement(callApiMethod("InterventionFormSave",pData)).getElementsByTagName("result");
		 // -1 means the response held no "result" element. Check for it before using the value as
		 // a response id.
		 if(n.getLength()==0) return -1;
		 // The result text must be a plain decimal long. Surrounding whitespace or an empty
		 // element makes Long.parseLong throw rather than return -1.
		 return Long.parseLong(n.item(0).getTextContent());
	 }	

	
	 /**
	  * Save a response to a form 
	  * @param annuaireId
	  * @param formId
	  * @param responsePereId
	  * @throws Exception
	  */
	 public long interventionSaveForm2(String annuaireId,long formId, String responsePereId) throws Exception  {
		 Map<String,String> pData = new HashMap<>();						
		 pData.put("appcode", new SessionManager(mContext).getAppCode());
		 pData.put("crmcode", Configs.getCRMCode());
		 pData.put("Annuaireid",String.valueOf(annuaireId));
		 pData.put("FormId",String.valueOf(formId));
		 pData.put("ResponsePereId",responsePereId);
		 
		 NodeList n = SoapHttpApi.getDomElement(callApiMethod("InterventionForm2Save",pData)).getElementsByTagName("result");
		 if(n.getLength()==0) return -1;
		 // Same contract as interventionSaveForm. It returns -1 when there is no "result" element,
		 // otherwise the parsed id, and throws NumberFormatException on non-numeric text.
		 return Long.parseLong(n.item(0).getTextContent());
	 }
	 /**
	  * Return a boolean to confirm end of form
	  * @param formId
	  * @param responseId
	  * @throws Exception
	  */
	 public boolean interventionFormEnd(long formId, long responseId)  throws Exception {
		 Map<String,String> pData = new HashMap<>();								
		 pData.put("appcode", new SessionManager(mContext).getAppCode());
		 pData.put("crmcode", Configs.getCRMCode());
		 pData.put("FormId",String.valueOf(formId));
		 pData.put("ResponseId",String.valueOf(responseId));
		
		 // As in auditSaveFormEnd, true only means the call and the XML parse completed.
		 SoapHttpApi.getDomElement(callApiMethod("InterventionFormEnd",pData));
		 return true;		
	}
	
	 public boolean interventionFormEnd2(long formId, long responseId)  throws Exception {
		 Map<String,String> pData = new HashMap<>();								
		 pData.put("appcode", new SessionManager(mContext).getAppCode());
		 pData.put("crmcode", Configs.getCRMCode());
		 pData.put("FormId",String.valueOf(formId));
		 pData.put("ResponseId",String.valueOf(responseId));
		
		 // Identical to interventionFormEnd except for the SOAP method name
		 // "InterventionFormEnd2".
		 SoapHttpApi.getDomElement(callApiMethod("InterventionFormEnd2",pData));
		 return true;		
	}

	 
	 
	 /**
	  * Return the list of forms for the user where is requested
	  * @param annuaireId
	  * @throws Exception
	  */
	 public ArrayList<Form> getInterventionGetFormListToRequest(String annuaireId) throws Exception {
		 Map<String,String> pData = new HashMap<>();					
		 pData.put("appcode", new SessionManager(mContext).getAppCode());
		 pData.put("crmcode", Configs.getCRMCode());
		 pData.put("annuaireid",annuaireId);
		
		 NodeList response = SoapHttpApi.getDomElement(callApiMethod("InterventionGetFormListToRequest", pData)).getElementsByTagName("result");
		 if(response.getLength()==0)
		 {
			 return new ArrayList<Form>();
		 }
		 else
		 {
			 ArrayList<Form> arForm = new ArrayList<Form>();
			 for(int i=0;i<response.getLength();i++)
			 {
				 arForm.add(XMLParseUtils.parseInterventionFormFromNode(mContext, response.item(i)));
			 }
			 return arForm;
			
		 }
		
	}

 
	 	/**
	 	 * Lists forms from "InterventionGetFormListToRequestValidate", one Form per "result"
	 	 * element. Each is parsed like the other intervention form lists.
	 	 */
	 	public ArrayList<Form> getInterventionGetFormListToRequestValidate(String annuaireId) throws Exception {
	 	Map<String,String> pData = new HashMap<>();									
	 	pData.put("appcode", new SessionManager(mContext).getAppCode());
	 	pData.put("crmcode", Configs.getCRMCode());
	 	pData.put("annuaireid",annuaireId);
	
	 	NodeList response = SoapHttpApi.getDomElement(callApiMethod("InterventionGetFormListToRequestValidate", pData)).getElementsByTagName("result");
	 	if(response.getLength()==0)
	 	{
	 		return new ArrayList<Form>();
	 	}
	 	else
	 	{
	 		ArrayList<Form> arForm = new ArrayList<Form>();
	 		for(int i=0;i<response.getLength();i++)
	 		{
	 			arForm.add(XMLParseUtils.parseInterventionFormFromNode(mContext, response.item(i)));
	 		}
	 		return arForm;
	
	 	}
	 	
	}
	 	
	 	/**
	 	 * Lists forms from "InterventionGetFormListToFillValidate", one Form per "result" element,
	 	 * using the intervention form parser.
	 	 */
	 	public ArrayList<Form> getInterventionGetFormListToFillValidate(String annuaireId) throws Exception {
		 	Map<String,String> pData = new HashMap<>();									
		 	pData.put("appcode", new SessionManager(mContext).getAppCode());
		 	pData.put("crmcode", Configs.getCRMCode());
		 	pData.put("annuaireid",annuaireId);
		
		 	NodeList response = SoapHttpApi.getDomElement(callApiMethod("InterventionGetFormListToFillValidate", pData)).getElementsByTagName("result");
		 	if(response.getLength()==0)
		 	{
		 		return new ArrayList<Form>();
		 	}
		 	else
		 	{
		 		ArrayList<Form> arForm = new ArrayList<Form>();
		 		for(int i=0;i<response.getLength();i++)
		 		{
		 			arForm.add(XMLParseUtils.parseInterventionFormFromNode(mContext, response.item(i)));
		 		}
		 		return arForm;
		
		 	}
		 	
		}

	 
	 /**
	  * Fills the given Form in place and returns that same instance. When the response has no
	  * "result" element, the Form comes back unchanged.
	  */
	 public Form getInterventionResponseData(Form f,long formId, String responseId) throws Exception  {
		 Map<String,String> pData = new HashMap<>();								
		 pData.put("appcode", new SessionManager(mContext).getAppCode());
		 pData.put("crmcode", Configs.getCRMCode());
		 pData.put("FormId",String.valueOf(formId));
		 pData.put("ResponseId",responseId);

		
		 NodeList n = SoapHttpApi.getDomElement(callApiMethod("InterventionFormResponseMainData",pData)).getElementsByTagName("result");
		 if(n.getLength()==0) return f;
		 // Only the first "result" element is read, and only its direct children. Whitespace text
		 // nodes and unknown element names match no branch and are skipped, so the Form keeps
		 // whatever values it already had for those fields.
		 for(int i=0;i<n.item(0).getChildNodes().getLength();i++) {
			 Node r = n.item(0).getChildNodes().item(i);
			 String nodeVal = r.getTextContent();
			 if(r.getNodeName().equals("AnnuaireName")) {
				 f.setUserName(nodeVal);
			 } else if(r.getNodeName().equals("StructItemName")) {
				 f.setStructName(nodeVal);
			 } else if(r.getNodeName().equals("AppFormScan")) {
				 f.setScanResult(nodeVal);
			 } else if(r.getNodeName().equals("AppResponseComment")) {
				 f.setComment(nodeVal);
			 } else if(r.getNodeName().equals("AppResponseDate")) {
				 // Date conversion is left to BaseWSControlImpl.getSOAPDateLong, which receives
				 // the text exactly as it arrived.
				 f.setResponseDate(BaseWSControlImpl.getSOAPDateLong(nodeVal));
			 } else if(r.getNodeName().equals("ThemeTitle")) {
				 f.setThemeName(nodeVal);
			 } else if(r.getNodeName().equals("InterventionThemeId")) {
				 // Long.parseLong throws NumberFormatException on empty or non-numeric text. That
				 // aborts the fill after the fields read earlier have already been set on f.
				 f.setThemeId(Long.parseLong(nodeVal));
			 }
		 }
		 return f;
	 }

	 /**
	  * Mirrors auditValidateForm against "InterventionFormResponseValidate". Success requires the
	  * first "nb" element to hold exactly "1".
	  */
	 public boolean interventionValidateForm(long formId, String responseId, String annuaireId, String comment, boolean validation) throws Exception  {
		 Map<String,String> pData = new HashMap<>();								
		 pData.put("appcode", new SessionManager(mContext).getAppCode());
		 pData.put("crmcode", Configs.getCRMCode());
		 pData.put("FormId",String.valueOf(formId));
		 pData.put("ResponseId",String.valueOf(responseId));
		 pData.put("AnnuaireId",annuaireId);
		 pData.put("comment",comment);
		 pData.put("Validate",validation ? "true":"false");

		
		 NodeList n = SoapHttpApi.getDomElement(callApiMethod("InterventionFormResponseValidate",pData)).getElementsByTagName("nb");
		 if(n.getLength()==0) return false;
		 return "1".equals(n.item(0).getTextContent());
	 }
	
	 
	 /******************************************************************************
		Section 3: CAMPAINGS
	  *******************************************************************************/
	 
	 
	 /**
	  * Returns the list of acces of project
	  * @param annuaireId
	  * @throws Exception
	   */	
	  public ArrayList<AuditProject> getCampaingProjectList(String annuaireId) throws Exception {
		  Map<String,String> pData = new HashMap<>();

		  pData.put("appcode", new SessionManager(mContext).getAppCode());
		  pData.put("crmcode", Configs.getCRMCode());
		  pData.put("annuaireid",annuaireId);

		
		  NodeList response = SoapHttpApi.getDomElement(callApiMethod("CampaingGetProjetList", pData)).getElementsByTagName("result");
		
		  if(response.getLength()==0)
		  {
			  return new ArrayList<AuditProject>();
		  }
		  else
		  {
			  ArrayList<AuditProject> arCampaings = new ArrayList<AuditProject>();
			  for(int i=0;i<response.getLength();i++)
			  {
				  arCampaings.add(XMLParseUtils.parseCampaingProjectFromNode (mContext, response.item(i)));
			  }
			  return arCampaings;

		  }
	  } 

	   /**
		 * Get the form list for the user
		 * @param annuaireId
		 * @throws Exception
		 */	
		public ArrayList<Form> getCampaingFormList(String annuaireId) throws Exception {
			Map<String,String> pData = new HashMap<>();								
			pData.put("appcode", new SessionManager(mContext).getAppCode());
			pData.put("crmcode", Configs.getCRMCode());
			pData.put("annuaireid",annuaireId);	
		
			NodeList response = SoapHttpApi.getDomElement(callApiMethod("CampaingFormList", pData)).getElementsByTagName("result");
			if(response.getLength()==0)
			{
				return new ArrayList<Form>();
			}
			else
			{ 
				ArrayList<Form> arForm = new ArrayList<Form>();    
				for(int i=0;i<response.getLength();i++)
				{
					// Campaign forms go through parseCompaingFormFromNode, not the intervention
					// parser, even though both produce Form.
					arForm.add(XMLParseUtils.parseCompaingFormFromNode(mContext, response.item(i)));
				}
				return arForm;

			}

		}

		/**
		 * Get the form list to validate.
		 * @param annuaireId
		 * @throws Exception
		 */		
		public ArrayList<Form> getCampaingFormListValidate(String annuaireId) throws Exception {
			Map<String,String> pData = new HashMap<>();						
			pData.put("appcode", new SessionManager(mContext).getAppCode());
			pData.put("crmcode", Configs.getCRMCode());
			pData.put("annuaireid",annuaireId);	

			NodeList response = SoapHttpApi.getDomElement(callApiMethod("CampaingFormListValidate", pData)).getElementsByTagName("result");
			if(response.getLength()==0) { return new ArrayList<Form>();	}
			else {  
				ArrayList<Form> arForm = new ArrayList<Form>();    
				for(int i=0;i<response.getLength();i++) {
					arForm.add(XMLParseUtils.parseCompaingFormFromNode(mContext, response.item(i)));
				}
				return arForm;

			}

		} 
		
		
		/**
		 * Get the current question form of table 
		 * @param annuaireId
		 * @throws Exception
		 */
		
		public ArrayList<FormQuestion> getCampaingFormQuestion(String annuaireId) throws Exception {
			Map<String,String> pData = new HashMap<>();						
			pData.put("appcode", new SessionManager(mContext).getAppCode());
			pData.put("crmcode", Configs.getCRMCode());
			pData.put("annuaireid",annuaireId);	

			NodeList response = SoapHttpApi.getDomElement(callApiMethod("CampaingFormQuestion", pData)).getElementsByTagName("result");
			if(response.getLength()==0) { return new ArrayList<FormQuestion>();	}
			else {   
				ArrayList<FormQuestion> arQuestion = new ArrayList<FormQuestion>();    
				for(int i=0;i<response.getLength();i++) {
					arQuestion.add(XMLParseUtils.parseCompainingFormQuestionFromNode(mContext, response.item(i)));
				}
				return arQuestion;

			}

		} 
		
		/**
		 * Get the current question form item of table
		 * @param annuaireId
		 * @throws Exception
		 */
		public ArrayList<FormQuestionItem> getCampaingFormQuestionItem(String annuaireId) throws Exception {
			Map<String,String> pData = new HashMap<>();								
			pData.put("appcode", new SessionManager(mContext).getAppCode());
			pData.put("crmcode", Configs.getCRMCode());
			pData.put("annuaireid",annuaireId);	
		
			NodeList response = SoapHttpApi.getDomElement(callApiMethod("CampaingFormQuestionItem", pData)).getElementsByTagName("result");
			if(response.getLength()==0) { return new ArrayList<FormQuestionItem>();	}
			else {   
				ArrayList<FormQuestionItem> arQuestionItem = new ArrayList<FormQuestionItem>();    
				for(int i=0;i<response.getLength();i++) {
					arQuestionItem.add(XMLParseUtils.parseCompaingItemFromNode(mContext, response.item(i)));
				}
				return arQuestionItem;

			}

		} 
		
		
		
		
		/**
		 * Get the current question form linked item of table
		 * @param annuaireId
		 * @throws Exception
		 */
		public ArrayList<Pair<String,String>> getCompaingFormQuestionLinkedItem(String annuaireId) throws Exception {
			Map<String,String> pData = new HashMap<>();								
			pData.put("appcode", new SessionManager(mContext).getAppCode());
			pData.put("crmcode", Configs.getCRMCode());
			pData.put("annuaireid",annuaireId);	
		
			NodeList response = SoapHttpApi.getDomElement(callApiMethod("CampaingFormQuestionLinkedItem", pData)).getElementsByTagName("result");
			if(response.getLength()==0) { return new ArrayList<Pair<String,String>>();	}
			else {
				ArrayList<Pair<String,String>> ar= new ArrayList<Pair<String,String>>();  
				for(int i=0;i<response.getLength();i++) { 
					// Each "result" element becomes exactly one Pair. Unlike the response-list
					// methods, nothing is filtered out here.
					ar.add(XMLParseUtils.parseCompaingFormQuestionLinkedItemFromNode(mContext, response.item(i)));
				}
				return ar;

			}

		}

		/**
		 * Sends both FormId and ResponseId and returns the question items parsed from that
		 * response.
		 */
		public ArrayList<FormQuestionItem> getCompaingFormResponseListQuestion(long formId,String responseId) throws Exception {
			// This is a raw Map, so keys and values are not type-checked here. Every value put
			// into it is still a String.
			Map pData = new HashMap<>();                           
			pData.put("appcode", new SessionManager(mContext).getAppCode());
			pData.put("crmcode", Configs.getCRMCode());
			// String concatenation turns a null responseId into the text "null".
			pData.put("FormId",""+formId); 
			pData.put("ResponseId",""+responseId);
			
			NodeList response = SoapHttpApi.getDomElement(callApiMethod("CampaingResponseListQuestion", pData)).getElementsByTagName("result");
			if(response.getLength()==0) { return new ArrayList<FormQuestionItem>(); }
			else {
				ArrayList<FormQuestionItem> ar = new ArrayList<FormQuestionItem>();
				for(int i=0;i<response.getLength();i++) { 
					// The parser may return null for a node. Such nodes are dropped, so the list
					// can be shorter than the number of "result" elements.
					FormQuestionItem o = XMLParseUtils.parseCompaingFormResponseListQuestionFromNode(mContext, response.item(i));
                    if(o != null)
                    	ar.add(o);
                }

                    return ar;

		        }

	        }
		
		/**
		 * Only ResponseId is sent here, with no FormId, unlike
		 * getCompaingFormResponseListQuestion.
		 */
		public ArrayList<FormQuestionItem> getCampaingResponseListQuestionItem(String responseId) throws Exception {
	            Map<String,String> pData = new HashMap<>();								
                pData.put("appcode", new SessionManager(mContext).getAppCode());
                pData.put("crmcode", Configs.getCRMCode());
                pData.put("ResponseId",responseId);

                NodeList response = SoapHttpApi.getDomElement(callApiMethod("CampaingResponseListQuestionItem", pData)).getElementsByTagName("result");
                if(response.getLength()==0) {
                    return new ArrayList<FormQuestionItem>();
                }
                else
                {
                    ArrayList<FormQuestionItem> ar = new ArrayList<FormQuestionItem>();
                    for(int i=0;i<response.getLength();i++) { 
                        // Nodes the parser turns into null are dropped, as in
                        // getCompaingFormResponseListQuestion.
                        FormQuestionItem o = XMLParseUtils.parseCampaingResponseListQuestionItemFromNode(mContext, response.item(i));
                        if(o != null)
                        	ar.add(o);
                    }

                    return ar;

                }

        }

	/**
	 * Each call sends appcode and crmcode plus its own parameters to the named SOAP method, then reads
	 * the returned DOM by tag name. Success flags count only when the result text is exactly "1".
	 */


  public ArrayList<FormQuestionItem> getCampaingResponseListQuestionItemAnalyse(String ResponseId) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", ResponseId);
    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingResponseListQuestionItemAnalyse", params));
    NodeList nl = dom.getElementsByTagName("result");
    // An empty reply yields an empty list, never null.
    if (nl.getLength() == 0)
      return new ArrayList<>();

    ArrayList<FormQuestionItem> list = new ArrayList<>();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      list.add(XMLParseUtils.parseCampaingResponseListQuestionItemFromNode(mContext, node));
    }
    return list;
  }

  public long campaingFormSave(String Annuaireid, long FormId, long StructItemId, String ProjetId, String lareponse) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    // String.valueOf on a null String yields the text "null", so a null id is sent as that word.
    // ProjetId below is put as-is.
    params.put("Annuaireid", String.valueOf(Annuaireid));
    params.put("FormId", String.valueOf(FormId));
    params.put("StructItemId", String.valueOf(StructItemId));
    params.put("ProjetId", ProjetId);
    // A null answer is sent as "0" rather than omitted.
    params.put("lareponse", lareponse == null ? "0" : lareponse);

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormSave", params));
    NodeList nl = dom.getElementsByTagName("result");
    if (nl.getLength() == 0)
      return -1;
    // -1 means no result element came back. Non-numeric text throws NumberFormatException instead.
    return Long.parseLong(nl.item(0).getTextContent());
  }

  public boolean campaingFormTextSave(long ResponseId, String QuestionId, String MyResponse) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", String.valueOf(ResponseId));
    // A null QuestionId is sent as "null" via String.valueOf.
    params.put("QuestionId", String.valueOf(QuestionId));
    params.put("MyResponse", MyResponse);

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormTextSave", params));
    NodeList nl = dom.getElementsByTagName("CampaingFormTextSaveResult");
    if (nl.getLength() == 0)
      return false;
    // Whitespace around "1" or any other value counts as failure, as does a missing result
    // element.
    return "1".equals(nl.item(0).getTextContent());
  }

  public boolean campaingFormDateSave(long ResponseId, String QuestionId, String MyResponse) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", String.valueOf(ResponseId));
    params.put("QuestionId", String.valueOf(QuestionId));
    params.put("MyResponse", MyResponse);

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormDateSave", params));
    NodeList nl = dom.getElementsByTagName("CampaingFormDateSaveResult");
    if (nl.getLength() == 0)
      return false;
    return "1".equals(nl.item(0).getTextContent());
  }

  public boolean campaingFormItemSave(long ResponseId, String ItemId) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", String.valueOf(ResponseId));
    params.put("ItemId", String.valueOf(ItemId));

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormItemSave", params));
    NodeList nl = dom.getElementsByTagName("CampaingFormItemSaveResult");
    if (nl.getLength() == 0)
      return false;
    return "1".equals(nl.item(0).getTextContent());
  }


  public boolean campaingFormAnalyseItemSave(long ResponseId, String ItemId) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", String.valueOf(ResponseId));
    params.put("ItemId", String.valueOf(ItemId));

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormAnalyseItemSave", params));
    NodeList nl = dom.getElementsByTagName("CampaingFormAnalyseItemSaveResult");
    if (nl.getLength() == 0)
      return false;
    return "1".equals(nl.item(0).getTextContent());
  }

  public boolean campaingFormQuestionComplianceSave(long ResponseId, String questionid, String legal1,
                                                    String legal2, String legal3, String legal4,
                                                    boolean islegal5, boolean islegal6, boolean islegal7, String legal7) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", String.valueOf(ResponseId));
    params.put("questionid", questionid);
    params.put("legal1", legal1);
    params.put("legal2", legal2);
    params.put("legal3", legal3);
    params.put("legal4", legal4);
    // String.valueOf(boolean) gives "true" or "false", the same spelling campaingFormValidate
    // writes out explicitly.
    params.put("islegal5", String.valueOf(islegal5));
    params.put("islegal6", String.valueOf(islegal6));
    params.put("islegal7", String.valueOf(islegal7));
    params.put("legal7", legal7);

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormQuestionComplianceSave", params));
    NodeList nl = dom.getElementsByTagName("CampaingFormQuestionComplianceSaveResult");
    if (nl.getLength() == 0)
      return false;
    return "1".equals(nl.item(0).getTextContent());
  }

  public boolean campaingFormFileSavebase64(long ResponseId, String QuestionId, String theFile, String filecode) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", String.valueOf(ResponseId));
    params.put("QuestionId", String.valueOf(QuestionId));
    params.put("theFile", theFile);
    params.put("filecode", filecode);

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormFileSavebase64", params));
    NodeList nl = dom.getElementsByTagName("CampaingFormFileSavebase64Result");
    if (nl.getLength() == 0)
      return false;
    return "1".equals(nl.item(0).getTextContent());
  }

  public boolean campaingFormSaveEnd(long FormId, long lareponse) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("FormId", String.valueOf(FormId));
    params.put("lareponse", String.valueOf(lareponse));

    // The reply is parsed but not inspected. true is returned whenever the call and parse do not
    // throw.
    SoapHttpApi.getDomElement(callApiMethod("CampaingFormSaveEnd", params));
    return true;
  }

  public boolean campaingFormValidate(long FormId, String ResponseId, String Annuaireid, String lecomment, boolean validate) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("FormId", String.valueOf(FormId));
    params.put("ResponseId", String.valueOf(ResponseId));
    params.put("Annuaireid", Annuaireid);
    params.put("lecomment", lecomment);
    params.put("validate", validate ? "true" : "false");

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormValidate", params));
    dom.getElementsByTagName("nb");
    // true is returned whenever the call and parse do not throw.
    return true;
  }

  // compliance
  public List<LQQuestionItem> getCampaingComplianceFill(String projetid, long itemid) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("projetid", projetid);
    params.put("itemid", String.valueOf(itemid));

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormQuestionComplianceFill", params));
    NodeList nl = dom.getElementsByTagName("result");
    if (nl.getLength() == 0)
      return new ArrayList<>();

    ArrayList<LQQuestionItem> list = new ArrayList<>();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      list.add(XMLParseUtils.parseCampaingFormQuestionComplianceItemFromNode(mContext, node));
    }
    return list;
  }

  /**
   * Each result row is parsed with the same compliance parser as the fill call.
   */
  public List<LQQuestionItem> getCampaingResponseListQuestionCompliance(String ResponseId) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", ResponseId);
    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingResponseListQuestionCompliance", params));
    NodeList nl = dom.getElementsByTagName("result");
    if (nl.getLength() == 0)
      return new ArrayList<>();

    ArrayList<LQQuestionItem> list = new ArrayList<>();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      list.add(XMLParseUtils.parseCampaingFormQuestionComplianceItemFromNode(mContext, node));
    }
    return list;
  }

  // dates
  public void getCampaingFormQuestionDateList(String annuaireid) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("annuaireid", annuaireid);

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormQuestionDateList", params));
    NodeList nl = dom.getElementsByTagName("result");
    if (nl.getLength() > 0) {
      for (int i = 0; i < nl.getLength(); i++) {
        Node node = nl.item(i);
        long certiFormId = 0;
        String certiFormQuestId = "0";
        int questionNbYear = 0;
        // These defaults are stored for any field the row omits: 0, "0", 0 and "TY".
        String questionYearBegin = "TY";
        // getChildNodes also yields whitespace text nodes named "#text". They match no branch and
        // are skipped.
        for (int j = 0; j < node.getChildNodes().getLength(); j++) {
          Node nodeItem = node.getChildNodes().item(j);
          String value = nodeItem.getTextContent();
          // A non-numeric or empty value makes parseLong throw and stops the loop. Rows already
          // added to the local table stay stored.
          if (nodeItem.getNodeName().equals("CertiFormId"))
            certiFormId = Long.parseLong(value);
          else if (nodeItem.getNodeName().equals("CertiFormQuestId"))
            certiFormQuestId = value;
          else if (nodeItem.getNodeName().equals("QuestionNbYear"))
            questionNbYear = Integer.parseInt(value);
          else if (nodeItem.getNodeName().equals("QuestionYearBegin"))
            questionYearBegin = value;
        }
        // Each result row becomes one local row. Nothing is returned, and an empty reply stores
        // nothing.
        CertificateCDDateListTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(certiFormId, certiFormQuestId, questionNbYear, questionYearBegin);
      }
    }
  }

  public void getCampaingFormQuestionDateFill(String projetid, long annuaireid, long itemid) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("projetid", projetid);
    params.put("itemid", String.valueOf(itemid));

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormQuestionDateFill", params));
    NodeList nl = dom.getElementsByTagName("result");

    if (nl.getLength() > 0) {
      for (int i = 0; i < nl.getLength(); i++) {
        CDQuestionItem item = XMLParseUtils.parseCampaingCDQuestionItem(mContext, nl.item(i));
        // annuaireid is not sent to the server. It only keys the rows written to the local table.
        CertificateCDQuestionItemTableAdapter.getInstance(mContext).add(item, item.getQuestionId(), annuaireid);
      }
    }
  }

  public void getCampaingResponseListQuestionDate(String projetid, long annuaireid, String ResponseId) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("projetid", projetid);
    params.put("ResponseId", String.valueOf(ResponseId));

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingResponseListQuestionDate", params));
    NodeList nl = dom.getElementsByTagName("result");

    if (nl.getLength() > 0) {
      for (int i = 0; i < nl.getLength(); i++) {
        CDQuestionItem item = XMLParseUtils.parseCampaingCDQuestionItem(mContext, nl.item(i));
        // Same storage as the fill call. Here the rows describe an existing response, selected by
        // ResponseId.
        CertificateCDQuestionItemTableAdapter.getInstance(mContext).add(item, item.getQuestionId(), annuaireid);
      }
    }
  }

  /**
   * The four year values are sent as given, as decimal text.
   */
  public boolean campaingFormQuestionDateSave(String ResponseId, String questionid, int year0,
                                              int year1, int year2, int year3) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("ResponseId", String.valueOf(ResponseId));
    params.put("questionid", questionid);
    params.put("year0", String.valueOf(year0));
    params.put("year1", String.valueOf(year1));
    params.put("year2", String.valueOf(year2));
    params.put("year3", String.valueOf(year3));

    Document dom = SoapHttpApi.getDomElement(callApiMethod("CampaingFormQuestionDateSave", params));
    NodeList nl = dom.getElementsByTagName("CampaingFormQuestionDateSaveResult");
    if (nl.getLength() == 0)
      return false;
    return "1".equals(nl.item(0).getTextContent());
  }

  // fournisseur
  public Long loginFournisseur(String email, String pwd) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("email", email);
    params.put("pwd", pwd);
    params.put("devicetype", "AD");
    // The push channel id is sent so the server can bind this device to the contact.
    params.put("deviceid", UAirship.shared().getPushManager().getChannelId());

    try {
      Document dom = SoapHttpApi.getDomElement(callApiMethod("CRMFournisseurConnexion", params));
      NodeList nl = dom.getElementsByTagName("result");
      if (nl.getLength() == 0)
        throw new ApiException(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());

      Node item = nl.item(0);
      long fcontactid = 0;
      String contactname = null, contactmail = null;
      NodeList childList = item.getChildNodes();
      for (int j = 0; j < childList.getLength(); j++) {
        Node nodeItem = childList.item(j);
        String value = nodeItem.getTextContent();
        if (nodeItem.getNodeName().equals("FcontactId"))
          fcontactid = Long.parseLong(value);
        else if (nodeItem.getNodeName().equals("ContactName"))
          contactname = value;
        else if (nodeItem.getNodeName().equals("ContactMail"))
          contactmail = value;
      }

      // fcontactid stays 0 when the reply has no FcontactId child. In that case nothing is saved
      // and 0 is returned, so callers must treat 0 as not logged in.
      if (fcontactid != 0)
        CRMFournisseurSharedPrefs.getInstance().saveUserData(fcontactid, contactname, contactmail);

      return fcontactid;
    } catch (Exception e) {
      // ApiException, such as the refused login above, passes through unchanged. Every other
      // exception raised in the try, including parse errors, reaches the caller as the translated
      // network-error message.
      if (e instanceof ApiException) throw e;
      throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
    }
  }

  public Long verifyFournisseur(long fcontactId) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("lid", String.valueOf(fcontactId));
    params.put("deviceid", UAirship.shared().getPushManager().getChannelId());

    try {
      Document dom = SoapHttpApi.getDomElement(callApiMethod("CRMFournisseurVerify", params));
      NodeList nl = dom.getElementsByTagName("FContactId");
      if (nl.getLength() == 0)
        throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());

      // Only the first FContactId element is read. Non-numeric text becomes the network-error
      // message through the catch below.
      return Long.parseLong(nl.item(0).getTextContent());
    } catch (Exception e) {
      if (e instanceof ApiException) throw e;
      throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
    }
  }

  public boolean forgotPasswordFournisseur(String email) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("email", email);
    params.put("langue", new SessionManager(mContext).getLanguage());

    try {
      Document dom = SoapHttpApi.getDomElement(callApiMethod("CRMFournisseurGetPassword", params));
      NodeList nl = dom.getElementsByTagName("CRMFournisseurGetPasswordResult");
      if (nl.getLength() == 0)
        throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
      // Only an exact "1" returns true. A missing result element throws and is then reported as a
      // network error.
      return nl.item(0).getTextContent().equals("1");
    } catch (Exception e) {
      if (e instanceof ApiException) throw e;
      throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
    }
  }

  // works
  public ArrayList<FournisseurOvourage> getFournisseurOvourages(long fncontactId) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("fcontactid", String.valueOf(fncontactId));

    try {
      Document dom = SoapHttpApi.getDomElement(callApiMethod("CRMFournisseurOuvrageList", params));
      NodeList nl = dom.getElementsByTagName("result");
      ArrayList<FournisseurOvourage> list = new ArrayList<>();
      // The map is only for lookup by OuvrageId; the returned list keeps first-seen order. Rows
      // with ids 5, 7, 5 give two entries: 5 holding two pairs and 7 holding one.
      Map<Long, FournisseurOvourage> map = new LinkedHashMap<>();

      for (int i = 0; i < nl.getLength(); i++) {
        Node item = nl.item(i);
        NodeList childList = item.getChildNodes();
        FournisseurOvourage fournisseurOvourage = new FournisseurOvourage();
        // Fresh objects per row keep each pair independent even when rows are merged into an
        // earlier entry.
        CommonObject itemObject = new CommonObject(), structObject = new CommonObject();
        for (int j = 0; j < childList.getLength(); j++) {
          Node nodeItem = childList.item(j);
          String value = nodeItem.getTextContent();
          if (nodeItem.getNodeName().equals("OuvrageId"))
            fournisseurOvourage.setId(Long.parseLong(value));
          else if (nodeItem.getNodeName().equals("OuvrageName"))
            fournisseurOvourage.setName(value);
          else if (nodeItem.getNodeName().equals("StructItemId"))
            itemObject.setKey(value);
          else if (nodeItem.getNodeName().equals("StructItemName"))
            itemObject.setValue(value);
          else if (nodeItem.getNodeName().equals("OuvrageFormId"))
            structObject.setKey(value);
          else if (nodeItem.getNodeName().equals("OuvrageFormTitle"))
            structObject.setValue(value);
        }

        // rows sharing an OuvrageId are grouped into one entry
        if (map.containsKey(fournisseurOvourage.getId()))
          map.get(fournisseurOvourage.getId()).getItems().add(new SerializablePair<>(itemObject, structObject));
        else {
          // The first row of a group adds its own pair here. Later rows with the same id only
          // append to this entry and never reach the list.
          fournisseurOvourage.getItems().add(new SerializablePair<>(itemObject, structObject));
          list.add(fournisseurOvourage);
          map.put(fournisseurOvourage.getId(), fournisseurOvourage);
        }
      }
      // An empty reply returns an empty list rather than an error.
      return list;
    } catch (Exception e) {
      if (e instanceof ApiException) throw e;
      throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
    }
  }

  // projects
  public ArrayList<FournisseurProject> getFournisseurProjects(long fncontactId) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("appcode", new SessionManager(mContext).getAppCode());
    params.put("crmcode", Configs.getCRMCode());
    params.put("fcontactid", String.valueOf(fncontactId));

    try {
      Document dom = SoapHttpApi.getDomElement(callApiMethod("CRMFournisseurProjectList", params));
      NodeList nl = dom.getElementsByTagName("result");
      ArrayList<FournisseurProject> list = new ArrayList<>();

      for (int i = 0; i < nl.getLength(); i++) {
        Node item = nl.item(i);
        NodeList childList = item.getChildNodes();
        FournisseurProject fournisseurProject = new FournisseurProject();
        for (int j = 0; j < childList.getLength(); j++) {
          Node nodeItem = childList.item(j);
          String value = nodeItem.getTextContent();
          // Missing ProjetId or ProjetDocId children leave the project's defaults. A non-numeric
          // value aborts the whole list.
          if (nodeItem.getNodeName().equals("ProjetId"))
            fournisseurProject.setProjectId(Long.parseLong(value));
          else if (nodeItem.getNodeName().equals("ProjetName"))
            fournisseurProject.setProjectName(value);
          else if (nodeItem.getNodeName().equals("TemplateDocTitle"))
            fournisseurProject.setTemplateDocTitle(value);
          else if (nodeItem.getNodeName().equals("ProjetDocId"))
            fournisseurProject.setProjectDocId(Long.parseLong(value));
        }
        // Every result row is added, even one with no recognised children.
        list.add(fournisseurProject);
      }
      return list;
    } catch (Exception e) {
      if (e instanceof ApiException) throw e;
      throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
    }
  }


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

	/**
	 * Each method makes one call to the CRM service. It reads appcode from the session and crmcode
	 * from shared preferences again on every call, sends them with the method's own keys, parses the
	 * reply into a DOM Document and reads the named result element.
	 */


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

	/**
	 * Client for the CRM SOAP methods. Every call sends the app code and the CRM code. Some methods
	 * read the CRM code from Configs and others from SharedPreferenceHelper, so a caller cannot assume
	 * both sources agree. Every method lets network and parse exceptions propagate.
	 */


    public void closeZone(String userId, long id, String comment, File photo, File signature) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("zoneid", String.valueOf(id));
        param.put("comment", comment);
        // A file that is null or missing on disk is skipped. The name and the base64 content are
        // always sent together or not at all.
        if (photo != null && photo.exists()) {
            param.put("photo", photo.getName());
            param.put("photobase64", CreateBase64FromFile.getBase64FromFile(photo));
        }
        // The signature follows the same rule as the photo: both its name and its base64 content
        // are sent, or neither is.
        if (signature != null && signature.exists()) {
            param.put("signature", signature.getName());

            param.put("signaturebase64", CreateBase64FromFile.getBase64FromFile(signature));
        }

        // The result is not checked. This method reports failure only through an exception.
        Document Doc = SoapHttpApi.getDomElement(callApiMethod("OuvrageCloseZone", param));
        NodeList result = Doc.getElementsByTagName("result");
    }

    public ArrayList<FormQuestionItem> getOvourageFormResponseListQuestion(String userId, long surveyId, String sessionId) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", Configs.getCRMCode());
        // A null userId is sent as "0" rather than omitted from the request.
        if (userId == null) {
            userId = "0";
        }
        param.put("ouvrageid", userId);
        param.put("FormId", surveyId + "");
        param.put("ResponseId", sessionId);
        Document doc = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormResponseListQuestion", param));
        NodeList formItemNodes = doc.getElementsByTagName("result");
        if (formItemNodes.getLength() == 0) {
            return new ArrayList<>();
        } else {
            ArrayList<FormQuestionItem> result = new ArrayList<>();

            for (int i = 0; i < formItemNodes.getLength(); i++) {
                Node formItemNode = formItemNodes.item(i);
                FormQuestionItem formQuestionItem = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, formItemNode);
                // Rows the parser returns as null are skipped. The list can therefore be shorter
                // than the number of result elements.
                if (formQuestionItem != null) {
                    result.add(formQuestionItem);
                }
            }
            return result;
        }
    }

    public ArrayList<FormQuestionItem> getOvourageResponseQuestionItems(String SessionId) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", Configs.getCRMCode());
        param.put("ResponseId", SessionId);

        Document doc = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormResponseListQuestionItem", param));
        NodeList result = doc.getElementsByTagName("result");
        if (result.getLength() == 0) {
            return new ArrayList<>();
        } else {
            ArrayList<FormQuestionItem> items = new ArrayList<>();

            for (int i = 0; i < result.getLength(); i++) {
                Node th = result.item(i);
                FormQuestionItem item = new FormQuestionItem();
                // Children whose names are not listed below are ignored. Whitespace text nodes
                // fall into this case too.
                for (int j = 0; j < th.getChildNodes().getLength(); j++) {
                    Node nd = th.getChildNodes().item(j);
                    String value = nd.getTextContent();
                    // Both OuvrageFormQItemId and ItemId write the id. If a row holds both, the
                    // one that comes later in child order wins.
                    if (nd.getNodeName().equals("OuvrageFormQItemId")) {
                        // item id
                        item.setId(value);
                    } else if (nd.getNodeName().equals("OuvrageFormQuestId")) {
                        // question id
                        item.setQuestionId(value);
                    } else if (nd.getNodeName().equals("ResponseGroupeId")) {
                        // session Id
                        item.setSectionId(Long.parseLong(value));
                    } else if (nd.getNodeName().equals("OuvrageFormQuestIdPere")) {
                        // linked question
                        item.setLinkedQuestionId(value);
                    } else if (nd.getNodeName().equals("ItemId")) {
                        // item id
                        item.setId(value);
                    } else if (nd.getNodeName().equals("OuvrageFormQItemLabel")) {
                        // item label
                        item.setTitle(value);
                    }
                }
                // Rows are added even when none of the listed fields were present. Such items keep
                // the FormQuestionItem defaults.
                items.add(item);
            }

            return items;
        }

    }


    public ArrayList<FormQuestionItem> ouvrageFormResponseListQuestionAnnuaire(String sessionId) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", Configs.getCRMCode());
        param.put("ResponseId", sessionId);
        Document doc = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormResponseListQuestionAnnuaire", param));
        NodeList result = doc.getElementsByTagName("result");
        if (result.getLength() == 0) {
            return new ArrayList<>();
        } else {
            ArrayList<FormQuestionItem> items = new ArrayList<>();

            for (int i = 0; i < result.getLength(); i++) {
                Node th = result.item(i);
                FormQuestionItem item = new FormQuestionItem();
                // This defaults to true, so a row with no ResponseIsSelected child is kept.
                boolean isChecked = true;
                for (int j = 0; j < th.getChildNodes().getLength(); j++) {
                    Node nd = th.getChildNodes().item(j);
                    String value = nd.getTextContent();
                    if (nd.getNodeName().equals("AnnuaireId")) {
                        item.setId(value);
                    } else if (nd.getNodeName().equals("OuvrageFormQuestId")) {
                        item.setQuestionId(value);
                    } else if (nd.getNodeName().equals("ResponseGroupeId")) {
                        // session Id
                        item.setSectionId(Long.parseLong(value));
                    } else if (nd.getNodeName().equals("AnnuaireName")) {
                        item.setTitle(value);
                    } else if (nd.getNodeName().equals("ResponseIsSelected")) {
                        // Only the exact lowercase "true" selects the row. Any other value drops
                        // it, including "True", "1" or empty.
                        isChecked = "true".equals(value);
                    }
                }
                if (isChecked) {
                    items.add(item);
                }
            }

            return items;
        }
    }


    public ArrayList<FormQuestionItem> digitalGroupGetFormListResponseQuestionAnnuaire(String sessionId, String parentId, boolean withUnchecked) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", Configs.getCRMCode());
        param.put("questionid", parentId);
        param.put("responseid", sessionId);
        Document doc = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionAnnuaire", param));
        NodeList result = doc.getElementsByTagName("result");
        if (result.getLength() == 0) {
            return new ArrayList<>();
        } else {
            ArrayList<FormQuestionItem> items = new ArrayList<>();

            for (int i = 0; i < result.getLength(); i++) {
                Node th = result.item(i);
                FormQuestionItem item = new FormQuestionItem();
                // This defaults to true, so a row without ResponseIsSelected counts as checked.
                boolean isChecked = true;
                for (int j = 0; j < th.getChildNodes().getLength(); j++) {
                    Node nd = th.getChildNodes().item(j);

                    String value = nd.getTextContent();
                    if (nd.getNodeName().equals("AnnuaireId")) {
                        // ann id
                        item.setId(value);
                    } else if (nd.getNodeName().equals("ResponseQuestId")) {
                        item.setQuestionId(value);
                    } else if (nd.getNodeName().equals("ResponseGroupeId")) {
                        // session Id
                        item.setSectionId(Long.parseLong(value));
                    } else if (nd.getNodeName().equals("ResponseIsSelected")) {
                        isChecked = "true".equals(value);
                    }
                }
                item.setChecked(isChecked);
                // This always overwrites any ResponseQuestId read above. Every item ends up
                // carrying the parentId that was asked for.
                item.setQuestionId(parentId);

                // When withUnchecked is true, unselected rows are kept as well, with checked set
                // to false, so callers can still tell them apart.
                if (isChecked || withUnchecked) {
                    items.add(item);
                }

            }
            return items;

        }
    }


    public boolean ovourageValidateForm(long formId, String sessionId, String userId, String comment, boolean validate) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", Configs.getCRMCode());
        param.put("FormId", String.valueOf(formId));
        // String.valueOf on a null String gives the text "null", so a null sessionId is sent
        // literally as "null".
        param.put("ResponseId", String.valueOf(sessionId));
        param.put("AnnuaireId", userId);
        param.put("comment", comment);
        param.put("Validate", validate ? "true" : "false");
        Document doc = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormResponseValidate", param));
        // The outcome is read from the first nb element.
        NodeList result = doc.getElementsByTagName("nb");
        if (result.getLength() == 0) {

            return false;
        } else {
            // Only the exact text "1" means success. Any other count, or empty text, returns
            // false.
            return "1".equals(result.item(0).getTextContent());

        }
    }

    public ArrayList<OvourageTeam> getOvourageTeamList(String userId) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        Document Doc = SoapHttpApi.getDomElement(callApiMethod("OuvrageGetTeamList", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {

            return new ArrayList<>();
        }

        ArrayList<OvourageTeam> ovourageTeams = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            // A non-empty response gives one team per result element, in document order. Whatever
            // the parser returns for a node is added, null included.
            ovourageTeams.add(XMLParseUtils.parseOvourageTeamFromNode(mContext, result.item(i)));
        }
        return ovourageTeams;
    }

    public void sendPointage(String userId, long ovourageId, long date, OvourageTeam ovourageTeam) throws Exception {
        // The date is formatted in the device's default time zone. The Z pattern ends the string
        // with an offset such as +0200.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String format = sdf.format(new Date(date)).replace("GMT", "");
        // turn the "+hhmm" zone suffix into "+hh:mm"
        String s = format.substring(0, format.length() - 2) + ":" + format.substring(format.length() - 2);
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("thedate", s);
        param.put("ouvrageid", String.valueOf(ovourageId));
        param.put("lid", String.valueOf(ovourageTeam.getId()));
        param.put("thetime", ovourageTeam.getTime());
        // String.valueOf on a boolean sends "true" or "false".
        param.put("isabsent", String.valueOf(ovourageTeam.isAbsent()));

        // The result is not checked, just as in closeZone. Only an exception signals failure.
        Document Doc = SoapHttpApi.getDomElement(callApiMethod("OuvrageSendPointage", param));
        NodeList result = Doc.getElementsByTagName("result");
    }

    public ArrayList<AdsCategory> getAdsCategoryList(String userId) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetCategoryList", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {

            return new ArrayList<>();
        }

        ArrayList<AdsCategory> adsCategories = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            // Categories keep the document order of the result elements.
            adsCategories.add(XMLParseUtils.parsAdsCategoryFromNode(mContext, result.item(i)));
        }
        return adsCategories;
    }

    public ArrayList<AdsCategory> getAdsFilterList(String userId) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetFilterList", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<AdsCategory> adsFilters = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            // The filters go into AdsCategory objects through a separate parser.
            adsFilters.add(XMLParseUtils.parsAdsFilterFromNode(mContext, result.item(i)));
        }
        return adsFilters;
    }

    public ArrayList<AdsLocation> getAdsLocationList(String userId) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetLocationList", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {

            return new ArrayList<>();
        }

        ArrayList<AdsLocation> adsLocations = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            adsLocations.add(XMLParseUtils.parsAdsLocationFromNode(mContext, result.item(i)));
        }
        return adsLocations;
    }

    public ArrayList<Ads> getAdsList(String userId) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnonceList", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {

            return new ArrayList<>();
        }

        ArrayList<Ads> ads = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            // One Ads entry is produced per result element, in document order.
            ads.add(XMLParseUtils.parseAdsFromNode(mContext, result.item(i)));
        }
        return ads;
    }

    public ArrayList<AdsMessage> getAdsMessages(String userId) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnonceMessageList", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<AdsMessage> adsMessage = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            adsMessage.add(XMLParseUtils.parsAdsMessageFromNode(mContext, result.item(i)));
        }
        return adsMessage;
    }

    public List<AdsMessage> addAdsMessages(String userId, long adsId, String message) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("annonceid", String.valueOf(adsId));
        param.put("message", message);

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddMessage", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {

            return new ArrayList<>();
        }

        ArrayList<AdsMessage> adsMessage = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            AdsMessage ad = XMLParseUtils.parsAdsMessageFromNode(mContext, result.item(i));
            // Every parsed message gets the ads id that was passed in. This replaces whatever the
            // parser set.
            ad.setAdsId(adsId);
            adsMessage.add(ad);

        }
        return adsMessage;
    }

    public void removeAdsMessages(String userId, long id) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("messageid", String.valueOf(id));

        // The response is parsed but not inspected. A failed delete only shows up if the parse or
        // the call throws.
        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceDeleteMessage", param));
    }

    public ArrayList<AdsPhoto> getAdsPhotoList(String userId) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnoncePhotoList", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {

            return new ArrayList<>();
        }

        ArrayList<AdsPhoto> photos = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            // Photos for all of this user's ads come back in a single flat list. Document order is
            // kept.
            photos.add(XMLParseUtils.parsAdsPhotoFromNode(mContext, result.item(i)));
        }
        return photos;
    }

    public ArrayList<Long> getFavouriteAds(String userId) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetFavorisList", param));
        NodeList result = Doc.getElementsByTagName("result");
        if (result.getLength() == 0) {

            return new ArrayList<>();
        }

        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < result.getLength(); i++) {
            // Each id is read from the first child node of a result element. This only works when
            // that first child holds the digits directly, with no whitespace text node before it.
            // Otherwise Long.parseLong throws, and no id from the list is returned.
            ids.add(Long.parseLong(result.item(i).getChildNodes().item(0).getTextContent()))
            ;
        }
        return ids;
    }

    public boolean closeAds(String userId, long id) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("annonceid", String.valueOf(id));

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceCloseAnnonce", param));
        // getElementsByTagName searches the whole document at any depth. Only the first match is
        // read.
        NodeList result = Doc.getElementsByTagName("AnnonceCloseAnnonceResult");
        Node item = result.item(0);
        // Only the exact text "true" counts as success. If the element is missing, item is null
        // and this line throws a NullPointerException.
        return "true".equals(item.getTextContent());

    }

    public boolean removeAds(String userId, long id) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("annonceid", String.valueOf(id));

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceRemoveAnnonce", param));
        NodeList result = Doc.getElementsByTagName("AnnonceRemoveAnnonceResult");
        Node item = result.item(0);
        return "true".equals(item.getTextContent());

    }

    public boolean addAdsToFavorite(String userId, long id) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("annonceid", String.valueOf(id));

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddFavoris", param));
        NodeList result = Doc.getElementsByTagName("AnnonceAddFavorisResult");
        Node item = result.item(0);
        return "true".equals(item.getTextContent());

    }

    public boolean removeAdsFromFavorite(String userId, long id) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("annonceid", String.valueOf(id));

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceRemoveFavoris", param));
        NodeList result = Doc.getElementsByTagName("AnnonceRemoveFavorisResult");
        Node item = result.item(0);
        return "true".equals(item.getTextContent());

    }

    public Ads addAds(String userId, String title, long categoryId, long locationId, double quantity, String ref, String description, long filterId, long startDate, long endDate) throws Exception {
        // This pattern has no zone field. The local time fields come from the device's default
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> param = new HashMap<>();
        param.put("appcode", new SessionManager(mContext).getAppCode());
        param.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        param.put("annuaireid", userId);
        param.put("titre", title);
        param.put("category", String.valueOf(categoryId));
        param.put("item", String.valueOf(locationId));
        // String.valueOf on a double always includes a decimal part, so a quantity of 2 is sent as
        // "2.0".
        param.put("quantity", String.valueOf(quantity));
        param.put("ref", ref);
        param.put("description", description);
        param.put("filter", String.valueOf(filterId));
        // The literal "+01:00" is appended to both dates whatever the device's zone is.
        param.put("begindate", sdf.format(new Date(startDate)) + "+01:00");
        param.put("enddate", sdf.format(new Date(endDate)) + "+01:00");

        Document Doc = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddAnnonce", param));
        // If the response has no result element, item(0) returns null, and that null is what gets
        // handed to the parser.
        NodeList result = Doc.getElementsByTagName("result");


        return XMLParseUtils.parseAdsFromNode(mContext, result.item(0));
    }

	/**
	 * Client for the CRM SOAP operations. Every method sends "appcode" and "crmcode" with its own
	 * keys, calls callApiMethod with an operation name and reads the reply by tag name.
	 * getElementsByTagName matches at any depth, in document order.
	 */

    /**
     * Creates or updates an ad and returns it as parsed from the first "result" element. The ad,
     * category, item and price ids are sent as decimal strings.
     */
    public Ads updateAds(String annuaireId,
                         long adId,
                         String title,
                         long categoryId,
                         long itemId,
                         double quantity,
                         String reference,
                         String description,
                         long priceId,
                         long dateStart,
                         long dateEnd) throws Exception
    {
        // Each call gets its own formatter because SimpleDateFormat is not thread-safe. HH is the
        // 24-hour clock, and the device's default time zone applies.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("annonceid", String.valueOf(adId));
        params.put("titre", title);
        params.put("category", String.valueOf(categoryId));
        params.put("item", String.valueOf(itemId));
        // String.valueOf(double) always has a decimal part, so a quantity of 2 goes out as "2.0".
        params.put("quantity", String.valueOf(quantity));
        params.put("ref", reference);
        params.put("description", description);
        params.put("filter", String.valueOf(priceId));
        // The "+01:00" is a fixed literal; the formatter's zone does not produce it. On a device
        // set to UTC, dateStart = 0 goes out as "1970-01-01T00:00:00+01:00".
        params.put("begindate", simpleDateFormat.format(new Date(dateStart)) + "+01:00");
        params.put("enddate", simpleDateFormat.format(new Date(dateEnd)) + "+01:00");


        //Get XML Content
        String xmlResult = callApiMethod("AnnonceUpdateAnnonce", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        // Only the first "result" element is used; any others are ignored.
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        // With no "result" element, item(0) is null and that null is handed to the parser.
        return XMLParseUtils.parseAdsFromNode(mContext, resultNodeList.item(0));
    }

    // Add Photo to Ads
    public boolean addAdsPhoto(long adId,
                               String fileEncoded,
                               String photoCode,
                               int photoPosition) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annonceid", String.valueOf(adId));
        params.put("photo", fileEncoded);
        params.put("photocode", photoCode);
        params.put("position", String.valueOf(photoPosition));

        //Get XML Content
        String xmlResult = callApiMethod("AnnonceAddPicture", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        // The reply must contain an AnnouncementAddPictureResult element. If it is absent, item(0)
        // is null and getTextContent throws a NullPointerException.
        NodeList resultNodeList      = doc.getElementsByTagName("AnnonceAddPictureResult");

        // The comparison is exact and case-sensitive, so "True" or " true" gives false.
        return "true".equals(resultNodeList.item(0).getTextContent());
    }

    /**
     * The list methods below share one shape: one parsed object per "result" element, in document
     * order. A reply with no "result" elements gives a new empty list, never null.
     */
    public ArrayList<SMSRecipientList> getCRMServicesList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMServicesList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        // An empty reply returns at once, so the parser is never called.
        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<SMSRecipientList> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseCRMServicesFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    public ArrayList<SMSRecipientList> getCRMCompetenceList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMCompetenceList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<SMSRecipientList> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseCRMCompetenceFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    public ArrayList<SMSRecipient> getCRMSMSRecipientList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMSMSMessageRecipientList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<SMSRecipient> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseCRMSMSRecipientFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    public ArrayList<SMS> getCRMSMSList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMSMSMessageList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<SMS> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseCRMSMSFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Closes one message and returns the SMS parsed from the first "result" element of the reply.
     */
    public SMS closeSMS(String annuaireId, long messageId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("messageid", String.valueOf(messageId));

        //Get XML Content
        String xmlResult = callApiMethod("CRMSMSMessageClose", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        return XMLParseUtils.parseCRMSMSFromNode(mContext, resultNodeList.item(0));
    }

    /**
     * leType goes out unchanged as "letype". leTypeId goes out as "typeid", and subject goes out
     * as "title". The returned SMS is parsed from the first "result" element.
     */
    public SMS sendSMSMessage(String annuaireId,
                              String leType,
                              long leTypeId,
                              String subject,
                              String message) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("letype", leType);
        params.put("typeid", String.valueOf(leTypeId));
        params.put("title", subject);
        params.put("message", message);

        //Get XML Content
        String xmlResult = callApiMethod("CRMSMSMessageSend", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        return XMLParseUtils.parseCRMSMSFromNode(mContext, resultNodeList.item(0));
    }

    public ArrayList<Game> getCRMGameList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMGameList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<Game> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseCRMGameFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Unlike most list calls, this one is keyed by game id, not by annuaireId.
     */
    public ArrayList<GameQuestion> getCRMGameQuestionList(long gameId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("gameid", String.valueOf(gameId));

        //Get XML Content
        String xmlResult = callApiMethod("CRMGameQuestionList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<GameQuestion> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            GameQuestion gameQuestion = XMLParseUtils.parseCRMGameQuestionFromNode(mContext, resultNodeList.item(i));
            // Overwrites whatever game id the parser set with the id that was asked for, so every
            // question in the list has the same gameId.
            gameQuestion.setGameId(gameId);

            items.add(gameQuestion);
        }

        return items;
    }

    public ArrayList<GameResponse> getCRMGameResponseList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMResponseList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<GameResponse> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseCRMGameResponseFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Starts a game response and returns its id from the "GameResponseId" element. The three game
     * save calls take crmcode from Configs, not from SharedPreferenceHelper.
     */
    public long saveGame(String annuaireId,
                         long gameId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // String.valueOf on a null String gives the text "null". The methods that put annuaireId
        // directly store a null value instead.
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("gameid", String.valueOf(gameId));

        //Get XML Content
        String xmlResult = callApiMethod("CRMGameSaveResponse", params);

        //Parse XML Content
        Document doc                = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultList         = doc.getElementsByTagName("GameResponseId");


        // Throws NumberFormatException if the element text is empty or not a whole number. Throws
        // NullPointerException if the element is missing.
        return Long.parseLong(resultList.item(0).getTextContent());
    }

    /**
     * Saves one answer for the response id from saveGame and returns the number read from the "nb"
     * element.
     */
    public long saveGameQuestion(String annuaireId,
                                 long gameId,
                                 long responseId,
                                 long questionId,
                                 int  response) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("gameid", String.valueOf(gameId));
        params.put("responseid", String.valueOf(responseId));
        params.put("questionid", String.valueOf(questionId));
        // The answer is sent as a plain integer string under "thereponse".
        params.put("thereponse", String.valueOf(response));

        //Get XML Content
        String xmlResult = callApiMethod("CRMGameSaveQuestion", params);

        //Parse XML Content
        Document doc                = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultList         = doc.getElementsByTagName("nb");


        // Has the same failure cases as saveGame: a missing "nb" gives a NullPointerException, and
        // non-numeric text gives a NumberFormatException.
        return Long.parseLong(resultList.item(0).getTextContent());
    }

    /**
     * Closes the game response started by saveGame and returns the number in the first "nb"
     * element.
     */
    public long saveGameEnd(String annuaireId,
                            long gameId,
                            long responseId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("gameid", String.valueOf(gameId));
        params.put("responseid", String.valueOf(responseId));

        //Get XML Content
        String xmlResult = callApiMethod("CRMGameSaveEnd", params);

        //Parse XML Content
        Document doc                = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultList         = doc.getElementsByTagName("nb");

        return Long.parseLong(resultList.item(0).getTextContent());
    }

    public ArrayList<Form> getCRMFormList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMFormGetFormList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<Form> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseOvourageFormFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    public ArrayList<FormQuestion> getCRMFormQuestion(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMFormGetQuestion", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<FormQuestion> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Returns items for every question of the directory entry. Use getCRMFormQuestionLinkedItem to
     * see which item belongs to which question.
     */
    public ArrayList<FormQuestionItem> getCRMFormQuestionItem(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMFormGetQuestionItem", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<FormQuestionItem> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseOvourageItemFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Returns (questionId, itemId) pairs as raw strings, one pair per "result" element, in reply
     * order.
     */
    public ArrayList<Pair<String, String>> getCRMFormQuestionLinkedItem(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("CRMFormGetQuestionLinkedItem", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<Pair<String, String>> items = new ArrayList<>();

        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            // Child nodes include whitespace text nodes. Their name is "#text", so they match
            // neither branch and are skipped.
            NodeList childs = resultNodeList.item(i).getChildNodes();

            // A "result" without one of the two children still gives a pair, with "" in that
            // position.
            String questionId = "";
            String itemId     = "";
            for (int c = 0; c < childs.getLength(); c++)
            {
                Node childNode   = childs.item(c);
                String textValue = childNode.getTextContent();

                // Names are compared exactly and are case-sensitive. If a child name repeats, the
                // last one wins.
                if(childNode.getNodeName().equals("OuvrageFormQuestId"))
                {
                    questionId = textValue;
                }
                else if(childNode.getNodeName().equals("OuvrageFormQItemId"))
                {
                    itemId = textValue;
                }
            }

            // Empty pairs are kept, so the list length always equals the number of "result"
            // elements.
            items.add(new Pair<>(questionId, itemId));
        }

        return items;
    }

    /**
     * The only list call here without an annuaireId, so the themes do not depend on the directory
     * entry.
     */
    public ArrayList<Fournisseur> getCRMThemeList() throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());

        //Get XML Content
        String xmlResult = callApiMethod("CRMFormGetThemeList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<Fournisseur> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parseOvourageThemeFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Creates a form response and returns its id from "CRMFormSaveResult". That id is what
     * crmFormSaveEnd and ouvrageFormDateQuestionSave take.
     */
    public long crmSaveForm(Form form, String annuaireId) throws Exception
    {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // Some keys here start with a capital letter ("Annuaireid", "FormId"), unlike the other
        // calls. They are sent exactly as written.
        params.put("Annuaireid", annuaireId);
        params.put("FormId", String.valueOf(form.getId()));
        params.put("themeid", String.valueOf(form.getThemeId()));
        // TextUtils.isEmpty is true for both null and "", so a form without a project sends "0".
        params.put("groupeid", TextUtils.isEmpty(form.getProjectId()) ? "0" : form.getProjectId());

        //Get XML Content
        String xmlResult = callApiMethod("CRMFormSave", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("CRMFormSaveResult");

        // A missing element gives a NullPointerException. Non-numeric text gives a
        // NumberFormatException.
        return Long.parseLong(resultNodeList.item(0).getTextContent());
    }

    /**
     * Closes the response whose id came from crmSaveForm. The reply is parsed but never read, so
     * nothing is returned.
     */
    public void crmFormSaveEnd(long responseId, String annuaireId) throws Exception
    {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", annuaireId);
        params.put("lareponse", String.valueOf(responseId));

        //Get XML Content
        String xmlResult = callApiMethod("CRMFormSaveEnd", params);

        //Parse xml content
        SoapHttpApi.getDomElement(xmlResult); // getting DOM element
    }

    /**
     * Saves a date answer against a response id. The answer is not tied to any question id.
     */
    public void ouvrageFormDateQuestionSave(long responseId, long date) throws Exception
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // Uses the same format and fixed "+01:00" literal as updateAds. Noon on 1 March in device
        // time goes out as "yyyy-03-01T12:00:00+01:00", whatever the device's offset.
        String sendDate = simpleDateFormat.format(new Date(date)) + "+01:00";

        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("ResponseId", String.valueOf(responseId));
        params.put("ladate", sendDate);

        //Get XML Content
        String xmlResult = callApiMethod("OuvrageFormDateQuestionSave", params);

        //Parse xml content
        SoapHttpApi.getDomElement(xmlResult); // getting DOM element
    }
    /**
     * Each "result" element becomes one DigitalGroup, in reply order.
     */
    public ArrayList<DigitalGroup> getDigitalGroup(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("DigitalGroupGetList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<DigitalGroup> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parsDigitalGroupFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Returns teams parsed by parsDigitalTeamFromNode.
     */
    public ArrayList<OvourageTeam> getDigitalTeamList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("DigitalGroupGetTeamList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<OvourageTeam> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parsDigitalTeamFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Returns the same OvourageTeam type as getDigitalTeamList, but the reply is read by
     * parsDigitalTeam2FromNode. Keep the two parsers in step with their own operations.
     */
    public ArrayList<OvourageTeam> digitalGroupGetTeamListQuestion(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("DigitalGroupGetTeamListQuestion", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<OvourageTeam> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parsDigitalTeam2FromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

    /**
     * Returns one AdsMessage per "result" element in the DigitalGroupGetMessageList reply.
     */
    public ArrayList<AdsMessage> getDigitalMessageList(String annuaireId) throws Exception
    {
        //Add a param in the request
        Map<String, String> params = new HashMap<>();
        params.put("appcode", (new SessionManager(mContext)).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        //Get XML Content
        String xmlResult = callApiMethod("DigitalGroupGetMessageList", params);

        //Parse xml content
        Document doc                 = SoapHttpApi.getDomElement(xmlResult); // getting DOM element
        NodeList resultNodeList      = doc.getElementsByTagName("result");

        if(resultNodeList.getLength() == 0)
        {
            return new ArrayList<>();
        }

        ArrayList<AdsMessage> items = new ArrayList<>();
        for (int i = 0; i < resultNodeList.getLength(); i++)
        {
            items.add(XMLParseUtils.parsDigitalMessageFromNode(mContext, resultNodeList.item(i)));
        }

        return items;
    }

	/**
	 * Calls the CRM web service and turns each returned result node into a domain object.
	 */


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

	/**
	 * Wraps the CRM SOAP operations. Each method builds a parameter map with appcode and crmcode,
	 * calls callApiMethod with an operation name, and reads the XML reply. Parameter keys go out
	 * exactly as written, and their case differs between operations (annuaireid vs Annuaireid, EventId
	 * vs eventid), so keep each key as it stands. List readers take crmcode from Configs, while savers
	 * and most other readers take it from SharedPreferenceHelper.
	 */


    /**
     * Returns one pair per "result" element: first the EventCatQuestId text, then the
     * EventCatQItemId text. A reply with no "result" element gives an empty list.
     */
    public ArrayList<Pair<String, String>> getgetEventQuestionLinkedItem(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupGetEventCategoryQuestionLinkedItem", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        // getElementsByTagName matches "result" at any depth, in document order.
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Pair<String, String>> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                NodeList subNodeList = node.getChildNodes();
                // A row that lacks either child keeps "" for that side of the pair instead of
                // null.
                String questionLinkedID ="";
                String questionLinkedItemID = "";
                // getChildNodes also returns whitespace text nodes. Their name is "#text", so they
                // match no branch and are skipped.
                for (int j = 0; j < subNodeList.getLength(); j++) {
                    Node subNode = subNodeList.item(j);
                    String nodeValue = subNode.getTextContent();
                    if (subNode.getNodeName().equals("EventCatQuestId")) {
                        // If a tag repeats inside one row, the last occurrence wins.
                        questionLinkedID = nodeValue;
                    }else if (subNode.getNodeName().equals("EventCatQItemId")) {
                        questionLinkedItemID = nodeValue;

                    }
                }
                list.add(new Pair(questionLinkedID, questionLinkedItemID));
            }
            return list;
        }
    }

    /**
     * Builds one FormEvent per "result" row. Child tags that don't appear leave the FormEvent
     * fields untouched.
     */
    public ArrayList<FormEvent> getFormEvent(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("ProfileGetFormEvent", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormEvent> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                NodeList subNodeList = node.getChildNodes();
                FormEvent formEvent=new FormEvent();
                for (int j = 0; j < subNodeList.getLength(); j++) {
                    Node subNode = subNodeList.item(j);
                    String nodeValue = subNode.getTextContent();
                    if (subNode.getNodeName().equals("EventId")) {
                        // Long.parseLong throws NumberFormatException on empty or non-numeric
                        // text. The exception is not caught, so one bad row fails the whole call
                        // and no partial list is returned.
                        formEvent.setEventId(Long.parseLong(nodeValue));
                    } else if (subNode.getNodeName().equals("GroupeId")) {
                        formEvent.setGroupId(Long.parseLong(nodeValue));
                    } else if (subNode.getNodeName().equals("OuvrageFormId")) {
                        formEvent.setFormId(Long.parseLong(nodeValue));
                    } else if (subNode.getNodeName().equals("EventCatId")) {
                        formEvent.setCatId(Long.parseLong(nodeValue));
                    } else if (subNode.getNodeName().equals("EventTitle")) {
                        formEvent.setEventTitle((nodeValue));
                    }  else if (subNode.getNodeName().equals("beginDate")) {
                        // beginDate arrives as SOAP date text and is stored as the long that
                        // getSOAPDateLong returns.
                        formEvent.setBeginDate(BaseWSControlImpl.getSOAPDateLong(nodeValue));
                    }
                }
                list.add(formEvent);
            }
            return list;
        }
    }

    /**
     * Each row is handed to XMLParseUtils. Rows the parser returns as null are dropped, so the
     * list can be shorter than the number of "result" elements.
     */
    public ArrayList<FormQuestionItem> getEventFormResponseListQuestion(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupGetEventListQuestion", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                FormQuestionItem result = XMLParseUtils.parseEventResponseListQuestionFromNode(mContext, node);
                if (result != null)
                    list.add(result);
            }
            return list;
        }
    }

    /**
     * Rows become FormQuestionItems that carry an item id, a question id, and the event id stored
     * as formId.
     */
    public ArrayList<FormQuestionItem> getEventResponseQuestionItems(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupGetEventListQuestionItem", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<FormQuestionItem>();
        else {
            ArrayList<FormQuestionItem> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                FormQuestionItem formQuestionItem = new FormQuestionItem();
                for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                    Node subNode = node.getChildNodes().item(j);
                    String nodeValue = subNode.getTextContent();
                    // Both EventCatQItemId and ItemId feed setId. If a row carries both, the one
                    // later in document order wins.
                    if (subNode.getNodeName().equals("EventCatQItemId") || subNode.getNodeName().equals("ItemId")) {
                        formQuestionItem.setId(nodeValue);
                    } else if (subNode.getNodeName().equals("EventCatQuestId")) {
                        formQuestionItem.setQuestionId(nodeValue);
                    } else if (subNode.getNodeName().equals("EventId")) {
                        // The event id is stored as formId. Empty or non-numeric text throws
                        // NumberFormatException out of the method.
                        formQuestionItem.setFormId(Long.parseLong(nodeValue));
                    }
                }
                list.add(formQuestionItem);
            }
            return list;
        }
    }

    /**
     * Saves a text answer. Returns true only when the first DigitalGroupEventTextSaveResult
     * element's text is exactly "1". A missing element, "true", or "1" padded with whitespace all
     * give false.
     */
    public boolean digitalGroupEventTextSave(long eventId, String questionId, String value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        // String.valueOf on a String argument resolves to valueOf(Object), so a null questionId is
        // sent as the four letters "null".
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("MyResponse", value);
        String xmlResponse = callApiMethod("DigitalGroupEventTextSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventTextSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Same reply rule as the text save: true only for the exact text "1". The value is sent as the
     * caller's string, unparsed.
     */
    public boolean digitalGroupEventIntegerSave(long eventId, String questionId, String value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("MyResponse", value);
        String xmlResponse = callApiMethod("DigitalGroupEventIntegerSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventIntegerSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Same reply rule as the text save: true only for the exact text "1".
     */
    public boolean digitalGroupEventCoordinateSave(long eventId, String questionId, double latitude, double longitude) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        // String.valueOf(double) always uses '.' whatever the locale, so 45.5 goes out as "45.5".
        // Values below 0.001 in magnitude switch to scientific form, so 0.0001 goes out as
        // "1.0E-4".
        data.put("latitude", String.valueOf(latitude));
        data.put("longitude", String.valueOf(longitude));
        String xmlResponse = callApiMethod("DigitalGroupEventCoordinateSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventCoordinateSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Same reply rule as the text save. The decimal is passed through as the caller's string, so
     * its separator is the caller's choice.
     */
    public boolean digitalGroupEventDecimalSave(long eventId, String questionId, String value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("MyResponse", value);
        String xmlResponse = callApiMethod("DigitalGroupEventDecimalSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventDecimalSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Same reply rule as the text save. The date string is sent unchanged, with no formatting
     * applied here.
     */
    public boolean digitalGroupEventDateSave(long eventId, String questionId, String value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("MyResponse", value);
        String xmlResponse = callApiMethod("DigitalGroupEventDateSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventDateSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Sends the file already base64-encoded, with its extension under filecode. True only for the
     * exact reply text "1".
     */
    public boolean digitalGroupEventFileSavebase64(long eventId, String questionId, String fileBase64, String fileExtension) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId",  String.valueOf(questionId));
        data.put("theFile", fileBase64);
        data.put("filecode", fileExtension);
        String xmlResponse = callApiMethod("DigitalGroupEventFileSavebase64", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventFileSavebase64Result");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Links an item to the event, with no question id. True only for the exact reply text "1".
     */
    public boolean digitalGroupEventItemSave(long eventId, String itemId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("ItemId", String.valueOf(itemId));
        String xmlResponse = callApiMethod("DigitalGroupEventItemSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventItemSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * The answer goes under the key "response", not "MyResponse", as the text "true" or "false".
     */
    public boolean digitalGroupEventBooleanSave(long eventId, String questionId, boolean value) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("EventId", String.valueOf(eventId));
        data.put("QuestionId", String.valueOf(questionId));
        data.put("response", String.valueOf(value));
        String xmlResponse = callApiMethod("DigitalGroupEventBooleanSave", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("DigitalGroupEventBooleanSaveResult");
        if (nodeList.getLength() == 0)
            return false;
        else {
            Node resultNode = (Node) nodeList.item(0);
            return "1".equals(resultNode.getTextContent());
        }
    }

    /**
     * Closes an event's answer set. The reply is parsed but its content is ignored and nothing is
     * returned.
     */
    public void digitalGroupEventSaveEnd(long eventId, String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("eventid", String.valueOf(eventId));

        String xmlResponse = callApiMethod("DigitalGroupEventSaveEnd", data);
        SoapHttpApi.getDomElement(xmlResponse);
    }

    public long profileSaveForm(Form form, String annuaireId) throws Exception {
        // A new SimpleDateFormat per call keeps the non-thread-safe formatter off shared state. It
        // formats in the JVM default time zone.
        SimpleDateFormat sdfISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> data = new HashMap();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("FormId", String.valueOf(form.getId()));
        data.put("themeid", String.valueOf(form.getThemeId()));
        data.put("groupeid", String.valueOf(form.getProjectId()));
        // The offset is a fixed suffix that does not depend on the device zone. A time formatted
        // as ...T14:30:00 is sent as ...T14:30:00+01:00.
        data.put("seizuredate", sdfISO.format(form.getResponseDate()) + "+01:00");
        String xmlResponse = callApiMethod("ProfileFormSave", data);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);
        // Reads the first "result" element as the returned id. If there is none, item(0) is null
        // and getTextContent throws NullPointerException. Non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(doc.getElementsByTagName("result").item(0).getTextContent());
    }

    /**
     * Same as profileSaveForm, but through ProfileFormSaveV2 and with itemid (the struct id) and
     * eventid added.
     */
    public long profileSaveForm2(Form form, String annuaireId) throws Exception {
        SimpleDateFormat sdfISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> data = new HashMap();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("FormId", String.valueOf(form.getId()));


        // String.valueOf on the getter results sends a null object as "null".
        data.put("itemid", String.valueOf(form.getStructId()));
        data.put("themeid", String.valueOf(form.getThemeId()));
        data.put("groupeid", String.valueOf(form.getProjectId()));
        data.put("eventid", String.valueOf(form.getEventId()));

        data.put("seizuredate", sdfISO.format(form.getResponseDate()) + "+01:00");
        String xmlResponse = callApiMethod("ProfileFormSaveV2", data);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);
        return Long.parseLong(doc.getElementsByTagName("result").item(0).getTextContent());
    }

    /**
     * Saves through ProfileFormSaveV3 with a parent response id. The new id is read from
     * "responseid", not "result".
     */
    public long profileSaveForm3(Form form, String annuaireId) throws Exception {
        SimpleDateFormat sdfISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> data = new HashMap();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("FormId", String.valueOf(form.getId()));

        data.put("itemid", String.valueOf(form.getThemeId()));
        data.put("groupeid", String.valueOf(form.getProjectId()));
        data.put("eventid", String.valueOf(form.getEventId()));

        // The parent response id is sent as its String.valueOf text.
        data.put("responsepereid", String.valueOf(form.getParentResponseId()));
        data.put("seizuredate", sdfISO.format(form.getResponseDate()) + "+01:00");
        String xmlResponse = callApiMethod("ProfileFormSaveV3", data);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);
        // A missing "responseid" element throws NullPointerException. Non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(doc.getElementsByTagName("responseid").item(0).getTextContent());
    }

    /**
     * Closes a saved response. Returns the integer in the first "nb" element. A missing element or
     * non-integer text throws, as in the save methods.
     */
    public int profileFormSaveEnd(long responseId, String annuaireId) throws Exception {
        Map<String, String> data = new HashMap();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        data.put("Annuaireid", annuaireId);
        data.put("lareponse", String.valueOf(responseId));
        String xmlResponse = callApiMethod("ProfileFormSaveEnd", data);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);
        return Integer.parseInt(doc.getElementsByTagName("nb").item(0).getTextContent());
    }

    /**
     * Unlike the other list readers, every parser result is added without a null check, so
     * whatever parseEventFromNode returns lands in the list.
     */
    public ArrayList<Event> profileGetEventList(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("ProfileGetEventList", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Event> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                Event event = XMLParseUtils.parseEventFromNode(mContext, node);
                list.add(event);
            }
            return list;
        }
    }



    /**
     * Profile variant of getEventFormResponseListQuestion. Rows the parser returns as null are
     * dropped.
     */
    public ArrayList<FormQuestionItem> getProfileEventFormResponseListQuestion(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("ProfileGetEventListQuestion", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                FormQuestionItem result = XMLParseUtils.parseEventResponseListQuestionFromNode(mContext, node);
                if (result != null)
                    list.add(result);
            }
            return list;
        }
    }
    /**
     * Profile variant of getEventResponseQuestionItems, with the same tag mapping and
     * ItemId/EventCatQItemId precedence.
     */
    public ArrayList<FormQuestionItem> getProfileEventResponseQuestionItems(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("ProfileGetEventListQuestionItem", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<FormQuestionItem>();
        else {
            ArrayList<FormQuestionItem> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                FormQuestionItem formQuestionItem = new FormQuestionItem();
                for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                    Node subNode = node.getChildNodes().item(j);
                    String nodeValue = subNode.getTextContent();
                    // If both id tags appear, the later one overwrites the earlier.
                    if (subNode.getNodeName().equals("EventCatQItemId") || subNode.getNodeName().equals("ItemId")) {
                        formQuestionItem.setId(nodeValue);
                    } else if (subNode.getNodeName().equals("EventCatQuestId")) {
                        formQuestionItem.setQuestionId(nodeValue);
                    } else if (subNode.getNodeName().equals("EventId")) {
                        // Empty or non-numeric EventId text throws NumberFormatException out of
                        // the method.
                        formQuestionItem.setFormId(Long.parseLong(nodeValue));
                    }
                }
                list.add(formQuestionItem);
            }
            return list;
        }
    }

    /**
     * Alerts the parser returns as null are skipped.
     */
    public ArrayList<Alert> getDigitalAlertList(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupAlertList", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Alert> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                Alert result = XMLParseUtils.parseAlertFromNode(mContext, node);
                if (result != null)
                    list.add(result);
            }
            return list;
        }
    }

    /**
     * Signals the parser returns as null are skipped.
     */
    public ArrayList<AlertSignal> getDigitalAlertSignalList(String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", Configs.getCRMCode());
        data.put("annuaireid", annuaireId);
        String xmlResponse = callApiMethod("DigitalGroupAlertSignalList", data);

        Document document = SoapHttpApi.getDomElement(xmlResponse);
        NodeList nodeList = document.getElementsByTagName("result");
        if (nodeList.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<AlertSignal> list = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = (Node) nodeList.item(i);
                AlertSignal result = XMLParseUtils.parseAlertSignalFromNode(mContext, node);
                if (result != null)
                    list.add(result);
            }
            return list;
        }
    }

    /**
     * Marks an alert as read. The reply is parsed but its content is ignored.
     */
    public void digitalGroupAlertRead(long alertId, String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        data.put("alertid", String.valueOf(alertId));
        String xmlResponse = callApiMethod("DigitalGroupAlertRead", data);

        SoapHttpApi.getDomElement(xmlResponse);
    }

    /**
     * Deletes an event. The reply is parsed but its content is ignored, so the caller gets no
     * success flag.
     */
    public void digitalGroupDeleteEvent(long eventId, String annuaireId) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("appcode", (new SessionManager(mContext)).getAppCode());
        data.put("crmcode", (SharedPreferenceHelper.getInstance(mContext)).getCRMCode());
        data.put("annuaireid", annuaireId);
        data.put("eventid", String.valueOf(eventId));
        String xmlResponse = callApiMethod("DigitalGroupEventDelete", data);

        SoapHttpApi.getDomElement(xmlResponse);
    }

	/**
	 * Client for the CRM SOAP methods. Every call sends "appcode" from a new SessionManager plus
	 * "crmcode", invokes one remote method through callApiMethod, and parses the reply as DOM. Lists
	 * are built from the "result" elements, which getElementsByTagName matches at any depth, in
	 * document order. An empty reply yields a new empty list, never null. Exceptions from the request
	 * or parsing propagate to the caller.
	 */


    public ArrayList<ProfileAlert> profileGetAlertList(String a_anmID) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        // The CRM code comes from Configs here. The form and planify methods read it from
        // SharedPreferenceHelper instead.
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_anmID);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("ProfileGetAlertList", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<ProfileAlert> a_alertLst = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            ProfileAlert t_alert = XMLParseUtils.parseProfileAlertFromNode(mContext, nl.item(i));
            // Nodes the parser turns into null are skipped, so the list may be shorter than the
            // number of results.
            if (t_alert != null) {
                a_alertLst.add(t_alert);
            }
        }
        return a_alertLst;
    }

    public ArrayList<ProfileAlertLine> profileGetAlertLineList(String a_anmId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_anmId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("ProfileGetAlertLineList", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<ProfileAlertLine> a_alertLst = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            ProfileAlertLine t_alert = XMLParseUtils.parseProfileAlertLineFromNode(mContext, nl.item(i));
            if (t_alert != null) {
                a_alertLst.add(t_alert);
            }
        }
        return a_alertLst;
    }

    public long profileSendAlert(String a_ClientId, long a_AlertId, long a_ResponseId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_ClientId);
        params.put("alertid", String.valueOf(a_AlertId));
        params.put("responseid", String.valueOf(a_ResponseId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("ProfileSendAlert", params)).getElementsByTagName("AlertRepId");
        // Returns 0 when the reply has no AlertRepId element. Otherwise it returns the first one
        // in document order, and a non-numeric value throws NumberFormatException.
        if (nl.getLength() == 0) {
            return 0;
        }
        return Long.parseLong(nl.item(0).getTextContent());
    }

    public void profileSendAlertLine(String a_ClientId, long a_AlertId, long a_Line) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_ClientId);
        // The line goes out as "lineid" and a_AlertId as "alertresid".
        params.put("lineid", String.valueOf(a_Line));
        params.put("alertresid", String.valueOf(a_AlertId));
        // The reply is parsed but nothing is read from it, and the method returns no result.
        SoapHttpApi.getDomElement(callApiMethod("ProfileSendAlertLine", params));
    }

    public ArrayList<Form> getOvouragePlanifyFormList(String a_ProfileId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("CRMGetOuvragePlanifyByUser", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> a_FormList = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            // There is no null check here, unlike the alert lists, so whatever the parser returns
            // is added as is.
            a_FormList.add(XMLParseUtils.parseOvourageFormFromNode(mContext, nl.item(i)));
        }
        return a_FormList;
    }

    public ArrayList<FormQuestion> getOuvoragePlanifyFormQuestion(String a_ProfileId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("MyPlanifyFormQuestion", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestion> a_FormQuestions = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_FormQuestions.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, nl.item(i)));
        }
        return a_FormQuestions;
    }

    public ArrayList<FormQuestionItem> getOvouragePlanifyFormQuestionItem(String a_ProfileId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("MyPlanifyFormQuestionItem", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_QuestionItems = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_QuestionItems.add(XMLParseUtils.parseOvourageItemFromNode(mContext, nl.item(i)));
        }
        return a_QuestionItems;
    }

    public ArrayList<Pair<String, String>> getOvouragePlanifyFormQuestionLinkedItem(String a_ProfileId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("MyPlanifyFormQuestionLinkedItem", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Pair<String, String>> a_result = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node y = nl.item(i);
            NodeList questionItems = y.getChildNodes();
            // Either id stays "" when its element is missing from a result. A repeated element
            // overwrites the earlier value within the same result.
            String itemID = "";
            String questionID = "";
            for (int j = 0; j < questionItems.getLength(); j++) {
                Node z = questionItems.item(j);
                // Whitespace text nodes between elements also pass through here. Their name is
                // "#text", so neither branch takes them.
                String value = z.getTextContent();
                if (z.getNodeName().equals("OuvrageFormQuestId")) {
                    questionID = value;
                } else if (z.getNodeName().equals("OuvrageFormQItemId")) {
                    itemID = value;
                }
            }
            // Pair order is (question id, item id). One pair is added per result even when both
            // ids are empty.
            a_result.add(new Pair<>(questionID, itemID));
        }
        return a_result;
    }

    public ArrayList<Form> crmGetOuvragePlanifyByStructure(String a_ProfileId, long a_OuvrageId, long a_ItemId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ProfileId);
        params.put("ouvrageid", String.valueOf(a_OuvrageId));
        params.put("itemid", String.valueOf(a_ItemId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("CRMGetOuvragePlanifyByStructure", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> a_FormList = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_FormList.add(XMLParseUtils.parseOvourageFormFromNode(mContext, nl.item(i)));
        }
        return a_FormList;
    }

    public ArrayList<FormQuestion> planifyFormQuestion(String a_ClientId, long a_FormId, long a_ClientPlaceId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        // The form id is sent as "ouvrageid" and the client place id as "itemid", the same keys
        // crmGetOuvragePlanifyByStructure uses.
        params.put("ouvrageid", String.valueOf(a_FormId));
        params.put("itemid", String.valueOf(a_ClientPlaceId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestion", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestion> a_FormQuestions = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_FormQuestions.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, nl.item(i)));
        }
        return a_FormQuestions;
    }

    public ArrayList<FormQuestionItem> planifyFormQuestionItem(String a_ClientId, long a_FormId, long a_ClientPlaceId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        params.put("ouvrageid", String.valueOf(a_FormId));
        params.put("itemid", String.valueOf(a_ClientPlaceId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestionItem", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_QuestionItems = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_QuestionItems.add(XMLParseUtils.parseOvourageItemFromNode(mContext, nl.item(i)));
        }
        return a_QuestionItems;
    }

    public ArrayList<Pair<String, String>> planifyFormQuestionLinkedItem(String a_ClientId, long a_FormId, long a_ClientPlaceId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        params.put("ouvrageid", String.valueOf(a_FormId));
        params.put("itemid", String.valueOf(a_ClientPlaceId));
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestionLinkedItem", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Pair<String, String>> a_result = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node y = nl.item(i);
            NodeList questionItems = y.getChildNodes();
            String itemID = "";
            String questionID = "";
            for (int j = 0; j < questionItems.getLength(); j++) {
                Node z = questionItems.item(j);
                String value = z.getTextContent();
                if (z.getNodeName().equals("OuvrageFormQuestId")) {
                    questionID = value;
                } else if (z.getNodeName().equals("OuvrageFormQItemId")) {
                    itemID = value;
                }
            }
            a_result.add(new Pair<>(questionID, itemID));
        }
        return a_result;
    }

    public ArrayList<FormStep> planifyFormStep(String a_ClientId, long a_FormId, long a_ClientPlaceId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // Only the client id is sent, so the reply does not depend on a_FormId or a_ClientPlaceId.
        params.put("annuaireid", a_ClientId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormStep", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormStep> a_FormStep = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_FormStep.add(XMLParseUtils.parseDigitalFormStepFromNode(mContext, nl.item(i)));
        }
        return a_FormStep;
    }

    public void reportError(String a_errorMessage, String a_callParam) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // Both texts are Base64-encoded from the platform default charset, which is UTF-8 on
        // Android. A null a_errorMessage throws NullPointerException. A null a_callParam is sent
        // as an empty string.
        params.put("errormessage", Base64.encodeBytes(a_errorMessage.getBytes()));
        params.put("thecall",a_callParam==null?"":Base64.encodeBytes(a_callParam.getBytes()));
        SoapHttpApi.getDomElement(callApiMethod("CRMErrorService", params));
    }

    public ArrayList<Form> getProfileFormResponse(String a_ClientId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponses", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> a_Form = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_Form.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i)));
        }
        return a_Form;
    }

    /**
     * Gets the data repository answers of a form response for a client.
     */
    public ArrayList<DRAnswer> dynamicformListResponseQuestionDataRepository(String a_ClientId, String a_FormResponseId)
            throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", a_ClientId);
        params.put("responseid", a_FormResponseId);
        // Each "result" node becomes one DRAnswer in reply order. The parser's output is added
        // without a null check.
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("DynamicformListResponseQuestionDataRepository", params)).getElementsByTagName("result");
        if (nl.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<DRAnswer> a_Answer = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            a_Answer.add(XMLParseUtils.parseDRAnswerFromNode(mContext, nl.item(i)));
        }
        return a_Answer;
    }

    public ArrayList<FormQuestionItem> getProfileFormResponseListQuestion(long a_FormId, String a_ResponseId,
                                                                          Map<Long, String> a_sectionMap)
            throws Exception {
        Map<String, String> a_Params = new HashMap<>();
        a_Params.put("appcode", new SessionManager(mContext).getAppCode());
        a_Params.put("crmcode", Configs.getCRMCode());
        // Concatenation gives the plain decimal form, e.g. 42 becomes "42".
        a_Params.put("formid", "" + a_FormId);
        a_Params.put("responseid", a_ResponseId);
        NodeList a_NodeLst = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestion", a_Params))
                .getElementsByTagName("result");
        if (a_NodeLst.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_List = new ArrayList<>();
        for (int i = 0; i < a_NodeLst.getLength(); i++) {
            // A null from the parser drops that node from the list.
            FormQuestionItem a_Question = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, a_NodeLst.item(i));
            if (a_Question != null) {
                // A positive section id found in a_sectionMap is replaced by a link: the mapped
                // value becomes the linked question id and the section id is reset to 0. The link
                // has to be read before the reset, because the section id is the lookup key. Ids
                // of zero or below, and ids not in the map, leave the question unchanged.
                if (a_Question.getSectionId() > 0 && a_sectionMap.containsKey(a_Question.getSectionId())) {
                    a_Question.setLinkedQuestionId(a_sectionMap.get(a_Question.getSectionId()));
                    a_Question.setSectionId(0);
                }
                a_List.add(a_Question);
            }
        }
        return a_List;
    }

    public ArrayList<FormQuestionItem> getProfileResponseQuestionItems(String a_responseId,
                                                                                   String a_QuestionId)
            throws Exception {
        Map<String, String> a_Params = new HashMap<>();
        a_Params.put("appcode", new SessionManager(mContext).getAppCode());
        a_Params.put("crmcode", Configs.getCRMCode());
        a_Params.put("responseid", a_responseId);
        a_Params.put("questionid", a_QuestionId);
        NodeList a_NodeLst = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionItem", a_Params))
                .getElementsByTagName("result");
        if (a_NodeLst.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_List = new ArrayList<>();
        for (int i = 0; i < a_NodeLst.getLength(); i++) {
            Node childNode = a_NodeLst.item(i);
            FormQuestionItem a_Item = new FormQuestionItem();
            // Defaults to the requested question id. An OuvrageFormQuestId child in the reply
            // overrides it.
            a_Item.setQuestionId(a_QuestionId);
            // Each child of a result is checked by name. Other names, including whitespace text
            // nodes, are ignored.
            for (int j = 0; j < childNode.getChildNodes().getLength(); j++) {
                Node child = childNode.getChildNodes().item(j);
                String value = child.getTextContent();
                // Either OuvrageFormQItemId or ItemId sets the item id. If a node carries both,
                // the one that comes later in the document wins.
                if (child.getNodeName().equals("OuvrageFormQItemId")
                        || child.getNodeName().equals("ItemId")) {
                    a_Item.setId(value);
                } else if (child.getNodeName().equals("OuvrageFormQuestId")) {
                    a_Item.setQuestionId(value);
                }else if (child.getNodeName().equals("ResponseGroupeId")) {
                    // Long.parseLong throws NumberFormatException on an empty or non-numeric
                    // ResponseGroupeId, and that aborts the whole call.
                    a_Item.setSectionId(Long.parseLong(value));
                }else if (child.getNodeName().equals("OuvrageFormQuestIdPere")) {
                    a_Item.setLinkedQuestionId(value);
                }
            }
            a_List.add(a_Item);
        }
        return a_List;
    }

    public ArrayList<Long> getProfileResponseQuestionGroups(String a_responseId, String a_QuestionId)
            throws Exception {
        Map<String, String> a_Params = new HashMap<>();
        a_Params.put("appcode", new SessionManager(mContext).getAppCode());
        a_Params.put("crmcode", Configs.getCRMCode());
        a_Params.put("responseid", a_responseId);
        a_Params.put("questionid", a_QuestionId);
        NodeList a_NodeLst = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionGroup", a_Params))
                .getElementsByTagName("result");
        if (a_NodeLst.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Long> a_List = new ArrayList<>();
        for (int i = 0; i < a_NodeLst.getLength(); i++) {
            Node childNode = a_NodeLst.item(i);
            // Each ResponseGroupeId child adds one entry, so a result with several adds several.
            // Results without one add nothing. Order follows the document, and duplicates are
            // kept.
            for (int j = 0; j < childNode.getChildNodes().getLength(); j++) {
                Node child = childNode.getChildNodes().item(j);
                String value = child.getTextContent();
                if (child.getNodeName().equals("ResponseGroupeId")) {
                    // A non-numeric or empty group id throws NumberFormatException, and no partial
                    // list is returned.
                    a_List.add(Long.parseLong(value));
                }
            }
        }
        return a_List;
    }

    public ArrayList<FormQuestionItem> getProfileFormResponseListQuestionGroup( long a_FormId
            , String a_GroupId
            , String a_QuestionId
            , long a_ResponseId
    ) throws Exception {
        Map<String, String> a_Params = new HashMap<>();
        a_Params.put("appcode", new SessionManager(mContext).getAppCode());
        a_Params.put("crmcode", Configs.getCRMCode());
        a_Params.put("formid", "" + a_FormId);
        a_Params.put("questionId", a_QuestionId);
        // The "groupeid" parameter takes a_ResponseId, and a_QuestionId is sent under the key
        // "questionId" in this spelling.
        a_Params.put("groupeid", String.valueOf(a_ResponseId));
        NodeList a_NodeLst = SoapHttpApi.getDomElement(
                callApiMethod("DigitalGroupGetFormListResponseQuestionGroupQuestion", a_Params)
        ).getElementsByTagName("result");
        if (a_NodeLst.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> a_List = new ArrayList<>();
        for (int i = 0; i < a_NodeLst.getLength(); i++) {
            // Nodes parsed to null are skipped before the overrides below are applied.
            FormQuestionItem a_Question = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, a_NodeLst.item(i));
            if (a_Question != null) {
                // Every returned question gets a_QuestionId as its linked question and
                // a_ResponseId as its section id, replacing whatever the parser set. Here the
                // section id is the value sent as "groupeid", not 0 as in
                // getProfileFormResponseListQuestion.
                a_Question.setLinkedQuestionId(a_QuestionId);
                a_Question.setSectionId(a_ResponseId);
                a_List.add(a_Question);
            }
        }
        return a_List;
    }

    public Map<String, String> crmMyProfileGetConfig() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetConfig", params))
                .getElementsByTagName("result");
        Map<String, String> config = new HashMap<>();
        if (nl.getLength() > 0) {
            // Keys are element names and values their text. Results are merged into one map, so a
            // name appearing in several results keeps the last value. Whitespace text between
            // elements becomes a child too and is stored under the DOM name "#text".
            for (int i = 0; i < nl.getLength(); i++) {
                Node child = nl.item(i);
                NodeList configChilds = child.getChildNodes();
                for (int j = 0; j < configChilds.getLength(); j++) {
                    Node property = configChilds.item(j);
                    config.put(property.getNodeName(), property.getTextContent());
                }
            }
        }
        return config;
    }

    public Map<String, String> crmMyProfileGetDatas(final String a_ClientId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", a_ClientId);
        NodeList nl = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDatas", params))
                .getElementsByTagName("result");
        Map<String, String> config = new HashMap<>();
        if (nl.getLength() > 0) {
            // Same flattening as crmMyProfileGetConfig: one map keyed by element name, where a
            // later result overwrites an earlier one with the same name.
            for (int i = 0; i < nl.getLength(); i++) {
                Node child = nl.item(i);
                NodeList configChilds = child.getChildNodes();
                for (int j = 0; j < configChilds.getLength(); j++) {
                    Node property = configChilds.item(j);
                    config.put(property.getNodeName(), property.getTextContent());
                }
            }
        }
        return config;
    }

	/**
	 * Wraps the CRM SOAP methods. Each call sends "appcode" from the session and a "crmcode", runs the
	 * named method through callApiMethod, parses the reply into a DOM and reads elements by tag name.
	 * Tag lookup searches the whole reply in document order and is case-sensitive. Any network, parse
	 * or number error is thrown to the caller, never caught here.
	 */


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
            items.add(XMLParseUtils.parseOvourageItemFromNode(mContext, nodes.item(i)));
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

	/**
	 * CRM web service client: calls for CAB forms, time sheets, bookings and digital group data.
	 */


    /* -----------------------------------------------------------------
       CAB ------------------------------------------------------------
       ----------------------------------------------------------------- */

    public ArrayList<Pair<String, String>> getCABFormQuestionLinkedItem(String id) throws Exception{
        // Returns one (question id, item id) pair per result element. No results give an empty
        // list.
        String methodName = "CABFormGetQuestionLinkedItem";
        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        // The app code and CRM code go with every request. A new SessionManager is built on each
        // call rather than kept in a field.
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        ArrayList<Pair<String, String>> result = new ArrayList<>();

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");

        // With no result elements, a new empty list is returned, never null.
        if (nl.getLength() == 0)
            return result;
        else {
            for (int i = 0; i < nl.getLength(); i++) {
                NodeList nl2 = nl.item(i).getChildNodes();
                // Missing child tags leave empty strings. Each result yields exactly one pair,
                // even when both values are empty.
                String linkedId = "", itemId = "";
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node node = nl2.item(j);
                    // getTextContent also returns text for whitespace nodes between elements;
                    // their node name is "#text", so they match no branch and are ignored.
                    String nodeVal = node.getTextContent();
                    if (node.getNodeName().equals("OuvrageFormQuestId"))
                        linkedId = nodeVal;
                    else if (node.getNodeName().equals("OuvrageFormQItemId"))
                        itemId = nodeVal;
                }
                // The pair order is (question id, item id).
                result.add(new Pair<>(linkedId, itemId));
            }
        }

        return result;
    }

    /**
     * @param id annuaire providerId
     * @return cab form list
     */
    public ArrayList<Form> getCABFormResponse(String id) throws Exception {
        String methodName = "CABGetFormListResponses";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Form> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                resList.add(XMLParseUtils.parseCABFormResponseFromNode(mContext, nl.item(i)));
            }
            return resList;
        }
    }

    /**
     * @param formId form Id
     * @param id citation response Id
     * @return citation question list
     */
    public ArrayList<FormQuestionItem> getCABFormResponseListQuestion(long formId, String id) throws Exception {
        String methodName = "CABGetFormListResponseQuestion";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        // crmcode comes from Configs here, while several other calls read it from
        // SharedPreferenceHelper. The two sources feed the same key.
        map.put("crmcode", Configs.getCRMCode());
        // The form id goes out as a decimal string, e.g. 42 becomes "42".
        map.put("formid", "" + formId);
        map.put("responseid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                FormQuestionItem item = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, nl.item(i));
                // Null parse results are left out, so the list may be shorter than the number of
                // result elements.
                if (item != null)
                    resList.add(item);
            }
            return resList;
        }
    }

    /**
     * @param responseId citation response Id
     * @return citation's question item response list
     */
    public ArrayList<FormQuestionItem> getCABResponseQuestionItems(String responseId) throws Exception {
        String methodName = "CABGetFormListResponseQuestionItem";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("ResponseId", responseId);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                FormQuestionItem item = new FormQuestionItem();
                for (int j = 0; j < n.getChildNodes().getLength(); j++) {
                    Node node = n.getChildNodes().item(j);
                    String nodeVal = node.getTextContent();
                    // Either tag name fills the id. If a result carries both, the one later in
                    // document order wins.
                    if (node.getNodeName().equals("OuvrageFormQItemId") || node.getNodeName().equals("ItemId"))
                        item.setId(nodeVal);
                    else if (node.getNodeName().equals("OuvrageFormQuestId"))
                        item.setQuestionId(nodeVal);
                    else if (node.getNodeName().equals("ResponseGroupeId"))
                        item.setSectionId(Long.parseLong(nodeVal));
                    else if (node.getNodeName().equals("OuvrageFormQuestIdPere"))
                        item.setLinkedQuestionId(nodeVal);
                }
                resList.add(item);
            }
            return resList;
        }
    }

    /**
     * @param responseId ouvrage citation response
     * @param questionId ouvrage question id
     * @return question section id list
     */
    public ArrayList<Long> getCABResponseQuestionGroups(String responseId, String questionId) throws Exception {
        String methodName = "CABGetFormListResponseQuestionGroup";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("responseid", responseId);
        // Parameter keys are sent exactly as written, and their casing differs between methods
        // ("questionid" here, "questionId" and "Annuaireid" elsewhere). getElementsByTagName is
        // case-sensitive in the same way on the reply side.
        map.put("questionid", questionId);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Long> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                for (int j = 0; j < n.getChildNodes().getLength(); j++) {
                    Node node = n.getChildNodes().item(j);
                    String nodeVal = node.getTextContent();
                    // A result may hold zero or several ResponseGroupeId children. Each one adds a
                    // separate entry, so duplicates are kept.
                    if (node.getNodeName().equals("ResponseGroupeId"))
                        resList.add(Long.parseLong(nodeVal));
                }
            }
            return resList;
        }
    }

    /**
     * @param formId ouvrage form Id
     * @param responseUUID citation response Id (not sent)
     * @param questionUUID question Id
     * @param sectionId section Id
     * @return section question list
     */
    public ArrayList<FormQuestionItem> getCABFormResponseListQuestionGroup(long formId, String responseUUID, String questionUUID, long sectionId) throws Exception {
        String methodName = "CABGetFormListResponseQuestionGroupQuestion";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("formid", "" + formId);
        // The responseUUID argument is not sent. Only the form, question and group identify the
        // request.
        map.put("questionId", questionUUID);
        map.put("groupeid", String.valueOf(sectionId));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                FormQuestionItem item = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, nl.item(i));
                // The caller's question and section are written over whatever the parser set, so
                // every returned item is tied to the requested question and group.
                if (item != null) {
                    item.setLinkedQuestionId(questionUUID);
                    item.setSectionId(sectionId);
                    resList.add(item);
                }
            }
            return resList;
        }
    }

    /**
     * @return list of themes
     */
    public ArrayList<Fournisseur> getCABThemeList() throws Exception {
        String methodName = "CABFormGetThemeList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Fournisseur> resList = new ArrayList<>();
            // Every result is added as parsed, including a null one.
            for (int i = 0; i < nl.getLength(); i++)
                resList.add(XMLParseUtils.parseOvourageThemeFromNode(mContext, nl.item(i)));
            return resList;
        }
    }

    /**
     * @param id providerId
     * @return citation step list
     */
    public ArrayList<FormStep> getCABFormStep(String id) throws Exception {
        String methodName = "CABFormGetStepList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormStep> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++)
                resList.add(XMLParseUtils.parseDigitalFormStepFromNode(mContext, nl.item(i)));
            return resList;
        }
    }

    /**
     * @param annuaireUUID provider id
     * @param citation citation to submit
     * @return submitted response bool
     */
    public boolean submitCAB(String annuaireUUID, CAB citation) throws Exception {
        String methodName = "CABSubmit";

        // SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
        // sharing one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The formatter uses the device's default time zone, and "+01:00" is appended as fixed
        // text whatever that zone is. For example, on a device set to UTC+1, 0 ms becomes
        // "1970-01-01T01:00:00+01:00".
        String dateStr = sdf.format(new Date(citation.getCABDatePlanification2())) + "+01:00";
        String dateStr2 = sdf.format(new Date(citation.getCABDatePresentation())) + "+01:00";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        // String.valueOf on a null String yields the four-character text "null", so a null
        // provider id is still sent as a value.
        map.put("annuaireid", String.valueOf(annuaireUUID));
        map.put("cabid", String.valueOf(citation.getCABId()));
        map.put("dateplanification", dateStr);
        map.put("datepresentation", dateStr2);
        map.put("thecomment", citation.getCABComment());

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("CABSubmitResult");
        // If the body has no CABSubmitResult element, item(0) returns null and the call ends in a
        // NullPointerException rather than returning false.
        String res = nl.item(0).getTextContent();
        // Only the exact lowercase text "true" counts as success; "True", an empty element or any
        // other text gives false.
        return "true".equals(res);
    }

    /**
     * @param annuaireUUID provider id
     * @param citationId citation id
     * @param dateTime citation new planned date
     * @param comment submission comment
     * @param status new status value
     * @return response status bool
     */
    public boolean updateCAB(String annuaireUUID, long citationId, long dateTime, String comment, int status) throws Exception {
        String methodName = "CABUpdate";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The planned date is formatted the same way as in submitCAB: local-zone time followed by
        // a fixed offset.
        String dateStr = sdf.format(new Date(dateTime)) + "+01:00";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(annuaireUUID));
        map.put("cabid", String.valueOf(citationId));
        map.put("dateplanification", dateStr);
        map.put("statut", String.valueOf(status));
        map.put("thecomment", comment);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("CABUpdateResult");
        String res = nl.item(0).getTextContent();
        return "true".equals(res);
    }

    /**
     * @param annuaireUUID provider id
     * @param citationId citation id
     * @param dateTime citation realization date
     * @param comment citation completion comment
     * @param closeStatut new citations status value
     * @return response status bool
     */
    public boolean closeCAB(String annuaireUUID, long citationId, long dateTime, String comment, int closeStatut) throws Exception {
        String methodName = "CABClose";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The realization date follows the same local-time plus "+01:00" pattern.
        String dateStr = sdf.format(new Date(dateTime)) + "+01:00";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(annuaireUUID));
        map.put("cabid", String.valueOf(citationId));
        map.put("daterealisation", dateStr);
        map.put("closestatut", String.valueOf(closeStatut));
        map.put("thecomment", comment);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("CABCloseResult");
        String res = nl.item(0).getTextContent();
        return "true".equals(res);
    }

    /**
     * @param form form to save
     * @param citationId citation Id
     * @param annuaireId provider Id
     * @return form saved response number
     */
    public long CABSaveForm(Form form, long citationId, String annuaireId) throws Exception {
        String methodName = "CABFormSave";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // This key starts with a capital A, unlike the "annuaireid" key used by most other calls.
        map.put("Annuaireid", annuaireId);
        map.put("FormId", String.valueOf(form.getId()));
        map.put("cabid", String.valueOf(citationId));
        map.put("themeid", String.valueOf(form.getThemeId()));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("CABFormSaveResult");
        String res = nl.item(0).getTextContent();
        // The result text must be a plain decimal long. An empty or non-numeric value throws
        // NumberFormatException.
        return Long.parseLong(res);
    }

    /**
     * @param responseId form response id
     * @param annuaireId provider id
     */
    public void CABFormSaveEnd(long responseId, String annuaireId) throws Exception {
        String methodName = "CABFormSaveEnd";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("Annuaireid", annuaireId);
        // "lareponse" carries the response number. CABSaveForm returns such a number, and this
        // call takes it as a long.
        map.put("lareponse", String.valueOf(responseId));

        // The reply is parsed but not read. A body that fails to parse still throws, while any
        // server-side result is ignored.
        SoapHttpApi.getDomElement(callApiMethod(methodName, map));
    }

    /**
     * @param id provider Id
     * @return time sheet category list
     */
    public ArrayList<ThemeCategory> getTimeSheetCat(String id) throws Exception {
        String methodName = "CRMGetTimeSheetCatList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");

        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<ThemeCategory> resList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                ThemeCategory item = new ThemeCategory();
                NodeList nl2 = nl.item(i).getChildNodes();
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node node = nl2.item(j);
                    String nodeVal = node.getTextContent();
                    // An empty or non-numeric CatId throws NumberFormatException and aborts the
                    // whole category list.
                    if (node.getNodeName().equals("CatId"))
                        item.setID(Long.parseLong(nodeVal));
                    else if (node.getNodeName().equals("CatName"))
                        item.setTitle(nodeVal);
                }
                resList.add(item);
            }
            return resList;
        }
    }

    /**
     * @param id provider Id
     * @return project time sheet list
     */
    public ArrayList<TimeSheet> getTimeSheet(String id) throws Exception {
        String methodName = "CRMGetTimeSheetList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {

            ArrayList<TimeSheet> resultList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                // Whatever the parser returns is added unchecked, so a null entry stays in the
                // list.
                TimeSheet p = XMLParseUtils.parseTimeSheetFromNode(mContext, node);
                resultList.add(p);
            }
            return resultList;
        }
    }

    /**
     * @param id provider id
     * @return question item linked profile item Id list
     */
    public ArrayList<Pair<Long, Long>> crmFormGetQuestionLinkedProfileItem(String id) throws Exception {
        String methodName = "CRMFormGetQuestionLinkedProfileItem";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        ArrayList<Pair<Long, Long>> resArray = new ArrayList<>();

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");

        // There is no separate empty branch: with zero results the loop never runs and the empty
        // list is returned.
        if (nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
                NodeList nl2 = nl.item(i).getChildNodes();
                // Absent tags leave 0 in that half of the pair. Callers cannot tell a missing id
                // from a real 0.
                long profileQItemId = 0, questId = 0;
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node node = nl2.item(j);
                    String nodeVal = node.getTextContent();
                    if (node.getNodeName().equals("ProfileQItemId"))
                        profileQItemId = Long.parseLong(nodeVal);
                    else if (node.getNodeName().equals("OuvrageFormQuestId"))
                        questId = Long.parseLong(nodeVal);
                }
                // The pair order is (profile item id, question id), the reverse of the key order
                // in getCABFormQuestionLinkedItem's pairs.
                resArray.add(new Pair<>(profileQItemId, questId));
            }
        }

        return resArray;
    }

    /**
     * @param id provider id
     * @return ouvrage question item linked profil item id list
     */
    public ArrayList<Pair<Long, Long>> ouvrageFormQuestionLinkedProfileItem(String id) throws Exception {
        String methodName = "OuvrageFormQuestionLinkedProfileItem";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        ArrayList<Pair<Long, Long>> resArray = new ArrayList<>();

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");

        if (nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
                NodeList nl2 = nl.item(i).getChildNodes();
                long profileQItemId = 0, questId = 0;
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node node = nl2.item(j);
                    String nodeVal = node.getTextContent();
                    if (node.getNodeName().equals("ProfileQItemId"))
                        profileQItemId = Long.parseLong(nodeVal);
                    else if (node.getNodeName().equals("OuvrageFormQuestId"))
                        questId = Long.parseLong(nodeVal);
                }
                // This is the same parsing and pair order as crmFormGetQuestionLinkedProfileItem,
                // against a different service method.
                resArray.add(new Pair<>(profileQItemId, questId));
            }
        }

        return resArray;
    }

    /**
     * @param id provider id
     * @return project time sheet list
     */
    public ArrayList<TimeSheet> getMyTimeSheet(String id) throws Exception {
        String methodName = "CRMGetMyTimeSheetList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        if (nl.getLength() == 0)
            return new ArrayList<>();
        else {

            ArrayList<TimeSheet> resultList = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                TimeSheet p = XMLParseUtils.parseTimeSheetFromNode(mContext, node);
                resultList.add(p);
            }
            return resultList;
        }
    }

    /**
     * @param id provider id
     * @return booking list
     */
    public ArrayList<Booking> ouvrageGetBookingList(String id) throws Exception {
        String methodName = "OuvrageGetBookingList";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        map.put("annuaireid", id);

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("result");
        ArrayList<Booking> resultList = new ArrayList<>();
        // With no result elements the loop does not run and an empty list is returned.
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            Booking b = XMLParseUtils.parseBookingFromNode(mContext, node);
            resultList.add(b);
        }

        return resultList;
    }

    /**
     * @param id provider id
     * @param timeSheet time sheet to add
     * @return added time sheet Id
     */
    public long addTimeSheet(String id, TimeSheet timeSheet) throws Exception {
        String methodName = "CRMGetTimeSheetSaveV2";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The same fixed "+01:00" suffix applies to the time sheet date.
        String dateStr = sdf.format(new Date(timeSheet.getProjectDate())) + "+01:00";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(id));
        map.put("project", String.valueOf(timeSheet.getProjectId()));
        map.put("category", String.valueOf(timeSheet.getCatId()));
        map.put("groupe", String.valueOf(timeSheet.getGroupId()));
        map.put("thedate", dateStr);
        map.put("duration", String.valueOf(timeSheet.getDuration()));
        map.put("thecomment", timeSheet.getComment());

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        // Unlike the other calls, the id is read from an element named "responseid", not from a
        // method-named result element.
        NodeList nl = dom.getElementsByTagName("responseid");
        String result = nl.item(0).getTextContent();
        // Throws NumberFormatException when the returned id is empty or non-numeric.
        return Long.parseLong(result);
    }

    /**
     * @param id provider Id
     * @param responseId added response Id
     * @return added time sheet Id
     */
    public long addTimeSheetEnd(String id, long responseId) throws Exception {
        String methodName = "CRMGetTimeSheetSaveEnd";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(id));
        map.put("lareponse", String.valueOf(responseId));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        // This lookup uses "ResponseId" with capitals. A reply that only uses "responseid" would
        // not match here.
        NodeList nl = dom.getElementsByTagName("ResponseId");
        String result = nl.item(0).getTextContent();
        return Long.parseLong(result);
    }

    /**
     * @param id provider id
     * @param groupId digital group Id
     * @return digital group XML config
     */
    public String digitalGroupGetXMLConfig(String id, long groupId) throws Exception {
        String methodName = "DigitalGroupGetXMLConfig";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(id));
        map.put("groupeid", String.valueOf(groupId));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("DigitalGroupGetXMLConfigResult");
        // The nested XML is returned as raw text from the result element, not parsed here. A
        // missing element ends in a NullPointerException.
        return nl.item(0).getTextContent();
    }

    /**
     * @param id provider id
     * @param groupId digital group Id
     * @return digital group XML data
     */
    public String digitalGroupGetXMLData(String id, long groupId) throws Exception {
        String methodName = "DigitalGroupGetXMLData";

        Map<String, String> map = new HashMap<>();
        map.put("appcode", new SessionManager(mContext).getAppCode());
        map.put("crmcode", Configs.getCRMCode());
        map.put("annuaireid", String.valueOf(id));
        map.put("groupeid", String.valueOf(groupId));

        Document dom = SoapHttpApi.getDomElement(callApiMethod(methodName, map));
        NodeList nl = dom.getElementsByTagName("DigitalGroupGetXMLDataResult");
        // Like the config call, this returns the data document as a string for the caller to
        // parse.
        return nl.item(0).getTextContent();
    }

	/**
	 * Client for the CRM SOAP methods. Each call builds a fresh parameter map carrying the app code
	 * and CRM code, sends it under a SOAP method name, and reads the reply as a DOM document. Network
	 * and parsing exceptions are not caught here and reach the caller.
	 */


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

	/**
	 * Client for the CRM SOAP methods. Every call builds a parameter map starting with appcode, sends
	 * it through callApiMethod, parses the reply as DOM and reads the "result" elements. List methods
	 * return an empty list when no result element comes back. Single-value methods read only the first
	 * match of their tag.
	 */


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

	/**
	 * Each call builds a fresh parameter map with appcode and crmcode, calls the named SOAP method and
	 * reads the reply as a DOM. Methods that return lists keep the document order of the result
	 * elements, and an empty reply gives an empty list, never null.
	 */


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

	/**
	 * Each method here posts a map of form fields to one named remote method through callApiMethod,
	 * parses the reply with SoapHttpApi.getDomElement, and turns each matching element into an object.
	 * getElementsByTagName searches the whole document at any depth, in document order, so a "result"
	 * element nested inside another "result" is also picked up. Any exception from the call, the parse
	 * or a parser helper is thrown to the caller, and no partial list is returned.
	 */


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

	/**
	 * Every call follows the same pattern. It reads the app code and CRM code, puts them in a
	 * parameter map with the caller's arguments, and passes the SOAP method name and map to
	 * callApiMethod. It then parses the reply with SoapHttpApi.getDomElement and reads elements by tag
	 * name. Nothing is caught here, so network, XML and number-format failures all reach the caller.
	 */


    /*********** INIT API METHODS ***********/
    /*
     * STORE APIS v2
     */
    public ArrayList<StoreMessage> storeOrderMessageListV2(String annuaireId) throws Exception {
        StoreMessage msg;
        ArrayList<StoreMessage> msgs = new ArrayList<>();

        // The app code and CRM code are read again on every call rather than kept on this object,
        // so a changed value is used from the next request on.
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderMessageListV2";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        // getElementsByTagName matches "result" elements at any depth, in document order. A result
        // nested inside another result would also be parsed as its own entry. When the reply has
        // no result element, the loop does not run and an empty list is returned, never null.
        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            msg = XMLParseUtils.parseStoreMessageFromNode(mContext, nNode);
            msgs.add(msg);
        }

        return msgs;
    }

    /**
     * Returns one history entry per result element, in reply order. Uses the same parser as
     * storeManageOrderHistoricList.
     */
    public ArrayList<OrderHistory> storeOrderHistoricListV2(String annuaireId) throws Exception {
        OrderHistory orderHistory;
        ArrayList<OrderHistory> orderHistories = new ArrayList<>();

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderHistoricListV2";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            orderHistory = XMLParseUtils.parseOrderHistoryFromNode(mContext, nNode);
            orderHistories.add(orderHistory);
        }

        return orderHistories;
    }

    /**
     * Returns one history entry per result element, in reply order. Uses the same parser as
     * storeOrderHistoricListV2.
     */
    public ArrayList<OrderHistory> storeManageOrderHistoricList(String annuaireId) throws Exception {
        OrderHistory orderHistory;
        ArrayList<OrderHistory> orderHistories = new ArrayList<>();

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageOrderHistoricList";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            orderHistory = XMLParseUtils.parseOrderHistoryFromNode(mContext, nNode);
            orderHistories.add(orderHistory);
        }

        return orderHistories;
    }

    /**
     * Returns one message per result element, in reply order. Uses the same parser as
     * storeOrderMessageListV2.
     */
    public ArrayList<StoreMessage> manageStoreOrderMessageList(String annuaireId) throws Exception {
        StoreMessage msg;
        ArrayList<StoreMessage> msgs = new ArrayList<>();

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "ManageStoreOrderMessageList";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);

            msg = XMLParseUtils.parseStoreMessageFromNode(mContext, nNode);

            msgs.add(msg);
        }

        return msgs;
    }

    /**
     * Returns one order line per result element, in reply order. Uses the same parser as
     * storeManageOrderLineList.
     */
    public ArrayList<StoreOrderLine> storeOrderLineListV2(String annuaireId) throws Exception {
        StoreOrderLine storeOrderLine;
        ArrayList<StoreOrderLine> storeOrderLines = new ArrayList<>();

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderLineListV2";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            storeOrderLine = XMLParseUtils.parseStoreOrderLineFromNode(mContext, nNode);
            storeOrderLines.add(storeOrderLine);
        }

        return storeOrderLines;
    }

    public ArrayList<StoreOrderLine> storeManageOrderLineList(String annuaireId) throws Exception {
        StoreOrderLine storeOrderLine;
        ArrayList<StoreOrderLine> storeOrderLines = new ArrayList<>();

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageOrderLineList";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            storeOrderLine = XMLParseUtils.parseStoreOrderLineFromNode(mContext, nNode);
            storeOrderLines.add(storeOrderLine);
        }

        return storeOrderLines;
    }

    /**
     * Returns one order per result element, in reply order, and gives an empty list when there are
     * none.
     */
    public ArrayList<StoreOrder> storeManageOrderListV2(String annuaireId) throws Exception {
        StoreOrder storeOrder;
        ArrayList<StoreOrder> storeOrders = new ArrayList<>();

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageOrderListV2";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            storeOrder = XMLParseUtils.parseStoreOrderFromNode(mContext, nNode);
            storeOrders.add(storeOrder);
        }

        return storeOrders;
    }

    public ArrayList<OrderRequest> storeManageRequestList(String annuaireId) throws Exception {
        OrderRequest orderRequests;
        ArrayList<OrderRequest> orderRequestsList = new ArrayList<>();

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageRequestList";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            orderRequests = XMLParseUtils.parseOrderRequestFromNode(mContext, nNode);
            orderRequestsList.add(orderRequests);
        }

        return orderRequestsList;
    }

    /**
     * Each result element is parsed as a request line and returned in reply order.
     */
    public ArrayList<RequestProduct> storeManageRequestArticleList(String annuaireId) throws Exception {
        RequestProduct orderRequestArticle;
        ArrayList<RequestProduct> orderRequestArticleList = new ArrayList<>();

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageRequestArticleList";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            orderRequestArticle = XMLParseUtils.parseOrderRequestLineFromNode(mContext, nNode);
            orderRequestArticleList.add(orderRequestArticle);
        }

        return orderRequestArticleList;
    }

    /**
     * Sends one inventory change for a store, product and stock. The reply is parsed from the
     * first result element only.
     */
    public StoreUpdateInventoryTask.UpdateResponse storeUpdateInventory(String annuaireId, long storeId, long produitId, long stockId, double quantity) throws Exception {
        StoreUpdateInventoryTask.UpdateResponse updateResponse;

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreUpdateInventory";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("storeid", String.valueOf(storeId));
        parameters.put("produitid", String.valueOf(produitId));
        parameters.put("stockid", String.valueOf(stockId));
        // Each id is sent as a plain decimal string, e.g. 17 gives "17". The quantity is a double,
        // so 2 is sent as "2.0" and not as "2".
        parameters.put("quantity", String.valueOf(quantity));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        // Only the first result element is used, and any further ones are ignored. With no result
        // element, item(0) yields null and that null is what the parser receives.
        Node nNode = nl.item(0);
        updateResponse = XMLParseUtils.parseUpdateResponseFromNode(mContext, nNode);

        return updateResponse;
    }

    /**
     * The last argument is sent under the key groupeid, and the server receives only the key name.
     * The new order id is read from the first OrderId element.
     */
    public long storeOrderCreateV2(String annuaireId, long storeId, long directly) throws Exception {
        long orderId;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderCreateV2";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("storeid", String.valueOf(storeId));
        parameters.put("groupeid", String.valueOf(directly));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("OrderId");
        Node nNode = nl.item(0);
        // item(0) returns null when the reply has no OrderId element, so getTextContent then
        // throws NullPointerException. Long.parseLong does not trim. Text such as " 42 " or an
        // empty element throws NumberFormatException, while "42" gives 42.
        orderId = Long.parseLong(nNode.getTextContent());

        return orderId;
    }

    /**
     * The signature string is put into the map as given, under signbase64. The returned id is read
     * from the reply's OrderId element, not taken from the orderId argument.
     */
    public long storeOrderValidate(String annuaireId, long orderId, String signatureBase64) throws Exception {
        long validatedOrderId;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderValidate";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("orderid", String.valueOf(orderId));
        parameters.put("signbase64", signatureBase64);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("OrderId");
        Node nNode = nl.item(0);
        validatedOrderId = Long.parseLong(nNode.getTextContent());

        return validatedOrderId;
    }

    /**
     * The parameters match manageStoreOrderMessagePost, and only the SOAP method name differs. The
     * posted message comes back as the first result element.
     */
    public StoreMessage storeOrderMessagePost(String annuaireId, long orderId, String message, String thefile, String filebase64) throws Exception {
        StoreMessage storeMessage;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderMessagePost";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("content", String.valueOf(orderId));
        parameters.put("orderid", String.valueOf(orderId));
        parameters.put("lemessage", message);
        parameters.put("thefile", thefile);
        parameters.put("filebase64", filebase64);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        Node nNode = nl.item(0);
        storeMessage = XMLParseUtils.parseStoreMessageFromNode(mContext, nNode);

        return storeMessage;
    }

    /**
     * The parameters match storeOrderMessagePost, and only the SOAP method name differs. The
     * posted message comes back as the first result element.
     */
    public StoreMessage manageStoreOrderMessagePost(String annuaireId, long orderId, String message, String thefile, String filebase64) throws Exception {
        StoreMessage storeMessage;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "ManageStoreOrderMessagePost";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("content", String.valueOf(orderId));
        parameters.put("orderid", String.valueOf(orderId));
        parameters.put("lemessage", message);
        parameters.put("thefile", thefile);
        parameters.put("filebase64", filebase64);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        Node nNode = nl.item(0);
        storeMessage = XMLParseUtils.parseStoreMessageFromNode(mContext, nNode);

        return storeMessage;
    }

    /**
     * The id is read from a lowercase requestid tag, while order calls read OrderId.
     * getElementsByTagName is case-sensitive, so the tag name must match the reply exactly.
     */
    public long storeRequestSendV2(String annuaireId, long fournisseurId, long storeId, String suplier, String desc, String bonCommande, String bonCommandeBase64) throws Exception {
        long requestId;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreRequestSendV2";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("storeid", String.valueOf(fournisseurId));
        parameters.put("groupeid", String.valueOf(storeId));
        parameters.put("suplier", suplier);
        parameters.put("desc", desc);
        parameters.put("devis", bonCommande);
        parameters.put("devisbase64", bonCommandeBase64);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("requestid");
        Node nNode = nl.item(0);
        requestId = Long.parseLong(nNode.getTextContent());

        return requestId;
    }

    /**
     * Nothing from the reply is read. The call only reports failure through exceptions from the
     * request or from parsing the reply.
     */
    public void storeRequestAddPicture(String annuaireId, long requestId, int position, String photoName, String photoBase64) throws Exception {
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreRequestAddPicture";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("requestid", String.valueOf(requestId));
        // position is sent as a decimal string, e.g. 0 gives "0". The range is not checked here.
        parameters.put("position", String.valueOf(position));
        parameters.put("photo", photoName);
        parameters.put("photobase64", photoBase64);

        //API responses
        SoapHttpApi.getDomElement(this.callApiMethod(methodName, parameters));
    }

    /**
     * Nothing from the reply is read. Callers learn of failure only through exceptions.
     */
    public void storeRequestEnd(String annuaireId, long requestId) throws Exception {
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreRequestEnd";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("requestid", String.valueOf(requestId));

        //API responses
        SoapHttpApi.getDomElement(this.callApiMethod(methodName, parameters));
    }

    /**
     * Nothing from the reply is read. It differs from manageStoreOrderMessageRead only in the SOAP
     * method name.
     */
    public void storeOrderMessageRead(String annuaireId, long orderId) throws Exception {
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderMessageRead";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("content", String.valueOf(orderId));
        parameters.put("orderid", String.valueOf(orderId));

        //API responses
        SoapHttpApi.getDomElement(this.callApiMethod(methodName, parameters));
    }

    /**
     * Nothing from the reply is read. It differs from storeOrderMessageRead only in the SOAP
     * method name.
     */
    public void manageStoreOrderMessageRead(String annuaireId, long orderId) throws Exception {
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "ManageStoreOrderMessageRead";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("content", String.valueOf(orderId));
        parameters.put("orderid", String.valueOf(orderId));

        //API responses
        SoapHttpApi.getDomElement(this.callApiMethod(methodName, parameters));
    }

    /**
     * Returns a yes/no derived from the reply's nb count rather than the count itself.
     */
    public boolean storeOrderEvalSend(String annuaireId, long orderId, int starsNumber, String comment) throws Exception {
        boolean result = false;
        int nb;

        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderEvalSend";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("orderid", String.valueOf(orderId));
        // The star count is sent as an int string, e.g. 4 gives "4". The range is not checked
        // here.
        parameters.put("nbstar", String.valueOf(starsNumber));
        parameters.put("thecomment", comment);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("nb");
        Node nNode = nl.item(0);
        // Only a count above zero counts as success. A returned 0 or a negative value gives false.
        // A missing nb element throws instead of returning false, and a value outside the int
        // range throws NumberFormatException.
        nb = Integer.parseInt(nNode.getTextContent());
        if(nb > 0){
            result = true;
        }

        return result;
    }

    /**
     * quantityGiven is a long and goes out as a whole number, e.g. 3 gives "3". Other quantity
     * parameters in this class are doubles and carry a decimal part. The single result element is
     * handed to the product parser.
     */
    public StoreProduct storeManageOrderLineGive(String annuaireId, long lineId, long stockId, long quantityGiven) throws Exception {
        StoreProduct storeProduct;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageOrderLineGive";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("lineid", String.valueOf(lineId));
        parameters.put("stockid", String.valueOf(stockId));
        parameters.put("quantitygiven", String.valueOf(quantityGiven));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        Node nNode = nl.item(0);
        storeProduct = XMLParseUtils.parseStoreProductFromNode(mContext, nNode);

        return storeProduct;
    }

    /**
     * The updated order is parsed from the first result element of the reply.
     */
    public StoreOrder storeManageOrderGive(String annuaireId, long orderId) throws Exception {
        StoreOrder storeOrder;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageOrderGive";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("orderid", String.valueOf(orderId));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        Node nNode = nl.item(0);
        storeOrder = XMLParseUtils.parseStoreOrderFromNode(mContext, nNode);

        return storeOrder;
    }

    /**
     * The doubles come in the order unitPrice, tax, quantity. Other add-line calls in this class
     * take quantity first.
     */
    public long storeOrderAddProduct(String annuaireId, long orderId, long productId, double unitPrice, double tax, double quantity) throws Exception {
        long orderLineId;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderAddProduct";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("orderid", String.valueOf(orderId));
        parameters.put("productid", String.valueOf(productId));
        // String.valueOf(double) always uses a dot and ignores the locale, but it switches to
        // exponent form from ten million up. For example, 12.5 gives "12.5", 3.0 gives "3.0" and
        // 12345678.0 gives "1.2345678E7".
        parameters.put("unitprice", String.valueOf(unitPrice));
        parameters.put("tax", String.valueOf(tax));
        parameters.put("quantity", String.valueOf(quantity));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("OrderLineId");
        Node nNode = nl.item(0);
        orderLineId = Integer.parseInt(nNode.getTextContent());

        return orderLineId;
    }

    /**
     * The reply's OrderId text is parsed and returned. A missing tag throws NullPointerException.
     */
    public long storeOrderEnd(String annuaireId, long orderId) throws Exception {
        long response;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreOrderEnd";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("orderid", String.valueOf(orderId));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("OrderId");
        Node nNode = nl.item(0);
        response = Integer.parseInt(nNode.getTextContent());

        return response;
    }

    /**
     * The method name ends in a lowercase "v2" and the key is camel-case "requestId", unlike the
     * "requestid" used by the request methods. Both strings are sent exactly as written, so
     * changing their case sends a different name.
     */
    public long storeManageOrderCreateByRequestV2(String annuaireId, long storeId, long requestId, long origineId, long typeCommandeId) throws Exception {
        long response;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageOrderCreateByRequestv2";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("storeid", String.valueOf(storeId));
        parameters.put("requestId", String.valueOf(requestId));
        parameters.put("origineId", String.valueOf(origineId));
        parameters.put("typeCommandeId", String.valueOf(typeCommandeId));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("OrderId");
        Node nNode = nl.item(0);
        response = Long.parseLong(nNode.getTextContent());

        return response;
    }

    /**
     * The doubles come in the order quantity, unitPrice, tax. In storeOrderAddProduct the order is
     * unitPrice, tax, quantity. All three are doubles, so a swapped call still compiles and sends
     * the wrong values.
     */
    public long storeManageOrderAddLine(String annuaireId, long orderId, String content, double quantity, double unitPrice, double tax) throws Exception {
        long response;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageOrderAddLine";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("orderid", String.valueOf(orderId));
        parameters.put("thecontent", content);
        parameters.put("unitprice", String.valueOf(unitPrice));
        parameters.put("tax", String.valueOf(tax));
        parameters.put("quantity", String.valueOf(quantity));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("OrderLineId");
        Node nNode = nl.item(0);
        response = Long.parseLong(nNode.getTextContent());

        return response;
    }

    /**
     * Same positional order as storeManageOrderAddLine: quantity, unitPrice, tax. The keys are
     * price and tva here, not unitprice and tax, and map keys are case- and spelling-sensitive.
     */
    public long storeRequestAddLine(String annuaireId, long orderId, String article, double quantity, double unitPrice, double tax) throws Exception {
        long response;
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreRequestAddLine";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("requestid", String.valueOf(orderId));
        parameters.put("article", article);
        parameters.put("price", String.valueOf(unitPrice));
        parameters.put("tva", String.valueOf(tax));
        parameters.put("quantity", String.valueOf(quantity));

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        // The value is read from the nb tag, not from an OrderLineId tag. A missing tag throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        NodeList nl = doc.getElementsByTagName("nb");
        Node nNode = nl.item(0);
        response = Long.parseLong(nNode.getTextContent());

        return response;
    }

    /**
     * Nothing from the reply is read. Callers learn of failure only through exceptions.
     */
    public void storeManageOrderEnd(String annuaireId, long orderId) throws Exception {
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "StoreManageOrderEnd";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireId", annuaireId);
        parameters.put("orderid", String.valueOf(orderId));

        //API responses
        SoapHttpApi.getDomElement(this.callApiMethod(methodName, parameters));
    }

    /*
     * CRM APIs
     */

    public ArrayList<Intel> digitalGroupIntelList(String annuaireId) throws Exception {
        // Returns one entry per result element, in reply order, and gives an empty list when the
        // reply has none.
        Intel intel;
        ArrayList<Intel> intels = new ArrayList<>();

        //Application
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "DigitalGroupIntelList";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        // This group of calls sends the key as lowercase "annuaireid", while the store calls send
        // "annuaireId". HashMap keys are case-sensitive, so each spelling is sent as written.
        parameters.put("annuaireid", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            intel = XMLParseUtils.parseIntelFromNode(mContext, nNode);
            intels.add(intel);
        }

        return intels;
    }

    /**
     * Returns one question per result element, in reply order, and gives an empty list when the
     * reply has none.
     */
    public ArrayList<IntelQuestion> digitalGroupIntelQuestionList(String annuaireId) throws Exception {
        IntelQuestion question;
        ArrayList<IntelQuestion> questions = new ArrayList<>();

        //Application
        String appcode = new SessionManager(mContext).getAppCode();

        //CRM Account
        String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

        //API call variables
        String methodName = "DigitalGroupIntelQuestionList";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appcode", appcode);
        parameters.put("crmcode", crmcode);
        parameters.put("annuaireid", annuaireId);

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Document doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            question = XMLParseUtils.parseIntelQuestion(mContext, nNode);
            questions.add(question);
        }

        return questions;
    }

	// Digital group intel calls: each one builds a parameter map and sends it through the SOAP layer.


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
        Document ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelCloseStep1", params));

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
        Document ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelSave", params));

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
        Document ele = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupIntelQuestionSave", params));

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
        Document ele; // Recuperation d'un element XML brut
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
        Document ele; // Recuperation d'un element XML brut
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
        Document ele; // Recuperation d'un element XML brut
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
        Document ele; // Recuperation d'un element XML brut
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
        Document ele; // Recuperation d'un element XML brut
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
        Document ele; // Recuperation d'un element XML brut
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
