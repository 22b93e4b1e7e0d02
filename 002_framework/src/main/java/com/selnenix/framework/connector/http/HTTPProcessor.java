package com.selnenix.framework.connector.http;

import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.conf.XMLBeaverConfigManager;
import com.selnenix.framework.conf.info.CharacterEncodingInfo;
import com.selnenix.framework.connector.ServiceControllerFactory;
import com.selnenix.framework.exception.SessionExpiredException;
import com.selnenix.framework.service.Service;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class HTTPProcessor extends ServiceControllerFactory{
	private static Logger logger = Logger.getLogger(HTTPProcessor.class);
	
	public HTTPProcessor(HttpServletRequest request, HttpServletResponse response) 
	throws Exception{
		CharacterEncodingInfo encInfo = XMLBeaverConfigManager.getCharacterEncoding();
		String encStr = "";
		if (encInfo.getUseCharacterEncoding().equalsIgnoreCase("TRUE")) {
			if (request.getMethod().equalsIgnoreCase("POST")) {
				encStr = encInfo.getCharacterEncoding("POST");
			} else if (request.getMethod().equalsIgnoreCase("GET")) {
				encStr = encInfo.getCharacterEncoding("GET");
			}
			if (!encStr.equals("")) {
				request.setCharacterEncoding(encStr);
			}
		}
		logger.info("\n-----------------------------------------------------------------\n" +
				" [BEAVER] Current Service Mode : Http Services..." +
				"\n-----------------------------------------------------------------");
		this.request = request;
		this.response =response;
	}
	
	protected void initResponse() {
		response.setHeader("X-UIClient","GENERIC");
	}

	public Object setArgument(AppConfig conf) throws Exception{
		setDefault(conf.getActionObject());
		Object object = setGetMethodRequestArgument(conf);
		return object;
	}



	/**
	 * Logs the exception and forwards to the session-expired page when configured,
	 * otherwise logs the finish information.
	 * @param e
	 */

	public void handleException(Exception e) {
		StringBuffer sb = new StringBuffer();
		if (e instanceof UndeclaredThrowableException) {
			e = (Exception)e.getCause().getCause();
		}

		sb.append("\n=================================================================")
		.append("\n Beaver Framework Exception Infomation action : ")
		.append(request.getRequestURI())
		.append("\n-----------------------------------------------------------------")
		.append("\n ").append(e.getClass().getName())
		.append(" : ").append(e.getMessage())
		.append("\n");

		StackTraceElement[] ste = e.getStackTrace();
		for(int i=0; i<ste.length; i++)
			sb.append("    at ").append(ste[i].toString()).append("\n");
		if (sb.length() > 0) {
			sb.delete(sb.length()-1, sb.length());
		}
		sb.append("\n=================================================================\n\n");
		logger.debug(sb);
		
		try {
			request.setCharacterEncoding("euc-kr");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		if (BeaverConfigManager.getProperty("session-expired-use").equalsIgnoreCase("true")) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(BeaverConfigManager.getProperty("session-expired-url")); 
			try {
				if (e instanceof SessionExpiredException) {
					request.setAttribute("prevUrl",request.getRequestURI());
					dispatcher.forward(request,response);
				}
			} catch (ServletException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else {
			/* finish 정보 로깅 */
			close(0);
		}
	}

	public void handleResponse(Service service, long time) throws Exception {
		AppConfig config = service.getAppConfig();
		Object obj = service.getResult();

		/* finish 정보 로깅 */
		close(time);
		
		if (service.getAppConfig().getForwardPath() != null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(config.getForwardPath()); 
			if (obj != null) request.setAttribute(config.getForwardName(), obj);
			dispatcher.forward(request,response);
		}
	}

	public void close(long time) {
		StringBuffer sb  = new StringBuffer();
		sb.append("\n\n=================================================================\n")
		.append(" Beaver Framework Finish action : ")
		.append(request.getRequestURI())
		.append("\n")
		.append("-----------------------------------------------------------------\n");

		if (service == null) {
			sb.append(" request service not found! ");	
		} else {
			if(service.getAppConfig().getForwardPath() != null)
				sb.append(" forward url : ").append(service.getAppConfig().getForwardPath()).append("\n")
				  .append(" forward name : ").append(service.getAppConfig().getForwardName()).append("\n");
		}

		if(time != 0) // 성공일때
			sb.append(" finish total time : ")
			.append((System.currentTimeMillis() - time))
			.append(" ms");
		else //예외일때
			sb.delete(sb.length()-1, sb.length());

		sb.append("\n=================================================================\n\n");

		logger.info(sb);
	}
	
	
}
