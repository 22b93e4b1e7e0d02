/*
 * Typed accessors for one EmpSet row: employee number, name, salary and hire date, matching
 * EmpSet's property list.
 */
package sample;

import com.selnenix.framework.model.Model;

import java.util.Date;

/**
 * {@link EmpSet} 의 한 행.
 */
public interface Emp extends Model {
	public String getEmpno();
	public void setEmpno(String empno);

	public String getEname();
	public void setEname(String ename);

	/**
	 * Salary is exposed as a double, although EmpSet declares SAL as DECIMAL_TYPE.
	 */
	public double getSal();
	public void setSal(double sal);

	public Date getHired();
	public void setHired(Date hired);
}
