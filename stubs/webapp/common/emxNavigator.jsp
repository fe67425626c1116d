<%-- Stand-in page of the PLM server's web application. emxNavigator.jsp: opens an object (objectId=...) in the navigator frame. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<% String objectId = request.getParameter("objectId"); %>
<html>
<head><title>Navigator</title></head>
<body>
<p>Object <%= objectId %></p>
</body>
</html>
