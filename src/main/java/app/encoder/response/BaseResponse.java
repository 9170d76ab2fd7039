/*
 * Parses an XML response string with SAX inside the constructor and stores a result code, a
 * description and an API version. Each SAX callback goes to an overridable hook. Start and end
 * tags set or clear an in-element flag through updateElementFlag, and onCharacters stores text
 * that arrives while a flag is set. Subclasses extend these hooks to capture more elements. The
 * overrides run during super(), before subclass field initializers, so an initializer on a
 * subclass value field would overwrite what parsing stored.
 */
package app.encoder.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BaseResponse {
    private boolean inResCode = false;
    private boolean inDescription = false;
    private boolean inApiVersion = false;
    /**
     * -1 means no code was read; a failed parse also resets the code to -1.
     */
    protected int resCode = -1;
    protected String description = "";
    protected int apiVersion = 0;
    protected String xml = "";

    public BaseResponse(String xml) {
        this.xml = xml;
        try {
            // The string becomes UTF-8 bytes, so the parser reads a byte stream.
            InputStream inputXML = new ByteArrayInputStream(this.xml
                    .getBytes(Charset.forName("UTF-8")));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Do not resolve external entities; ignore parsers that don't know these features
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            SAXParser saxParser = factory.newSAXParser();
            // The anonymous handler only passes the qualified name and the text on to the hooks
            // below, and dynamic dispatch lets subclass overrides receive them.
            saxParser.parse(inputXML, new DefaultHandler() {
                @Override
                public void characters(char ch[], int start,
                                       int length) throws SAXException {
                    onCharacters(ch, start, length);
                }

                @Override
                public void endElement(String namespaceURI,
                                       String localName, String qName) {

                    onEndElement(qName);
                }

                @Override
                public void startElement(String namespaceURI,
                                         String localName, String qName, Attributes atts) {
                    onStartElement(qName);
                }

            });
        } catch (Exception e) {
            // Any failure lands here, including NumberFormatException thrown from a hook. Code and
            // description are reset, but fields set before the failure, such as apiVersion or
            // subclass values, keep what they held.
            System.out.println(e.getMessage());
            resCode = -1;
            description = "";
        }
    }

    protected void onEndElement(String qName) {
        updateElementFlag(qName, false);
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public String getDescription() {
        return description;
    }

    public int getResCode() {
        return resCode;
    }

    protected void updateElementFlag(String qName, boolean flag) {
        // Tags match on the qualified name, ignoring case, so "NS:ResCode" matches while
        // "x:ResCode" does not.
        if (qName.equalsIgnoreCase("ns:ResCode")) {
            inResCode = flag;
        } else if (qName.equalsIgnoreCase("ns:Description")) {
            inDescription = flag;
        } else if (qName.equalsIgnoreCase("ns:ApiVersion")) {
            inApiVersion = flag;
        }
    }

    protected void onStartElement(String qName) {
        updateElementFlag(qName, true);
    }

    protected void onCharacters(char[] ch, int start, int length) {
        // Text that is not a number, including padding whitespace inside ResCode or ApiVersion,
        // makes parseInt throw, which ends the whole parse in the constructor's catch.
        String value = new String(ch, start, length);
        if (inResCode) {
            resCode = Integer.parseInt(value);
        }
        if (inDescription) {
            description = value;
        }
        if (inApiVersion) {
            apiVersion = Integer.parseInt(value);
        }
    }
}
