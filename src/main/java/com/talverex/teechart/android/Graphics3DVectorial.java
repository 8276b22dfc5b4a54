/*
 * Base for renderers that write a chart as text lines to an OutputStream rather than painting
 * pixels. Subclasses format coordinates with pointToStr as "x , y" and append each line with
 * addToStream. The stream constructor turns buffering off and takes the graphics object of the
 * chart's parent, and getGraphics keeps falling back to that parent object while none is set.
 */
package com.talverex.teechart.android;

import com.talverex.teechart.Dimension;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.Image;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Graphics3DVectorial extends Graphics3D{
    
    
    protected Image tmpBmp;
    private Object graphics;    
    private OutputStream outputStream;
    
    public Graphics3DVectorial(IBaseChart chart) {
        super(chart);
    }

    /**
     * Only this constructor sets outputStream; an instance built with the other one has no stream
     * for addToStream to write to.
     */
    public Graphics3DVectorial(OutputStream outputStream, IBaseChart chart) {
        this(chart);
        this.outputStream = outputStream;
        setUseBuffer(false);
        setGraphics(chart.getParent().getGraphics());
    }

    @Override
    public Object getGraphics() {
        return (graphics!=null ? graphics : chart.getParent().getGraphics());
    }

    /**
     * Appends a newline and writes the bytes in the platform default charset; an IOException is
     * rethrown unchecked, aborting the caller's drawing.
     */
    protected void addToStream(String s)
    {
          s=s+"\n";
          try 
          {
             outputStream.write(s.getBytes());
          } 
          catch (IOException e) {
             throw new RuntimeException(e);
          }
    }
    
    @Override
    public void setGraphics(Object g) {
        graphics = g;
    }
    
    /**
     * A point at 1.5, 20.0 gives "1.5 , 20.0"; Double.toString keeps at least one decimal digit.
     */
    public String pointToStr(PointDouble p)
    {
        return Double.toString(p.x)+" , " + Double.toString(p.y);
    }
    
    public String pointToStr(double x1,double y1)
    {
        return Double.toString(x1)+" , " + Double.toString(y1);        
        
    }

    @Override
    public void measureString(Dimension w1, ChartFont font, String s) {
    }

    
    @Override
    public void ellipseEnh(int left, int top, int right, int bottom) {
        
    }    
    
    @Override
    protected void sphereEnh(int left, int top, int right, int bottom) {
        
    }    

    
}
