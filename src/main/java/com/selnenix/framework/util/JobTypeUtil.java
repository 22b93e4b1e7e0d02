package com.selnenix.framework.util;

/**
 * JobType 값으로 행의 작업 종류를 판별한다. (1: 일반, 2: 입력, 3: 수정, 4: 삭제)
 */
public class JobTypeUtil {

	public static boolean isNormal(Object obj)
	{
		if (obj instanceof JobType) {
			JobType jbt = (JobType)obj;
			if (jbt.getJobType() == 1)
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
			if (jbt.getJobType() == 2)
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
			if (jbt.getJobType() == 3)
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
			if (jbt.getJobType() == 4)
				return true;
			else
				return false;
		} else
			return false;
	}

}
