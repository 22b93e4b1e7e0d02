package com.selnenix.framework.model;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Date;

public class IXyncModelProxy extends IXyncModelImpl implements Model, InvocationHandler
{
	private Class modelSetInterface;

	private IXyncModelProxy(Class _modelSetInterface)
	{
		modelSetInterface = _modelSetInterface;		
	}

	static Class ownClass;
	static Class modelClass;
	
	public static synchronized Object newProxy(Class _modelSetInterface, Class _modelInterface) 
	{
		if (null == ownClass) {
		    try {
				ownClass = Class.forName("com.selnenix.framework.model.IXyncModelProxy");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

		 if (null == modelClass) {
		    try {
		    	modelClass = Class.forName("com.selnenix.framework.model.Model");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		 
		return Proxy.newProxyInstance(
						ownClass.getClassLoader(),
						new Class[] { _modelInterface, modelClass },
						new IXyncModelProxy(_modelSetInterface) );
	}

	private Object invokeProxy(Object proxy, Method method, Object[] args) throws Throwable
	{
		try {
			Method thisMethod = null;
			Class clazz = this.getClass();
			Class[] classes = method.getParameterTypes();
			if (null != args) 
				thisMethod = clazz.getMethod(method.getName(), classes);
			else
				thisMethod = clazz.getMethod(method.getName());
			return thisMethod.invoke(this, args);
		}catch(Exception e){
			e.printStackTrace();
			throw e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
		}
	}

	static Class integerClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class stringClass;
	static Class inputStreamClass;
	static Class fileInputStreamClass;
	static Class urlClass;
	static Class dateClass;
	
	private Object invokeModel(Object proxy, Method method, Object[] args) throws Throwable
	{
		String propertyName = null;
		String methodName = method.getName();
		if( methodName.indexOf( "set" ) == 0 )
		{
			propertyName = methodName.substring( 3 );
			Field field = modelSetInterface.getField( propertyName.toUpperCase() );
			String field_value = (String)field.get(null);
			Class argClass = args[0] == null ? String.class : args[0].getClass();
			
			if (null == integerClass) {
			    try {
			    	integerClass = Class.forName("java.lang.Integer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}

			if (null == longClass) {
			    try {
			    	longClass = Class.forName("java.lang.Long");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if (null == floatClass) {
			    try {
			    	floatClass = Class.forName("java.lang.Float");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if (null == doubleClass) {
			    try {
			    	doubleClass = Class.forName("java.lang.Double");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}

			if (null == stringClass) {
			    try {
			    	stringClass = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if (null == inputStreamClass) {
			    try {
			    	inputStreamClass = Class.forName("java.io.InputStream");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if (null == fileInputStreamClass) {
			    try {
			    	fileInputStreamClass = Class.forName("java.io.FileInputStream");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if (null == urlClass) {
			    try {
			    	urlClass = Class.forName("java.net.URL");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if (null == dateClass) {
			    try {
			    	dateClass = Class.forName("java.util.Date");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if( argClass.equals( integerClass ) )
			{
				SetInt( field_value, ((Integer)args[0]).intValue() );
			}
			else if( argClass.equals( longClass ) )
			{
				SetLong( field_value, ((Long)args[0]).longValue() );
			}
			else if( argClass.equals( floatClass ) )
			{
				SetFloat( field_value, ((Float)args[0]).floatValue() );
			}
			else if( argClass.equals( doubleClass ) )
			{
				SetDouble( field_value, ((Double)args[0]).doubleValue() );
			}
			else if( argClass.equals( stringClass ) )
			{
				SetString( field_value, (String)args[0] );
			}
			else if( inputStreamClass.isAssignableFrom( argClass ) )
			{
				SetInputStream( field_value, (InputStream)args[0] );
			}
			else if( argClass.equals( fileInputStreamClass ) )
			{
				SetInputStream( field_value, (InputStream)args[0] );
			}
			else if( argClass.equals( urlClass ) )
			{
				SetURL( field_value, (URL)args[0] );
			}
			else if( dateClass.isAssignableFrom( argClass ) )
			{
				SetDate( field_value, (Date)args[0] );
			}
		}
		else if( methodName.indexOf( "get" ) == 0 )
		{
			propertyName = methodName.substring( 3 );
			Field field = modelSetInterface.getField( propertyName.toUpperCase() );
			String field_value = (String)field.get(null);
			Class retClass = method.getReturnType();

			if (null == stringClass) {
			    try {
			    	stringClass = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if (null == inputStreamClass) {
			    try {
			    	inputStreamClass = Class.forName("java.io.InputStream");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			if (null == dateClass) {
			    try {
			    	dateClass = Class.forName("java.util.Date");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}

			if( retClass.equals( int.class ) )
			{
				return new Integer( GetInt( field_value ) );
			}
			else if( retClass.equals( long.class ) )
			{
				return new Long( GetLong( field_value ) );
			}
			else if( retClass.equals( float.class ) )
			{
				return new Float( GetFloat( field_value ) );
			}
			else if( retClass.equals( double.class ) )
			{
				return new Double( GetDouble( field_value ) );
			}
			else if( retClass.equals( stringClass ) )
			{
				return GetString( field_value );
			}
			else if( retClass.equals( inputStreamClass ) )
			{
				return GetInputStream( field_value );
			}
			else if( retClass.equals( dateClass ) )
			{
				return GetDate( field_value );
			}
		}
		return null;
	}
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		try{
			if( methodName.indexOf( "set" ) < 0
					&& methodName.indexOf( "get" ) < 0 )
				return invokeProxy(proxy, method, args);
			else
				return invokeModel(proxy, method, args);
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
}
