/*
 * Stand-in for the host IDE's Open API (org.openide.util.Utilities): image merging for icon
 * annotations.
 */
package org.openide.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public final class Utilities {
    private Utilities() {
    }

    /** A new image: the first one with the second drawn over it at x, y. */
    public static Image mergeImages(Image image1, Image image2, int x, int y) {
        int width = Math.max(image1.getWidth(null), x + image2.getWidth(null));
        int height = Math.max(image1.getHeight(null), y + image2.getHeight(null));
        BufferedImage merged =
            new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics g = merged.getGraphics();
        g.drawImage(image1, 0, 0, null);
        g.drawImage(image2, x, y, null);
        g.dispose();
        return merged;
    }
}
