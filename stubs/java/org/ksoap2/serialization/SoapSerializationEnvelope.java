/*
 * Small stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (outside
 * code that no registry reachable here serves): writes a SoapObject as the request body and reads
 * the reply body back into a SoapObject (or a SoapFault).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the parameters are written in the method's namespace (document/literal). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first property of the reply body (the method's result), or null when there is none.
     * A Fault reply is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject obj = (SoapObject) bodyOut;
            if (dotNet) {
                writer.setPrefix("", obj.getNamespace());
            } else {
                writer.setPrefix("n0", obj.getNamespace());
            }
            writer.startTag(obj.getNamespace(), obj.getName());
            writeProperties(writer, obj);
            writer.endTag(obj.getNamespace(), obj.getName());
        }
    }

    private void writeProperties(XmlSerializer writer, SoapObject obj) throws IOException {
        String ns = dotNet ? obj.getNamespace() : "";
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            String key = obj.getPropertyName(i);
            Object value = obj.getProperty(i);
            writer.startTag(ns, key);
            if (value == null) {
                writer.attribute(xsi, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(writer, (SoapObject) value);
            } else {
                writer.text(value.toString());
            }
            writer.endTag(ns, key);
        }
    }

    /**
     * The parser stands on the Body start tag.
     */
    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            bodyIn = null;
            return;
        }
        if (env.equals(parser.getNamespace()) && parser.getName().equals("Fault")) {
            SoapFault fault = new SoapFault();
            SoapObject obj = readObject(parser);
            for (int i = 0; i < obj.getPropertyCount(); i++) {
                String key = obj.getPropertyName(i);
                String value = String.valueOf(obj.getProperty(i));
                if (key.equals("faultcode")) {
                    fault.faultcode = value;
                } else if (key.equals("faultstring")) {
                    fault.faultstring = value;
                } else if (key.equals("faultactor")) {
                    fault.faultactor = value;
                }
            }
            bodyIn = fault;
        } else {
            bodyIn = readObject(parser);
        }
    }

    /** Reads the element the parser is on as a SoapObject, even when it holds only text. */
    private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
        Object content = readElement(parser, obj);
        return content instanceof SoapObject ? (SoapObject) content : obj;
    }

    /**
     * Reads the element the parser is on up to its end tag. Child elements go into obj, which is
     * returned; an element with no child element gives its text.
     */
    private Object readElement(XmlPullParser parser, SoapObject obj) throws IOException, XmlPullParserException {
        boolean hasChildren = false;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                hasChildren = true;
                String childName = parser.getName();
                SoapObject child = new SoapObject(parser.getNamespace(), childName);
                obj.addProperty(childName, readElement(parser, child));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return hasChildren ? obj : text.toString();
    }
}
