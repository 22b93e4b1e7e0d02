/*
 * Turns each row of a Gauce or IXync dataset into a dynamic proxy for the caller's class that also
 * carries JobType, and returns the proxies in an array typed as that class. For every public
 * method whose name starts with "set", the rest of the name is looked up as a column, first as is
 * and then with its first letter lowercased. A matched column is read by getValue according to the
 * setter's parameter type and passed to the setter, and the row's job type is then copied onto the
 * proxy. The static Class fields are caches that only the Gauce getValue fills.
 */
package com.selnenix.framework.util;

import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.ixync.IXyncDataRow;
import com.ixync.IXyncDataSet;
import com.selnenix.framework.proxy.GenericInvocationHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class GauceDataset2Pojo {

	/**
	 * Null until getValue(Method, GauceDataRow, int) first reaches the matching branch, then
	 * reused by every later call and instance.
	 */
	static Class stringClass = null;
	static Class bigDecimalClass = null;
	static Class urlClass = null;
	static Class inputStreamClass = null;
	static Class dateClass = null;
	
	/**
	 * Returns an array of length getDataRowCnt() whose element i comes from row i, so an empty
	 * dataset gives an empty array; an exception thrown by any setter stops the whole conversion.
	 */
	public Object getPOJOFromGauceDataSet(GauceDataSet gds, Class argumentClass) 
	    throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
	    
		Object arrObject = null;
		Object argumentObject = null;
		
		int rowCnt = gds.getDataRowCnt();

		arrObject = Array.newInstance(argumentClass, rowCnt);

		for (int i = 0; i < rowCnt; i++) {			
			Class[] cs = new Class[2];
			cs[0] = argumentClass;
			cs[1] = JobType.class;
			
			// A fresh proxy for each row; cs lists argumentClass and JobType so the same object
			// can receive both the setters below and setJobType.
			argumentObject = GenericInvocationHandler.getProxyInstance(cs);
				
			GauceDataRow gdr = gds.getDataRow(i);
			Method[] methods = argumentClass.getMethods();
			for (int j = 0; j < methods.length; j++) {
				// Matches names beginning with "set": for setUserName the property is "UserName",
				// and if no such column exists the lookup is retried as "userName".
				if (methods[j].getName().indexOf("set") == 0) {
					String propertyName = methods[j].getName().substring(3);
					
					int index = gds.indexOfColumn(propertyName);
					
					if (index == -1) {
						char[] chars = propertyName.toCharArray();
						chars[0] = Character.toLowerCase(chars[0]);
						propertyName = new String(chars);
						index = gds.indexOfColumn(propertyName);
					}
					
					// Columns missing under both spellings are skipped, so that setter is not
					// called for this row.
					if (index >= 0) {
						Object value = this.getValue(methods[j], gdr, index);
						methods[j].invoke(argumentObject, value);						
					}
				}
			}
			// Copies the job type read from the dataset row, which JobTypeUtil later uses to
			// classify the object.
			JobType jobInfo = (JobType)argumentObject;
			jobInfo.setJobType(gdr.getJobType());
			Array.set(arrObject, i, argumentObject);
		}

		return arrObject;		
	}

	/**
	 * setXxx() 메소드의 파라미터 타입에 맞게 행의 index번째 값을 읽는다.<br>
	 * 지원하지 않는 타입이면 null을 돌려준다.
	 */
	protected Object getValue(Method method, GauceDataRow gdr, int index) 
	{
		// Tests the setter's first parameter type against a fixed list in order; a type not
		// listed, such as short or char, falls through with value left null.
		Object value = null;
		Class typeClass = method.getParameterTypes()[0];
		
		if (stringClass == null) {
			try {
				stringClass = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (typeClass.equals(stringClass)) {
			value = gdr.getString(index);
		} else if (typeClass.equals(int.class)) {
			value = new Integer(gdr.getInt(index));
		} else if (typeClass.equals(long.class)) {
			value = new Long(gdr.getLong(index));
		} else if (typeClass.equals(float.class)) {
			value = new Float(gdr.getFloat(index));
		} else if (typeClass.equals(double.class)) {
			value = new Double(gdr.getDouble(index));
		} else if (typeClass.equals(boolean.class)) { 
			// Boolean(String) gives true only for "true" in any letter case; any other text, or
			// null, gives false.
			value = new Boolean(gdr.getString(index));
		} else {
			if (bigDecimalClass == null) {
				try {
					bigDecimalClass = Class.forName("java.math.BigDecimal");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			if (typeClass.equals(bigDecimalClass)) {
				// An empty or non-numeric string makes BigDecimal throw NumberFormatException.
				value = new BigDecimal(gdr.getString(index));
			} else {
				if (urlClass == null) {
					try {
						urlClass = Class.forName("java.net.URL");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				if (typeClass.equals(urlClass)) {
					try {
						value = new URL(gdr.getString(index));
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// After printing the trace, an empty string is treated as no URL and null
						// is returned, while any other malformed text is rethrown as
						// IllegalArgumentException.
						if (gdr.getString(index).length() > 0) throw new IllegalArgumentException(e);
					}
				} else {
					if (inputStreamClass == null) {
						try {
							inputStreamClass = Class.forName("java.io.InputStream");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
					}
					if (typeClass.equals(inputStreamClass)) {
						try {
							value = gdr.getInputStream(index);
						} catch (IOException e) {
							e.printStackTrace();
							// Wrapped because this overload declares no checked exceptions.
							throw new UncheckedIOException(e);
						}
					} else {
						if (dateClass == null) {
							try {
								dateClass = Class.forName("java.util.Date");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}
						}
						if (typeClass.equals(dateClass)) {
							value = gdr.getDate(index);
						}
					}
				}
			}
		}

		
		return value;
	}

	/**
	 * InnoXync 데이터셋의 각 행을 argumentClass 와 JobType 을 구현한 proxy 로 만든다.
	 * ({@link #getPOJOFromGauceDataSet(GauceDataSet, Class)} 와 같은 변환)
	 */
	public Object getPOJOFromGauceDataSet(IXyncDataSet ids, Class argumentClass)
	    throws IllegalAccessException, InvocationTargetException, IOException {
		// Same mapping as the Gauce overload, except the setter list is read once for all rows and
		// getValue failures such as IOException reach the caller directly.
		Object arrObject = Array.newInstance(argumentClass, ids.getDataRowCnt());
		Method[] methods = argumentClass.getMethods();
		for (int i = 0; i < ids.getDataRowCnt(); i++) {
			Object argumentObject = GenericInvocationHandler.getProxyInstance(new Class[] { argumentClass, JobType.class });
			IXyncDataRow row = ids.getDataRow(i);
			for (int j = 0; j < methods.length; j++) {
				if (methods[j].getName().indexOf("set") == 0) {
					String propertyName = methods[j].getName().substring(3);
					int index = ids.indexOfColumn(propertyName);
					if (index == -1) {
						index = ids.indexOfColumn(Character.toLowerCase(propertyName.charAt(0)) + propertyName.substring(1));
					}
					if (index >= 0) {
						methods[j].invoke(argumentObject, getValue(methods[j], row, index));
					}
				}
			}
			((JobType) argumentObject).setJobType(row.getJobType());
			Array.set(arrObject, i, argumentObject);
		}
		return arrObject;
	}

	/** setXxx() 메소드의 파라미터 타입에 맞게 InnoXync 행의 index번째 값을 읽는다. 지원하지 않는 타입이면 null. */
	protected Object getValue(Method method, IXyncDataRow row, int index) throws IOException {
		// Same type order as the Gauce overload, using class literals instead of cached lookups;
		// here a malformed URL, even an empty string, throws MalformedURLException instead of
		// returning null.
		Class type = method.getParameterTypes()[0];
		if (type.equals(String.class)) return row.getString(index);
		if (type.equals(int.class)) return new Integer(row.getInt(index));
		if (type.equals(long.class)) return new Long(row.getLong(index));
		if (type.equals(float.class)) return new Float(row.getFloat(index));
		if (type.equals(double.class)) return new Double(row.getDouble(index));
		if (type.equals(boolean.class)) return new Boolean(row.getString(index));
		if (type.equals(BigDecimal.class)) return new BigDecimal(row.getString(index));
		if (type.equals(URL.class)) return new URL(row.getString(index));
		if (type.equals(InputStream.class)) return row.getInputStream(index);
		if (type.equals(Date.class)) return row.getDate(index);
		return null;
	}
}
