/*
 * Sends intranet contact-directory requests to a SOAP service and parses contact lists from the
 * replies. Five request methods each build a tem-namespace envelope around the shared code and
 * member id, plus paging bounds, a contact id or search text, and pass it to the inherited fetch
 * under their own flag; each returns true unconditionally. getContacts is static, so it turns
 * reply text into IntranetContact objects without an instance. This also means the getDomElement
 * it calls is static.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;
import android.text.TextUtils;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.IntranetContact;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetContactWSControl extends BaseWSControlImpl {

    public IntranetContactWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Every field is copied as text with no number parsing, so a malformed value cannot throw
     * here. The method builds one IntranetContact per result element, matching children by exact
     * name. IntraMembCategoryName is matched as written, without the full IntraMember prefix the
     * other names share.
     */
    public static List<IntranetContact> getContacts(String xml) {
        List<IntranetContact> contacts = new ArrayList<>();
        Document doc = getDomElement(xml);
        // A null document returns an empty list rather than null.
        if (doc == null)
            return contacts;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {

            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            IntranetContact contact = new IntranetContact();
            for (int j = 0; j < parentNode.getLength(); j++) {

                // Non-element children such as whitespace text are named #text and fall through
                // every branch.
                Node node = parentNode.item(j);

                if (node.getNodeName().equals("IntraMemberId"))
                    contact.setId(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberFirstName"))
                    contact.setFirstName(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberLastName"))
                    contact.setLastName(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberCompany"))
                    contact.setCompany(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberFunction"))
                    contact.setFunction(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberPhoto"))
                    contact.setPhoto(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberTel"))
                    contact.setTel(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberTypeDevice"))
                    contact.setDeviceType(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberEmail"))
                    contact.setEmail(node.getTextContent());
                else if (node.getNodeName().equals("IntraMembCategoryName"))
                    contact.setCategoryName(node.getTextContent());
                else if (node.getNodeName().equals("IntraMemberTel2"))
                    contact.setTel2(node.getTextContent());
            }
            // The contact is added even if no child matched, so each result element always adds
            // exactly one entry.
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * memberId, theBegin and theEnd are written in decimal: 1234, 0 and 20 give
     * <tem:memberid>1234</tem:memberid><tem:thebegin>0</tem:thebegin><tem:theend>20</tem:theend>.
     * No check is made on their sign or on which is larger.
     */
    public boolean getAllContact(String theCode, long memberId, int theBegin, int theEnd) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:IntranetGetContact>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "<tem:memberid>" + memberId + "</tem:memberid>" +
                "<tem:thebegin>" + theBegin + "</tem:thebegin>" +
                "<tem:theend>" + theEnd + "</tem:theend>" +
                "</tem:IntranetGetContact>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_ALL_CONTACT, soap);
        return true;
    }

    /**
     * The envelope invokes the IntranetUpdateContact operation with only the code and member id,
     * and is sent under the INTRANET_GET_MY_CONTACT flag.
     */
    public boolean getMyContact(String theCode, long memberId) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:IntranetUpdateContact>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "<tem:memberid>" + memberId + "</tem:memberid>" +
                "</tem:IntranetUpdateContact>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_MY_CONTACT, soap);
        return true;
    }

    /**
     * contactId is a String inserted unchanged into contactid, while memberId is a long written in
     * decimal. The add and remove requests carry identical fields and differ only in operation
     * name and flag.
     */
    public boolean addContact(String theCode, long memberId, String contactId) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:IntranetAddContact>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "<tem:memberid>" + memberId + "</tem:memberid>" +
                "<tem:contactid>" + contactId + "</tem:contactid>" +
                "</tem:IntranetAddContact>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_ADD_CONTACT, soap);
        return true;
    }

    /**
     * htmlEncode replaces &, <, > and quote characters with entities, so "Tom & Jerry" is sent as
     * Tom &amp; Jerry. When theSearch is null the conditional yields null, which string
     * concatenation writes as the four letters null.
     */
    public boolean searchContact(String theCode, long memberId, String theSearch) {
        // the search text is user input: escape it so it cannot alter the SOAP request
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:IntranetSearchContact>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "<tem:memberid>" + memberId + "</tem:memberid>" +
                "<tem:thesearch>" + (theSearch != null ? TextUtils.htmlEncode(theSearch) : null) + "</tem:thesearch>" +
                "</tem:IntranetSearchContact>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_SEARCH_CONTACT, soap);
        return true;
    }

    /**
     * Removal is requested by the member id and contact id pair, and like the other request
     * methods here the method returns true on every call.
     */
    public boolean removeContact(String theCode, long memberId, String contactId) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:IntranetRemoveContact>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "<tem:memberid>" + memberId + "</tem:memberid>" +
                "<tem:contactid>" + contactId + "</tem:contactid>" +
                "</tem:IntranetRemoveContact>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_REMOVE_CONTACT, soap);
        return true;
    }



}
