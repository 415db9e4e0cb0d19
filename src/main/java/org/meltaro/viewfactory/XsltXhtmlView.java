package org.meltaro.viewfactory;

public class XsltXhtmlView extends XhtmlView {

    /**
     * Returns the given content unchanged as a String
     */
    @Override
    public Object transform(Object javabeanXml, int transformType) {
        // Throws ClassCastException if the content is not a String; transformType is not used
        // here.
        String returnString = (String)javabeanXml;
        System.out.println("XHTML transform = " + returnString + "\n");
        return returnString;
    }
}
