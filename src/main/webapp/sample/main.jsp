<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>
<h1>Beaver sample</h1>
<p>user: ${sessionScope.USER_ID}</p>
<p>from: ${from}</p>
</body></html>
