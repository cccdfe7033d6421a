/*
 * Sends synthetic key press-and-release pairs through java.awt.Robot; when the Robot cannot be
 * created, robot stays null and every typing method returns without acting.
 */
package net.solralix.controlr;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

public class ControlrRobot {
		
	private Robot robot;
	
	public ControlrRobot() {
		try {
			robot = new Robot();
		} catch (AWTException e) {
			System.out.println("ControlrRobot error: " + e.toString());
		}
	}
	
	public void typeString(String str) {
		for (int i=0; i < str.length(); i++) {
			typeChar(str.charAt(i));
		}
	}
	
	public void typeChar(char key) {
		if (robot == null) {
			return;
		}
		// The character is mapped to a key code with no modifier pressed.
		int code = KeyEvent.getExtendedKeyCodeForChar(key);
		robot.keyPress(code);
		robot.keyRelease(code);
	}
	
	public void typeKey(int key) {
		if (robot == null) {
			return;
		}
		robot.keyPress(key);
		robot.keyRelease(key);
	}

}
