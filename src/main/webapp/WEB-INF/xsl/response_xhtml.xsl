<?xml version="1.0" encoding="UTF-8"?>
<!-- The response document as a page showing the operation and the value it holds -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">
    <xsl:output method="xml" omit-xml-declaration="yes" indent="yes"/>
    <xsl:param name="operationID"/>
    <xsl:template match="/response">
        <html>
            <head><title>Response <xsl:value-of select="$operationID"/></title></head>
            <body>
                <h1>Response <xsl:value-of select="$operationID"/></h1>
                <p>Value: <xsl:value-of select="."/></p>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
