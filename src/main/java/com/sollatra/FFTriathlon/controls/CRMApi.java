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

		String host = "https://soap-api.example/ws/endpoint.asmx";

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
	 * empty list throws IndexOutOfBoundsException instead of returning null.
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
}
