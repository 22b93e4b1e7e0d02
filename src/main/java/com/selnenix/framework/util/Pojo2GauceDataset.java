/*
 * Builds a GauceDataSet from a POJO, an Object[] or a Collection by reflection. makeGauceDataSet
 * wraps the input into an Object[] and passes it to convert2GauceDataSet. That method builds the
 * columns from the first element's public getters through setColumnHeader, then adds one row per
 * element through setDataRow. setColumnHeader returns a list of Type entries in column order, and
 * setDataRow reads values in that same list order so each value lands in its own column. Passing a
 * Class object yields columns with no rows.
 */
package com.selnenix.framework.util;

import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.selnenix.framework.model.ModelSet;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Pojo2GauceDataset {
	
	/** Log4J settings */
	private static Logger logger = Logger.getLogger(Pojo2GauceDataset.class);
	/**
	 * Message bundle that supplies the texts for the thrown exception and the debug logs, looked
	 * up by key.
	 */
	private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.util");
	

	/**
	 * POJO 객체나 Collection 객체를 Param으로 받아 DataRow로 변환하는 Method
	 * @param obj
	 * @return
	 */
	public GauceDataSet makeGauceDataSet(Object obj)
	{
		// Uses "DataSet" as the dataset name.
		return this.makeGauceDataSet("DataSet",obj);
	}

	/**
	 * POJO 객체나 Collection 객체를 Param으로 받아 DataRow로 변환하는 Method
	 * @param name Dataset의 이름
	 * @param obj
	 * @return
	 */
	public synchronized GauceDataSet makeGauceDataSet(String name,Object obj)
	{
		// The lock is on this converter instance, so concurrent calls on one shared instance run
		// one at a time.
		GauceDataSet dataset = new GauceDataSet(name);
		// A Collection contributes its elements in its iteration order. A null obj falls to the
		// else branch as {null} and then fails at objs[0].getClass() with a NullPointerException.
		if(obj instanceof Collection)
			convert2GauceDataSet(((Collection)obj).toArray(),dataset);		
		else if(obj instanceof Object[])
			convert2GauceDataSet((Object[])obj,dataset);
		else
		{
			Object[] objs = {obj};
			convert2GauceDataSet(objs,dataset);
		}
		return dataset;
	}
	
	/**
	 * Pojo Object를 Gauce의 DataSet 형태로 변환에 필요한 각 단계의 Method로 Redirection
	 * @param objs Vector, Object[], pojo, Class 
	 * @param dataset
	 */
	protected void convert2GauceDataSet(Object[] objs,GauceDataSet dataset)
	{
		Class clazz = null;
		List list = null;
		
		boolean run = false;
		
		// An empty collection or array cannot supply a first element to derive columns from, so it
		// is rejected here.
		if(objs.length == 0)
			throw new NullPointerException(mb.getMessage("Pojo2GauceDataset.convert2GauceDataSet.noObject"));
		
		// Only the first element decides the column layout. Later elements must answer the same
		// getters, or invoke fails in setDataRow.
		Class oc = objs[0].getClass();
		
		// a Class argument only builds the column header, no rows
		if(oc.equals(Class.class))
		{
			clazz = (Class)objs[0];
		}
		else
		{
			// For a dynamic proxy, the getters are read from its first implemented interface
			// instead of from the generated proxy class.
			if(Proxy.isProxyClass(objs[0].getClass()))
				clazz = objs[0].getClass().getInterfaces()[0];
			else
				clazz = objs[0].getClass();
			// Only instances produce rows. The loop below checks run on every pass.
			run = true;
		}
		
		list = setColumnHeader(clazz,dataset,objs[0]);
		
		for(int j=0;run && j < objs.length;j++)
		{
			Object obj = objs[j];
			// Each row comes from the dataset, is filled in column-list order, and then is
			// appended.
			GauceDataRow row = dataset.newDataRow();
				
			setDataRow(obj,list,row);
			dataset.addDataRow(row);
		}
	}
	
	/**
	 * Class를 Param으로 받아 Gauce의 DataSet Column 구성에 필요한 정보 생성하는 Method
	 * @param clazz
	 * @param dataset
	 * @param obj 	array 의 사이즈를 읽기 위해 실제 instance의 값이 필요하다.
	 * @return
	 */
	protected List setColumnHeader(Class clazz,GauceDataSet dataset,Object obj)
	{	
		// getMethods includes inherited public methods. Object.getClass() therefore matches "get",
		// gets the name "Class", finds no matching return type, and is skipped below. Column order
		// follows the order getMethods returns, which the JDK does not specify.
		Method[] methods = clazz.getMethods();
		List list = new ArrayList();
		
		for(int i=0;i < methods.length;i++)
		{
			String methodName = methods[i].getName();
			String argName = null;
			
			// The prefix is cut off and the capital letter is kept. getName gives column "Name"
			// and isActive gives "Active".
			if(methodName.indexOf("get") == 0)
			{
				argName = methodName.substring(3);
			}
			else if(methodName.indexOf("is") == 0)
			{
				argName = methodName.substring(2);
			}
			else
			{
				continue;
			}
			
			Type type = new Type();

			type.name = argName;
			
			double size = 0.0d;
			int length = 0;
			int decimals = 0;
			//get the size
			try {
				// The size comes from a public field named after the property. getName looks up
				// NAME_SIZE. A static field ignores obj.
				Field f = clazz.getField(argName.toUpperCase()+"_SIZE");
				size = f.getDouble(obj);
				
				// The integer part is the column length and the fraction digits are the decimals.
				// 10.2 becomes "10.2", giving length 10 and decimals 2. 20.0 gives length 20 and
				// decimals 0.
				String tmp = String.valueOf(size);
				int dec = tmp.indexOf('.');
				
				length = (int) size;
				if(dec != -1)
				{
					length = Integer.parseInt(tmp.substring(0,dec));
					decimals = Integer.parseInt(tmp.substring(dec+1));
				}				
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			Class retClass = methods[i].getReturnType();
			// A length of 0 uses the constructors without a size. Otherwise every type gets the
			// length, and the decimal types also get the decimals.
			if(length == 0)
			{		
				if(retClass.equals(String.class)){
					type.type = Type.STRING;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.STRING_TYPE));
				}else if(retClass.equals(int.class) || retClass.equals(Integer.class)){
					type.type = Type.INT;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.INT_TYPE));
				}else if(retClass.equals(long.class) || retClass.equals(Long.class)){
					type.type = Type.LONG;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.LONG_TYPE));
				}else if(retClass.equals(float.class) || retClass.equals(Float.class)){
					type.type = Type.FLOAT;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.DECIMAL_TYPE));
				}else if(retClass.equals(double.class) || retClass.equals(Double.class)){
					type.type = Type.DOUBLE;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.DECIMAL_TYPE));
				}else if(retClass.equals(boolean.class) || retClass.equals(Boolean.class)){
					// A boolean becomes a string column. setDataRow writes "true" or "false" into
					// it.
					type.type = Type.BOOLEAN;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.STRING_TYPE));
				}else if(retClass.equals(java.math.BigDecimal.class)){
					type.type = Type.BIG_DECIMAL;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.DECIMAL_TYPE));
				}else if(retClass.equals(InputStream.class)){
					type.type = Type.BLOB;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.BLOB_TYPE));
				}else if(retClass.equals(java.net.URL.class)){
					type.type = Type.URL;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.URL_TYPE));
				}else if(retClass.equals(Date.class)){
					type.type = Type.DATE;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.DATE_TYPE));
				}else{
					// A getter with an unsupported return type gets neither a column nor a Type
					// entry, so setDataRow never calls it.
					logger.debug("\n[BEAVER] " + mb.getMessage("Pojo2GauceDataset.setDataRow.noMatchingType",methods[i].toString()));
					continue;
				}
			}
			else
			{		
				if(retClass.equals(String.class)){
					type.type = Type.STRING;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.STRING_TYPE,length));
				}else if(retClass.equals(int.class) || retClass.equals(Integer.class)){
					type.type = Type.INT;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.INT_TYPE,length));
				}else if(retClass.equals(long.class) || retClass.equals(Long.class)){
					type.type = Type.LONG;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.LONG_TYPE,length));
				}else if(retClass.equals(float.class) || retClass.equals(Float.class)){
					type.type = Type.FLOAT;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.DECIMAL_TYPE,length,decimals));
				}else if(retClass.equals(double.class) || retClass.equals(Double.class)){
					type.type = Type.DOUBLE;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.DECIMAL_TYPE,length,decimals));
				}else if(retClass.equals(boolean.class) || retClass.equals(Boolean.class)){
					type.type = Type.BOOLEAN;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.STRING_TYPE,length));
				}else if(retClass.equals(java.math.BigDecimal.class)){
					type.type = Type.BIG_DECIMAL;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.DECIMAL_TYPE,length,decimals));
				}else if(retClass.equals(InputStream.class)){
					type.type = Type.BLOB;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.BLOB_TYPE,length));
				}else if(retClass.equals(java.net.URL.class)){
					type.type = Type.URL;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.URL_TYPE,length));
				}else if(retClass.equals(Date.class)){
					type.type = Type.DATE;
					dataset.addDataColumn(new GauceDataColumn(type.name,ModelSet.DATE_TYPE,length));
				}else{
					logger.debug("\n[BEAVER] " + mb.getMessage("Pojo2GauceDataset.setDataRow.noMatchingType",methods[i].toString()));
					continue;
				}
			}

			// The getter is kept so setDataRow can call it on each element without looking it up
			// again.
			type.method = methods[i];
			list.add(type);
		}
		
		return list;
	}

	/** 
	 * GauceDataset Column에 type 관련 정보를 gauce에 사용될 Data class 에 대해 Gauce column type 별 하위 상수 class로 리턴 
	 */
	private static class Type{
		private String name;
		private int type;
		private Method method;
		
		private static final int STRING = 0x01;
		private static final int INT = 0x02;
		private static final int LONG = 0x03;
		private static final int FLOAT = 0x04;
		private static final int DOUBLE = 0x05;
		private static final int BIG_DECIMAL = 0x06;
		private static final int BLOB = 0x07;
		private static final int URL = 0x08;
		private static final int DATE = 0x09;
		private static final int BOOLEAN = 0x10;
	}
	
	/**
	 * 객체의 getter 값을 읽어 DataRow에 추가하는 Method
	 * @param obj
	 * @param list
	 * @param row
	 */
	protected void setDataRow(Object obj,List list,GauceDataRow row)
	{
		Iterator itr = list.iterator();
		
		for(int i=0;itr.hasNext();i++) 
		{
			
			Type type = (Type)itr.next();
			
			Object retObj = null;
			try {
				// Getters take no arguments. Any failure, including an element of another class
				// than the first, is logged and rethrown unchecked, which stops the whole
				// conversion.
				retObj = type.method.invoke(obj,new Object[0]);
			} catch (Exception e) {
				logger.debug("\n[BEAVER] " + mb.getMessage("Pojo2GauceDataset.setDataRow.error"),e);
				throw new RuntimeException(e);
			}
			// A null value is still added as a null string, so the later values do not shift into
			// the wrong columns.
			if(retObj == null)
			{
				row.addColumnValue((String)null);
			}else if(type.type == Type.BOOLEAN)
			{
				// The Boolean is written as text to match the string column chosen for it.
				row.addColumnValue(((Boolean)retObj).toString());
			}else if(type.type == Type.STRING)
			{
				row.addColumnValue((String)retObj);
			}else if(type.type == Type.INT)
			{
				row.addColumnValue(((Integer)retObj).intValue());
			}else if(type.type == Type.LONG)
			{
				row.addColumnValue(((Long)retObj).longValue());
			}else if(type.type == Type.FLOAT)
			{
				row.addColumnValue(((Float)retObj).floatValue());
			}else if(type.type == Type.DOUBLE)
			{
				row.addColumnValue(((Double)retObj).doubleValue());
			}else if(type.type == Type.BIG_DECIMAL)
			{
				// A BigDecimal is passed as its toString text into the decimal column.
				row.addColumnValue(retObj.toString());
			}else if(type.type == Type.BLOB)
			{
				row.addColumnValue((InputStream)retObj);
			}else if(type.type == Type.URL)
			{
				// A URL is passed as its toString text.
				row.addColumnValue(retObj.toString());
			}else if(type.type == Type.DATE)
			{
				row.addColumnValue((Date)retObj);
			}else{
				logger.debug("\n[BEAVER] " + mb.getMessage("Pojo2GauceDataset.setDataRow.noMatchingType",type.method.toString()));
			}
		}
	}
}
