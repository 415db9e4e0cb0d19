package org.meltaro.viewfactory;

/**
 * Class that implements the Factory pattern to create an ISocketViewFactory
 */
public class SocketViewFactoryFactory  {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static SocketViewFactoryFactory soleInstance = new SocketViewFactoryFactory();
    public static final int XSLT = 1;
    public static final int BEANHANDLER = 2;

    /**
     * As this a singleton we hide the constructor
     */
    private SocketViewFactoryFactory() {
    }

    /**
     * Returns this singleton's sole instance
     */
    public static SocketViewFactoryFactory getInstance() {
        return soleInstance;
    }

    /**
     * Create the type of ISocketViewFactory as determined by the passed in int
     * (one of the published constants)
     */
    public ISocketViewFactory createSocketViewFactory(int socketViewType) {
        ISocketViewFactory newFactory;
        switch (socketViewType) {
            case XSLT:
                newFactory = new XsltSocketViewFactory();
                break;
            case BEANHANDLER:
                newFactory = new BeanHandlerSocketViewFactory();
                break;
            // Any value other than XSLT or BEANHANDLER, including zero or negative numbers,
            // silently yields an XSLT factory rather than an error.
            default:
                newFactory = new XsltSocketViewFactory();
        }
        return newFactory;
    }
}
