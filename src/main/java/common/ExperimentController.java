/*
 * A contract for starting, stopping and checking whether an experiment is running.
 */
package common;

public interface ExperimentController {
    
    boolean isRunning();
    
    void stopExperiment();
    
    void runExperiment();
}
