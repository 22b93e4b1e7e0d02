<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>
<p>empno: ${emp.empno}</p>
<p>ename: ${emp.ename}</p>
<p>sal: ${emp.sal}</p>
<p>from: ${from}</p>
</body></html>
