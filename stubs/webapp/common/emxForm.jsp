<%-- Stand-in page of the PLM server's web application. emxForm.jsp: shows the fields of a form (form=...) for one object (objectId=...). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%
    String form = request.getParameter("form");
    String objectId = request.getParameter("objectId");
%>
<html>
<head><title>Form <%= form %></title></head>
<body>
<h1>Form <%= form %></h1>
<p>Object <%= objectId %></p>
</body>
</html>
