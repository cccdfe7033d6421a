/*
 * Builds the window, then starts the UDP discovery server and TCP command server on separate
 * threads sharing that window.
 */
package net.solralix.controlr;

public class Controlr {	
	public static final String VERSION = "1.0";
		
	public static void main(String[] args) {
		
		GUI gui = new GUI();
		
		UDPServer udpServer = new UDPServer(gui);
		TCPServer tcpServer = new TCPServer(gui);
		
		
		new Thread(udpServer).start();
		new Thread(tcpServer).start();
	}
}
