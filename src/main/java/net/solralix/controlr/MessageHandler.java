/*
 * Maps each received command line to a reply string. The keepalive ping is answered with "ok" and
 * has no effect, next and prev press the right or left arrow key and also reply "ok", and anything
 * else is printed and answered with an error text.
 */
package net.solralix.controlr;

import java.awt.event.KeyEvent;

public class MessageHandler {
	private static final String KEEPALIVE_REQUEST = "++__ping__++";
	private static final String KEEPALIVE_RESPONSE = "ok";
	
	private static final String SUCCESS_RESPONSE = "ok";
	
	private static final String NEXT = "++__next__++";
	private static final String PREV = "++__prev__++";
	
	private ControlrRobot robot = new ControlrRobot(); 
	
	/**
	 * Matching uses exact, case-sensitive equality, so a command with extra spaces or other text
	 * is treated as unrecognized.
	 */
	public String handleMessage(String message) {
        if (message.equals(KEEPALIVE_REQUEST)) {
        	return KEEPALIVE_RESPONSE;
        }
        
 		if (message.equals(NEXT)) {
 			robot.typeKey(KeyEvent.VK_RIGHT);
			return SUCCESS_RESPONSE;
 		}
 		else if (message.equals(PREV)) {
 			robot.typeKey(KeyEvent.VK_LEFT);
			return SUCCESS_RESPONSE;
 		}
		else {
			System.out.println("Unrecognized command");
			return "Unrecognized command";
		}
	}
}
