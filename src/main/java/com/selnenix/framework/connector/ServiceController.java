package com.selnenix.framework.connector;

import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.service.Service;

/**
 * Only handleException declares no checked exception, so it must deal with its own failures.
 * setArgument returns a plain Object defined by the application, so callers cast it to the type
 * the service expects.
 */
public interface ServiceController {

	/**
	 * Service의 이름을 정해서 Action을 KEY로 서비스의 이름을 담고 있음, 
	 */
	public String getActionName();

	/**
	 * 구조화된 프로토콜의 최상위 레벨의 객체 정보를 파싱하고 이걸 어떻게 
	 * 파싱할지에 대해서 직접 생성해서 파싱하도록 한다, 
	 * 서비스를 수행하기 필요한 정보를 전송할  파라미터를 설정
	 * 
	 * @param _conf  Applicaiton 정보가 담겨 있는 파라미터
	 * @return 서비스를 수행하는 서비스가 입력으로 받는 객체를 응용프로그래머가 정의해서 사용
	 * @exception Exception Framework Exception이 발생할수 있음(권고)
	 */
	public Object setArgument(AppConfig _conf) throws Exception;

	/**
	 * 
	 * 클라이언트의 서비스를 요청한다, 서비스가 수행되는 시간을 측정하고 시간 정보를 
	 * 업데이트 하고 예외처리를 해야 하고 예외 처리가 실패했을 때 로그를 남기는 부분 포함
	 * 프로파일링 정보를 로그로 기록한다. 응답을 Provider로 보낸다.
	 * 설정 한 내용을 가지고 파라미터 정보에 따라 서비스를 요청한다.
	 * @throws Exception Framework Exception이 발생할수 있음(권고)
	 */
	public void handleRequest() throws Exception;

	/**
	 * 서비스가 제대로 수행되었다고 가정하고 서비스가 반환한 객체를 파싱하고, 
	 * 
	 * @param _svc 서비스 수행 후 서비스 객체
	 * @param _time 서비스가 끝난 후 걸린 시간
	 */
	public void handleResponse(Service _svc, long _time) throws Exception;

	/**
	 * 예외가 발생하거나 서비스 결과가 실패된 경우
	 * 
	 * @param _ex 서비스가 수행되다가 발생한 예외
	 */
	public void handleException(Exception _ex);

}
