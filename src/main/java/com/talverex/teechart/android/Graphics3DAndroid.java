/*
 * Draws the chart onto an Android Canvas by mapping each primitive of the Graphics3D contract to
 * Canvas calls, taking colors and styles from the inherited pen, brush and font. The canvas must
 * be supplied through setGraphics before any drawing, since the primitives dereference it. Filled
 * shapes follow one order: the brush fill first when visible, then the pen outline when visible,
 * so outlines sit on top. A current point is kept for lineTo and moved by moveTo and the line
 * methods, while rotateTransform and resetTransform share restoreCount and must be called as a
 * pair.
 */
package com.talverex.teechart.android;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.talverex.teechart.Dimension;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.StringAlignment;

public class Graphics3DAndroid extends Graphics3D {
	/**
	 * Set only by setGraphics; null until then.
	 */
	private Canvas canvas;

        /**
         * Pen position for lineTo; moveTo, line(int...), horizontalLine, verticalLine and lineTo
         * move it, while polyLine and the ChartPen line overload leave it untouched.
         */
        protected int currentX;
        protected int currentY;

        /**
         * Scratch objects reused by the text calls instead of allocating per string; textBounds is
         * shared by drawString and measureString.
         */
        private final Dimension textSize = new Dimension(0, 0);
        private final Rect textBounds = new Rect();
        
	public Graphics3DAndroid(IBaseChart chart) {
		super(chart);
	}
		
	/**
	 * Fills with the given brush only, with no outline; needs at least one point since p[0] starts
	 * the path, and the fill closes the path implicitly.
	 */
	@Override
	public void polygon(ChartBrush brush, Point[] p) {
		Path rhombus = new Path();
		rhombus.moveTo(p[0].x, p[0].y);
		for (int i=1; i<p.length; i++)
			rhombus.lineTo(p[i].x, p[i].y);
		canvas.drawPath(rhombus, brush.getPaint(p));
	}

	/**
	 * The bitmap is drawn unscaled with its top-left corner at (x, y); an Image without a bitmap
	 * is skipped.
	 */
	@Override
	public void draw(int x, int y, Image image) {
                if (image.bitmap!=null)
		    canvas.drawBitmap(image.bitmap, x, y, null);
	}

	
	@Override
	public void showImage() {

	}

	/**
	 * Measures s with the zoomed font, then shifts left for alignment: for text 40 pixels wide,
	 * CENTER moves left back by 20 and FAR by 40. drawText expects a baseline, so top is moved
	 * down by the font height minus 2.
	 */
	protected void drawString(int left, int top, String s, ChartBrush r2) {
		
		// Font zoom is a percentage, so 100 gives scale 1.0 and 150 gives 1.5.
		Paint p=font.getPaint((float)(chart.getAspect().getFontZoom()*0.01));
		p.getTextBounds(s, 0, s.length(), textBounds);
		// Two extra pixels of width over the tight glyph bounds.
		textSize.width=textBounds.width()+2;
		textSize.height=this.getFontHeight();
		
		StringAlignment align = getTextAlign();
		if (align == StringAlignment.CENTER)
			left = left - textSize.width / 2;
		else
		if (align == StringAlignment.FAR)
			left = left - textSize.width;

		canvas.drawText(s, left, top + textSize.height - 2, p);
	}

	@Override
	public void resetState() {
		
	}	
        
        
        public Object getGraphics() {
            return canvas;
        }

	/**
	 * Saves the matrix and keeps the save count so resetTransform can undo the rotation; Canvas
	 * turns clockwise for positive degrees, so 360 - toZero turns toZero 90 into 270, a 90-degree
	 * counter-clockwise turn.
	 */
	@Override
	public void rotateTransform(Point rotationCenter, double toZero) {
		restoreCount=canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.rotate((float)(360-toZero), rotationCenter.x, rotationCenter.y);		
	}

	/**
	 * Height here is the tight text bounds plus 2, while drawString uses getFontHeight, so the two
	 * can give different heights for the same string.
	 */
	@Override
	public void measureString(Dimension dimension, ChartFont font, String s) {
		Paint p=font.getPaint((float)(chart.getAspect().getFontZoom()*0.01));
		p.getTextBounds(s, 0, s.length(), textBounds);
		dimension.width=textBounds.width()+2;
		dimension.height=textBounds.height()+2;
	}

	/**
	 * Restores to the count saved by the last rotateTransform, dropping every save made after it.
	 */
	@Override
	public void resetTransform() {
		canvas.restoreToCount(restoreCount);
	}

	@Override
	public void moveTo(int x, int y) {
		currentX=x;
		currentY=y;		
	}

	/**
	 * Intersects with the current clip, so clips only narrow until unClip replaces them.
	 */
	@Override
	public void clipRectangle(Rectangle r) {
		canvas.clipRect(toRect(r));
	}	

	@Override
	public void clipEllipse(Rectangle r) {
		Path oval = new Path();
		oval.addOval(toRectF(r), Path.Direction.CCW);
		canvas.clipPath(oval);
	}

	/**
	 * Needs at least one point; the path is closed implicitly when used as a clip.
	 */
	@Override
	public void clipPolygon(Point[] p) {
		Path region = new Path();
		region.moveTo(p[0].x, p[0].y);
		for (int i=1; i<p.length; i++)
			region.lineTo(p[i].x, p[i].y);
		canvas.clipPath(region);
	}
	
	private static final Rect toRect(Rectangle r) {
		return new Rect(r.x,r.y,r.getRight(),r.getBottom());
	}

	/**
	 * Angles are in degrees, measured clockwise from the positive x axis as Canvas does; useCenter
	 * false draws an open arc with the pen only.
	 */
	@Override
	public void arc(int left, int top, int right, int bottom, double startAngle, double sweepAngle) {
		canvas.drawArc(new RectF(left,top,right,bottom), (float)startAngle, (float)sweepAngle, false, pen.getPaint());
	}

	@Override
	public void arc(int x1, int y1, int x2, int y2, int x3, int y3, int angle1, int angle2) {
		
	}	

	/**
	 * Converts width and height to the right and bottom edges Rect expects: left 10 with width 30
	 * gives right 40.
	 */
	@Override
	public void fillRectangle(ChartBrush brush, int left, int top, int width, int height) {
		canvas.drawRect(new Rect(left,top,left+width,top+height), brush.getPaint(new Rectangle(left,top,width,height)));
	}

	/**
	 * drawPaint covers the whole current clip; the rectangle only tells the brush which bounds to
	 * build its Paint for.
	 */
	@Override
	public void eraseBackground(int left, int top, int right, int bottom) {
		canvas.drawPaint(brush.getPaint(new Rectangle(left,top,(right-left),(bottom-top))));
	}
	
	@Override
	public void roundRectangle(Rectangle rect, int xRound, int yRound) {
		final RectF r=toRectF(rect);
		
		if (brush.getVisible())
			canvas.drawRoundRect(r, xRound, yRound, brush.getPaint(rect));

		if (pen.getVisible())
			canvas.drawRoundRect(r, xRound, yRound, pen.getPaint());
	}
	
	private static final RectF toRectF(Rectangle r) {
		return new RectF(r.x,r.y,r.getRight(),r.getBottom());
	}

	/**
	 * Save count written by rotateTransform and consumed by resetTransform.
	 */
	int restoreCount = 0;

	
	@Override
	public void horizontalLine(int x0, int x1, int y) {
		canvas.drawLine(x0, y, x1, y, pen.getPaint());
                currentX=x1;
                currentY=y;
	}

	/**
	 * The whole bitmap is scaled into rect; unlike the other draw overload, the bitmap must not be
	 * null here.
	 */
	public void draw(Rectangle rect, Image image, boolean stretch) {
		canvas.drawBitmap(image.bitmap, null, new Rect(rect.x,rect.y,rect.getRight(),rect.getBottom()), null);
	}

	@Override
	protected void transparentEllipse(int left, int top, int right, int bottom) {
		
	}	

	@Override
	public void ellipse(int left, int top, int right, int bottom) {
		final RectF oval=new RectF(left,top,right,bottom);			
			
			if (brush.getVisible())
				canvas.drawOval(oval, brush.getPaint(new Rectangle(left,top,(right-left),(bottom-top))));
	
			if (pen.getVisible())
				canvas.drawOval(oval, pen.getPaint());
	}

	@Override
	public void verticalLine(int x, int y0, int y1) {
		canvas.drawLine(x, y0, x, y1, pen.getPaint());
                currentX=x;
                currentY=y1;                
	}

	/**
	 * Copies the brush Paint so setting the color leaves the brush's own Paint unchanged.
	 */
	@Override
	public void pixel(int left, int top, int pos, Color color) {
		Paint p=new Paint(brush.getPaint());
		p.setColor(color.getRGB());
		canvas.drawPoint(left, top, p);
	}
	
	@Override
	public void polyLine(Point[] points) {
		final Path lines = new Path();
		lines.moveTo(points[0].x, points[0].y);
		for (int i=1; i<points.length; i++)
			lines.lineTo(points[i].x, points[i].y);

		canvas.drawPath(lines, pen.getPaint());
	}

	@Override
	protected void line(ChartPen pen, Point p1, Point p2) {
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, pen.getPaint());
	}
	
	@Override
	public void line(int left1, int top1, int left2, int top2) {
		canvas.drawLine(left1, top1, left2, top2, pen.getPaint());
                currentX=left2;
                currentY=top2;                
	}

	@Override
	public void lineTo(int x, int y) {
		canvas.drawLine(currentX, currentY, x, y, pen.getPaint());
                currentX=x;
                currentY=y;                
	}
        
	public void prepareDrawImage() {
	}

	@Override
	public void rectangle( ChartBrush brush, Rectangle rect) {
		canvas.drawRect(toRect(rect), brush.getPaint(rect));
	}

	/**
	 * With a brush image, the image is stretched over the rectangle in place of a fill; the pen
	 * outline is then drawn on top.
	 */
	@Override
	public void rectangle(Rectangle rect) {
		Rect r=new Rect(rect.x,rect.y,rect.getRight(),rect.getBottom());
		
		if (brush.getVisible()) {
			final Image image=brush.getImage();
			if (image!=null)
				canvas.drawBitmap(image.bitmap, null, r, null);
			else
				canvas.drawRect(r, brush.getPaint(rect));
		}

		if (pen.getVisible())
			canvas.drawRect(r, pen.getPaint());
	}
	
	/**
	 * Sweep is the difference of the two angles: angle1 30 and angle2 120 give start 30 and sweep
	 * 90; useCenter true closes the arc to the centre, giving a wedge.
	 */
	@Override
	public void pie(int x1, int y1, int x2, int y2, double angle1, double angle2) {
		final RectF oval=new RectF(x1,y1,x2,y2);
		final float start=(float)(angle1);
		final float sweep=(float)(angle2-angle1);
		
		if (brush.getVisible())
			canvas.drawArc(oval, start, sweep, true, brush.getPaint(new Rectangle(x1,y1,(x2-x1),(y2-y1))));

		if (pen.getVisible())
			canvas.drawArc(oval, start, sweep, true, pen.getPaint());
	}


	/**
	 * Anything other than a Canvas is ignored and the previous canvas stays in place.
	 */
	@Override
	public void setGraphics(Object g) {
		if (g instanceof Canvas)
			canvas = (Canvas)g;
	}
	
	@Override
	public boolean fillPieSegment(int x1, int y1, int x2, int y2, int x3,
			int y3, int x4) {
		return false;
	}

        /**
         * Reused by polygon(Point[]) and reset on each call, so that method allocates no Path.
         */
        private final transient Path polyPath=new Path();

	@Override
public void polygon(Point[] points) {
    polyPath.reset();
    polyPath.moveTo(points[0].x,points[0].y);
    for (int t=1;t<points.length; t++)
        polyPath.lineTo(points[t].x, points[t].y);

    if (brush.getVisible())
        canvas.drawPath(polyPath, brush.getPaint(points));

    if (pen.getVisible())
        canvas.drawPath(polyPath,pen.getPaint());
}

        /**
         * Same as the Point overload but with double coordinates cast to float, and a fresh Path
         * on each call.
         */
        @Override
        public void polygon(PointDouble[] points) {
            final Path path = new Path();
            path.moveTo((float)points[0].x, (float)points[0].y);
            for (int i=1; i<points.length; i++)
                path.lineTo((float)points[i].x, (float)points[i].y);

            if (brush.getVisible())
                canvas.drawPath(path, brush.getPaint(points));

            if (pen.getVisible())
                canvas.drawPath(path, pen.getPaint());
        }
        
	/**
	 * Moving the origin to (left, top) makes the rotation pivot there and lets textOut draw at
	 * (0,0); restore undoes both the translate and the rotate.
	 */
	@Override
	public void rotateLabel(int left, int top, String s, double toZero) {
		canvas.save();
		canvas.translate(left, top);
		canvas.rotate(-(float)toZero);
		textOut(0,0,s);
		canvas.restore();
	}

		
	/**
	 * Saves only clip state; each save should be matched by restore, which pops the most recent
	 * save.
	 */
	public void save() {
		canvas.save(android.graphics.Canvas.CLIP_SAVE_FLAG);
	}

	public void restore() {
		canvas.restore();
	}	
        
        /**
         * REPLACE discards any earlier clip and resets it to the full bounds, starting at (0,0).
         */
        @Override
        public void unClip() {
            canvas.clipRect(0,0,bounds.width,bounds.height,Region.Op.REPLACE);
        }
        
        @Override
        public void ellipseEnh(int left, int top, int right, int bottom) {
        
        }
        
        @Override
        protected void sphereEnh(int left, int top, int right, int bottom) {
        
        }      
        
        /**
         * Sets the color on the Paint returned by brush.getPaint() directly, without the copy that
         * pixel makes.
         */
        @Override
        public void setPixel(int x, int y,int z, Color color) {
            Paint p=brush.getPaint();
            p.setColor(color.getRGB());
            canvas.drawPoint(x, y, p);
        }        
        
        /**
         * BlurMaskFilter needs a positive radius, so degrees of 0 or less is raised to 1; the
         * filter is cleared after drawing so it does not stay on the Paint.
         */
        @Override
        public void drawBlur( Rectangle r, int degrees, boolean circle) {
            Paint p=getBrush().getPaint();
            if (degrees<=0)
                degrees=1;
            
            p.setMaskFilter(new BlurMaskFilter(degrees,BlurMaskFilter.Blur.NORMAL));
            if (circle)
                canvas.drawOval(toRectF(r),p);
            else
                canvas.drawRect(toRect(r),p);
            p.setMaskFilter(null);
        }
        
        /**
         * Same radius rule; the shape is drawn through polygon(PointDouble[]), so its pen outline
         * is drawn too when the pen is visible.
         */
        @Override
        public void drawBlur(PointDouble[] points, int degrees) {
            Paint p=getBrush().getPaint();            
            if (degrees<=0)
                degrees=1;
            p.setMaskFilter(new BlurMaskFilter(degrees, BlurMaskFilter.Blur.NORMAL));
            this.polygon(points);
            p.setMaskFilter(null);
        }
}
