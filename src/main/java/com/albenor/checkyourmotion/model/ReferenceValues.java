package com.albenor.checkyourmotion.model;

import java.util.ArrayList;

/**
 * Class to represent the reference values to compare a test with
 */
public class ReferenceValues {

    /* Upper body concrete values */
    private ArrayList<Float> valuesUpperBody;
    /* Lower body concrete values */
    private ArrayList<Float> valuesLowerBody;

    /**
     * Constructor method
     * @param valuesUpperBody concrete upper body reference values
     * @param valuesLowerBody concrete lower body reference values
     */
    public ReferenceValues(ArrayList<Float> valuesUpperBody, ArrayList<Float> valuesLowerBody) {
        // The lists are stored as passed, not copied, so changes made by the caller show up here
        // too.
        this.valuesUpperBody = valuesUpperBody;
        this.valuesLowerBody = valuesLowerBody;
    }

    /**
     * Getter & setter methods
     */
    public ArrayList<Float> getValuesUpperBody() {
        // This returns the stored list itself, so edits made through it alter these reference
        // values.
        return valuesUpperBody;
    }

    public void setValuesUpperBody(ArrayList<Float> valuesUpperBody) {
        this.valuesUpperBody = valuesUpperBody;
    }

    public ArrayList<Float> getValuesLowerBody() {
        return valuesLowerBody;
    }

    public void setValuesLowerBody(ArrayList<Float> valuesLowerBody) {
        this.valuesLowerBody = valuesLowerBody;
    }

    @Override
    public String toString() {
        return "ReferenceValues [valuesUpperBody=" + valuesUpperBody + ", valuesLowerBody=" + valuesLowerBody + "]";
    }


}
