package me.evvivex.matuae;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads the server's XML answers. */
public class XMLParser {

    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e("XMLParser", e.toString());
            return null;
        }
    }

    /** The text of the first child element named tag, "" where there is none. */
    public String getValue(Element item, String tag) {
        NodeList n = item.getElementsByTagName(tag);
        if (n.getLength() == 0) {
            return "";
        }
        return n.item(0).getTextContent();
    }
}
