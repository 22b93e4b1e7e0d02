/*
 * Runs named SQL statements over a connection handed in by the caller. A getSql overload loads a
 * .sql file, either with a class or through the shared resource lookup, and picks one statement by
 * name. It can optionally render that statement through Script with a parameter map, then stores
 * the text in the instance's SqlHelper. The execute, executeQuery, executeBatch and call methods
 * then run the stored statement on conn, so getSql or setQuery must come first, and a later getSql
 * replaces the statement.
 */
package com.selnenix.framework.model;

import com.gauce.common.CommonUtil;
import com.selnenix.framework.persistance.SQLMap;
import com.selnenix.framework.persistance.SqlHelper;
import com.selnenix.framework.proxy.ResourceProxy;
import com.selnenix.framework.resource.Resource;
import com.selnenix.framework.util.Script;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelDAO implements Resource {
	/**
	 * Supplied by the constructor and used by every execute method; nothing in this class opens or
	 * closes it.
	 */
	protected Connection conn;

	protected SqlHelper	 sqlHelper 	= new SqlHelper();

	protected SQLMap 	 sqlMap 	= new SQLMap();
	/**
	 * Obtained from ResourceProxy when each instance is created; the getResource, getRealPath and
	 * stream lookup methods forward to it.
	 */
	protected Resource 	 resource   = ResourceProxy.getResource();
	
	public ModelDAO (Connection conn) {
		this.conn = conn;
	}
	
	/**
	 * The file is path plus ".sql", loaded with klass, so path "user/UserSql" with query
	 * "selectUser" reads user/UserSql.sql and sets its selectUser statement. load is called again
	 * on every getSql call.
	 */
	protected void getSql (Class klass, String path, String query) throws Exception {
		sqlMap.load(klass, path + ".sql");
		setQuery(sqlMap.getSql(query));
	}
	
	protected void getSql (Class klass, String path, String query, String attrName, Map attrValue) throws Exception {
		sqlMap.load(klass, path + ".sql");
		String sql = executeBinding(query, attrName, attrValue);
		setQuery(sql);
	}
	
	/**
	 * The three-argument map overloads bind the parameters under the name "input".
	 */
	protected void getSql (Class klass, String path, String query, Map attrValue) throws Exception {
		getSql(klass, path, query, "input", attrValue);
	}
	
	protected void getSql (Object obj, String path, String query) throws Exception {
		sqlMap.load(obj.getClass(), path + ".sql");
		setQuery(sqlMap.getSql(query));
	}

	protected void getSql (Object obj, String path, String query, String attrName, Map attrValue) throws Exception {
		sqlMap.load(obj.getClass(), path + ".sql");

		String sql = executeBinding(query, attrName, attrValue);
		setQuery(sql);
	}
	
	protected void getSql (Object obj, String path, String query, Map attrValue) throws Exception {
		getSql(obj, path, query, "input", attrValue);
	}
	
	
	
	/**
	 * Reads the file through the Resource lookup rather than relative to a class.
	 */
	protected void getSql (String path, String query) throws Exception {
		InputStream is = getResourceAsStream(path + ".sql");
		sqlMap.load(is);
		setQuery(sqlMap.getSql(query));
	}

	protected void getSql (String path, String query, String attrName, Map attrValue) throws Exception {
		InputStream is = getResourceAsStream(path + ".sql");
		sqlMap.load(is);

		String sql = executeBinding(query, attrName, attrValue);
		setQuery(sql);
	}
	
	protected void getSql (String path, String query, Map attrValue) throws Exception {
		getSql(path, query, "input", attrValue);
	}
	
	/**
	 * An unknown query name fails with NullPointerException before any rendering. Otherwise the
	 * statement is wrapped as a triple-quoted assignment, so selectUser with the text SELECT 1
	 * becomes selectUser="""SELECT 1""". That text goes to Script.run together with attrName,
	 * attrValue and the query name, and the string form of the result becomes the SQL.
	 */
	protected String executeBinding (String queryName, String attrName, Map attrValue) throws Exception {
		String query = sqlMap.getSql(queryName);
		if (query == null) throw new NullPointerException();

		query = new StringBuffer()
			.append(queryName)
			.append("=\"\"\"")
			.append(query)
			.append("\"\"\"").toString();

		return Script.run(query, attrName, attrValue, queryName).toString();
	}
	
	
	public String getRealPath(String path) {
		return resource.getRealPath(path);
	}
	public URL getResource(String path) throws MalformedURLException {
		return resource.getResource(path);
	}
	public InputStream getResourceAsStream(String path) {
		return resource.getResourceAsStream(path);
	}
	public Set getResourcePaths(String path) {
		return resource.getResourcePaths(path);
	}

	public Resource getResource() {
		return resource;
	}

	public SqlHelper getSqlHelper() {
		return sqlHelper;
	}


	public SQLMap getSqlMap() {
		return sqlMap;
	}

	public int executeUpdate (Model model) throws 
		SQLException, IllegalArgumentException, 
		IllegalAccessException, InvocationTargetException {
		
		return sqlHelper.executeUpdate(conn, model);
		
	}

	public int executeUpdate (Map attrValue, Model model) throws 
		SQLException, IllegalArgumentException, 
		IllegalAccessException, InvocationTargetException {

		return sqlHelper.executeUpdate(conn, attrValue, model);
	}
	
	public int[] executeBatch (List models) throws 
		SQLException, IllegalArgumentException, 
		IllegalAccessException, InvocationTargetException {
		
		return sqlHelper.executeBatch(conn, models);
		
	}
	
    public void executeQuery (Object attrValue, ModelSet modelSet) throws 
    	SQLException, IllegalArgumentException, 
		IllegalAccessException, InvocationTargetException, Exception {

    	sqlHelper.executeQuery(conn, attrValue, modelSet);
    }
    
    public void executeQuery (Map attrValue, ModelSet modelSet) throws 
    	SQLException, IllegalArgumentException, 
		IllegalAccessException, InvocationTargetException, Exception {
    	
		sqlHelper.executeQuery(conn, attrValue, modelSet);
	}
    
    public boolean execute () throws 
		SQLException, IllegalArgumentException, 
		IllegalAccessException, InvocationTargetException, Exception {

		return sqlHelper.execute(conn);
	}
    
    /**
     * Same as the map form of executeQuery, but passes null as the parameter value.
     */
    public void executeQuery (ModelSet modelSet) throws 
    	SQLException, IllegalArgumentException, 
		IllegalAccessException, InvocationTargetException, Exception {
    	
    	sqlHelper.executeQuery(conn, null, modelSet);
    }

    
    /**
     * Runs the stored statement through SqlHelper.call with the given parameters on conn.
     */
    public void call (Map attrValue) throws SQLException, 
            IllegalArgumentException, 
            IllegalAccessException, InvocationTargetException,
            Exception {
        sqlHelper.call(conn, attrValue);
    }

	public void setQuery(String query) throws Exception {
		sqlHelper.setQuery(query);
	}
	
	/**
	 * CSV parsing is delegated to CommonUtil; the second overload also names the charset of the
	 * stream.
	 */
	public String[][] loadCSV(InputStream is) throws IOException {
		return CommonUtil.loadCSV(is);
	}
	
	public String[][] loadCSV(InputStream is, String charsetName) throws IOException {
		return CommonUtil.loadCSV(is, charsetName);
	}

	
}
