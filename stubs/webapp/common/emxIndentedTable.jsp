<%-- Stand-in page of the PLM server's web application. emxIndentedTable.jsp: shows a structure (expanded rows) filled by a program (program=...). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%
    String table = request.getParameter("table");
    String program = request.getParameter("program");
%>
<html>
<head><title>Structure <%= table %></title></head>
<body>
<h1>Structure of <%= table %></h1>
<p>Levels from program <%= program %>.</p>
</body>
</html>
