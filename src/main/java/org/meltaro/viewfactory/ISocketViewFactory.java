package org.meltaro.viewfactory;

/**
 * Abstract factory of the views that a socket view is made of
 */
public interface ISocketViewFactory {

    /**
     * Creates the XHTML view
     */
    XhtmlView createXhtmlView();

    /**
     * Creates the WML view
     */
    WmlView createWmlView();

    /**
     * Creates the XHTML Basic view
     */
    XhtmlBasicView createXhtmlBasicView();
}
