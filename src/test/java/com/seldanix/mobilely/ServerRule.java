package com.seldanix.mobilely;

import com.seldanix.server.StubServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the server stand-in (stubs/server) once per JVM: use as a JUnit {@code @ClassRule}/{@code @Rule},
 * or call {@link #ensureStarted()}.
 */
public class ServerRule extends ExternalResource {
	@Override
	protected void before() throws Throwable {
		ensureStarted();
	}

	public static void ensureStarted() {
		try {
			StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException("server stand-in did not start", e);
		}
	}
}
