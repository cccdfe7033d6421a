/*
 * Shows a small window with a status icon, a status text image and a scrolling read-only log. The
 * UDP and TCP server threads share one instance, calling appendMessage to log and setState to
 * switch between the waiting and connected images.
 */
package net.solralix.controlr;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.solralix.utils.ImageUtils;

public class GUI {
	/**
	 * WAITING selects the blue button and waiting text, and CONNECTED selects the green button and
	 * connected text.
	 */
	public enum State {
		WAITING,
		CONNECTED
	}

	private static final String WINDOW_TITLE = "Clickr v" + Controlr.VERSION;
	private static final int WIDTH = 700;
	private static final int HEIGHT = 100;
	
	// Main window
	private JFrame frame = new JFrame(WINDOW_TITLE);

	// Main container components
	private JLabel label;
	private JTextArea textArea = new JTextArea();
	private JScrollPane scrollPane = new JScrollPane(textArea);
	
	// Window components: big blue button, message txt
	private JLabel buttonLabel = new JLabel();
	/**
	 * Each asset is loaded once and resized to the given pixel size, so a 50 by 50 icon is
	 * produced whatever the source dimensions.
	 */
	private ImageIcon blueButtonIcon = loadImageIcon("/assets/empty-presentation.png",
			50, 50); 
	private ImageIcon greenButtonIcon = loadImageIcon("/assets/full-presentation.png",
			50, 50);
	private ImageIcon waitingTextIcon = loadImageIcon("/assets/waiting.png",
			230, 14);
	private ImageIcon connectedTextIcon = loadImageIcon("/assets/connected.png",
			206, 14);
	private JLabel statusMessageLabel = new JLabel();
	
	public GUI() {
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.X_AXIS));
		frame.setPreferredSize(new Dimension(WIDTH, HEIGHT));

		// Icons and labels
		setState(State.WAITING);

		// Layouts
		frame.add(Box.createRigidArea(new Dimension(10, 0)));
		frame.add(buttonLabel);
		frame.add(Box.createRigidArea(new Dimension(10, 0)));
		frame.add(statusMessageLabel);
		
		frame.add(Box.createRigidArea(new Dimension(5, 0)));
		textArea.setEditable(false);
		frame.add(scrollPane);

		// pack sizes the window from the preferred size and the added components, so it must
		// follow all the add calls.
		frame.pack();
		frame.setVisible(true);

	}

	/**
	 * Returns null when reading fails with an IOException; a null icon simply leaves its label
	 * without an image.
	 */
	private ImageIcon loadImageIcon(String path, int width, int height) {
		BufferedImage img;
		try {
			img = ImageUtils.resize(ImageIO.read(getClass().getResource(path)),
					width, height);
		} catch (IOException e) {
			System.out.println("Error while loading image assets: " + e);
			return null;
		}
		
		return new ImageIcon(img);	
	}

	/**
	 * Both server threads call this method, so it is synchronized; moving the caret to the end
	 * keeps the newest line scrolled into view.
	 */
	public synchronized void appendMessage(String text) {
		textArea.append(text + "\n");
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

	/**
	 * Any state other than the two listed ones leaves the icons unchanged.
	 */
	public synchronized void setState(State state) {
		switch (state) {
		case WAITING:
			buttonLabel.setIcon(blueButtonIcon);
			statusMessageLabel.setIcon(waitingTextIcon);
			break;
		case CONNECTED:
			buttonLabel.setIcon(greenButtonIcon);
			statusMessageLabel.setIcon(connectedTextIcon);
			break;
		default:
			break;
		}
	}
}
