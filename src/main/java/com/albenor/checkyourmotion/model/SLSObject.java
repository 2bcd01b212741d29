package com.albenor.checkyourmotion.model;

import com.albenor.checkyourmotion.utilities.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Represents a Single Leg Squat Test
 */
public class SLSObject {
    /* General values */
    private Long id;
    private Long userId;
    /* Results, indexed by Utils.SLSPart (ankle, knee, hip, trunk) */
    private ArrayList<Integer> valuesLeft;
    private ArrayList<Integer> valuesRight;
    /* More than five repetitions */
    private boolean moreThanFiveLeft;
    private boolean moreThanFiveRight;
    /* Corresponding videos */
    private String videoRight;
    private String videoLeft;
    private Timestamp date;
    /**
     * May be null. String concatenation in toCSV then writes the text "null".
     */
    private String comments;

    /**
     *
     * @param id                : Id of the test in the database
     * @param userId            : Id of user who takes the exam
     * @param valuesLeft        : Arraylist with the values of the left side
     * @param valuesRight       : Arraylist with the values of the right side
     * @param moreThanFiveLeft  : Is more than five left?
     * @param moreThanFiveRight : Is more than five right?
     * @param videoRight        : Video of the right movement
     * @param videoLeft         : Video of the left movement
     * @param date              : Date of the exam
     * @param comments          : Comments
     */
    public SLSObject(Long id, Long userId, ArrayList<Integer> valuesLeft, ArrayList<Integer> valuesRight,
                     boolean moreThanFiveLeft, boolean moreThanFiveRight, String videoRight, String videoLeft,
                     Timestamp date, String comments) {
        // Implicit Object constructor; it has no effect on the fields.
        super();
        this.id = id;
        this.userId = userId;
        this.valuesLeft = valuesLeft;
        this.valuesRight = valuesRight;
        this.moreThanFiveLeft = moreThanFiveLeft;
        this.moreThanFiveRight = moreThanFiveRight;
        this.videoRight = videoRight;
        this.videoLeft = videoLeft;
        this.date = date;
        this.comments = comments;
    }

    /* Getter & setter methods */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public ArrayList<Integer> getValuesLeft() {
        return valuesLeft;
    }

    public void setValuesLeft(ArrayList<Integer> valuesLeft) {
        this.valuesLeft = valuesLeft;
    }

    public ArrayList<Integer> getValuesRight() {
        return valuesRight;
    }

    public void setValuesRight(ArrayList<Integer> valuesRight) {
        this.valuesRight = valuesRight;
    }

    public boolean isMoreThanFiveLeft() {
        return moreThanFiveLeft;
    }

    public void setMoreThanFiveLeft(boolean moreThanFiveLeft) {
        this.moreThanFiveLeft = moreThanFiveLeft;
    }

    public boolean isMoreThanFiveRight() {
        return moreThanFiveRight;
    }

    public void setMoreThanFiveRight(boolean moreThanFiveRight) {
        this.moreThanFiveRight = moreThanFiveRight;
    }

    public String getVideoRight() {
        return videoRight;
    }

    public void setVideoRight(String videoRight) {
        this.videoRight = videoRight;
    }

    public String getVideoLeft() {
        return videoLeft;
    }

    public void setVideoLeft(String videoLeft) {
        this.videoLeft = videoLeft;
    }

    public Timestamp getDate() {
        return date;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     *
     * @return A string which represents the header of the csv file that we must create.
     */
    public String headerCSV(){
        // There are 12 columns: date, four left parts with the repetition flag, four right parts
        // with the flag, then comments. toCSV must keep this order.
        return "SLS TEST\nFecha,Tobillo Izq.,Rodilla Izq.,Cadera Izq.,Tronco Izq.,¿Puede realizar 5 repeticiones?," +
                "Tobillo Dcho.,Rodilla Dcha.,Cadera Dcha.,Tronco Dcha.,¿Puede realizar 5 repeticones?," +
                "Comentarios\n";
    }

    /**
     *
     * @return A string ready to compose a string csv file.
     */
    public String toCSV(){

        String fiveLeft;

        // The flag is written as text so the CSV reads "Sí" or "No" rather than true or false.
        if(moreThanFiveLeft)
            fiveLeft = "Sí";
        else
            fiveLeft = "No";

        String fiveRight;

        if(moreThanFiveRight)
            fiveRight = "Sí";
        else
            fiveRight = "No";

        // Both lists must hold an entry at every SLSPart index, or get() throws
        // IndexOutOfBoundsException. A null date throws NullPointerException. The free-text
        // comments are quoted, with inner quotes doubled, so a comma or line break in them stays
        // in their column.
        return date.toString()+","+
                valuesLeft.get(Utils.SLSPart.ANKLE.value)+","+
                valuesLeft.get(Utils.SLSPart.KNEE.value)+","+
                valuesLeft.get(Utils.SLSPart.HIP.value)+","+
                valuesLeft.get(Utils.SLSPart.TRUNK.value)+","+
                fiveLeft+","+
                valuesRight.get(Utils.SLSPart.ANKLE.value)+","+
                valuesRight.get(Utils.SLSPart.KNEE.value)+","+
                valuesRight.get(Utils.SLSPart.HIP.value)+","+
                valuesRight.get(Utils.SLSPart.TRUNK.value)+","+
                fiveRight+","+
                Utils.quoteCsv(comments);
    }

    @Override
    public String toString() {
        return "SLSObject [id=" + id + ", userId=" + userId + ", valuesLeft=" + valuesLeft + ", valuesRight="
                + valuesRight + ", moreThanFiveLeft=" + moreThanFiveLeft + ", moreThanFiveRight=" + moreThanFiveRight
                + ", videoRight=" + videoRight + ", videoLeft=" + videoLeft + ", date=" + date + ", comments=" + comments
                + "]";
    }
}
