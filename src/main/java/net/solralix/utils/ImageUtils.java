/*
 * Scales an image to exact new dimensions by drawing it with a scale transform into a new ARGB
 * image; aspect ratio is not kept, so 100x50 to 50x50 scales x by 0.5 and y by 1.0.
 */
package net.solralix.utils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class ImageUtils {
	public static BufferedImage resize(BufferedImage img, int newW, int newH) {  
        int w = img.getWidth();  
        int h = img.getHeight();  
        BufferedImage dimg = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB);  
        Graphics2D g = dimg.createGraphics();  
        g.drawRenderedImage(img, AffineTransform.getScaleInstance(
        		(double)newW / w, (double)newH / h));  
        return dimg;  
    }
}
