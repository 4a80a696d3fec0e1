package com.sollatra.FFTriathlon.controls;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.Ads;
import com.sollatra.FFTriathlon.objects.crm.AdsCategory;
import com.sollatra.FFTriathlon.objects.crm.AdsLocation;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.AdsPhoto;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client for the CRM SOAP methods. Every call sends the app code and the CRM code. Some methods
 * read the CRM code from Configs and others from SharedPreferenceHelper, so a caller cannot assume
 * both sources agree. Every method lets network and parse exceptions propagate.
 */
public class CRMApi extends BaseApi {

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

}
