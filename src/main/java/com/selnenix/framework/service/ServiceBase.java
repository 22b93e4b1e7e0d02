package com.selnenix.framework.service;

import java.util.Enumeration;

import javax.servlet.ServletContext;

/**
 * <code>ServiceBase</code><br>
 */
public interface ServiceBase {

    /**
     * Get this Application's ServletContext.
     * @return the servlet context
     */
    public ServletContext getServletContext();
    
    /**
     * Get the named initialization parameter.
     * @param name The name of the parameter
     * @return the application's application init parameter
     */
    public String getInitParameter(String name);

    /**
     * Get the names of the application's init parameters.
     * @return the names of the application's init parameters
     */
    public Enumeration getInitParameterNames();
}
