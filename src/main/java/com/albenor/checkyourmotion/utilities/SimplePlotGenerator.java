/*
 * Draws dated left and right value series, plus an optional reference series, on an Androidplot
 * XYPlot, and lets the user pan and pinch-zoom along the date axis. The constructor only stores
 * the plot, the lists and the activity. drawPlot adds the series, formats domain labels as dates
 * and copies the computed bounds into minXY and maxXY. onTouch then shifts or scales those bounds
 * through scroll and zoom, fixing the plot's domain to them before each redraw. The touch listener
 * is attached only inside drawPlot, and only when there are more than two dates, so the bounds
 * exist before any touch is handled.
 */
package com.albenor.checkyourmotion.utilities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.androidplot.util.PixelUtils;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.albenor.checkyourmotion.R;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SimplePlotGenerator implements View.OnTouchListener {

    /**
     * Each value list becomes y values paired by index with allDates as x values in a
     * SimpleXYSeries.
     */
    private ArrayList<Float> allValuesLeft = new ArrayList<Float>();
    private ArrayList<Float> allValuesRight = new ArrayList<Float>();

    private ArrayList<Float> allRefValues = new ArrayList<>();

    private ArrayList<Long> allDates = new ArrayList<Long>();

    private XYPlot plot;
    private Activity activity;

    // For Zoom and dragging
    static final int NONE = 0;
    /**
     * Gesture state: ACTION_DOWN sets ONE_FINGER_DRAG, a second finger far enough away sets
     * TWO_FINGERS_DRAG, and lifting any finger returns to NONE, in which MOVE events change
     * nothing.
     */
    static final int ONE_FINGER_DRAG = 1;
    static final int TWO_FINGERS_DRAG = 2;
    int mode = NONE;

    /**
     * Last single-finger position and last pinch distance; each MOVE compares the new reading with
     * these to get a pan delta or a zoom ratio, then stores the new reading.
     */
    PointF firstFinger;
    float distBetweenFingers;
    boolean stopThread = false;

    /**
     * Visible domain window; after drawPlot only the x components are changed, by scroll and zoom.
     */
    private PointF minXY;
    private PointF maxXY;

    /**
     * Constructor of SimplePlotGenerator
     * @param plot
     * @param allValuesLeft
     * @param allValuesRight
     * @param allRefValues
     * @param allDates
     * @param activity
     */
    public SimplePlotGenerator(XYPlot plot, ArrayList<Float> allValuesLeft, ArrayList<Float> allValuesRight, ArrayList<Float> allRefValues, ArrayList<Long> allDates, Activity activity){
        this.plot = plot;
        this.allValuesLeft = allValuesLeft;
        this.allValuesRight = allValuesRight;
        this.allRefValues = allRefValues;
        this.allDates = allDates;
        this.activity = activity;

    }

    /**
     * Generate all the XYSeries for each movement evolution graphs
     */
    public void drawPlot() {

        // Create a formatter to use for drawing a series using LineAndPointRenderer and configure it from xml
        XYSeries seriesLeft = new SimpleXYSeries(allDates, allValuesLeft, "Izq.");
        XYSeries seriesRight = new SimpleXYSeries(allDates, allValuesRight, "Dcha.");
        LineAndPointFormatter seriesLeftFormat = new LineAndPointFormatter();
        seriesLeftFormat.setPointLabelFormatter(new PointLabelFormatter());
        seriesLeftFormat.configure(activity, R.xml.line_point_formatter_with_plf2);
        LineAndPointFormatter seriesRightFormat = new LineAndPointFormatter();
        seriesRightFormat.setPointLabelFormatter(new PointLabelFormatter());
        seriesRightFormat.configure(activity, R.xml.line_point_formatter_with_plf1);

        // Domain values are epoch milliseconds; each label is rebuilt as a Timestamp and printed
        // as day/month/year in the device locale.
        plot.setDomainValueFormat(new Format() {

            private static final long serialVersionUID = 1L;

            // day/month/year format for the timestamps on the domain axis
            private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yy", Locale.getDefault());

            @Override
            public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {

                Number num = (Number) object;

                // timestamps are numbers in our case, so take
                // their long value:
                long dateInMillis = num.longValue();
                // create a new Timestamp and apply our date format
                Timestamp timestamp = new Timestamp(dateInMillis);
                StringBuffer dateString = dateFormat.format(timestamp, buffer, field);
                return dateString;
            }

            @Override
            public Object parseObject(String string, ParsePosition position) {
                return null;
            }
        });

        // The reference series is optional and is added before the left and right series.
        if(allRefValues != null){

            Paint linePaint = new Paint();
            linePaint.setColor(16721152);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3);
            linePaint.setPathEffect(new DashPathEffect(new float[]{
                    PixelUtils.dpToPix(3),
                    PixelUtils.dpToPix(3)}, 0));

            LineAndPointFormatter seriesRefValuesDashedLineFormat = new LineAndPointFormatter();
            seriesRefValuesDashedLineFormat.setPointLabelFormatter(new PointLabelFormatter(Color.TRANSPARENT));
            seriesRefValuesDashedLineFormat.configure(activity, R.xml.line_point_formatter_with_plfred);
            seriesRefValuesDashedLineFormat.setLinePaint(linePaint);

            XYSeries seriesRefValues = new SimpleXYSeries(allDates, allRefValues, "Ref.");
            LineAndPointFormatter seriesRefValuesFormat = new LineAndPointFormatter();
            seriesRefValuesFormat.setPointLabelFormatter(new PointLabelFormatter());
            seriesRefValuesFormat.configure(activity, R.xml.line_point_formatter_with_plfred);

            plot.addSeries(seriesRefValues, seriesRefValuesFormat);
        }

        // SUBDIVIDE splits the domain into as many steps as there are dates.
        plot.setDomainStep(XYStepMode.SUBDIVIDE, allDates.size());

        plot.addSeries(seriesLeft, seriesLeftFormat);
        plot.addSeries(seriesRight, seriesRightFormat);


        // Bounds are computed after every series is added, so the starting window spans all of
        // them.
        plot.calculateMinMaxVals();

        minXY = new PointF(plot.getCalculatedMinX().floatValue(), plot.getCalculatedMinY().floatValue());
        maxXY = new PointF(plot.getCalculatedMaxX().floatValue(), plot.getCalculatedMaxY().floatValue());

        plot.getGraphWidget().setDomainLabelOrientation(-30);

        // With two or fewer dates no listener is attached, so the chart stays static.
        if(allDates.size() > 2)
            plot.setOnTouchListener(this);

        plot.redraw();
    }



    /**
     * Override OnTouch() method
     * @param view
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                firstFinger = new PointF(event.getX(), event.getY());
                mode = ONE_FINGER_DRAG;
                stopThread = true;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting one of two fingers also ends the gesture; the remaining finger does not drag
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                distBetweenFingers = spacing(event);
                // If the distance between the two fingers more than 5 pixels, zoom
                if (distBetweenFingers > 5f) {
                    // Fingers 5 pixels apart or closer leave the mode as one-finger drag.
                    mode = TWO_FINGERS_DRAG;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ONE_FINGER_DRAG) {
                    PointF oldFirstFinger = firstFinger;
                    firstFinger = new PointF(event.getX(), event.getY());
                    // Old minus new x: moving the finger 20 px right gives -20, shifting the
                    // window left so the content follows the finger.
                    scroll(oldFirstFinger.x-firstFinger.x);


                    plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
                    plot.redraw();

                } else if (mode == TWO_FINGERS_DRAG) {
                    float oldDist = distBetweenFingers;
                    distBetweenFingers = spacing(event);
                    // Spreading fingers from 100 to 200 px gives scale 0.5, halving the visible
                    // span (zoom in); pinching gives a scale above 1.
                    zoom(oldDist/distBetweenFingers);

                    plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
                    plot.redraw();
                }
                break;

        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
    /**
     * Keeps the window midpoint and sets the span to span times scale; window 0..100 with scale
     * 0.5 gives midpoint 50, offset 25, new window 25..75.
     */
    private void zoom(float scale) {

        float domainSpan = maxXY.x - minXY.x;
        float domainMidPoint = maxXY.x - domainSpan / 2.0f;
        float offset = domainSpan * scale / 2.0f;

        minXY.x = domainMidPoint - offset;
        maxXY.x = domainMidPoint + offset;
    }

    /**
     * Converts a pixel delta to domain units using the span per pixel; a span of 1000 over a 500
     * px wide plot gives step 2, so a 30 px pan moves both bounds by 60.
     */
    private void scroll(float pan) {

        float domainSpan = maxXY.x - minXY.x;

        float step = domainSpan / plot.getWidth();
        float offset = pan * step;
        minXY.x += offset;
        maxXY.x += offset;
    }

    /**
     * Straight-line distance between pointers 0 and 1; it reads both pointers, and it is called
     * only on POINTER_DOWN and on moves in two-finger mode.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

}
