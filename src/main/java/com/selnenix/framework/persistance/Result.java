/*
 * Result copies the rows of a JDBC ResultSet, reading forward from the cursor's current position,
 * into one of two targets. The first target is a list of proxy objects: each row becomes a proxy
 * for the given class, and every public method whose name starts with "set" is fed the column
 * named by the rest of that method name. The second target is the GauceDataSet held by a ModelSet:
 * the model set's parallel property-name and type arrays choose the columns and the typed getter
 * for each. In both paths a column that the driver cannot read, so that it throws SQLException, is
 * replaced by a type default or skipped rather than failing the row. Neither path closes the
 * ResultSet.
 */
package com.selnenix.framework.persistance;

import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.selnenix.framework.model.ModelSet;
import com.selnenix.framework.proxy.GenericInvocationHandler;
import com.selnenix.framework.util.MessageBundle;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Jbeaver의 결과셋에 대한 POJO 생성처리를 담당한다.
 * <p> 
 * Jbeaver의 결과셋에 대한 POJO 생성처리를 담당한다.
 * <br> 
 * 작성된 SQL을 실행 한 후 결과 셋을 입력받아서 POJO Bean을 생성하고
 * 해당 POJO를 요청 서비스로 반환하기 위한 기능을 담당한다.
 * POJO는 반드시 프록시패턴으로 생성되어 처리된다.
 * <br> 
 * 
 * @see com.selnenix.framework.proxy.GenericInvocationHandler
 * @see com.selnenix.framework.persistance.SQL
 * @see java.lang.reflect.Proxy
 *
 */
public class Result {
    /**
     * Supplies the text of the debug messages logged by getValue when a column cannot be read; one
     * bundle is shared by all instances.
     */
    private static MessageBundle mb = MessageBundle.getBundle(
            "com.selnenix.framework.persistance");
    private static Logger logger = Logger.getLogger(Result.class);

    /**
     * 조회된 결과셋에 대한 POJO 리스트를 처리한다.
     * <p>POJO 리스트를 처리 반환한다.
     *  
     * @param res 결과 셋
     * @param klass 형변환에 사용되는 Class객체
     * @return List
     * @exception IllegalArgumentException
     * @exception SQLException
     * @exception IllegalAccessException
     * @exception InvocationTargetException
     * @see java.sql.ResultSet
     */
    public List getResults(ResultSet res, Class klass)
            throws IllegalArgumentException, SQLException, IllegalAccessException,
            InvocationTargetException {
        // Elements follow cursor order, one proxy per remaining row.
        List result = new ArrayList();
        while (res.next()) {
            Object obj = parseResultSet2POJO(klass, res);
            result.add(obj);
        }

        //결과 셋이 없으면 Class 객체 하나를 담아 반환.
        if (result.size() == 0) {
            // The list holds the Class object itself, not an instance, so a caller must check
            // whether element 0 is a Class before casting it; a list built from one or more rows
            // never contains it.
            Object obj = klass;
            result.add(obj);
        }

        return result;
    }

    /**
     * 조회된 결과셋에 대한 ModelSet을 처리한다.
     * <p>Grid에 사용하기 위해 GauceDataSet의 내용으로 처리하게 한다.  
     *  
     * @param res 결과 셋
     * @param ms 모델셋 
     * @exception IllegalArgumentException
     * @exception SQLException
     * @exception IllegalAccessException
     * @exception InvocationTargetException
     * @exception Exception
     * @see java.sql.ResultSet
     * @see com.gauce.GauceDataSet
     * @see com.gauce.GauceDataRow
     * @see com.selnenix.framework.model.ModelSet
     */
    public void getResults(ResultSet res, ModelSet ms)
            throws IllegalArgumentException, SQLException, IllegalAccessException,
            InvocationTargetException, Exception {
        // Rows are appended to whatever the model set's data set already holds; nothing here
        // clears it first.
        GauceDataSet gds = ms.getDataSet();
        // PROPERTY_LIST and TYPE_LIST are read with the same index, so TYPE_LIST must have at
        // least as many entries as PROPERTY_LIST, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] PROPERTY_LIST = ms.GetProperties();
        int[] TYPE_LIST = ms.GetTypes();
        int index = 0;
        StringBuffer sb = new StringBuffer();
        // Counts rows only while debug logging is on, so the first logged row shows index 1.
        long row_index = 0L;

        // loop each ResultSet 
        while (res.next()) {
            if (logger.isDebugEnabled()) {
                // One buffer is reused for every row; clearing it here keeps each debug message to
                // a single row.
                sb.setLength(0); //<== init/clear StringBuffer
                row_index++;
            }

            // copy ResultSet To  GuaceDataSet
            GauceDataRow row = gds.newDataRow();
            if (logger.isDebugEnabled()) {
                sb.append(new StringBuffer("row index[").append(row_index).append("]\n")
                                                        .toString());
            }

            for (int i = 0; i < PROPERTY_LIST.length; i++) {
                // Each property name is used twice: as the ResultSet column label and as the data
                // set column name. Both must therefore spell the same column.
                index = gds.indexOfColumn(PROPERTY_LIST[i]);

                // A type code that matches no branch below leaves that data set column unset for
                // the row.
                if (TYPE_LIST[i] == ModelSet.STRING_TYPE) {
                    try {
                        String value = res.getString(PROPERTY_LIST[i]);

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString())
                              .append(value).append("\n");
                        }

                        row.setString(index, value);
                    } catch (java.sql.SQLException ex) {
                        // Only a read failure stores the empty string. An SQL NULL makes getString
                        // return null, and null is what gets stored.
                        row.setString(index, "");

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString()).append("").append("\n");
                        }
                    }
                } else if ((TYPE_LIST[i] == ModelSet.INT_TYPE) ||
                        (TYPE_LIST[i] == ModelSet.NUMBER_TYPE)) {
                    try {
                        // INT_TYPE and NUMBER_TYPE both go through getInt. getInt returns 0 for
                        // SQL NULL, so a NULL value and a failed read both end up as 0.
                        int value = res.getInt(PROPERTY_LIST[i]);

                        row.setInt(index, value);

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString())
                              .append(value).append("\n");
                        }
                    } catch (java.sql.SQLException ex) {
                        row.setInt(index, 0);

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString()).append("0").append("\n");
                        }
                    }
                } else if (TYPE_LIST[i] == ModelSet.LONG_TYPE) {
                    try {
                        // As with int, getLong gives 0 for SQL NULL, so NULL and a read failure
                        // both store 0.
                        long value = res.getLong(PROPERTY_LIST[i]);

                        row.setLong(index, value);

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString())
                              .append(value).append("\n");
                        }
                    } catch (java.sql.SQLException ex) {
                        row.setLong(index, 0L);

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString()).append("0").append("\n");
                        }
                    }
                } else if (TYPE_LIST[i] == ModelSet.DECIMAL_TYPE) {
                    try {
                        // getDouble returns 0.0 for SQL NULL, matching the fallback in the catch
                        // block below.
                        double value = res.getDouble(PROPERTY_LIST[i]);

                        row.setDouble(index, value);

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString())
                              .append(value).append("\n");
                        }
                    } catch (java.sql.SQLException ex) {
                        // The long literal 0L widens to 0.0 for setDouble.
                        row.setDouble(index, 0L);

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString()).append("0").append("\n");
                        }
                    }
                } else if (TYPE_LIST[i] == ModelSet.BLOB_TYPE) {
                    // 값이 null일 경우 입력하지 않는다.
                    try {
                        // For a NULL blob nothing is set, but the debug line still shows [BLOB].
                        // For a failed read nothing is set and no debug line is written.
                        java.sql.Blob blob = res.getBlob(PROPERTY_LIST[i]);

                        if (blob != null) {
                            row.setInputStream(index, blob.getBinaryStream());
                        }

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString())
                              .append("[BLOB]")
                              .append("\n");
                        }
                    } catch (java.sql.SQLException ex) {
                    }
                } else if (TYPE_LIST[i] == ModelSet.DATE_TYPE) {
                    // 값이 null일 경우 입력하지 않는다.
                    try {
                        // getDate returns a java.sql.Date, which is a java.util.Date. For NULL the
                        // column is left unset, while the debug line still prints "null".
                        java.util.Date value = res.getDate(PROPERTY_LIST[i]);

                        if (value != null) {
                            row.setDate(index, value);
                        }

                        if (logger.isDebugEnabled()) {
                            sb.append(new StringBuffer("col index[").append(index).append(
                                    ":").append(PROPERTY_LIST[i]).append("]=")
                                                                            .toString())
                              .append(value).append("\n");
                        }
                    } catch (java.sql.SQLException ex) {
                    }
                }
            }

            // The row is added only after every property is handled. Any exception other than
            // SQLException leaves the method before this point, so that row is never added.
            gds.addDataRow(row);

            if (logger.isDebugEnabled()) {
                // Writes one debug entry per row, holding all of its columns.
                logger.debug(new StringBuffer("\n[BEAVER] ").append(sb.toString())
                     .toString());
            }
        }
    }

    /**
     * ResultSet을 POJO로 변환한다.
     * <p> 입력인자로 전달되는 ResultSet 형식을 POJO의 프록시 객체로 변환 반환한다.
     * <br>set 메소드 이름에서 "set"을 뺀 이름을 컬럼명으로 사용한다.
     *
     * @param klass POJO 클래스
     * @param res ResultSet
     * @return Object
     * @exception SQLException
     * @exception IllegalArgumentException
     * @exception IllegalAccessException
     * @exception InvocationTargetException
     */
    protected Object parseResultSet2POJO(Class klass, ResultSet res)
            throws SQLException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // The setters below are invoked on this proxy, not on an instance of klass, so what each
        // call stores is decided by GenericInvocationHandler.
        Object pojo = GenericInvocationHandler.getProxyInstance(new Class[] {
                    klass
                });
        // getMethods returns every public method, inherited ones included, in no guaranteed order,
        // so the setters run in no fixed sequence.
        Method[] methods = klass.getMethods();

        for (int i = 0; i < methods.length; i++) {
            // Matches names that start with "set". For example, setUserName reads column
            // "UserName", and JDBC looks up column labels without regard to case.
            if (methods[i].getName().indexOf("set") == 0) {
                String argName = methods[i].getName().substring(3);
                // Every public method starting with "set" must take exactly one parameter. With no
                // parameter this line throws ArrayIndexOutOfBoundsException, and with more than
                // one, the single-argument invoke below throws IllegalArgumentException.
                Class type = methods[i].getParameterTypes()[0];
                Object value = getValue(type, res, argName);

                // For a parameter type getValue does not handle, value is null. invoke rejects
                // null for a primitive parameter with IllegalArgumentException and passes it
                // through for a reference parameter.
                methods[i].invoke(pojo, value);
            }
        }

        return pojo;
    }

    /**
     * ResultSet의 컬럼값을 POJO의 setMethod arg형식에 맞게 변환한다.
     * <p> arg명,형식에 맞게 resultSet의 결과값을 반환한다.
     *  
     * @param type 변환형식
     * @param res ResultSet
     * @param argName setMethod 인자이름
     * @return Object
     * @exception SQLException
     */
    protected Object getValue(Class type, ResultSet res, String argName)
            throws SQLException {
        // Stays null for unhandled types, for SQL NULL in the String, BigDecimal, Date and
        // InputStream cases, and for failed Date or InputStream reads.
        Object value = null;

        // Types are compared with equals, so only exact classes match. A java.sql.Date or Object
        // parameter, for example, falls through every branch.
        if (type.equals(String.class)) {
            try {
                value = res.getString(argName);
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValueMethod.noStringValue",
                            argName)).toString());
                // A missing column gives a String setter "" instead of null.
                value = "";
            }
        } else if (type.equals(int.class) ||
                type.equals(Integer.class)) {
            try {
                // getInt returns 0 for SQL NULL, so an Integer parameter receives 0, never null,
                // whether the value is NULL or the read fails.
                value = new Integer(res.getInt(argName));
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValue.noIntValue", argName))
                     .toString());
                value = new Integer(0);
            }
        } else if (type.equals(long.class) ||
                type.equals(Long.class)) {
            try {
                // Same rule as int: NULL and read failure both give 0.
                value = new Long(res.getLong(argName));
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValue.noLongValue", argName))
                     .toString());
                value = new Long(0);
            }
        } else if (type.equals(float.class) ||
                type.equals(Float.class)) {
            try {
                // getFloat yields 0 for SQL NULL, so a Float parameter never receives null.
                value = new Float(res.getFloat(argName));
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValue.noFloatValue", argName))
                     .toString());
                value = new Float(0);
            }
        } else if (type.equals(double.class) ||
                type.equals(Double.class)) {
            try {
                // getDouble yields 0.0 for SQL NULL.
                value = new Double(res.getDouble(argName));
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValue.noDoubleValue", argName))
                     .toString());
                value = new Double(0.0);
            }
        } else if (type.equals(boolean.class) ||
                type.equals(Boolean.class)) {
            try {
                // getBoolean returns false for SQL NULL, matching the fallback below.
                value = new Boolean(res.getBoolean(argName));
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValue.noBooleanValue", argName))
                     .toString());
                value = new Boolean(false);
            }
        } else if (type.equals(BigDecimal.class)) {
            try {
                // Unlike the numeric branches above, getBigDecimal returns null for SQL NULL,
                // while a read failure gives BigDecimal zero.
                value = res.getBigDecimal(argName);
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValue.noBigDecimalValue",
                            argName)).toString());
                value = new BigDecimal(0);
            }
        } else if (type.equals(Date.class)) {
            try {
                // A java.sql.Date result fits a java.util.Date setter. On failure the value stays
                // null and only a debug line is logged.
                value = res.getDate(argName);
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValue.noDateValue", argName))
                     .toString());
            }
        } else if (type.equals(InputStream.class)) {
            try {
                // A NULL blob and a failed read both leave value null.
                java.sql.Blob blob = res.getBlob(argName);

                // 값이 null일 경우 null을 반환한다.
                if (blob != null) {
                    // The stream is tied to the Blob and the open ResultSet, so it must be read
                    // before the cursor or connection is closed.
                    value = blob.getBinaryStream();
                }
            } catch (SQLException sqe) {
                logger.debug(new StringBuffer("\n[BEAVER] ")
                     .append(mb.getMessage("Result.getValue.noInputStreamValue",
                            argName)).toString());
            }
        }

        // The returned value is boxed for primitive parameter types, so that Method.invoke can
        // unbox it.
        return value;
    }
}
