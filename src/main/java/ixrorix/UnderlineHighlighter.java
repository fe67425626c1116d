package ixrorix;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Highlighting that underlines text instead of filling its background; ViewText marks its search
 * matches with it.
 */
public class UnderlineHighlighter {

    /**
     * Paints a two-pixel line in the given color under the highlighted text.
     */
    public static class UnderlineHighlightPainter extends LayeredHighlighter.LayerPainter {

        protected Color color;

        public UnderlineHighlightPainter(Color color) {
            this.color = color;
        }

        @Override
        public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
            // Not called: the text component's highlighter paints layered highlights through
            // paintLayer.
        }

        @Override
        public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view) {
            Rectangle alloc;
            // A view that lies wholly inside the highlight is underlined along its whole
            // allocation, without a model-to-view lookup.
            if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset()) {
                alloc = bounds.getBounds();
            } else {
                // Only part of this view is highlighted.
                try {
                    // Forward bias at the start and Backward at the end keep the box within the
                    // highlighted characters.
                    alloc = view.modelToView(offs0, Position.Bias.Forward, offs1, Position.Bias.Backward, bounds).getBounds();
                } catch (BadLocationException ex) {
                    // Nothing is drawn for offsets this view does not hold.
                    return null;
                }
            }
            FontMetrics fm = c.getFontMetrics(c.getFont());
            // One pixel below the text baseline; the two lines use that row and the one under it,
            // inside the descent.
            int baseline = alloc.y + alloc.height - fm.getDescent() + 1;
            g.setColor(color);
            g.drawLine(alloc.x, baseline, alloc.x + alloc.width, baseline);
            g.drawLine(alloc.x, baseline + 1, alloc.x + alloc.width, baseline + 1);
            // The box is returned as the area that was painted.
            return alloc;
        }
    }
}
