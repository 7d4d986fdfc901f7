/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (org.ksoap2.serialization), which no
 * registry serves: writes the request SoapObject as a SOAP 1.1 envelope and reads the response body
 * back into SoapObjects (a SOAP fault comes out of getResponse as an IOException).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * The .NET (ASP.NET .asmx) style: the request element declares its namespace as the default one,
     * so that its parameters are in it too; otherwise the request element is prefixed and its
     * parameters carry no namespace but an xsi:type.
     */
    public boolean dotNet;
    private SoapObject bodyOut;
    private String faultString;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response body (the result), or null when it has none. */
    public Object getResponse() throws IOException {
        if (faultString != null) {
            throw new IOException("SOAP fault: " + faultString);
        }
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
            return null;
        }
        return ((SoapObject) bodyIn).getProperty(0);
    }

    public void write(OutputStream out) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append('"');
        if (encodingStyle != null) {
            xml.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        xml.append("><soap:Body>");
        if (bodyOut != null) {
            if (dotNet) {
                xml.append('<').append(bodyOut.getName()).append(" xmlns=\"")
                        .append(escape(bodyOut.getNamespace())).append("\">");
                writeProperties(xml, bodyOut);
                xml.append("</").append(bodyOut.getName()).append('>');
            } else {
                xml.append("<n0:").append(bodyOut.getName()).append(" xmlns:n0=\"")
                        .append(escape(bodyOut.getNamespace())).append("\">");
                writeProperties(xml, bodyOut);
                xml.append("</n0:").append(bodyOut.getName()).append('>');
            }
        }
        xml.append("</soap:Body></soap:Envelope>");
        out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                xml.append('<').append(name).append('>');
                writeProperties(xml, (SoapObject) value);
                xml.append("</").append(name).append('>');
            } else if (value == null) {
                xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
            } else {
                xml.append('<').append(name).append(dotNet ? "" : " xsi:type=\"xsd:string\"").append('>')
                        .append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a response envelope into bodyIn: the first element of its Body. */
    public void parse(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("not a SOAP response: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        Element content = body != null ? firstChild(body, null) : null;
        if (content == null) {
            throw new IOException("SOAP response without a body");
        }
        bodyIn = toSoapObject(content);
        faultString = null;
        if ("Fault".equals(content.getLocalName())) {
            Element reason = firstChild(content, "faultstring");
            faultString = reason != null ? reason.getTextContent() : "unknown";
        }
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element child = (Element) node;
                object.addProperty(child.getLocalName(),
                        firstChild(child, null) != null ? toSoapObject(child) : child.getTextContent());
            }
        }
        return object;
    }

    /** The first child element with this local name (any name when null). */
    private static Element firstChild(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }
}
