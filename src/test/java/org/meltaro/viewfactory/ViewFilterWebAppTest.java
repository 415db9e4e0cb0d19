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

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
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

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // The JSP engine is started by a ServletContainerInitializer, which needs annotation scanning
        Configuration.ClassList.setServerDefault(server).addBefore(
                JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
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
        String page = new String(read(connection), "UTF-8");
        assertTrue(connection.getContentType().startsWith("text/html"));
        assertEquals("no-store", connection.getHeaderField("Cache-Control"));
        assertTrue(page, page.contains("action=\"" + baseUrl + "response.jsp\""));
        assertTrue(page, page.contains("name=\"operationID\" value=\"7\""));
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
        assertTrue(page, page.contains("name=\"operationID\" value=\"\""));
    }

    /**
     * A page with no view state passes through untransformed
     */
    @Test
    public void passesPagesWithoutViewStateUnchanged() throws Exception {
        byte[] expected = Files.readAllBytes(Paths.get("src/main/webapp/index.html"));
        assertArrayEquals(expected, read(open("index.html")));
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)new URL(baseUrl + path).openConnection();
        assertEquals(200, connection.getResponseCode());
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
