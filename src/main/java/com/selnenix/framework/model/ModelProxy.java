/*
 * Builds dynamic proxies that expose a row of a model set through typed getter and setter methods,
 * storing and reading the values by column name. newProxy pairs a caller-supplied model interface
 * with a fresh ModelProxy handler, so each proxy keeps its row state in its own handler instance,
 * which inherits that storage from ModelImpl. Calls whose names begin with "set" or "get" become
 * column reads and writes. Every other call is forwarded by reflection to the same-named public
 * method on the handler.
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

public class ModelProxy extends ModelImpl implements Model,
    InvocationHandler {
    /**
     * Interface whose public static String constants map upper-cased property names to column
     * names; getters and setters need it to find their column.
     */
    private Class modelSetInterface;

    private ModelProxy(Class modelSetInterface) {
        this.modelSetInterface = modelSetInterface;
    }

    public static synchronized Object newProxy(Class modelSetInterface,
                                               Class modelInterface) {
        return Proxy.newProxyInstance(ModelProxy.class.getClassLoader(),
                                      new Class[] {modelInterface, Model.class},
                                      new ModelProxy(modelSetInterface));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws
        Throwable {
        String methodName = method.getName();
        try {
            // The split is by name prefix only, whatever interface declares the method, so any
            // "get…" or "set…" method must have a matching constant in modelSetInterface or it
            // fails with NoSuchFieldException.
            if ((methodName.indexOf("set") != 0) && (methodName.indexOf("get") != 0)) {
                return invokeProxy(proxy,method,args);
            } else {
                return invokeModel(proxy,method,args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw (e);
        }
    }
    private Object invokeProxy(Object proxy, Method method, Object[] args) throws
        Throwable {
        try {
            Method imethod = null;
            Class clazz = this.getClass();
            Class[] paramTypes = method.getParameterTypes();
            // A no-argument call arrives with args null, so the lookup then asks for the public
            // method with no parameters.
            if(args != null)
            	imethod = clazz.getMethod(method.getName(), paramTypes);
            else
            	imethod = clazz.getMethod(method.getName());
            return imethod.invoke(this, args);
        } catch (Exception e) {
            e.printStackTrace();
            // Unwraps InvocationTargetException so the caller receives the exception the target
            // method threw, not the reflection wrapper.
            throw e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
        }
    }

    private Object invokeModel(Object proxy, Method method, Object[] args) throws
        Throwable {
        String field_value;
        Object retVal;
        Field field;
        String propertyName = null;
        String methodName = method.getName();
        // setXxx/getXxx 의 Xxx 를 대문자로 한 ModelSet interface 상수 값을 column 이름으로 사용한다.
        if (methodName.indexOf("set") == 0) {
            // For example, setUserName("a") reads the constant USERNAME and writes "a" under the
            // column name that constant holds.
            propertyName = methodName.substring(3);
            field = modelSetInterface.getField(propertyName.toUpperCase());
            field_value = (String) field.get(null);
            // A null argument is treated as a String, so setting null goes to SetString with a
            // null value.
            Class argClass = args[0] == null ? String.class : args[0].getClass();
            if (argClass.equals(Integer.class)) {
                SetInt(field_value, ( (Integer) args[0]).intValue());
            }
            else if(argClass.equals(Long.class)) {
            	SetLong(field_value, ( (Long) args[0]).longValue());
            }
            else if(argClass.equals(Float.class)) {
                SetFloat(field_value, ( (Float) args[0]).floatValue());
            }
            else if(argClass.equals(Double.class)) {
                SetDouble(field_value, (Double) args[0]);
            }
            else if(argClass.equals(String.class)) {
                SetString(field_value, (String) args[0]);
            }
            else if(InputStream.class.isAssignableFrom(argClass)) {
                SetInputStream(field_value,
                               (InputStream) args[0]);
            }
            else if(argClass.equals(java.io.FileInputStream.class)) {
                SetInputStream(field_value,
                               (InputStream) args[0]);
            }
            else if(argClass.equals(URL.class)) {
                SetURL(field_value, (URL) args[0]);
            }
            else if(Date.class.isAssignableFrom(argClass)) {
                SetDate(field_value, (Date) args[0]);
            }
            // Setters always return null; an argument of a type not listed above is silently
            // ignored.
            retVal = null;
        }
        else if (methodName.indexOf("get") == 0) {
            propertyName = methodName.substring(3);
            field = modelSetInterface.getField(propertyName.toUpperCase());
            field_value = (String) field.get(null);
            // Dispatch is on the declared return type; int, long, float and double results are
            // boxed before being returned through the proxy.
            Class retClass = method.getReturnType();
            if (retClass.equals(Integer.TYPE)) {
                retVal = new Integer(GetInt(field_value));
            }
            else if(retClass.equals(Long.TYPE)) {
            	retVal = new Long(GetLong(field_value));
            }
            else if(retClass.equals(Float.TYPE)) {
            	retVal = new Float(GetFloat(field_value));
            }
            else if(retClass.equals(Double.TYPE)) {
            	retVal = new Double(GetDouble(field_value));
            }
            else if(retClass.equals(String.class)) {
                retVal = GetString(field_value);
            }
            else if(retClass.equals(URL.class)) {
                // An empty stored string yields null instead of a URL; otherwise the value is
                // parsed and may throw MalformedURLException.
                retVal = GetString(field_value).length() == 0 ? null : new URL(GetString(field_value));
            }
            else if(retClass.equals(InputStream.class)) {
                retVal = GetInputStream(field_value);
            }
            else if(retClass.equals(Date.class)) {
                retVal = GetDate(field_value);
            }
            else {
                // Any return type not listed above yields null.
                retVal = null;
            }
        }
        else {
            retVal = null;
        }

        return retVal;
    }
}
