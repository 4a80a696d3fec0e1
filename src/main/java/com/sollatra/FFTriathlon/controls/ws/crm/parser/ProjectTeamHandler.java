/*
 * Builds one ProjectTeam per result element during a SAX parse. The opening result tag creates the
 * object. Each other closing tag inside it hands its name and untrimmed buffered text to
 * XMLParseUtils.set, and the closing result tag appends the object to the list.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.parser;

import android.content.Context;

import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.objects.crm.ProjectTeam;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the project teams of a CRMProjectGetTeam reply: one ProjectTeam per result row, each
 * child element setting the property of its name.
 */
public class ProjectTeamHandler extends DefaultHandler {
    private final ArrayList<ProjectTeam> mResults = new ArrayList<>();
    private final StringBuilder mText = new StringBuilder();
    private ProjectTeam mTeam;

    public ProjectTeamHandler(Context context) {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        mText.setLength(0);
        if (qName.equals("result")) {
            mTeam = new ProjectTeam();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("result")) {
            mResults.add(mTeam);
            // Reset after each row so that closing tags outside a result, such as the envelope's,
            // are not passed to XMLParseUtils.set; elements before the first result are skipped
            // the same way.
            mTeam = null;
        } else if (mTeam != null) {
            XMLParseUtils.set(mTeam, qName, mText.toString());
        }
    }

    public ArrayList<ProjectTeam> getResults() {
        return mResults;
    }
}
