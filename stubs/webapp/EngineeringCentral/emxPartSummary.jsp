<%-- Stand-in page of the PLM server's web application. emxPartSummary.jsp: the list of parts of the engineering suite. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Parts</title></head>
<body>
<h1>Parts</h1>
<jsp:include page="../common/emxTable.jsp">
    <jsp:param name="table" value="ENCPartSummaryTable"/>
</jsp:include>
</body>
</html>
