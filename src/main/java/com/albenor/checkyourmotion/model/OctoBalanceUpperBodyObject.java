package com.albenor.checkyourmotion.model;

import com.albenor.checkyourmotion.utilities.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is one of 2 types which represents the information of a test which measures balance using the 8 plate examination device.
 * This one contains the shoulder and trunk stability, which the Lower one does not.
 * This class contains the whole information of the test extracted from the gui.
 */
public class OctoBalanceUpperBodyObject implements Test{

    /**
     * Attributes
     */
    private Long                                    id;
    private Long                                    userId;
    private Float                                   rightArmLength;
    private Float                                   leftArmLength;
    private ArrayList<Utils.Categories>              valueNames;
    private HashMap<Utils.Categories, Float[]>      values;
    private Timestamp                               date;
    /**
     * The capitalised field names are the ones used by toString and by the CSV code below.
     */
    private Utils.stability         ShoulderStability;
    private Utils.stability         TrunkStability;

    /**
     *
     * @param id                    : Id of the test in the database
     * @param userId                : Id of the user who performs the test
     * @param righArmLength         : Length of right arm
     * @param leftArmLength         : Length of left arm
     * @param valueNames            : List of categories which the test is composed. This is used to inflate the gui.
     * @param values              : Values of each category (for both sides).
     * @param date                  : Date when the test is done
     * @param shoulderStability     : Obtained stability of the shoulder
     * @param trunkStability        : Obtained stability of the trunk
     */
    public OctoBalanceUpperBodyObject(Long id, Long userId, Float righArmLength, Float leftArmLength,
                                      ArrayList<Utils.Categories> valueNames, HashMap<Utils.Categories, Float[]> values, Timestamp date,
                                      Utils.stability shoulderStability, Utils.stability trunkStability) {
        // Implicit Object constructor; it has no effect on the fields.
        super();
        this.id = id;
        this.userId = userId;
        // The parameter spelling righArmLength is kept as it stands and stored in rightArmLength.
        this.rightArmLength = righArmLength;
        this.leftArmLength = leftArmLength;
        this.valueNames = valueNames;
        this.values = values;
        this.date = date;
        ShoulderStability = shoulderStability;
        TrunkStability = trunkStability;
    }

    /**
     * Getters and setters
     */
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

    /**
     * The name is shared with OctoBalanceLowerBodyObject, where it returns leg length. Here it is
     * arm length.
     */
    public Float getRightSideLength() {
        return rightArmLength;
    }

    /**
     * The setter name is spelled setRighSideLength and does not mirror getRightSideLength.
     */
    public void setRighSideLength(Float righArmLength) {
        this.rightArmLength = righArmLength;
    }

    public Float getLeftSideLength() {
        return leftArmLength;
    }

    public void setLeftSideLength(Float leftArmLength) {
        this.leftArmLength = leftArmLength;
    }

    public ArrayList<Utils.Categories> getValueNames() {
        return valueNames;
    }

    public void setValueNames(ArrayList<Utils.Categories> valueNames) {
        this.valueNames = valueNames;
    }

    /**
     * This returns the stored map itself, so edits made through it change this test.
     */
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

    public Utils.stability getShoulderStability() {
        return ShoulderStability;
    }

    public void setShoulderStability(Utils.stability shoulderStability) {
        ShoulderStability = shoulderStability;
    }

    public Utils.stability getTrunkStability() {
        return TrunkStability;
    }

    public void setTrunkStability(Utils.stability trunkStability) {
        TrunkStability = trunkStability;
    }

    @Override
    public String toString() {
        return "OctoBalanceUpperBodyObject [id=" + id + ", userId=" + userId + ", rightArmLength=" + rightArmLength + ", leftArmLength=" + leftArmLength + ", valueNames=" + valueNames + ", values=" + values + ", date=" + date + ", ShoulderStability=" + ShoulderStability + ", TrunkStability=" + TrunkStability + "]";
    }

    public String headerCSV() {
        // Column order here must match the order of fields joined in toCSV: date, shoulder, trunk,
        // then side values.
        return "OCTOBALANCE UPPER BODY TEST\nFecha,Estabilidad Hombro,Estabilidad Cadera,Lado,Valor Izq.,Valor Dcha.\n";
    }

    public String toCSV() {

        String stabilityShoulder, stabilityTrunk;

        // Only GOOD maps to "Buena". Any other value, including null, is written as "Mala".
        if(ShoulderStability == Utils.stability.GOOD)
            stabilityShoulder = "Buena";
        else
            stabilityShoulder = "Mala";

        if(TrunkStability == Utils.stability.GOOD)
            stabilityTrunk = "Buena";
        else
            stabilityTrunk = "Mala";

        // A category missing from this map is written as "null".
        HashMap<Utils.Categories, String> testNamesShort = Utils.inittestNamesShort();

        String valuesString = "";

        // Rows follow the order of valueNames. Categories with no array in values are skipped.
        for(Utils.Categories cat : valueNames){
            Float[]    valuesFloat = values.get(cat);
            if(valuesFloat != null)
                valuesString += (valuesString.isEmpty() ? "" : ",")+testNamesShort.get(cat)+","+valuesFloat[0]+","+valuesFloat[1];
        }

        // The date must be set, since toString() on null throws NullPointerException.
        return date.toString()+","+stabilityShoulder+","+stabilityTrunk+","+valuesString;
    }
}
