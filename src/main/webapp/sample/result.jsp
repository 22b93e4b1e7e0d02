<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>
<p>result: ${result}</p>
</body></html>
