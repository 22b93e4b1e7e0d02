package sample;

import com.selnenix.framework.model.ModelDAO;
import com.selnenix.framework.model.ModelSet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Map;

/**
 * EMP 의 SQL 은 EmpDAO.sql 에 있다 (#NAME# 는 바인딩, ${input.NAME} 은 Groovy 템플릿).
 */
public class EmpDAO extends ModelDAO {

	public EmpDAO(Connection conn) {
		super(conn);
	}

	/** query: insertEmp, updateEmp, deleteEmp */
	public int update(String query, Emp emp) throws Exception {
		getSql(this, "EmpDAO", query);
		return executeUpdate(emp);
	}

	public void search(Map param, ModelSet result) throws Exception {
		getSql(this, "EmpDAO", "searchEmp", param);
		executeQuery(param, result);
	}

	public int raise(Map param, Emp emp) throws Exception {
		getSql(this, "EmpDAO", "raiseSal");
		return executeUpdate(param, emp);
	}

	public void bonus(Map param) throws Exception {
		getSql(this, "EmpDAO", "bonus");
		call(param);
	}

	/** 저장 함수 BONUS (schema.sql 의 CREATE ALIAS): 금액의 10% */
	public static BigDecimal bonusOf(BigDecimal amount) {
		return amount.movePointLeft(1);
	}
}
