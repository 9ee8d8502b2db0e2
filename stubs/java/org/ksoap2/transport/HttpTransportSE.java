/*
 * Small stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (outside code that no
 * registry reachable here serves): posts the envelope over HTTP (HttpURLConnection) and parses the
 * reply into it, with the XML serializer and pull parser Android has.
 */
package org.ksoap2.transport;

import android.util.Log;
import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final String TAG = "HttpTransportSE";
    private static final int TIMEOUT = 20000;

    protected String url;
    /** When set, the request and the reply are logged. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends envelope.bodyOut and sets envelope.bodyIn from the reply. A null soapAction is sent
     * as "".
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "\"\"";
        }
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer writer = Xml.newSerializer();
        writer.setOutput(request, "UTF-8");
        writer.startDocument("UTF-8", null);
        envelope.write(writer);
        writer.endDocument();
        writer.flush();
        byte[] requestData = request.toByteArray();
        // With debug set, this stub writes the request and reply text to the Android log, whereas
        // ksoap2's transport keeps them in its requestDump and responseDump fields.
        if (debug) {
            Log.d(TAG, "request: " + new String(requestData, "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "ksoap2-android");
            if (envelope.version == SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type",
                        "application/soap+xml;charset=utf-8;action=" + soapAction);
            } else {
                connection.setRequestProperty("SOAPAction", soapAction);
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            }
            connection.setRequestProperty("Connection", "close");
            connection.setFixedLengthStreamingMode(requestData.length);
            OutputStream os = connection.getOutputStream();
            os.write(requestData);
            os.flush();
            os.close();

            int status = connection.getResponseCode();
            InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (is == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                reply.write(buf, 0, n);
            }
            is.close();
            byte[] replyData = reply.toByteArray();
            if (debug) {
                Log.d(TAG, "reply (" + status + "): " + new String(replyData, "UTF-8"));
            }
            if (status >= 400 && replyData.length == 0) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }

            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new ByteArrayInputStream(replyData), null);
            envelope.parse(parser);
        } finally {
            connection.disconnect();
        }
    }
}
