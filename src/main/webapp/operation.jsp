<%@ page contentType="application/xml" import="org.meltaro.viewfactory.ViewTypes" %><%
    request.setAttribute("view-state", ViewTypes.OPERATION);
%><operation/>
