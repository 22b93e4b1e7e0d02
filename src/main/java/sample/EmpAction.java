package sample;

import com.selnenix.framework.model.ActionForward;
import com.selnenix.framework.model.ModelCMD;
import com.selnenix.framework.util.JobType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Beaver 예제 액션 (WEB-INF/conf/sample.xml).
 */
public class EmpAction extends ModelCMD {

	/** 로그인: beaver.xml 의 sessionKey(USER_ID) 를 세션에 저장한다. */
	public void login() {
		httpServletRequest.getSession().setAttribute("USER_ID", httpServletRequest.getParameter("userId"));
	}

	/** 요청 파라미터가 바인딩된 아규먼트를 그대로 돌려주면 &lt;forward name&gt; 속성으로 JSP 에 전달된다. */
	public EmpForm find(EmpForm emp) {
		return emp;
	}

	/** 다시 인코딩된 요청 파라미터와 세션 속성 */
	public HashMap echo() throws Exception {
		HashMap map = getParameter();
		map.put("session", getSession());
		return map;
	}

	/** url 파라미터가 있으면 그 URL 로, 없으면 name 파라미터의 forward 로 이동한다. */
	public ActionForward go() {
		ActionForward forward = new ActionForward(this);
		forward.setAttribute("from", "go");
		if (httpServletRequest.getParameter("url") != null) {
			forward.setForwardUrl(httpServletRequest.getParameter("url"));
		} else {
			forward.setForward(httpServletRequest.getParameter("name"));
		}
		return forward;
	}

	/** 데이터셋 EMP 의 행들이 아규먼트 배열로 바인딩된다. 행마다 작업 종류(JOB_TYPE)를 RESULT 로 돌려준다. */
	public void jobs(EmpForm[] emps) throws Exception {
		EmpSet result = (EmpSet) getModelSet(EmpSet.class, Emp.class);
		result.bind(this, "RESULT");
		for (int i = 0; i < emps.length; i++) {
			if (emps[i].getSal() < 0) {
				throw new Exception("negative salary: " + emps[i].getEmpno());
			}
			Emp emp = result.newRow();
			emp.setEmpno(emps[i].getEmpno());
			emp.setEname(String.valueOf(((JobType) emps[i]).getJobType()));
			result.appendRow(emp);
		}
	}

	/** ModelSet 으로 EMP 를 읽어, 입력(I) 행들과 첫 행의 사번을 RESULT 로 보낸다. */
	public void rows() throws Exception {
		HashMap first = getParameter(EmpSet.SET_NAME);
		EmpSet emps = (EmpSet) getModelSet(EmpSet.class, Emp.class);
		emps.bind(this);
		EmpSet result = (EmpSet) getModelSet(EmpSet.class, Emp.class);
		result.bind(this, "RESULT");
		List inserts = emps.getInsertList();
		for (int i = 0; i < inserts.size(); i++) {
			result.appendRow((Map) inserts.get(i));
		}
		Emp emp = result.newRow();
		emp.setEmpno((String) first.get(EmpSet.EMPNO));
		emp.setEname((String) emps.getRow(new HashMap(), emps.getCnt() - 1).get(EmpSet.ENAME));
		result.appendRow(emp);
		addMessage("INFO", "0001", emps.getList().size() + " rows");
		result.flush();
	}

	/** 클라이언트가 보낸 입력/출력 데이터셋 수 (POST 가 아니면 -1) */
	public void count() throws Exception {
		addMessage("INFO", "COUNT", getInputObjectCount() + "/" + getOuputObjectCount());
	}

	/** EMP 데이터셋의 입력/수정/삭제 행을 테이블에 반영한다. */
	public void save() throws Exception {
		EmpSet emps = (EmpSet) getModelSet(EmpSet.class, Emp.class);
		emps.bind(this);
		new EmpBean().save(emps.getEmps());
	}

	/** SAL 이상인 사원을 ORDER 순으로 RESULT 에 보낸다. */
	public void search() throws Exception {
		EmpSet result = (EmpSet) getModelSet(EmpSet.class, Emp.class);
		result.bind(this, "RESULT");
		new EmpBean().search(getParameter(), result);
	}

	/** EMP 첫 행 사원의 SAL 을 AMOUNT 만큼 올린 건수와 BONUS 함수의 OUT 값을 메시지로 보낸다. */
	public void bonus() throws Exception {
		HashMap param = getParameter();
		EmpSet emps = (EmpSet) getModelSet(EmpSet.class, Emp.class);
		emps.bind(this);
		new EmpBean().raise(param, emps.getEmps()[0]);
		addMessage("INFO", "RAISED", String.valueOf(param.get("COUNT")));
		addMessage("INFO", "BONUS", String.valueOf(param.get("BONUS")));
	}
}
