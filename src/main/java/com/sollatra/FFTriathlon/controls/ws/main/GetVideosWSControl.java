/*
 * Requests a place's video list from a SOAP service and turns the XML reply into Video objects.
 * getVideos inserts its two arguments into a fixed PlaceApplicationGetVideo envelope and hands it
 * to the inherited fetch under the GET_VIDEO flag. parseVideos is called separately with the reply
 * text and builds a DOM through the inherited getDomElement.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Video;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetVideosWSControl extends BaseWSControlImpl {

    public GetVideosWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Both arguments are concatenated into the body exactly as given, so theCode "12" and country
     * "FR" produce <theFunspotId>12</theFunspotId><country>FR</country>. The method returns true
     * on every call, so the result says nothing about how the request went.
     */
    public boolean getVideos(String theCode, String country) {
        String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body>" +
                "<PlaceApplicationGetVideo xmlns=\"http://tempuri.org/\">" +
                "<theFunspotId>" + theCode + "</theFunspotId>" +
                "<country>" + country + "</country>" +
                "</PlaceApplicationGetVideo>" +
                "</soap:Body>" +
                "</soap:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_VIDEO, soap);
        return true;
    }

    /**
     * Each element named result, found at any depth, becomes one Video, in document order. Its
     * direct children are matched by exact, case-sensitive name and passed to the matching setter.
     * Children with other names, including whitespace text nodes named #text, match no branch and
     * are skipped.
     */
    public ArrayList<Video> parseVideos(String xml) {

        ArrayList<Video> videos = new ArrayList<>();

        Document doc = getDomElement(xml);
        // A null document yields an empty list, never null, so callers can iterate without a null
        // check.
        if (doc == null)
            return videos;

        NodeList resultNodeList = doc.getElementsByTagName("result");

        for (int i = 0; i < resultNodeList.getLength(); i++) {

            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            // A fresh Video per result keeps fields from one result from carrying into the next.
            // Fields with no matching child keep whatever new Video() set.
            Video video = new Video();
            for (int j = 0; j < parentNode.getLength(); j++) {

                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("videoid"))
                    try {
                        // A videoid of "42" becomes 42L. A value such as "abc" or empty text
                        // throws inside the try and the Video keeps its earlier ID, so one bad id
                        // does not drop the record.
                        video.setID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed id: keep the default value
                    }
                else if (node.getNodeName().equals("articleid"))
                    try {
                        video.setArticleID(Integer.parseInt(value));
                    } catch (Exception e) {
                        // malformed id: keep the default value
                    }
                else if (node.getNodeName().equals("videoimage"))
                    video.setVideo(value);
                else if (node.getNodeName().equals("Video_nom"))
                    video.setTitle(value);
                else if (node.getNodeName().equals("limage"))
                    video.setThumbnail(value);
            }
            // The Video is added even when no child matched, so an empty result element still
            // yields one entry.
            videos.add(video);
        }

        return videos;
    }
}
