/*
 * Small stand-in for ksoap2-android's org.ksoap2.SoapFault (outside code that no registry
 * reachable here serves): a SOAP Fault reply, thrown by SoapSerializationEnvelope.getResponse.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;

    public SoapFault() {
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "'";
    }
}
