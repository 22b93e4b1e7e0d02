/*
 * Acts as the invocation handler behind a dynamic proxy for a model-set interface whose public
 * static constants describe the set: its property list, set name, sizes, types and key types. For
 * each call, invoke first looks for a public method on this handler with the same name and
 * parameter types. Only when no such method exists does it fall back to invokeModelSet, which
 * chooses an operation from the method name, its return type and the runtime types of the
 * arguments. Rows are handed out as new IXyncModelProxy instances of the model interface that are
 * bound to this set's data.
 */
package com.selnenix.framework.model;

import com.ibatis.sqlmap.engine.scope.ErrorContext;
import com.ixync.IXyncDataRow;
import com.selnenix.framework.proxy.GenericInvocationHandler;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class IXyncModelSetProxy extends IXyncModelSetImpl implements ModelSet, InvocationHandler
{
	private Class modelSetInterface;
	/**
	 * Row interface used both as the element type of returned arrays and as the interface each row
	 * proxy implements.
	 */
	private Class modelInterface;

	private IXyncModelSetProxy(Class _modelSetInterface, Class _modelInterface)
	{
		modelSetInterface = _modelSetInterface;
		modelInterface = _modelInterface;
	}

	public static synchronized Object newProxy(Class _modelSetInterface, Class _modelInterface) throws Exception
	{
		return Proxy.newProxyInstance(
						GenericInvocationHandler.class.getClassLoader(),
						new Class[] { _modelSetInterface },
						new IXyncModelSetProxy(_modelSetInterface, _modelInterface) );
	}

	public String[] GetProperties() throws Exception
	{
		Field field = modelSetInterface.getField( "PROPERTY_LIST" );
		return (String[])field.get(null);
	}
	
	public String GetSetName() throws Exception
	{
		Field field = modelSetInterface.getField( "SET_NAME" );
		return (String)field.get(null);
	}

	public double[] GetSizes() throws Exception
	{
		Field field = modelSetInterface.getField( "SIZE_LIST" );
		return (double[])field.get(null);
	}
	
	/**
	 * Throws NoSuchMethodException when this handler has no matching public method, which invoke
	 * uses as the signal to fall back to name-based dispatch.
	 */
	private Object invokeProxy(Object proxy, Method method, Object[] args) throws Throwable
	{
		String methodName = method.getName();
		Class[] paramTypes = method.getParameterTypes();
		if( paramTypes == null)
			paramTypes = new Class[ 0 ];

		Method modelSetMethod
			= getClass().getMethod( methodName, paramTypes );
		return modelSetMethod.invoke( this, args );
	}

	private Object invokeModelSet(Object proxy, Method method, Object[] args) throws Throwable
	{
		Class returnType = method.getReturnType();
		String methodName = method.getName();

		if( !returnType.equals( void.class ) )
		{
			// Matches only when the method is named getRow, takes two arguments and the first
			// argument is non-null; the second argument is taken as the row index.
			if( methodName.equals( "getRow" ) && args.length == 2
					&& args[0] instanceof Object ){
				return getRow( args[0], ((Integer)args[1]).intValue() );
				}
			else if( returnType.equals( modelInterface ) )
			{
				Class[] argTypes = method.getParameterTypes();
				if( argTypes.length > 0 )
				{
					// A row accessor that takes an argument treats the first argument as the row
					// index and fills a fresh row proxy from that row.
					return getRow(
							(Model)IXyncModelProxy.newProxy( modelSetInterface, modelInterface )
							, ((Integer)args[0]).intValue() );
				}
				else
				{
					try {
						// A row accessor with no arguments creates a new row through a fresh
						// proxy.
						return newRow(
								(Model)IXyncModelProxy.newProxy( modelSetInterface, modelInterface ) );
					}catch( Exception e ){
						e.printStackTrace();
						throw e;
					}
				}
			}
			else
			{
				// Any other non-void return type is answered with an array of row proxies. For
				// example, if getCnt() is 3, the array holds three proxies bound to rows[0]
				// through rows[2]. The data set must therefore hold at least getCnt() rows.
				IXyncDataRow[] rows = dataSet.getDataRows();
				Object arrObject
					= Array.newInstance( modelInterface, getCnt() );
				for (int i = 0;i < getCnt(); i++) {
					Model model = (Model)IXyncModelProxy.newProxy( modelSetInterface, modelInterface );
					model.bind( dataSet, rows[i] );
					Array.set( arrObject, i, model );
				}
				return arrObject;
			}
		}

			// A void method falls through to this point and is dispatched by its name; when no
			// pattern matches, the call does nothing and returns null.
			if( methodName.equals( "appendRow" ) )
			{
				// Checks run in order: a Model, then a HashMap (other Map types do not match),
				// then a HashMap or any non-null object paired with an ErrorContext.
				if( args != null
				&& args.length == 1
				&& args[0] instanceof Model )
					appendRow( (Model)args[0] );
				else if( args != null
				&& args.length == 1
				&& args[0] instanceof HashMap )
					appendRow( (Map)args[0] );
				else if( args != null
				&& args.length == 2
				&& args[0] instanceof HashMap 
				&& args[1] instanceof ErrorContext)
					appendRow( (Map)args[0], (ErrorContext)args[1] );
				else if( args != null
				&& args.length == 2
				&& args[0] instanceof Object 
				&& args[1] instanceof ErrorContext)
					appendRow( args[0], (ErrorContext)args[1] );
			}
			else if( methodName.equals( "appendRows" ) )
			{
				// Accepts either a Collection or, when the first declared parameter is an array,
				// an object array.
				if( args != null && args.length > 0
				&& args[0] instanceof Collection )
					appendRows( (Collection)args[0] );
				else if( method.getParameterTypes()[0].isArray() )
					appendRows( (Object[])args[0] );
			}
			else if( methodName.equals( "bind" ) )
			{
				// Calls with two arguments pass the second argument to bind as a String.
				if( args.length == 2
				&& args[0] instanceof ModelCMD )
					bind( (ModelCMD)args[0], (String)args[1] );
				else if( args.length == 1
				&& args[0] instanceof ModelCMD )
					bind( (ModelCMD)args[0] );
			}		
			else if( args != null && args.length > 0
				&& args[0] instanceof Model )
				appendRow( (Model)args[0] );
		return null;
	}
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		 try{
			 return invokeProxy(proxy, method, args);
		 }catch(NoSuchMethodException e){
			 return invokeModelSet(proxy, method, args);
		 }catch(InvocationTargetException e){
			 // Unwraps the reflection wrapper so the caller sees the exception thrown by the
			 // handler's own method.
			 throw e.getTargetException();
		 }
	}

	public int[] GetTypes() throws Exception {
		// Unlike GetProperties, GetSetName and GetSizes, this returns null instead of throwing
		// when the constant is absent or has the wrong type.
		try{
			Field field = modelSetInterface.getField( "TYPE_LIST" );
			return (int[])field.get(null);
		}catch(Exception e){
			return null;
		}
	}

	public int[] GetKeyTypes() throws Exception {
		// Like GetTypes, this returns null when the constant is absent or has the wrong type.
		try{
			Field field = modelSetInterface.getField( "KEY_TYPE_LIST" );
			return (int[])field.get(null);
		}catch(Exception e){
			return null;
		}
	}
}
