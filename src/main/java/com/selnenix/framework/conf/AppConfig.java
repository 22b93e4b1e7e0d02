/*
 * Holds what is needed to call one action by reflection: the action instance, the resolved method
 * and its parameter types, the input and output dataset names, and the forward target. The config
 * manager's getConfigInfo creates these objects and fills most fields from the loaded action
 * properties. getInstance only delegates to that manager. The protected constructor limits
 * creation to this package and to subclasses.
 */
package com.selnenix.framework.conf;

import com.selnenix.framework.exception.ConfigFailedException;

import java.lang.reflect.Method;
import java.util.Map;

/**
 *        비즈니스 로직 콜을 위한 정보들을 담고 있다.
 */
public class AppConfig {
	
	/** Action 객체 */
	private Object actionObject;

	/** Argument 객체 배열 */
	private Object[] argumentObject;
	/**
	 * Parameter types of the action method, in the order of the numbered argument entries; the
	 * same array is used to find the method.
	 */
	private Class[] argumentClass;
	private Map outputDataSetName;
	/** Action 메소드 */
	private Method method;
	private Object[] outputDataSets;
	private String forwardPath;
	private String forwardName;
	/**
	 * Names from the numbered argument name entries; empty names are dropped, so this can be
	 * shorter than argumentClass.
	 */
	private String[] inputDataSetNames;   
	/**
	 * Names from the numbered return name entries, with empty names dropped in the same way.
	 */
	private String[] outputDataSetNames; 
	
	protected AppConfig() {
	}

	/**
	 * Goes through AppConfigManager.getConfig, which is synchronized and may reload the
	 * configuration before building the result.
	 */
	public static AppConfig getInstance(String actionName) throws ConfigFailedException {
		AppConfig conf = AppConfigManager.getConfig(actionName);
		return conf;
	}

	public void setArgumentObject(Object[] argumentObject){
		this.argumentObject = argumentObject;
	}

	public Object[] getArgumentObject(){
		return argumentObject;
	}

	public void setActionObject(Object actionObject){
		this.actionObject = actionObject;
	}

	public Object getActionObject(){
		return actionObject;
	}

	public void setArgumentClass(Class[] argumentClass){
		this.argumentClass = argumentClass;
	}

	public Class[] getArgumentClass(){
		return argumentClass;
	}

	public void setOutputDataSetNamesMap(Map outputDataSetName) {
		this.outputDataSetName = outputDataSetName;
	}

	public Map getOutputDataSetNamesMap() {
		return outputDataSetName;
	}

	public void setOutputDataSets(Object[] outputDataSets){
		this.outputDataSets = outputDataSets;
	}

	public Object[] getOutputDataSets(){
		return outputDataSets;
	}

	public void setMethod(Method method){
		this.method = method;
	}

	public Method getMethod(){
		return method;
	}

	public void setForwardPath(String forwardPath){
		this.forwardPath = forwardPath;
	}

	public String getForwardPath(){
		return forwardPath;
	}

	public void setForwardName(String forwardName){
		this.forwardName = forwardName;
	}

	public String getForwardName(){
		return forwardName;
	}

	public void setInputDataSetNames(String[] inputDataSetNames) {
		this.inputDataSetNames = inputDataSetNames;
	}

	public void setOutputDataSetNames(String[] outputDataSetNames) {
		this.outputDataSetNames = outputDataSetNames;
	}

	public String[] getInputDataSetNames() {
		return inputDataSetNames;
	}

	public String[] getOutputDataSetNames() {
		return outputDataSetNames;
	}

}
