/*
 * Accepts TCP clients on port 30668 one at a time and answers each line a client sends with
 * MessageHandler's reply. The GUI switches to connected on accept and back to waiting when the
 * session ends.
 */
package net.solralix.controlr;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TCPServer implements Runnable {

	private static final int PORT = 30668;
	/**
	 * Value is in milliseconds; a client that sends nothing for 10 seconds is treated as gone, so
	 * clients must send something, such as the keepalive ping, within that interval.
	 */
	private static final int CLIENT_TIMEOUT = 10000; // 10s
	private GUI gui;
		
	public TCPServer(GUI gui) {
		this.gui = gui;
	}
	
	private void log(String msg) {
		gui.appendMessage(msg);
		System.out.println(msg);
	}
		
	private ServerSocket makeServerSocket() throws IOException {
		ServerSocket s = new ServerSocket(PORT);
		s.setReuseAddress(true);
		return s;
	}
	
	private ClientCommunicator acceptClient(ServerSocket serverSocket) throws IOException {

		Socket clientSocket = serverSocket.accept();
		clientSocket.setSoTimeout(CLIENT_TIMEOUT);
		return new ClientCommunicator(clientSocket);
	}
	


	@Override
	public void run() {
		ServerSocket serverSocket;
		ClientCommunicator client = null;
		MessageHandler messageHandler = new MessageHandler();

	    
	    // Create a server socket
        try {
			// If the port cannot be bound, the thread logs the error and ends.
			serverSocket = makeServerSocket();
		} catch (IOException e1) {
			log("TCPServer: Error creating socket: " + e1);
			return;
		}

        // Only one client is served at a time; the next accept happens only after the current
        // session ends.
        while (true) {
			try {
				
	        	log("TCPServer: Waiting for clients...");

				// Wait for client connection
				client = acceptClient(serverSocket);
				gui.setState(GUI.State.CONNECTED);

		        log("TCPServer: Client connected!");
			} catch (IOException e) {
				log("TCPServer: Error accepting client: " + e);
				gui.setState(GUI.State.WAITING);
				if (client != null) {
					client.closeConnection();
				}
				// An accept failure ends this thread, so no further clients are served.
				return;
			}

			try {
		        // Communicate 
		        while(true) {
		        	// Reads a line, handles it and writes the reply, repeating until an exception
		        	// ends the session.
		        	client.writeLine(messageHandler.handleMessage(client.readLine()));
		        }
		        
			} catch (SocketTimeoutException ste) {
				// DISCONNECTED
				log("TCPServer: reading timed out. Assuming disconnection");
				gui.setState(GUI.State.WAITING);
				client.closeConnection();
				continue;
			} catch (IOException e) {
				log("TCPServer: Error while reading/writing: " + e.toString());
				gui.setState(GUI.State.WAITING);
				client.closeConnection();
				continue;
			} 
        }
	}
	
}
