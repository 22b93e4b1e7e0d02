/*
 * Starts the sample web application once over a temporary directory that adds two empty jars and a
 * beaver.conf, then checks the XML post protocol, the licence page, the encrypted update file and
 * the rerun of beaver.conf. The bytes helper reuses the session cookie of the last login.
 */
package sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenix.framework.conf.FrameworkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarOutputStream;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.eclipse.jetty.util.IO;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J8 (XSTP), J22 (licence page), J23 (ActiveUpdate), J31 (beaver.conf) on the sample web application, overlaid with
 * a WEB-INF/lib and a WEB-INF/beaver.conf. */
public class CommonJobsTest {
	static WebApp app;
	static File conf;

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("beaver").toFile();
		new File(dir, "WEB-INF/lib").mkdirs();
		// Closing a fresh JarOutputStream leaves an empty jar; only the file names are looked at.
		for (String jar : new String[] { "gauce-x.jar", "other-x.jar" }) new JarOutputStream(new FileOutputStream(new File(dir, "WEB-INF/lib/" + jar))).close();
		conf = new File(dir, "WEB-INF/beaver.conf");
		Files.write(conf.toPath(), "BEAVER.title = 'first'".getBytes(StandardCharsets.UTF_8));
		app = new WebApp(dir.getPath());
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	static byte[] bytes(String path) throws Exception {
		URLConnection c = new java.net.URL(app.url(path)).openConnection();
		c.setRequestProperty("Cookie", app.cookie);
		return IO.readBytes(c.getInputStream());
	}

	@Test
	public void xstpPostFillsTheArgumentAndRepliesWithTheResultAsXml() throws Exception {
		app.login();
		String xml = app.call("/sample/raise.do", "application/xml",
				"<EmpForm><Empno>E1</Empno><Ename>Kim</Ename><Sal>1.5</Sal></EmpForm>".getBytes(StandardCharsets.UTF_8), "X-UIClient", "XSTP");
		// The action answers with the bean as XML after its work: the posted Sal of 1.5 comes back
		// as 3.0.
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<Ename>Kim</Ename>") && xml.contains("<Sal>3.0</Sal>"));
		xml = app.call("/sample/raise.do", "application/xml", "<EmpForm><Empno>E1</Empno><Sal>1.5</Sal></EmpForm>".getBytes(StandardCharsets.UTF_8),
				"X-UIClient", "XSTP");
		// A property left out of the post is written back as an empty element.
		assertTrue(xml, xml.contains("<Empno>E1</Empno>") && xml.contains("<Ename />"));
	}

	@Test
	public void licencePageSaysNotLicensedAndListsTheProductJars() throws Exception {
		String page = new String(bytes("/common/LicenseInfo.do"), "EUC-KR");
		assertTrue(page, page.contains("라이센스는 만료 되었습니다") && page.contains("gauce-x.jar<br>"));
		assertTrue(page, !page.contains("other-x.jar"));
	}

	@Test
	public void activeUpdateFileIsSeedEncryptedWithTheHostKey() throws Exception {
		app.login();
		byte[] reply = bytes("/common/ActiveUpdate.do");
		byte[] plain = Files.readAllBytes(new File("src/main/webapp/WEB-INF/activeupdate/update.xml").toPath());
		// The reply is a 12-byte ASCII tag, a 4-byte big-endian length of the plain file, then the
		// cipher blocks from byte 16.
		assertEquals("sift.secJS01", new String(reply, 0, 12, StandardCharsets.US_ASCII));
		assertEquals(plain.length, (reply[12] & 0xff) << 24 | (reply[13] & 0xff) << 16 | (reply[14] & 0xff) << 8 | reply[15] & 0xff);
		byte[] key = new byte[16], host = "127.0.0.1".getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < 16; i++) key[i] = host[i % host.length];
		SEEDEngine seed = new SEEDEngine();
		seed.init(false, new KeyParameter(key));
		byte[] out = new byte[reply.length - 16];
		// Each 16-byte block is decrypted on its own, the false flag having set the engine to
		// decrypt; copying only the stated length drops the padding.
		for (int i = 0; i < out.length; i += 16) seed.processBlock(reply, 16 + i, out, i);
		assertArrayEquals(plain, Arrays.copyOf(out, plain.length));
	}

	@Test
	public void editedBeaverConfIsRunAgain() throws Exception {
		// Waits up to ten seconds, in 100 ms steps, for the first run of beaver.conf.
		for (int i = 0; i < 100 && !"first".equals(FrameworkConfig.beaver.get("title")); i++) Thread.sleep(100);
		assertEquals("first", FrameworkConfig.beaver.get("title"));
		Files.write(conf.toPath(), "BEAVER.title = 'second'".getBytes(StandardCharsets.UTF_8));
		// Moving the modification time two seconds ahead makes the edit look newer even where the
		// file clock is coarse.
		conf.setLastModified(conf.lastModified() + 2000);
		for (int i = 0; i < 150 && !"second".equals(FrameworkConfig.beaver.get("title")); i++) Thread.sleep(100);
		assertEquals("second", FrameworkConfig.beaver.get("title"));
	}
}
