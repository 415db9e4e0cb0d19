package org.meltaro.viewfactory;

/**
 * WML view that returns JavaBeans XML, not WML markup.
 */
public class BeanHandlerWmlView extends WmlView {

    /**
     * Returns the given JavaBean as JavaBeans XML in a String
     */
    @Override
    public Object transform(Object bean, int transformType) {
        // transformType is not used here.
        String returnString = BeanHandlerSocketViewFactory.toJavaBeanXml(bean);
        // Prints the whole XML to standard output on every call.
        System.out.println("WML transform = " + returnString + "\n");
        return returnString;
    }
}
