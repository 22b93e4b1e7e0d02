package sample;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J7, J13, J20 in INNOXYNC mode (its own web.xml filter and beaver.xml). */
public class InnoXyncDatasetTest {
	@BeforeClass
	public static void start() throws Exception {
		DatasetJobsTest.app = new WebApp("src/test/webapps/innoxync");
		DatasetJobsTest.app.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		DatasetJobsTest.app.stop();
	}

	@Test
	public void argumentsBoundWithJobTypes() throws Exception {
		DatasetJobsTest.jobTypesBoundIntoArgumentsAndErrorsReported();
	}

	@Test
	public void modelSetRowsReadAndSent() throws Exception {
		DatasetJobsTest.modelSetReadsRowsByJobTypeAndSendsAppendedRows();
	}

	@Test
	public void serverDate() throws Exception {
		DatasetJobsTest.serverDateInBothForms();
	}
}
