package sample;

/**
 * 예제 액션의 아규먼트 인터페이스. 요청 파라미터(empno, ename, sal)가 setter 로 바인딩된다.
 */
public interface EmpForm {
	public String getEmpno();
	public void setEmpno(String empno);

	public String getEname();
	public void setEname(String ename);

	public double getSal();
	public void setSal(double sal);
}
