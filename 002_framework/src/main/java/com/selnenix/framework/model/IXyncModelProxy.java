package com.selnenix.framework.model;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Date;

public class IXyncModelProxy extends IXyncModelImpl implements Model, InvocationHandler { /**
	 * Model set interface
	 */
	private Class modelSetInterface;
    static Class cachedProxyClass;
    static Class cachedModelClass;
    static Class cachedIntegerClass;
    static Class cachedLongClass;
    static Class cachedFloatClass;
    static Class cachedDoubleClass;
    static Class cachedStringClass;
    static Class cachedInputStreamClass;
    static Class	cachedFileInputStreamClass;
    static Class cachedUrlClass;
    static Class cachedDateClass;
    
    /**
	 * 생성자
	 */
	private IXyncModelProxy(Class className) {
		this.modelSetInterface = className;
	}

	/**
	 * 생성
	 */
	public synchronized static Object newProxy(Class className, Class modelInterfaceName) {
		
		Class	proxyClass = null;
		
		if (cachedProxyClass == null) {

			try {
				cachedProxyClass = Class.forName("com.selnenix.framework.model.IXyncModelProxy");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		proxyClass = cachedProxyClass;

		return Proxy.newProxyInstance(proxyClass.getClassLoader(), new Class[] { modelInterfaceName,
						((cachedModelClass == null) ? (cachedModelClass = Model.class) : cachedModelClass) }, new IXyncModelProxy(
				className));
	}

	private Object invokeProxy(Object proxy, Method method, Object[] args)
			throws Throwable {

		try {

			Method methodProxy = null;
			
			Class targetClass = (Class)this.getClass();
			Class[] methodParamClass = method.getParameterTypes();
			
			if(args!=null){
				methodProxy = targetClass.getMethod(method.getName(), methodParamClass );
			}else{
				methodProxy = targetClass.getMethod(method.getName());
			}

			return methodProxy.invoke(this, args);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Object invokeModel(Object proxy, Method method, Object[] args)
			throws Throwable {
		
		String fieldNmImpl = null;

		String methodName = method.getName();

		// setter 호출
		if (methodName.indexOf("set") == 0) {

			fieldNmImpl = methodName.substring("set".length());

			Field propertyInfo = modelSetInterface.getField(fieldNmImpl.toUpperCase());
			String columnNm = (String) propertyInfo.get(null);

			if (propertyInfo == null) {

				throw (new Exception(modelSetInterface.getName() + " 인터페이스에 "
						+ fieldNmImpl.toUpperCase() + " field가 없습니다"));
			}
			
			Class argClazz = args[0].getClass();
						
			if (argClazz.equals((cachedIntegerClass == null) ? (cachedIntegerClass = Integer.class)
							: cachedIntegerClass)) {
				SetInt(columnNm, ((Integer) args[0]).intValue());
			} else if (argClazz.equals((cachedLongClass == null) ? (cachedLongClass = Long.class)
							: cachedLongClass)) {
				SetLong(columnNm, ((Long) args[0]).longValue());
			} else if (argClazz.equals((cachedFloatClass == null) ? (cachedFloatClass = Float.class)
							: cachedFloatClass)) {
				SetFloat(columnNm, ((Float) args[0]).floatValue());
			} else if (argClazz.equals((cachedDoubleClass == null) ? (cachedDoubleClass = Double.class)
							: cachedDoubleClass)) {
				SetDouble(columnNm, ((Double) args[0]).doubleValue());
			} else if (argClazz.equals((cachedStringClass == null) ? (cachedStringClass = String.class)
							: cachedStringClass)) {
				SetString(columnNm, (String) args[0]);
			} else if (argClazz.equals((cachedInputStreamClass == null) ? (cachedInputStreamClass = InputStream.class)
							: cachedInputStreamClass)) {
				SetInputStream(columnNm, (InputStream) args[0]);
			} else if (argClazz.equals((cachedFileInputStreamClass == null) ? (cachedFileInputStreamClass = java.io.FileInputStream.class)
							: cachedFileInputStreamClass)) {
				SetInputStream(columnNm, (InputStream) args[0]);
			} else if (argClazz.equals((cachedUrlClass == null) ? (cachedUrlClass = URL.class)
							: cachedUrlClass)) {
				SetURL(columnNm, (URL) args[0]);
			} else if (argClazz.equals((cachedDateClass == null) ? (cachedDateClass = Date.class)
							: cachedDateClass)) {
				SetDate(columnNm, (Date) args[0]);
			}

		} else if (methodName.indexOf("get") == 0) {

			fieldNmImpl = methodName.substring("get".length());

			Field propertyInfo = modelSetInterface.getField(fieldNmImpl.toUpperCase());
			String columnNm = (String) propertyInfo.get(null);

			if (propertyInfo == null) {

				throw (new Exception(modelSetInterface.getName() + " 인터페이스에 "
						+ fieldNmImpl.toUpperCase() + " field가 없습니다"));
			}

			Class returnClazz = method.getReturnType();
			
			if (returnClazz.equals(int.class)) {
				return new Integer(this.GetInt(columnNm));
			} else if (returnClazz.equals(long.class)) {
				return new Long(this.GetLong(columnNm));
			} else if (returnClazz.equals(float.class)) {
				return new Float(this.GetFloat(columnNm));
			} else if (returnClazz.equals(double.class)) {
				return new Double(this.GetDouble(columnNm));
			} else if (returnClazz.equals((cachedStringClass == null) ? (cachedStringClass = String.class)
							: cachedStringClass)) {
				return this.GetString(columnNm);
			} else if (returnClazz.equals((cachedInputStreamClass == null) ? (cachedInputStreamClass = InputStream.class)
							: cachedInputStreamClass)) {
				return this.GetInputStream(columnNm);
			} else if (returnClazz.equals((cachedDateClass == null) ? (cachedDateClass = Date.class)
							: cachedDateClass)) {
				return this.GetDate(columnNm);
			}
		}
		return null;
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		
		String methodName = method.getName();
		
		try {
			
		if( methodName.indexOf("set")<0 && methodName.indexOf("get")<0 ){
			return invokeProxy(proxy, method, args);
		}else{
			 return invokeModel(proxy, method, args);
		 }
		
		} catch(Exception e){
				e.printStackTrace();
				throw e;
		}
						
	}
}
