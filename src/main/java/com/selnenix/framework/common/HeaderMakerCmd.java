/*
 * Loads a model-set class and its model class, both named by the MODEL_SET request parameter. It
 * wraps them in the proxy type for the configured client protocol, binds the proxy to this command
 * and flushes it to the response.
 */
package com.selnenix.framework.common;

import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.model.IXyncModelSetProxy;
import com.selnenix.framework.model.ModelCMD;
import com.selnenix.framework.model.ModelSet;
import com.selnenix.framework.model.ModelSetProxy;
import com.selnenix.framework.util.MessageBundle;

import java.util.HashMap;

public class HeaderMakerCmd extends ModelCMD {

	private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.common");
	
	public void execute() throws Exception {
		HashMap param = getParameter(true) ; 
		
		String modelSetName = ((String) param.get("MODEL_SET")).trim() ;
		// The model class name is the set name minus its last three characters, so "a.b.OrderSet"
		// gives "a.b.Order"; a name shorter than three characters throws
		// StringIndexOutOfBoundsException.
		String modelName = modelSetName.substring(0, modelSetName.length() - 3) ;

		Class modelSet = null;
		try {
			modelSet = Class.forName(modelSetName) ;
		}catch(ClassNotFoundException e) {
			// The ClassNotFoundException is replaced by a plain Exception carrying a bundle
			// message with the class name.
			throw new Exception(mb.getMessage("HeaderMaker.ModelSet.NotFoundException",modelSetName)) ;
		}
		
		Class model = null ;
		try {
			model = Class.forName(modelName) ;
		}catch(ClassNotFoundException e) {
			throw new Exception(mb.getMessage("HeaderMaker.Model.NotFoundException",modelName)) ;
		}
		
		boolean innoXync = false;
		// This comparison is exact and case-sensitive, so any other mode, including a lower-case
		// one, uses ModelSetProxy.
		if (BeaverConfigManager.getBeaverMode().equals("INNOXYNC") ||
				BeaverConfigManager.getBeaverMode().equals("IXSERVER")) {
			innoXync = true;
		}
        
        ModelSet obj = null;
        if (innoXync){
            obj = (ModelSet)IXyncModelSetProxy.newProxy(modelSet, model);
        } else {
            obj = (ModelSet)ModelSetProxy.newProxy(modelSet, model);
        }
		
		// bind must run before flush so the proxy holds this command's request and response when
		// it writes.
		obj.bind(this) ;

		obj.flush() ;
	}
}
