/*
 * Drives the sample's save, search, bonus and iBATIS-backed actions through GDTP posts and checks
 * their effect by reading EMP directly through the same named H2 in-memory database the container
 * uses. Each test uses its own EMPNO prefix so its rows stay apart.
 */
package sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnenix.framework.model.ModelDAO;
import com.selnenix.framework.persistance.ConnectionFactory;
import com.selnenix.framework.persistance.SQLMap;
import com.selnenix.framework.proxy.GenericInvocationHandler;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J14, J15, J16, J17, J18: the example's bean, DAO and iBATIS statement on the container's H2 data source. */
public class DataJobsTest {
	static final String COLUMNS = DatasetJobsTest.COLUMNS;
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = new WebApp();
		app.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	static String table(String empnoPrefix) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:sample");
		// SAL is read as BigDecimal so it shows the column's scale, for example 150.00.
		ResultSet rs = conn.createStatement().executeQuery("SELECT EMPNO, ENAME, SAL FROM EMP WHERE EMPNO LIKE '" + empnoPrefix + "%' ORDER BY EMPNO");
		StringBuilder rows = new StringBuilder();
		while (rs.next()) rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getBigDecimal(3)).append(';');
		conn.close();
		return rows.toString();
	}

	@Test
	public void postedRowsChangeTheTableAsSent() throws Exception {
		assertEquals("@END\n", app.gdtp("/sample/save.do", "@DATASET\tEMP", COLUMNS, "N\tX0\tNobody\t1\t\\N", "I\tX1\tAnn\t100\t\\N",
				"I\tX2\tBob\t200\t\\N", "N\tX3\tCy\t300\t\\N", "U\tX1\tAnna\t150\t\\N", "D\tX2\tBob\t200\t\\N"));
		// The N rows X0 and X3 are not written, X1 is inserted then updated, and X2 is inserted
		// then deleted, which leaves only the updated X1.
		assertEquals("X1 Anna 150.00;", table("X"));
		String unreadable = app.gdtp("/sample/save.do", "@DATASET\tEMP", COLUMNS, "U\tX1\tAnn\tX\t\\N");
		assertTrue(unreadable, unreadable.startsWith("@EXCEPTION\tNative\t7000\trequest line 3: ") && unreadable.endsWith("java.io.IOException\n@END\n"));
		assertEquals("X1 Anna 150.00;", table("X"));
	}

	@Test
	public void changesOfTheSeededRowStayInLaterRequests() throws Exception {
		app.gdtp("/sample/save.do", "@DATASET\tEMP", COLUMNS, "U\tE001\tRenamed\t99999\t\\N");
		// The seeded E001 row keeps its hire date 20240102 while its new name and salary are
		// returned.
		assertEquals("@DATASET\tRESULT\n" + COLUMNS + "\nN\tE001\tRenamed\t99999.0\t20240102\n@END\n",
				app.gdtp("/sample/search.do?SAL=99999&ORDER=EMPNO", "@OUTPUT\tRESULT"));
		app.gdtp("/sample/save.do", "@DATASET\tEMP", COLUMNS, "D\tE001\tRenamed\t99999\t\\N");
		String reply = app.gdtp("/sample/search.do?SAL=0&ORDER=EMPNO", "@OUTPUT\tRESULT");
		assertFalse(reply, reply.contains("E001"));
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:sample");
		// Puts the seeded row back so the other tests still find it whatever the run order.
		conn.createStatement().execute("INSERT INTO EMP VALUES ('E001', 'Hong', 1234.5, DATE '2024-01-02')");
		conn.close();
	}

	@Test
	public void templatedAndBoundSelectReachesTheClientAndTheSqlIsLogged() throws Exception {
		StringWriter log = new StringWriter();
		Logger.getLogger("com.selnenix.framework.persistance").addAppender(new WriterAppender(new SimpleLayout(), log));
		app.gdtp("/sample/save.do", "@DATASET\tEMP", COLUMNS, "I\tY1\tYun\t6000\t\\N", "I\tY2\tYoo\t7000\t\\N");
		// The plus in the query string is a space, so ORDER is EMPNO DESC and Y2 comes first;
		// SAL=5000 leaves out the seeded 1234.5 row.
		assertEquals("@DATASET\tRESULT\n" + COLUMNS + "\nN\tY2\tYoo\t7000.0\t\\N\nN\tY1\tYun\t6000.0\t\\N\n@END\n",
				app.gdtp("/sample/search.do?SAL=5000&ORDER=EMPNO+DESC", "@OUTPUT\tRESULT"));
		assertTrue(log.toString(), log.toString().contains("### Execute Query ###"));
		assertTrue(log.toString(), log.toString().matches("(?s).*INSERT INTO EMP \\(EMPNO, ENAME, SAL\\) VALUES \\('Y1', 'Yun', 6000.0\\).*"));
	}

	@Test
	public void updateCountAndProcedureOutValue() throws Exception {
		app.gdtp("/sample/save.do", "@DATASET\tEMP", COLUMNS, "I\tZ1\tZed\t10\t\\N");
		// One row is updated, reported as RAISED 1, and the procedure's out value comes back as
		// BONUS; the salary then goes from 10 to 510.
		assertEquals("@MESSAGE\tINFO\tRAISED\t1\n@MESSAGE\tINFO\tBONUS\t50.0\n@END\n",
				app.gdtp("/sample/bonus.do?AMOUNT=500", "@DATASET\tEMP", COLUMNS, "N\tZ1\tZed\t10\t\\N"));
		assertEquals("Z1 Zed 510.00;", table("Z"));
	}

	@Test
	public void nullValuesAreBoundAsSqlNullAndAMissingSqlFileIsReported() throws Exception {
		Connection conn = new ConnectionFactory(DriverManager.getConnection("jdbc:h2:mem:sample;INIT=RUNSCRIPT FROM 'classpath:sample/schema.sql'"));
		ModelDAO dao = new ModelDAO(conn);
		EmpForm emp = (EmpForm) GenericInvocationHandler.getProxyInstance(new Class[] { EmpForm.class });
		emp.setEmpno("N1");
		dao.setQuery("INSERT INTO EMP (EMPNO, ENAME) VALUES (#EMPNO#, #ENAME#)");
		Map param = new HashMap();
		param.put("EMPNO", "N2");
		// Parameters are taken from a bean proxy and from a map alike; ENAME, absent in both, is
		// bound as SQL NULL.
		dao.executeBatch(Arrays.asList(emp, param));
		assertEquals("N1 null null;N2 null null;", table("N"));
		param.clear();
		dao.setQuery("{#TEXT,OUT,VARCHAR# = call COALESCE(#NAME,IN,VARCHAR#, 'none')}");
		dao.call(param);
		// NAME is absent from the map, so it is bound as NULL, COALESCE yields none and the OUT
		// value lands in the map under TEXT.
		assertEquals("none", param.get("TEXT"));
		conn.close();
		try {
			new SQLMap().load("no-such-file.sql");
			fail();
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no-such-file.sql"));
		}
	}

	@Test
	public void ibatisStatementRowsAsDataset() throws Exception {
		// Hon%25 decodes to the LIKE pattern Hon%, which the seeded row matches.
		assertEquals("@DATASET\tEMP\n" + COLUMNS + "\nN\tE001\tHong\t1234.5\t20240102\n@END\n",
				app.gdtp("/common/RetrieveDefault.do?MODEL_SET=sample.EmpSet&EXECUTE=byName&ENAME=Hon%25", "@OUTPUT\tEMP"));
	}
}
