/*
 * Declares a unit of work that execute runs and that can then be asked for its result, any
 * recorded exception, its configuration, its action name and a dispatcher for forwarding.
 */
package com.selnenix.framework.service;

import com.selnenix.framework.conf.AppConfig;

import javax.servlet.RequestDispatcher;

/** <code>Service</code><br>
 */
public interface Service {
    public void execute();
    public Object getResult();
    public AppConfig getAppConfig();
    public void setException(Exception e);
    public Exception getException();
    public RequestDispatcher getRelativeDispatcher();
    public String getActionName();
}
