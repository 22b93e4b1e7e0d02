/*
 * Posts GDTP datasets to the sample actions and compares the reply text line by line with the
 * shared COLUMNS header. Other checks build ModelCMD, ModelSetProxy and ModelProxy objects
 * directly on fake requests to test binding without HTTP.
 */
package sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gauce.GauceDataSet;
import com.gauce.http.HttpGauceRequest;
import com.gauce.http.HttpGauceResponse;
import com.gauce.io.GauceInputStream;
import com.selnenix.framework.model.Model;
import com.selnenix.framework.model.ModelCMD;
import com.selnenix.framework.model.ModelProxy;
import com.selnenix.framework.model.ModelSetProxy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J7, J11, J12, J13, J19, J20, J21: dataset posts (X-UIClient: GDTP) in GAUCE mode. */
public class DatasetJobsTest {
	static final String COLUMNS = "@COLUMNS\tEMPNO:1(10):3\tENAME:1(50)\tSAL:4(10,2)\tHIRED:8(8)";
	static WebApp app;

	/** A row of {@link AttachSet} with its BLOB column. */
	public interface File extends Model {
		/**
		 * Getter and setter of the BLOB column FILE_DATA, reached by property name.
		 */
		InputStream getFile_data() throws IOException;
		void setFile_data(InputStream data);
	}

	/** {@link EmpSet} with a typed row getter. */
	public interface EmpRows extends EmpSet {
		Emp getRow(int index);
	}

	static ByteArrayInputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/** A ModelCMD on a POST of the given client interface whose input stream is input. */
	static ModelCMD command(Class<?> request, Class<?> response, Object input) {
		// The request proxy answers every method whose name ends in InputStream with input and
		// getMethod with POST, and gives null for all others.
		ModelCMD cmd = new ModelCMD() {};
		cmd.setHttpServletRequest((HttpServletRequest) Proxy.newProxyInstance(request.getClassLoader(), new Class[] { request },
				(proxy, method, args) -> method.getName().endsWith("InputStream") ? input : method.getName().equals("getMethod") ? "POST" : null));
		cmd.setHttpServletResponse((HttpServletResponse) Proxy.newProxyInstance(response.getClassLoader(), new Class[] { response },
				(proxy, method, args) -> null));
		return cmd;
	}

	@BeforeClass
	public static void start() throws Exception {
		app = new WebApp();
		app.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	static void jobTypesBoundIntoArgumentsAndErrorsReported() throws Exception {
		assertEquals("@DATASET\tRESULT\n" + COLUMNS + "\nN\tE1\t2\t\\N\t\\N\nN\tE2\t3\t\\N\t\\N\nN\tE3\t4\t\\N\t\\N\nN\tE4\t1\t\\N\t\\N\n@END\n",
				app.gdtp("/sample/jobs.do", "@DATASET\tEMP", COLUMNS, "I\tE1\tKim\t1\t20240102", "U\tE2\tLee\t2\t\\N",
						"D\tE3\tPark\t3\t\\N", "N\tE4\tChoi\t4\t\\N", "@OUTPUT\tRESULT"));
		String error = app.gdtp("/sample/jobs.do", "@DATASET\tEMP", COLUMNS, "I\tE9\tKim\t-1\t\\N", "@OUTPUT\tRESULT");
		// A negative salary makes the action throw, and the reply carries its message under code
		// 7000.
		assertTrue(error, error.contains("@EXCEPTION\tNative\t7000\tnegative salary: E9\tjava.lang.Exception\n@END"));
		String missing = app.gdtp("/sample/jobs.do", "@OUTPUT\tRESULT");
		assertTrue(missing, missing.startsWith("@EXCEPTION") && missing.contains("EMP"));
	}

	static void modelSetReadsRowsByJobTypeAndSendsAppendedRows() throws Exception {
		String reply = app.gdtp("/sample/rows.do", "@DATASET\tEMP", COLUMNS, "N\tE1\tKim\t1\t\\N", "I\tE2\tLee\t2.5\t20240102",
				"U\tE3\tPark\t3\t\\N", "@OUTPUT\tRESULT");
		// The reply starts with the inserted row as sent, then an appended row with the first
		// row's EMPNO and the updated row's ENAME.
		assertTrue(reply, reply.startsWith("@DATASET\tRESULT\n" + COLUMNS + "\nN\tE2\tLee\t2.5\t20240102\nN\tE1\tPark\t\\N\t\\N\n"));
		assertTrue(reply, reply.endsWith("@MESSAGE\tINFO\t0001\t3 rows\n@END\n"));
		reply = app.gdtp("/sample/rows.do", "@DATASET\tEMP", COLUMNS, "N\t\\N\tKim\t1\t\\N", "@OUTPUT\tRESULT");
		assertTrue(reply, reply.startsWith("@DATASET\tRESULT\n" + COLUMNS + "\nN\t\\N\tKim\t\\N\t\\N\n"));
	}

	static void serverDateInBothForms() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Date.do sends one unnamed dataset with a single DATE column holding today in the given
		// format.
		assertEquals("@DATASET\t\n@COLUMNS\tDATE:1(20)\nN\t" + today + "\n@END\n", app.gdtp("/common/Date.do?FORMAT=yyyyMMdd"));
		int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
		// TYPE=y with SIZE=1 moves the date one year on.
		assertTrue(app.gdtp("/common/ComplexDate.do?FORMAT=yyyy&TYPE=y&SIZE=1").contains("N\t" + (year + 1) + "\n"));
	}

	@Test
	public void argumentsBoundWithJobTypes() throws Exception {
		jobTypesBoundIntoArgumentsAndErrorsReported();
	}

	@Test
	public void modelSetRowsReadAndSentWithTheFirstRowAsMap() throws Exception {
		modelSetReadsRowsByJobTypeAndSendsAppendedRows();
	}

	@Test
	public void emptyGridModelSettersAndFailingProxyCalls() throws Exception {
		ModelCMD cmd = command(HttpGauceRequest.class, HttpGauceResponse.class, new GauceInputStream(in("@DATASET\tEMP\n" + COLUMNS + "\n@END\n")));
		// A dataset with columns but no rows gives an empty parameter.
		assertTrue(cmd.getParameter("EMP").isEmpty());

		// Builds a row-set proxy over EmpRows whose rows are Emp proxies; bind takes a command
		// whose stream holds one EMP row.
		EmpRows rows = (EmpRows) ModelSetProxy.newProxy(EmpRows.class, Emp.class);
		rows.bind(command(HttpGauceRequest.class, HttpGauceResponse.class, new GauceInputStream(in("@DATASET\tEMP\n" + COLUMNS + "\nN\tE1\tKim\t1\t\\N\n@END\n"))));
		Emp emp = rows.getRow(0);
		emp.setHired(new Timestamp(0));
		assertEquals(0, emp.getHired().getTime());
		emp.SetURL(EmpSet.ENAME, new URL("http://localhost/kim"));
		// SetURL stores the URL under the column named by EmpSet.ENAME, and the getter returns its
		// text.
		assertEquals("E1 http://localhost/kim", emp.getEmpno() + " " + emp.getEname());
		GauceDataSet files = new GauceInputStream(in("@DATASET\tFILES\n@COLUMNS\tFILE_NAME:1(255)\tFILE_DATA:9(0)\nN\ta\t\\N\n@END\n")).read("FILES");
		File file = (File) ModelProxy.newProxy(AttachSet.class, File.class);
		// Bound to a row with a BLOB column, the proxy reads a stream back from its first byte.
		file.bind(files, files.getDataRow(0));
		file.setFile_data(in("data"));
		assertEquals('d', file.getFile_data().read());
		try {
			emp.GetIXyncDataRow();
			fail();
		} catch (Exception e) {
			// The InnoXync calls are refused with a message naming InnoXync, on a row as on a row
			// set.
			assertTrue(e.getMessage(), e.getMessage().contains("InnoXync"));
		}
		try {
			((EmpSet) ModelSetProxy.newProxy(EmpSet.class, Emp.class)).ixyncBinding(null, null, "EMP");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("InnoXync"));
		}
	}

	@Test
	public void serverDate() throws Exception {
		serverDateInBothForms();
	}

	@Test
	public void messagesAndDatasetCounts() throws Exception {
		assertEquals("@MESSAGE\tINFO\tCOUNT\t1/2\n@END\n",
				app.gdtp("/sample/count.do", "@DATASET\tEMP", COLUMNS, "@OUTPUT\tA", "@OUTPUT\tB"));
		// With EMP posted and two outputs asked the count is 1/2; a bare GDTP call with no body
		// gives -1 for both.
		assertEquals("@MESSAGE\tINFO\tCOUNT\t-1/-1\n@END\n", app.call("/sample/count.do", null, null, "X-UIClient", "GDTP"));
	}

	@Test
	public void headerOfAModelSet() throws Exception {
		// HeaderMaker sends the columns of the named model set with no rows, and they equal the
		// shared COLUMNS.
		assertEquals("@DATASET\t\n" + COLUMNS + "\n@END\n",
				app.call("/common/HeaderMaker.do?MODEL_SET=sample.EmpSet", null, null, "X-UIClient", "GDTP"));
	}

	@Test
	public void sessionValuesToTheClient() throws Exception {
		// The session's USER_ID, set by the login in start, comes back as a one-row dataset.
		assertEquals("@DATASET\t\n@COLUMNS\tUSER_ID:1(255)\nN\ttester\n@END\n", app.gdtp("/common/RetrieveSession.do"));
	}
}
