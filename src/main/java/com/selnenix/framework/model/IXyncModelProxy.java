/*
 * Acts as the invocation handler behind a dynamic proxy that implements a caller-supplied model
 * interface together with Model. Calls whose names start with "set" or "get" become typed column
 * reads and writes on the inherited IXyncModelImpl storage. The column name comes from a public
 * static String constant on the model-set interface. Every other call is forwarded by reflection
 * to a public method of this handler with the same name and parameter types. Each proxy gets its
 * own handler instance, so row state is never shared between proxies.
 */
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
	/**
	 * Interface whose public static String constants map upper-cased property names to column
	 * names.
	 */
	private Class modelSetInterface;

	private IXyncModelProxy(Class _modelSetInterface)
	{
		modelSetInterface = _modelSetInterface;		
	}

	public static synchronized Object newProxy(Class _modelSetInterface, Class _modelInterface) 
	{
		// A fresh handler is built on every call, giving each model proxy independent inherited
		// state.
		return Proxy.newProxyInstance(
						IXyncModelProxy.class.getClassLoader(),
						new Class[] { _modelInterface, Model.class },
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
			// Reflective failures are unwrapped so the caller sees the exception thrown by the
			// target method itself rather than the reflection wrapper.
			throw e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
		}
	}

	private Object invokeModel(Object proxy, Method method, Object[] args) throws Throwable
	{
		String propertyName = null;
		String methodName = method.getName();
		if( methodName.indexOf( "set" ) == 0 )
		{
			// The property is the text after the three-letter prefix, so setUserName reads
			// constant USERNAME, and that constant's value is the column passed to the typed
			// setter.
			propertyName = methodName.substring( 3 );
			Field field = modelSetInterface.getField( propertyName.toUpperCase() );
			String field_value = (String)field.get(null);
			// A null argument is treated as a String, so SetString receives null; argument types
			// with no branch below are ignored and the call returns null.
			Class argClass = args[0] == null ? String.class : args[0].getClass();
			
			if( argClass.equals( Integer.class ) )
			{
				SetInt( field_value, ((Integer)args[0]).intValue() );
			}
			else if( argClass.equals( Long.class ) )
			{
				SetLong( field_value, ((Long)args[0]).longValue() );
			}
			else if( argClass.equals( Float.class ) )
			{
				SetFloat( field_value, ((Float)args[0]).floatValue() );
			}
			else if( argClass.equals( Double.class ) )
			{
				SetDouble( field_value, ((Double)args[0]).doubleValue() );
			}
			else if( argClass.equals( String.class ) )
			{
				SetString( field_value, (String)args[0] );
			}
			else if( InputStream.class.isAssignableFrom( argClass ) )
			{
				SetInputStream( field_value, (InputStream)args[0] );
			}
			else if( argClass.equals( java.io.FileInputStream.class ) )
			{
				SetInputStream( field_value, (InputStream)args[0] );
			}
			else if( argClass.equals( URL.class ) )
			{
				SetURL( field_value, (URL)args[0] );
			}
			else if( Date.class.isAssignableFrom( argClass ) )
			{
				SetDate( field_value, (Date)args[0] );
			}
		}
		else if( methodName.indexOf( "get" ) == 0 )
		{
			propertyName = methodName.substring( 3 );
			Field field = modelSetInterface.getField( propertyName.toUpperCase() );
			String field_value = (String)field.get(null);
			// The declared return type of the interface method, not any stored value, selects
			// which typed getter runs; primitive results are boxed.
			Class retClass = method.getReturnType();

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
			else if( retClass.equals( String.class ) )
			{
				return GetString( field_value );
			}
			else if( retClass.equals( URL.class ) )
			{
				// An empty stored string maps to a null URL instead of attempting to parse it.
				return GetString( field_value ).length() == 0 ? null : new URL( GetString( field_value ) );
			}
			else if( retClass.equals( InputStream.class ) )
			{
				return GetInputStream( field_value );
			}
			else if( retClass.equals( Date.class ) )
			{
				return GetDate( field_value );
			}
		}
		// Reached by every setter and by any getter whose return type has no branch above.
		return null;
	}
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		try{
			// Any name beginning with "set" or "get" is treated as a property accessor, including
			// such methods declared on Model.
			if( methodName.indexOf( "set" ) != 0
					&& methodName.indexOf( "get" ) != 0 )
				return invokeProxy(proxy, method, args);
			else
				return invokeModel(proxy, method, args);
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
}
