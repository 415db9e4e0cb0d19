<?xml version="1.0" encoding="UTF-8"?>
<!-- The operation document as a page with a form that posts its value to response.jsp -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">
    <xsl:output method="xml" omit-xml-declaration="yes" indent="yes"/>
    <xsl:param name="absolute_url"/>
    <xsl:param name="operationID"/>
    <xsl:template match="/operation">
        <html>
            <head><title>Operation <xsl:value-of select="$operationID"/></title></head>
            <body>
                <h1>Operation <xsl:value-of select="$operationID"/></h1>
                <form method="post" action="{$absolute_url}response.jsp">
                    <p>
                        <input type="hidden" name="operationID" value="{$operationID}"/>
                        <input type="text" name="value"/>
                        <input type="submit" value="Send"/>
                    </p>
                </form>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
