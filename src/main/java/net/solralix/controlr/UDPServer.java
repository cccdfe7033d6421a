/*
 * Answers UDP discovery broadcasts on port 30668 so a client can locate the server. A datagram
 * whose text starts with "ip\n" gets the reply "ok\n" sent back to the sender's address and port.
 * That lets the client learn the server's address from the reply's source; any other datagram is
 * only logged.
 */
package net.solralix.controlr;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPServer implements Runnable {

	public static final int PORT = 30668;
	public static final String EXPECTED_MSG = "ip\n";
	public static final String RESPONSE = "ok\n";
	private GUI gui;
		
	public UDPServer(GUI gui) {
		this.gui = gui;
	}
	
	private void log(String msg) {
		gui.appendMessage(msg);
		System.out.println(msg);
	}
		

	public void run() {
		DatagramSocket socket;
		try {
			socket = new DatagramSocket(PORT, InetAddress.getByName("0.0.0.0"));
		} catch (SocketException e3) {
			log("UDPServer: Exception while creating socket: " + e3.getMessage());
			return;
		} catch (UnknownHostException e2) {
			log("UDPServer: Exception while creating socket: " + e2.getMessage());
			return;
		}
		
        
        try {
			// Broadcast is enabled on the socket used for both receiving and replying.
			socket.setBroadcast(true);
		} catch (SocketException e1) {
			log("UDPServer: Exception while setting socket to broadcast: " + e1.getMessage());
			return;
		}
		
        // A single 1024-byte buffer is reused for every receive, so longer datagrams are cut off.
        byte[] recvBuff = new byte[1024];
        DatagramPacket packet = new DatagramPacket(recvBuff, recvBuff.length);

        // The reply packet is built once, and only its address and port change per request;
        // RESPONSE has ASCII characters only, so its length equals its byte count.
        DatagramPacket responsePacket = new DatagramPacket(RESPONSE.getBytes(), RESPONSE.length());
        
        while(true) {
        	log("Waiting for discovery requests...");
            try {
				socket.receive(packet);
			} catch (IOException e) {
				log("UDPServer: ERROR: " + e.getMessage());
				// Receive errors are logged and the loop keeps listening.
				continue;
			}
            
            // Only the received length is decoded, using the platform default charset, so stale
            // bytes from earlier, longer packets are ignored.
            String packetMsg = new String(packet.getData(), 0, packet.getLength());
            
            // Uses a prefix match, so a request with extra data after "ip\n" is still answered.
            if (packetMsg.startsWith(EXPECTED_MSG)) {        
    			log("Received discovery request! Preparing response...");
    			responsePacket.setAddress(packet.getAddress());
    			responsePacket.setPort(packet.getPort());
                try {
					socket.send(responsePacket);
					log("Response sent!");
				} catch (IOException e) {
					log("UDPServer: ERROR: " + e.getMessage());
				}            	
            } else {
    			log("Received: " + packetMsg);
            }
    		
        }
	    
	}
	
}
