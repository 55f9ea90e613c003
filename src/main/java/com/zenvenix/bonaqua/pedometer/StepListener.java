package com.zenvenix.bonaqua.pedometer;

/**
 * This is an interface for mStepListeners which want to get notified, when the
 * pedometer detected a step.
 */
    public interface StepListener {
    /**
     * Called once for each detected step.
     */
    public void onStep();
    public void passValue();
}
