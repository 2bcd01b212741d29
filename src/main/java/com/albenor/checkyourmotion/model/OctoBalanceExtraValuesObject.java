package com.albenor.checkyourmotion.model;

import com.albenor.checkyourmotion.utilities.Utils;

import java.util.ArrayList;

/**
 * A class which represents the information of a test which measures balance using the 8 plate examination device.
 * This class contains extra values of a specific category of the test.
 */
public class OctoBalanceExtraValuesObject {

    /**
     * Attributes
     */
    private Long    octoId;
    private Utils.Categories   category;
    /**
     * These null defaults are always overwritten by the constructor, so a path stays null only
     * when null is passed in.
     */
    private String  videoPathLeft   = null;
    private String  videoPathRight  = null;

    //Values
    private ArrayList<Integer> valuesLeft;
    /**
     * Each list holds one side's values for this object's category.
     */
    private ArrayList<Integer> valuesRight;

    /**
     *
     * @param octoId            : Id of the test
     * @param category          : Category (see constants in Utils)
     * @param videoPathLeft     : Video to be reproduced
     * @param videoPathRight    : Video to be reproduced
     * @param valuesLeft        : List of values for left side (according to the specific categoy
     * @param valuesRight       : List of values for right side (according to the specific categoy
     */
    public OctoBalanceExtraValuesObject(Long octoId, Utils.Categories category, String videoPathLeft, String videoPathRight, ArrayList<Integer> valuesLeft, ArrayList<Integer> valuesRight) {
        // The lists are kept as given, not copied, so later changes made by the caller also show
        // up here.
        this.octoId = octoId;
        this.category = category;
        this.videoPathLeft = videoPathLeft;
        this.videoPathRight = videoPathRight;
        this.valuesLeft = valuesLeft;
        this.valuesRight = valuesRight;
    }

    /**
     * Getters and setters
     */
    public Long getOctoId() {
        return octoId;
    }

    public void setOctoId(Long octoId) {
        this.octoId = octoId;
    }

    public Utils.Categories getCategory() {
        return category;
    }

    public void setCategory(Utils.Categories category) {
        this.category = category;
    }

    /**
     * This returns the stored list itself, so edits made through it change this object.
     */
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

    public String getVideoPathLeft() {
        return videoPathLeft;
    }

    public void setVideoPathLeft(String videoPathLeft) {
        this.videoPathLeft = videoPathLeft;
    }

    public String getVideoPathRight() {
        return videoPathRight;
    }

    public void setVideoPathRight(String videoPathRight) {
        this.videoPathRight = videoPathRight;
    }

    @Override
    public String toString() {
        // Each list prints as its elements in square brackets, and a null path prints as "null".
        return "OctoBalanceExtraValuesObject [octoId=" + octoId + ", category=" + category + ", videoPathLeft=" + videoPathLeft + ", videoPathRight=" + videoPathRight + ", valuesLeft=" + valuesLeft + ", valuesRight=" + valuesRight + "]";
    }
}
