/*
 * Draws a daily min/average/max time-series chart and writes it to a JPEG file. The constructor
 * creates three series keyed "Min", "Ave" and "Max", builds the chart once, and saves an initial
 * image. addValues puts one day's three numbers into the series, and only makegraph writes the
 * file again, so callers call it after adding.
 */
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class GraphDaily
{
	private static final long serialVersionUID = 1L;
	JFreeChart chart;
	TimeSeriesCollection dataLeft;
	TimeSeries ts;
	File file;
	int width=400;
	int height=300;
	public String[] key={"Min","Ave","Max"};
	int[] axisNum;
	String dataName;
	public Data data;
	public GraphDaily(){}
	GraphDaily(String dataname,String  title,String  filename,String rangename1,int _width,int _height)
	{
		data= new Data();
		dataName=dataname;
		file=new File(filename);
		dataLeft = new TimeSeriesCollection();
		width=_width;
		height=_height;
		for(int i=0;i<key.length;i++)
		{
			ts=new TimeSeries(key[i]);
			dataLeft.addSeries(ts);
			// Each series keeps at most 30 days; adding a 31st day drops the oldest.
			dataLeft.getSeries(key[i]).setMaximumItemCount(30);
		}
		chart=ChartFactory.createTimeSeriesChart(title,"Time",rangename1,dataLeft,true,false,false);

		XYPlot thisplot=chart.getXYPlot();
		chart.getTitle().setFont(new Font("MSUIGothic",Font.PLAIN,14));
		chart.getLegend().setItemFont(new Font("MSUIGothic",Font.PLAIN,10));
		thisplot.getRangeAxis().setLabelFont(new Font("MSUIGothic",Font.PLAIN,12));
		thisplot.getDomainAxis().setLabelFont(new Font("MSUIGothic",Font.PLAIN,12));
		// The cast holds because createTimeSeriesChart gives the chart a date axis for the domain.
		DateAxis axis=(DateAxis)thisplot.getDomainAxis();
		axis.setAutoRange(true);
		axis.setDateFormatOverride(new SimpleDateFormat("M/d"));
		thisplot.getRangeAxis().setAutoRange(true);

		makegraph();
	}
	/**
	 * Values are keyed by Day, so two calls with times on the same calendar day overwrite that
	 * day's point instead of adding a second one.
	 */
	public TimeSeriesCollection addValues(Date date,double _min,double _ave,double _max)
	{
		ts=dataLeft.getSeries("Min");
		if(ts!=null)
			ts.addOrUpdate(new Day(date), _min);
		ts=dataLeft.getSeries("Ave");
		if(ts!=null)
			ts.addOrUpdate(new Day(date), _ave);
		ts=dataLeft.getSeries("Max");
		if(ts!=null)
			ts.addOrUpdate(new Day(date), _max);
		return dataLeft;
	}
	public boolean makegraph()
	{
		boolean success=true;
		try
		{
			// Returns false instead of throwing when the file cannot be written; the series data
			// is left as it was.
			ChartUtilities.saveChartAsJPEG(file,chart, width, height);
		}
		catch(IOException e)
		{
			success=false;
		}
		return success;
	}
	public class Data
	{
		boolean alive=false;
		double min;
		double max;
		double sum;
		int count;
	}
}
