package org.meltaro.viewfactory;

/**
 * Base of the WML views; each subclass decides what transformType means.
 */
public abstract class WmlView {

    /**
     * Transforms the given content for this view
     */
    public abstract Object transform(Object content, int transformType);
}
