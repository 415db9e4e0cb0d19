<%@ page contentType="application/xml" import="org.meltaro.viewfactory.ViewTypes" %><%
    request.setAttribute("view-state", ViewTypes.RESPONSE);
    String value = request.getParameter("value");
%><response><%= value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;") %></response>
