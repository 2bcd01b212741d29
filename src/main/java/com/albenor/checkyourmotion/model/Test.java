package com.albenor.checkyourmotion.model;

/**
 * Contract for a test type that hands out an instance of itself through getInstance.
 */
public interface Test {
    /**
     * Getter of instance
     * @return
     */
    Test getInstance();
}
