/*
 * Checks that SocketViewFactoryFactory hands out, for each type number, a factory whose three
 * create methods return exactly the expected view classes, then runs one view of each family. The
 * Xslt view is expected to return its content unchanged, while the bean-handler view's output is
 * decoded back with XMLDecoder to prove it is valid JavaBeans XML.
 */
package org.meltaro.viewfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Point;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SocketViewFactoryFactoryTest {

    private final SocketViewFactoryFactory factories = SocketViewFactoryFactory.getInstance();

    /**
     * Each number gives the right factory, whose views are the right classes
     */
    @Test
    public void createsTheFactoryForEachType() {
        assertViews(factories.createSocketViewFactory(SocketViewFactoryFactory.XSLT),
                XsltXhtmlView.class, XsltWmlView.class, XsltXhtmlBasicView.class);
        assertViews(factories.createSocketViewFactory(SocketViewFactoryFactory.BEANHANDLER),
                BeanHandlerXhtmlView.class, BeanHandlerWmlView.class, BeanHandlerXhtmlBasicView.class);
        // A type number of 0 is expected to give the Xslt views too.
        assertViews(factories.createSocketViewFactory(0),
                XsltXhtmlView.class, XsltWmlView.class, XsltXhtmlBasicView.class);
    }

    /**
     * An Xslt view hands its XML on unchanged
     */
    @Test
    public void xsltViewReturnsItsContent() {
        XhtmlView view = factories.createSocketViewFactory(SocketViewFactoryFactory.XSLT).createXhtmlView();
        assertEquals("<operation/>", view.transform("<operation/>", 0));
    }

    /**
     * A bean-handler view writes a JavaBean as XML that reads back to an equal bean
     */
    @Test
    public void beanHandlerViewWritesJavaBeanXml() {
        WmlView view = factories.createSocketViewFactory(SocketViewFactoryFactory.BEANHANDLER).createWmlView();
        // Point(3, 4) serves as the bean because XMLEncoder can write it; the 0 is ignored by
        // bean-handler views.
        String xml = (String)view.transform(new Point(3, 4), 0);
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Point equality compares x and y, so this fails if either property is lost in the round
        // trip.
        assertEquals(new Point(3, 4), decoder.readObject());
        decoder.close();
    }

    private static void assertViews(ISocketViewFactory factory, Class<?> xhtml, Class<?> wml, Class<?> basic) {
        // assertSame on Class objects demands the exact class, so a subclass of the expected view
        // fails.
        assertSame(xhtml, factory.createXhtmlView().getClass());
        assertSame(wml, factory.createWmlView().getClass());
        assertSame(basic, factory.createXhtmlBasicView().getClass());
    }
}
