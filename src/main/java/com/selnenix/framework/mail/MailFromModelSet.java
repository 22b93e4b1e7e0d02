package com.selnenix.framework.mail;

import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.mail.smtp.SmtpInfo;
import com.selnenix.framework.model.ModelSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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

/**
 * MailFromModelSet 객체는 전달 받은 ModelSet의 Attach 정보를 활용하여 이메일을 발송하는 객체이다.
 *
 */

public class MailFromModelSet extends Thread {
	/**
	 * Raw list of recipient addresses; sendMail casts every element to String and parses it as an
	 * InternetAddress.
	 */
	private ArrayList RC;					/* 수신자 리스트*/								
	private String SENDER_NAME;			    /* 발송자 이름*/
	private String SENDER_MAIL_ADDR;        /* 발송자 메일 주소*/
	private String MAIL_TITLE;              /* 메일 제목 */
	private String MAIL_CONTENTS;           /* 메일 본문 내용*/
	private SmtpInfo MAIL;                  /* SMTP 정보를 갖는 bean */	
	private ModelSet MODELSET;       		/* List안에 FileStream정보를 갖고 있는 ModelSet*/
	private String FILE_NAME_COLUMN;        /* ModelSet을 구성하고 있는 첨부화일에 대한 화일 이름 컬럼명*/
	private String FILE_STREAM_COLUMN;      /* ModelSet을 구성하고 있는 첨부화일에 대한 stream 컬럼명*/
    
    
	 
    /**
     * Despite the name, this sets the sender's display name and address; recipients come only from
     * setRc.
     */
    public void setTo(String senderName,  String senderMailAddr){
		this.SENDER_NAME= senderName;		
		this.SENDER_MAIL_ADDR = senderMailAddr;		               
	}
    
    /**
	* Default Configuration 에 설정되어 있는 SMTP 정보를 이용하여 이메일을 발송한다.
	*/
	public MailFromModelSet(ModelSet modelset) {		
		this.MODELSET = modelset;
		// Uses the SMTP settings registered under the id "default".
		this.MAIL = BeaverConfigManager.getSmtpInfo("default");
	}
    
    /**
	* mailId에 대한 SMTP 정보를 이용하여 이메일을 발송한다.
	* @param modelset  첨부화일 정보가 들어 있는 ModelSet object
	* @param mailId  SMTP configuration을 할 id
	*/
	public MailFromModelSet(ModelSet modelset, String mailId) {
		this.MAIL = BeaverConfigManager.getSmtpInfo(mailId);		
		this.MODELSET = modelset;
	}	
    
    /**
     * 앞에서 설정한 첨부화일 stream을 가지고 있는 modelset을 구성하고
     * 첨부화일에 대한 화일 이름 저장  column에 대한 column명 정보를 받는다.
     * 
     * @param fileNameColumn 화일 이름을 갖는 column에 대한  column name
     */
	public void setFileNameColumn(String fileNameColumn) {				
		// Stored upper-cased; a null argument throws NullPointerException here.
		this.FILE_NAME_COLUMN =  fileNameColumn.toUpperCase();		
	}	
	
	/**
     * 앞에서 설정한 첨부화일 stream을 가지고 있는 modelset을 구성하고
     * 첨부화일에 대한 화일 stream 저장 column에 대한 column명 정보를 받는다.
     * 
     * @param fileStreamColumn 화일 stream을 갖는 column에 대한 column name
     */
	public void setFileStreamColumn(String fileStreamColumn) {				
		this.FILE_STREAM_COLUMN =  fileStreamColumn.toUpperCase();		
	}
	
	public void setRc(ArrayList newRc) {		
		RC= newRc;
	}
	
	public void setMailContent(String newMailContents) {
		this.MAIL_CONTENTS = newMailContents;
	}

	public void setMailTitle(String newMailTitle) {
		this.MAIL_TITLE = newMailTitle;
	}	
	
		
	/**
	 * Any failure is rethrown unchecked, so it ends this thread and does not reach the code that
	 * called start().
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
	* source로 부터 읽어들여 dest의 stream에 write한다.
	*/
	private void copy(InputStream is, OutputStream os,int bufsize) throws Exception {
		try {			
			synchronized(is) {
				synchronized(os) {
					byte[] buf = new byte[bufsize];
					int bread;
					while((bread= is.read(buf)) != -1) {
						os.write(buf, 0, bread);
					}
				}	
			}		
		} finally {
			try {
				is.close();
			} finally {
				os.close();
			}
		}
	}
	
	/*
	* ModelSet객체에 들어 있는 stream을 읽어들여 임시파일을 만든다.
	*/
	@SuppressWarnings("unchecked")
	private List saveTempFile() throws Exception {
		// Rows are matched by index, so the stream list must have at least as many entries as the
		// name list.
		List fileNames = MODELSET.getColumnValue(this.FILE_NAME_COLUMN);
		List fileStreams = MODELSET.getColumnValue(this.FILE_STREAM_COLUMN);
		List result = new java.util.ArrayList();
		int size = fileNames.size();
		for(int i=0;i<size;i++) {
			Object stream = fileStreams.get(i);
			// A row without a stream keeps a null entry, so result stays index-aligned with the
			// ModelSet rows.
			HashMap map = null;
			if(stream != null) {
				map = new HashMap();
				String fileName = (String)fileNames.get(i);  
				  
				// Drops any directory part with either separator: "C:\docs\a.pdf" becomes "a.pdf"
				// and "x/y/b.txt" becomes "b.txt"; with no separator, -1 + 1 = 0 keeps the whole
				// name.
				fileName = fileName.substring(Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"))+ 1);				
				long time = System.currentTimeMillis();
				// The temp path appends the time in milliseconds and the row index, e.g. "a.pdf"
				// at 1700000000000 in row 3 gives ".../a.pdf17000000000003", so files from the
				// same millisecond still differ.
				String uploadFileName = new StringBuffer(String.valueOf(MAIL.getAttachFilePath())).append("/").append(fileName).append(Long.toString(time)).append(i).toString();
				File f = new File(uploadFileName);	
				FileOutputStream fos = new FileOutputStream(f);
				try {
					copy((InputStream)stream,fos,1024);
				} catch (Exception e) {
					// 실패하면 이 행과 앞 행들의 임시파일을 지운다.
					f.delete();
					// result holds only earlier rows here, because the current row is added after
					// a successful copy.
					deleteTempFile(result);
					throw e;
				}
				map.put(fileName,uploadFileName);
			}	
			result.add(i,map);
		}
		return result;
	}		
	
	
	
	/*
	* MultiPart에서 먼저 만들었던 임시파일을 삭제한다.
	*/
	@SuppressWarnings("unchecked")
	private void deleteTempFile(List files) throws Exception {
		// Null entries are rows with no stream; only paths that still exist as regular files are
		// deleted.
		int size = files.size();
		for(int i=0;i<size;i++) {
			HashMap file = (HashMap)files.get(i);
			if(file == null) {
				continue;
			}
			Iterator it = file.keySet().iterator(); 
			while(it.hasNext()) {
				String key = (String)it.next();
				String value = (String)file.get(key);
				File f = new File(value);
				if(f.isFile()) {
					f.delete();
				}
			}
		}
	}
	
    /**
	* SMTP 정보를 갖는 bean 안의 정보를 사용하여 email 발송
	*/
	public void sendMail() throws Exception {			
		Properties props = new Properties();
		props.put("mail.smtp.host", this.MAIL.getHost());
		props.put("mail.smtp.auth",this.MAIL.getAuth());	
		props.put("mail.smtp.port",this.MAIL.getSmtpPort());		
		props.put("mail.smtp.starttls.enable",this.MAIL.getStartTlsEnable());
		props.put("mail.debug",this.MAIL.getDebug());		
		Authenticator auth = new MailAuth(this.MAIL.getSmtpAuthUserId(), this.MAIL.getSmtpAuthUserPassword());				
		String encoding = this.MAIL.getEncoding();		  				
		Session session = null;	
		// The socket factory settings and the Authenticator are only used when auth is "true";
		// getAuth() must not be null.
		if(this.MAIL.getAuth().equalsIgnoreCase("true")){
			props.put("mail.smtp.socketFactory.port",this.MAIL.getSocketFactoryPort());
			props.put("mail.smtp.socketFactory.class",this.MAIL.getSocketFactoryClass());
			props.put("mail.smtp.socketFactory.fallback",this.MAIL.getSocketFactoryFallback());
			session = Session.getInstance(props,auth);
		} else {				
			session = Session.getInstance(props);
		}		
		MimeMessage msg = new MimeMessage(session);
		// RC must be set before sending; one malformed address throws before anything is sent.
		InternetAddress [] address = new InternetAddress[this.RC.size()];
		for(int i=0;i<this.RC.size();i++) {
			address[i] = new InternetAddress((String)this.RC.get(i));			
		}
		msg.setRecipients(Message.RecipientType.TO, address);
		// Subject and sender name are B-encoded in the configured charset so non-ASCII text
		// survives mail headers.
		msg.setSubject(MimeUtility.encodeText(this.MAIL_TITLE,encoding,"B"));
		String addr = new StringBuffer("\"").append(MimeUtility.encodeText(this.SENDER_NAME,encoding,"B")).append("\"<").append(this.SENDER_MAIL_ADDR).append(">").toString();
		msg.setHeader("FROM",addr);
		MimeBodyPart mbp = new MimeBodyPart();
		Multipart mp = new MimeMultipart();		
		// Content type is the configured send type plus the charset, e.g. "text/html" and "UTF-8"
		// give "text/html; charset=UTF-8".
		mbp.setContent(this.MAIL_CONTENTS,new StringBuffer(String.valueOf(this.MAIL.getSendType())).append("; charset=").append(encoding).toString());
		mp.addBodyPart(mbp);
		// Temp files are written only after the body part is built; saveTempFile removes its own
		// files if it fails, so it sits outside the try.
		List files = saveTempFile();
		try {
			int size = files.size();
			for(int i=0;i<size;i++) {
				HashMap file = (HashMap)files.get(i);
				// 첨부 stream이 없는 행은 건너뛴다.
				if(file == null) {
					continue;
				}
				Iterator it = file.keySet().iterator(); 
				while(it.hasNext()) {
					String key = (String)it.next();
					// Blank file names get no attachment part, but their temp file is still
					// removed in the finally below.
					if(!key.trim().equals("")) {
						String value = (String)file.get(key);
						File f = new File(value);					
						FileDataSource fds = new FileDataSource(f);
						MimeBodyPart mbpi = new MimeBodyPart();
						mbpi.setDataHandler(new DataHandler( fds ));
						mbpi.setFileName(MimeUtility.encodeText(key,encoding,"B"));
						mp.addBodyPart(mbpi) ;					
					}
				}
			}		
			msg.setContent(mp);
			Transport.send(msg);
		} finally {
			// Temp files are removed whether or not the send succeeded.
			deleteTempFile(files);
		}		
	}	
}
