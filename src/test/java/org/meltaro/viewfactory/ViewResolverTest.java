package org.meltaro.viewfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

public class ViewResolverTest {

    /**
     * A plain view name resolves, and so does one whose operation has no entry of its own
     */
    @Test
    public void resolvesThePlainViewAndFallsBackToIt() {
        ViewResolver resolver = new ViewResolver();
        assertEquals("/WEB-INF/xsl/response_xhtml.xsl", resolver.getView("response_xhtml"));
        assertEquals("/WEB-INF/xsl/operation_xhtml.xsl", resolver.getView("operation_xhtml", "7"));
        // no-transform has no entry for operation 7 and falls back to its plain view.
        assertEquals("/WEB-INF/xsl/no-transform.xsl", resolver.getView("no-transform", "7"));
    }

    /**
     * An operation-specific entry wins over the plain view
     */
    @Test
    public void prefersTheOperationSpecificView() {
        Locale saved = Locale.getDefault();
        // Under the original default locale, operation 7 gets the plain view (see the test above).
        // The operation-specific entry is expected only for locale xx, so the resolver is built
        // after the default locale is switched.
        Locale.setDefault(new Locale("xx"));
        try {
            ViewResolver resolver = new ViewResolver();
            assertEquals("/WEB-INF/xsl/operation_xhtml_7.xsl", resolver.getView("operation_xhtml", "7"));
            // Operation 8 has no entry of its own and falls back to the plain view.
            assertEquals("/WEB-INF/xsl/operation_xhtml.xsl", resolver.getView("operation_xhtml", "8"));
        } finally {
            // Restores the default locale so later tests resolve with the original one.
            Locale.setDefault(saved);
        }
    }

    /**
     * An unknown or null view name is rejected
     */
    @Test
    public void rejectsUnknownAndNullViews() {
        ViewResolver resolver = new ViewResolver();
        String[] names = { "unknown_xhtml", null };
        for (String name : names) {
            try {
                // Only IllegalArgumentException counts as a rejection. Any other exception fails
                // the test.
                resolver.getView(name, "7");
                fail("Resolved " + name);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
