package com.sollatra.FFTriathlon.controls;

import android.text.TextUtils;
import android.util.Pair;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.Ads;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.Game;
import com.sollatra.FFTriathlon.objects.crm.GameQuestion;
import com.sollatra.FFTriathlon.objects.crm.GameResponse;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.objects.crm.SMS;
import com.sollatra.FFTriathlon.objects.crm.SMSRecipient;
import com.sollatra.FFTriathlon.objects.crm.SMSRecipientList;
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
 * Client for the CRM SOAP operations. Every method sends "appcode" and "crmcode" with its own
 * keys, calls callApiMethod with an operation name and reads the reply by tag name.
 * getElementsByTagName matches at any depth, in document order.
 */
public class CRMApi extends BaseApi
{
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
}
