/*
 * Wraps one accepted TCP socket as a line-based text channel: callers alternate readLine and
 * writeLine over buffered streams, and any failure is surfaced as an exception so the caller can
 * then call closeConnection.
 */
package net.solralix.controlr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ClientCommunicator {
	private Socket clientSocket;
	private PrintWriter out;
	private BufferedReader in;
	
	public ClientCommunicator(Socket clientSocket) throws IOException {
		this.clientSocket = clientSocket;
		
	    // Auto-flush is on, so each println is sent immediately without an explicit flush.
	    out = new PrintWriter(clientSocket.getOutputStream(), true);
	    in = new BufferedReader(
	            new InputStreamReader(clientSocket.getInputStream()));
	}
	
	public void closeConnection() {
		try {
			this.clientSocket.close();
		} catch (IOException e1) {
		}
	}
	
	public void writeLine(String line) {		
		out.println(line);
	}
	
	public String readLine() throws SocketTimeoutException, IOException {
		String inputLine = in.readLine();
		// Converting end of stream into an IOException lets callers treat a closed peer like any
		// other read error.
		if (inputLine == null) { // End of stream
			throw new IOException("Read EOF");
		}
		return inputLine;
	}

}
