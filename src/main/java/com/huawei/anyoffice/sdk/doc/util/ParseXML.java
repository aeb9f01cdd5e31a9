package com.huawei.anyoffice.sdk.doc.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an Android values file (strings, colors, dimens): each element with a name attribute gives
 * name = its text.
 */
public class ParseXML {
    private final Properties props = new Properties();

    public void parse(InputStream is) throws IOException, SAXException, ParserConfigurationException {
        SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
            private String name = null;
            private StringBuilder text = new StringBuilder();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                name = attributes.getValue("name");
                text = new StringBuilder();
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if (name != null) {
                    props.setProperty(name, text.toString().trim());
                    name = null;
                }
            }
        });
    }

    public Properties getProps() {
        return props;
    }
}
