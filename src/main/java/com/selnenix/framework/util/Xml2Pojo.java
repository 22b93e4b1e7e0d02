/*
 * Populates a Java object graph from an XML document by reflection. getDocument parses the stream
 * with JDOM, then convert2POJO walks the target: arrays are filled element by element, and other
 * objects have each public set* method fed a value found by an XPath relative to the current
 * element. The setter's parameter type picks the route: arrays, single String/primitive/wrapper
 * values, or nested objects, which are created (as proxies for interfaces) and filled by recursing
 * into convert2POJO. A failure for one setter is printed and only that setter is skipped.
 */
package com.selnenix.framework.util;

import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.proxy.GenericInvocationHandler;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class Xml2Pojo {
	public Object getPOJOFromXML(AppConfig conf, InputStream is)  {
		
		// The argument object held by conf is filled in place and that same instance is returned.
		Object argObject = conf.getArgumentObject();
		return getPOJOFromXML(argObject, is);
	}

	public Object getPOJOFromXML(Object object, InputStream is)  {
		Document doc = getDocument(is);
		convert2POJO(object, doc.getRootElement());
		return object;
	}
	
	public Document getDocument(InputStream is) {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		try {
			doc = builder.build(is);
		} catch (Exception e) {
			e.printStackTrace();
			// Parse failures are printed, then rethrown unchecked with the cause, so callers of
			// getPOJOFromXML see an IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return doc;
	}

	protected void convert2POJO(Object targetObject, Element targetXMLElement) {
		Object target;
		// Each element of an array target is filled from the same XML element, not from separate
		// children; primitive arrays are not Object[] and fall through to setMethods.
		if (targetObject instanceof Object[]) {
			Object[] targetObjs = (Object[]) targetObject;
			for (int j = 0; j < targetObjs.length; j++) {
				target = targetObjs[j];
				// 배열 아규먼트는 그 원소들을 채운다.
				convert2POJO(target, targetXMLElement);
			}
		} else {
			target = targetObject;
			setMethods(target, targetXMLElement);
		}
	}

	protected void setMethods(Object targetObject, Element targetXMLElement) {
		// getMethods includes inherited public methods, so any public method whose name starts
		// with "set" is tried, whatever its parameter count.
		Method[] methods = targetObject.getClass().getMethods();
		Object[] argumentObjects = null;
		for (int i = 0; i < methods.length; i++) {
			String methodName = methods[i].getName();
			if (methodName.indexOf("set") == 0) {
				// Reset on each pass so a failed parse cannot reuse the previous setter's
				// arguments.
				argumentObjects = null;
				try {
					argumentObjects = parseXML2ArgumentObject(methods[i], targetXMLElement);
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
				} catch (SecurityException ex) {
					ex.printStackTrace();
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (JDOMException ex) {
					ex.printStackTrace();
				} catch (NoSuchMethodException ex) {
					ex.printStackTrace();
				} catch (InstantiationException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				} catch (InvocationTargetException ex) {
					ex.printStackTrace();
				}
				try {
					// A null array means parsing failed and the setter is skipped; invocation
					// errors such as a type mismatch are printed and the loop moves on.
					if (argumentObjects != null) methods[i].invoke(targetObject, argumentObjects);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}
	}

	protected Object[] parseXML2ArgumentObject(Method method, Element targetXMLElement) 
		throws IndexOutOfBoundsException, SecurityException, IllegalArgumentException, JDOMException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
			Object[] argumentObjects = null;
			// For setUserName the property, and so the XML element name, is "UserName" with its
			// case kept.
			String propertyName = method.getName().substring(3);
			// A set method with no parameters throws ArrayIndexOutOfBoundsException here, which
			// setMethods catches as IndexOutOfBoundsException and skips.
			Class parameterTypeClass = method.getParameterTypes()[0];
			
			if (parameterTypeClass.isArray()) { //배열일 경우
				argumentObjects = parseXML2ArrayObject(parameterTypeClass, targetXMLElement, propertyName);
			} else if (ClassUtils.isStringOrPrimitiveOrPrimitiveWrapper(parameterTypeClass)) { //primitive 거나 String 일 경우
				argumentObjects = parseXML2PrimitiveObject(parameterTypeClass, targetXMLElement, propertyName);
			} else { //일반 객체일 경우
				argumentObjects = parseXML2Object(parameterTypeClass, targetXMLElement, propertyName);
			}
			return argumentObjects;
	}

	/*
	 * 배열로 구성 된 parameter 객체는 이 곳으로 분기되어 들어온다.
	 */
	protected Object[] parseXML2ArrayObject(Class returnTypeClass, Element element, String propertyName) 
		throws JDOMException, IndexOutOfBoundsException, SecurityException, IllegalArgumentException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		Object[] objs = null;
		String xpathExpr = null;
		
		if (ClassUtils.isStringOrPrimitiveOrPrimitiveWrapper(returnTypeClass.getComponentType())) {
			//xpath == <Properties,String[]> -> "Propertys/Property"
			xpathExpr = propertyName + "s/" + propertyName;
		} else {
			//xpath == <MetaData,MetaData[]> -> "MetaDatas/MetaData"
			String componentName = returnTypeClass.getComponentType().getName();
			// Only the simple class name is used, and "s" is always appended to the property:
			// setItems(com.x.Item[]) gives property "Items" and path "Itemss/Item".
			xpathExpr = propertyName + "s/" + componentName.substring(componentName.lastIndexOf(".") + 1);
		}
		XPath path = XPath.newInstance(xpathExpr);
		List childs = path.selectNodes(element);
		// Matches come back in document order, so array order follows element order in the XML.
		Element[] eles = (Element[]) childs.toArray(new Element[0]);
		objs = getArrayObjectFromXML(returnTypeClass, eles);
		return objs;		            
	}

	/*
	 * 배열로 선언된 parameter 객체의 실제 빈 배열을 생성하고 XML 객체로 부터 읽은 element 객체를 확인하여 
	 * 잘 분석된 Array 객체를 넘긴다. 
	 */
	protected Object[] getArrayObjectFromXML(Class returnTypeClass, Element[] eles)
			throws SecurityException, NoSuchMethodException,
			ArrayIndexOutOfBoundsException, IllegalArgumentException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException {
		Class componentType = returnTypeClass.getComponentType();
		// Length equals the number of matching elements; zero matches gives an empty array that is
		// still passed to the setter.
		Object arrayObject = Array.newInstance(componentType, eles.length);
		
		for (int i = 0; i < eles.length; ++i) {
			if (componentType.equals(int.class)) {
				// Non-numeric or padded text throws NumberFormatException, a subclass of
				// IllegalArgumentException, which setMethods catches, leaving that setter
				// uncalled.
				Array.setInt(arrayObject, i, Integer.parseInt((eles[i]).getText()));
			} else if (componentType.equals(long.class)) {
				Array.setLong(arrayObject, i, Long.parseLong(eles[i].getText()));
			} else if (componentType.equals(float.class)) {
				Array.setFloat(arrayObject, i, Float.parseFloat(eles[i].getText()));
			} else if (componentType.equals(double.class)) {
				Array.setDouble(arrayObject, i, Double.parseDouble(eles[i].getText()));
			} else if (componentType.equals(boolean.class)) {
				// Only text equal to "true" ignoring case gives true; anything else, including
				// empty text, gives false.
				boolean result = (eles[i].getText() != null) && (eles[i].getText().equalsIgnoreCase("true"));
				Array.setBoolean(arrayObject, i, result);
			} else if (isStringOrPrimitiveWrapperObject(componentType)) {
				Class [] cs = new Class[1];
				cs[0] = String.class;
				// String and the wrapper types are built through their one-String constructor,
				// e.g. Integer("42").
				Constructor cst = componentType.getDeclaredConstructor(cs);
				Array.set(arrayObject, i, cst.newInstance(eles[i].getText()));
			} else { //Object 일 경우
				Object newObj = null;
				// An interface component gets a proxy from GenericInvocationHandler; other classes
				// need an accessible no-argument constructor for newInstance.
				if(componentType.isInterface()){
					newObj = GenericInvocationHandler.getProxyInstance(new Class[]{componentType});
				}else{
					newObj = componentType.newInstance();
				}
				// Each element is the root for its own object's setters, so nested paths resolve
				// relative to it.
				convert2POJO(newObj, eles[i]);
				Array.set(arrayObject, i, newObj);
			}
		}
		// Wrapped in a one-element array because it becomes the single argument to Method.invoke.
		return new Object[] { arrayObject };
	}

	protected Object[] parseXML2PrimitiveObject(Class primitiveTypeClass, Element element, String propertyName) 
		throws JDOMException, SecurityException, IllegalArgumentException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
			Object[] objs = null;
			// The property name alone is the path, so only direct children named after the
			// property match.
			XPath path = XPath.newInstance(propertyName);
			List childs = path.selectNodes(element);
			Element[] eles = (Element[]) childs.toArray(new Element[0]);
			// Only the first match is used; with no match eles[0] throws
			// ArrayIndexOutOfBoundsException, caught in setMethods, so the setter is not called.
			objs = new Object[] { getPrimitiveFromXML(primitiveTypeClass, eles[0])};
			return objs;
	}

	protected Object getPrimitiveFromXML(Class typeClass, Element ele)
		throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
			if (ele == null) {
				return null;
			}
			
			String ret = ele.getText();
			if (typeClass.isPrimitive()) {
				// Text "42" for an int setter becomes Integer 42, which invoke unboxes; the text
				// is not trimmed, so " 42" throws NumberFormatException.
				if (typeClass.equals(int.class)) return new Integer(ret);
				if (typeClass.equals(float.class)) return new Float(ret);
				if (typeClass.equals(long.class)) return new Long(ret);
				if (typeClass.equals(double.class)) return new Double(ret);
				// Boolean(String) is true only for "true" ignoring case.
				if (typeClass.equals(boolean.class)) return new Boolean(ret);
				// Primitive types not listed above produce null, and Method.invoke rejects null
				// for a primitive parameter, so that call fails and is printed.
				return null;
			}
			Class [] cs = new Class[1];
			cs[0] = String.class;
			// Non-primitive value types must declare a constructor taking one String.
			Constructor cons = typeClass.getDeclaredConstructor(cs);
			return cons.newInstance(ret);
	}

	/*
	 * 일반 객체 parameter 일 경우 재귀적 호출로 setMethods() 메소드를 호출하여 해당 Object 객체의 Argument 객체들을
	 * Setting 한다. 
	 */
	protected Object[] parseXML2Object(Class typeClass, Element element, String propertyName) 
		throws InstantiationException, IllegalAccessException, JDOMException {
			Object[] objs = null;
			Object newObj = null;
			if(typeClass.isInterface()){
				newObj = GenericInvocationHandler.getProxyInstance(new Class[]{typeClass});
			}else{
				newObj = typeClass.newInstance();
			}
			
			String name = typeClass.getName();
			// For setOwner(com.x.Person) the path is "Owner/Person": an element named after the
			// property wrapping one named after the class.
			String simpleName = name.substring(name.lastIndexOf(".") + 1);
			
			XPath path = XPath.newInstance(propertyName + "/" + simpleName);
			// Only the first matching element is used.
			Element newElement = (Element) path.selectSingleNode(element);
			
			// The object is created before the lookup and handed to the setter after the recursive
			// fill.
			convert2POJO(newObj, newElement);
			objs = new Object[] { newObj};
			return objs;
	}

	protected boolean isStringOrPrimitiveWrapperObject(Class klass) {
		// Exact equality with six classes only; any other type, such as Character, Short or Byte,
		// returns false.
		if (!(klass.equals(String.class)))
			if (!(klass.equals(Integer.class)))
				if (!(klass.equals(Long.class)))
					if (!(klass.equals(Float.class)))
						if (!(klass.equals(Double.class)))
							if (!(klass.equals(Boolean.class)))
								return false;
		return true;
	}

}
