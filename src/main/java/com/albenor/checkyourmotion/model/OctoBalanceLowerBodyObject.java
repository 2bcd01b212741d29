package com.albenor.checkyourmotion.model;

import com.albenor.checkyourmotion.utilities.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents the whole test with the information extracted from the 8 plate balance examination device,
 * specifically for lower body extremities.
 */
public class OctoBalanceLowerBodyObject implements Test{

    /**
     * Object attributes
     */
    private Long                                                    id;
    private Long                                                    userId;
    private Float                                                   rightLegLength;
    private Float                                                   leftLegLength;
    /**
     * This sets the row order in toCSV. Categories absent from this list are never written, even
     * if values holds them.
     */
    private ArrayList<Utils.Categories>                            valueNames;
    /**
     * Each array needs at least two entries. toCSV writes index 0 under "Valor Izq." and index 1
     * under "Valor Dcha.".
     */
    private HashMap<Utils.Categories, Float[]>                    values;
    private HashMap<Utils.Categories, OctoBalanceExtraValuesObject>       extraValues;
    private Timestamp                                               date;

    /**
     *
     * @param id                    : Id of the test in the database
     * @param userId                : Id of the user who performs the test
     * @param rightLegLength        : Length of the right leg
     * @param leftLegLength         : Length of the left leg
     * @param valueNames            : This array list is used to know wich values of the test we have to inflate the gui
     * @param values              : Values of the test per category. Each category has 2 values, one for each side (right and left).
     * @param extraValues          : This list contains extra values that the categories have
     * @param date                  : Date of the test
     */
    public OctoBalanceLowerBodyObject(Long id, Long userId, Float rightLegLength, Float leftLegLength,
                                      ArrayList<Utils.Categories> valueNames, HashMap<Utils.Categories, Float[]> values,
                                      HashMap<Utils.Categories, OctoBalanceExtraValuesObject> extraValues, Timestamp date) {
        super();
        this.id = id;
        this.userId = userId;
        this.rightLegLength = rightLegLength;
        this.leftLegLength = leftLegLength;
        this.valueNames = valueNames;
        this.values = values;
        this.extraValues = extraValues;
        this.date = date;
    }

    /**
     * Getters and setters
     */
    public Float getRightSideLength() {
        return rightLegLength;
    }

    public void setRightSideLength(Float rightLegLength) {
        this.rightLegLength = rightLegLength;
    }

    public Float getLeftSideLength() {
        return leftLegLength;
    }

    public void setLeftSideLength(Float leftLegLength) {
        this.leftLegLength = leftLegLength;
    }

    /**
     * This returns the stored map, not a copy.
     */
    public HashMap<Utils.Categories, OctoBalanceExtraValuesObject> getExtraValues() {
        return extraValues;
    }

    public void setExtraValues(HashMap<Utils.Categories, OctoBalanceExtraValuesObject> extraValues) {
        this.extraValues = extraValues;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public Test getInstance() {
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ArrayList<Utils.Categories> getValueNames() {
        return valueNames;
    }

    public void setValueNames(ArrayList<Utils.Categories> valueNames) {
        this.valueNames = valueNames;
    }

    public HashMap<Utils.Categories, Float[]> getValues() {
        return values;
    }

    public void setValues(HashMap<Utils.Categories, Float[]> values) {
        this.values = values;
    }

    public Timestamp getDate() {
        return date;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "OctoBalanceLowerBodyObject [id=" + id + ", userId=" + userId + ", rightLegLength=" + rightLegLength + ", leftLegLength=" + leftLegLength + ", valueNames=" + valueNames + ", values=" + values + ", extraValues=" + extraValues + ", date=" + date + "]";
    }

    public String headerCSV() {
        // Like AnkleObject, this header ends with a newline, so the first row can follow it.
        return "OCTOBALANCE LOWER BODY TEST\nFecha,Lado,Valor Izq.,Valor Dcha.\n";
    }

    public String toCSV() {
        // The short-name map is rebuilt on every call. A category missing from it prints as
        // "null".
        HashMap<Utils.Categories, String> testNamesShort = Utils.inittestNamesShort();

        String valuesString = "";

        // Order follows valueNames, not the iteration order of the HashMap.
        for(Utils.Categories cat : valueNames){
            Float[]    valuesFloat = values.get(cat);
            // A category listed in valueNames with no entry in values is skipped, not written as
            // empty columns.
            if(valuesFloat != null)
                valuesString += (valuesString.isEmpty() ? "" : ",")+testNamesShort.get(cat)+","+valuesFloat[0]+","+valuesFloat[1];
        }

        // The date is required, since toString() on null throws. With no written categories, the
        // row ends with a trailing comma.
        return date.toString()+","+valuesString;
    }
}
