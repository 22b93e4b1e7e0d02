/*
 * Starting the web application from a directory whose action config is broken must fail with a
 * ConfigFailedException naming the bad action.
 */
package sample;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** J1: an action config error stops the start with the ConfigFailedException's message. */
public class ConfigErrorTest {
	@Test
	public void actionWithoutTypeFailsTheStart() throws Exception {
		WebApp app = null;
		try {
			app = new WebApp("src/test/webapps/bad");
			fail("started");
		} catch (Exception e) {
			// The loop below walks down the causes until the ConfigFailedException or the end of
			// the chain.
			Throwable t = e;
			while (t.getCause() != null && !(t instanceof com.selnenix.framework.exception.ConfigFailedException)) t = t.getCause();
			assertTrue(String.valueOf(t), t.getMessage().contains("/sample/untyped"));
		} finally {
			if (app != null) app.stop();
		}
	}
}
