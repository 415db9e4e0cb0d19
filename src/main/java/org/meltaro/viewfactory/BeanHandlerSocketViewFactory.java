package org.meltaro.viewfactory;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Creates the views that write a JavaBean as JavaBeans XML
 */
public class BeanHandlerSocketViewFactory implements ISocketViewFactory {

    /**
     * Creates a BeanHandlerXhtmlView
     */
    public XhtmlView createXhtmlView() {
        return new BeanHandlerXhtmlView();
    }

    /**
     * Creates a BeanHandlerWmlView
     */
    public WmlView createWmlView() {
        return new BeanHandlerWmlView();
    }

    /**
     * Creates a BeanHandlerXhtmlBasicView
     */
    public XhtmlBasicView createXhtmlBasicView() {
        return new BeanHandlerXhtmlBasicView();
    }

    /**
     * Writes the given JavaBean with XMLEncoder and returns that XML as a String
     */
    static String toJavaBeanXml(Object bean) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(baos);
        encoder.writeObject(bean);
        // close() must come before reading the buffer, because XMLEncoder writes the closing tags
        // only on close and would otherwise leave the XML incomplete.
        encoder.close();
        // XMLEncoder writes UTF-8 by default, so these bytes decode back as the same text.
        return new String(baos.toByteArray(), StandardCharsets.UTF_8);
    }
}
