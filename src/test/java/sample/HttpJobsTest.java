/*
 * Starts the sample web application once and sends it requests through the WebApp helper, checking
 * the session guard, parameter binding, forwards and parameter re-encoding; two tests call
 * HTTPProcessor and BeaverConfigManager directly instead.
 */
package sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.connector.http.HTTPProcessor;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J1 (start), J3, J4, J5, J6, J9, J10, J26 through HTTP against the sample web application (GAUCE mode). */
public class HttpJobsTest {
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = new WebApp();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	@Test
	public void sessionGuardSendsToTheExpiredPageUntilLogin() throws Exception {
		// Dropping the cookie makes the next request come from a session with no login.
		app.cookie = null;
		String page = app.get("/sample/find.do?ename=Kim");
		assertTrue(page, page.contains("Session expired"));
		// The expired page is given the path first asked for, under the /app context.
		assertTrue(page, page.contains("prevUrl: /app/sample/find.do"));
		assertTrue(app.login().contains("user: tester"));
		assertTrue(app.get("/sample/find.do?ename=Kim").contains("ename: Kim"));
	}

	@Test
	public void parametersAreBoundIntoTheArgumentAndShownByTheJsp() throws Exception {
		app.login();
		String page = app.get("/sample/find.do?empno=E007&ename=Lee&sal=12.5");
		assertTrue(page, page.contains("empno: E007") && page.contains("ename: Lee") && page.contains("sal: 12.5"));
		page = app.get("/sample/find.do?ename=Lee&sal=");
		// An empty sal binds as 0.0 while the other parameters still bind.
		assertTrue(page, page.contains("ename: Lee") && page.contains("sal: 0.0"));
	}

	@Test
	public void arrayArgumentAmongOthersHoldsOneBoundProxy() throws Exception {
		// The fake request answers only getMethod, with GET, and getParameterValues for ename;
		// every other call gives null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getMethod") ? "GET"
						: method.getName().equals("getParameterValues") && args[0].equals("ename") ? new String[] { "Kim" } : null);
		AppConfig conf = new AppConfig() {};
		conf.setActionObject(new EmpAction());
		conf.setArgumentClass(new Class[] { EmpForm.class, EmpForm[].class });
		// setArgument returns one value per argument class; the second, of type EmpForm[], holds a
		// single proxy bound from the one ename value.
		EmpForm[] emps = (EmpForm[]) ((Object[]) new HTTPProcessor(request, null).setArgument(conf))[1];
		assertEquals(1, emps.length);
		assertEquals("Kim", emps[0].getEname());
	}

	@Test
	public void actionForwardGoesToTheUrlOrTheNamedForward() throws Exception {
		app.login();
		assertTrue(app.get("/sample/go.do?url=/sample/expired.jsp").contains("Session expired"));
		String named = app.get("/sample/go.do?name=emp");
		// A name argument picks a forward configured on the action; the JSP shows it came from go.
		assertTrue(named, named.contains("empno:") && named.contains("from: go"));

		StringWriter log = new StringWriter();
		Logger logger = Logger.getLogger("com.selnenix.framework.connector.http.HTTPProcessor");
		// DEBUG is set so the processor's debug output about the unknown forward reaches the
		// appender.
		logger.setLevel(Level.DEBUG);
		logger.addAppender(new WriterAppender(new SimpleLayout(), log));
		String error = app.get("/sample/go.do?name=nowhere");
		assertTrue(error, error.startsWith("500: ") && error.contains("Forward nowhere is not configured"));
		assertTrue(log.toString(), log.toString().contains("nowhere"));
	}

	@Test
	public void forwardOnlyActionForwardsToItsPath() throws Exception {
		app.login();
		assertTrue(app.get("/common/Forward.do").contains("Beaver sample"));
	}

	@Test
	public void parametersAreReencodedAndSessionAttributesRead() throws Exception {
		app.login();
		byte[] body = "word=%ED%95%9C%EA%B8%80".getBytes(StandardCharsets.US_ASCII);
		// The body holds percent-encoded UTF-8 but is declared ISO-8859-1; the echoed word must
		// still come out as the two intended characters.
		String page = app.call("/sample/echo.do", "application/x-www-form-urlencoded; charset=ISO-8859-1", body);
		assertTrue(page, page.contains("word=\uD55C\uAE00"));
		// Session attributes are printed as a map holding only the USER_ID the login set.
		assertTrue(page, page.contains("session={USER_ID=tester}"));
	}

	@Test
	public void userPropertiesComeFromBeaverXml() throws Exception {
		assertEquals("Selnenix", BeaverConfigManager.getUserProperty("company"));
		try {
			// A key missing from beaver.xml throws an exception naming the key.
			BeaverConfigManager.getUserProperty("missing");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("missing"));
		}
	}
}
