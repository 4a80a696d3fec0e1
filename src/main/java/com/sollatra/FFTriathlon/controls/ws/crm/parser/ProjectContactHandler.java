/*
 * Collects (project id, contact id) pairs during a SAX parse. startElement clears the text buffer
 * and resets both ids to 0 at each result element. characters gathers text, and endElement parses
 * ProjectId or ContactId (either case) from the trimmed text. The closing result tag appends the
 * pair, and getResults is read once the parse has ended.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.parser;

import android.content.Context;
import android.util.Pair;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the project-contact links of a CRMProjectGetContact reply: one (project id, contact id)
 * pair per result row.
 */
public class ProjectContactHandler extends DefaultHandler {
    private final ArrayList<Pair<Long, Long>> mResults = new ArrayList<>();
    /**
     * Cleared at every start tag, so at an end tag it holds only the text since the last start
     * tag, which for a leaf element is its own text.
     */
    private final StringBuilder mText = new StringBuilder();
    private long mProjectId;
    private long mContactId;

    public ProjectContactHandler(Context context) {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        mText.setLength(0);
        if (qName.equals("result")) {
            mProjectId = 0;
            mContactId = 0;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equalsIgnoreCase("ProjectId")) {
            // Long.parseLong throws NumberFormatException on empty or non-numeric text, which
            // stops the parse; a row lacking an id element keeps the 0 set at its start.
            mProjectId = Long.parseLong(mText.toString().trim());
        } else if (qName.equalsIgnoreCase("ContactId")) {
            mContactId = Long.parseLong(mText.toString().trim());
        } else if (qName.equals("result")) {
            mResults.add(new Pair<>(mProjectId, mContactId));
        }
    }

    public ArrayList<Pair<Long, Long>> getResults() {
        return mResults;
    }
}
