/*
 * Builds a connected line series on top of Custom. The constructor turns line drawing on, hides
 * point markers and disallows a single point. createSubGallery and setSubGallery offer seven
 * variants such as stairs, points and hollow. clicked hit-tests a screen position against the
 * visible points and the segments joining them.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.editors.gallery.Gallery;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;

public class Line extends Custom {

    public Line(IBaseChart aChart) {
        super(aChart);

        drawLine = true;
        // The pointer is hidden both now and as its default, so markers stay off unless a
        // sub-gallery choice or a caller turns them on.
        getPointer().setVisible(false);
        getPointer().setDefaultVisible(false);

        allowSinglePoint = false;
        drawBetweenPoints = true;
    }

    public Line() {
        this((IBaseChart)null);
    }

    public String getDescription() {
        return Language.getString("GalleryLine");
    }

    public Gradient getGradient() {
        return bBrush.getGradient();
    }

    protected void prepareLegendCanvas(IGraphics3D g,
                                       int valueIndex,
                                       Color defaultColor,
                                       ChartBrush defaultBrush) {
        // The legend swatch is stroked with the line pen, so valueIndex and defaultColor are
        // ignored.
        g.setPen(getLinePen());
        g.setBrush(defaultBrush);
    }

    public void createSubGallery(Gallery gallery) {
        super.createSubGallery(gallery);

        gallery.createSubChart(Language.getString("Stairs"));
        gallery.createSubChart(Language.getString("Points"));
        gallery.createSubChart(Language.getString("Height"));
        gallery.createSubChart(Language.getString("Hollow"));
        gallery.createSubChart(Language.getString("Colors"));
        gallery.createSubChart(Language.getString("Marks"));
        gallery.createSubChart(Language.getString("NoBorder"));
    }

    public void setSubGallery(int index) {
        // Indexes 1 to 7 each change one setting. Any other index, including 0, leaves the series
        // as constructed.
        switch(index)
        {
            case 1 : setStairs(true);
                break;
            case 2 : getPointer().setVisible(true);
                break;
            case 3 : setLineHeight(5);
                break;
            case 4 : getBrush().setVisible(false);
                break;
            case 5 : setColorEach(true);
                break;
            case 6 : getMarks().setVisible(true);
                break;
            case 7 : getLinePen().setVisible(false);
                break;
        }
    }

    public int clicked(int x, int y)
    {
        int result=-1;

        // If either bound is -1 there is no visible range, so -1 is returned.
        if ( ( firstVisible > -1 ) && (lastVisible > -1) )
        {
            Point pos=new Point(x,y);
            // The click is projected into 2D at the series' middle depth so it can be compared
            // with calcXPos and calcYPos; with no chart the raw coordinates are used.
            if (chart != null)
                pos = chart.getGraphics3D().calculate2DPosition(x, y, getMiddleZ());

            int xPos = 0;
            int yPos = 0;
            int lastXPos = 0;
            int lastYPos = 0;

            for (int t = firstVisible; t <= lastVisible; t++)
            {
                lastXPos = xPos;
                lastYPos = yPos;
                xPos = calcXPos(t);
                yPos = calcYPos(t);

                // ... is this point? Then the full point is clicked at.
                if ( ( xPos == pos.x ) && ( yPos ==  pos.y ) )
                {
                    result = t;
                    break;
                }
                else
                {
                    // ... is this a line, but not a point?
                    if ( t > firstVisible )
                        if ( Utils.pointInLineTolerance(pos, xPos, yPos, lastXPos, lastYPos, 3) )
                        {
                            result = t-1;
                            break;
                        }
                }
            }
        }
        return result;
    }

}
