/*
 * Copies a configured set of session attributes into a map for the current request. The keys come
 * from BeaverConfigManager.getSessionAttribute(), and each value is read from the request's
 * HttpSession into either a caller-supplied map or a new one. The ModelCMD overloads only unwrap
 * the request and delegate. With debug logging on, the same loop also builds one framed block
 * listing each key and value, logged once.
 */
package com.selnenix.framework.util;

import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.model.ModelCMD;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class SessionUtils {

	private static Logger logger = Logger.getLogger(SessionUtils.class);

	public static HashMap getSession(ModelCMD command, HashMap comStatus)
			throws Exception {
		// comStatus is filled in place and also returned.
		return getSession(command.getHttpServletRequest(), comStatus);
	}

	public static HashMap getSession(HttpServletRequest request, HashMap comStatus)
			throws Exception {
		// getSession() creates a session when none exists, so a new session yields null values
		// rather than an error.
		HttpSession httpSession = request.getSession();
		HashMap sessionAttributes = BeaverConfigManager.getSessionAttribute();
		
		// Only the keys of the configured map are used; its values are ignored here.
		Iterator it = sessionAttributes.keySet().iterator();
		
		if (logger.isDebugEnabled()){
			StringBuffer sb = new StringBuffer();
			sb.append("\n=================================================================\n")
					.append(" Beaver Framework Session Infomation")
					.append(" action : ").append(request.getRequestURI())
					.append("\n-----------------------------------------------------------------\n");
			while (it.hasNext()) {
				String key = (String) it.next();
				// An existing entry with the same key is overwritten, a key absent from the
				// session stores null, and a non-String value makes the cast throw
				// ClassCastException out of this method.
				comStatus.put(key, (String) httpSession.getAttribute(key));
				sb.append(" ").append(key).append(" = ").append(httpSession.getAttribute(key)).append("\n");
			}
			if (sb.length() > 0) {
				// Drops the last line's trailing newline, because the closing rule below starts
				// with its own.
				sb.delete(sb.length() - 1, sb.length());
			}
			sb.append("\n=================================================================\n");
			sb.append("\n");
			logger.debug(sb.toString());
		}else{
			// Same copy as the debug branch, without building log text.
			while (it.hasNext()) {
				String key = (String) it.next();
				comStatus.put(key, (String) httpSession.getAttribute(key));
			}
		}
		
		return comStatus;
	}

	public static HashMap getSession(ModelCMD command) throws Exception {
		return getSession(command.getHttpServletRequest());
	}

	public static HashMap getSession(HttpServletRequest request)
			throws Exception {
		HttpSession httpSession = request.getSession();
		HashMap sessionAttributes = BeaverConfigManager.getSessionAttribute();
		// Unlike the overload above, results go into a fresh map, so nothing carries over from
		// earlier calls.
		HashMap comStatus = new HashMap();
		Iterator it = sessionAttributes.keySet().iterator();
		
		if (logger.isDebugEnabled()){
			StringBuffer sb = new StringBuffer();
			sb.append("\n=================================================================\n")
					.append(" Beaver Framework Session Infomation")
					.append(" action : ").append(request.getRequestURI())
					.append("\n-----------------------------------------------------------------\n");
			while (it.hasNext()) {
				String key = (String) it.next();
				comStatus.put(key, (String) httpSession.getAttribute(key));
				sb.append(" ").append(key).append(" = ").append(httpSession.getAttribute(key)).append("\n");
			}
			if (sb.length() > 0) {
				sb.delete(sb.length() - 1, sb.length());
			}
			sb.append("\n=================================================================\n");
			sb.append("\n");
			logger.debug(sb.toString());
		}else{
			while (it.hasNext()) {
				String key = (String) it.next();
				comStatus.put(key, (String) httpSession.getAttribute(key));
			}
		}
			
		return comStatus;
	}

}
