package org.meltaro.viewfactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class ViewFilter implements Filter {
    
    private ServletContext ctx;
    private String absoluteUrl;
    
    private FilterConfig filterConfig;
    private ViewResolver viewResolver;
    private SocketViewFactoryFactory socketViewFactoryFactory;
    private ISocketViewFactory socketViewFactory;
    private ResourceBundle styleSheetResourceBundle;

    /**
     * Initialises the view resolver and the XSLT socket view factory.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        ctx = filterConfig.getServletContext();
        viewResolver = new ViewResolver();
        socketViewFactoryFactory = SocketViewFactoryFactory.getInstance();
        socketViewFactory = socketViewFactoryFactory.createSocketViewFactory(SocketViewFactoryFactory.XSLT);
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest)request;
        // Absolute url of the web app, passed to the stylesheet as a parameter
        String absoluteUrl = getAbsoluteUrl(req);
        // This is the hard wired name of the common operationID param
        String operationId = req.getParameter("operationID");

        HttpServletResponse res = (HttpServletResponse)response;
        
        // Prevent the client from caching the pages
        res.setHeader("Cache-Control", "no-store");
        res.setHeader("Pragma", "no-cache");
        res.setHeader("Expires", "31 Dec 99");
        
        // Captures the output of the rest of the chain in memory
        final ByteArrayPrintWriter pw = new ByteArrayPrintWriter();
        
        // Downstream output goes into the in-memory buffer instead of the real response, so it can
        // be transformed before anything reaches the client.
        chain.doFilter(request, new HttpServletResponseWrapper(res) {
            public PrintWriter getWriter() { 
                return pw.getWriter(); 
            }
            
            public ServletOutputStream getOutputStream() { 
                return pw.getStream(); 
            }
            
            // XML output is served as HTML once transformed
            public void setContentType( String contentType ) {
                // Only the exact string "application/xml" is rewritten; a value with a charset
                // suffix passes through unchanged, and a null content type would throw here.
                if ( contentType.equals( "application/xml" ) ) {
                    res.setContentType("text/html");
                } else {
                    res.setContentType(contentType);
                }   
            }
        });
    
        // Must run after the chain, because the "view-state" attribute is read from the request
        // and may only be set downstream.
        String viewName = getViewName(req);

        // Throws IllegalArgumentException for a view name missing from the bundle; "no-transform"
        // also goes through this lookup, so it needs its own bundle entry.
        String xhtmlStyleSheetName = viewResolver.getView(viewName, operationId);
        System.out.println("Path to stylesheet retrieved in ViewFilter = " + xhtmlStyleSheetName);
        // Set up the transformer from the resolved stylesheet
        ctx = filterConfig.getServletContext();
        // Holds the transformer that will be applied to `filter' content
        Transformer xform;
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            // The stylesheet name is used as a path inside the web app; if no resource exists
            // there, the exception becomes a ServletException below.
            try (InputStream xsl = ctx.getResourceAsStream(xhtmlStyleSheetName)) {
                xform = tf.newTransformer(new StreamSource(xsl));
            }
            
            xform.setParameter("absolute_url", absoluteUrl);
            
            // Passes on the operationID so the stylesheet knows the current operation type
            System.out.println("Just before operationID is set on xform: viewName = " + viewName + " opid = " + operationId);
            // A null operationID is passed to the stylesheet as an empty string.
            if (operationId == null) {
                operationId = "";
            }
            xform.setParameter("operationID", operationId);
        } catch(Exception e) {
            throw new ServletException("Could not initialize transform", e);
        }
        
        // Flushing inside toByteArray makes sure text written through getWriter is included.
        byte[] b = pw.toByteArray();
        // When nothing was captured, such as for a redirect or a status alone, the chain has
        // already answered through the real response and there is nothing to write.
        if (b == null || b.length==0) {
            return;
        }
        
        // Views come from "view-state"; requests without it are named "no-transform" and their
        // captured bytes are copied out unchanged.
        if ( ! viewName.equals("no-transform") ) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Wrap up the captured output in a new Stream Source
                StreamSource src = new StreamSource( new ByteArrayInputStream(b) );
                xform.transform( src, new StreamResult(baos) );
                byte[] b2 = baos.toByteArray();
                // The length is set before writing so it matches the transformed bytes, not the
                // captured ones.
                res.setContentLength(b2.length);
                res.getOutputStream().write(b2);
            } catch (Exception e) {
                throw new ServletException( "Unable to transform document", e );
            }
        } else {
            res.getOutputStream().write(b);
        }
    }

    public String getViewName(HttpServletRequest req) {
        String viewName=null;
        ViewTypes viewType = (ViewTypes)req.getAttribute("view-state");   
        if (viewType != null) {
            // For example, a view state whose text is "operation" becomes "operation_xhtml".
            viewName = viewType.toString().trim() + "_xhtml"; 
        } else {
            viewName = "no-transform";
       } 

       return viewName;
    }

    /**
     * Gets absolute Url from the min required info
     */
    public String getAbsoluteUrl(HttpServletRequest req) {
        StringBuffer absoluteUrl = new StringBuffer(req.getScheme() + "://");
 
        // Get the host name part
        absoluteUrl.append(req.getServerName());
        // Get the port part
        int serverPort = req.getServerPort();
        if (serverPort > 0 && serverPort != (req.isSecure() ? 443 : 80)) {
            absoluteUrl.append(":" + serverPort);
        }
        // Get the web app name part
        String contextPath = req.getContextPath();
        absoluteUrl.append(contextPath + "/");

        return absoluteUrl.toString();     
    }
    
    /** 
     * Logger to indicate that a filter is being destroyed
    **/ 
    public void destroy() {
        // ctx is set in init, so this depends on init having run first.
        ctx.log("Destroying filter...");   
    }
    
    /**
     * One byte buffer sits behind both the writer and the stream, so output from either ends up in
     * the same array.
     */
    private static class ByteArrayPrintWriter {
        private ByteArrayOutputStream baos = new ByteArrayOutputStream();
        private PrintWriter pw = new PrintWriter(baos);
        private ServletOutputStream sos = new ByteArrayServletStream(baos);
        
        public PrintWriter getWriter() {
            return pw;
        }
        
        public ServletOutputStream getStream() {
            return sos;
        }
        
        byte[] toByteArray() {
            // Push any text still buffered in the writer into the byte stream
            pw.flush();
            return baos.toByteArray();
        }
    }
    
    /**
     * Only the single-byte write is overridden; bulk writes fall back to the base class, which
     * calls it byte by byte.
     */
    private static class ByteArrayServletStream extends ServletOutputStream {
        ByteArrayOutputStream baos;
        
        ByteArrayServletStream(ByteArrayOutputStream baos) {
            this.baos = baos;
        }
        
        public void write(int b) throws IOException {
            baos.write(b);
        }
    }    
}
