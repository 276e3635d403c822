/*
 * Adds each increment passed to performActions to a running time and counts the calls, firing each
 * registered action on calls that are a multiple of its frequency.
 */
package common;

import java.util.ArrayList;
import java.util.List;

public class Timer {

    private List<TimerAction> registeredActions = new ArrayList<TimerAction>();
    private double time;
    private int step;

    public void registerAction(TimerAction action) {
        registeredActions.add(action);
    }

    public void performActions(double time) {
        this.time += time;
        step++;
        for (TimerAction timerAction : registeredActions) {
            // With frequency 3 an action runs on calls 3, 6 and 9 and receives the running total;
            // a frequency of 0 throws ArithmeticException.
            if (step % timerAction.frequency == 0) {
                timerAction.doAction(this.time);
            }
        }
    }

    public double getTime() {
        return time;
    }

    public static abstract class TimerAction {

        private final int frequency;

        public TimerAction(int frequency) {
            this.frequency = frequency;
        }

        public abstract void doAction(double time);
    }
}
