package com.selnenix.framework.servlet;

import com.selnenix.framework.conf.AppConfigManager;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.connector.ServiceController;
import com.selnenix.framework.connector.ServiceControllerFactory;
import com.selnenix.framework.exception.ConfigFailedException;
import com.selnenix.framework.proxy.ProxyFactory;
import com.selnenix.framework.util.MessageBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ttt웹프레임웍의 서블릿이다.<br>
 * 이 서블릿이 DD에 추가되어 있가 이 서블릿을 거쳐서 웹연결을 수행한다. 서블릿이 기동되는 시점에서 Proxy클래스와
 * ConfigManager등에 대하여 현재의 context가 설정되고 웹연결이 수행될때에는 요청에 맞는
 * {@link com.selnenix.framework.connector.ServiceController}클래스의 <br>
 * handleRequest 메서드를 수행하고 예외가 발생하면 handleException을 수행한다.
 * 
 * @see ServiceController
 * @see ProxyFactory
 * @see BeaverConfigManager
 * @see AppConfigManager
 */
 public class WebController extends HttpServlet {
     private static final long serialVersionUID = -8061847706619829636L;
     private static MessageBundle mb = MessageBundle.getBundle(Constants.Package) ;

    /**
     * ttt웹프레임웍 서블릿의 현재의 서블릿 설정정보를 들고 있다.
     * 
     * @see #init
     */
    private ServletConfig servletConfig = null;

    /**
     * 서블릿을 초기화하고 프록시클래스와 프레임웍 설정, 애플리케이션 설정에 대한 현재 웹프레임웍의 환경을 초기화한다.
     * 
     * @param config
     *            현재 서블릿수행환경에 대한 서블릿 설정 정보
     *            
     * @see ProxyFactory#init
     * @see BeaverConfigManager#init
     * @see AppConfigManager#init
     */
    public void init(ServletConfig config) throws ServletException {
        servletConfig = config;
        ProxyFactory.init(servletConfig);
        try {
            BeaverConfigManager.init(servletConfig);
            AppConfigManager.init(servletConfig);
        } catch (ConfigFailedException e) {
            throw new ServletException(e);
        }
    }

    /**
     * Get 방식의 HTTP 호출이 왔을 때를 처리한다. 실제적인 연결은 doPost에서 처리된다. doGet에서는 doPost를 호출할
     * 뿐이다.
     * 
     * @param request HTTP 요청에 대한 HttpServletRequest
     * @param response HTTP 응답에 대한 HttpServletResponse
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException
    {
        doPost(request, response);
    }

    /**
     * Post 방식의 HTTP 호출이 왔을 때를 처리한다.
     * ServiceControllerFactory.getInstance()를 이용하여 현재 연결 중인 요청에 대한
     * controller 클래스를 얻어낸다. 그리고 controller의 handleRequest를 수행한다.
     * 수행 중 예외가 발생한 경우에는 controller의 handleException을 수행한다.
     * 
     * @param request HTTP 요청에 대한 HttpServletRequest
     * @param response HTTP 응답에 대한 HttpServletResponse
     * 
     * @see ServiceController#handleRequest
     * @see ServiceController#handleException
     * @see ServiceControllerFactory#getInstance
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException 
    {
        ServiceController controller = null;

        try {
            controller = ServiceControllerFactory.getInstance(request, response);

            if (controller == null) {
                log(mb.getMessage("WebController.doPost.noController"));
                throw new ServletException(mb.getMessage("WebController.doPost.noController"));
            }

            controller.handleRequest();

        } catch (Exception e) {
            if (controller != null) {
                controller.handleException(e);
            }
            
            String header = request.getHeader("X-UIClient");
            String param = request.getParameter("X-UIClient");
            String xena_header = request.getHeader("SP-IO");
            String xena_param = request.getParameter("SP-IO");
            String client = (header != null) ? header : 
            					((param != null) ? param : 
            					((xena_header != null) ? xena_header :
            					((xena_param != null) ? xena_param : null)));
            // UI 클라이언트 요청이거나 세션만료 처리를 사용하는 경우에는 예외를 다시 던지지 않는다.
            if (client == null) {
            	if(!BeaverConfigManager.getProperty("session-expired-use").equalsIgnoreCase("true"))
            		throw new ServletException(e);
            }
        }
    }
}
