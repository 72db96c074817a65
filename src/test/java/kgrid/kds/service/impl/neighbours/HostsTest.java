/*
 * Checks that Hosts.getHosts reads the neighbours file, skips the comment, the blank line and this
 * host's own lines (by name and by IP), drops a host that refuses the connection, and keeps only
 * the one that listens.
 */
package kgrid.kds.service.impl.neighbours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

import kgrid.kds.service.impl.Consts;
import kgrid.kds.service.impl.Utils;

import org.junit.Test;

public class HostsTest implements Consts {

	@Test
	public void dropsCommentBlankAndOwnLinesAndLeavesOutARefusingNeighbour() throws Exception {
		File neighbours = new File(KNOWLEDGEGRID_PATH, NEIGHBOURS_FILE_NAME);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Binding to port 0 takes a free port on each loopback address; down is closed at once, so
		// its port refuses connections.
		try (ServerSocket up = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.2"));
				ServerSocket down = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.3"))) {
			down.close();
			// This host appears twice, by name with leading spaces and by IP with ports; both
			// lines must be dropped, not reported.
			Files.write(neighbours.toPath(), ("# neighbours\n\n  " + Utils.HOST_NAME + "\n" + Utils.HOST_IP + " 8443 2811\n127.0.0.2 " + up.getLocalPort() + " "
					+ up.getLocalPort() + "\n127.0.0.3 " + down.getLocalPort() + "\n").getBytes());
			// System.out is captured because Hosts logs there; the finally block restores it and
			// deletes the file even when an assertion fails.
			System.setOut(new PrintStream(log, true));
			ArrayList<Host> hosts = Hosts.getHosts();
			assertEquals(1, hosts.size());
			assertEquals("127.0.0.2", hosts.get(0).getIp());
		} finally {
			System.setOut(out);
			neighbours.delete();
		}
		// The refusal is logged as host 2/2, so only two lines were taken as neighbours to check.
		assertTrue(log.toString(), log.toString().contains("2/2 = Host '127.0.0.3' refused the connection"));
		// No line may be reported as an unknown host.
		assertFalse(log.toString(), log.toString().contains("is unknown"));
	}
}
