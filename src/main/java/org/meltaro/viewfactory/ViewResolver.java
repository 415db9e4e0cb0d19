package org.meltaro.viewfactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class, ViewResolver, gets the name of the stylesheet to be used to 
 * transform a particular XML document. The names are read from the
 * stylesheets resource bundle; for operation and response views a name
 * specific to the passed in operation id is preferred, otherwise the plain
 * view name is used. An unknown view name raises an IllegalArgumentException.
 */
public class ViewResolver {
    Hashtable viewHash = new Hashtable();
    
    /**
     * Load the file containing the names of the stylesheets
     */
    public ViewResolver() {
        // Loaded once per resolver using this class's loader and the default locale; a missing
        // bundle throws MissingResourceException from the constructor.
        ResourceBundle stylesheetResourceBundle = ResourceBundle.getBundle("org.meltaro.viewfactory.stylesheets", Locale.getDefault(), this.getClass().getClassLoader());
        Enumeration bundleKeys = stylesheetResourceBundle.getKeys();
        // Stuff them into the internal Hashtable
        while (bundleKeys.hasMoreElements()) {
            String key = (String)bundleKeys.nextElement();
            String value = stylesheetResourceBundle.getString(key);
            viewHash.put(key, value);
        }
    }

    /**
     * Gets the name of the stylesheet for the given view
     */
    public String getView(String viewName) {
        // A null name or one not in the bundle is rejected rather than returning null.
        if (viewName==null || !viewHash.containsKey(viewName))
            throw new IllegalArgumentException("View name not recognised in resolver: " + viewName);

        return (String)viewHash.get(viewName);
    }
    
    /**
     * Gets the name of the stylesheet for the given view and operationID,
     * falling back to the view alone when no specific entry exists
     */
    public String getView(String viewName, String opId) {
        // With no operation id, only the plain view name is looked up.
        if (opId == null)
           return getView(viewName);
        
        if (viewName != null) {
            // "operation_" needs the underscore, while "response" matches any name with that
            // prefix; for instance, view "operation_xhtml" with opId "7" looks first for
            // "operation_xhtml_7".
            if (viewName.startsWith("operation_")) { 
                String viewOperation = viewName + "_" + opId;
                if (viewHash.containsKey(viewOperation)) {
                    return (String)viewHash.get(viewOperation);
                } else {
                    return getView(viewName);
                }
            } else if (viewName.startsWith("response")) {
                String responseOperation = viewName + "_" + opId;
                if (viewHash.containsKey(responseOperation)) {
                    return (String)viewHash.get(responseOperation);
                } else {
                    return getView(viewName);
                }   
            }
        }
        // Other views ignore opId, and a null viewName is rejected by getView.
        return getView(viewName);
    }
}
