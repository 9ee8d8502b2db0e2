/*
 * Small stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (outside code that no registry
 * reachable here serves). Only what Upload_WebService needs: the SOAP version constants and the
 * envelope frame around the body written and read by SoapSerializationEnvelope.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC2003 = "http://www.w3.org/2003/05/soap-encoding";
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The parsed reply body: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    /** The request body. */
    public Object bodyOut;
    /** Written as the encodingStyle attribute of the Body when set. */
    public String encodingStyle;
    public int version;
    public String env;
    public String enc;
    public String xsi;
    public String xsd;

    public SoapEnvelope(int version) {
        this.version = version;
        if (version == VER12) {
            env = ENV2003;
            enc = ENC2003;
        } else {
            env = ENV;
            enc = ENC;
        }
        xsi = XSI;
        xsd = XSD;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", xsi);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", enc);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Header");
        writer.endTag(env, "Header");
        writer.startTag(env, "Body");
        if (encodingStyle != null) {
            writer.attribute(env, "encodingStyle", encodingStyle);
        }
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    public void writeBody(XmlSerializer writer) throws IOException {
    }

    /**
     * Reads Envelope, skips an optional Header and hands the Body's content to parseBody.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Header")) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        parseBody(parser);
    }

    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
    }

    /** Skips the element the parser is on, ending on its END_TAG. */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }
}
