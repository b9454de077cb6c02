/*
 * Serializable wrapper that stores and returns the same two-dimensional String array reference,
 * not a copy.
 */
package tools.hadi;

import java.io.Serializable;

public class MyParcable implements Serializable {

    String[][] data = null;

    public void set2DArray(String[][] arr) {
        this.data = arr;
    }

    public String[][] get2DArray() {
        return data;
    }
}
