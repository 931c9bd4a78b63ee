// Stand-in for ksoap2-android's SoapSerializationEnvelope (library not served): writes bodyOut as SOAP 1.1 XML and reads the answer into bodyIn.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** true: the parameters are written in the method's namespace, as an ASP.NET asmx service reads them. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first child of the response element (with one child), all children as a Vector (with more), or null (with
     * none). A SOAP fault answer is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return bodyIn;
        }
        SoapObject so = (SoapObject) bodyIn;
        if (so.getPropertyCount() == 0) {
            return null;
        }
        if (so.getPropertyCount() == 1) {
            return so.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < so.getPropertyCount(); i++) {
            all.add(so.getProperty(i));
        }
        return all;
    }

    /** The request document in UTF-8. */
    public byte[] createRequestData() throws IOException, XmlPullParserException {
        SoapObject method = (SoapObject) bodyOut;
        XmlSerializer xs = factory().newSerializer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        xs.setOutput(out, "UTF-8");
        xs.startDocument("UTF-8", null);
        xs.setPrefix("i", XSI);
        xs.setPrefix("d", XSD);
        xs.setPrefix("v", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Header").endTag(ENV, "Header");
        xs.startTag(ENV, "Body");
        String childNamespace = "";
        if (dotNet) {
            xs.setPrefix("", method.getNamespace());
            childNamespace = method.getNamespace();
        } else {
            xs.setPrefix("n0", method.getNamespace());
        }
        xs.startTag(method.getNamespace(), method.getName());
        writeProperties(xs, method, childNamespace);
        xs.endTag(method.getNamespace(), method.getName());
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
        xs.endDocument();
        return out.toByteArray();
    }

    private void writeProperties(XmlSerializer xs, SoapObject so, String namespace) throws IOException {
        for (int i = 0; i < so.getPropertyCount(); i++) {
            String name = so.getPropertyName(i);
            Object value = so.getProperty(i);
            xs.startTag(namespace, name);
            if (value == null) {
                xs.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(xs, (SoapObject) value, namespace);
            } else if (value instanceof SoapPrimitive) {
                xs.text(value.toString());
            } else {
                xs.attribute(XSI, "type", "d:" + xsdType(value));
                xs.text(value.toString());
            }
            xs.endTag(namespace, name);
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof String) return "string";
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        if (value instanceof Short) return "short";
        if (value instanceof Byte) return "byte";
        throw new RuntimeException("Cannot serialize: " + value);
    }

    /** Reads a SOAP envelope: bodyIn becomes the body's first element (a SoapObject) or a SoapFault. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = factory().newPullParser();
        p.setInput(in, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        bodyIn = null;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            if ("Body".equals(p.getName())) {
                if (p.nextTag() == XmlPullParser.START_TAG) {
                    if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
                        bodyIn = readFault(p);
                    } else {
                        bodyIn = readValue(p, p.getNamespace(), p.getName());
                    }
                    while (p.nextTag() == XmlPullParser.START_TAG) {
                        skip(p);
                    }
                }
            } else {
                skip(p);
            }
        }
    }

    private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        String code = null;
        String text = null;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            if ("faultcode".equals(p.getName())) {
                code = p.nextText();
            } else if ("faultstring".equals(p.getName())) {
                text = p.nextText();
            } else {
                skip(p);
            }
        }
        return new SoapFault(code, text);
    }

    /**
     * At a start tag: nil gives null, text gives a SoapPrimitive, child elements give a SoapObject of them, and an
     * empty element gives an empty SoapObject ("anyType{}"). Ends on the element's end tag.
     */
    private static Object readValue(XmlPullParser p, String namespace, String name)
            throws IOException, XmlPullParserException {
        String nil = p.getAttributeValue(XSI, "nil");
        if (nil == null) {
            nil = p.getAttributeValue(XSI, "null");
        }
        if ("true".equals(nil) || "1".equals(nil)) {
            skip(p);
            return null;
        }
        String text = null;
        if (p.next() == XmlPullParser.TEXT) {
            text = p.getText();
            p.next();
        }
        if (p.getEventType() == XmlPullParser.START_TAG) {
            SoapObject so = new SoapObject(namespace, name);
            while (p.getEventType() == XmlPullParser.START_TAG) {
                so.addProperty(p.getName(), readValue(p, XSD, "anyType"));
                p.nextTag();
            }
            return so;
        }
        p.require(XmlPullParser.END_TAG, null, null);
        if (text == null) {
            return new SoapObject(namespace, name);
        }
        return new SoapPrimitive(namespace, name, text);
    }

    /** From a start tag to its end tag. */
    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }

    private static XmlPullParserFactory factory() throws XmlPullParserException {
        XmlPullParserFactory f = XmlPullParserFactory.newInstance();
        f.setNamespaceAware(true);
        return f;
    }
}
