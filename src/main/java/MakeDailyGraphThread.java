import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class MakeDailyGraphThread extends Thread {

	Map<Integer, GraphDaily> gmd;
	GraphDaily graph;

	MakeDailyGraphThread(Map<Integer, GraphDaily> dailyGraphs) {
		gmd = dailyGraphs;
	}

	public void run() {
		for (Iterator<Integer> itr = gmd.keySet().iterator(); itr.hasNext();) {
			graph = gmd.get(itr.next());
			if (graph == null) {
				continue;
			}
			System.out.println(graph.data.alive);
			if (graph.data.alive) {
				graph.addValues(new Date(), graph.data.min, graph.data.sum
						/ graph.data.count, graph.data.max);
				graph.makegraph();
				
			}
			// The accumulators are reset after every graph, so the next period starts empty. A
			// graph whose alive flag is not set again gets no point next run. Null entries are
			// skipped.
			graph.data.alive = false;
			graph.data.count = 0;
			graph.data.sum = 0;
		}
	}
}
