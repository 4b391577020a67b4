/*
 * Draws a metro-style overlay on the map: each line's GPS track is a thick colored polyline, and
 * each station is a white dot with a black ring and an optional name label. setPointList loads the
 * data and splits the GPS points into separate lists for lines "1", "2" and "4". setMap supplies
 * the view that projects geographic positions to screen points. paint draws the three tracks and
 * then the stations, so the dots sit on top. Labels appear only at low zoom and are placed by each
 * station's DirectionType using canvas translate and rotate.
 */
package com.mitavio.android.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

import com.mitavio.android.map.model.GeoPosition;
import com.mitavio.android.map.model.Painter;
import com.mitavio.android.map.model.geom.Point2D;
import com.mitavio.android.map.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawLinePainter implements Painter {

	private int CIRCLE_STATION = 10;
	/**
	 * Each size below is multiplied by ImageUtil.getDensity(). The outer radius is 0.5 units
	 * larger than the inner one, which leaves a thin black ring around the white station dot.
	 */
	private float CIRCLE_O = 4.5f * ImageUtil.getDensity();
	private float CIRCLE_I = 4f * ImageUtil.getDensity();
	private float LINEWIDTH = 9 * ImageUtil.getDensity();
	private float TEXT_MARGIN = 9 * ImageUtil.getDensity();
	private float TEXT_PADDING = 3f * ImageUtil.getDensity();
	private float RECT_ARC = 6f * ImageUtil.getDensity();
	private float TEXT_SIZE = 12f * ImageUtil.getDensity();

	/**
	 * Stations are held as passed to setPointList. GPS points are kept in three lists, one per
	 * line number "1", "2" and "4", and each list is drawn as its own polyline.
	 */
	private List<Station> lineSites = new ArrayList<Station>();
	private List<LineGPS> lineGPS1 = new ArrayList<LineGPS>();
	private List<LineGPS> lineGPS2 = new ArrayList<LineGPS>();
	private List<LineGPS> lineGPS4 = new ArrayList<LineGPS>();

	/**
	 * These are the track colors for each line; the darker variants below fill the name labels of
	 * that line's stations.
	 */
	private int line1Color = Color.rgb(33, 116, 181);
	private int line2Color = Color.rgb(225, 134, 170);
	private int line4Color = Color.rgb(184, 210, 0);

	private int line1Darker = Color.rgb(23, 81, 126);
	private int line2Darker = Color.rgb(157, 93, 118);
	private int line4Darker = Color.rgb(128, 147, 0);

	private NMapTileView map;

	private void drawSites(Canvas g2d) {

		int index = -1;
		for (Station station : lineSites) {
			index++;
			GeoPosition gp = new GeoPosition(station.getLatitude(), station.getLongitude());
			// The map projects the position on every paint call, so dots follow panning and
			// zooming.
			Point2D curPoint = map.convertGeoPositionToPoint(gp);

			// The label is drawn before the dot, so the dot covers any overlap. Labels appear only
			// at zoom 5 or lower, and NMapAct starts at zoom 5.
			if (map.getZoom() <= 5) {
				drawStationName(station, g2d, curPoint);
			}

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setStyle(Style.FILL);
			p.setColor(Color.BLACK);
			RectF rect = new RectF();
			rect.set((float) curPoint.getX() - CIRCLE_O, (float) curPoint.getY() - CIRCLE_O, (float) curPoint
					.getX() + CIRCLE_O, (float) curPoint.getY() + CIRCLE_O);
			// A black disc is drawn first, then a smaller white disc on the same center, which
			// produces the ring.
			g2d.drawOval(rect, p);

			p.setColor(Color.WHITE);
			rect.set((float) curPoint.getX() - CIRCLE_I, (float) curPoint.getY() - CIRCLE_I, (float) curPoint
					.getX() + CIRCLE_I, (float) curPoint.getY() + CIRCLE_I);
			g2d.drawOval(rect, p);
		}
	}

	/**
	 * Points are joined in list order into one Path, first with moveTo and then lineTo, so the
	 * order of the list decides the track's shape. An empty list draws nothing.
	 */
	private void drawlines(Canvas g2d, int lineColor, List<LineGPS> gpsList) {

		if (!gpsList.isEmpty()) {
			GeoPosition gp = null;
			Point2D curPoint = null;
			Point2D lastP = null;
			Path path = new Path();
			for (LineGPS gps : gpsList) {
				gp = new GeoPosition(gps.getLatitude(), gps.getLongitude());

				curPoint = map.convertGeoPositionToPoint(gp);
				if (lastP != null) {
					path.lineTo((float) curPoint.getX(), (float) curPoint.getY());
				} else {
					path.moveTo((float) curPoint.getX(), (float) curPoint.getY());
				}
				lastP = curPoint;
			}

			Paint p = new Paint();
			p.setStyle(Style.STROKE);
			p.setColor(lineColor);
			p.setStrokeWidth(LINEWIDTH);
			p.setStrokeCap(Cap.ROUND);
			// Round caps finish the two track ends, and bevel joins cut the corners where
			// consecutive segments meet.
			p.setStrokeJoin(Join.BEVEL);

			g2d.drawPath(path, p);
		}
	}

	/**
	 * Works in coordinates relative to the station: the canvas is moved to curPoint, the label box
	 * is laid out beside the origin, and the move is undone at the end. The box height is the text
	 * height (descent - ascent) plus padding on both sides, centered vertically on the station.
	 * For example, with density 1, a 60-pixel-wide name, ascent -11 and descent 3, the left case
	 * gives left -75, right -9, top -10 and bottom 10, leaving a 9-pixel gap before the dot.
	 */
	public void drawStationName(Station station, Canvas g2d, Point2D curPoint) {
		// 画矩形

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(TEXT_SIZE);
		p.setFakeBoldText(true);
		FontMetrics fm = p.getFontMetrics();

		String str = station.getStationName();
		RectF rect = new RectF();

		// The label color falls back to black for any line number other than 1, 2 or 4.
		int lineColor = Color.BLACK;
		if ("1".equals(station.getLineNo())) {
			lineColor = line1Darker;
		} else if ("2".equals(station.getLineNo())) {
			lineColor = line2Darker;
		} else if ("4".equals(station.getLineNo())) {
			lineColor = line4Darker;
		}
		g2d.translate((float) curPoint.getX(), (float) curPoint.getY());
		switch (station.getDirection()) {
			case left:
				rect.left = -(p.measureText(str) + TEXT_PADDING * 2 + TEXT_MARGIN);
				rect.top = -(fm.descent - fm.ascent) / 2 - TEXT_PADDING;
				rect.right = rect.left + p.measureText(str) + TEXT_PADDING * 2;
				rect.bottom = rect.top + (fm.descent - fm.ascent) + TEXT_PADDING * 2;
				drawRectAndText(g2d, p, lineColor, rect, str, fm);

				break;
			case leftBottom:
				// Canvas.rotate takes degrees and turns clockwise on screen, so -30 swings the
				// left-side label downward. The matching rotate(30) restores the canvas before the
				// final translate.
				g2d.rotate(-30);
				rect.left = -(p.measureText(str) + TEXT_PADDING * 2 + TEXT_MARGIN);
				rect.top = -(fm.descent - fm.ascent) / 2 - TEXT_PADDING;
				rect.right = rect.left + p.measureText(str) + TEXT_PADDING * 2;
				rect.bottom = rect.top + (fm.descent - fm.ascent) + TEXT_PADDING * 2;
				drawRectAndText(g2d, p, lineColor, rect, str, fm);
				g2d.rotate(30);

				break;
			case leftTop:
				// Here +30 swings the left-side label upward, and -30 restores the canvas.
				g2d.rotate(30);
				rect.left = -(p.measureText(str) + TEXT_PADDING * 2 + TEXT_MARGIN);
				rect.top = -(fm.descent - fm.ascent) / 2 - TEXT_PADDING;
				rect.right = rect.left + p.measureText(str) + TEXT_PADDING * 2;
				rect.bottom = rect.top + (fm.descent - fm.ascent) + TEXT_PADDING * 2;
				drawRectAndText(g2d, p, lineColor, rect, str, fm);
				g2d.rotate(-30);
				break;
			case right:
				// Right-side labels start TEXT_MARGIN to the right of the station instead of
				// ending that far to its left.
				rect.left = TEXT_MARGIN;
				rect.top = -(fm.descent - fm.ascent) / 2 - TEXT_PADDING;
				rect.right = rect.left + p.measureText(str) + TEXT_PADDING * 2;
				rect.bottom = rect.top + (fm.descent - fm.ascent) + TEXT_PADDING * 2;
				drawRectAndText(g2d, p, lineColor, rect, str, fm);
				break;
			case rightBottom:
				// For right-side labels the signs are mirrored: +30 lowers the label here, and -30
				// raises it in the rightTop case.
				g2d.rotate(30);
				rect.left = TEXT_MARGIN;
				rect.top = -(fm.descent - fm.ascent) / 2 - TEXT_PADDING;
				rect.right = rect.left + p.measureText(str) + TEXT_PADDING * 2;
				rect.bottom = rect.top + (fm.descent - fm.ascent) + TEXT_PADDING * 2;
				drawRectAndText(g2d, p, lineColor, rect, str, fm);
				g2d.rotate(-30);
				break;
			case rightTop:
				g2d.rotate(-30);
				rect.left = TEXT_MARGIN;
				rect.top = -(fm.descent - fm.ascent) / 2 - TEXT_PADDING;
				rect.right = rect.left + p.measureText(str) + TEXT_PADDING * 2;
				rect.bottom = rect.top + (fm.descent - fm.ascent) + TEXT_PADDING * 2;
				drawRectAndText(g2d, p, lineColor, rect, str, fm);
				g2d.rotate(30);
				break;
			// top, bottom and any other value reach this branch and draw no label, but the
			// translation is still undone below.
			default:
				break;

		}
		// Reverses the opening translate; each case also reverses its own rotation, so the canvas
		// leaves this method unchanged for the next station.
		g2d.translate((float) -curPoint.getX(), (float) -curPoint.getY());

	}

	/**
	 * Sets the color and style on the caller's Paint, so that Paint is left white and filled. The
	 * baseline is rect.top + padding - ascent; because ascent is negative, the tops of the glyphs
	 * sit one padding below the top of the box.
	 */
	private void drawRectAndText(Canvas g2d, Paint p, int lineColor, RectF rect, String str, FontMetrics fm) {

		p.setColor(lineColor);
		p.setStyle(Style.FILL);
		g2d.drawRoundRect(rect, RECT_ARC, RECT_ARC, p);
		p.setColor(Color.WHITE);
		g2d.drawText(str, rect.left + TEXT_PADDING, rect.top + TEXT_PADDING - fm.ascent, p);
	}

	/**
	 * Keeps the station list reference as given and rebuilds the three GPS lists on every call, so
	 * earlier data is replaced rather than merged. Points whose line number is not 1, 2 or 4 are
	 * dropped, and each list keeps the input order.
	 */
	public void setPointList(List<Station> stationList, List<LineGPS> gpsList) {
		this.lineSites = stationList;

		this.lineGPS1 = new ArrayList<LineGPS>();
		this.lineGPS2 = new ArrayList<LineGPS>();
		this.lineGPS4 = new ArrayList<LineGPS>();

		for (LineGPS gps : gpsList) {
			if ("1".equals(gps.getLineNo())) {
				this.lineGPS1.add(gps);
			} else if ("2".equals(gps.getLineNo())) {
				this.lineGPS2.add(gps);
			} else if ("4".equals(gps.getLineNo())) {
				this.lineGPS4.add(gps);
			}
		}
	}

	/**
	 * The map must be set before paint draws any station or GPS point, because every projection
	 * goes through it.
	 */
	public void setMap(NMapTileView map) {
		this.map = map;
	}

	/**
	 * Rotates the vector (px, py) by ang radians using the standard rotation matrix, then, when
	 * isChLen is true, rescales it to length newLen. For example, (1, 0) rotated by pi/2 with
	 * newLen 5 gives about (0, 5).
	 */
	public static double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {

		double[] mathstr = new double[2];
		double vx = px * Math.cos(ang) - py * Math.sin(ang);
		double vy = px * Math.sin(ang) + py * Math.cos(ang);
		if (isChLen) {
			double d = Math.sqrt(vx * vx + vy * vy);
			vx = vx / d * newLen;
			vy = vy / d * newLen;
			mathstr[0] = vx;
			mathstr[1] = vy;
		}
		return mathstr;
	}

	@Override
	public void paint(Canvas g, Object object, int width, int height) {

		drawlines(g, line1Color, lineGPS1);
		drawlines(g, line2Color, lineGPS2);
		drawlines(g, line4Color, lineGPS4);
		drawSites(g);
	}
}
