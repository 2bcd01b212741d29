package com.albenor.checkyourmotion.model;

import java.sql.Timestamp;

/**
 * This class represents the values of Ankle Test values. They are just the values extracted from the gui
 */
public class AnkleObject {

    /**
     * Object attributes
     */
    private Long id;
    private Long userId;
    /**
     * Required by toCSV, which calls toString() on it.
     */
    private Timestamp date;
    private Float ankleLeft;
    private Float ankleRight;

    /**
     *
     * @param id                : Id of the object in the database
     * @param userId            : Id of the user who performs the test
     * @param ankleRight        : Right value
     * @param ankleLeft         : Left value
     * @param date              : Date when the test is done
     */
    public AnkleObject(Long id, Long userId, Float ankleRight, Float ankleLeft, Timestamp date) {
        // The constructor takes the right value before the left one, unlike the field order and
        // the CSV columns.
        this.id = id;
        this.userId = userId;
        this.date = date;
        this.ankleLeft = ankleLeft;
        this.ankleRight = ankleRight;
    }

    /**
     * Getters and Setters
     */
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

    public Timestamp getDate() {
        return date;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    public Float getAnkleLeft() {
        return ankleLeft;
    }

    public void setAnkleLeft(Float ankleLeft) {
        this.ankleLeft = ankleLeft;
    }

    public Float getAnkleRight() {
        return ankleRight;
    }

    public void setAnkleRight(Float ankleRight) {
        this.ankleRight = ankleRight;
    }

    /**
     *
     * @return A string which represents the header of the csv file that we must create.
     */
    public String headerCSV(){
        // The header is two lines and ends with a newline, so the first row from toCSV can follow
        // it directly.
        return "ANKLE TEST\nFecha,Tobillo Izq., Tobillo Dcho.\n";
    }

    /**
     *
     * @return A string ready to compose a string csv file.
     */
    public String toCSV(){
        // A null date or side value throws NullPointerException here, because toString() is called
        // on each. The output is date, left, right, matching the header columns.
        return date.toString()+","+ankleLeft.toString()+","+ankleRight.toString();
    }

    @Override
    public String toString() {
        return "AnkleObject [id=" + id + ", userId=" + userId + ", date=" + date + ", ankleLeft=" + ankleLeft + ", ankleRight=" + ankleRight + "]";
    }
}
