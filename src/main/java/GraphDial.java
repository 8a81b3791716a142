/*
 * Renders two dial gauges to PNG files. The first shows temperature and relative humidity; the
 * second shows vapour pressure deficit and enthalpy derived from those two readings. Each DialPlot
 * holds two DefaultValueDataset objects, and each dataset is bound by index to its own scale, pin,
 * label and numeric indicator. setValue updates all four datasets, then saveGraph writes
 * filename+"1.png" and filename+"2.png", creating the JFreeChart objects on its first call.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.data.general.DefaultValueDataset;

public class GraphDial {
	JFreeChart chart1;
	JFreeChart chart2;
	DialPlot dp;
	DialPlot dp2;
	CombinedRangeXYPlot mainplot;
	DefaultValueDataset dataset1;
	DefaultValueDataset dataset2;
	DefaultValueDataset dataset3;
	DefaultValueDataset dataset4;
	String title;
	String filename;

	/**
	 * コンストラクタ
	 * @param _title	グラフタイトル
	 * @param _filename	保存する画像ファイル名の先頭部分
	 */
	public GraphDial(String _title,String _filename) {
		title=_title;
		filename=_filename;
		// Both datasets start at 0.0 so the dials can be drawn before any reading arrives.
		dataset1 = new DefaultValueDataset(0.0);
		dataset2 = new DefaultValueDataset(0.0);
		dp=new DialPlot();
		//ターゲットをデータセットに関連づける
		dp.setDataset(0,dataset1);
		dp.setDataset(1,dataset2);
		//Backgroundを設定する
		dp.setBackground(new DialBackground(Color.black));
		//Frameをセットする
		StandardDialFrame dialFrame=new StandardDialFrame();
		dialFrame.setBackgroundPaint(Color.lightGray);
		dialFrame.setStroke(new BasicStroke(1.0f));
		dp.setDialFrame(dialFrame);
		//DialCapを設定する
		DialCap cap=new DialCap();
		cap.setFillPaint(Color.DARK_GRAY);
		dp.setCap(cap);
		//温度の針盤を生成する
		StandardDialScale temperatureScale = new StandardDialScale(
				0.0, 40.0,240,-300,10.0,10);
		//setTickRadius: スケールを測定するための非表示の円の半径を決定する[0-1]
		//setTickLabelOffset: 数字を文字盤からどのくらい離して表示させるか
		temperatureScale.setMinorTickPaint(Color.white);
		// The scale above spans 0 to 40 with major ticks every 10. It starts at 240 degrees with a
		// -300 degree extent, so it sweeps clockwise over 300 degrees, and the other three scales
		// use the same angles.
		temperatureScale.setMajorTickPaint(Color.blue);
		temperatureScale.setTickLabelFont(new Font(null,Font.BOLD, 15));
		temperatureScale.setTickLabelPaint(Color.white);
		temperatureScale.setTickLabelFormatter(new DecimalFormat("#.#"));
		// Radius 0.9 puts the temperature ticks on the outer ring; humidity uses 0.6, so the two
		// sets of ticks stay apart.
		temperatureScale.setTickRadius(0.9);
		temperatureScale.setTickLabelOffset(0.15);
		dp.addScale(0,temperatureScale);
		// Ties dataset 0 to scale 0, so the temperature angle is computed over the 0-40 range.
		dp.mapDatasetToScale(0,0);
		//温度針を設定する
		DialPointer.Pin temperaturePointer=new DialPointer.Pin(0);
		temperaturePointer.setDatasetIndex(0);
		temperaturePointer.setPaint(Color.white);
		temperaturePointer.setRadius(0.85);//根本からの長さ決めるパラメータ
		dp.addPointer(temperaturePointer);
		//温度"Temperature"を表示させる
		DialTextAnnotation temperatureText=new DialTextAnnotation("Temperature");
		temperatureText.setFont(new Font(null,Font.BOLD,12));
		temperatureText.setPaint(Color.white);
		temperatureText.setRadius(0.7);//文字表示の高さ位置決めるパラメータ
		dp.addLayer(temperatureText);
		//温度数値を表示させる
		DialValueIndicator temperatureIndicator = new DialValueIndicator(0);
		temperatureIndicator.setFont(new Font(null,Font.BOLD,14));
		temperatureIndicator.setNumberFormat(new DecimalFormat("#.#"));//小数点表示
		temperatureIndicator.setRadius(0.85);//高さを決めるパラメータ
		temperatureIndicator.setPaint(Color.white); //文字色
		// new Color(0, true) is fully transparent (alpha 0), so the number is drawn with no
		// visible box around or behind it.
		temperatureIndicator.setOutlinePaint(new Color(0,true)); //縁
		temperatureIndicator.setBackgroundPaint(new Color(0,true)); //背景
		dp.addLayer(temperatureIndicator);
		//湿度の針盤を生成する
		StandardDialScale humidityScale = new StandardDialScale(
				0.0,100.0,240,-300,10.0,10);
		humidityScale.setMajorTickPaint(Color.green);
		humidityScale.setMinorTickPaint(Color.green);
		humidityScale.setTickLabelFont(new Font(null,Font.BOLD, 10));
		humidityScale.setTickLabelPaint(Color.green);
		humidityScale.setTickLabelFormatter(new DecimalFormat("#.#"));
		humidityScale.setTickRadius(0.6);
		humidityScale.setTickLabelOffset(0.15);
		dp.addScale(1,humidityScale);
		// Ties dataset 1 to the 0-100 scale on the same face. A humidity of 50 therefore sits at
		// the same angle as a temperature of 20, since both are halfway along their ranges.
		dp.mapDatasetToScale(1,1);
		//湿度針を設定する
		DialPointer.Pin humidityPointer=new DialPointer.Pin(1);
		humidityPointer.setDatasetIndex(1);
		humidityPointer.setPaint(Color.green);
		// The shorter pin (0.55 against 0.85) keeps the humidity pointer inside the inner scale
		// ring.
		humidityPointer.setRadius(0.55);//根本からの長さ決めるパラメータ
		dp.addPointer(humidityPointer);
		//湿度"RH"を表示させる
		DialTextAnnotation humidityText=new DialTextAnnotation("RH");
		humidityText.setFont(new Font(null,Font.BOLD,12));
		humidityText.setPaint(Color.green);
		humidityText.setRadius(0.4);
		dp.addLayer(humidityText);
		//湿度数値を表示させる
		DialValueIndicator humidityIndicator = new DialValueIndicator(1);
		humidityIndicator.setFont(new Font(null,Font.BOLD,14));
		humidityIndicator.setNumberFormat(new DecimalFormat("#.#"));
		humidityIndicator.setRadius(0.55);
		humidityIndicator.setPaint(Color.green);
		humidityIndicator.setOutlinePaint(new Color(0,true)); //縁
		humidityIndicator.setBackgroundPaint(new Color(0,true)); //背景
		dp.addLayer(humidityIndicator );

		//２つ目のグラフをaddする
		dialgraph2();
	}

	/**
	 * グラフの2番目をドローするメソッド
	 *
	 */
	private void dialgraph2() {
		// Builds the second dial with the same layout as the first. dataset3 and dataset4 are
		// created only here, so setValue depends on the constructor having called this method.
		dp2=new DialPlot();
		dataset3 = new DefaultValueDataset(0.0);
		dataset4 = new DefaultValueDataset(0.0);
		//ターゲットをデータセットに関連づける
		dp2.setDataset(0,dataset3);
		dp2.setDataset(1,dataset4);
		//Backgroundを設定する
		dp2.setBackground(new DialBackground(Color.black));
		//Frameをセットする
		StandardDialFrame dialFrame2=new StandardDialFrame();
		dialFrame2.setBackgroundPaint(Color.lightGray);
		dialFrame2.setStroke(new BasicStroke(1.0f));
		dp2.setDialFrame(dialFrame2);
		//DialCapを設定する
		DialCap cap=new DialCap();
		cap.setFillPaint(Color.DARK_GRAY);
		dp2.setCap(cap);
		//蒸気圧差の針盤を生成する
		StandardDialScale vapDifScale = new StandardDialScale(
				0.0, 2.0,240,-300,0.1,10);
		//setTickRadius: スケールを測定するための非表示の円の半径を決定する[0-1]
		//setTickLabelOffset: 数字を文字盤からどのくらい離して表示させるか
		vapDifScale.setMinorTickPaint(Color.yellow);
		// The deficit scale runs from 0 to 2 with major ticks every 0.1, and the "#.##" formatter
		// prints those labels as 0.1, 0.2 and so on.
		vapDifScale.setMajorTickPaint(Color.blue);
		vapDifScale.setTickLabelFont(new Font(null,Font.BOLD, 12));
		vapDifScale.setTickLabelPaint(Color.yellow);
		vapDifScale.setTickLabelFormatter(new DecimalFormat("#.##"));
		vapDifScale.setTickRadius(0.9);
		vapDifScale.setTickLabelOffset(0.15);
		dp2.addScale(0,vapDifScale);
		dp2.mapDatasetToScale(0,0);
		//蒸気圧差針を設定する
		DialPointer.Pin vapDifPointer=new DialPointer.Pin(0);
		vapDifPointer.setDatasetIndex(0);
		vapDifPointer.setPaint(Color.yellow);
		vapDifPointer.setRadius(0.85);//根本からの長さ決めるパラメータ
		dp2.addPointer(vapDifPointer);
		//蒸気圧差"VaporDeficit"を表示させる
		DialTextAnnotation vapDifText=new DialTextAnnotation("VaporDeficit");
		vapDifText.setFont(new Font(null,Font.BOLD,12));
		vapDifText.setPaint(Color.yellow);
		vapDifText.setRadius(0.7);//文字表示の高さ位置決めるパラメータ
		dp2.addLayer(vapDifText);
		//蒸気圧差数値を表示させる
		DialValueIndicator vapDifIndicator = new DialValueIndicator(0);
		vapDifIndicator.setFont(new Font(null,Font.BOLD,15));
		// The unit text in the pattern is printed after the rounded number, so 0.9148 shows as
		// "0.91kPa".
		vapDifIndicator.setNumberFormat(new DecimalFormat("#.##kPa"));//小数点表示
		vapDifIndicator.setRadius(0.85);//高さを決めるパラメータ
		vapDifIndicator.setPaint(Color.yellow); //文字色
		vapDifIndicator.setOutlinePaint(new Color(0,true)); //縁
		vapDifIndicator.setBackgroundPaint(new Color(0,true)); //背景
		dp2.addLayer(vapDifIndicator);
		//エンタルピの針盤を生成する
		StandardDialScale enthaScale = new StandardDialScale(
				30.0,130.0,240,-300,10.0,10);
		enthaScale.setMajorTickPaint(Color.pink);
		enthaScale.setMinorTickPaint(Color.pink);
		enthaScale.setTickLabelFont(new Font(null,Font.BOLD, 10));
		enthaScale.setTickLabelPaint(Color.pink);
		enthaScale.setTickLabelFormatter(new DecimalFormat("#"));
		// Tick radius 0.5 places the enthalpy ticks inside the deficit ring, as the humidity scale
		// sits inside the temperature ring on the first dial.
		enthaScale.setTickRadius(0.5);
		enthaScale.setTickLabelOffset(0.15);
		dp2.addScale(1,enthaScale);
		dp2.mapDatasetToScale(1,1);
		//エンタルピ針を設定する
		DialPointer.Pin enthaPointer=new DialPointer.Pin(1);
		enthaPointer.setDatasetIndex(1);
		enthaPointer.setPaint(Color.pink);
		enthaPointer.setRadius(0.55);//根本からの長さ決めるパラメータ
		dp2.addPointer(enthaPointer);
		//エンタルピ"Enthalpy"を表示させる
		DialTextAnnotation enthaText=new DialTextAnnotation("Enthalpy");
		enthaText.setFont(new Font(null,Font.BOLD,12));
		enthaText.setPaint(Color.pink);
		enthaText.setRadius(0.4);
		dp2.addLayer(enthaText);
		//エンタルピ数値を表示させる
		DialValueIndicator enthaIndicator = new DialValueIndicator(1);
		enthaIndicator.setFont(new Font(null,Font.BOLD,14));
		// "#kJ/kg" rounds to a whole number, so 55.16 shows as "55kJ/kg".
		enthaIndicator.setNumberFormat(new DecimalFormat("#kJ/kg"));
		enthaIndicator.setRadius(0.55);
		enthaIndicator.setPaint(Color.pink);
		enthaIndicator.setOutlinePaint(new Color(0,true)); //縁
		enthaIndicator.setBackgroundPaint(new Color(0,true)); //背景
		dp2.addLayer(enthaIndicator );
	}

	/**
	 * 現在のデータを使ってグラフのデータを書き換え、画像として保存するメソッド。
	 * @param temperature	温度
	 * @param rh			相対湿度
	 */
	public void setValue(double temperature, double rh) {
		// DefaultValueDataset.setValue notifies the plots listening to it. The setDataset calls
		// that follow assign the same objects again.
		dataset1.setValue(temperature);
		dataset2.setValue(rh);
		//ターゲットをデータセットに関連づける
		dp.setDataset(0,dataset1);
		dp.setDataset(1,dataset2);

		// Saturation vapour pressure in hPa by a Tetens-type formula. With the sample reading of
		// 23.5 °C and 68.4 %, the exponent is 17.2693882*23.5/260.8 ≈ 1.556 and satV ≈
		// 6.1078*4.740 ≈ 28.95 hPa.
		double satV=6.1078*Math.exp(17.2693882*temperature/(temperature+237.3));//飽和水蒸気圧計算
		// hPa times the missing percentage divided by 1000 gives kPa: 28.95*31.6/1000 ≈ 0.915 kPa.
		double vDif=(satV*(100-rh)/1000);	//蒸気圧差計算
		double vp=satV*rh/1000;//水蒸気圧計算
		// vp is in kPa, so vp*10 converts it to hPa to match the 1013.25 hPa standard pressure,
		// and 6.22 is 0.622 scaled by the same factor. With vp ≈ 1.980 kPa this gives about 0.0124
		// kg/kg.
		double aHumid=6.22*vp/(1013.25-vp*10);//絶対湿度計算
		// Adds the dry-air and water-vapour terms: 1.005*23.5 + (2501+1.846*23.5)*0.0124 ≈ 23.6 +
		// 31.5 ≈ 55.2 kJ/kg, which lies inside the 30-130 enthalpy scale.
		double entha=1.005*temperature+(2501.0+1.846*temperature)*aHumid;//エンタルピ計算
		dataset3.setValue(vDif);
		dataset4.setValue(entha);
		dp2.setDataset(0,dataset3);
		dp2.setDataset(1,dataset4);

		// Each call rewrites both image files.
		saveGraph();
	}

	/**
	 * グラフを画像データとして保存するメソッド
	 *
	 */
	private void saveGraph(){
		// The charts are made on the first call and reused, so each plot keeps a single chart
		// listening to it.
		if(chart1==null){
			chart1=new JFreeChart(title+"(1)",dp);
			chart2=new JFreeChart(title+"(2)",dp2);
		}
		try {
			// If the first write throws, the exception is printed and the second file is not
			// written for this call.
			ChartUtilities.saveChartAsPNG(new File(filename+"1.png"), chart1, 300, 300);
			ChartUtilities.saveChartAsPNG(new File(filename+"2.png"), chart2, 300, 300);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	public static void main(String[] args){
		String title="title";
		// Writes kita1.png and kita2.png to the working directory for one sample reading.
		GraphDial gd=new GraphDial(title,"kita");
		gd.setValue(23.5, 68.4);
	}

}
