/*
 * Starts the sample web application in embedded Jetty and drives it over HTTP while keeping one
 * session cookie. The constructor serves the given overlays ahead of src/main/webapp under /app
 * and starts the server. call() sends every request; get(), gdtp() and login() are thin forms of
 * it. stop() must be called to free the server.
 */
package sample;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/** Test helper: the sample web application in embedded Jetty, overlays first, and an HTTP client keeping the session. */
public class WebApp {
	public final Server server = new Server();
	public final WebAppContext context = new WebAppContext();
	String cookie;

	/**
	 * No port is set on the connector, so url() asks it for the port it actually bound.
	 */
	public WebApp(String... overlays) throws Exception {
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		List<String> bases = new ArrayList<String>();
		// Overlays come before src/main/webapp, so a file present in both is served from the
		// overlay.
		for (String overlay : overlays) bases.add(overlay);
		bases.add("src/main/webapp");
		context.setBaseResource(new ResourceCollection(bases.toArray(new String[0])));
		context.setContextPath("/app");
		context.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(),
				new WebXmlConfiguration(), new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
		// A failing web app makes server.start() throw instead of leaving the context unavailable.
		context.setThrowUnavailableOnStartupException(true);
		server.setHandler(context);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app" + path;
	}

	/** GET when body is null, else POST; headers as name, value pairs. Returns the body, after "status: " when not 200. */
	public String call(String path, String contentType, byte[] body, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
		// Redirects are not followed, so a 302 comes back as "302: ..." text.
		c.setInstanceFollowRedirects(false);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		// headers must hold an even count; an odd count runs past the array.
		for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		int status = c.getResponseCode();
		String setCookie = c.getHeaderField("Set-Cookie");
		// Only the part before the first ';' (name=value) is kept, and a later Set-Cookie replaces
		// the stored one.
		if (setCookie != null) cookie = setCookie.split(";")[0];
		// For 400 and above the body is in the error stream, which may be null, hence the check
		// below.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
		}
		String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		// A 404 with body "x" returns "404: x".
		return status == 200 ? text : status + ": " + text;
	}

	public String get(String pathAndQuery) throws Exception {
		return call(pathAndQuery, null, null);
	}

	/** POST of a dataset body in the stand-in's wire format (lines joined with \n, @END added). */
	public String gdtp(String path, String... lines) throws Exception {
		StringBuilder body = new StringBuilder();
		for (String line : lines) body.append(line).append('\n');
		// gdtp("/p", "@DATASET\tEMP") posts "@DATASET\tEMP\n@END\n" with header X-UIClient: GDTP.
		return call(path, "text/plain; charset=UTF-8", body.append("@END\n").toString().getBytes(StandardCharsets.UTF_8), "X-UIClient", "GDTP");
	}

	public String login() throws Exception {
		return get("/sample/login.do?userId=tester");
	}

	public void stop() throws Exception {
		server.stop();
	}
}
