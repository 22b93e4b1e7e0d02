package sample;

import org.junit.BeforeClass;

/** J7, J13, J20 in IXSERVER mode (its own web.xml filter and beaver.xml). */
public class IXServerDatasetTest extends InnoXyncDatasetTest {
	/**
	 * This method has the same name as the parent's start, which hides it, so JUnit 4 runs only
	 * this one. The inherited tests and stop use the ixserver app.
	 */
	@BeforeClass
	public static void start() throws Exception {
		DatasetJobsTest.app = new WebApp("src/test/webapps/ixserver");
		DatasetJobsTest.app.login();
	}
}
