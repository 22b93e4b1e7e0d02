/*
 * Serves one HTTP exchange whose request and response bodies are XML. setArgument builds the
 * service's argument: for a GET it defers to the inherited GET handling; for a POST it places one
 * placeholder proxy per configured argument class on the AppConfig, then parses the request body
 * through Xml2Pojo. handleResponse turns the service result into an XML document and writes it
 * out. handleException logs the failure and replies with status 500.
 */
package com.selnenix.framework.connector.xstp;

import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.connector.ServiceControllerFactory;
import com.selnenix.framework.proxy.GenericInvocationHandler;
import com.selnenix.framework.service.Service;
import com.selnenix.framework.util.Pojo2Xml;
import com.selnenix.framework.util.Xml2Pojo;

import java.lang.reflect.Array;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * XSTP 방식으로 action을 처리한다.
 *
 */
public class XSTPProcessor extends ServiceControllerFactory {

	private static Logger logger = Logger.getLogger(XSTPProcessor.class);

	/**
	 * request and response are inherited fields; every other method reads them.
	 */
	public XSTPProcessor (HttpServletRequest  request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	protected void initResponse () {
		this.response.setHeader("X-UIClient", "XML");
	}

	/**
	 * Returns null for a POST with no argument classes, and for any method other than GET or POST.
	 */
	public Object setArgument(AppConfig conf) throws Exception {
		setDefault (conf.getActionObject()); //request Attribute를 주입
		Object obj = null;
		Xml2Pojo xml2Pojo = new Xml2Pojo();

		if (this.request.getMethod().equalsIgnoreCase("GET")) {
			obj = setGetMethodRequestArgument(conf);
		} else if (this.request.getMethod().equalsIgnoreCase("POST")) {
			List list = new ArrayList();
			// With no argument classes the request body is never read.
			if (conf.getArgumentClass().length == 0) {
				return null;
			} else {
				Object argObject = null;
				// xstp parameter가 array인 경우도 지원
				Class[] classes = conf.getArgumentClass();
				for (int c = 0; c < classes.length; c++) {
					Class argumentClass = classes[c];
					// An array parameter gets a one-element array of its component type holding
					// one proxy; for example, Foo[] becomes a Foo[1] whose element 0 is a Foo
					// proxy.
					if (argumentClass.isArray()) {						
						argumentClass = argumentClass.getComponentType();
						Object arrObject = Array.newInstance(argumentClass, 1);
						argObject = GenericInvocationHandler.getProxyInstance(new Class[] { argumentClass });
						Array.set(arrObject, 0, argObject);
						list.add(arrObject);
					} else {
						argObject = GenericInvocationHandler.getProxyInstance(new Class[] { argumentClass });
						list.add(argObject);
					}
				}
				
				// The placeholders are stored in the same order as the argument classes, before
				// the body is parsed against conf.
				conf.setArgumentObject(list.toArray());
			}
			obj =  xml2Pojo.getPOJOFromXML(conf, this.request.getInputStream());
		}

		return obj;
	}

	public void handleException(Exception e) {
		System.out.println("XSTPProcessor Exception....>>");
		// Unwraps two levels of cause, so the inner exception is the one logged and reported.
		if(e instanceof UndeclaredThrowableException) 
			e = (Exception) ((UndeclaredThrowableException) e).getCause().getCause();
		logger.error("\n[BEAVER] " + request.getRequestURI(), e);
		try {
			// An IOException from sendError is only printed, so handleException never throws.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		} catch (java.io.IOException e1) {
			e1.printStackTrace();
		}
	}

	public void handleResponse(Service service, long time) throws Exception {
		// Response Data를 만들자.
		Object obj = service.getResult();

		Pojo2Xml pojo2Xml = new Pojo2Xml();
		Element ele = pojo2Xml.makeXML(obj);
		org.jdom.Document responseDoc = new org.jdom.Document(ele);

		// The content type is set before getWriter is called, as the servlet API requires for it
		// to take effect on the writer.
		this.response.setContentType("application/xml");
		XMLOutputter outputter = new XMLOutputter();
		outputter.output(responseDoc, this.response.getWriter());
	}
}
