package com.sollatra.FFTriathlon.controls;

import android.util.Pair;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControlImpl;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.AuditFormStructure;
import com.sollatra.FFTriathlon.objects.crm.AuditProject;
import com.sollatra.FFTriathlon.objects.crm.InterventionProject;
import com.sollatra.FFTriathlon.objects.crm.InterventionTheme;
import com.sollatra.FFTriathlon.utils.Configs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client for the CRM SOAP methods. Every request carries appcode from SessionManager and crmcode
 * from Configs. Any exception from callApiMethod or getDomElement propagates to the caller
 * unchanged.
 */
public class CRMApi extends BaseApi {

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


		
}
