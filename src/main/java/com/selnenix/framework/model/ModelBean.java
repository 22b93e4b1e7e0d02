/*
 * Base for service beans that process a batch of row models by sending each one, through
 * reflection, to a public method that the subclass defines for its job type. Both transact
 * overloads turn the model class into a method name and call that method on the runtime subclass;
 * the second overload also passes a Connection as the first argument. getConnection supplies such
 * a connection from a JNDI data source. Checked failures inside the target methods come back
 * unwrapped, so callers see the subclass's own exception.
 */
package com.selnenix.framework.model;

import com.selnenix.framework.persistance.ConnectionFactory;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public abstract class ModelBean {

    private static Logger logger = Logger.getLogger(ModelBean.class);

    

    /**
     * The target name is the job type followed by the simple class name: for klass
     * com.app.OrderModel and an update row, it calls updateOrderModel(OrderModel) on this object.
     * Rows whose job type is not insert, update or delete are skipped. getMethod finds only public
     * methods, so a handler that is missing or not public ends the loop with
     * NoSuchMethodException, and rows handled before the failure stay processed.
     */
    protected void transact(Model[] models, Class klass) throws Exception {
        try {
            String classFullName = klass.getName();
            logger.debug("\n[BEAVER] Argument klass full name: " + classFullName);

            String className = null;
            String methodName = null;
            String jobType = null;

            if (classFullName != null) {
                if (classFullName.indexOf(".") > 0) {
                    className = classFullName.substring(classFullName
                            .lastIndexOf('.') + 1);
                }
                else {
                    className = classFullName;
                }
            }
            logger.debug("\n[BEAVER] Argument class name: " + className);

            for (int i = 0; i < models.length; i++) {
                if (models[i].GetJobType() == Model.JOBTYPE_INSERT) {
                    jobType = "insert";
                }
                else if (models[i].GetJobType() == Model.JOBTYPE_UPDATE) {
                    jobType = "update";
                }
                else if (models[i].GetJobType() == Model.JOBTYPE_DELETE) {
                    jobType = "delete";
                }
                else {
                    continue;
                }
                methodName = jobType + className;

                Method method = getClass().getMethod(methodName, new Class[] { klass });
                method.invoke(this, new Object[] { models[i] });
            }
        }
        catch (Exception e) {
            // Method.invoke wraps a handler's exception in InvocationTargetException, so
            // rethrowing its cause surfaces the original exception. Exceptions with no cause, such
            // as NoSuchMethodException, and wrappers whose cause is an Error propagate as caught.
            Throwable t = e.getCause();
            if (t == null) throw e;
            if (t instanceof Exception) throw (Exception)t;
            else throw e;
        }
    }

    
    protected void transact(Connection conn, Model[] models, Class klass) throws Exception {

        try {
            String classFullName = klass.getName();
            String className = null;
            String methodName = null;
            String jobType = null;

            if (classFullName != null) {
                if (classFullName.indexOf(".") > 0) {
                    className = classFullName.substring(classFullName
                            .lastIndexOf('.') + 1);
                }
                else {
                    className = classFullName;
                }
            }

            for (int i = 0; i < models.length; i++) {
                if (models[i].GetJobType() == Model.JOBTYPE_INSERT) {
                    jobType = "insert";
                }
                else if (models[i].GetJobType() == Model.JOBTYPE_UPDATE) {
                    jobType = "update";
                }
                else if (models[i].GetJobType() == Model.JOBTYPE_DELETE) {
                    jobType = "delete";
                }
                else {
                    continue;
                }
                methodName = jobType + className;

                // Handlers here must take (Connection, model class), for example
                // deleteOrderModel(Connection, OrderModel), and every row receives the same conn.
                Method method = getClass().getMethod(methodName, new Class[] { Connection.class, klass });
                method.invoke(this, new Object[] { conn, models[i] });
            }
        }
        catch (Exception e) {
            Throwable t = e.getCause();
            if (t == null) throw e;
            if (t instanceof Exception) throw (Exception)t;
            else throw e;
        }

    }


    
    /**
     * The name is looked up under java:comp/env, so "jdbc/main" resolves to
     * java:comp/env/jdbc/main. The result is a new ConnectionFactory built on the data source's
     * connection, and nothing here closes it.
     */
    public Connection getConnection(String dataSource) 
    throws NamingException, SQLException {
        logger.info("\n[BEAVER] JNDI lookup: " + dataSource);
        Context ctx = new InitialContext();
        DataSource ds = (DataSource)ctx.lookup("java:comp/env/" + dataSource);
        return new ConnectionFactory(ds.getConnection());
    }
}
