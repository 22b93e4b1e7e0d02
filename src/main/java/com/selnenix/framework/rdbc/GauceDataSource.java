/*
 * Opens JDBC connections from settings kept in a DOM configuration node rather than in fields, so
 * each call rescans the node's children for a jdbc element. The no-argument getConnection reads
 * the user and password attributes from that element and passes them to the two-argument form.
 * That form reads the url and driver attributes, loads the driver class and asks DriverManager for
 * the connection. Log writer and login timeout calls are refused with exceptions, and unwrapping
 * only ever yields this object itself.
 */
package com.selnenix.framework.rdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>GauceDataSource</code><br>
 * DataSource backed by a <code>dataSource</code> configuration node whose
 * <code>jdbc</code> child holds the connection settings.
 */
public class GauceDataSource implements DataSource {
    /**
     * Configuration node given at construction and read again on every connection request, so
     * later edits to the DOM affect later connections.
     */
    private Node m_node;
    
    /**
     * GauceDataSource
     * @param node
     */
    public GauceDataSource(Node node) {
        this.m_node = node;
    }
    
    /*
     * @see javax.sql.DataSource#getConnection()
     */
    public Connection getConnection() throws SQLException {
        NodeList child = m_node.getChildNodes();
        String user = null;
        String password = null;
        // If several jdbc children exist the last one wins, because each match overwrites user and
        // password; with none, both stay null and are passed on as null. A matching element
        // without a user or password attribute makes getNamedItem return null and the call fail
        // with NullPointerException.
        for (int j = 0; j < child.getLength(); j++) {
            // Keeping the constant on the left means text and comment children, whose local name
            // is null, simply fail the test; matching ignores case, so JDBC also counts.
            if ("jdbc".equalsIgnoreCase(child.item(j).getLocalName())) {
                NamedNodeMap attrs = child.item(j).getAttributes();
                user = attrs.getNamedItem("user").getNodeValue();
                password = attrs.getNamedItem("password").getNodeValue();
            }
        }
        return getConnection(user, password);
    }

    /*
     * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
     */
    public Connection getConnection(String username, String password) throws SQLException {
        NodeList child = m_node.getChildNodes();
        String url = null;
        String driver = null;
        for (int j = 0; j < child.getLength(); j++) {
            if ("jdbc".equalsIgnoreCase(child.item(j).getLocalName())) {
                NamedNodeMap attrs = child.item(j).getAttributes();
                url = attrs.getNamedItem("url").getNodeValue();
                driver = attrs.getNamedItem("driver").getNodeValue();
            }
        }
        try {
            // Loading the class runs the driver's static initializer, which is how
            // self-registering drivers become visible to DriverManager. A missing class comes back
            // as an SQLException carrying the original message; with no jdbc child, driver is null
            // and Class.forName throws NullPointerException.
            Class.forName(driver);
        } catch (ClassNotFoundException cnfe) {
            throw new SQLException(cnfe.toString());
        }
		return DriverManager.getConnection(url, username, password);
    }

    /*
     * @see javax.sql.CommonDataSource#getLogWriter()
     */
    public PrintWriter getLogWriter() throws SQLException {
        throw new SQLException("This method is not supported");
    }

    /*
     * @see javax.sql.CommonDataSource#getLoginTimeout()
     */
    public int getLoginTimeout() throws SQLException {
        throw new SQLException("This method is not supported");
    }

    /*
     * @see javax.sql.CommonDataSource#setLogWriter(java.io.PrintWriter)
     */
    public void setLogWriter(PrintWriter out) throws SQLException {
        throw new SQLException("This method is not supported");
    }

    /*
     * @see javax.sql.CommonDataSource#setLoginTimeout(int)
     */
    public void setLoginTimeout(int seconds) throws SQLException {
        throw new SQLException("This method is not supported");
    }

    /*
     * @see javax.sql.CommonDataSource#getParentLogger()
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("This method is not supported");
    }

    /*
     * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
     */
    public boolean isWrapperFor(Class iface) throws SQLException {
        // True only when iface is a type this object itself implements, such as DataSource or
        // GauceDataSource; no inner object is consulted.
        return iface.isInstance(this);
    }

    /*
     * @see java.sql.Wrapper#unwrap(java.lang.Class)
     */
    public Object unwrap(Class iface) throws SQLException {
        if (iface.isInstance(this)) {
            return this;
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }
}
