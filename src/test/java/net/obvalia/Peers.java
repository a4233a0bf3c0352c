package net.obvalia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Writes the devices the engine stand-in reports (the file DEAM_PEERS names, see stubs/deam.c). */
public final class Peers {

	private Peers() {
	}

	public static void write(String... lines) {
		try {
			Files.write(Paths.get(System.getenv("DEAM_PEERS")), Arrays.asList(lines));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
