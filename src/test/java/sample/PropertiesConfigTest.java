package sample;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J1, J2: the .properties form of the action config, in two files, reloadable. */
public class PropertiesConfigTest {
	@Test
	public void actionsComeFromTheProperties() throws Exception {
		// This test starts its own app. The finally block stops it even when an assertion fails,
		// so the server does not stay up.
		WebApp app = new WebApp("src/test/webapps/properties");
		try {
			app.login();
			assertTrue(app.get("/sample/find.do?ename=Park").contains("ename: Park"));
		} finally {
			app.stop();
		}
	}
}
