/*
 * Checks the graph classes against a temporary folder. It covers the dial's derived values and
 * images, the minute graph's routing of series to left or right axes, its redraw thread, and the
 * daily thread's summary points. Listener counts are read by reflection on JFreeChart's Plot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.jfree.chart.plot.Plot;
import org.jfree.data.time.Day;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String path(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	@Test
	public void dialComputesDeficitAndEnthalpyAndWritesTwoImages() throws Exception {
		GraphDial dial = new GraphDial("test", path("dial"));
		dial.setValue(23.5, 68.4);
		// At 23.5 and 68.4, the third dataset holds about 0.915 and the fourth about 55.2, within
		// the given tolerances.
		assertEquals(0.915, dial.dataset3.getValue().doubleValue(), 0.002);
		assertEquals(55.2, dial.dataset4.getValue().doubleValue(), 0.1);
		assertTrue(new File(path("dial1.png")).length() > 0);
		assertTrue(new File(path("dial2.png")).length() > 0);
		dial.setValue(20.0, 50.0);
		// After a second setValue, each plot still has exactly one listener, so repeated updates
		// do not pile up registrations.
		assertEquals("1 1", listeners(dial.dp) + " " + listeners(dial.dp2));
	}

	private static int listeners(Plot plot) throws Exception {
		// listenerList is private in Plot, so it is opened with setAccessible.
		Field f = Plot.class.getDeclaredField("listenerList");
		f.setAccessible(true);
		return ((EventListenerList) f.get(plot)).getListenerCount();
	}

	@Test
	public void minGraphPutsValuesOnBothSidesAndThreadRedrawsEveryGraph() {
		// The index array gives each series its axis: temp with 0 goes to the left dataset, rh
		// with 1 to the right.
		GraphMin graph = new GraphMin(new String[] { "temp", "rh" }, new int[] { 0, 1 }, "t", path("a_min.jpg"), "C", "%", 400, 300);
		GraphMin other = new GraphMin(new String[] { "co2" }, new int[] { 0 }, "t", path("b_min.jpg"), "ppm", "", 400, 300);
		Date date = new Date();
		graph.addValue(date, "temp", 21.5);
		graph.addValue(date, "rh", 70.0);
		assertEquals(21.5, graph.dataLeft.getSeries("temp").getValue(new Minute(date)).doubleValue(), 0);
		assertEquals(70.0, graph.dataRight.getSeries("rh").getValue(new Minute(date)).doubleValue(), 0);
		// A name that is not one of the series returns null and adds nothing.
		assertNull(graph.addValue(date, "unknown", 1.0));

		// The images are deleted first, so the later assertions prove the thread wrote them.
		new File(path("a_min.jpg")).delete();
		new File(path("b_min.jpg")).delete();
		Map<Integer, GraphMin> graphs = new HashMap<Integer, GraphMin>();
		graphs.put(0, graph);
		graphs.put(1, other);
		// run() is called directly, so drawing happens on this thread and finishes before the
		// checks.
		new MakeMinGraphThread(graphs).run();
		assertTrue(new File(path("a_min.jpg")).length() > 0);
		assertTrue(new File(path("b_min.jpg")).length() > 0);
	}

	@Test
	public void dailyThreadAddsMinAverageMaxOnlyForAliveGraphsAndSkipsNull() {
		GraphDaily alive = new GraphDaily("a", "a", path("a_daily.jpg"), "C", 400, 300);
		GraphDaily idle = new GraphDaily("b", "b", path("b_daily.jpg"), "C", 400, 300);
		// These fields hold what three values 4, 2, 9 would leave: min 2, max 9, sum 15, count 3.
		alive.data.alive = true;
		alive.data.min = 2;
		alive.data.max = 9;
		alive.data.sum = 15;
		alive.data.count = 3;
		Map<Integer, GraphDaily> graphs = new HashMap<Integer, GraphDaily>();
		// The null entry checks that the thread skips it instead of failing.
		graphs.put(0, null);
		graphs.put(1, alive);
		graphs.put(2, idle);
		new MakeDailyGraphThread(graphs).run();

		Day today = new Day(new Date());
		TimeSeries min = alive.dataLeft.getSeries("Min");
		// The average is sum/count = 15/3 = 5.0, and all three points are placed on today's Day.
		assertEquals("2.0 5.0 9.0", min.getValue(today) + " " + alive.dataLeft.getSeries("Ave").getValue(today) + " "
				+ alive.dataLeft.getSeries("Max").getValue(today));
		// After plotting, the thread clears the day's data: alive becomes false, and count and sum
		// become zero.
		assertEquals("false 0 0.0", alive.data.alive + " " + alive.data.count + " " + alive.data.sum);
		// The idle graph was never marked alive, so it gets no point.
		assertEquals(0, idle.dataLeft.getSeries("Min").getItemCount());
	}
}
