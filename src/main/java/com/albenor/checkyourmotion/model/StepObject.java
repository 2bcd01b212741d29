package com.albenor.checkyourmotion.model;

import com.albenor.checkyourmotion.utilities.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Holds one step test result. valuesLeft and valuesRight are read by Utils.StepPart index (HIP,
 * SHOULDER). Each side also has a flag for whether three repetitions were possible and two video
 * strings.
 */
public class StepObject {

    private Long id;
    private Long userId;

    private ArrayList<Integer> valuesLeft;
    private ArrayList<Integer> valuesRight;

    private boolean moreThanThreeLeft;
    private boolean moreThanThreeRight;

    private String videoRightHip;
    private String videoLeftHip;
    private String videoRightShoulder;
    private String videoLeftShoulder;

    private Timestamp date;

    private String comments;

    /**
     * Constructor of StepObject
     * @param id
     * @param userId
     * @param valuesLeft
     * @param valuesRight
     * @param moreThanThreeLeft
     * @param moreThanThreeRight
     * @param videoRightHip
     * @param videoLeftHip
     * @param videoRightShoulder
     * @param videoLeftShoulder
     * @param date
     * @param comments
     */
    public StepObject(Long id, Long userId, ArrayList<Integer> valuesLeft, ArrayList<Integer> valuesRight,
                      boolean moreThanThreeLeft, boolean moreThanThreeRight,
                      String videoRightHip, String videoLeftHip, String videoRightShoulder, String videoLeftShoulder,
                      Timestamp date, String comments) {
        this.id = id;
        this.userId = userId;
        // Both lists are stored by reference, so later changes to the caller's list show up here
        // and in toCSV.
        this.valuesLeft = valuesLeft;
        this.valuesRight = valuesRight;
        this.moreThanThreeLeft = moreThanThreeLeft;
        this.moreThanThreeRight = moreThanThreeRight;
        this.videoRightHip = videoRightHip;
        this.videoLeftHip = videoLeftHip;
        this.videoRightShoulder = videoRightShoulder;
        this.videoLeftShoulder = videoLeftShoulder;
        this.date = date;
        this.comments = comments;
    }

    /**
     * Getter of Id
     * @return
     */
    public Long getId() {
        return id;
    }

    /**
     * Setter of Id
     * @param id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Getter of UserId
     * @return
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * Setter of UserId
     * @param userId
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Getter of ValuesLeft
     * @return
     */
    public ArrayList<Integer> getValuesLeft() {
        return valuesLeft;
    }

    /**
     * Setter of ValuesLeft
     * @param valuesLeft
     */
    public void setValuesLeft(ArrayList<Integer> valuesLeft) {
        this.valuesLeft = valuesLeft;
    }

    /**
     * Getter of ValuesRight
     * @return
     */
    public ArrayList<Integer> getValuesRight() {
        return valuesRight;
    }

    /**
     * Setter of ValuesRight
     * @param valuesRight
     */
    public void setValuesRight(ArrayList<Integer> valuesRight) {
        this.valuesRight = valuesRight;
    }

    /**
     * Getter of Date
     * @return
     */
    public Timestamp getDate() {
        return date;
    }

    /**
     * Setter of Date
     * @param date
     */
    public void setDate(Timestamp date) {
        this.date = date;
    }

    /**
     * Getter of Comments
     * @return
     */
    public String getComments() {
        return comments;
    }

    /**
     * Setter of Comments
     * @param comments
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Getter of MoreThanThreeLeft
     * @return
     */
    public boolean isMoreThanThreeLeft() {
        return moreThanThreeLeft;
    }

    /**
     * Setter of MoreThanThreeLeft
     * @param moreThanThreeLeft
     */
    public void setMoreThanThreeLeft(boolean moreThanThreeLeft) {
        this.moreThanThreeLeft = moreThanThreeLeft;
    }

    /**
     * Getter of MoreThanThreeRight
     * @return
     */
    public boolean isMoreThanThreeRight() {
        return moreThanThreeRight;
    }

    /**
     * Setter of MoreThanThreeRight
     * @param moreThanThreeRight
     */
    public void setMoreThanThreeRight(boolean moreThanThreeRight) {
        this.moreThanThreeRight = moreThanThreeRight;
    }

    /**
     * Getter of VideoRightHip
     * @return
     */
    public String getVideoRightHip() {
        return videoRightHip;
    }

    /**
     * Setter of VideoRightHip
     * @param videoRightHip
     */
    public void setVideoRightHip(String videoRightHip) {
        this.videoRightHip = videoRightHip;
    }

    /**
     * Getter of VideoLeftHip
     * @return
     */
    public String getVideoLeftHip() {
        return videoLeftHip;
    }

    /**
     * Setter of VideoLeftHip
     * @param videoLeftHip
     */
    public void setVideoLeftHip(String videoLeftHip) {
        this.videoLeftHip = videoLeftHip;
    }

    /**
     * Getter of VideoRightShoulder
     * @return
     */
    public String getVideoRightShoulder() {
        return videoRightShoulder;
    }

    /**
     * Setter of VideoRightShoulder
     * @param videoRightShoulder
     */
    public void setVideoRightShoulder(String videoRightShoulder) {
        this.videoRightShoulder = videoRightShoulder;
    }

    /**
     * Getter of VideoLeftShoulder
     * @return
     */
    public String getVideoLeftShoulder() {
        return videoLeftShoulder;
    }

    /**
     * Setter of VideoLeftShoulder
     * @param videoLeftShoulder
     */
    public void setVideoLeftShoulder(String videoLeftShoulder) {
        this.videoLeftShoulder = videoLeftShoulder;
    }

    /**
     * ToString() method of StepObject
     * @return
     */
    @Override
    public String toString() {
        return "StepObject [id=" + id + ", userId=" + userId
                + ", valuesLeft=" + valuesLeft
                + ", valuesRight=" + valuesRight
                + ", moreThanThreeLeft=" + moreThanThreeLeft
                + ", moreThanThreeRight=" + moreThanThreeRight
                + ", videoRightHip=" + videoRightHip
                + ", videoLeftHip=" + videoLeftHip
                + ", videoRightShoulder=" + videoRightShoulder
                + ", videoLeftShoulder=" + videoLeftShoulder
                + ", date=" + date
                + ", comments=" + comments + "]";
    }

    /**
     * Create header of StepObject for print the data to CSV
     * @return
     */
    public String headerCSV(){

        // The result is two lines: a title line, then eight column names. Their order must match
        // the fields toCSV writes. Any column moved in one method must also move in the other.
        return "STEP TEST"+"\n"+"Fecha,"+"Cadera Izq.,"+"Hombro Izq.,"+"¿Puede realizar 3 repeticiones?,"+"Cadera Dcha.,"+"Hombro Dcho.,"+"¿Puede realizar 3 repeticiones?,"+"Comentarios\n";
    }

    /**
     * Get the information necessary to print the StepObject to CSV
     * @return
     */
    public String toCSV(){
        // The booleans are written as "Sí"/"No" to answer the two yes/no question columns in the
        // header.
        String left3 = "No";
        if(moreThanThreeLeft)
            left3 = "Sí";
        String right3 = "No";
        if(moreThanThreeRight)
            right3 = "Sí";
        // Needs a non-null date and both lists long enough for the HIP and SHOULDER indexes.
        // Otherwise this throws a NullPointerException or an IndexOutOfBoundsException. The free-text
        // comments are quoted, with inner quotes doubled, so a comma or line break in them stays in
        // their column. A null comments value is written as the text "null".
        return date.toString() + "," + valuesLeft.get(Utils.StepPart.HIP.value) + "," + valuesLeft.get(Utils.StepPart.SHOULDER.value) + "," + left3+ "," + valuesRight.get(Utils.StepPart.HIP.value) + "," + valuesRight.get(Utils.StepPart.SHOULDER.value) + "," + right3+ "," + Utils.quoteCsv(comments);
    }
}
