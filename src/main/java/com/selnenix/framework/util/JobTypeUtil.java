/*
 * Each check returns true only when obj implements JobType and getJobType() equals the matching
 * Globals constant; null and objects without JobType give false.
 */
package com.selnenix.framework.util;

import com.selnenix.framework.Globals;

/**
 * JobType 값으로 행의 작업 종류를 판별한다. (1: 일반, 2: 입력, 3: 수정, 4: 삭제)
 */
public class JobTypeUtil {

	/**
	 * An object whose job type matches none of the four constants is false for all four checks.
	 */
	public static boolean isNormal(Object obj)
	{
		if (obj instanceof JobType) {
			JobType jbt = (JobType)obj;
			if (jbt.getJobType() == Globals.JOB_NORMAL)
				return true;
			else
				return false;
		} else
			return false;
	}

	public static boolean isInsert(Object obj)
	{
		if (obj instanceof JobType) {
			JobType jbt = (JobType)obj;
			if (jbt.getJobType() == Globals.JOB_INSERT)
				return true;
			else
				return false;
		} else
			return false;
	}

	public static boolean isUpdate(Object obj)
	{
		if (obj instanceof JobType) {
			JobType jbt = (JobType)obj;
			if (jbt.getJobType() == Globals.JOB_UPDATE)
				return true;
			else
				return false;
		} else
			return false;
	}

	public static boolean isDelete(Object obj)
	{
		if (obj instanceof JobType) {
			JobType jbt = (JobType)obj;
			if (jbt.getJobType() == Globals.JOB_DELETE)
				return true;
			else
				return false;
		} else
			return false;
	}

}
