<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>
<h1>Session expired</h1>
<p>prevUrl: ${prevUrl}</p>
<p><a href="${pageContext.request.contextPath}/sample/login.do?userId=guest">login</a></p>
</body></html>
