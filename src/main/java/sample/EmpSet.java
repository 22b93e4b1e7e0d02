package sample;

import com.selnenix.framework.model.ModelSet;

/**
 * 테이블 EMP 의 ModelSet. 행 하나는 {@link Emp} 이다.
 */
public interface EmpSet extends ModelSet {
	public static final String SET_NAME = "EMP";

	public static final String EMPNO = "EMPNO";
	public static final String ENAME = "ENAME";
	public static final String SAL = "SAL";
	public static final String HIRED = "HIRED";

	public static final String[] PROPERTY_LIST = { EMPNO, ENAME, SAL, HIRED };
	public static final int[] TYPE_LIST = { STRING_TYPE, STRING_TYPE, DECIMAL_TYPE, DATE_TYPE };
	public static final double[] SIZE_LIST = { 10, 50, 10.2, 8 };
	public static final int[] KEY_TYPE_LIST = { KEY_TYPE, NORMAL_TYPE, NORMAL_TYPE, NORMAL_TYPE };

	/** 새 행 (appendRow 로 보낸다) */
	public Emp newRow();

	/** 바인딩된 데이터셋의 모든 행 */
	public Emp[] getEmps();
}
