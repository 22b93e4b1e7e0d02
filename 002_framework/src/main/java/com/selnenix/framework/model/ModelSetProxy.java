package com.selnenix.framework.model;

import com.gauce.GauceDataRow;
import com.ibatis.sqlmap.engine.scope.ErrorContext;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;

public class ModelSetProxy extends ModelSetImpl implements ModelSet, 
                                            InvocationHandler
{
 	/*
	 * Constructor
	 */	
    private ModelSetProxy( Class in_set, Class in_model ) {
    	modelSetInterface = in_set;
    	modelInterface	  = in_model;
    }
    
	/*
	 * ModelSetProxy를 생성하고 ModelSetImpl와 연결한다.
	 */
	public synchronized static Object newProxy( Class in_set, Class in_model ) throws Exception
	{
		Class cls = genericInvocationHandlerClass;
   		if(cls == null){
			try {
				cls = Class.forName("com.selnenix.framework.proxy.GenericInvocationHandler");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}	  
			genericInvocationHandlerClass = cls;
		}
		return Proxy.newProxyInstance(
                        cls.getClassLoader(),
                        new Class[] { in_set },
                        new ModelSetProxy( in_set, in_model ) );
	}	

	public String[] GetProperties() throws Exception {
		Field field = modelSetInterface.getField( "PROPERTY_LIST" );              
		return (String[])field.get( null );
	}
	
	public String GetSetName() throws Exception {
		Field field = modelSetInterface.getField( "SET_NAME" );              
		return (String)field.get( null );
	}

	public int[] GetTypes() throws Exception {		
		try{
			Field field = modelSetInterface.getField( "TYPE_LIST" );              
			return (int[])field.get( null );
		}catch(Exception e){}
		return null;
	}
	
	public int[] GetKeyTypes() throws Exception {				
		try{		
			Field field = modelSetInterface.getField( "KEY_TYPE_LIST" );              
			return (int[])field.get( null );
		}catch(Exception e){}
		return null;
	}	
	
	
	public double[] GetSizes() throws Exception {
		Field field = modelSetInterface.getField( "SIZE_LIST" );              
		return (double[])field.get( null );
	}
		
	/*
	 * ModelSetProxy(ModelSetImpl)에 정의된 같은 이름의 메소드를 찾아 실행한다.
	 */
    private Object invokeProxy(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		Method mthd = null;
		Class cls = getClass();
		Class[] parameterTypes = method.getParameterTypes();
		if(parameterTypes == null){
			parameterTypes = new Class[0];
		}
		mthd = cls.getMethod(methodName, parameterTypes );		
		return mthd.invoke(this, args );
    }
    
	/*
	 * ModelSetProxy의 Invoke를 실행한다.(ModelSetProxy형태일 경우에만 사용)
	 */    
    private Object invokeModelSet(Object proxy, Method method, Object[] args) throws Throwable {
		Class cls = null;		

		cls = method.getReturnType();
		String methodName = method.getName();
		if(cls.equals(Void.TYPE)){ 
			if(methodName.equals("appendRow")){
				if(args != null && args.length > 0 && args[0] instanceof Model){
					appendRow( (Model)args[0] );
				}else if(args != null && args.length == 2 && args[0] instanceof HashMap && args[1] instanceof ErrorContext){
					appendRow( (HashMap)args[0], (ErrorContext)args[1] );
				}else if(args != null && args.length > 0 && args[0] instanceof HashMap){
					appendRow( (HashMap)args[0] );	
				}
			}else if(methodName.equals("appendRows") ){
				if(args != null && args.length > 0 && args[0] instanceof Collection){
					appendRows( (Collection)args[0] );
				}else if(method.getParameterTypes()[0].isArray()){
					appendRows( (Object[])args[0] );
				}
			}else if(methodName.equals("bind")){
				if(args.length == 2 && args[0] instanceof ModelCMD){
					bind( (ModelCMD)args[0], (String)args[1] );
				}else if(args.length == 1 && args[0] instanceof ModelCMD){
					bind( (ModelCMD)args[0] );
				}
			}
			else{
				if(args != null && args.length > 0 && args[0] instanceof Model){
					appendRow( (Model)args[0] );
				}
			}
		}
		else{
			if(methodName.equals("getRow") ){
				if(args[0] instanceof Object){
					return getRow( (Object)args[0], ((Integer)args[1]).intValue() );
				}
			}
			
			if(cls.equals(modelInterface))
			{
				Class[] parameterTypes = method.getParameterTypes();
				if(parameterTypes.length > 0){
					return getRow( (Model)ModelProxy.newProxy(modelSetInterface, modelInterface), ((Integer)args[0]).intValue() );
				}
				else{
					try{
						return newRow((Model)ModelProxy.newProxy(modelSetInterface, modelInterface));
					}catch(Exception e){e.printStackTrace();}
				}
			}
			else
			{
				GauceDataRow[] rows = dataSet.getDataRows();
				Object ret = Array.newInstance(modelInterface, getCnt());
				for(int i=0; i < getCnt(); i++){
					Model m = (Model)ModelProxy.newProxy(modelSetInterface, modelInterface);
					m.bind(dataSet, rows[i]);
					Array.set(ret, i, m );
				}
				return ret;
			}	
		}
		return null;
    }
    
	/*
	 * 메소드 invoke를 처리한다.
	 */        
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    	try{
    		return invokeProxy(proxy, method, args);
    	}catch(Exception e){}
    	// 구현 클래스에서 처리하지 못한 메소드는 인터페이스 규칙으로 처리한다.
    	return invokeModelSet(proxy, method, args);
    }
	
	private Class modelSetInterface;
	private Class modelInterface;
	static Class genericInvocationHandlerClass;
}
