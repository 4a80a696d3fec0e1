/*
 * Talks to a how-to help service through four SOAP requests and parses the replies into HowTo,
 * HowToQuestion, HowToResponse and HowToBloc objects. Each get method places its code, and for
 * three of them an id, into a tem-namespace envelope and hands it to the inherited fetch under its
 * own flag; none of them returns a value. Each parse method takes reply text, builds a DOM with
 * the inherited getDomElement and turns every result element into one object by matching child
 * names. Numeric children go through Integer.parseInt without a catch, so a non-numeric value
 * makes the whole parse throw.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.howto.HowTo;
import com.sollatra.FFTriathlon.objects.howto.HowToBloc;
import com.sollatra.FFTriathlon.objects.howto.HowToQuestion;
import com.sollatra.FFTriathlon.objects.howto.HowToResponse;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HowToWsControl extends BaseWSControlImpl {



    public HowToWsControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * This envelope starts with an XML declaration and carries only thecode. The other three
     * requests omit the declaration and add a lid element.
     */
    public void getHowToList(String theCode) {

        String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:HowToList>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "</tem:HowToList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.GET_HOW_TO_LIST, soap);
    }

    /**
     * One HowTo per result element, in document order. HowToId, HowToOrder and HowToVersion are
     * parsed as int, HowToTitle is copied as text, and any other child, including whitespace text
     * nodes, is skipped. For example, a result with HowToId "3" and HowToOrder "1" gives a HowTo
     * with ints 3 and 1 and the title left as new HowTo() set it.
     */
    public List<HowTo> parseItemHowTo(String xml) {

        List<HowTo>  items = new ArrayList<>();
        Document doc = getDomElement(xml);
        // A null document gives an empty list, not null.
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        // getElementsByTagName matches at any depth, so a result nested inside another result also
        // produces its own item.
        for (int i = 0; i < resultNodeList.getLength(); i++) {

            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            // A new object per result keeps values from one result from carrying into the next.
            HowTo item = new HowTo();

            for (int j = 0; j < parentNode.getLength(); j++) {


                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("HowToId"))
                    item.setHowToId(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToTitle"))
                    item.setHowToTitle(value);
                else if (node.getNodeName().equals("HowToOrder"))
                    item.setHowToOrder(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToVersion"))
                    item.setHowToVersion(Integer.parseInt(value));

            }

            items.add(item);
        }

        return items;


    }

    /**
     * theCode and theId are inserted verbatim into thecode and lid, and the request is sent under
     * GET_HOW_TO_LIST_QUESTION.
     */
    public void getHowToListQuestion(String theCode,String theId) {

        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:HowToListQuestion>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "<tem:lid>" + theId + "</tem:lid>" +
                "</tem:HowToListQuestion>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.GET_HOW_TO_LIST_QUESTION, soap);
    }
    /**
     * This has the same fields as the question request, but calls the HowToListReponse operation
     * and is sent under GET_HOW_TO_LIST_RESPONSE.
     */
    public void getHowToListResponse(String theCode,String theId) {

        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:HowToListReponse>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "<tem:lid>" + theId + "</tem:lid>" +
                "</tem:HowToListReponse>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.GET_HOW_TO_LIST_RESPONSE, soap);
    }

    /**
     * Blocs are requested with the same thecode and lid pair, under the GET_HOW_TO_LIST_BLOC flag.
     */
    public void getHowToListBloc(String theCode,String theId) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:HowToListBloc>" +
                "<tem:thecode>" + theCode + "</tem:thecode>" +
                "<tem:lid>" + theId + "</tem:lid>" +
                "</tem:HowToListBloc>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.GET_HOW_TO_LIST_BLOC, soap);
    }

    /**
     * HowToBlocId, HowToQuestionId and HowToBlocOrder are parsed as int; the other four children
     * are copied as text, with HowToQuestionPicture stored through setHowToQuestionPicture on the
     * bloc. The list is only returned at the end, so a result with HowToBlocOrder "x" throws and
     * discards every bloc parsed before it.
     */
    public List<HowToBloc>parseItemHowToBlocs(String xml) {

        List<HowToBloc>  items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {

            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            HowToBloc item = new HowToBloc();

            for (int j = 0; j < parentNode.getLength(); j++) {


                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("HowToBlocId"))
                    item.setHowToBlocId(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToQuestionId"))
                    item.setHowToQuestionId(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToBlocOrder"))
                    item.setHowToBlocOrder(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToBlocTitle"))
                    item.setHowToBlocTitle(value);
                else if (node.getNodeName().equals("HowToBlocContent"))
                    item.setHowToBlocContent(value);
                else if (node.getNodeName().equals("HowToBlocLink"))
                    item.setHowToBlocLink(value);
                else if (node.getNodeName().equals("HowToQuestionPicture"))
                    item.setHowToQuestionPicture(value);

            }

            items.add(item);
        }

        return items;


    }

    /**
     * HowToResponseId, HowToQuestionId and HowToResponseOrder become ints and HowToResponseText
     * stays text. If a child name repeats inside one result, its setter is called again for each
     * occurrence, in document order.
     */
    public List<HowToResponse>parseItemHowToResponses(String xml) {
        List<HowToResponse>  items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {

            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            HowToResponse item = new HowToResponse();

            for (int j = 0; j < parentNode.getLength(); j++) {


                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("HowToResponseId"))
                    item.setHowToResponseId(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToQuestionId"))
                    item.setHowToQuestionId(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToResponseText"))
                    item.setHowToResponseText(value);
                else if (node.getNodeName().equals("HowToResponseOrder"))
                    item.setHowToResponseOrder(Integer.parseInt(value));


            }

            items.add(item);
        }

        return items;

    }

    /**
     * HowToQuestionId, HowToId and responsetriggerId are parsed as int, and the title, content and
     * picture are kept as text. The lowercase responsetriggerId has to match exactly; a child
     * named ResponseTriggerId would be skipped.
     */
    public  List<HowToQuestion>parseItemHowToQuestions(String xml) {

        List<HowToQuestion>  items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {

            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            HowToQuestion item = new HowToQuestion();

            for (int j = 0; j < parentNode.getLength(); j++) {


                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("HowToQuestionId"))
                    item.setHowToQuestionId(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToId"))
                    item.setHowToId(Integer.parseInt(value));
                else if (node.getNodeName().equals("responsetriggerId"))
                    item.setResponseTriggerId(Integer.parseInt(value));
                else if (node.getNodeName().equals("HowToQuestionTitle"))
                    item.setHowToQuestionTitle(value);
                else if (node.getNodeName().equals("HowToQuestionContent"))
                    item.setHowToQuestionContent(value);
                else if (node.getNodeName().equals("HowToQuestionPicture"))
                    item.setHowToQuestionPicture(value);

            }

            items.add(item);
        }

        return items;
    }

}
