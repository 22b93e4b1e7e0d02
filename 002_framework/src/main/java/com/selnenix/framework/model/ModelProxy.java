package com.selnenix.framework.model;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Date;

public class ModelProxy extends ModelImpl implements Model, InvocationHandler
{
	/*
	 * Constructor
	 */
	private ModelProxy( Class in_set )
	{
		modelSetInterface = in_set;
	}

	/*
	 * ModelProxy를 생성하고 ModelSet 인터페이스와 연결한다.
	 */
	public synchronized static Object newProxy( Class in_set, Class in_model ) {
		Class proxyClass = null;
		if(ModelProxy.modelProxyClass == null){
			try {
				proxyClass = Class.forName("com.selnenix.framework.model.ModelProxy");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			modelProxyClass = proxyClass;
		}else{
			proxyClass = modelProxyClass;
		}
        return Proxy.newProxyInstance( proxyClass.getClassLoader(),
                        new Class[] {
                                                        in_model, 
                                 (modelClass == null) ? (modelClass = Model.class) : modelClass
                        },
                        new ModelProxy( in_set ) );
	}
    
	/*
	 * ModelProxy의 Invoke를 실행한다. 
	 * 일반적인 Proxy는 invoke를 실행하면 ModelProxy의 
	 * parent인 ModelImpl에 정의된 메소드를 찾는다.
	 */
    private Object invokeProxy(Object proxy, Method method, Object[] args) throws Throwable {
    	try{
			Method mthd = null;
			Class cls = getClass();
			Class[] parameterTypes = method.getParameterTypes();
			if(args != null){
				mthd = cls.getMethod(method.getName(), parameterTypes);
			}else{
				mthd = cls.getMethod(method.getName());
			}
			return mthd.invoke(this,args );
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
    }
	
	/*
	 * Model의 get/set 메소드를 ModelSet 인터페이스의 필드 값으로 처리한다.
	 */        
    private Object invokeModel(Object proxy, Method method, Object[] args) throws Throwable {        
        String  propName	  	= null;
        Field   field			= null;
        String  field_value		= null;
        
        Class cls = null;		        
		String methodName = method.getName();
		if(methodName.indexOf("set") == 0){ 
			propName = methodName.substring(3);
			field = modelSetInterface.getField( propName.toUpperCase() );	
			field_value = (String)field.get( null );								
							
			if(field == null){
				throw new Exception(modelSetInterface.getName() + " 인터페이스에 " + propName.toUpperCase() + " field가 없습니다" );
			}
			
			cls = args[0].getClass();			
			if(cls.equals((integerClass == null) ? (integerClass = Integer.class) : integerClass)) {
				SetInt( (String)field_value, ((Integer)args[0]).intValue() );
			}
			else if(cls.equals((longClass == null) ? (longClass = Long.class) : longClass)){
				SetLong( (String)field_value, ((Long)args[0]).longValue() );
			}
			else if(cls.equals((floatClass == null) ? (floatClass = Float.class) : floatClass)){
				SetFloat( (String)field_value, ((Float)args[0]).floatValue() );
			}
			else if(cls.equals((doubleClass == null) ? (doubleClass = Double.class) : doubleClass)){
				SetDouble( (String)field_value, ((Double)args[0]).doubleValue() );
			}
			else if(cls.equals((stringClass == null) ? (stringClass = String.class) : stringClass)){
				SetString( (String)field_value, (String)args[0] );
			}
			else if(cls.equals((inputStreamClass == null) ? (inputStreamClass = InputStream.class) : inputStreamClass)){
				SetInputStream( (String)field_value, (InputStream)args[0] );
			}
			else if(cls.equals((fileInputStreamClass == null) ? (fileInputStreamClass = FileInputStream.class) : fileInputStreamClass)){
				SetInputStream( (String)field_value, (InputStream)args[0] );
			}	
			else if(cls.equals((urlClass == null) ? (urlClass = URL.class) : urlClass)){
				SetURL( (String)field_value, (URL)args[0] );
			}
			else if(cls.equals((dateClass == null) ? (dateClass = java.util.Date.class) : dateClass)){
				SetDate( (String)field_value, (Date)args[0] );
			}						
			return null;
		}
		else if(methodName.indexOf("get") == 0){
			propName = methodName.substring(3);
			field = modelSetInterface.getField( propName.toUpperCase() );	
			field_value = (String)field.get( null );
			if(field == null){
				throw new Exception(modelSetInterface.getName() + " 인터페이스에 " + propName.toUpperCase() + " field가 없습니다" );
			}
			
			cls = method.getReturnType();
			if(cls.equals(Integer.TYPE)) {
				return new Integer( GetInt( (String)field_value ) );
			}
			else if(cls.equals(Long.TYPE)) {
				return new Long( GetLong( (String)field_value ) );
			}
			else if(cls.equals(Float.TYPE)) {
				return new Float( GetFloat( (String)field_value ) );
			}
			else if(cls.equals(Double.TYPE)) {
				return new Double( GetDouble( (String)field_value ) );
			}
			else if(cls.equals((stringClass == null) ? (stringClass = java.lang.String.class) : stringClass)) {
				return GetString( (String)field_value );
			}
			else if(cls.equals(((inputStreamClass == null) ? (inputStreamClass = InputStream.class) : inputStreamClass))) {
				return GetInputStream( (String)field_value );
			}	
			else if(cls.equals((dateClass == null) ? (dateClass = java.util.Date.class) : dateClass)){
				return GetDate( (String)field_value );
			}
		}
		
		return null;
	}
	
	/**
	 * 메소드 invoke를 처리한다.
	 */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();	
		try{
			if(methodName.indexOf("set") < 0 && methodName.indexOf("get") < 0){
				return invokeProxy(proxy, method, args);
			}
			return invokeModel(proxy, method, args);
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
    }

	private Class modelSetInterface;

	static Class modelProxyClass;
	static Class modelClass;
	static Class integerClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class stringClass;
	static Class inputStreamClass;
	static Class fileInputStreamClass;
	static Class urlClass;
	static Class dateClass;
}
