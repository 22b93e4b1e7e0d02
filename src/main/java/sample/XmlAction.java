package sample;

import com.selnenix.framework.model.ModelCMD;

/**
 * XSTP 예제 (WEB-INF/conf/sample.xml 의 /sample/raise). X-UIClient: XSTP 로 POST 한 XML 본문이
 * 아규먼트 배열에 채워지고, 돌려준 객체는 XML 로 응답된다.
 */
public class XmlAction extends ModelCMD {

	/** &lt;EmpForm&gt;&lt;Empno/&gt;&lt;Ename/&gt;&lt;Sal/&gt;&lt;/EmpForm&gt; 의 급여를 두 배로 올려 돌려준다. */
	public EmpForm raise(EmpForm[] emps) {
		emps[0].setSal(emps[0].getSal() * 2);
		return emps[0];
	}
}
