package com.sollatra.FFTriathlon.controls;

import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.StoreUpdateInventoryTask;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.crm.intel.Intel;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion;
import com.sollatra.FFTriathlon.objects.crm.store.OrderHistory;
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest;
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct;
import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage;
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder;
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrderLine;
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every call follows the same pattern. It reads the app code and CRM code, puts them in a
 * parameter map with the caller's arguments, and passes the SOAP method name and map to
 * callApiMethod. It then parses the reply with SoapHttpApi.getDomElement and reads elements by tag
 * name. Nothing is caught here, so network, XML and number-format failures all reach the caller.
 */
public class CRMApi extends BaseApi {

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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

        //API responses
        String xmlResponse = this.callApiMethod(methodName, parameters);
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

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
        Element doc = SoapHttpApi.getDomElement(xmlResponse);

        NodeList nl = doc.getElementsByTagName("result");
        for(int i = 0; i < nl.getLength(); i++){
            Node nNode = nl.item(i);
            question = XMLParseUtils.parseIntelQuestion(mContext, nNode);
            questions.add(question);
        }

        return questions;
    }
}
