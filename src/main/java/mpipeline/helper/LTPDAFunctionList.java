/*
 * Holds, in insertion order, the LTPDAalgorithm entries that FunctionTableModel filters and
 * displays.
 */
package mpipeline.helper;

import java.util.ArrayList;
import java.util.Iterator;

import mpipeline.jltpda.LTPDAalgorithm;

/**
 * The LTPDAFunctionList stores and manages a list of LTPDAFunctions
 * 
 */
public class LTPDAFunctionList {

    protected ArrayList<LTPDAalgorithm> functions;

    public LTPDAFunctionList() {
	functions = new ArrayList<LTPDAalgorithm>();
    }

    public LTPDAFunctionList(ArrayList<LTPDAalgorithm> aList) {
	// Stores the caller's list itself, so later changes through either reference are seen by both.
	functions = aList;
    }
    
    public void addFunction(LTPDAalgorithm aFcn) {
	functions.add(aFcn);
    }
    
    public int size() {
	return functions.size();
    }
    
    public LTPDAalgorithm algorithmAtIndex(int idx) {
        return functions.get(idx);
    }

    boolean isEmpty() {
	return functions.isEmpty();
    }

    /**
     * Returns a raw Iterator, so callers cast each element to LTPDAalgorithm.
     */
    Iterator iterator() {
	return functions.iterator();
    }
}
