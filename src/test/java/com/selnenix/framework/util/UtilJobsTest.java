/*
 * Exercises the converters between GAUCE datasets, XML and proxy beans, plus Script and the CSV
 * reader of ModelDAO, all in memory. Dataset rows become proxies and go back to datasets, and XML
 * fills proxies and is written back.
 */
package com.selnenix.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gauce.GauceDataSet;
import com.gauce.io.GauceInputStream;
import com.selnenix.framework.model.ModelDAO;
import com.selnenix.framework.proxy.GenericInvocationHandler;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;
import org.jdom.xpath.XPath;
import org.junit.Test;

import sample.EmpForm;

/** J28, J29, J30, J32 in process. */
public class UtilJobsTest {

	public interface Dept {
		String getName();
		void setName(String name);
		EmpForm[] getEmp();
		void setEmp(EmpForm[] emps);
	}

	public interface Total {
		Integer getCount();
		BigDecimal getSum();
	}

	public static class Broken {
		public String getName() {
			throw new IllegalStateException("broken getter");
		}
	}

	static ByteArrayInputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void datasetRowsBecomeProxiesWithJobTypesAndBeansBecomeADataset() throws Exception {
		GauceDataSet ds = new GauceInputStream(in("@DATASET\tEMP\n@COLUMNS\tEMPNO:1(10)\tENAME:1(50)\tSAL:4(10,2)\n"
				+ "I\tE1\tKim\t1.5\nD\tE2\tLee\t2\n@END\n")).read("EMP");
		EmpForm[] emps = (EmpForm[]) new GauceDataset2Pojo().getPOJOFromGauceDataSet(ds, EmpForm.class);
		assertEquals("Lee", emps[1].getEname());
		assertEquals(1.5, emps[0].getSal(), 0);
		assertTrue(JobTypeUtil.isInsert(emps[0]) && JobTypeUtil.isDelete(emps[1]) && !JobTypeUtil.isUpdate(emps[1]));

		GauceDataSet out = new Pojo2GauceDataset().makeGauceDataSet("RESULT", emps);
		assertEquals(3, out.getDataColCnt());
		assertEquals("Lee", out.getDataRow(1).getString(out.indexOfColumn("Ename")));
		assertEquals(1.5, out.getDataRow(0).getDouble(out.indexOfColumn("Sal")), 0);

		out = new Pojo2GauceDataset().makeGauceDataSet("TOTAL", new Object[] { GenericInvocationHandler.getProxyInstance(new Class[] { Total.class }) });
		// Both properties of the bare Total proxy are unset, so each cell must read as an empty
		// string; joining them checks both at once.
		assertEquals("", out.getDataRow(0).getString(out.indexOfColumn("Count")) + out.getDataRow(0).getString(out.indexOfColumn("Sum")));
	}

	@Test
	public void xmlFillsNestedProxiesAndComesBack() throws Exception {
		Dept dept = (Dept) GenericInvocationHandler.getProxyInstance(new Class[] { Dept.class });
		new Xml2Pojo().getPOJOFromXML(dept, in("<Dept><Name>R&amp;D</Name><Emps>"
				+ "<EmpForm><Empno>E1</Empno><Ename>Kim</Ename><Sal>1.5</Sal></EmpForm>"
				+ "<EmpForm><Empno>E2</Empno><Ename>Lee</Ename><Sal>2</Sal></EmpForm></Emps></Dept>"));
		assertEquals("R&D", dept.getName());
		assertEquals("Lee", dept.getEmp()[1].getEname());

		Element xml = new Pojo2Xml().makeXML(dept);
		assertEquals("Dept", xml.getName());
		assertEquals("R&D", xml.getChildText("Name"));
		// Sal, sent as 2, comes back as 2.0; the array property is written as an Emps wrapper with
		// one EmpForm element per entry.
		assertEquals("2.0", ((Element) XPath.selectSingleNode(xml, "Emps/EmpForm[2]/Sal")).getText());
		xml = new Pojo2Xml().makeXML(new EmpForm[0]);
		// An empty array is named after its component class plus an s.
		assertEquals("EmpForms", xml.getName());
		assertEquals(0, xml.getContentSize());
		try {
			new Pojo2Xml().makeXML(new Broken());
			fail();
		} catch (RuntimeException e) {
			// The getter's exception is wrapped twice on its way out, so the original message sits
			// two causes down.
			assertEquals("broken getter", e.getCause().getCause().getMessage());
		}

		EmpForm one = (EmpForm) GenericInvocationHandler.getProxyInstance(new Class[] { EmpForm.class });
		EmpForm[] more = { (EmpForm) GenericInvocationHandler.getProxyInstance(new Class[] { EmpForm.class }) };
		// With an Object array as target, the same XML fills the lone proxy and each proxy in the
		// nested array.
		new Xml2Pojo().getPOJOFromXML(new Object[] { one, more }, in("<EmpForm><Ename>Kim</Ename></EmpForm>"));
		assertEquals("Kim Kim", one.getEname() + " " + more[0].getEname());
	}

	@Test
	public void scriptReturnsTheNamedVariable() throws Exception {
		Map input = new HashMap();
		input.put("a", 2);
		// The script sees the map as input and the value left in total is returned: 2 + 3 gives 5.
		assertEquals(5, Script.run("total = input.a + 3", "input", input, "total"));
	}

	@Test
	public void csvIsParsedIntoRows() throws Exception {
		// No connection is needed to parse CSV; quoted fields keep their comma and a doubled quote
		// inside quotes becomes one quote.
		String[][] rows = new ModelDAO(null).loadCSV(in("a,\"b,c\"\n1,\"x \"\"y\"\"\"\n"));
		assertArrayEquals(new String[][] { { "a", "b,c" }, { "1", "x \"y\"" } }, rows);
	}
}
