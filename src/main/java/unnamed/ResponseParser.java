package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the registration server's XML answer, such as
 * {@code <string xmlns="...">success</string>}. An element's text is its value "content"; any
 * other key reads an attribute.
 */
public class ResponseParser {

    private final Element element;

    private ResponseParser(Element element) {
        this.element = element;
    }

    public static ResponseParser parse(String xml) throws ResponseParseException {
        try {
            // The default factory is not namespace-aware, so tag names match exactly as they are
            // written, prefix included.
            return new ResponseParser(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
        } catch (Exception e) {
            // Every failure becomes this one exception, including a null xml and text that is not
            // XML.
            throw new ResponseParseException("Not an XML answer: " + e.getMessage());
        }
    }

    /**
     * The element itself when it has that name, else its first descendant of that name.
     */
    public ResponseParser getElement(String name) throws ResponseParseException {
        if (element.getTagName().equals(name)) {
            return this;
        }
        // Descendants are searched in document order; only the first match is used.
        NodeList found = element.getElementsByTagName(name);
        if (found.getLength() == 0) {
            throw new ResponseParseException("No element " + name);
        }
        return new ResponseParser((Element) found.item(0));
    }

    public String getValue(String key) {
        // "content" is the text of the element and all its descendants. A missing attribute reads
        // as "", not null.
        return key.equals("content") ? element.getTextContent() : element.getAttribute(key);
    }
}
