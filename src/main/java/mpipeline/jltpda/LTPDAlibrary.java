/*
 * The library of algorithms known to the workbench, in the order they were added.
 */
package mpipeline.jltpda;

import java.util.ArrayList;

/**
 * A list of algorithm descriptions.
 */
public class LTPDAlibrary {

    /**
     * The algorithms, in insertion order.
     */
    private ArrayList<LTPDAalgorithm> algorithms = new ArrayList<LTPDAalgorithm>();

    /**
     * Creates an empty library.
     */
    public LTPDAlibrary() {
    }

    /**
     * Add an algorithm at the end of the library.
     * @param alg the algorithm
     */
    public void addAlgorithm(LTPDAalgorithm alg) {
        algorithms.add(alg);
    }

    /**
     * The algorithms of the library. The list itself is returned.
     * @return the algorithms
     */
    public ArrayList<LTPDAalgorithm> getAlgorithms() {
        return algorithms;
    }

    /**
     * Every algorithm with the given name, in library order.
     * @param name the algorithm name
     * @return a new list of the matching algorithms, empty when there is none
     */
    public ArrayList<LTPDAalgorithm> findMatches(String name) {
        ArrayList<LTPDAalgorithm> matches = new ArrayList<LTPDAalgorithm>();
        for (LTPDAalgorithm a : algorithms) {
            if (name == null ? a.getMname() == null : name.equals(a.getMname())) {
                matches.add(a);
            }
        }
        return matches;
    }
}
