package com.selnenix.framework.mail.smtp;

/**
 * Plain holder for SMTP connection settings. Every field starts null and stays null until its
 * setter runs, so any getter can return null.
 */
public class SmtpInfo {
	
	// 메일 ID(*Key)
	private String  MAIL_ID					=	null;
	// SEND 타입
	private String  SEND_TYPE				=	null;
	// 호스트 SMTP ADDRESS
	private String  HOST				=	null;
	// SMTP 인증 유저 ID
	private String  SMTP_AUTH_USER_ID		=	null;
	// SMTP 인증 사용자 암호 
	private String  SMTP_AUTH_USER_PASSWORD	=	null;
	// SMTP AUTH
	private String  AUTH			=	null;
	// SMTP PORT
	private String  SMTP_PORT				=	null;
	// STARTTLS ENABLE
	private String  STARTTLS_ENABLE			=	null;
	// DEBUG
	private String  DEBUG					=	null;
	// SOCKET_FACTORY CLASS
	private String  SOCKET_FACTORY_CLASS	=	null;
	// SOCKET_FACTORY PORT
	private String  SOCKET_FACTORY_PORT		=	null;
	// SOCKET_FACTORY FALLBACK
	private String  SOCKET_FACTORY_FALLBACK	=	null;
	// ENCODING 타입
	private String  ENCODING	=	null;
	// 첨부파일 위치
	private String  ATTACH_FILE_PATH		=	null;
	
	/**
	 * Smtp 연결정보 첨부파일 위치 설정
	 */
	public void setAttachFilePath(String attFile) {
		// Stored exactly as passed; a null, empty or nonexistent path is not rejected here.
		this.ATTACH_FILE_PATH = attFile;
	}
	/**
	 * Smtp 연결정보 첨부파일 위치 가져오기
	 */
	public String getAttachFilePath() {
		return ATTACH_FILE_PATH;
	}
	
	/**
	 * Smtp 연결정보 Encoding 설정
	 */
	public void setEncoding(String encStr) {
		this.ENCODING = encStr;
	}
	/**
	 * Smtp 연결정보 Encoding 가져오기
	 */
	public String getEncoding() {
		return ENCODING;
	}
	
	/**
	 * Smtp 연결정보 메일 ID 가져오기
	 */
	public String getMailId() {
		return MAIL_ID;
	}
	/**
	 * Smtp 연결정보 메일 ID 설정
	 */
	public void setMailId(String mail_id) {
		this.MAIL_ID = mail_id;
	}
	
	/**
	 * Smtp 연결정보 SEND TYPE 가져오기
	 */
	public String getSendType() {
		return SEND_TYPE;
	}
	/**
	 * Smtp 연결정보 SEND TYPE 설정
	 */
	public void setSendType(String send_type) {
		this.SEND_TYPE = send_type;
	}
	
	/**
	 * Smtp 연결정보 SMTP ADDRESS 가져오기
	 */
	public String getHost() {
		return HOST;
	}
	/**
	 * Smtp 연결정보 SMTP ADDRESS 설정
	 */
	public void setHost(String smtp_address) {
		this.HOST = smtp_address;
	}
	
	/**
	 * Smtp 연결정보 사용자 ID 가져오기
	 */
	public String getSmtpAuthUserId() {
		return SMTP_AUTH_USER_ID;
	}
	/**
	 * Smtp 연결정보 사용자 ID 설정
	 */
	public void setSmtpAuthUserId(String smtp_auth_user_id) {
		this.SMTP_AUTH_USER_ID = smtp_auth_user_id;
	}
	
	/**
	 * Smtp 연결정보 사용자 비밀번호 가져오기
	 */
	public String getSmtpAuthUserPassword() {
		return SMTP_AUTH_USER_PASSWORD;
	}
	/**
	 * Smtp 연결정보 사용자 비밀번호 설정
	 */
	public void setSmtpAuthUserPassword(String smtp_auth_user_password) {
		// The password is kept as given and returned unchanged by its getter.
		this.SMTP_AUTH_USER_PASSWORD = smtp_auth_user_password;
	}
	
	/**
	 * Smtp 연결정보 AUTH 가져오기
	 */
	public String getAuth() {
		return AUTH;
	}
	/**
	 * Smtp 연결정보 AUTH 설정
	 */
	public void setAuth(String auth) {
		this.AUTH = auth;
	}
	
	/**
	 * Smtp 연결정보 Smtp 포트 가져오기
	 */
	public String getSmtpPort() {
		return SMTP_PORT;
	}
	/**
	 * Smtp 연결정보 Smtp 포트 설정
	 */
	public void setSmtpPort(String smtp_port) {
		// The port is kept as text; nothing here checks that it is numeric or within 0 to 65535.
		this.SMTP_PORT = smtp_port;
	}
	
	/**
	 * Smtp 연결정보 STARTTLS 사용여부 가져오기
	 */
	public String getStartTlsEnable() {
		return STARTTLS_ENABLE;
	}
	/**
	 * Smtp 연결정보 STARTTLS 사용여부 설정
	 */
	public void setStartTlsEnable(String starttls_enable) {
		// STARTTLS, AUTH, DEBUG and fallback are stored as strings, not booleans, so what counts
		// as enabled is decided by whoever reads them.
		this.STARTTLS_ENABLE = starttls_enable;
	}
	
	/**
	 * Smtp 디버그 실행 여부 가져오기
	 */
	public String getDebug() {
		return DEBUG;
	}
	/**
	 * Smtp 디버그 실행 여부 설정
	 */
	public void setDebug(String debug) {
		this.DEBUG = debug;
	}
	
	/**
	 * Smtp 연결정보  socket_factory_class 가져오기
	 */
	public String getSocketFactoryClass() {
		return SOCKET_FACTORY_CLASS;
	}
	/**
	 * Smtp 연결정보  socket_factory_class 설정
	 */
	public void setSocketFactoryClass(String socket_factory_class) {
		this.SOCKET_FACTORY_CLASS = socket_factory_class;
	}
	
	/**
	 * Smtp 연결정보  socket_factory_port 가져오기
	 */
	public String getSocketFactoryPort() {
		return SOCKET_FACTORY_PORT;
	}
	/**
	 * Smtp 연결정보  socket_factory_port 설정
	 */
	public void setSocketFactoryPort(String socket_factory_port) {
		// Held apart from the SMTP port, so the two values may differ.
		this.SOCKET_FACTORY_PORT = socket_factory_port;
	}
	
	/**
	 * Smtp 연결정보  socket_factory_fallback 가져오기
	 */
	public String getSocketFactoryFallback() {
		return SOCKET_FACTORY_FALLBACK;
	}
	/**
	 * Smtp 연결정보  socket_factory_fallback 설정
	 */
	public void setSocketFactoryFallback(String socket_factory_fallback) {
		this.SOCKET_FACTORY_FALLBACK = socket_factory_fallback;
	}
}
