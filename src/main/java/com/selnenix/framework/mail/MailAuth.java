/*
 * Gives JavaMail a fixed user name and password: each constructor builds one
 * PasswordAuthentication, from the "default" SMTP settings or from the given values, and the same
 * object is returned on every request.
 */
package com.selnenix.framework.mail;

import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.mail.smtp.SmtpInfo;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuth extends Authenticator {
    PasswordAuthentication pa;

    public MailAuth() throws Exception {       
        SmtpInfo mail = BeaverConfigManager.getSmtpInfo("default");
        pa = new PasswordAuthentication(mail.getSmtpAuthUserId(), mail.getSmtpAuthUserPassword());
	}
    
    public MailAuth(String smtp_auth_user_id, String smtp_auth_user_password) throws Exception {        
        pa = new PasswordAuthentication(smtp_auth_user_id, smtp_auth_user_password);
    }

    public PasswordAuthentication getPasswordAuthentication() {
        return pa;
    }
}
