package sample;

import com.selnenix.framework.model.ActionForward;
import com.selnenix.framework.model.ModelCMD;

import java.util.HashMap;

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
}
