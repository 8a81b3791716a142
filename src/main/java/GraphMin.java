/*
 * Draws up to a day of per-minute readings as a time-series chart saved to a JPEG. The constructor
 * puts each key into a left or right series collection according to the matching axisNum entry and
 * builds the chart from the left collection. It adds a second range axis with its own renderer
 * only when some key uses the right side. addValue routes a reading to the series with that key,
 * and makegraph rewrites the file.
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
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class GraphMin
{
	private static final long serialVersionUID = 1L;
	JFreeChart chart;
	TimeSeriesCollection dataLeft;
	TimeSeriesCollection dataRight;
	TimeSeries ts;
	File file;
	int width=400;
	int height=300;
	public String[] key;
	int[] axisNum;
	public XYPlot thisplot;
	public GraphMin(){}
	GraphMin(String[] data_key,int[] _axisNumLeft,String  title,String  filename,String rangename1,String rangename2,int _width,int _height)
	{
		file=new File(filename);
		dataLeft = new TimeSeriesCollection();
		dataRight= new TimeSeriesCollection();
		key = new String[data_key.length];
		// axisNum is sized from _axisNumLeft but filled once per key, so _axisNumLeft must be at
		// least as long as data_key.
		axisNum = new int[_axisNumLeft.length];
		width=_width;
		height=_height;
		boolean useAnotherAxis=false;
		for(int i=0;i<data_key.length;i++)
		{
			axisNum[i]=_axisNumLeft[i];//1...RightAxis 0...LeftAxis
			if(axisNum[i]==1)
				useAnotherAxis = true;

			key[i]= new String(data_key[i]);
			ts=new TimeSeries(data_key[i]);
			if(axisNum[i]==1)
			{
				dataRight.addSeries(ts);
				// 1440 items is 24 hours at one point per minute; older points are dropped.
				dataRight.getSeries(data_key[i]).setMaximumItemCount(1440);
			}
			else
			{
				dataLeft.addSeries(ts);
				dataLeft.getSeries(data_key[i]).setMaximumItemCount(1440);
			}
		}
		chart=ChartFactory.createTimeSeriesChart(title,"Time",rangename1,dataLeft,true,false,false);


		thisplot=chart.getXYPlot();
		NumberAxis anotherAxis= null;
		if(useAnotherAxis)
		{
			anotherAxis=new NumberAxis(rangename2);
			thisplot.setRangeAxis(1,anotherAxis);
			thisplot.setDataset(1,dataRight);
			// Dataset 1 is tied to range axis 1 and gets a separate renderer, so right-side series
			// are scaled independently of the left axis.
			thisplot.mapDatasetToRangeAxis(1, 1);
			StandardXYItemRenderer renderer2 = new StandardXYItemRenderer();
			thisplot.setRenderer(1,renderer2);
		}
		chart.getTitle().setFont(new Font("MSUIGothic",Font.PLAIN,14));
		chart.getLegend().setItemFont(new Font("MSUIGothic",Font.PLAIN,10));
		thisplot.getRangeAxis().setLabelFont(new Font("MSUIGothic",Font.PLAIN,12));
		thisplot.getDomainAxis().setLabelFont(new Font("MSUIGothic",Font.PLAIN,12));
		DateAxis axis=(DateAxis)thisplot.getDomainAxis();
		axis.setAutoRange(true);
		axis.setDateFormatOverride(new SimpleDateFormat("M/d H:mm"));
		thisplot.getRangeAxis().setAutoRange(true);

		makegraph();
	}
	/**
	 * Searches the left collection first, then the right. An unknown key leaves ts null, and null
	 * is returned without adding anything. Values are keyed by Minute, so two readings in the same
	 * minute keep only the later one.
	 */
	public TimeSeries addValue(Date date,String _key,double _value)
	{
		ts=dataLeft.getSeries(_key);
		if(ts!=null)
			ts.addOrUpdate(new Minute(date), _value);
		else
		{
			ts=dataRight.getSeries(_key);
			if(ts!=null)
				ts.addOrUpdate(new Minute(date), _value);
		}
		return ts;
	}
	public boolean makegraph()
	{
		boolean success=true;
		try
		{
			ChartUtilities.saveChartAsJPEG(file,chart, width, height);
		}
		catch(IOException e)
		{
			success=false;
		}
		return success;
	}


}
