/*
 * Keeps a name-to-object table in memory and answers JNDI lookups from it using plain string keys.
 * Binding, rebinding, renaming, unbinding and lookup work only through the String overloads, while
 * the Name overloads throw, as do the subcontext, listing, parsing and name-composition calls. A
 * separate environment table collects properties from addToEnvironment and is handed out as-is by
 * getEnvironment. close clears neither table, so bindings last as long as the instance.
 */
package com.selnenix.framework.rdbc;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * <code>GauceInitialContext</code><br>
 * Minimal in-memory naming context that supports only string names.
 */
public class GauceInitialContext implements Context {
    /**
     * Properties stored for callers; they are only returned by getEnvironment and play no part in
     * binding or lookup.
     */
    private Hashtable environment = new Hashtable();
    /**
     * Bound objects keyed by their exact string name. Hashtable rejects null keys and values, so
     * binding null, or binding under a null name, throws NullPointerException.
     */
    private Hashtable repository;

    /**
     * GauceInitialContext 생성자
     * @throws NamingException
     */
    public GauceInitialContext() throws NamingException {
    	repository = new Hashtable();
    }

	/*
	 * @see javax.naming.Context#addToEnvironment(java.lang.String, java.lang.Object)
	 */
	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        // Returns the property's previous value, or null if it had none.
        return environment.put(propName,propVal);
	}

    /*
     * @see javax.naming.Context#bind(javax.naming.Name, java.lang.Object)
     */
    public void bind(Name name, Object obj) throws NamingException {
        throw new NamingException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#bind(java.lang.String, java.lang.Object)
     */
    public void bind(String name, Object obj) throws NamingException {
        // An existing binding under the same name is replaced rather than refused, so this behaves
        // exactly like rebind.
        repository.put(name, obj);
    }

    /*
     * @see javax.naming.Context#close()
     */
    public void close() throws NamingException {
    }

    /*
     * @see javax.naming.Context#composeName(javax.naming.Name, javax.naming.Name)
     */
    public Name composeName(Name name, Name prefix) throws NamingException {
        throw new NamingException("This method is not supported");
	}

	/*
	 * @see javax.naming.Context#composeName(java.lang.String, java.lang.String)
	 */
	public String composeName(String name, String prefix) throws NamingException {
		throw new NamingException("This method is not supported");
	}

    /*
     * @see javax.naming.Context#createSubcontext(javax.naming.Name)
     */
    public Context createSubcontext(Name name) throws NamingException {
        throw new NamingException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#createSubcontext(java.lang.String)
     */
    public Context createSubcontext(String name) throws NamingException {
        throw new NamingException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#destroySubcontext(javax.naming.Name)
     */
    public void destroySubcontext(Name name) throws NamingException {
    }

    /*
     * @see javax.naming.Context#destroySubcontext(java.lang.String)
     */
    public void destroySubcontext(String name) throws NamingException {
    }

    /*
     * @see javax.naming.Context#getEnvironment()
     */
    public Hashtable getEnvironment() throws NamingException {
        // Returns the live table, not a copy, so changes the caller makes to it show up in this
        // context.
        return environment;
    }

    /*
     * @see javax.naming.Context#getNameInNamespace()
     */
    public String getNameInNamespace() throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#getNameParser(javax.naming.Name)
     */
    public NameParser getNameParser(Name name) throws NamingException {
        throw new NamingException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#getNameParser(java.lang.String)
     */
    public NameParser getNameParser(String name) throws NamingException {
        throw new NamingException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#list(javax.naming.Name)
     */
    public NamingEnumeration list(Name name) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#list(java.lang.String)
     */
    public NamingEnumeration list(String name) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#listBindings(javax.naming.Name)
     */
    public NamingEnumeration listBindings(Name name) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#listBindings(java.lang.String)
     */
    public NamingEnumeration listBindings(String name) throws NamingException {
    	throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#lookup(javax.naming.Name)
     */
    public Object lookup(Name name) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#lookup(java.lang.String)
     */
    public Object lookup(String name) throws NamingException {
    	// A null from the table always means the name is unbound, because Hashtable cannot store
    	// null values; that case becomes a NamingException naming the key. A null name throws
    	// NullPointerException from the table instead.
    	Object o = repository.get(name);
        if (o == null) {
            throw new NamingException(new StringBuffer("No object is binded with name ").append(name).toString());
        }
        return o;
    }

    /*
     * @see javax.naming.Context#lookupLink(javax.naming.Name)
     */
    public Object lookupLink(Name name) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#lookupLink(java.lang.String)
     */
    public Object lookupLink(String name) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#rebind(javax.naming.Name, java.lang.Object)
     */
    public void rebind(Name name, Object obj) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#rebind(java.lang.String, java.lang.Object)
     */
    public void rebind(String name, Object obj) throws NamingException {
    	repository.put(name, obj);
    }

    /*
     * @see javax.naming.Context#removeFromEnvironment(java.lang.String)
     */
    public Object removeFromEnvironment(String propName) throws NamingException {
        return environment.remove(propName);
    }

    /*
     * @see javax.naming.Context#rename(javax.naming.Name, javax.naming.Name)
     */
    public void rename(Name oldName, Name newName) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#rename(java.lang.String, java.lang.String)
     */
    public void rename(String oldName, String newName) throws NamingException {
        // The check comes first so that a missing old name gives NameNotFoundException instead of
        // putting a null value, which Hashtable would reject. Any binding already under newName is
        // overwritten, and renaming a name to itself removes and re-adds the same object.
        if (!repository.containsKey(oldName)) {
            throw new NameNotFoundException(new StringBuffer("No object is binded with name ").append(oldName).toString());
        }
    	repository.put(newName, repository.remove(oldName));
    }

    /*
     * @see javax.naming.Context#unbind(javax.naming.Name)
     */
    public void unbind(Name name) throws NamingException {
        throw new OperationNotSupportedException("This method is not supported");
    }

    /*
     * @see javax.naming.Context#unbind(java.lang.String)
     */
    public void unbind(String name) throws NamingException {
    	// Removing a name that is not bound does nothing, so unbinding twice raises no error.
    	repository.remove(name);
    }
}
