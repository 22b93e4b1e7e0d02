/*
 * Runs iBATIS select statements and streams each returned row into a ModelSet. A static
 * initializer builds one shared SqlMapClient from the "default" SQL map config when the class
 * loads. selectDefault takes the statement id from the EXECUTE entry of the parameter map and
 * passes the same map as the query parameters. A row handler then appends every row as it arrives.
 */
package com.selnenix.framework.common;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.client.event.RowHandler;
import com.ibatis.sqlmap.engine.scope.ErrorContext;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.model.ModelSet;
import com.selnenix.framework.util.MessageBundle;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DefaultIbatisBean {

	private static MessageBundle mb = MessageBundle.getBundle(Constants.Package);
	
	private static Logger logger;

	protected static SqlMapClient sqlMapper;

	/**
	 * A failure here leaves the static initializer as a RuntimeException, so the class fails to
	 * load rather than continuing with sqlMapper null.
	 */
	static 
	{
	    logger = Logger.getLogger(DefaultIbatisBean.class);
    
	    sqlMapper = null;
		try
		{		
			Reader reader = Resources.getResourceAsReader(BeaverConfigManager.getIbatisSqlMapConfig("default"));
			sqlMapper = SqlMapClientBuilder.buildSqlMapClient(reader);	
			reader.close();
		}
		catch (Exception e) 
		{
			logger.debug("IBATIS Initialize Error : " + e.getMessage());
			throw new RuntimeException("IBATIS Initialize Error :" + e.getMessage());
		} 
	}
	
	public void selectDefault(ModelSet modelset, HashMap param) throws Exception
	{
		if (sqlMapper == null) 
		{
			throw new Exception(mb.getMessage("DefaultIbatisBean.SqlMaper.SqlMapException", BeaverConfigManager.getIbatisSqlMapConfig("default")));
		}
		final ErrorContext errorContext = new ErrorContext();
		errorContext.setObjectId((String)param.get("EXECUTE"));
		// A row that cannot be appended aborts the query with a RuntimeException carrying the
		// error context text, which holds the statement id.
		sqlMapper.queryWithRowHandler((String)param.get("EXECUTE"), param, new RowHandler() {
			public void handleRow(Object row) {
				try {
					modelset.appendRow((Map)row, errorContext);
				} catch (Exception e) {
					throw new RuntimeException(errorContext.toString(), e);
				}
			}
		});
	}
}
