package com.selnenix.framework.persistance;

import static org.junit.Assert.assertEquals;

import com.gauce.GauceDataColumn;
import com.gauce.GauceDataSet;
import com.selnenix.framework.model.Model;
import com.selnenix.framework.model.ModelSet;
import com.selnenix.framework.proxy.GenericInvocationHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SqlHelperTest {

	public interface Emp extends Model {
		void setDEPT(String dept);
		String getDEPT();
	}

	/** Stored function for the CALL test (CREATE ALIAS). */
	public static int twice(int n) {
		return n * 2;
	}

	private Connection conn;
	private final SqlHelper helper = new SqlHelper();

	@Before
	public void open() throws Exception {
		conn = new ConnectionFactory(DriverManager.getConnection("jdbc:h2:mem:"));
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE EMP (EMPNO VARCHAR(10), DEPT VARCHAR(10), SAL INT)");
		st.execute("INSERT INTO EMP VALUES ('E001', 'A', 100), ('E002', 'A', 200), ('E003', 'B', 300)");
		st.execute("CREATE ALIAS TWICE FOR '" + SqlHelperTest.class.getName() + ".twice'");
		st.close();
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	@Test
	public void selectBindsNamedParametersAndFillsModelSet() throws Exception {
		final GauceDataSet ds = new GauceDataSet();
		ds.addDataColumn(new GauceDataColumn("EMPNO", ModelSet.STRING_TYPE, 10, 0));
		ds.addDataColumn(new GauceDataColumn("SAL", ModelSet.INT_TYPE, 10, 0));
		ModelSet set = (ModelSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ModelSet.class },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						if (m.getName().equals("getDataSet")) return ds;
						if (m.getName().equals("GetProperties")) return new String[] { "EMPNO", "SAL" };
						if (m.getName().equals("GetTypes")) return new int[] { ModelSet.STRING_TYPE, ModelSet.INT_TYPE };
						throw new UnsupportedOperationException(m.getName());
					}
				});
		Map param = new HashMap();
		param.put("DEPT", "A");
		param.put("SAL", new Integer(150));

		helper.setQuery("SELECT EMPNO, SAL FROM EMP WHERE DEPT = #DEPT# AND SAL > #SAL# ORDER BY EMPNO");
		helper.executeQuery(conn, param, set);

		assertEquals(1, ds.getDataRowCnt());
		assertEquals("E002", ds.getDataRow(0).getString(ds.indexOfColumn("EMPNO")));
		assertEquals(200, ds.getDataRow(0).getInt(ds.indexOfColumn("SAL")));
	}

	@Test
	public void updateTakesMapValuesThenModelValuesAndReturnsCount() throws Exception {
		Emp emp = (Emp) GenericInvocationHandler.getProxyInstance(new Class[] { Emp.class });
		emp.setDEPT("A");
		Map param = new HashMap();
		param.put("SAL", new Integer(500));

		helper.setQuery("UPDATE EMP SET SAL = #SAL# WHERE DEPT = #DEPT#");

		assertEquals(2, helper.executeUpdate(conn, param, emp));
	}

	@Test
	public void callPutsOutValueIntoMap() throws Exception {
		Map param = new HashMap();
		param.put("N", new Integer(21));

		helper.setQuery("{#RESULT,OUT,INTEGER# = call TWICE(#N,IN,INTEGER#)}");
		helper.call(conn, param);

		assertEquals(new Integer(42), param.get("RESULT"));
	}
}
