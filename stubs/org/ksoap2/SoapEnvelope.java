/*
 * Stand-in for ksoap2-android's SoapEnvelope (org.ksoap2), which no registry serves: the SOAP version
 * and the request and response bodies of a call. Only SOAP 1.1 is spoken.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The body of the response, set by the transport's call. */
    public Object bodyIn;
    /** When set, written as the envelope's soap:encodingStyle attribute. */
    public String encodingStyle;

    public SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("only SOAP 1.1 (VER11) is supported");
        }
    }
}
