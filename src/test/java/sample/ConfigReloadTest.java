/*
 * Copies the sample action config into a temporary web application, asks for an action it lacks,
 * adds that action to the file and asks again.
 */
package sample;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** J2: with reloadable="true" an edited action config is served on the next request. */
public class ConfigReloadTest {
	@Test
	public void addedActionIsServedWithoutRestart() throws Exception {
		File dir = Files.createTempDirectory("beaver").toFile();
		File conf = new File(dir, "WEB-INF/conf/sample.xml");
		conf.getParentFile().mkdirs();
		String xml = new String(Files.readAllBytes(new File("src/main/webapp/WEB-INF/conf/sample.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(conf.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		WebApp app = new WebApp(dir.getPath());
		try {
			app.login();
			// Before the edit the unknown action fails with a 500 reply.
			assertTrue(app.get("/sample/added.do?ename=New").startsWith("500: "));
			xml = xml.replace("</service>", "<action name=\"/sample/added\" type=\"sample.EmpAction\"><method name=\"find\">"
					+ "<arg type=\"sample.EmpForm\" name=\"\"/><return name=\"RESULT\"/></method><forward name=\"emp\" path=\"/sample/emp.jsp\"/></action></service>");
			Files.write(conf.toPath(), xml.getBytes(StandardCharsets.UTF_8));
			// Pushing the modification time two seconds ahead makes the file look changed to the
			// reload check.
			conf.setLastModified(conf.lastModified() + 2000);
			// The added action runs find and forwards to emp.jsp, which shows the bound ename.
			assertTrue(app.get("/sample/added.do?ename=New").contains("ename: New"));
		} finally {
			app.stop();
		}
	}
}
