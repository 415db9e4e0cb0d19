package org.meltaro.viewfactory;

/**
 * XHTML Basic view that returns JavaBeans XML, not XHTML markup.
 */
public class BeanHandlerXhtmlBasicView extends XhtmlBasicView {

    /**
     * Returns the given JavaBean as JavaBeans XML in a String
     */
    @Override
    public Object transform(Object bean, int transformType) {
        // transformType is not used here.
        String returnString = BeanHandlerSocketViewFactory.toJavaBeanXml(bean);
        // Prints the whole XML to standard output on every call.
        System.out.println("BasicXHTML transform = " + returnString + "\n");
        return returnString;
    }
}
