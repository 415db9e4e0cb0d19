package org.meltaro.viewfactory;

/**
 * The view states that a page sets in the "view-state" request attribute
 */
public enum ViewTypes {
    /**
     * toString gives these lower-case strings, not constant names such as OPERATION.
     */
    OPERATION("operation"),
    RESPONSE("response");

    private final String name;

    ViewTypes(String name) {
        this.name = name;
    }

    /**
     * Returns the view's name, which ViewFilter turns into a view name
     */
    @Override
    public String toString() {
        return name;
    }
}
