package org.meltaro.viewfactory;

public class XsltWmlView extends WmlView {

    /**
     * Returns the given content unchanged as a String
     */
    @Override
    public Object transform(Object xhtml, int transformType) {
        // Throws ClassCastException if the content is not a String; transformType is not used.
        String returnString = (String)xhtml;
        System.out.println("WML transform = " + returnString + "\n");
        return returnString;
    }
}
