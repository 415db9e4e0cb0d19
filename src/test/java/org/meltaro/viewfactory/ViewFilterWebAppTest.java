package org.meltaro.viewfactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the web app from src/main/webapp in an embedded Jetty and asks it for its pages
 */
public class ViewFilterWebAppTest {

    private static Server server;
    private static String baseUrl;
    /**
     * Static because the servlet is built once for the whole class. runsTheChainOnceWithoutBody
     * expects exactly 1, so no other test may request /status-only.
     */
    private static final AtomicInteger statusOnlyCalls = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        // Takes the scheme and host from X-Forwarded-* headers, as behind a TLS proxy
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.addCustomizer(new ForwardedRequestCustomizer());
        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfig));
        // Binds to loopback only. With no port set, Jetty picks a free one, which is read back
        // after start.
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // The JSP engine is started by a ServletContainerInitializer, which needs annotation scanning
        Configuration.ClassList.setServerDefault(server).addBefore(
                JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        // A servlet that answers with a status alone and no body
        webApp.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest request, HttpServletResponse response) {
                statusOnlyCalls.incrementAndGet();
                // Answers 204 with an empty body. This checks that the filter still passes the
                // status through and runs the chain only once.
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            }
        }), "/status-only");
        server.setHandler(webApp);
        server.start();
        // getLocalPort is only known once the server has started.
        baseUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/";
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * The operation document comes back as an uncached page whose form posts to response.jsp
     */
    @Test
    public void transformsTheOperationPage() throws Exception {
        HttpURLConnection connection = open("operation.jsp?operationID=7");
        // Decoded as UTF-8 whatever charset the response declares.
        String page = new String(read(connection), "UTF-8");
        assertTrue(connection.getContentType().startsWith("text/html"));
        assertEquals("no-store", connection.getHeaderField("Cache-Control"));
        // The form action is an absolute URL built from the request's scheme, host and port.
        assertTrue(page, page.contains("action=\"" + baseUrl + "response.jsp\""));
        assertTrue(page, page.contains("name=\"operationID\" value=\"7\""));
    }

    /**
     * Behind a TLS proxy the form posts to an https address without the default port
     */
    @Test
    public void buildsSecureAbsoluteUrl() throws Exception {
        // Not opened through open(), because it calls getResponseCode, which connects. Request
        // headers set after that would throw IllegalStateException.
        HttpURLConnection connection = (HttpURLConnection)new URL(baseUrl + "operation.jsp?operationID=7").openConnection();
        connection.setRequestProperty("X-Forwarded-Proto", "https");
        connection.setRequestProperty("X-Forwarded-Host", "example.org");
        String page = new String(read(connection), "UTF-8");
        // With https the default port 443 is dropped from the address.
        assertTrue(page, page.contains("action=\"https://example.org/response.jsp\""));
    }

    /**
     * Concurrent requests each get their own stylesheet and operationID
     */
    @Test
    public void transformsConcurrentRequestsApart() throws Exception {
        // 16 threads share 400 requests that alternate between the two pages. Any state the filter
        // shares between requests would mix up stylesheets or IDs.
        ExecutorService pool = Executors.newFixedThreadPool(16);
        List<Future<String>> pages = new ArrayList<Future<String>>();
        for (int i = 0; i < 400; i++) {
            final String path = (i % 2 == 0 ? "operation.jsp" : "response.jsp") + "?operationID=" + i;
            pages.add(pool.submit(new Callable<String>() {
                public String call() throws Exception {
                    return new String(read(open(path)), "UTF-8");
                }
            }));
        }
        // shutdown still runs the queued tasks. get() then waits for each one and rethrows a
        // failed request as ExecutionException.
        pool.shutdown();
        for (int i = 0; i < pages.size(); i++) {
            String page = pages.get(i).get();
            // The trailing "<" keeps "Operation 1" from matching the page for "Operation 12".
            assertTrue(page, page.contains((i % 2 == 0 ? "Operation " : "Response ") + i + "<"));
        }
    }

    /**
     * A servlet that writes no body is run once, and its status reaches the client
     */
    @Test
    public void runsTheChainOnceWithoutBody() throws Exception {
        // Not opened through open(), which demands 200, while this servlet answers 204.
        HttpURLConnection connection = (HttpURLConnection)new URL(baseUrl + "status-only").openConnection();
        assertEquals(HttpServletResponse.SC_NO_CONTENT, connection.getResponseCode());
        assertEquals(1, statusOnlyCalls.get());
    }

    /**
     * The response page shows the operation and the value sent to it
     */
    @Test
    public void transformsTheResponsePage() throws Exception {
        String page = new String(read(open("response.jsp?operationID=7&value=forty-two")), "UTF-8");
        assertTrue(page, page.contains("Response 7"));
        assertTrue(page, page.contains("forty-two"));
    }

    /**
     * Without an operationID the page still transforms, with an empty one
     */
    @Test
    public void transformsWithoutOperationId() throws Exception {
        String page = new String(read(open("operation.jsp")), "UTF-8");
        // A missing parameter must give an empty value attribute.
        assertTrue(page, page.contains("name=\"operationID\" value=\"\""));
    }

    /**
     * A page with no view state passes through untransformed
     */
    @Test
    public void passesPagesWithoutViewStateUnchanged() throws Exception {
        // Compared byte for byte, so the filter must not rewrite pages without a view state.
        byte[] expected = Files.readAllBytes(Paths.get("src/main/webapp/index.html"));
        assertArrayEquals(expected, read(open("index.html")));
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)new URL(baseUrl + path).openConnection();
        // Fails unless the status is 200. This also sends the request, so headers can no longer be
        // set.
        assertEquals(200, connection.getResponseCode());
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Throws IOException for 4xx and 5xx statuses.
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[4096];
        // read never returns 0 for a non-empty buffer, so the loop stops only at end of stream
        // (-1).
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
