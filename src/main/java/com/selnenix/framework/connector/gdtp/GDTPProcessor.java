/*
 * Serves a request whose datasets travel through the Gauce or IXync stream libraries instead of
 * plain request parameters. The constructor applies the configured request encoding, chooses IXync
 * mode when the configured mode is INNOXYNC or IXSERVER and Gauce mode otherwise, and opens that
 * mode's input and output streams. If the request or response is not the library's own type, it
 * takes them from the connection stored as a request attribute. setArgument reads the named input
 * datasets from the input stream, turns each into an argument object and records which output
 * datasets to return. handleException and handleResponse both end in close, which shuts the output
 * stream and logs the finish.
 */
package com.selnenix.framework.connector.gdtp;

import com.gauce.GauceDataSet;
import com.gauce.http.GauceConnection;
import com.gauce.http.HttpGauceRequest;
import com.gauce.http.HttpGauceResponse;
import com.gauce.io.GauceInputStream;
import com.gauce.io.GauceOutputStream;
import com.ixync.IXyncDataSet;
import com.ixync.http.HttpIXyncRequest;
import com.ixync.http.HttpIXyncResponse;
import com.ixync.http.IXyncConnection;
import com.ixync.io.IXyncInputStream;
import com.ixync.io.IXyncOutputStream;
import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.conf.XMLBeaverConfigManager;
import com.selnenix.framework.conf.info.CharacterEncodingInfo;
import com.selnenix.framework.connector.ServiceControllerFactory;
import com.selnenix.framework.service.Service;
import com.selnenix.framework.util.GauceDataset2Pojo;
import com.selnenix.framework.util.MessageBundle;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Only the stream pair that matches innoXync is ever set, and the other pair stays null, so every
 * later branch must test the same flag.
 */
public class GDTPProcessor extends ServiceControllerFactory
{
	/**
	 * Supplies the localized message for a dataset that is absent from the request stream.
	 */
	private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.connector.gdtp");
	private static Logger logger = Logger.getLogger(GDTPProcessor.class);
	//Mode Inno Or Gauce
	private boolean innoXync = false;
	
	/**
	 * Set only in Gauce mode; close shuts it at the end of every request.
	 */
	private GauceOutputStream gos = null;
	private GauceInputStream gis = null;
	
	/**
	 * Set only in IXync mode, as the IXync counterpart of gos.
	 */
	private IXyncOutputStream ios = null;
	private IXyncInputStream iis = null;
	
	public GDTPProcessor(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		CharacterEncodingInfo encInfo = XMLBeaverConfigManager.getCharacterEncoding();
		
		String encStr = "";
		// Encoding is applied only when the IXync-specific switch reads TRUE, in any case; methods
		// other than POST and GET leave encStr empty, so no encoding is set. It must run before
		// anything reads parameters or the body, because the servlet API ignores
		// setCharacterEncoding after that.
		if(encInfo.getUseCharacterEncodingInnoXync().equalsIgnoreCase("TRUE")){
			if(request.getMethod().equalsIgnoreCase("POST")){
				encStr = encInfo.getCharacterEncodingInnoXync("POST");
			}else if(request.getMethod().equalsIgnoreCase("GET")){
				encStr = encInfo.getCharacterEncodingInnoXync("GET");
			}
			if(!encStr.equals("")){
				request.setCharacterEncoding(encStr);	
			}
		}
		this.request = request;
		this.response = response;
		
		// IXSERVER also counts as IXync mode, and only the log line below tells the two apart; any
		// other mode value selects Gauce.
		if(BeaverConfigManager.getBeaverMode().equals("INNOXYNC") ||
		   BeaverConfigManager.getBeaverMode().equals("IXSERVER"))
		{			
			innoXync = true;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("\n=================================================================\n")
		  .append(" Beaver Framework Current service mode ")
		  .append("\n-----------------------------------------------------------------\n");
		
		try
		{
			if(innoXync)
			{
				if (BeaverConfigManager.getBeaverMode().equals("IXSERVER"))
					sb.append(" current mode : IXServer Services...");
				else
					sb.append(" current mode : InnoXync Services...");
			
				try
				{
					// When the response is a wrapper, for example one added by a filter, the cast
					// fails and the library's own response is taken from the IXyncConnection
					// request attribute instead.
					ios = ((HttpIXyncResponse) this.response).getIXyncOutputStream();
				}
				catch(ClassCastException cce)
				{
					IXyncConnection iconn = (IXyncConnection)request.getAttribute("IXyncConnection");
					ios = iconn.getHttpIXyncResponse().getIXyncOutputStream();
				}
				
				try
				{
					iis = ((HttpIXyncRequest) request).getIXyncInputStream();
				}
				catch(ClassCastException cce)
				{
					IXyncConnection iconn = (IXyncConnection)request.getAttribute("IXyncConnection");
					iis = iconn.getHttpIXyncRequest().getIXyncInputStream();
				}
			}
			else
			{
				sb.append(" current mode : GAUCE Services...");
			
				try
				{
					// Uses the same fallback as the IXync branch, through the GauceConnection
					// request attribute.
					gos = ((HttpGauceResponse) this.response).getGauceOutputStream();
				}
				catch(ClassCastException cce)
				{
					GauceConnection gconn = (GauceConnection)request.getAttribute("GauceConnection");
					gos = gconn.getHttpGauceResponse().getGauceOutputStream();
				}
				
				try
				{
					gis = ((HttpGauceRequest) request).getGauceInputStream();
				}
				catch(ClassCastException cce)
				{
					GauceConnection gconn = (GauceConnection)request.getAttribute("GauceConnection");
					gis = gconn.getHttpGauceRequest().getGauceInputStream();
				}
			}
			
			sb.append("\n=================================================================\n");
			
			logger.info(sb.toString());
		}
		catch (IOException e)
		{
			// The failure is reported on the response and the output stream closed before the
			// original IOException is rethrown to the caller.
			e.printStackTrace();
			handleException(e);	// WebController gets no controller to report it through
			throw e;
		}
	}
	
	/**
	 * Sets nothing on the response in this mode.
	 */
	protected void initResponse()
	{
	}
	
	/**
	 * Builds the service arguments. GET delegates to the shared parameter mapping. POST reads each
	 * configured input dataset in order and maps it with the argument class at the same index. The
	 * result is an Object[] with one entry per input dataset when argument classes are configured,
	 * and an empty array when none are. Other HTTP methods return null.
	 */
	public Object setArgument(AppConfig conf) throws Exception 
	{
		Object obj = null;

		setDefault(conf.getActionObject());

		if ("GET".equalsIgnoreCase(request.getMethod()))		// GET
		{
			obj =  this.setGetMethodRequestArgument(conf);
		}
		else if (request.getMethod().equalsIgnoreCase("POST"))	// POST
		{
			String[] outputDataSetNames = conf.getOutputDataSetNames();
			String[] inputDataSetNames  = conf.getInputDataSetNames();
			
			List result = new ArrayList();
			GauceDataSet dataset;
			IXyncDataSet idataset;
			Map outputDataset = new HashMap();
			GauceDataset2Pojo pojo = new GauceDataset2Pojo();
			
			// With no output datasets configured, each input dataset is also recorded as an
			// output. Example: inputs dsA and dsB put dsA and dsB into the map, each mapped to
			// that dataset's own name.
			if(outputDataSetNames.length == 0)
			{
				for(int i=0; i<inputDataSetNames.length; i++)
				{
					String dsName = inputDataSetNames[i];
					dataset = null;
					idataset = null;
					
					if(innoXync)
					{
						// A dataset missing from the stream becomes a NullPointerException
						// carrying the localized message and the dataset name, which aborts the
						// whole argument build.
						idataset = iis.read(dsName);
						if(idataset==null)
							throw new NullPointerException( mb.getMessage("GDTPProcessor.setArgument.DatasetNull", dsName));
					}
					else
					{
						dataset = gis.read(dsName);
						if(dataset==null)
							throw new NullPointerException( mb.getMessage("GDTPProcessor.setArgument.DatasetNull", dsName));
					}
						
					Class[] klasses = conf.getArgumentClass();
					// Argument classes match input datasets by index, so when any are configured
					// there must be at least as many as there are input datasets. An array type is
					// reduced to its element type first, so a Foo[] parameter is mapped with Foo.
					if(klasses.length!=0)
					{
						Class klass = conf.getArgumentClass()[i];
						if(klass.isArray()) klass = klass.getComponentType();
						// The stream type picks the mapper overload; IXync datasets go through the
						// same Gauce-named method.
						obj = innoXync ? pojo.getPOJOFromGauceDataSet(idataset, klass) : pojo.getPOJOFromGauceDataSet(dataset, klass);
						result.add(obj);
					}
					if (innoXync)
						outputDataset.put(dsName, idataset.getName());
					else
						outputDataset.put(dsName, dataset.getName());
				}
			}
			else
			{
				// With output datasets configured, inputs are mapped exactly as above but are not
				// recorded as outputs; a second pass records the configured output names instead.
				for(int i=0; i<inputDataSetNames.length; i++)
				{
					String dsName = inputDataSetNames[i];
					dataset = null;
					idataset = null;
					
					if(innoXync)
					{
						idataset = iis.read(dsName);
						if(idataset==null)
							throw new NullPointerException( mb.getMessage("GDTPProcessor.setArgument.DatasetNull", dsName));
					}
					else
					{
						dataset = gis.read(dsName);
						if(dataset==null)
							throw new NullPointerException( mb.getMessage("GDTPProcessor.setArgument.DatasetNull", dsName));
					}
					Class[] klasses = conf.getArgumentClass();
					if(klasses.length!=0)
					{
						Class klass = conf.getArgumentClass()[i];
						if(klass.isArray()) klass = klass.getComponentType();
						obj = innoXync ? pojo.getPOJOFromGauceDataSet(idataset, klass) : pojo.getPOJOFromGauceDataSet(dataset, klass);
						result.add(obj);
					}
				}
				
				for(int i=0; i<outputDataSetNames.length; i++)
				{
					String dsName = outputDataSetNames[i];
					dataset = null;
					idataset = null;
					
					if(innoXync)
					{
						// Output datasets must also be present in the request stream and get the
						// same null check; only their names are kept.
						idataset = iis.read(dsName);
						if(idataset==null)
							throw new NullPointerException( mb.getMessage("GDTPProcessor.setArgument.DatasetNull", dsName));
						outputDataset.put(dsName, idataset.getName());
					}
					else
					{
						dataset = gis.read(dsName);
						if(dataset==null)
							throw new NullPointerException( mb.getMessage("GDTPProcessor.setArgument.DatasetNull", dsName));
						outputDataset.put(dsName, dataset.getName());
					}
				}
			}
			
			// toArray builds a new array on each call, so the returned obj and the array stored on
			// conf hold the same elements but are separate arrays.
			obj =  result.toArray();
			conf.setOutputDataSetNamesMap(outputDataset);
			conf.setArgumentObject(result.toArray());
		}
		
		return obj;
	}
	
	/**
	 * Attaches the exception to the library response, writes it with its stack trace to the debug
	 * log, and always ends by closing the output stream.
	 */
	public void handleException(Exception e) 
	{
		StringBuffer sb = new StringBuffer();

		if(this instanceof GDTPProcessor)
		{
			// An UndeclaredThrowableException is unwrapped two causes deep, so the inner exception
			// is the one reported and logged, not the proxy wrapper.
			if(e instanceof UndeclaredThrowableException) 
				e = (Exception) ((UndeclaredThrowableException) e).getCause().getCause();

			// a wrapped response: the product's response is in the connection attribute, as in the constructor
			if(innoXync && !(response instanceof HttpIXyncResponse))
				response = ((IXyncConnection) request.getAttribute("IXyncConnection")).getHttpIXyncResponse();
			if(!innoXync && !(response instanceof HttpGauceResponse))
				response = ((GauceConnection) request.getAttribute("GauceConnection")).getHttpGauceResponse();
			if(innoXync)
			{
				((HttpIXyncResponse) response).addException(e);
			}
			else
			{
				((HttpGauceResponse) response).addException(e);
			}

			sb.append("\n=================================================================")
	 		  .append("\n Beaver Framework Exception Infomation action : ").append(request.getRequestURI() )
	 		  .append("\n-----------------------------------------------------------------")
	 		  .append("\n ").append( e.getClass().getName() ) .append(" : ").append( e.getMessage() ).append("\n");			

			StackTraceElement ste[] = e.getStackTrace();
			for(int i=0; i<ste.length; i++)	sb.append("    at ").append(ste[i].toString()).append("\n");
			// Drops the newline after the last stack frame so the closing rule line follows
			// directly.
			if(sb.length()>0)  sb.delete(sb.length()-1, sb.length());
			sb.append("\n=================================================================\n\n");
			
			// Logged only at debug level, so with a higher logger threshold none of this text
			// appears.
			logger.debug(sb);				
		}
		else
		{
			if(innoXync)
			{
				((HttpIXyncResponse) response).addException(e);
			}
			else
			{
				((HttpGauceResponse) response).addException(e);
			}

			sb.append("\n=================================================================")
	 		  .append("\n Beaver Framework Exception Infomation action : ").append(request.getRequestURI())
	 		  .append("\n-----------------------------------------------------------------")
	 		  .append("\n ").append( e.getClass().getName() ) .append(" : ").append( e.getMessage() ).append("\n");			

			StackTraceElement ste[] = e.getStackTrace();
			for(int i=0; i<ste.length; i++)
				sb.append("    at ").append(ste[i].toString()).append("\n");
			sb.delete(sb.length()-1, sb.length());
			sb.append("\n=================================================================\n\n");
			
			logger.debug(sb);
		}
		
		// A time of 0 tells close there is no start time, so no duration is logged.
		close(0);
	}

	/**
	 * Adds nothing to the output stream; it only closes the stream and logs the time elapsed since
	 * startTime.
	 */
	public void handleResponse(Service service, long startTime) throws Exception {
		this.close(startTime);
	}
	
	/**
	 * Closes whichever output stream the mode opened and logs the finish with the request URI.
	 */
	public void close(long time) 
	{		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n=================================================================\n")
		  .append(" Beaver Framework Finish action : ").append(request.getRequestURI()).append("\n")
		  .append("-----------------------------------------------------------------\n");

		// Example: a startTime of 1000 with the clock at 1250 logs 250 ms; a time of 0 omits the
		// line.
		if (time != 0)
			sb.append(" finish total time : ").append(System.currentTimeMillis()-time).append(" ms\n");

		try {
			if(innoXync)
			{
				ios.close();
				sb.append(" InnoXync : IXyncOutputStream close");
			}
			else
			{ 
				gos.close();
				sb.append(" GAUCE : GauceOutputStream close");
			}

			sb.append("\n=================================================================\n\n");
			logger.info(sb);
			
		} catch (IOException e1) {
			// A failed close is only printed, and the info log line inside the try is skipped.
			e1.printStackTrace();
		}
	}
}
