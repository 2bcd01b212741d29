/*
 * Immutable value object: only the constructor sets the fields and there are no setters, so an
 * instance shows the row as it was read. Any field is null when the caller passes null, and the
 * getters return the references as they were given.
 */
package com.albenor.checkyourmotion.model;

import java.sql.Timestamp;

/**
 * One row of the completed tests list: the Test row id, the test type id (TestNameId, 1 to 6),
 * the type's stored name and the date the test was taken.
 */
public class BasicTest {

    private Long id;
    private Long testId;
    private String name;
    private Timestamp date;

    public BasicTest(Long id, Long testId, String name, Timestamp date) {
        this.id = id;
        this.testId = testId;
        this.name = name;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public Long getTestId() {
        return testId;
    }

    public String getName() {
        return name;
    }

    public Timestamp getDate() {
        return date;
    }
}
