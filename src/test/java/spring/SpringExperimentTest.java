/*
 * Tests for SpringExperiment covering how far the weight may stretch, how a damped spring settles,
 * and whether the electromagnet force stays continuous. Each test builds a fresh experiment,
 * changes relative settings, advances it with makeStep and checks its getters within tolerances.
 */
package spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpringExperimentTest {

    @Test
    public void stretchStaysBetweenHalfAndThreeTimesTheSpringLength() {
        SpringExperiment experiment = new SpringExperiment();
        experiment.setRelativeWeight(100);
        experiment.setRelativeSpringDensity(0);
        // With relative weight 100 and spring density 0, the weight must reach exactly twice the
        // spring length after 100 steps, and never overshoot it by more than 1e-3.
        double longest = 2 * experiment.getSpringLength();
        for (int i = 0; i < 100; i++) {
            experiment.makeStep();
            assertTrue(experiment.getDisplacement() <= longest + 1e-3);
        }
        assertEquals(longest, experiment.getDisplacement(), 1e-12);

        // Thrown upwards without gravity, the weight stops at half the spring's length.
        experiment.setRelativeGravityAcceleration(0);
        double shortest = -experiment.getSpringLength() / 2;
        // Dragging from 0 towards -1 is expected to stop at shortest rather than reach -1.
        experiment.startMovement(0);
        experiment.updateMovement(-1);
        assertEquals(shortest, experiment.getDisplacement(), 1e-12);
        experiment.endMovement();
        // Releasing the weight after an upward drag must leave it moving upwards, which is
        // negative velocity here.
        assertTrue(experiment.getVelocity() < 0);
        for (int i = 0; i < 100; i++) {
            experiment.makeStep();
            assertTrue(experiment.getDisplacement() >= shortest - 1e-3);
        }
    }

    @Test
    public void dampedSpringSettlesAtItsEquilibrium() {
        SpringExperiment experiment = new SpringExperiment();
        experiment.setRelativeAirResistance(100);
        for (int i = 0; i < 2000; i++) {
            experiment.makeStep();
        }
        // At rest the spring force balances gravity, so the displacement is weight times gravity
        // divided by density.
        double equilibrium = experiment.getWeight() * experiment.getGravityAcceleration() / experiment.getSpringDensity();
        assertEquals(equilibrium, experiment.getDisplacement(), 1e-6);
        assertEquals(0.0, experiment.getVelocity(), 1e-6);

        experiment.setRelativeGravityAcceleration(50);
        experiment.setToExquilibrium();
        for (int i = 0; i < 10; i++) {
            experiment.makeStep();
        }
        // The expected value takes gravity at relative setting 50 to be 13.
        assertEquals(experiment.getWeight() * 13 / experiment.getSpringDensity(), experiment.getDisplacement(), 1e-9);
    }

    @Test
    public void electromagnetForceStaysContinuousWhenItsAngularVelocityChanges() {
        SpringExperiment experiment = new SpringExperiment();
        experiment.setRelativeElectromagnetAmplitude(100);
        for (int i = 0; i < 37; i++) {
            experiment.makeStep();
        }
        // Holding the weight stops the simulated time, so the force is compared at one instant.
        experiment.startMovement(0);
        experiment.makeStep();
        double force = experiment.getElectromagnetForce();
        assertTrue(Math.abs(force) > 0.01);
        // Time is held still, so changing the angular velocity must leave the force unchanged.
        experiment.setRelativeElectromagnetAngularVelocity(80);
        experiment.makeStep();
        assertEquals(force, experiment.getElectromagnetForce(), 1e-9);
    }
}
