<%-- Stand-in page of the PLM server's web application. emxAbout.jsp: the About page of the web application. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>About</title></head>
<body>
<h1>About</h1>
<p>Web application of the test server.</p>
</body>
</html>
