<%-- Stand-in page of the PLM server's web application. emxCreate.jsp: the create page for an object of a type (type=...). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<% String type = request.getParameter("type"); %>
<html>
<head><title>Create <%= type %></title></head>
<body>
<h1>Create <%= type %></h1>
</body>
</html>
