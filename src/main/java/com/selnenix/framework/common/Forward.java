/*
 * An empty ModelCMD subclass that adds no behaviour beyond what ModelCMD provides.
 */
package com.selnenix.framework.common;

import com.selnenix.framework.model.ModelCMD;

public class Forward extends ModelCMD 
{

}
