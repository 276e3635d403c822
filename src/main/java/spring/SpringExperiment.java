/*
 * Simulates a mass on a spring under gravity, linear damping and a sinusoidal driving force, using
 * explicit Euler steps of 1/5000 s. The outer class holds all physical state (x, v, a, F and the
 * parameters), which both inner classes read and write. PhysicsSimulator advances that state and
 * tracks extremes and energy. UserControl lets a drag pause integration and set x directly, then
 * on release sets a throw velocity from recent positions. Parameters come from 0–100 slider values
 * mapped linearly onto fixed ranges, and the whole state can be saved to or restored from a
 * SpringConfiguration.
 */
package spring;

import java.util.Arrays;

/**
 * This class implements a model of the spring in gravitational field and with semi-harmonic
 * electromagnet force acting on it.
 *
 */
public final class SpringExperiment {

    /* Precision of simulation. */
    private final static int STEPS_PER_SECOND = 5000;
    /* Number of simulation steps made per animation frame. */
    private final static int STEPS_PER_FRAME = 100;
    /* Length of the integration step. */
    private final static double STEP_LENGTH = 1.0 / STEPS_PER_SECOND;

    private double m = 0.03;
    /**
     * Displacement, positive along gravity because g is added to the acceleration; it is kept
     * within [dynamicMinSpringLength - springLength, dynamicMaxSpringLength - springLength], which
     * is -0.02 to 0.08 with the default springLength of 0.04.
     */
    private double x;
    private double v;
    private double a;
    /**
     * Spring force plus damping only; the drive force and gravity are added separately when the
     * acceleration is formed.
     */
    private double F;

    private double k = 5.0;
    private double springLength = 0.04;

    private double g = 9.81;
    /**
     * Damping coefficient: the damping force is -h * v.
     */
    private double h = 0.02;

    private double F_mag;
    private double F_ampl = 0;
    /**
     * Angular frequency and phase of the drive; the phase is shifted whenever the frequency
     * changes so the sine does not jump.
     */
    private double F_angular = 1;
    private double F_phase = 0;

    /**
     * Slider ranges: a relative value of 0 maps to MIN and 100 maps to MAX. Inputs outside 0–100
     * are not clamped and give values beyond the range.
     */
    public final double MIN_DENSITY = 0.5;
    public final double MAX_DENSITY = 20;

    public final double MIN_WEIGHT = 0.01;
    public final double MAX_WEIGHT = 0.5;

    public final double MIN_RESISTANCE = 0;
    public final double MAX_RESISTANCE = 0.1;

    public final double MIN_GRAVITY_ACCELERATION = 0;
    public final double MAX_GRAVITY_ACCELERATION = 26;

    public final double MIN_ELECTROMAGNET_FORCE_AMPLITUDE = 0;
    public final double MAX_ELECTROMAGNET_FORCE_AMPLITUDE = 0.5;

    public final double MIN_ELECTROMAGNET_ANGULAR_VELOCITY = 0;
    public final double MAX_ELECTROMAGNET_ANGULAR_VELOCITY = 30;

    public final double MIN_SPRING_LENGTH = 0.02;
    public final double MAX_SPRING_LENGTH = 0.2;

    /**
     * Bounds on total spring length, at half and three times springLength, recomputed whenever
     * springLength changes.
     */
    private double dynamicMinSpringLength;
    private double dynamicMaxSpringLength;

    private final PhysicsSimulator physicsSimulator = new PhysicsSimulator();
    private final UserControl userControl = new UserControl();
    /**
     * Creates a new instance of this class.
     */
    public SpringExperiment() {
        // Without this both bounds would be 0, and the first step would pin x at -springLength.
        updateDynamicSpringVariables();
    }

    /**
     * Lets the underlying simulation engine make a (bunch of) steps.
     */
    public void makeStep() {
        // 100 steps of 1/5000 s advance the model by 0.02 s per call, though no time passes while
        // a drag is in progress.
        for (int i = 0; i < STEPS_PER_FRAME; i++) {
            physicsSimulator.discreteStep(userControl.isPaused());
        }
    }

    /**
     * Places the mass where spring force balances gravity, x = m*g/k; with the defaults that is
     * 0.03*9.81/5 ≈ 0.0589.
     */
    public void setToExquilibrium() {
        physicsSimulator.setToEquilibrium();
    }

    public double getDisplacement() {
        return x;
    }

    public double getAcceleration() {
        return a;
    }

    public double getVelocity() {
        return v;
    }

    public double getSpringDensity() {
        return k;
    }

    public double getWeight() {
        return m;
    }

    public double getAirResistance() {
        return h;
    }

    public double getGravityAcceleration() { return g; }

    public double getForce(){
        return F;
    }

    public double getElectromagnetForce(){
        return F_mag;
    }

    public double getElectromagnetAmplitude(){
        return F_ampl;
    }

    public double getElectromagnetAngularVelocity(){
        return F_angular;
    }

    public double getSpringLength() { return springLength; }

    public void setRelativeSpringDensity(int relativeSpringDensity) {
        // Example: a relative value of 50 gives 0.5 + 19.5/100*50 = 10.25.
        k = MIN_DENSITY + (MAX_DENSITY - MIN_DENSITY) / 100.0 * relativeSpringDensity;
    }

    public void setRelativeWeight(int relativeWeight) {
        m = MIN_WEIGHT + (MAX_WEIGHT - MIN_WEIGHT) / 100.0 * relativeWeight;
    }

    public void setRelativeAirResistance(int relativeAirResistance) {
        h = MIN_RESISTANCE + (MAX_RESISTANCE - MIN_RESISTANCE) / 100.0 * relativeAirResistance;
    }

    public void setRelativeGravityAcceleration(int relativeGravityAcceleration) {
        g = MIN_GRAVITY_ACCELERATION + (MAX_GRAVITY_ACCELERATION - MIN_GRAVITY_ACCELERATION) / 100.0 * relativeGravityAcceleration;
    }

    public void setAbsoluteGravityAcceleration(double absoluteGravityAcceleration){
        // Bypasses the slider range, so any value is accepted.
        g = absoluteGravityAcceleration;
    }

    public void setRelativeElectromagnetAmplitude(int relativeElectromagnetAmplitude){
        F_ampl = MIN_ELECTROMAGNET_FORCE_AMPLITUDE + (MAX_ELECTROMAGNET_FORCE_AMPLITUDE - MIN_ELECTROMAGNET_FORCE_AMPLITUDE) / 100.0 * relativeElectromagnetAmplitude;
        
    }

    public void setRelativeElectromagnetAngularVelocity(int relativeElectromagnetAngularVelocity){
        final double newVelocity = MIN_ELECTROMAGNET_ANGULAR_VELOCITY + (MAX_ELECTROMAGNET_ANGULAR_VELOCITY - MIN_ELECTROMAGNET_ANGULAR_VELOCITY) / 100.0 * relativeElectromagnetAngularVelocity;
        // The phase must be corrected before F_angular changes, because the correction reads the
        // old frequency.
        physicsSimulator.correctElmagPhase(newVelocity);
        F_angular = newVelocity;
    }

    public void setRelativeSpringLength(int relativeSpringLength) {
        springLength = MIN_SPRING_LENGTH + (MAX_SPRING_LENGTH - MIN_SPRING_LENGTH) / 100.0 * relativeSpringLength;
        // Keeps the displacement bounds consistent with the new rest length.
        updateDynamicSpringVariables();
    }

    /*
     *@return - a value in 0-100 range describing the currently set spring length value.
     */
    public int getRelativeSpringLength(){
        // Inverse of the setter, rounded; e.g. the default 0.04 gives 0.02/0.18*100 ≈ 11.1, which
        // rounds to 11.
        return (int) Math.round((springLength - MIN_SPRING_LENGTH) / (MAX_SPRING_LENGTH - MIN_SPRING_LENGTH) * 100.0);
    }

    public int getRelativeSpringDensity() {
        return (int) Math.round((k - MIN_DENSITY) / (MAX_DENSITY - MIN_DENSITY) * 100.0);
    }

    public int getRelativeWeight() {
        return (int) Math.round((m - MIN_WEIGHT) / (MAX_WEIGHT - MIN_WEIGHT) * 100.0);
    }

    public int getRelativeAirResistance() {
        return (int) Math.round((h - MIN_RESISTANCE) / (MAX_RESISTANCE - MIN_RESISTANCE) * 100.0);
    }

    public int getRelativeGravityAcceleration(){
        return (int) Math.round((g - MIN_GRAVITY_ACCELERATION) / (MAX_GRAVITY_ACCELERATION - MIN_GRAVITY_ACCELERATION) * 100.0);
    }

    public int getRelativeElectromagnetAmplitude(){
        return (int) Math.round((F_ampl - MIN_ELECTROMAGNET_FORCE_AMPLITUDE) / (MAX_ELECTROMAGNET_FORCE_AMPLITUDE - MIN_ELECTROMAGNET_FORCE_AMPLITUDE) * 100.0);
    }

    public int getRelativeElectromagnetAngularVelocity(){
        return (int) Math.round((F_angular - MIN_ELECTROMAGNET_ANGULAR_VELOCITY) / (MAX_ELECTROMAGNET_ANGULAR_VELOCITY - MIN_ELECTROMAGNET_ANGULAR_VELOCITY) * 100.0);
    }

    public double getLastMinimum() {
        return physicsSimulator.getLastMinimum();
    }

    public double getLastMaximum() {
        return physicsSimulator.getLastMaximum();
    }

    public double getKineticEnergy() {
        return physicsSimulator.getKineticEnergy();
    }

    public double getPotentialEnergy() {
        return physicsSimulator.getPotentialEnergy();
    }

    public double getTotalEnergy() {
        // Energy is measured from x = 0, with gravitational potential energy counted as -m*g*x.
        return physicsSimulator.getKineticEnergy() + physicsSimulator.getPotentialEnergy();
    }

    /**
     * Returns the total-length bound (three times springLength), not a displacement limit.
     */
    public double getMaxSpringLength() {
        return dynamicMaxSpringLength;
    }

    public void updateDynamicSpringVariables() {
        dynamicMinSpringLength = springLength / 2.0;
        dynamicMaxSpringLength = springLength * 3.0;
    }

    public void startMovement(double mousePosition) {
        userControl.startMovement(mousePosition);
    }

    public void endMovement() {
        userControl.endMovement();
    }

    public void updateMovement(double position) {
        userControl.updateMovement(position);
    }

    /* -------------------------------------------------------------------------------------------------------------
     * --------------------------------------------- Serialization methods -----------------------------------------
     * ------------------------------------------------------------------------------------------------------------- */

    public SpringConfiguration createSpringConfiguration() {
        // Simulator time, recorded extremes and drag state are not part of the snapshot.
        return new SpringConfiguration(m, x, v, a, F, k, springLength, g, h, F_mag, F_ampl, F_angular, F_phase);
    }

    public void applyConfiguration(SpringConfiguration springConfiguration) {
        m = springConfiguration.m;
        x = springConfiguration.x;
        v = springConfiguration.v;
        a = springConfiguration.a;
        F = springConfiguration.F;
        k = springConfiguration.k;
        springLength = springConfiguration.springLength;
        g = springConfiguration.g;
        h = springConfiguration.h;
        F_mag = springConfiguration.F_mag ;
        F_ampl = springConfiguration.F_ampl ;
        F_angular = springConfiguration.F_angular;
        F_phase = springConfiguration.F_phase;

        // Restored springLength needs fresh displacement bounds before the next step.
        updateDynamicSpringVariables();
    }

    /* -------------------------------------------------------------------------------------------------------------
     *  --------------------------------------------- Spring simulation class -----------------------------------------
     * ------------------------------------------------------------------------------------------------------------- */

    private class PhysicsSimulator{
        /**
         * Scales the difference between the last two dragged positions into a release velocity.
         */
        private static final double USER_THROW_SENSITIVITY = 100.0;

        private double lastX;
        private double lastMaximum;
        private double lastMinimum;
        private double time;

        public synchronized void discreteStep(boolean paused) {
            // While paused, time does not advance, so the drive force stays constant.
            calculateElectromagnetForce(); // electromagnetic force is calculated whether the simulation paused or not

            lastX = x;

            // On hitting a bound the mass stops there and this step does nothing else: no force
            // update, no integration and no time advance.
            if (x > dynamicMaxSpringLength - springLength) {
                x = dynamicMaxSpringLength - springLength;
                v = 0.0;
                return;
            } else if (x < dynamicMinSpringLength - springLength) {
                x = dynamicMinSpringLength - springLength;
                v = 0.0;
                return;
            }

            // Forces and acceleration are refreshed even while paused, so the getters reflect a
            // dragged position.
            F = -k * x;
            F -= v * h; //air resistance
            a = (F + F_mag) / m + g; // we calculate acceleration; gravity is acting on us; elmag is counted as well

            if (paused)
                return;

            // Explicit Euler: position moves with the old velocity, then velocity is updated with
            // the acceleration from the start of the step.
            x += STEP_LENGTH * v;
            v += STEP_LENGTH * a;

            if (x == dynamicMaxSpringLength - springLength && v > 0.0) {
                v = 0.0;
            }
            // A turning point is recorded once x has stopped rising and v is no longer positive,
            // and likewise for a minimum; a resting mass satisfies both.
            if (x >= lastX && v <= 0.0)
                lastMaximum = x;
            if (x <= lastX && v >= 0.0)
                lastMinimum = x;

            time += STEP_LENGTH;
        }

        private void calculateElectromagnetForce(){
            // Time only advances in unpaused steps, so the drive's phase also freezes during a
            // drag.
            F_mag = F_ampl * Math.sin(F_angular * time + F_phase);
        }

        public synchronized void setToEquilibrium() {
            // Also zeroes velocity and acceleration but leaves time and the drive untouched.
            x = m * g / k;
            v = 0.0;
            a = 0.0;
        }

        public void setUserInducedVelocity(double[] displacementHistory) {
            a = 0.0;
            // Index 0 holds the newest position and index 1 the previous one; e.g. a difference of
            // 0.001 gives v = 0.1.
            v = (displacementHistory[0] - displacementHistory[1]) * USER_THROW_SENSITIVITY;
        }

        public double getLastMaximum() {
            return lastMaximum;
        }

        public double getLastMinimum() {
            return lastMinimum;
        }

        public double getKineticEnergy() {
            return 0.5 * m * v * v;
        }

        public double getPotentialEnergy() {
            // Its derivative k*x - m*g is zero at the equilibrium m*g/k used by setToEquilibrium.
            return 0.5 * k * x * x - m * g * x;
        }

        public void correctElmagPhase(double newVelocity){
            // Chooses the new phase so that newVelocity*time + phase equals the old angle
            // F_angular*time + F_phase. Example: time 2, frequency changing from 1 to 3, phase 0
            // gives a new phase of -4, and 3*2 - 4 = 2 = 1*2.
            F_phase = time * (F_angular - newVelocity) + F_phase;
        }
    }

    /* -------------------------------------------------------------------------------------------------------------
     *  --------------------------------------------- User input controller class -----------------------------------------
     * ------------------------------------------------------------------------------------------------------------- */

    private class UserControl{
        /**
         * Offset between the pointer and the mass, captured at grab time.
         */
        private double lastPosition;
        private boolean paused;
        /**
         * Recent dragged displacements, newest first; only the first two entries are read.
         */
        private double[] displacementHistory = new double[5];

        public void startMovement(double mousePosition) {
            paused = true;
            // Storing the offset keeps the mass from jumping to the pointer when grabbed.
            lastPosition = mousePosition - getDisplacement();
            // Filling with the current position means a release without movement throws with zero
            // velocity.
            Arrays.fill(displacementHistory, getDisplacement());
        }

        public void endMovement() {
            // Ignores a release that was not preceded by startMovement.
            if (paused) {
                paused = false;
                physicsSimulator.setUserInducedVelocity(displacementHistory);
            }
        }

        public void updateMovement(double position) {
            // Converts the pointer position into a displacement and clamps it to the same bounds
            // discreteStep enforces.
            position -= lastPosition;
            if (position > dynamicMaxSpringLength - springLength)
                position = dynamicMaxSpringLength - springLength;
            if (position < dynamicMinSpringLength - springLength)
                position = dynamicMinSpringLength - springLength;
            // Shifts older entries back one slot so index 0 can take the new position.
            for (int i = displacementHistory.length - 1; i >= 1; i--) {
                displacementHistory[i] = displacementHistory[i - 1];
            }
            displacementHistory[0] = position;
            // Writes the shared displacement directly and zeroes velocity; paused steps then only
            // recompute forces at this position.
            x = position;
            v = 0.0;
        }

        public boolean isPaused() {
            return paused;
        }
    }
}
