/*
 * Runs dataset-job tests against the sample app started from the innoxync overlay, logged in once
 * per class and kept in the static DatasetJobsTest.app so that the delegated DatasetJobsTest
 * methods reach this server. Three tests hand off to those shared methods. The grid test needs no
 * server: it builds commands straight from in-memory dataset text read through IXyncInputStream
 * and checks the model proxies.
 */
package sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixync.IXyncDataSet;
import com.ixync.http.HttpIXyncRequest;
import com.ixync.http.HttpIXyncResponse;
import com.ixync.io.IXyncInputStream;
import com.selnenix.framework.model.IXyncModelProxy;
import com.selnenix.framework.model.IXyncModelSetProxy;
import com.selnenix.framework.model.ModelCMD;

import java.net.URL;
import java.sql.Timestamp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J7, J13, J20 in INNOXYNC mode (its own web.xml filter and beaver.xml). */
public class InnoXyncDatasetTest {
	/**
	 * Runs once before any test, so every test of the class shares one server and one login
	 * session.
	 */
	@BeforeClass
	public static void start() throws Exception {
		DatasetJobsTest.app = new WebApp("src/test/webapps/innoxync");
		DatasetJobsTest.app.login();
	}

	/**
	 * Stops the shared server after the last test.
	 */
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
	public void emptyGridModelSettersAndFailingProxyCalls() throws Exception {
		String columns = DatasetJobsTest.COLUMNS;
		ModelCMD cmd = DatasetJobsTest.command(HttpIXyncRequest.class, HttpIXyncResponse.class,
				new IXyncInputStream(DatasetJobsTest.in("@DATASET\tEMP\n" + columns + "\n@END\n")));
		// A dataset with columns but no rows still yields a parameter, just an empty one.
		assertTrue(cmd.getParameter("EMP").isEmpty());

		DatasetJobsTest.EmpRows rows = (DatasetJobsTest.EmpRows) IXyncModelSetProxy.newProxy(DatasetJobsTest.EmpRows.class, Emp.class);
		// One row, whose last field is the null token \N, so getRow(0) below is the only row.
		rows.bind(DatasetJobsTest.command(HttpIXyncRequest.class, HttpIXyncResponse.class,
				new IXyncInputStream(DatasetJobsTest.in("@DATASET\tEMP\n" + columns + "\nN\tE1\tKim\t1\t\\N\n@END\n"))));
		Emp emp = rows.getRow(0);
		emp.setHired(new Timestamp(0));
		assertEquals(0, emp.getHired().getTime());
		// Setting a URL on the ENAME column makes getEname() return the URL text, as the assertion
		// checks.
		emp.SetURL(EmpSet.ENAME, new URL("http://localhost/kim"));
		assertEquals("E1 http://localhost/kim", emp.getEmpno() + " " + emp.getEname());
		// FILE_DATA is declared type 9, the BLOB type, with a null value; the stream setter below
		// replaces it.
		IXyncDataSet files = new IXyncInputStream(DatasetJobsTest.in("@DATASET\tFILES\n@COLUMNS\tFILE_NAME:1(255)\tFILE_DATA:9(0)\nN\ta\t\\N\n@END\n")).read("FILES");
		DatasetJobsTest.File file = (DatasetJobsTest.File) IXyncModelProxy.newProxy(AttachSet.class, DatasetJobsTest.File.class);
		file.bind(files, files.getDataRow(0));
		file.setFile_data(DatasetJobsTest.in("data"));
		assertEquals('d', file.getFile_data().read());
		// In this mode the GAUCE-only calls must throw, with "GAUCE" in the message.
		try {
			emp.GetDataRow();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("GAUCE"));
		}
		try {
			((EmpSet) IXyncModelSetProxy.newProxy(EmpSet.class, Emp.class)).gauceBinding(null, null, "EMP");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("GAUCE"));
		}
	}

	@Test
	public void serverDate() throws Exception {
		DatasetJobsTest.serverDateInBothForms();
	}
}
