// Stand-in for the workflow engine's marshaller: a message as an XML document of its type, values and command.
package com.tandbergtv.workflow.message.util;

import com.tandbergtv.workflow.message.WPCLCommand;
import com.tandbergtv.workflow.message.WorkflowMessage;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Marshaller {

    public static Marshaller newMarshaller() {
        return new Marshaller();
    }

    public Document marshal(WorkflowMessage message) throws ParserConfigurationException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) document.appendChild(document.createElement("message"));
        root.setAttribute("type", String.valueOf(message.getType()));
        message.getValues().forEach((name, value) -> append(root, "value", name, value));
        WPCLCommand command = message.getCommand();
        if (command != null) {
            Element element = append(root, "command", command.getName(), null);
            command.getParameters().forEach((name, value) -> append(element, "parameter", name, value));
        }
        return document;
    }

    private static Element append(Element parent, String tag, String name, Object value) {
        Element element = (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
        element.setAttribute("name", name);
        if (value != null) {
            element.setTextContent(value.toString());
        }
        return element;
    }
}
