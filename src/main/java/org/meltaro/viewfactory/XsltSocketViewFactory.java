package org.meltaro.viewfactory;

/**
 * Creates the views that take content already written as XML for a stylesheet
 */
public class XsltSocketViewFactory implements ISocketViewFactory {

    /**
     * Creates an XsltXhtmlView
     */
    public XhtmlView createXhtmlView() {
        // Each call builds a new view, so no two callers share one instance.
        return new XsltXhtmlView();
    }

    /**
     * Creates an XsltWmlView
     */
    public WmlView createWmlView() {
        return new XsltWmlView();
    }

    /**
     * Creates an XsltXhtmlBasicView
     */
    public XhtmlBasicView createXhtmlBasicView() {
        return new XsltXhtmlBasicView();
    }
}
