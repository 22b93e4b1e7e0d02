package sample;

import com.selnenix.framework.mail.MailFromModelSet;
import com.selnenix.framework.model.ModelCMD;
import com.selnenix.framework.model.ModelSet;

import java.util.ArrayList;

/**
 * 메일 예제 액션: 클라이언트가 보낸 데이터셋 FILES 의 파일들을 첨부하여 beaver.xml 의 default 메일 프로파일로 발송한다.
 * 받는 사람, 제목, 본문은 요청 파라미터 to, title, content 이다.
 */
public class MailAction extends ModelCMD {

	public void send() throws Exception {
		ModelSet files = (ModelSet) getModelSet(AttachSet.class, Attach.class);
		files.bind(this);
		MailFromModelSet mail = new MailFromModelSet(files);
		mail.setTo("Beaver", "beaver@localhost");
		ArrayList rc = new ArrayList();
		rc.add(httpServletRequest.getParameter("to"));
		mail.setRc(rc);
		mail.setMailTitle(httpServletRequest.getParameter("title"));
		mail.setMailContent(httpServletRequest.getParameter("content"));
		mail.setFileNameColumn(AttachSet.FILE_NAME);
		mail.setFileStreamColumn(AttachSet.FILE_DATA);
		mail.sendMail();
	}
}
