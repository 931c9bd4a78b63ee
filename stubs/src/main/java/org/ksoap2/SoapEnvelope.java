// Stand-in for ksoap2-android's SoapEnvelope (library not served): the SOAP version and the body in and out.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;
    /** The parsed answer: a SoapObject for the response element, or a SoapFault. */
    public Object bodyIn;
    /** The request: a SoapObject named after the method. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
