package org.meltaro.viewfactory;

/**
 * Base of the XHTML Basic views; each subclass decides what transformType means.
 */
public abstract class XhtmlBasicView {

    /**
     * Transforms the given content for this view
     */
    public abstract Object transform(Object content, int transformType);
}
