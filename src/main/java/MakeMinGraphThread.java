/*
 * On each run, calls makegraph on every non-null GraphMin in the shared map, in key-set order,
 * skipping keys mapped to null.
 */
import java.util.Iterator;
import java.util.Map;

public class MakeMinGraphThread extends Thread{

	Map<Integer, GraphMin> gmm;
	GraphMin graph;
	
	MakeMinGraphThread(Map<Integer, GraphMin> minGraphs){
		gmm = minGraphs;
	}
	
	public void run(){
		for(Iterator<Integer> itr = gmm.keySet().iterator(); itr.hasNext();){
			graph =gmm.get(itr.next()); 
			if(graph != null){
				graph.makegraph();
				
			}
		
		}
	}
}
