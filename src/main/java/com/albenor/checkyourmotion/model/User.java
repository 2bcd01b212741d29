package com.albenor.checkyourmotion.model;

import java.io.File;

/**
 * A profile with a name, a date kept as unparsed text, a photo file, a gender and four limb
 * lengths.
 */
public class User {

    /**
     * Each gender carries an int code, 0 or 1. The constructor maps that code back to a constant.
     */
    public enum  Gender {
        GENDER_MALE(0), GENDER_FEMALE(1);
        public int value;

        Gender(int value) {
            this.value = value;
        }
    }

    private Long id;
    private String name;
    private String date;
    private File profilePhoto;
    private Gender gender;

    /**
     * The lengths are boxed Floats, so they may be null. The getters pass null through unchanged.
     */
    private Float leftLegLength;
    private Float rightLegLength;
    private Float leftArmLength;
    private Float rightArmLength;

    /**
     * Getter of LeftLegLength
     * @return
     */
    public Float getLeftLegLength() {
        return leftLegLength;
    }

    /**
     * Setter of LeftLegLength
     * @param leftLegLength
     */
    public void setLeftLegLength(Float leftLegLength) {
        this.leftLegLength = leftLegLength;
    }

    /**
     * Getter of RightLegLength
     * @return
     */
    public Float getRightLegLength() {
        return rightLegLength;
    }

    /**
     * Setter of RightLegLength
     * @param rightLegLength
     */
    public void setRightLegLength(Float rightLegLength) {
        this.rightLegLength = rightLegLength;
    }

    /**
     * Getter of LeftArmLength
     * @return
     */
    public Float getLeftArmLength() {
        return leftArmLength;
    }

    /**
     * Setter of LeftArmLength
     * @param leftArmLength
     */
    public void setLeftArmLength(Float leftArmLength) {
        this.leftArmLength = leftArmLength;
    }

    /**
     * Getter of RightArmLength
     * @return
     */
    public Float getRightArmLength() {
        return rightArmLength;
    }

    /**
     * Setter of RightArmLength
     * @param rightArmLength
     */
    public void setRightArmLength(Float rightArmLength) {
        this.rightArmLength = rightArmLength;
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
     * Getter of Name
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Setter of Name
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter of Date
     * @return
     */
    public String getDate() {
        return date;
    }

    /**
     * Setter of Date
     * @param date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Getter of ProfilePhoto
     * @return
     */
    public File getProfilePhoto() {
        return profilePhoto;
    }

    /**
     * Setter of ProfilePhoto
     * @param profilePhoto
     */
    public void setProfilePhoto(File profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    /**
     * Getter of Gender
     * @return
     */
    public Gender getGender() {
        return gender;
    }

    /**
     * Setter of Gender
     * @param gender
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Constructor of user
     * @param id
     * @param name
     * @param date
     * @param profilePhoto
     * @param genderInt
     * @param leftLegLength
     * @param rightLegLength
     * @param leftArmLength
     * @param rightArmLength
     */
    public User(Long id, String name, String date, File profilePhoto, int genderInt, Float leftLegLength, Float rightLegLength, Float leftArmLength, Float rightArmLength) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.profilePhoto = profilePhoto;
        // Only an exact match with GENDER_MALE.value (0) gives male. Every other int becomes
        // female, including out-of-range codes such as 2 or -1.
        this.gender = (genderInt == Gender.GENDER_MALE.value) ? Gender.GENDER_MALE : Gender.GENDER_FEMALE;

        this.leftLegLength = leftLegLength;
        this.rightLegLength = rightLegLength;
        this.leftArmLength = leftArmLength;
        this.rightArmLength = rightArmLength;
    }

    /**
     * Returns by default a void string
     * @return
     */
    public String toCSV() {
        // Always empty, so appending a User's CSV adds nothing to the output.
        return "";
    }
}
