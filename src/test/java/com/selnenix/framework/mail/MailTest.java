/*
 * Starts an SMTP server on a free loopback port with two accounts. It copies the application's
 * mail configuration into a temporary web root with two generated profiles that point at that
 * server, then boots the web application on that root. One test sends through the Mail class
 * directly. The other posts a dataset to the mail action. Each test checks the single message in
 * its own account's inbox.
 */
package com.selnenix.framework.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sample.WebApp;

/** J24, J25: mail through the beaver.xml profiles to a GreenMail SMTP server on the loopback (GAUCE mode). */
public class MailTest {
	static GreenMail smtp;
	static GreenMailUser rep, files;
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 with dynamicPort lets the server pick a free port, which profile reads after
		// start.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		rep = smtp.setUser("rep@localhost", "rep", "secret");
		files = smtp.setUser("files@localhost", "files", "x");
		// "report" (auth) first: each <mail> has its own settings; "default" has other credentials
		String xml = new String(Files.readAllBytes(new File("src/main/webapp/WEB-INF/beaver.xml").toPath()), StandardCharsets.UTF_8);
		// Replaces everything between the mail-config tags, so the source file must contain both
		// tags. Only the report profile has authentication on, using the rep account's login.
		xml = xml.substring(0, xml.indexOf("<mail-config>")) + "<mail-config>" + profile("report", "text/html", "true", "rep", "secret")
				+ profile("default", "text/plain", "false", "nobody", "wrong") + xml.substring(xml.indexOf("</mail-config>"));
		File dir = Files.createTempDirectory("beaver").toFile();
		new File(dir, "WEB-INF").mkdirs();
		Files.write(new File(dir, "WEB-INF/beaver.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		app = new WebApp(dir.getPath());
	}

	static String profile(String id, String type, String auth, String user, String password) {
		int port = smtp.getSmtp().getPort();
		// SMTP and the socket factory use the same port. Attachments are looked up under the JVM
		// temp directory, which is also where createTempFile puts the report file.
		return "<mail id=\"" + id + "\" send-type=\"" + type + "\" encoding=\"UTF-8\"><smtp host=\"127.0.0.1\" auth=\"" + auth
				+ "\" port=\"" + port + "\" starttls-enable=\"false\" debug=\"false\"/><smtp-auth userid=\"" + user + "\" password=\""
				+ password + "\"/><socket-factory class=\"javax.net.SocketFactory\" port=\"" + port + "\" fallback=\"false\"/>"
				+ "<attach-file path=\"" + System.getProperty("java.io.tmpdir") + "\"/></mail>";
	}

	@AfterClass
	public static void stop() throws Exception {
		// The application stops before the server it mails to.
		app.stop();
		smtp.stop();
	}

	/** The one message in the inbox of the account. */
	static MimeMessage inbox(GreenMailUser user) throws Exception {
		List<StoredMessage> got = smtp.getManagers().getImapHostManager().getInbox(user).getMessages();
		// Exactly one message is expected. This holds because each test mails a different account.
		assertEquals(1, got.size());
		return got.get(0).getMimeMessage();
	}

	static void assertAttached(BodyPart part, String name, String text) throws Exception {
		assertEquals(name, part.getFileName());
		assertEquals(text, new String(GreenMailUtil.getBodyAsBytes(part), StandardCharsets.UTF_8));
	}

	@Test
	public void mailWithAttachmentGoesThroughItsProfileWithItsOwnLogin() throws Exception {
		File file = File.createTempFile("report", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "attached".getBytes(StandardCharsets.UTF_8));
		Mail mail = new Mail("report");
		mail.setTo("Reporter", "rep@localhost");
		mail.setRc(new ArrayList(Arrays.asList(rep.getEmail())));
		mail.setMailTitle("Report");
		mail.setMailContent("<b>done</b>");
		mail.setAttachedFile(new ArrayList(Arrays.asList(file.getPath())));
		mail.sendMail();
		MimeMessage got = inbox(rep);
		assertEquals("Report", got.getSubject());
		MimeMultipart mp = (MimeMultipart) got.getContent();
		// Part 0 is the body, sent as HTML as the report profile sets. Part 1 is the file under
		// its bare name.
		assertTrue(mp.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<b>done</b>", mp.getBodyPart(0).getContent());
		assertAttached(mp.getBodyPart(1), file.getName(), "attached");
	}

	@Test
	public void attachmentsComeFromTheBlobColumnOfAPostedDataset() throws Exception {
		app.login();
		Base64.Encoder b64 = Base64.getEncoder();
		// FILE_DATA values are Base64 text of the file bytes, and each row becomes one attachment.
		String reply = app.gdtp("/sample/mail.do?to=files@localhost&title=Files&content=two", "@DATASET\tFILES",
				"@COLUMNS\tFILE_NAME:1(255)\tFILE_DATA:9(0)", "N\tdocs/a.txt\t" + b64.encodeToString("alpha".getBytes()),
				"N\tb.txt\t" + b64.encodeToString("beta".getBytes()));
		assertEquals("@END\n", reply);
		MimeMultipart mp = (MimeMultipart) inbox(files).getContent();
		// There are three parts: the body, then one attachment per row in row order. The docs/
		// directory is dropped from the first file name.
		assertEquals(3, mp.getCount());
		assertAttached(mp.getBodyPart(1), "a.txt", "alpha");
		assertAttached(mp.getBodyPart(2), "b.txt", "beta");
	}
}
