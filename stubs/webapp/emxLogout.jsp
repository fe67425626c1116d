<%-- Stand-in page of the PLM server's web application. emxLogout.jsp: ends the session and returns to the login page. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%
    session.invalidate();
    response.sendRedirect("emxLogin.jsp");
%>
