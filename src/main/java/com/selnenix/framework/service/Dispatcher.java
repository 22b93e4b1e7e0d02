package com.selnenix.framework.service;

import javax.servlet.RequestDispatcher;

/**
 * <code>Dispatcher</code><br>
 */
public interface Dispatcher {

    /**
     * 특별한 변경사항 없이 http request를 전달할 경우 사용.
     * @param p_url
     * @return RequestDispatcher
     */
    public RequestDispatcher getRequestDispatcher(String p_url);
    
    /**
     * 특별한 변경사항 없이 http request를 전달할 경우 사용.
     * @param p_name
     * @return RequestDispatcher
     */
    public RequestDispatcher getNamedDispatcher(String p_name);
}
