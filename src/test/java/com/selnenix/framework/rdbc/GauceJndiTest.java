/*
 * Writes a one-entry gauce.xml into a temporary home, points GAUCE_HOME at it and looks the data
 * source up through a plain JNDI InitialContext built on GauceInitialContextFactory.
 */
package com.selnenix.framework.rdbc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

/** J27: data sources of $GAUCE_HOME/gauce.xml through the rdbc JNDI provider. */
public class GauceJndiTest {
	@Test
	public void lookupGivesAWorkingConnection() throws Exception {
		File home = Files.createTempDirectory("gauce").toFile();
		Files.write(new File(home, "gauce.xml").toPath(), ("<configuration><resource><dataSource name=\"sample\">"
				+ "<jdbc driver=\"org.h2.Driver\" url=\"jdbc:h2:mem:rdbc\" user=\"sa\" password=\"\"/>"
				+ "</dataSource></resource></configuration>").getBytes(StandardCharsets.UTF_8));
		System.setProperty("GAUCE_HOME", home.getPath());
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, GauceInitialContextFactory.class.getName());
		// The lookup name is GauceDB$ followed by the dataSource name attribute, here sample; the
		// H2 in-memory URL needs no server.
		DataSource ds = (DataSource) new InitialContext(env).lookup("GauceDB$sample");
		Connection conn = ds.getConnection();
		ResultSet rs = conn.createStatement().executeQuery("SELECT 6 * 7");
		rs.next();
		// H2 evaluates 6 * 7 itself, so 42 shows that the connection reaches the database.
		assertEquals(42, rs.getInt(1));
		conn.close();
	}
}
