<%-- Stand-in page of the PLM server's web application. emxTable.jsp: shows the rows of a table (table=...) filled by a program (program=...). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%
    String table = request.getParameter("table");
    String program = request.getParameter("program");
%>
<html>
<head><title>Table <%= table %></title></head>
<body>
<h1>Table <%= table %></h1>
<p>Rows from program <%= program %>.</p>
</body>
</html>
