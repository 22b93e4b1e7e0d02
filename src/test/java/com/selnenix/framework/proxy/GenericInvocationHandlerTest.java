/*
 * Checks the dynamic proxies made by GenericInvocationHandler.getProxyInstance. A proxy built for
 * a list of interfaces keeps its property values inside itself, so each setter's value is read
 * back by the matching get or is getter, and Object methods are answered from identity and the
 * stored properties.
 */
package com.selnenix.framework.proxy;

import static org.junit.Assert.*;

import com.selnenix.framework.util.JobType;
import org.junit.Test;

public class GenericInvocationHandlerTest {

	public interface Emp {
		void setEname(String ename);
		String getEname();
		void setSal(int sal);
		int getSal();
		void setActive(boolean active);
		boolean isActive();
		char getGrade();
	}

	/**
	 * JUnit creates a new instance of this class for each test, so every test gets a fresh proxy
	 * with no properties set, which the defaults test relies on.
	 */
	private Emp emp = (Emp) GenericInvocationHandler.getProxyInstance(new Class[] { Emp.class, JobType.class });

	@Test
	public void setterStoresWhatGetterReads() {
		emp.setEname("Hong");
		emp.setSal(1234);
		assertEquals("Hong", emp.getEname());
		assertEquals(1234, emp.getSal());
	}

	@Test
	public void isGetterReadsTheSameProperty() {
		emp.setActive(true);
		assertTrue(emp.isActive());
	}

	@Test
	public void unsetPropertyGivesPrimitiveDefaultOrNull() {
		assertEquals(0, emp.getSal());
		assertFalse(emp.isActive());
		assertEquals('\0', emp.getGrade());
		assertNull(emp.getEname());
	}

	@Test
	public void interfacesKeptInGivenOrder() {
		assertArrayEquals(new Class[] { Emp.class, JobType.class }, emp.getClass().getInterfaces());
		((JobType) emp).setJobType(2);
		assertEquals(2, ((JobType) emp).getJobType());
	}

	@Test
	public void objectMethodsAnsweredByIdentityAndProperties() {
		Emp other = (Emp) GenericInvocationHandler.getProxyInstance(new Class[] { Emp.class });
		emp.setEname("Hong");
		assertTrue(emp.equals(emp));
		assertFalse(emp.equals(other));
		assertEquals(System.identityHashCode(emp), emp.hashCode());
		assertTrue(emp.toString().contains("Ename=Hong"));
	}
}
