package com.sollatra.FFTriathlon.controls;

import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateCDDateListTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateCDQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.SerializablePair;
import com.sollatra.FFTriathlon.objects.crm.CDQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.FournisseurOvourage;
import com.sollatra.FFTriathlon.objects.crm.FournisseurProject;
import com.sollatra.FFTriathlon.objects.crm.LQQuestionItem;
import com.sollatra.FFTriathlon.objects.tournee.CommonObject;
import com.sollatra.FFTriathlon.utils.CRMFournisseurSharedPrefs;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.urbanairship.UAirship;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each call sends appcode and crmcode plus its own parameters to the named SOAP method, then reads
 * the returned DOM by tag name. Success flags count only when the result text is exactly "1".
 */
public class CRMApi extends BaseApi {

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
        throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());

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
      // ApiException passes through unchanged. Every other exception raised in the try, including
      // parse errors and the exception thrown above, reaches the caller as the translated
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

}
