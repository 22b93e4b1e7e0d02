package com.selnenix.framework.util;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Map;

/**
 * Groovy Script를 수행하기 위한 클래스
 */
public class Script {
	
	/**
	 * Groovy Script를 수행하기 위한 메소드
	 * @param String script		실행할 스크립트(QueryMap에서 읽어올 수 있다.) 
	 * @param String bindName	스크립트에 전달할 변수명
	 * @param Map bindObj 	스크립트에 전달할 변수 
	 * @param String resultName	스크립트에서 결과 값이 들어있는 변수명
	 * @return
	 * @throws Exception
	 */
	public static Object run(String script, String bindName, Map bindObj, String resultName)
	throws Exception {
		Binding binding = new Binding();
		// The script sees bindObj under bindName.
		binding.setVariable(bindName, bindObj);
		
        GroovyShell gs = new GroovyShell(binding);
		
        groovy.lang.Script shell = gs.parse(script);
        shell.run();
        
        // The script must assign the result without def so it lands in the binding; a local
        // variable cannot be found here.
        return shell.getProperty(resultName);
	}
}
