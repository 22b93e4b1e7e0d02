package com.selnenix.framework.model;

import com.ibatis.sqlmap.engine.scope.ErrorContext;
import com.ixync.IXyncDataRow;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;

public class IXyncModelSetProxy extends IXyncModelSetImpl implements ModelSet,
		InvocationHandler {

	/**
	 * Model set interface
	 */
	private Class modelSetInterface;
	/**
	 * Model interface
	 */
	private Class modelInterface;

	/**
	 * Model 인터페이스 GenericInvocationHandler
	 */
	static Class cachedGenericHandlerClass;
	
	/**
	 * 생성자
	 */
	private IXyncModelSetProxy(Class setClass, Class modelClass) {
		this.modelSetInterface = setClass;
		this.modelInterface = modelClass;
	}

	/**
	 * 생성
	 */
	public synchronized static Object newProxy(Class setClass, Class modelClass)
			throws Exception {

		ClassLoader loader = null;
		if (cachedGenericHandlerClass == null) {
			try {
				cachedGenericHandlerClass = Class
						.forName("com.selnenix.framework.proxy.GenericInvocationHandler");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

		loader = cachedGenericHandlerClass.getClassLoader();

		return Proxy.newProxyInstance(loader, new Class[] { setClass },
				new IXyncModelSetProxy(setClass, modelClass));
	}

	public String[] GetProperties() throws Exception {
		Field field = modelSetInterface.getField("PROPERTY_LIST");
		return (String[]) field.get(null);
	}

	public String GetSetName() throws Exception {
		Field field = modelSetInterface.getField("SET_NAME");
		return (String) field.get(null);
	}
	
	public double[] GetSizes() throws Exception {
		Field field = modelSetInterface.getField("SIZE_LIST");
		return (double[]) field.get(null);
	}
	
	public int[]  GetTypes() throws Exception {
		try{
		Field field = modelSetInterface.getField("TYPE_LIST");
		return (int[])field.get(null);
		} catch(Exception e){
			return null;
		}
	}
	
	public int[]  GetKeyTypes() throws Exception {
		try{
		Field field = modelSetInterface.getField("KEY_TYPE_LIST");
		return (int[])field.get(null);
		} catch(Exception e){
			return null;
		}
	}

	/*
	 * ModelSet Impl 호출
	 * 
	 */
	private Object invokeProxy(Object proxy, Method method, Object[] args)
			throws Throwable {
		
		String methodName = method.getName();
		
		Class [] methodParamClass = method.getParameterTypes();		
		if(methodParamClass ==null)
			methodParamClass  = new Class[0];
		Method methodSetImpl = ((Class)this.getClass()).getMethod(methodName, methodParamClass);
		
		return methodSetImpl.invoke(this, args);

	}

	/*
	 * ModelSetImpl 호출
	 * 
	 */
	private Object invokeModelSet(Object proxy, Method method, Object[] args)
			throws Throwable {

		Model returnValue = null;
		
		Class returnClazz = method.getReturnType();
		
		String methodName = method.getName();
		
		if (!returnClazz.equals(void.class)) {
			
			if(methodName.equals("getRow") && args[0] instanceof Object) 
				return getRow( args[0], ((Integer)args[1]).intValue() );
			
			if (returnClazz.equals(modelInterface)) {
				//새로운 model 생성
			
				Class[] attrParam = method.getParameterTypes();
				if( attrParam.length > 0 ){
					return getRow((Model) IXyncModelProxy.newProxy(
							modelSetInterface, modelInterface), ((Integer)args[0]).intValue());
				}else{
					
					try {
						return newRow((Model) IXyncModelProxy.newProxy(
											modelSetInterface, modelInterface));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				// Model array interface
				
				IXyncDataRow [] gdatarow = dataSet.getDataRows();
				Object arrObject =  Array.newInstance(modelInterface, getCnt());


				for (int i = 0; i < getCnt(); i++) {
					returnValue = (Model) IXyncModelProxy.newProxy(modelSetInterface,
							modelInterface);
					
					returnValue.bind(dataSet, gdatarow[i] );
					Array.set(arrObject, i, returnValue);
				}

				return arrObject;
			}
		} else {
			if (methodName.equals("appendRow")) {
				if (args != null && args.length > 0 && args[0] instanceof Model ) {
					this.appendRow((Model) args[0]);
				}else if (args != null && args.length == 2 
						  && args[0] instanceof HashMap && args[1] instanceof ErrorContext) {
					this.appendRow((HashMap) args[0], (ErrorContext) args[1]);
				}else if (args != null && args.length > 0 && args[0] instanceof HashMap ) {
					this.appendRow((HashMap) args[0]);
				}

			} else if (methodName.equals("appendRows")) {
				
				if (args != null && args.length > 0 && args[0] instanceof Collection  ) {
					this.appendRows((Collection)args[0]);					
				}else if (method.getParameterTypes()[0].isArray()) {
					this.appendRows((Object[])args[0]);					
				}
				
			} else if (methodName.equals("bind")) {
				
				if (args.length==2 && args[0] instanceof ModelCMD) {
					this.bind((ModelCMD) args[0], (String) args[1]);
				} else if (args.length==1 && args[0] instanceof ModelCMD) {
					this.bind((ModelCMD) args[0]);
				}
				
			} else if (args != null && args.length > 0 && args[0] instanceof Model ) {
				this.appendRow((Model) args[0]);
			}
		}

		return null;
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {

		try {

			Object ret = invokeProxy(proxy, method, args);			
			return ret;

		} catch (Exception e) {
			// proxy 재정의 method call
			return invokeModelSet(proxy, method, args);
		}
	}

}
