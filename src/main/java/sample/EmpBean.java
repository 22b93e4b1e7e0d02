package sample;

import com.selnenix.framework.model.ModelBean;
import com.selnenix.framework.model.ModelSet;

import java.sql.Connection;
import java.util.Map;

/**
 * EMP 업무 빈: 컨테이너의 데이터소스(java:comp/env/jdbc/sample)에서 연결을 얻어 {@link EmpDAO} 를 부른다.
 */
public class EmpBean extends ModelBean {

	/** 행의 작업 종류(I/U/D)에 따라 insertEmp / updateEmp / deleteEmp 가 불린다. */
	public void save(Emp[] emps) throws Exception {
		Connection conn = getConnection("jdbc/sample");
		try {
			transact(conn, emps, Emp.class);
		} finally {
			conn.close();
		}
	}

	public void insertEmp(Connection conn, Emp emp) throws Exception {
		new EmpDAO(conn).update("insertEmp", emp);
	}

	public void updateEmp(Connection conn, Emp emp) throws Exception {
		new EmpDAO(conn).update("updateEmp", emp);
	}

	public void deleteEmp(Connection conn, Emp emp) throws Exception {
		new EmpDAO(conn).update("deleteEmp", emp);
	}

	public void search(Map param, ModelSet result) throws Exception {
		Connection conn = getConnection("jdbc/sample");
		try {
			new EmpDAO(conn).search(param, result);
		} finally {
			conn.close();
		}
	}

	/** emp 의 SAL 을 AMOUNT 만큼 올린 건수를 COUNT 에, BONUS(AMOUNT) 를 BONUS 에 담는다. */
	public void raise(Map param, Emp emp) throws Exception {
		Connection conn = getConnection("jdbc/sample");
		try {
			EmpDAO dao = new EmpDAO(conn);
			param.put("COUNT", new Integer(dao.raise(param, emp)));
			dao.bonus(param);
		} finally {
			conn.close();
		}
	}
}
