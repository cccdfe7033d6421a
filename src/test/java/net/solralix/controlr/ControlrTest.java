/*
 * Drives the running program end to end from JUnit: it is started once, then each test talks to
 * its TCP and UDP servers on the loopback address and checks the window's icons and log text. The
 * window and servers are shared, so every test that opens a TCP connection ends by waiting for the
 * waiting icons again, leaving an idle server for the next test. await polls rather than failing
 * at once, since the window changes some time after a network event.
 */
package net.solralix.controlr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Runs under an X display: the program's window, its servers on port 30668 and its Robot, as Controlr.main starts them.
class ControlrTest {
	private static final int PORT = 30668;
	// The button's colour and the status strip's width: blue and waiting.png, or green and connected.png
	private static final String WAITING = "ff0000ff 230";
	private static final String CONNECTED = "ff00ff00 206";

	private static Frame window;

	@BeforeAll
	static void start() throws Exception {
		Controlr.main(new String[0]);
		// Takes the first frame, so this relies on the program's window existing before any frame
		// a test opens.
		window = Frame.getFrames()[0];
		await(true, () -> log().contains("Waiting for discovery requests...")
				&& log().contains("TCPServer: Waiting for clients..."));
	}

	/**
	 * Searches depth-first in component order, parents before their children, so icons and log can
	 * pick labels 0 and 1 and the first text area.
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	private static String icons() {
		List<JLabel> labels = find(window, JLabel.class);
		// The cast assumes the button icon wraps a BufferedImage, and sampling pixel (25, 25)
		// needs the image to be at least 26 pixels each way.
		BufferedImage button = (BufferedImage) ((ImageIcon) labels.get(0).getIcon()).getImage();
		return Integer.toHexString(button.getRGB(25, 25)) + " " + labels.get(1).getIcon().getIconWidth();
	}

	private static String log() {
		return find(window, JTextArea.class).get(0).getText();
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a timeout
	 * reports the last actual value.
	 */
	private static void await(Object expected, Supplier<Object> actual) throws InterruptedException {
		for (int i = 0; i < 100 && !expected.equals(actual.get()); i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, actual.get());
	}

	private static ClientCommunicator connect() throws IOException {
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), PORT);
		// Keeps a test from hanging if the server never answers; silentClientIsDropped needs the
		// server to close the socket before these 15 seconds pass.
		socket.setSoTimeout(15000);
		return new ClientCommunicator(socket);
	}

	@Test
	void windowOpensWaiting() {
		assertEquals("Clickr v1.0", window.getTitle());
		assertTrue(window.isVisible());
		assertEquals(WAITING, icons());
	}

	@Test
	void remoteSessionAnswersAndShowsConnection() throws Exception {
		for (int i = 0; i < 2; i++) { // the second client is served after the first leaves
			ClientCommunicator client = connect();
			client.writeLine("++__ping__++");
			assertEquals("ok", client.readLine());
			// Checked without polling, so the connected icons must already show when "ok" arrives.
			assertEquals(CONNECTED, icons());
			client.writeLine("hello");
			assertEquals("Unrecognized command", client.readLine());
			client.closeConnection();
			await(WAITING, ControlrTest::icons);
		}
	}

	@Test
	void silentClientIsDropped() throws Exception {
		ClientCommunicator client = connect();
		// The client sends nothing and expects the server to close the socket, seen here as an
		// IOException with message "Read EOF".
		assertEquals("Read EOF", assertThrows(IOException.class, client::readLine).getMessage());
		await(WAITING, ControlrTest::icons);
	}

	@Test
	void slideKeysReachTheFocusedWindow() throws Exception {
		BlockingQueue<Integer> keys = new LinkedBlockingQueue<>();
		JFrame slides = new JFrame();
		slides.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				keys.add(e.getKeyCode());
			}
		});
		slides.setBounds(50, 200, 200, 200);
		slides.setVisible(true);
		// Robot key events go to the focused window, so the test waits until this frame holds
		// focus.
		await(true, slides::isFocused);

		ClientCommunicator client = connect();
		client.writeLine("++__next__++");
		assertEquals("ok", client.readLine());
		client.writeLine("++__prev__++");
		assertEquals("ok", client.readLine());
		client.closeConnection();
		new ControlrRobot().typeString("ab");

		// next should give RIGHT, prev LEFT, then the typed a and b; a poll that times out returns
		// null and fails the check.
		for (int key : new int[] { KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_A, KeyEvent.VK_B }) {
			assertEquals(key, keys.poll(5, TimeUnit.SECONDS));
		}
		slides.dispose();
		await(WAITING, ControlrTest::icons);
	}

	@Test
	void discoveryAnswersOnlyIp() throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(2000);
			socket.send(new DatagramPacket("ip\n".getBytes(), 3, InetAddress.getLoopbackAddress(), PORT));
			DatagramPacket reply = new DatagramPacket(new byte[16], 16);
			socket.receive(reply);
			assertEquals("ok\n", new String(reply.getData(), 0, reply.getLength()));
			// A lone "i" gets no reply, so receive times out after the 2-second limit.
			socket.send(new DatagramPacket("i".getBytes(), 1, InetAddress.getLoopbackAddress(), PORT));
			assertThrows(SocketTimeoutException.class, () -> socket.receive(reply));
		}
	}

	@Test
	void windowShowsTheLog() throws Exception {
		// Only text logged after this point is searched, so an earlier test's connection can't
		// satisfy the wait.
		int before = log().length();
		ClientCommunicator client = connect();
		await(true, () -> log().substring(before).contains("TCPServer: Client connected!"));
		client.closeConnection();
		await(WAITING, ControlrTest::icons);
	}
}
