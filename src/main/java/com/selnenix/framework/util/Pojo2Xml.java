package com.selnenix.framework.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.jdom.Element;

public class Pojo2Xml {

	
	/**
	 * POJO 객체나 Parameter Type에 따라 그에 맞는 형태의 Method로 redirecting한다.
	 * @param target
	 * @return
	 */
	public Element makeXML(Object target)
	{
		// A single object, or a Collection or array of one, yields that object's element itself
		// with no plural wrapper.
		Element root = null;
		if(target instanceof Collection)
			root = makeElements(((Collection)target).toArray());		
		else if(target instanceof Object[])
			root = makeElements((Object[])target);
		else
		{
			Object[] objs = {target};
			root = makeElements(objs);
		}
		
		return root;
	}
	
	/**
	 * dataObj[] 형태의 객체가(Collection과 Object[] 형태로 갯수가 많을 경우) 생성되어짐을 의미한다.
	 * @param target
	 * @return
	 */
	protected Element makeElements(Object[] target)
	{
		// The wrapper is the element name plus "s". An empty array falls back to its component
		// type, and a null first element throws.
		Element result = new Element(getElementName(target.length > 0 ? target[0].getClass() : target.getClass().getComponentType()) + "s");
		
		for(int i=0;i < target.length;i++)
		{
			Object dataObject = target[i];
			
			// For an ordinary object makePropertyElement ignores this element and builds its own;
			// it is used only for strings, primitives and arrays.
			Element root = new Element(getElementName(dataObject.getClass()));
			Element child = makePropertyElement(dataObject,root);
			
			
			// Object[] 형태의 객체가 하나인 경우이므로 makeElement()의 결과를 다시 전달하여야 하므로 return 이 이곳에 존재한다.
			if(target.length == 1)
				return child;
			
			result.addContent(child);
		}
		return result;
	}
	
	/** 
	 * Value Object 에 관한 Element Name을 생성
	 * @param c
	 */
	protected String getElementName(Class c)
	{
		Class clazz = ClassUtils.getClass(c);
		return ClassUtils.getClassName(clazz);
	}
	
	/**
	 * Normal Element에 property를 적용시켜주는 method.<br>
	 * return 된 결과를 array element에 다시 적용시켜 array안에 property element 값을 적용시킨다.<br>
	 * @param target
	 * @param parent
	 * @return
	 */
	protected Element makePropertyElement(Object target,Element parent)
	{
		// element 가 prarent 일때를 대비해서 인자에 parent를 두고 call by reference 에 의한 값만 변경 후 리턴과 call by value로 변경 후 리턴 모두 처리할 수 있도록 만드는 유연한 코딩을 위해 이렇게 parent를 받아 리턴시키는함.
		if(target != null)
		{
			if(ClassUtils.isStringOrPrimitiveOrPrimitiveWrapper(target))
				parent = makePrimitivePropertyElement(target,parent);
			else if(target.getClass().isArray())
				parent = makeArrayPropertyElement(target,parent);
			else
				parent = makeNormalObjectElement(target);
		}
		
		// A null target returns the given element unchanged, so it ends up empty.
		return parent;
	}
	
	/**
	 * 스트링 값 또는 primitive type에 대한 element를 리턴. object str 값의 특수문자에 대한 처리가 이루어지지 않았음
	 * @param obj
	 * @param ele
	 * @return
	 */
	protected Element makePrimitivePropertyElement(Object obj,Element ele)
	{
		/** may encode the text here for cr **/
		return ele.setText(obj.toString());
	}
	
	/**
	 * target Object가 Array처리에 관해 일련의 처리를 담당해주는 method
	 * @param target
	 * @param parent
	 * @return
	 */
	protected Element makeArrayPropertyElement(Object target,Element parent)
	{
		Object[] targets = null;
		
		// Primitive arrays are boxed first so that one loop handles every array kind.
		if(target.getClass().getComponentType().equals(boolean.class))
		{
			boolean[] prim = (boolean[]) target;
			Boolean[] obj = new Boolean[prim.length];
			for(int i=0;i<obj.length;i++)
				obj[i] = new Boolean(prim[i]);
			
			targets = obj;
		}else if(target.getClass().getComponentType().equals(int.class)
				){
			int[] prim = (int[]) target;
			Integer[] obj = new Integer[prim.length];
			for(int i=0;i<obj.length;i++)
				obj[i] = new Integer(prim[i]);
			
			targets = obj;
		}else if(target.getClass().getComponentType().equals(long.class)
				){
			long[] prim = (long[]) target;
			Long[] obj = new Long[prim.length];
			for(int i=0;i<obj.length;i++)
				obj[i] = new Long(prim[i]);
			
			targets = obj;
		}else if(target.getClass().getComponentType().equals(float.class)
				){
			float[] prim = (float[]) target;
			Float[] obj = new Float[prim.length];
			for(int i=0;i<obj.length;i++)
				obj[i] = new Float(prim[i]);
			
			targets = obj;
		}else if(target.getClass().getComponentType().equals(double.class)
				){
			double[] prim = (double[]) target;
			Double[] obj = new Double[prim.length];
			for(int i=0;i<obj.length;i++)
				obj[i] = new Double(prim[i]);
			
			targets = obj;
		}else if(target.getClass().getComponentType().isPrimitive()
				){
			// byte[], char[], short[]
			Object[] obj = new Object[Array.getLength(target)];
			for(int i=0;i<obj.length;i++)
				obj[i] = Array.get(target, i);
			
			targets = obj;
		}else{
			targets = (Object[]) target;
		}
		
		// Drops the last character, so "Items" from makePropertyByMethodName gives child "Item".
		String childName = parent.getName().substring(0,parent.getName().length()-1);
		for(int i=0;i< targets.length;i++)
		{
			Element child = new Element(childName);
			Element reChild = makePropertyElement(targets[i],child);
			parent.addContent(reChild);
		}
		
		return parent;
	}
	
	/**
	 * 그 외 객체 클래스형에 대한 element를 return.<br>
	 * public method 마다 returnObjectElement의 결과를 하위 element로 추가한다.<br>
	 * @param target
	 * @return
	 */
	protected Element makeNormalObjectElement(Object target)
	{
		Class targetClass = ClassUtils.getClass(target.getClass());
		Class klass = ClassUtils.getClass(targetClass);
		String className = ClassUtils.getClassName(klass);
		Element root = new Element(className);
		
		Method[] methods = targetClass.getMethods();

		try {
			for(int i=0;i < methods.length;i++)
			{		
				Element child = returnObjectElement(target,methods[i]);
					
				if(child != null)
					root.addContent(child);
		
			}
		} catch (Exception e) {
			// Any getter failure aborts the whole conversion as an unchecked exception.
			throw new RuntimeException(e);
		}
		
		return root;
	}
	
	protected Element returnObjectElement(Object target,Method method) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{	
		Object result = null;
		Element child;
		
		child = makePropertyByMethodName(method);
		// null marks a method that is not a property, so it is neither invoked nor added.
		if(child==null)
			return null;
			
		// The getter is invoked with no arguments.
		result = method.invoke(target,new Object[0]);
		
		child = makePropertyElement(result,child);
		
		return child;
	}
	
	/**
	 * Element 이름을 setter-getter의 이름에 따라 만들어 주기 위해 사용되며 multiple일 경우 getter method의 접미사 "s"를 붙여 element의 이름에 붙여 return한다.
	 * @param method
	 * @return
	 */
	protected Element makePropertyByMethodName(Method method)
	{
		String argName = ClassUtils.getPropertyNameByMethodName(method);
		
		if(argName == null)
			return null;		
		
		Class returnType = method.getReturnType();
		
		// The "s" added here is what makeArrayPropertyElement strips to name each item.
		if(returnType.isArray())
			return new Element(argName + "s");
		else
			return new Element(argName);
	}
}
