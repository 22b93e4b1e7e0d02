/*
 * Serves plain HTTP requests whose arguments come from request parameters and whose results are
 * shown by forwarding to a view. The constructor applies the configured request encoding, and
 * setArgument maps parameters the same way for every HTTP method. handleResponse picks a forward
 * target from the service result or the action's configuration and dispatches to it; close then
 * logs the finish together with the chosen forward. handleException logs the failure and, when the
 * session-expired feature is on, either forwards to the session-expired page or sends a 500 error.
 */
package com.selnenix.framework.connector.http;

import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.conf.AppConfigManager;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.conf.XMLBeaverConfigManager;
import com.selnenix.framework.conf.info.CharacterEncodingInfo;
import com.selnenix.framework.connector.ServiceControllerFactory;
import com.selnenix.framework.exception.SessionExpiredException;
import com.selnenix.framework.model.AbstractForward;
import com.selnenix.framework.model.ActionForward;
import com.selnenix.framework.service.Service;
import com.selnenix.framework.util.MessageBundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class HTTPProcessor extends ServiceControllerFactory
{
	private static MessageBundle mb = MessageBundle.getBundle(Constants.Package);
	private static Logger logger = Logger.getLogger(HTTPProcessor.class);

	/**
	 * Set by handleResponse and read only by close for its log line; both stay null when no
	 * forward is made.
	 */
	private String forwardName = null;
	private String forwardPath = null;

	private String actionName = null;
	
	public HTTPProcessor(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		CharacterEncodingInfo encInfo = XMLBeaverConfigManager.getCharacterEncoding();
		
		String encStr = "";
		// Uses the plain HTTP encoding switch, which is separate from the IXync one; only POST and
		// GET receive an encoding.
		if(encInfo.getUseCharacterEncoding().equalsIgnoreCase("TRUE")){
			if(request.getMethod().equalsIgnoreCase("POST")){
				encStr = encInfo.getCharacterEncoding("POST");
			}else if(request.getMethod().equalsIgnoreCase("GET")){
				encStr = encInfo.getCharacterEncoding("GET");
			}
			if(!encStr.equals("")){
				request.setCharacterEncoding(encStr);	
			}
		}
		
		logger.info("\n-----------------------------------------------------------------\n [BEAVER] Current Service Mode : Http Services...\n-----------------------------------------------------------------");
		
		this.request = request;
		this.response = response;
	}
	
	protected void initResponse()
	{
		// Marks every response from this processor with X-UIClient set to GENERIC.
		response.setHeader("X-UIClient", "GENERIC");
	}
	
	/**
	 * POST and GET alike go through setGetMethodRequestArgument, and the HTTP method is not
	 * checked.
	 */
	public Object setArgument(AppConfig conf) throws Exception 
	{		
		setDefault(conf.getActionObject());
		
		// TODO httpmethod가 get/post 가 아닌경우는?
		return setGetMethodRequestArgument(conf);
	}
	
	/**
	 * Logs the unwrapped exception at debug level, then decides the reply from the
	 * session-expired-use property; when that property is off, only close runs and nothing is sent
	 * to the client.
	 */
	public void handleException(Exception e) 
	{
		StringBuffer sb = new StringBuffer();

		if(e instanceof UndeclaredThrowableException) 
			e = (Exception) ((UndeclaredThrowableException) e).getCause().getCause();
		
		sb.append("\n=================================================================")
	 	  .append("\n Beaver Framework Exception Infomation action : ").append(request.getRequestURI())
	 	  .append("\n-----------------------------------------------------------------")
	 	  .append("\n ").append( e.getClass().getName() ) .append(" : ").append( e.getMessage() ).append("\n");			

		StackTraceElement ste[] = e.getStackTrace();
		for(int i=0; i<ste.length; i++)	sb.append("    at ").append(ste[i].toString()).append("\n");
		if(sb.length()>0)  sb.delete(sb.length()-1, sb.length());
		sb.append("\n=================================================================\n\n");
		
		logger.debug(sb);	


		try {
			// setCharacterEncoding has no effect once parameters have been read, so this matters
			// only if nothing read them before the failure.
			request.setCharacterEncoding("euc-kr");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// When the property is true, a SessionExpiredException forwards to session-expired-url
		// with the original URI in the prevUrl attribute, and that path never calls close. Any
		// other exception is logged at error level and answered with a 500 carrying its message.
		if (BeaverConfigManager.getProperty("session-expired-use").equalsIgnoreCase("true")) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(BeaverConfigManager.getProperty("session-expired-url"));
			try {
				if (e instanceof SessionExpiredException) {
					// 기존 request uri 저장
					request.setAttribute("prevUrl", request.getRequestURI());
					dispatcher.forward(request, response);
				} else {
					logger.error(sb);
					close(0);
					// close runs before sendError, so the finish line is logged even if sending
					// fails.
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
				}
			} catch (ServletException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}								
		} else {			
			close(0);
		}
	}

	// 서비스 종료 후 포워딩 처리
	public void handleResponse(Service service, long time) throws Exception {
		
		AppConfig config = service.getAppConfig();
		Object obj = service.getResult();
		
		// When server-type-jeus is true, any forward path that contains .gfm in any case gets the
		// content type text/html with the configured server-type-jeus-charset before dispatch.
		// Example: /view/Main.GFM qualifies.
		String serverTypeJeus = BeaverConfigManager.getProperty("server-type-jeus");
		String serverTypeJeusCharset = BeaverConfigManager.getProperty("server-type-jeus-charset");
		
		// A forward happens only when the action configures a forward path; otherwise only close
		// runs.
		if(service.getAppConfig().getForwardPath() != null) {
			RequestDispatcher dispatcher = null;
			if (obj != null) {
				//지정된 foward
						
				if(obj instanceof AbstractForward) {
					// A direct URL on the forward wins over a named forward, and a named forward
					// wins over the action's configured path.
					ActionForward fw = (ActionForward)obj;
					if(fw.getForwardUrl()!=null){
						// The finish log shows the fixed label ForwardUrl as the name for a direct
						// URL.
						forwardName = "ForwardUrl";
						forwardPath = fw.getForwardUrl();

						if(forwardPath.toLowerCase().indexOf(".gfm") != -1
								&& serverTypeJeus != null
								&& serverTypeJeus.equalsIgnoreCase("true")) {
							response.setContentType("text/html;charset="+serverTypeJeusCharset);
						}
						dispatcher = request.getRequestDispatcher(forwardPath);
						dispatcher.forward(request, response);
					}else if(fw.getForward()!=null){
							// forward name 을 지정
							forwardName = AppConfigManager.getForwardName(this.getActionName(), fw.getForward());
							// The name is resolved in this action's forward table; an unknown name
							// throws with that name in the message before anything is dispatched.
							forwardPath = AppConfigManager.getForwardPath(this.getActionName(), fw.getForward());

							if(forwardPath==null) {
								throw new Exception(mb.getMessage("HTTPProcessor.noForward", fw.getForward()));
							}

							if(forwardPath.toLowerCase().indexOf(".gfm") != -1
									&& serverTypeJeus != null
									&& serverTypeJeus.equalsIgnoreCase("true")) {
								response.setContentType("text/html;charset="+serverTypeJeusCharset);
							}

							dispatcher = request.getRequestDispatcher(forwardPath);
							dispatcher.forward(request, response);
					}else{
						forwardPath = service.getAppConfig().getForwardPath();
						forwardName = service.getAppConfig().getForwardName();

						if(forwardPath.toLowerCase().indexOf(".gfm") != -1
								&& serverTypeJeus != null
								&& serverTypeJeus.equalsIgnoreCase("true")) {
							response.setContentType("text/html;charset="+serverTypeJeusCharset);
						}
						dispatcher = request.getRequestDispatcher(forwardPath);
						dispatcher.forward(request, response);
					}
				} else {
					// Any other non-null result is stored in the request attribute named by the
					// configured forward name, and the .gfm content-type step is skipped.
					forwardPath = config.getForwardPath();
					forwardName = config.getForwardName();
					request.setAttribute(forwardName, obj);
					request.getRequestDispatcher(forwardPath).forward(request, response);
				}
			}else{
				//지정된 foward
				forwardPath = service.getAppConfig().getForwardPath();
				forwardName = service.getAppConfig().getForwardName();

				if(forwardPath.toLowerCase().indexOf(".gfm") != -1
						&& serverTypeJeus != null
						&& serverTypeJeus.equalsIgnoreCase("true")) {
					response.setContentType("text/html;charset="+serverTypeJeusCharset);
				}
				dispatcher = request.getRequestDispatcher(forwardPath);
				// With a null result this is the same as removing the attribute under the servlet
				// API.
				request.setAttribute(config.getForwardName(), obj);
				dispatcher.forward(request, response);
			}
		}
		// Runs after the forward returns, so the logged duration includes rendering the forwarded
		// view.
		close(time);
	}

	/**
	 * Logs the finish: it notes a missing service, prints the recorded forward URL and name when
	 * the action has a forward path, and prints the duration unless time is 0.
	 */
	public void close(long time) 
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n\n").append("=================================================================\n")
		  .append(" Beaver Framework Finish action : ").append(request.getRequestURI()	).append("\n")
		  .append("-----------------------------------------------------------------\n");

		if(service == null){
			sb.append(" request service not found! ");
		}else{
			if(service.getAppConfig().getForwardPath() != null) {
				sb.append(" forward url : ").append(forwardPath).append("\n")
				  .append(" forward name : ").append(forwardName).append("\n");
			}
		}
		
		if (time != 0)
			sb.append(" finish total time : ").append(System.currentTimeMillis()-time).append(" ms");
		else
			sb.delete(sb.length()-1, sb.length());
		sb.append("\n=================================================================\n\n");
		logger.info(sb);
	}
}
