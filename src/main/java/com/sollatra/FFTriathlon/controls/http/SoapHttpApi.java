package com.sollatra.FFTriathlon.controls.http;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a SOAP reply into a DOM.
 */
public class SoapHttpApi {

    /**
     * Namespaces are not processed, so elements are found by their name as written. Throws when
     * the text is not well-formed XML.
     */
    public static Document getDomElement(String xml) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        return builder.parse(new InputSource(new StringReader(xml)));
    }
}
