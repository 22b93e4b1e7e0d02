/*
 * Sends one email through JavaMail, using SMTP settings looked up by id in BeaverConfigManager.
 * The setters fill the sender, the recipients, the title, the body and the attachment paths.
 * sendMail (or run, when the object is started as a thread) then builds a session from those
 * settings, assembles a multipart message and sends it. The recipients, title, sender and body
 * must be set before sending.
 */
package com.selnenix.framework.mail;

import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.mail.smtp.SmtpInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class Mail extends Thread {
	/**
	 * Recipient addresses; each entry is cast to String.
	 */
	private ArrayList RC;					/* 수신자 리스트*/								
	private String SENDER_NAME;			    /* 발송자 이름*/
	private String SENDER_MAIL_ADDR;        /* 발송자 메일 주소*/
	private String MAIL_TITLE;              /* 메일 제목 */
	private String MAIL_CONTENTS;           /* 메일 본문 내용*/
	private SmtpInfo MAIL;                  /* SMTP 정보를 갖는 bean */
	/**
	 * Attachment file paths as Strings; null means no attachments.
	 */
	private ArrayList ATTACH_FILES;         /* 첨부화일 리스트 선언 */		
	 
	/**
	 * Sets the sender used in the FROM header, not a recipient.
	 */
	public void setTo(String SenderName,  String SenderMailAddr){
		SENDER_NAME= SenderName;		
		SENDER_MAIL_ADDR = SenderMailAddr;
	}
	         
    
    /**
	 * Default Configuration 에 설정되어 있는 SMTP 정보를 이용하여 이메일을 발송한다.
	*/
	public Mail() {
		// Uses the SMTP entry registered under the id "default".
		MAIL = BeaverConfigManager.getSmtpInfo("default");
	}
    
    /**
	* mailId에 대한 SMTP 정보를 이용하여 이메일을 발송한다.
	* @param mailId  SMTP configuration을 할 id
	*/
	public Mail(String mailId) {
		MAIL = BeaverConfigManager.getSmtpInfo(mailId);
	}

    
	public void setRc(ArrayList newRc) {		
		RC= newRc;
	}
	
	public void setMailContent(String newMailContents) {
		MAIL_CONTENTS = newMailContents;
	}

	public void setMailTitle(String newMailTitle) {
		MAIL_TITLE = newMailTitle;
	}
	  
	public void setAttachedFile(ArrayList newAttachFile) {
		ATTACH_FILES = newAttachFile;
	}
	
	/**
	 * Any failure is rethrown unchecked, so it ends this thread instead of reaching the code that
	 * started it.
	 */
	public void run() {
		try {
			sendMail();
		} catch(NoSuchElementException e) {
			throw new RuntimeException(e);
		} catch(Exception e) {
			throw new RuntimeException(e);		
		}		
	}
		
    /**
	* SMTP 정보를 갖는 bean 안의 정보를 사용하여 email 발송
	* @exception Exception mail 발송 과정에서 발생되는 exception
	*/
	public void sendMail() throws Exception {			
		Properties props = new Properties();
		props.put("mail.smtp.host", MAIL.getHost());
		props.put("mail.smtp.auth",MAIL.getAuth());	
		props.put("mail.smtp.port",MAIL.getSmtpPort());
        props.put("mail.smtp.starttls.enable",MAIL.getStartTlsEnable());
		props.put("mail.debug",MAIL.getDebug());
		
		// The authenticator is always built but is passed to the session only when auth is "true".
		Authenticator auth = new MailAuth(MAIL.getSmtpAuthUserId(), MAIL.getSmtpAuthUserPassword());				
		String encoding = MAIL.getEncoding();		  				
		Session session = null;
        
		// The comparison ignores case, so "TRUE" also adds the socket factory properties and
		// authentication.
		if(MAIL.getAuth().equalsIgnoreCase("true")){     
			props.put("mail.smtp.socketFactory.port",MAIL.getSocketFactoryPort());
			props.put("mail.smtp.socketFactory.class",MAIL.getSocketFactoryClass());
			props.put("mail.smtp.socketFactory.fallback",MAIL.getSocketFactoryFallback());
			session = Session.getInstance(props,auth);
		} else {				
			session = Session.getInstance(props);
		}
		MimeMessage msg = new MimeMessage(session);
		// One InternetAddress per RC entry, in list order.
		InternetAddress [] address = new InternetAddress[RC.size()];
		for(int i=0;i<RC.size();i++) {
			address[i] = new InternetAddress((String)RC.get(i));
		}		
		msg.setRecipients(Message.RecipientType.TO, address);
		// encodeText returns ASCII-only text unchanged; any other text becomes a B-encoded word in
		// the configured charset.
		msg.setSubject(MimeUtility.encodeText(MAIL_TITLE,encoding,"B"));
		// Builds "name"<address>, with the name encoded the same way as the subject.
		String addr = new StringBuffer("\"").append(MimeUtility.encodeText(SENDER_NAME,encoding,"B")).append("\"<").append(SENDER_MAIL_ADDR).append(">").toString();
		msg.setHeader("FROM",addr);	
		MimeBodyPart mbp = new MimeBodyPart();
		Multipart mp = new MimeMultipart();		
		// The content type is sendType plus the charset; for example, a sendType of text/html with
		// UTF-8 gives "text/html; charset=UTF-8".
		mbp.setContent(MAIL_CONTENTS,new StringBuffer(String.valueOf(MAIL.getSendType())).append("; charset=").append(encoding).toString());
		mp.addBodyPart(mbp);
		
		if(ATTACH_FILES != null) {
			for(int i=0;i<ATTACH_FILES.size();i++) {	
				String fileName = (String)ATTACH_FILES.get(i);		
				File file = new File(fileName);
				FileDataSource fds = new FileDataSource(file);		
				MimeBodyPart mbpi = new MimeBodyPart();
				mbpi.setDataHandler(new DataHandler( fds ));
				// Only the file's own name, without its directory, is given as the attachment
				// name.
				mbpi.setFileName(MimeUtility.encodeText(file.getName(),encoding,"B"));
				mp.addBodyPart(mbpi) ;
			}
		}
		msg.setContent(mp);
		// Transport.send connects using the session's host, port and authentication settings.
		Transport.send(msg);
	}
}
