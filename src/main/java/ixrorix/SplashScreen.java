/*
 * Shows a 512 by 512 image in an undecorated, fully transparent frame centered on screen. The
 * frame opens as soon as the object is built and stays until hide disposes it.
 */
package ixrorix;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public final class SplashScreen {

    private JFrame frame;
    private final JLabel image = new JLabel(new ImageIcon(MainWindow.class.getResource("resources/Compass.gif")));
    private final int width = 512;
    private final int height = 512;

    SplashScreen() {
        createGUI();
        addImage();
    }

    public void createGUI() {
        frame = new JFrame();
        // With no layout manager, the image label is positioned only by the explicit size set in
        // addImage.
        frame.getContentPane().setLayout(null);
        frame.setUndecorated(true);
        frame.setSize(width, height);
        frame.setLocationRelativeTo(null);
        // A transparent frame background is allowed only on an undecorated frame, so
        // setUndecorated must come before this line.
        frame.setBackground(new Color(1.0f, 1.0f, 1.0f, 0.0f));
        frame.setVisible(true);
    }

    private void addImage() {
        image.setSize(width, height);
        frame.add(image);
    }

    /**
     * Disposes the frame; nothing in this class creates it again, so a later call to createGUI
     * would be needed to show it.
     */
    public void hide() {
        frame.dispose();
    }
}
